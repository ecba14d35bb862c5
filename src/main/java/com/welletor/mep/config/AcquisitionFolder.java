/*
 * Lazily created holder for the current acquisition folder name. It is set when an acquisition
 * starts and read when that acquisition's files are opened.
 */
package com.welletor.mep.config;

public class AcquisitionFolder {

    public static AcquisitionFolder Instance;
    private String folder;
    private AcquisitionFolder()
    {
    }
    public static AcquisitionFolder getInstance() {
        if (Instance == null) {
            Instance = new AcquisitionFolder();
        }
        return Instance;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

}
