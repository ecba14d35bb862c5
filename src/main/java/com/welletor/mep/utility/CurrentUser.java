/*
 * Holds the profile of the logged-in user as one process-wide instance, reached through
 * getInstance and replaced or cleared through setInstance and setInstanceNull. updateSession fills
 * it from a SessionManager, setFromModel and onInitModel fill it from a User model, resetModel
 * returns it to defaults, and getModel packs the current values into a new User. Each loader
 * copies a different subset of fields, so the one that ran last decides values such as LanguageID,
 * TokenCode and sendTracesAuto. Password is written only by its setter and resetModel, and it is
 * never placed in a model.
 */
package com.welletor.mep.utility;

import android.util.Base64;

import com.welletor.mep.database.SessionManager;
import com.welletor.mep.model.User;

/**
 * Questa classe implementa l'utente che ha effettuato la login all'interno dell'app mantenendo traccia delle preferenze
 * definite a livello di profillo
 */

public class CurrentUser {

    /**
     * Created lazily by getInstance on first call; after setInstanceNull, the next getInstance
     * builds a fresh, empty profile.
     */
    private static CurrentUser Instance;

    private CurrentUser(){}

    public static  CurrentUser getInstance(){
        if(Instance==null) Instance = new CurrentUser();
        return Instance;
    }

    /* Proprietà dell'utente acquisite in Get Profile */
    private String ID, DisplayName = "",UserName="",Password="",TokenCode;
    /**
     * A new instance starts with UserTypeID 0, while resetModel sets it to 1. DisplayName,
     * UserName and Password start as empty strings, but ID and TokenCode start as null.
     */
    private int UserTypeID=0;


    /* Getters e Setter */

    public String getID(){return ID;}
    public void setID(String ID){this.ID = ID;}
    public String getDisplayName(){return DisplayName;}
    public void setDisplayName(String name){this.DisplayName = name;}
    public String getUserName(){return UserName;}
    public String getPassword(){return Password;}
    public void setPassword(String password){this.Password = password;}
    public void setUserName(String userName){this.UserName = userName;}
    /**
     * The int field is widened to long on return; setUserTypeID takes an int, so stored values
     * stay in int range.
     */
    public long getUserTypeID(){return UserTypeID;}
    public void setUserTypeID(int tp){this.UserTypeID= tp;}
    /**
     * Replaces the shared instance outright, so later getInstance calls return usr; passing null
     * has the same effect as setInstanceNull.
     */
    public static void setInstance(CurrentUser usr){Instance = usr;}

    public static void setInstanceNull(){Instance=null;}
    /**
     * Lets callers test for a profile without calling getInstance, which would create an empty
     * one.
     */
    public static boolean hasInstance(){return Instance!=null;}


    /* Codice che implementa preferenze del profilo utente */

    private boolean WheelchairUser,
            WheelchairManual,
            WheelchairElectric,
            WithAccompanyingPerson,
            WithoutAccompanyingPerson,
            UserWithReducedMobility,
            UserWithChildren,
            BlindOrPartiallySighted,
            Other,
            UserLock;
    /**
     * Image bytes: updateSession decodes them from a Base64 string, while the User-model loaders
     * take the array returned by the model.
     */
    private byte[] PhotoProfile;
    private String Description;

    /* Getter e Setter per le proprietà dell'utente */
    public boolean isWheelchairUser() {
        return WheelchairUser;
    }

    public void setWheelchairUser(boolean wheelchairUser) {
        WheelchairUser = wheelchairUser;
    }

    public boolean getWheelchairManual() {
        return WheelchairManual;
    }

    public void setWheelchairManual(boolean wheelchairManual) {
        WheelchairManual = wheelchairManual;
    }

    public boolean getWheelchairElectric() {
        return WheelchairElectric;
    }

    public void setWheelchairElectric(boolean wheelchairElectric) {
        WheelchairElectric = wheelchairElectric;
    }

    public boolean getWithAccompanyingPerson() {
        return WithAccompanyingPerson;
    }

    public void setWithAccompanyingPerson(boolean withAccompanyingPerson) {
        WithAccompanyingPerson = withAccompanyingPerson;
    }

    public boolean getWithoutAccompanyingPerson() {
        return WithoutAccompanyingPerson;
    }

