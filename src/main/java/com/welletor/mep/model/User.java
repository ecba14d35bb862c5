/*
 * Holds one user's profile as a mutable bean. It carries identity and login strings, a type id,
 * language, city, mobility and assistance flags, a description, a photo as raw bytes, a lock flag,
 * a map type, admin and super-user flags and whether traces are sent automatically. Each
 * overloaded constructor fills a different subset of fields, and anything a constructor skips
 * keeps its field default, so the constructor chosen decides which values are meaningful. The
 * five-argument constructor instead runs initDefault first and then overwrites the fields it was
 * given.
 */
package com.welletor.mep.model;

import java.util.Locale;

public class User {
	
	/**
	 * ID, DisplayName, UserName and Password start as empty strings, so constructors that omit
	 * them still leave non-null values, while the other object fields (TokenCode, city,
	 * LanguageID, Description, PhotoProfile) start null.
	 */
	private String ID = "";
	private String DisplayName = "";
	private String UserName = "";
	private String Password = "";
	private boolean sendTracesAuto = false;
	private String TokenCode;
	private int UserTypeID;
	private String city;
	private String LanguageID;
	private boolean WheelchairUser;
	private boolean WheelchairManual;
	private boolean WheelchairElectric;
	private boolean WithAccompanyingPerson;
	private boolean WithoutAccompanyingPerson;
	private boolean UserWithReducedMobility;
	private boolean UserWithChildren;
	private boolean BlindOrPartiallySighted;
	private boolean Other;
	private String Description;
	/**
	 * The array reference passed in is stored and returned as is, with no copy, so a caller that
	 * changes the array also changes this user's photo.
	 */
	private byte[] PhotoProfile;
	private boolean UserLock;
	private int map_type;
	private boolean admin;
	private boolean super_user;
	
	public User(){}
	
	public User(String userName)
	{
		this.UserName = userName;
	}
	
	public User(String userName,String tokenCode)
	{
		this.UserName = userName;
		this.TokenCode = tokenCode;
	}
	
	/**
	 * The token comes first here and the user name second, the reverse of the two-argument
	 * constructor, so swapping arguments compiles silently.
	 */
	public User(String tkCode, String userName, String pass)
	{
		this.TokenCode = tkCode;
		this.UserName = userName;
		this.Password = pass;
	}
	
	/**
	 * WheelchairUser, admin, super_user and sendTracesAuto are not taken here and stay false, and
	 * Password stays the empty string; ul sets the lock flag.
	 */
	public User(String ID,String DispName,String UserName,String city, int utID,String LanguageId,boolean WheelchairManual,boolean WheelchairElectric,
			boolean WithAccompanyingPerson,boolean WithoutAccompanyingPerson,boolean UserWithReducedMobility,
			boolean UserWithChildren, boolean BlindOrPartiallySighted,boolean Other,String Description,byte[] photoProfile, boolean ul,String TokenCode, int map_type)
	{
		this.ID = ID;
		DisplayName = DispName;
		this.UserName = UserName;
		UserTypeID = utID;
		this.city = city;
		LanguageID = LanguageId;
		this.WheelchairManual = WheelchairManual;
		this.WheelchairElectric = WheelchairElectric;
		this.WithAccompanyingPerson = WithAccompanyingPerson;
		this.WithoutAccompanyingPerson = WithoutAccompanyingPerson;
		this.UserWithReducedMobility = UserWithReducedMobility;
		this.UserWithChildren = UserWithChildren;
		this.BlindOrPartiallySighted = BlindOrPartiallySighted;
		this.Other = Other;
		this.Description = Description;
		PhotoProfile = photoProfile;
		UserLock = ul;
		this.TokenCode = TokenCode;
		this.map_type = map_type;
	}
	
	/**
	 * Unlike the other long constructors, this one takes map_type before TokenCode and has no lock
	 * argument, so UserLock stays false; it is the only constructor that sets admin and
	 * super_user.
	 */
	public User(String ID,String DispName,String UserName, String city, int utID,String LanguageId,boolean WheelchairUser, boolean WheelchairManual,boolean WheelchairElectric,
			boolean WithAccompanyingPerson,boolean WithoutAccompanyingPerson,boolean UserWithReducedMobility,
			boolean UserWithChildren,boolean BlindOrPartiallySighted,boolean Other,String Description,byte[] photoProfile,int map_type, String TokenCode, boolean admin, boolean super_user, boolean sendTrAuto)
	{
		this.ID = ID;
		this.DisplayName = DispName;
		this.UserName = UserName;
		this.city = city;
		this.UserTypeID = utID;
		this.LanguageID = LanguageId;
		this.WheelchairUser = WheelchairUser;
		this.WheelchairManual = WheelchairManual;
		this.WheelchairElectric = WheelchairElectric;
		this.WithAccompanyingPerson = WithAccompanyingPerson;
		this.WithoutAccompanyingPerson = WithoutAccompanyingPerson;
		this.UserWithReducedMobility = UserWithReducedMobility;
		this.UserWithChildren = UserWithChildren;
		this.BlindOrPartiallySighted = BlindOrPartiallySighted;
		this.Other = Other;
		this.Description = Description;
		this.PhotoProfile = photoProfile;
		this.map_type = map_type;
		this.TokenCode = TokenCode;
		this.admin = admin;
		this.super_user = super_user;
		this.sendTracesAuto = sendTrAuto;
	}
	
