package com.welletor.mep.model;

/**
 * The values of the sign-in form, sent as the fields of user/signIn
 */
public class SignInModelParams {

    private String email;
    private String password;
    private String app;
    private String lang;

    public SignInModelParams(String email, String password, String app, String lang) {
        this.email = email;
        this.password = password;
        this.app = app;
        this.lang = lang;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getApp() {
        return app;
    }
}
