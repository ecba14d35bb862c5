/*
 * Holds an account record: three boolean check flags tied to an email, plus optional display
 * email, password, language and photo strings. Either constructor fills the fields once. After
 * that, the getters and setters read and replace single values with no checks, so any field may be
 * null or change later.
 */
package com.welletor.mep.model;

public class Agreements {
    private String displayEmail;
    private String email;
    private String password;
    private String language;
    private String photo;
    private boolean acquisition_check;
    private boolean treatment_check;
    private boolean conservation_check;


    /**
     * Sets only the email and the three flags. displayEmail, password, language and photo stay
     * null until their setters run, so code reading them from an object built here must allow for
     * null.
     */
    public Agreements(String email, boolean acquisition_check, boolean treatment_check
            , boolean conservation_check) {
        this.email = email;
        this.acquisition_check = acquisition_check;
        this.treatment_check = treatment_check;
        this.conservation_check = conservation_check;
    }

    /**
     * Fills every field at once, storing each argument as given with no null or format checks.
     */
    public Agreements(String displayEmail, String email, String password, String language, String photo, boolean acquisition_check, boolean treatment_check, boolean conservation_check) {

        this.displayEmail = displayEmail;

        this.email = email;
        this.password = password;
        this.language = language;
        this.photo = photo;
        this.acquisition_check = acquisition_check;
        this.treatment_check = treatment_check;
        this.conservation_check = conservation_check;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAcquisition_check() {
        return acquisition_check;
    }

    public void setAcquisition_check(boolean acquisition_check) {
        this.acquisition_check = acquisition_check;
    }

    public boolean isTreatment_check() {
        return treatment_check;
    }

    public void setTreatment_check(boolean treatment_check) {
        this.treatment_check = treatment_check;
    }

    public boolean isConservation_check() {
        return conservation_check;
    }

    public void setConservation_check(boolean conservation_check) {
        this.conservation_check = conservation_check;
    }

    public String getDisplayEmail() {
        return displayEmail;
    }

    public void setDisplayEmail(String displayEmail) {
        this.displayEmail = displayEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