    public void setWithoutAccompanyingPerson(boolean withoutAccompanyingPerson) {
        WithoutAccompanyingPerson = withoutAccompanyingPerson;
    }

    public boolean isUserWithReducedMobility() {
        return UserWithReducedMobility;
    }

    public void setUserWithReducedMobility(boolean userWithReducedMobility) {
        UserWithReducedMobility = userWithReducedMobility;
    }

    public boolean isUserWithChildren() {
        return UserWithChildren;
    }

    public void setUserWithChildren(boolean userWithChildren) {
        UserWithChildren = userWithChildren;
    }

    public boolean isBlindOrPartiallySighted() {
        return BlindOrPartiallySighted;
    }

    public void setBlindOrPartiallySighted(boolean blindOrPartiallySighted) {
        BlindOrPartiallySighted = blindOrPartiallySighted;
    }

    public boolean isOther() {
        return Other;
    }

    public void setOther(boolean other) {
        Other = other;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public byte[] getPhotoProfile() {
        return PhotoProfile;
    }

    public void setPhotoProfile(byte[] photoProfile) {
        PhotoProfile = photoProfile;
    }

    public boolean isUserLock() {
        return UserLock;
    }

    public void setUserLock(boolean userLock) {
        UserLock = userLock;
    }

    public String getTokenCode() {
        return TokenCode;
    }

    public void setTokenCode(String tokenCode) {
        TokenCode = tokenCode;
    }


    /*  Gestisce un utente accedendo alle preferenze impostate nel profilo
     */
    public void updateSession(SessionManager session) {
        // Loads every profile field from the session except Password, admin, superUser,
        // EnableObstacle and EnableHeatmap, which keep their values. UserName is taken from the
        // session's email.
        this.ID = session.getID();
        this.DisplayName = session.getDisplayName();
        this.UserName = session.getEmail();
        this.city = session.getCity();
        this.LanguageID = session.getLanguageID();
        UserTypeID = session.getUserTypeID();
        WheelchairUser = session.isWheelchairUser();
        WheelchairManual = session.isWheelchairManual();
        WheelchairElectric = session.isWheelchairElectric();
        WithAccompanyingPerson = session.isWithAccompanyingPerson();
        WithoutAccompanyingPerson = session.isWithoutAccompanyingPerson();
        UserWithReducedMobility = session.isUserWithReducedMobility();
        UserWithChildren = session.isUserWithChildren();
        BlindOrPartiallySighted = session.isBlindOrPartiallySighted();
        Other = session.isOther();
        Description = session.getDescription();
        // The session keeps the photo as Base64 text, decoded here with Base64.DEFAULT into the
        // byte array that getModel passes on.
        PhotoProfile = Base64.decode(session.getPhotoProfile(), Base64.DEFAULT);
        UserLock = session.isUserLock();
        TokenCode = session.getTokenCode();
        map_type = session.getMapType();
        sendTracesAuto = session.getSendTracesAuto();
    }


    /*
    * Crea un utente con le preferenze prese da modello
    * */
    public void setFromModel(User model) {
        // Copies the model's fields except LanguageID, sendTracesAuto, admin, superUser, Password,
        // EnableObstacle and EnableHeatmap, which keep their current values.
        this.ID = model.getID();
        this.DisplayName = model.getDisplayName();
        this.UserName = model.getUserName();
        this.city = model.getCity();
        UserTypeID = model.getUserTypeID();
        WheelchairUser = model.isWheelchairUser();
        WheelchairManual = model.getWheelchairManual();
        WheelchairElectric = model.getWheelchairElectric();
        WithAccompanyingPerson = model.getWithAccompanyingPerson();
        WithoutAccompanyingPerson = model.getWithoutAccompanyingPerson();
        UserWithReducedMobility = model.isUserWithReducedMobility();
        UserWithChildren = model.isUserWithChildren();
        BlindOrPartiallySighted = model.isBlindOrPartiallySighted();
        Other = model.isOther();
        Description = model.getDescription();
        PhotoProfile = model.getPhotoProfile();
        UserLock = model.isUserLock();
        TokenCode = model.getTokenCode();
        map_type = model.getMap_type();
    }

    /**
     * Same copying as setFromModel, but TokenCode is left as it was, so a token already held
     * survives loading the model.
     */
    public void onInitModel(User model){
        this.ID = model.getID();
        this.DisplayName = model.getDisplayName();
        this.UserName = model.getUserName();
        this.city = model.getCity();
        UserTypeID = model.getUserTypeID();
        WheelchairUser = model.isWheelchairUser();
        WheelchairManual = model.getWheelchairManual();
        WheelchairElectric = model.getWheelchairElectric();
        WithAccompanyingPerson = model.getWithAccompanyingPerson();
        WithoutAccompanyingPerson = model.getWithoutAccompanyingPerson();
        UserWithReducedMobility = model.isUserWithReducedMobility();
        UserWithChildren = model.isUserWithChildren();
        BlindOrPartiallySighted = model.isBlindOrPartiallySighted();
        Other = model.isOther();
        Description = model.getDescription();
        PhotoProfile = model.getPhotoProfile();
        UserLock = model.isUserLock();
        map_type = model.getMap_type();
    }

    /**
     * Sets strings to empty and flags to false, UserTypeID to 1, map_type to 2 and PhotoProfile to
     * null. City, LanguageID, admin, superUser, EnableObstacle and EnableHeatmap are left as they
     * were.
     */
    public void resetModel() {
        this.ID = "";
        this.DisplayName = "";
        this.UserName = "";
        this.Password = "";
        UserTypeID = 1;
        WheelchairUser = false;
        WheelchairManual = false;
        WheelchairElectric = false;
        WithAccompanyingPerson = false;
        WithoutAccompanyingPerson = false;
        UserWithReducedMobility = false;
        UserWithChildren = false;
        BlindOrPartiallySighted = false;
        Other = false;
        Description = "";
        PhotoProfile = null;
        UserLock = false;
        TokenCode = "";
        map_type = 2;
        sendTracesAuto = false;
    }


    /**
     * Builds a new User from the current fields in constructor order. Password, EnableObstacle and
     * EnableHeatmap are not passed, so they exist only on this instance.
     */
    public User getModel() {
        return new User(ID,DisplayName,UserName,city,UserTypeID,LanguageID,WheelchairUser, WheelchairManual
                , WheelchairElectric, WithAccompanyingPerson, WithoutAccompanyingPerson,
                UserWithReducedMobility, UserWithChildren, BlindOrPartiallySighted, Other, Description,
                PhotoProfile, map_type,TokenCode,admin,superUser,sendTracesAuto);
    }


    /**
     * Filled by updateSession and both model loaders; resetModel leaves it unchanged.
     */
    private String city;


    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }


