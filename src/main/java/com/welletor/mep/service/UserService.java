/*
 * Wraps the remote user service for the app: each public method builds a fresh Retrofit instance
 * on the address that ServiceConfig returns for "user", asks it for an IUser proxy and returns the
 * resulting Call without running it. Nothing reaches the network until the caller calls execute()
 * or enqueue() on that Call. Every request goes through one OkHttpClient setup, which adds the
 * headerKey header, applies 25-second timeouts and logs at BASIC level. IUser maps each call to a
 * relative path and sends its arguments in one of three ways: query parameters, a Gson JSON body,
 * or form fields.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.welletor.mep.model.AppUserVersion;
import com.welletor.mep.model.User;
import com.welletor.mep.utility.ServiceConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class UserService {

    /**
     * The interceptor in getClient sends this value as the headerKey header on every request.
     */
    private static final String ADMIN_KEY = "ADMIN_KEY_PLACEHOLDER";
    /**
     * Read once, when the class initialises, and shared by every Retrofit that getServiceURL
     * builds. The relative paths in IUser, such as getForgotUser, are resolved against it, and
     * Retrofit rejects a base URL whose path does not end in '/'.
     */
    private static final String ServiceURL = ServiceConfig.getInstance().getAddress("user");

    /**
     * Shows the pattern every public method here follows: a new Retrofit, then a new IUser proxy,
     * then an unexecuted Call. Here the name becomes the userName query of a GET, so userName
     * "demo" produces getAccountExists?userName=demo.
     */
    public Call<String> GetAccountExists(String userName) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getAccountExists(userName);
    }

    public Call<User> GetForgotUser(String userName) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getForgotUser(userName);
    }

    /**
     * The name travels in the query string of a POST that has no body.
     */
    public Call<ResponseBody> SetForgotPassword(String userName) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.setForgotPassword(userName);
    }

    public Call<String> GetUserExist(String userName) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getUserExists(userName);
    }

    public Call<Boolean> GetUserLock(String userName){
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getUserLock(userName);
    }

    /**
     * Gson serialises the whole User object as the JSON body, and the reply is read as a Boolean.
     */
    public Call<Boolean> SetUserUnlock(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.setUserUnlock(user);
    }

    public Call<ResponseBody> ResetToken(String email, String language) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.resetToken(email, language);
    }

    public Call<String> SendEmailToken(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.sendEmailToken(user);
    }

    public Call<ResponseBody> AddUserAccount(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.addUserAccount(user);
    }

    public Call<ResponseBody> UpdateUserProfile(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateUserProfile(user);
    }

    public Call<ResponseBody> UpdateUserSettings(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateUserSettings(user);
    }

    /**
     * The token is sent as the JSON body of resetPassword, where Gson writes it as a quoted JSON
     * string.
     */
    public Call<ResponseBody> ResetPassword(String token) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.resetPassword(token);
    }

    public Call<Boolean> UpdateLanguage(User user) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateLanguage(user);
    }

    /**
     * Unpacks the object into two query parameters, and the app version is sent under the key
     * "app". A null appUserVersion throws NullPointerException here, before any Call exists.
     */
    public Call<Integer> GetAPPVersion(AppUserVersion appUserVersion) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getAPPVersion(
                appUserVersion.getUserName(),
                appUserVersion.getAppVersion());
    }

    public Call<ResponseBody> UpdateAPPVersion(AppUserVersion appUserVersion) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateAPPVersion(appUserVersion);
    }

    /**
     * Sent as a form body; the boolean is written as the text "true" or "false".
     */
    public Call<ResponseBody> DeleteAccount(String email, String lan, boolean definitive) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.deleteAccount(email, lan, definitive);
    }

    public Call<Boolean> GetUserAgreements(String email) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.getUserAgreements(email);
    }

    public Call<ResponseBody> UpdateUserAgreements(String email, boolean acquisition_check, boolean treatment_check, boolean conservation_check) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateUserAgreements(
                email,
                acquisition_check,
                treatment_check,
                conservation_check);
    }

    /**
     * The credentials go in a form-encoded POST body rather than the URL. The result is a raw
     * JsonElement, so the caller must check its shape itself.
     */
    public Call<JsonElement> SignIn(String email, String password, String app, String lang) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.signIn(
                email,
                password,
                app,
                lang);
    }

    /**
     * Email and token are both sent as query parameters of a GET.
     */
    public Call<JsonElement> VerifyUserToken(String email, String token) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.verifyUserToken(email, token);
    }

    public Call<ResponseBody> ForgotPassword(String email, String language) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.forgotPassword(email, language);
    }

    public Call<ResponseBody> UpdatePassword(String token, String email, String password) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updatePassword(
                token,
                email,
                password);
    }

    public Call<ResponseBody> SignUp(boolean acquisition_check, boolean treatment_check, boolean conservation_check, String displayName, String email, String password, String language, String photo) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.signUp(acquisition_check, treatment_check, conservation_check, displayName, email, password, language, photo);
    }

    /**
     * Posts to the updateAPPSettings path. map_type and timestamp are written as decimal text in
     * the form.
     */
    public Call<ResponseBody> UpdateMEPAPPSettings(String id, int map_type, String language, boolean sendTracesAuto, long timestamp) {
        Retrofit retrofit = this.getServiceURL();
        IUser service = retrofit.create(IUser.class);
        return service.updateAPPSettings(id, map_type, language, sendTracesAuto, timestamp);
    }

    /**
     * Called once for every service call, so each Call gets its own Retrofit, converter and
     * OkHttpClient. setLenient lets Gson accept bodies that are not strict JSON, such as an
     * unquoted word where a String result is expected.
     */
    private Retrofit getServiceURL() {
        return new Retrofit.Builder().
                baseUrl(ServiceURL).
                addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).
                client(this.getClient()).build();
    }

    private OkHttpClient getClient() {
        // Create Interceptor
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any earlier headerKey value instead of adding a second one.
                // Passing on the original method and body keeps POST bodies and form data
                // unchanged.
                Request original = chain.request();
                //Adding Authorization HEADER
                Request request = original.newBuilder()
                        .header("headerKey", ADMIN_KEY)
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });
        // The read, connect and write phases each time out after 25 seconds. A timeout surfaces as
        // an IOException from execute(), which callers such as DeleteAccountTask turn into a null
        // response.
        httpClient.readTimeout(25, TimeUnit.SECONDS);
        httpClient.connectTimeout(25, TimeUnit.SECONDS);
        httpClient.writeTimeout(25, TimeUnit.SECONDS);
        // Network interceptors run after the application interceptor above, so the logged request
        // already carries headerKey. BASIC prints only the request and response lines, not headers
        // or bodies.
        httpClient.networkInterceptors().add(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        return httpClient.build();
    }

    private interface IUser {

        @GET("getForgotUser")
        Call<User> getForgotUser(@Query("userName") String userName);

        @GET("getAccountExists")
        Call<String> getAccountExists(@Query("userName") String userName);

        /**
         * The POST carries its only data in the query string and sends no body.
         */
        @Headers("Content-type: application/json")
        @POST("setForgotPassword")
        Call<ResponseBody> setForgotPassword(@Query("userName") String userName);

        @GET("getUserExists")
        Call<String> getUserExists(@Query("userName") String userName);

        @GET("getUserLock")
        Call<Boolean> getUserLock(@Query("userName") String userName);

        @Headers("Content-type: application/json")
        @POST("setUserUnlock")
        Call<Boolean> setUserUnlock(@Body User user);

        @GET("getAccountBanned")
        Call<Boolean> getAccountBanned(@Query("userName") String userName);

        @GET("getPasswordExists")
        Call<Boolean> getPasswordExists(@Query("userName") String userName, @Query("password") String password);

        @Headers("content-type: application/json")
        @GET("resetToken")
        Call<ResponseBody> resetToken(@Query("email") String email, @Query("language") String language);

        @Headers("Content-type: application/json")
        @POST("sendEmailToken")
        Call<String> sendEmailToken(@Body User user);

        @Headers("Content-type: application/json")
        @POST("addUserAccount")
        Call<ResponseBody> addUserAccount(@Body User user);

        @Headers("Content-type: application/json")
        @POST("updateUserProfile")
        Call<ResponseBody> updateUserProfile(@Body User user);

        @Headers("Content-type: application/json")
        @POST("updateUserSettings")
        Call<ResponseBody> updateUserSettings(@Body User user);

        @GET("getUserAccount")
        Call<User> getUserAccount(@Query("userName") String userName, @Query("password") String password);

        @Headers("Content-type: application/json")
        @POST("resetPassword")
        Call<ResponseBody> resetPassword(@Body String password);

        @Headers("Content-type: application/json")
        @POST("updateLanguage")
        Call<Boolean> updateLanguage(@Body User user);

        /**
         * The Java parameter appVersion is sent under the query key "app".
         */
        @GET("getAPPVersion")
        Call<Integer> getAPPVersion(
                @Query("userName") String userName,
                @Query("app") String appVersion
        );

        @Headers("Content-type: application/json")
        @POST("updateAPPVersion")
        Call<ResponseBody> updateAPPVersion(@Body AppUserVersion params);

        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("deleteAccount")
        Call<ResponseBody> deleteAccount(
                @Field("email") String email,

                @Field("lan") String lan,

                @Field("definitive") boolean definitive);

        /**
         * The path checkUserAgreements differs from the method name, and GetUserAgreements reaches
         * it through this method.
         */
        @Headers("Content-type: application/json")
        @GET("checkUserAgreements")
        Call<Boolean> getUserAgreements(
                @Query("email") String email);

        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("updateUserAgreements")
        Call<ResponseBody> updateUserAgreements(
                @Field("email") String email,

                @Field("acquisition_check") boolean acquisition_check,

                @Field("treatment_check") boolean treatment_check,

                @Field("conservation_check") boolean conservation_check);


        @FormUrlEncoded
        @POST("signIn")
        Call<JsonElement> signIn(
                @Field("email") String email,

                @Field("password") String password,

                @Field("app") String app,

                @Field("lang") String lang);

        @Headers("Content-type: application/json")
        @GET("verifyUserToken")
        Call<JsonElement> verifyUserToken(@Query("email") String email, @Query("token") String token);

        @Headers("content-type: application/json")
        @GET("forgotPassword")
        Call<ResponseBody> forgotPassword(
                @Query("email") String email,

                @Query("language") String language
        );

        @Headers("content-type: application/x-www-form-urlencoded")
        @FormUrlEncoded
        @POST("updatePassword")
        Call<ResponseBody> updatePassword(@Field("token") String token,
                                          @Field("email") String email,
                                          @Field("password") String password
        );

        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("signUp")
        Call<ResponseBody> signUp(@Field("acquisition_check") boolean acquisition_check,

                                  @Field("treatment_check") boolean treatment_check,

                                  @Field("conservation_check") boolean conservation_check,

                                  @Field("displayName") String displayName,

                                  @Field("email") String email,

                                  @Field("password") String password,

                                  @Field("language") String language,

                                  @Field("photo") String photo
        );

        /**
         * UpdateMEPAPPSettings reaches this method. An int and a long are posted as form text, for
         * example map_type 2 is sent as "2".
         */
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("updateAPPSettings")
        Call<ResponseBody> updateAPPSettings(

                @Field("id") String id,

                @Field("map_type") int map_type,

                @Field("language") String language,

                @Field("sendTracesAuto") boolean sendTracesAuto,

                @Field("timestamp") long timestamp
        );

    }
}
