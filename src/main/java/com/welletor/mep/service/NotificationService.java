/*
 * Client for three remote services (notifications, obstacles and accessibility points) whose
 * endpoints all sit on one Retrofit interface, notificationInterface. Each public method picks the
 * adapter whose base URL matches its service, creates the proxy and returns an unexecuted Call.
 * Every adapter uses a new OkHttp client from getClient, which adds the headerKey header, sets
 * long timeouts and logs basic lines. The chosen adapter alone decides which host receives a
 * request, so any new method must be paired with the matching adapter.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.AccessibilityPoint;
import com.welletor.mep.model.CityNotifications;
import com.welletor.mep.model.NotificationElements;
import com.welletor.mep.model.Obstacle;
import com.welletor.mep.model.ObstacleCrowd;
import com.welletor.mep.model.ObstacleCrowdComment;
import com.welletor.mep.utility.ServiceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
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
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class NotificationService {
    /**
     * Sent as the headerKey header value on each request built by getClient.
     */
    private static final String ADMIN_KEY="YOUR_ADMIN_KEY";
    /**
     * The three base addresses are read once at class initialisation from ServiceConfig under the
     * keys obstacles, accessibility and notification, and each must end in a slash for Retrofit.
     */
    private static final String ObstacleServiceURL = ServiceConfig.getInstance().getAddress("obstacles");
    private static final String AccessibilityPointServiceURL = ServiceConfig.getInstance().getAddress("accessibility");
    private static final String NotificationServiceURL = ServiceConfig.getInstance().getAddress("notification");

    //Method that use interface method to add notification
    public Call<ResponseBody> AddNotification(NotificationElements notification) {
        // Notification endpoints use the notification base URL. Gson serializes the
        // NotificationElements body to JSON, and the raw ResponseBody is returned unparsed, so the
        // caller should close it once read.
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        return api.addNotification(notification);
    }

    //Method that use interface method to get user city notifications
    public Call<ArrayList<CityNotifications>> GetUserCityNotifications(UUID id) {
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        // Retrofit sends the UUID in its toString form as the id query parameter.
        return api.getUserCityNotifications(id);
    }

    //Method that use interface method to get user city notifications position
    public Call<ArrayList<NotificationElements>> GetUserCityNotificationsPosition(UUID id, String location) {
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        // Although the argument is named location here, the interface sends it as the city query
        // parameter.
        return api.getUserCityNotificationsPosition(id, location);
    }

    //Method that use interface method to get user city notification details
    public Call<NotificationElements> GetUserCityNotificationDetails(UUID id, UUID ref_id) {
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        // The user id is sent as user_id, not id as in the two queries above, together with
        // ref_id.
        return api.getUserCityNotificationDetails(id, ref_id);
    }

    //Method that use interface method to update user notification
    public Call<ResponseBody> UpdateUserNotification(NotificationElements notification) {
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        return api.updateUserNotification(notification);
    }

    //Method that use interface method to delete user notification
    public Call<ResponseBody> DeleteUserNotification(UUID id, UUID ref_id) {
        notificationInterface api = getNotificationRestAdapter().create(notificationInterface.class);
        // Sent as a DELETE with both identifiers in the query string and no body.
        return api.deleteUserNotification(id, ref_id);
    }
    //Method that use interface method to set user obstacle
    public Call<ResponseBody> SetObstacle(Obstacle obstacle) {
        // From here the obstacle methods switch to the obstacles base URL, though they share the
        // same interface.
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        return api.setObstacle(obstacle);
    }
    //Method that use interface method to get obstacle crowd
    public Call<ArrayList<ObstacleCrowd>> GetObstaclesCrowdPosition(String location) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // Returns ObstacleCrowd entries, a different model from the Obstacle list that GetObstacle
        // returns for the same kind of location parameter.
        return api.getObstaclesCrowdPosition(location);
    }
    //Method that use interface method to get user obstacles contribution
    public Call<ArrayList<Obstacle>> GetObstaclesContribution(String userName) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // The user name goes out as userName; GetAllUserObstacles sends the same parameter to a
        // separate path, getAllUserObstacles.
        return api.getObstaclesContribution(userName);
    }
    //Method that use interface method to get obstacle details
    public Call<Obstacle> GetObstacleDetails(String location, long timeStamp) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // timeStamp goes out as time_stamp; being a primitive long, it is always present, even
        // when zero.
        return api.getObstacleDetails(location, timeStamp);
    }
    //Method that use interface method to get obstacle crowd details
    public Call<ObstacleCrowd> GetObstacleCrowdDetails(String location, long timeStamp) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // Mirrors GetObstacleDetails with the same location and time_stamp parameters but parses
        // the reply as a single ObstacleCrowd.
        return api.getObstacleCrowdDetails(location, timeStamp);
    }
    //Method that use interface method to get obstacle
    public Call<ArrayList<Obstacle>> GetObstacle(String location) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        return api.getObstacle(location);
    }
    //Method that use interface method to get all user obstacles
    public Call<ArrayList<Obstacle>> GetAllUserObstacles(String userName) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        return api.getAllUserObstacles(userName);
    }
    //Method that deletes user obstacle
    public Call<Boolean> SetDeleteObstacle(Obstacle obstacle) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // Deletion is a POST of the whole Obstacle, and the reply is parsed as a Boolean rather
        // than returned raw.
        return api.setDeleteObstacle(obstacle);
    }
    //Method that updates user obstacle
    public Call<ResponseBody> UpdateObstacle(Obstacle obstacle) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // UpdateObstacle and UpdateObstaclePosition post the same Obstacle body as JSON and differ
        // only in path.
        return api.updateObstacle(obstacle);
    }
    //Method that updates user obstacle position
    public Call<ResponseBody> UpdateObstaclePosition(Obstacle obstacle) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        return api.updateObstaclePosition(obstacle);
    }
    //Method that gets obstacle crowd comments
    public Call<ArrayList<ObstacleCrowdComment>> GetObstacleCrowdComments(long id) {
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        // The numeric id is sent as the id query parameter of the obstacles service.
        return api.getObstacleCrowdComments(id);
    }
    //Method that set user accessibility point
    public Call<ResponseBody> SetAccessibilityPoint(AccessibilityPoint accessibilityPoint) {
        // The accessibility point methods use the accessibility base URL.
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        return api.setAccessibilityPoint(accessibilityPoint);
    }
    //Method that get accessibility points position
    public Call<ArrayList<AccessibilityPoint>> GetAccessibilityPointsPosition(String location) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        // The position, contribution, detail and list queries mirror the obstacle ones but go to
        // the accessibility base URL and return AccessibilityPoint models.
        return api.getAccessibilityPointsPosition(location);
    }
    //Method that get user accessibility points contribution
    public Call<ArrayList<AccessibilityPoint>> GetAccessibilityPointsContribution(String userName) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        return api.getAccessibilityPointsContribution(userName);
    }
    //Method that get accessibility point details
    public Call<AccessibilityPoint> GetAccessibilityPointsDetails(String location, long timeStamp) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        // The reply is parsed as a single AccessibilityPoint rather than a list.
        return api.getAccessibilityPointsDetails(location, timeStamp);
    }
    //Method that get accessibility points
    public Call<ArrayList<AccessibilityPoint>> GetAccessibilityPoint(String location) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        return api.getAccessibilityPoint(location);
    }
    //Method that get all user accessibility point
    public Call<ArrayList<AccessibilityPoint>> GetAllAccessibilityPoints(String userName) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        // The public name differs from the interface method, which calls the
        // getAllAccessibilityPoints path with a userName parameter.
        return api.getAllUserAccessibilityPoints(userName);
    }
    //Method that deletes user accessibility point
    public Call<Boolean> SetDeleteAccessibilityPoint(AccessibilityPoint accessibilityPoint) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        // As with obstacles, deletion POSTs the full object and expects a Boolean reply.
        return api.setDeleteAccessibilityPoint(accessibilityPoint);
    }
    //Method that update user accessibility point
    public Call<ResponseBody> UpdateAccessibilityPoints(AccessibilityPoint accessibilityPoint) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        return api.updateAccessibilityPoint(accessibilityPoint);
    }
    //Method that update user accessibility point in different position
    public Call<ResponseBody> UpdateAccessibilityPointsPosition(AccessibilityPoint accessibilityPoint) {
        notificationInterface api = getAccessibilityPointsRestAdapter().create(notificationInterface.class);
        // Sends the same body as UpdateAccessibilityPoints; only the path,
        // updateAccessibilityPointPosition, differs.
        return api.updateAccessibilityPointPosition(accessibilityPoint);
    }
    //Method that update obstacle comment vote
    public Call<ResponseBody> UpdateObstacleCommentVote(long id , String userName ) {
        // Comment votes go to the obstacles base URL and are sent as form fields, not JSON.
        notificationInterface api = getObstaclesRestAdapter().create(notificationInterface.class);
        return api.updateObstacleCommentVote(id,userName);
    }

    /**
     * Each of the three adapters builds a new Retrofit and OkHttp client per call; only the base
     * URL differs between them.
     */
    private Retrofit getObstaclesRestAdapter() {
        return new Retrofit.Builder()
                .baseUrl(ObstacleServiceURL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }
    private Retrofit getAccessibilityPointsRestAdapter() {
        return new Retrofit.Builder()
                .baseUrl(AccessibilityPointServiceURL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }
    private Retrofit getNotificationRestAdapter() {
        return new Retrofit.Builder()
                .baseUrl(NotificationServiceURL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }
    /**
     * Shared by all three adapters, so the header, timeouts and logging apply to every endpoint
     * alike; a new client is created on each call.
     */
    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // adds the admin key header to every request
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // chain.request() is the request Retrofit built, already carrying any Headers
                // annotations from the interface.
                Request original = chain.request();
                // header() overwrites any existing headerKey value, and copying the method and
                // body lets POST, PUT and DELETE requests pass through intact.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("headerKey", ADMIN_KEY)
                        .method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        // Reads may wait 120 s and connecting 300 s, the longest limits among these services.
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.connectTimeout(300, TimeUnit.SECONDS);

        // As a network interceptor it runs after the header interceptor and logs only request and
        // response lines, not bodies.
        builder.networkInterceptors().add(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        return builder.build();
    }
    // Service_Side
    private interface notificationInterface {

        /**
         * Paths are relative, so each resolves against whichever base URL the calling adapter
         * carries.
         */
        @Headers({"content_type: application/json"})
        @POST("addNotification")
        Call<ResponseBody> addNotification(@Body NotificationElements notification);

        @Headers({"content_type: application/json"})
        @GET("getUserCityNotifications")
        Call<ArrayList<CityNotifications>> getUserCityNotifications(@Query("id") UUID id);

        @Headers({"content_type: application/json"})
        @GET("getUserCityNotificationsPosition")
        Call<ArrayList<NotificationElements>> getUserCityNotificationsPosition(@Query("id") UUID id, @Query("city") String city);

        @Headers({"content_type: application/json"})
        @GET("getUserCityNotificationDetails")
        Call<NotificationElements> getUserCityNotificationDetails(@Query("user_id") UUID id, @Query("ref_id") UUID ref_id);

        /**
         * The notification update goes out as a PUT with a JSON body, whereas the obstacle and
         * accessibility updates use POST.
         */
        @Headers("content_type: application/json")
        @PUT("updateUserNotification")
        Call<ResponseBody> updateUserNotification(@Body NotificationElements notification);

        @Headers({"content_type: application/json"})
        @DELETE("deleteUserNotification")
        Call<ResponseBody> deleteUserNotification(@Query("user_id") UUID id, @Query("ref_id") UUID ref_id);

        /**
         * Creation posts the Obstacle as JSON and returns the raw reply.
         */
        @Headers({"content-type: application/json"})
        @POST("setObstacle")
        Call<ResponseBody> setObstacle(@Body Obstacle obstacle);

        /**
         * The obstacle and accessibility GET queries carry no Headers annotation; location is
         * passed through as given, and a null value drops the parameter.
         */
        @GET("getObstaclesCrowdPosition")
        Call<ArrayList<ObstacleCrowd>> getObstaclesCrowdPosition(@Query("location") String location);

        @GET("getObstaclesContribution")
        Call<ArrayList<Obstacle>> getObstaclesContribution(@Query("userName") String userName);

        /**
         * time_stamp is the wire name for timeStamp in the detail queries of both obstacles and
         * accessibility points.
         */
        @GET("getObstacleDetails")
        Call<Obstacle> getObstacleDetails(@Query("location") String location, @Query("time_stamp") long timeStamp);

        @GET("getObstacleCrowdDetails")
        Call<ObstacleCrowd> getObstacleCrowdDetails(@Query("location") String location, @Query("time_stamp") long timeStamp);

        @GET("getObstacle")
        Call<ArrayList<Obstacle>> getObstacle(@Query("location") String location);

        @GET("getAllUserObstacles")
        Call<ArrayList<Obstacle>> getAllUserObstacles(@Query("userName") String userName);

        @Headers({"content-type: application/json"})
        @POST("setDeleteObstacle")
        Call<Boolean> setDeleteObstacle(@Body Obstacle obstacle);

        @Headers({"content-type: application/json"})
        @POST("updateObstacle")
        Call<ResponseBody> updateObstacle(@Body Obstacle obstacle);

        @Headers({"content-type: application/json"})
        @POST("updateObstaclePosition")
        Call<ResponseBody> updateObstaclePosition(@Body Obstacle obstacle);

        /**
         * Retrofit reads the GET path and the header together whatever the annotation order.
         */
        @GET("getObstacleCrowdComments")
        @Headers({"content-type: application/json"})
        Call<ArrayList<ObstacleCrowdComment>> getObstacleCrowdComments(@Query("id") long id);

        /**
         * All accessibility point writes POST JSON bodies, matching the obstacle writes above.
         */
        @Headers({"content-type: application/json"})
        @POST("setAccessibilityPoint")
        Call<ResponseBody> setAccessibilityPoint(@Body AccessibilityPoint accessibilityPoint);

        @GET("getAccessibilityPointsPosition")
        Call<ArrayList<AccessibilityPoint>> getAccessibilityPointsPosition(@Query("location") String location);

        @GET("getAccessibilityPointsContribution")
        Call<ArrayList<AccessibilityPoint>> getAccessibilityPointsContribution(@Query("userName") String userName);

        @GET("getAccessibilityPointsDetails")
        Call<AccessibilityPoint> getAccessibilityPointsDetails(@Query("location") String location, @Query("time_stamp") long timeStamp);

        @GET("getAccessibilityPoint")
        Call<ArrayList<AccessibilityPoint>> getAccessibilityPoint(@Query("location") String location);

        @GET("getAllAccessibilityPoints")
        Call<ArrayList<AccessibilityPoint>> getAllUserAccessibilityPoints(@Query("userName") String userName);

        @Headers({"content-type: application/json"})
        @POST("setDeleteAccessibilityPoint")
        Call<Boolean> setDeleteAccessibilityPoint(@Body AccessibilityPoint accessibilityPoint);

        @Headers({"content-type: application/json"})
        @POST("updateAccessibilityPoint")
        Call<ResponseBody> updateAccessibilityPoint(@Body AccessibilityPoint accessibilityPoint);

        @Headers({"content-type: application/json"})
        @POST("updateAccessibilityPointPosition")
        Call<ResponseBody> updateAccessibilityPointPosition(@Body AccessibilityPoint accessibilityPoint);

        /**
         * FormUrlEncoded makes Retrofit encode id and userName as the form fields id_description
         * and user_name in the PUT body; a null userName leaves that field out.
         */
        @Headers({"content_type: application/json"})
        @FormUrlEncoded
        @PUT("updateObstacleCommentVote")
        Call<ResponseBody> updateObstacleCommentVote(@Field("id_description") long id, @Field("user_name") String userName );
    }

}
