/*
 * Holds one shared record of the app name, user name and app version code, created on the first
 * getInstance call and reused after.
 */
package com.welletor.mep.model;

public class AppUserVersion {

    public static AppUserVersion Instance;
    private String app = "MEP_APP";
    private String userName;
    private Integer appVersionCode;

    private AppUserVersion() {
    }

    public static AppUserVersion getInstance() {
        if (Instance == null) {
            Instance = new AppUserVersion();
        }
        return Instance;
    }

    public String getApp() {
        return app;
    }

    /**
     * Reads the same app field as getApp, and setAppVersion overwrites it. After a set, both
     * getters return the new value instead of the initial MEP_APP.
     */
    public String getAppVersion() {
        return app;
    }


    public void setAppVersion(String appVersion) {
        this.app = appVersion;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
