package com.welletor.mep.extra;

import com.welletor.mep.BrowseLocationActivity;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.upload.TracesUploadService;

/**
 * Holds the screens and the service that classes without a reference to them reach:
 * the main screen, the acquisitions browser and the upload service. It implements the singleton pattern
 */
public class DelegateClass {

    private static DelegateClass Instance = null;

    private MainControllerActivity mainControllerActivity;
    private BrowseLocationActivity browseLocationActivity;
    private TracesUploadService uploadService;

    private DelegateClass() {
    }

    public static DelegateClass getInstance() {
        if (Instance == null) {
            Instance = new DelegateClass();
        }
        return Instance;
    }

    public MainControllerActivity getMainControllerActivity() {
        return mainControllerActivity;
    }

    public void setMainControllerActivity(MainControllerActivity mainControllerActivity) {
        this.mainControllerActivity = mainControllerActivity;
    }

    public BrowseLocationActivity getBrowseLocationActivity() {
        return browseLocationActivity;
    }

    public void setBrowseLocationActivity(BrowseLocationActivity browseLocationActivity) {
        this.browseLocationActivity = browseLocationActivity;
    }

    public TracesUploadService getUploadService() {
        return uploadService;
    }

    public void setUploadService(TracesUploadService uploadService) {
        this.uploadService = uploadService;
    }
}