    /**
     * Starts at 0 until a loader runs; resetModel sets it to 2.
     */
    private int map_type;


    public int getMap_type() {
        return map_type;
    }
    public void setMap_type(int map_type) {
        this.map_type = map_type;
    }


    /**
     * Both are set only through their setters; no loader reads them, but getModel passes both into
     * the model.
     */
    private boolean admin;
    private boolean superUser;


    public boolean isAdmin() {
        return admin;
    }
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSuperUser() {
        return superUser;
    }
    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }


    /**
     * Starts true and changes only through its setter; no loader, resetModel or getModel touches
     * it.
     */
    private boolean EnableObstacle = true;

    public boolean isEnableObstacle() {
        return EnableObstacle;
    }
    public void setEnableObstacle(boolean enableObstacle) {
        EnableObstacle = enableObstacle;
    }


    /**
     * Loaded only by updateSession; the model loaders leave it unchanged, although getModel writes
     * it into the model.
     */
    private String LanguageID;

    public String getLanguageID() {
        return LanguageID;
    }
    public void setLanguageID(String languageID) {
        LanguageID = languageID;
    }

    /**
     * Starts false and changes only through its setter; no loader, resetModel or getModel touches
     * it.
     */
    private boolean EnableHeatmap = false;
    public boolean isEnableHeatmap() {
        return EnableHeatmap;
    }
    public void setEnableHeatmap(boolean enableHeatmap) {
        EnableHeatmap = enableHeatmap;
    }


    /**
     * Set by updateSession and cleared by resetModel; the model loaders leave it unchanged.
     */
    private boolean sendTracesAuto=false;

    public boolean isSendTracesAuto() {
        return sendTracesAuto;
    }
    public void setSendTracesAuto(boolean sendTracesAuto) {
        this.sendTracesAuto = sendTracesAuto;
    }

}