	/**
	 * Follows the 19-argument constructor's order with WheelchairUser added after LanguageId and
	 * sendTrAuto appended at the end; admin and super_user stay false.
	 */
	public User(String ID,String DispName,String UserName,String city, int utID,String LanguageId,boolean WheelchairUser, boolean WheelchairManual,boolean WheelchairElectric,
			boolean WithAccompanyingPerson,boolean WithoutAccompanyingPerson,boolean UserWithReducedMobility,
			boolean UserWithChildren, boolean BlindOrPartiallySighted,boolean Other,String Description,byte[] photoProfile, boolean ul,String TokenCode, int map_type,boolean sendTrAuto)
	{
		this.ID = ID;
		DisplayName = DispName;
		this.UserName = UserName;
		this.UserTypeID = utID;
		this.city = city;
		LanguageID = LanguageId;
		this.WheelchairUser = WheelchairUser;
		this.WheelchairManual = WheelchairManual;
		this.WheelchairElectric = WheelchairElectric;
		this.WithAccompanyingPerson = WithAccompanyingPerson;
		this.WithoutAccompanyingPerson = WithoutAccompanyingPerson;
		this.UserWithReducedMobility = UserWithReducedMobility;
		this.UserWithChildren = UserWithChildren;
		this.BlindOrPartiallySighted = BlindOrPartiallySighted;
		this.Other = Other;
		this.Description = Description;
		PhotoProfile = photoProfile;
		UserLock = ul;
		this.TokenCode = TokenCode;
		this.map_type = map_type;
		this.sendTracesAuto = sendTrAuto;
	}
	
	/** sets the given fields and fills the others with default values */
	public User(String id,String DispName, String uname, String psw,byte[] photoProfile){
		// initDefault must run before the assignments below because it resets PhotoProfile to null
		// and would otherwise discard the photo just passed in; it does not touch city, map_type,
		// admin or super_user, which keep their field defaults.
		this.initDefault();
		this.ID = id;
		this.DisplayName = DispName;
		this.UserName = uname;
		this.Password = psw;
		this.PhotoProfile = photoProfile;
	}
	
	/** initialization of fields that have default values */
	private void initDefault(){
		this.sendTracesAuto = false;
		this.UserTypeID = 0; 
		// Takes the language code of the default locale at construction time, for example "en"
		// under an English locale; a later locale change does not update this user.
		this.LanguageID =  Locale.getDefault().getLanguage();
		this.WheelchairUser=false;
		this.WheelchairManual=false;
		this.WheelchairElectric=false;
		this.WithAccompanyingPerson=false;
		this.WithoutAccompanyingPerson=false;
		this.UserWithReducedMobility=false;
		this.UserWithChildren=false;
		this.BlindOrPartiallySighted=false;
		this.Other=false;
		this.Description="";
		this.PhotoProfile=null;
		this.UserLock=false;
		// TokenCode becomes the empty string on this path, whereas the no-argument and single-name
		// constructors leave it null.
		this.TokenCode="";
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public int getUserTypeID() {
		return UserTypeID;
	}

	public void setUserTypeID(int userTypeID) {
		UserTypeID = userTypeID;
	}

	public boolean isWheelchairUser() {
		return WheelchairUser;
	}

	public void setWheelchairUser(boolean wheelchairUser) {
		WheelchairUser = wheelchairUser;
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

	/**
	 * Returns null for users built by the no-argument or single-name constructor but an empty
	 * string after the five-argument one, so a check for a missing token has to handle both.
	 */
	public String getTokenCode() {
		return TokenCode;
	}

	public void setTokenCode(String tokenCode) {
		TokenCode = tokenCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getMap_type() {
		return map_type;
	}

	public void setMap_type(int map_type) {
		this.map_type = map_type;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isSuperUser() {
		return super_user;
	}

	public void setSuperUser(boolean super_user) {
		this.super_user = super_user;
	}

	/**
	 * Stays null unless a long constructor, initDefault or the setter assigned it.
	 */
	public String getLanguageID() {
		return LanguageID;
	}

	public void setLanguageID(String languageID) {
		LanguageID = languageID;
	}

	public boolean isSendTracesAuto() {
		return sendTracesAuto;
	}

	public void setSendTracesAuto(boolean sendTracesAuto) {
		this.sendTracesAuto = sendTracesAuto;
	}

}
