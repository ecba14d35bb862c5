package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.model.POIUserPhoto;
import com.welletor.mep.model.POIUserReview;
import com.welletor.mep.model.POIUsersComments;
import com.welletor.mep.model.POIUsersPhotos;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsNotification;
import com.welletor.mep.model.POIsRelations;
import com.welletor.mep.model.POIsUserListPhotos;
import com.welletor.mep.utility.ServiceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class POIsService {
    /**
     * Sent as the headerKey header only on requests made through getClient. The acquisition info
     * adapter uses its own client and sends no key.
     */
    private static final String KEY = "YOUR_API_KEY";
    /**
     * Both addresses are read once, when the class loads, so later changes to ServiceConfig are
     * not seen. Retrofit rejects a base URL whose path does not end in a slash, and the relative
     * endpoint names below resolve under that path.
     */
    private static final String POIsServiceURL = ServiceConfig.getInstance().getAddress("poi");
    private static final String AcquisitionInfoURL = ServiceConfig.getInstance().getAddress("acquisitionInfo");

    // add, modify or update information about data acquisition (server part)
    public Call<ResponseBody> SetAcquisitionInfo(AcquisitionInfo info) {
        // Goes through the acquisition adapter, which has a 60 second read limit, a 10 second
        // connect limit, full body logging and no API key header.
        return getAcquisitionInfoRestAdapter().create(poiInterface.class).setAcquisitionInfo(info);
    }

    // Checks if there is information about data acquisition made by user
    public Call<Boolean> GetAcquisitionInfoCheck(String userName, String city, String folderName) {
        // On an unsuccessful HTTP response the body is null, not false, so callers must check the
        // response before reading the value.
        return getAcquisitionInfoRestAdapter().create(poiInterface.class).getAcquisitionInfoCheck(userName, city, folderName);
    }

    // Gets POIs filtered inside the area bounded by north-east and south-west corners
    public Call<ArrayList<POIs>> GetAroundPOIsPositions(double northEastLat, double northEastLon, double southWestLat, double southWestLon, int zoom, String userAgent) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getAroundPOIsPositions(northEastLat, northEastLon, southWestLat, southWestLon, zoom, userAgent);
    }

    // Searches POIs of a type near lat and lon coordinates
    public Call<ArrayList<POIs>> SearchNearPOIs(double lat, double lon, String type) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).searchNearPOIs(lat, lon, type);
    }

    // Gets buildings around coordinates lat and lon
    public Call<ArrayList<POIs>> GetAroundBuildings(double lat, double lon) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getAroundBuildings(lat, lon);
    }

    // Gets POIs of city filtered by keys and values
    public Call<ArrayList<POIs>> GetPOIsPosition(String city, List<String> keys, List<String> values) {
        // Each list becomes a repeated query parameter, one per element (keys=a&keys=b). An empty
        // list sends none, and a null list or null element is left out.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsPosition(city, keys, values);
    }

    // Gets stations of bus line
    public Call<POIsRelations> GetATMBusStations(String line, long timestamp) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getATMBusStations(line, timestamp);
    }

    // Gets stations of tram line
    public Call<POIsRelations> GetATMTramStations(String line, long timestamp) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getATMTramStations(line, timestamp);
    }

    // Gets subway stations
    public Call<ArrayList<POIs>> GetATMSubwayStations() {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getATMSubwayStations();
    }

    // Gets positions of the stations of line
    public Call<ArrayList<POIs>> GetLineATMStationsPosition(String line) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getLineATMStationsPosition(line);
    }

    // Gets information about a generic POI
    public Call<POIs> GetPOIDetails(long id, String refId, long timestamp, String routeShortName, String type, String key, String value) {
        // Retrofit leaves any null String argument out of the query, so only the text fields the
        // caller supplies reach the server. The long values are always sent, zero included.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIDetails(id, refId, timestamp, routeShortName, type, key, value);
    }

    // Gets comments of generic POI
    public Call<ArrayList<POIUsersComments>> GetPOIComments(long id) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIComments(id);
    }

    // Inserts new review details (score, comment, features) about a POI
    public Call<ResponseBody> InsertPOIReview(POIsNotification poisNotification) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).insertPOIReview(poisNotification);
    }

    // Gets list of user's photos of generic POI
    public Call<ArrayList<POIUsersPhotos>> GetPOIPhotos(long id) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIPhotos(id);
    }

    // Inserts new user's photo to the server
    public Call<ResponseBody> InsertPOIPhoto(POIUserPhoto poiUserPhoto) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).insertPOIPhoto(poiUserPhoto);
    }

    // Deletes POI'S photo/s
    public Call<ResponseBody> DeletePOIPhotos(ArrayList<UUID> ref_IDs, long osmId, String userName) {
        // Each UUID becomes its own ref_ids form field through toString. This endpoint names the
        // user field username, while the other form calls use user_name. Field names must match
        // the server exactly as written.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).deletePOIPhotos(ref_IDs, osmId, userName);
    }

    // Updates POI'S comments vote
    public Call<ResponseBody> UpdatePOICommentVote(long osmID, String ref_id, String user_name, long currentTime) {
        // The vote time goes out as the ts field.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).updatePOICommentVote(osmID, ref_id, user_name, currentTime);
    }

    // Updates POI'S photo vote
    public Call<ResponseBody> UpdatePOIPhotoVote(long osmID, String ref_id, String user_name, long currentTime) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).updatePOIPhotoVote(osmID, ref_id, user_name, currentTime);
    }

    // Updates POI'S rating review (value, comment or features)
    public Call<ResponseBody> UpdatePOIReview (long osmId, String poi_name, double score, String user_name, String comment, long timestamp, String ref_id, boolean entrance, boolean toilet, boolean lift) {
        // All ten values go out as form fields. Score uses Java's double-to-string form, and the
        // three feature flags are sent as true or false.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).updatePOIReview(osmId, poi_name, score, user_name, comment, timestamp, ref_id, entrance, toilet, lift);
    }

    // Gets list POIS reviews and comments posted by user
    public Call<ArrayList<POIUserReview>> GetPOIsUserReviewsList(String userName) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserReviewsList(userName);
    }

    // Gets Details of user's reviews of particular POI
    public Call<POIsNotification> GetPOIsUserReviewDetails(String userName, long osm_id) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserReviewDetails(userName, osm_id);
    }

    // Deletes the user's reviews of particular POI
    public Call<ResponseBody> DeletePOIReview(long osm_id, String poi_name, String ref_id, String user_name) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).deletePOIReview(osm_id, poi_name, ref_id, user_name);
    }

    // Gets list POIS photos posted by user
    public Call<ArrayList<POIUserPhoto>> GetPOIsUserPhotoList(String userName) {
        // Endpoint paths differ from the Java method names; this one is served by
        // getUserPOIsPhotosList. Match on the path string, not the method name.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserPhotosList(userName);
    }

    // Gets details of user's photo of particular POI
    public Call<ArrayList<POIsUserListPhotos>> GetUserPOIPhotoDetails(long osm_id, String user_name) {
        // Served by getUserPOIPhotoDetails, although the interface method is named
        // getPOIsUserListPhotos.
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserListPhotos(osm_id, user_name);
    }

    // Gets POIS comments likes done by user
    public Call<ArrayList<POIUsersComments>> GetPOIsUsersCommentsLikesList(String userName) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserCommentsLikesList(userName);
    }

    // Gets POIS photos likes done by user
    public Call<ArrayList<POIUsersPhotos>> GetPOIsUsersPhotosLikesList(String userName) {
        return getServiceURL(POIsServiceURL).create(poiInterface.class).getPOIsUserPhotosLikesList(userName);
    }

    // Get REST adapter
    private Retrofit getServiceURL(String address) {
        // A new Retrofit and a new OkHttpClient, with its own connection pool, are built on every
        // call. Nothing is reused between requests.
        return new Retrofit.Builder()
                .baseUrl(address)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }

    // Get REST adapter for data acquisition information
    private Retrofit getAcquisitionInfoRestAdapter() {

        // Independent of getClient: there is no headerKey interceptor, reads may take 60 seconds
        // and connects 10 seconds, and full bodies are logged by an application interceptor.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(60, TimeUnit.SECONDS) // 1 minute to read
                .connectTimeout(10, TimeUnit.SECONDS) // 10 seconds to connect
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();


        return new Retrofit.Builder()
                .baseUrl(AcquisitionInfoURL)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder().setLenient().create()))
                .client(okHttpClient)
                .build();
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any existing headerKey value rather than adding a second one.
                // The method and body are carried over unchanged.
                Request original = chain.request();
                // Add api key as header
                Request request = original.newBuilder()
                        .header("headerKey", KEY)
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        // Reads may wait up to 2 minutes and connects up to 5 minutes, so a stalled server holds a
        // call that long before it fails.
        httpClient.readTimeout(120, TimeUnit.SECONDS);
        httpClient.connectTimeout(300, TimeUnit.SECONDS);

        // add logging as last interceptor to httpClient.networkInterceptors()
        httpClient.networkInterceptors().add(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BASIC));

        // The BASIC logging added above records only request and response lines, not headers or
        // bodies, unlike the BODY level used by the acquisition client.
        return httpClient.build();
    }

    /**
     * Paths have no leading slash, so they are appended to the base URL's path; a leading slash
     * would resolve from the host root instead. Query and field names are the server's contract.
     */
    public interface poiInterface {
        // add, modify or update information about data acquisition (server part)
        @Headers("content-type: application/json")
        @POST("setAcquisitionInfo")
        Call<ResponseBody> setAcquisitionInfo(@Body AcquisitionInfo info);

        // Check if there is information about data acquisition made by user
        @GET("getAcquisitionInfoCheck")
        Call<Boolean> getAcquisitionInfoCheck(@Query("userName") String userName, @Query("city") String city, @Query("folderName") String folderName);

        // Gets POIs filtered inside the area bounded by north-east and south-west corners
        @GET("getAroundPOIsPositionsFiltered")
        Call<ArrayList<POIs>> getAroundPOIsPositions(@Query("northEastLat") double northEastLat, @Query("northEastLon") double northEastLon, @Query("southWestLat") double southWestLat, @Query("southWestLon") double southWestLon, @Query("zoom") int zoom, @Query("userAgent") String userAgent);

        // Searches POIs of a type near lat and lon coordinates
        @GET("searchNearPOIs")
        Call<ArrayList<POIs>> searchNearPOIs(@Query("lat") double lat, @Query("lon") double lon, @Query("type") String type);

        // Gets buildings around coordinates lat and lon
        @GET("getAroundBuildings")
        Call<ArrayList<POIs>> getAroundBuildings(@Query("lat") double lat, @Query("lon") double lon);

        // Gets POIs of city filtered by keys and values
        @GET("getPOIsPosition")
        Call<ArrayList<POIs>> getPOIsPosition(@Query("city") String city, @Query("keys") List<String> listKeys, @Query("values") List<String> listValues);

        // Gets stations of bus line
        @GET("getATMBusStations")
        Call<POIsRelations> getATMBusStations(@Query("line") String line, @Query("timestamp") long currentTime);

        // Gets stations of tram line
        @GET("getATMTramStations")
        Call<POIsRelations> getATMTramStations(@Query("line") String line, @Query("timestamp") long currentTime);

        // Gets subway stations
        @GET("getATMSubwayStations")
        Call<ArrayList<POIs>> getATMSubwayStations();

        // Gets positions of the stations of line
        @GET("getLineATMStationsPosition")
        Call<ArrayList<POIs>> getLineATMStationsPosition(@Query("line") String line);

        // Gets information about a generic POI
        @GET("getPOIDetails")
        Call<POIs> getPOIDetails(@Query("id") long id, @Query("ref_id") String refId, @Query("timestamp") long timestamp, @Query("route_short_name") String routeShortName, @Query("type") String type, @Query("key") String key, @Query("value") String value);

        // Gets comments of generic POI
        @GET("getPOIComments")
        Call<ArrayList<POIUsersComments>> getPOIComments(@Query("osm_id") long osmId);

        // Inserts new review details (score, comment, features) about a POI
        @Headers("content-type: application/json")
        @POST("insertPOIReview")
        Call<ResponseBody> insertPOIReview(@Body POIsNotification poisNotification);

        // Gets list of user's photos of generic POI
        @GET("getPOIPhotos")
        Call<ArrayList<POIUsersPhotos>> getPOIPhotos(@Query("osm_id") long osmId);

        // Inserts new user's photo to the server
        @Headers("content-type: application/json")
        @POST("insertPOIPhoto")
        Call<ResponseBody> insertPOIPhoto(@Body POIUserPhoto poiUserPhoto);

        // Deletes POI'S photo/s
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("deletePOIPhotos")
        Call<ResponseBody> deletePOIPhotos(@Field("ref_ids") ArrayList<UUID> refIDs, @Field("osm_id") long osmID, @Field("username") String userName);

        // Updates POI'S comments vote
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @PUT("updatePOICommentVote")
        Call<ResponseBody> updatePOICommentVote(@Field("osm_id") long osmID, @Field("ref_id") String ref_id, @Field("user_name") String user_name, @Field("ts") long currentTime);

        // Updates POI'S photo vote
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @PUT("updatePOIPhotoVote")
        Call<ResponseBody> updatePOIPhotoVote(@Field("osm_id") long osmID, @Field("ref_id") String ref_id, @Field("user_name") String user_name, @Field("ts") long currentTime);

        // Updates POI'S rating review (value, comment or features)
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("updatePOIReview")
        Call<ResponseBody> updatePOIReview(@Field("osm_id") long osm_id, @Field("poi_name") String poi_name, @Field("score") double score, @Field("user_name") String user_name, @Field("comment") String comment, @Field("timestamp") long timestamp, @Field("ref_id") String ref_id, @Field("entrance") boolean entrance, @Field("toilet") boolean toilet, @Field("lift") boolean lift);

        // Gets list POIS reviews and comments posted by user
        @GET("getUserPOIsReviewsList")
        Call<ArrayList<POIUserReview>> getPOIsUserReviewsList(@Query("user_name") String user_name);

        // Gets Details of user's reviews of particular POI
        @GET("getUserPOIsReviewDetails")
        Call<POIsNotification> getPOIsUserReviewDetails(@Query("user_name") String user_name, @Query("osm_id") long osm_id);

        // Deletes the user's reviews of particular POI
        @FormUrlEncoded
        @Headers("content-type: application/x-www-form-urlencoded")
        @POST("deletePOIReview")
        Call<ResponseBody> deletePOIReview(@Field("osm_id") long osm_id, @Field("poi_name") String poi_name, @Field("ref_id") String ref_id, @Field("user_name") String user_name);

        // Gets list POIS photos posted by user
        @GET("getUserPOIsPhotosList")
        Call<ArrayList<POIUserPhoto>> getPOIsUserPhotosList(@Query("user_name") String user_name);

        // Gets details of user's photo of particular POI
        @GET("getUserPOIPhotoDetails")
        Call<ArrayList<POIsUserListPhotos>> getPOIsUserListPhotos(@Query("osm_id") long osm_id, @Query("user_name") String user_name);

        // Gets POIS comments likes done by user
        @GET("getUserPOIsCommentsLikesList")
        Call<ArrayList<POIUsersComments>> getPOIsUserCommentsLikesList(@Query("user_name") String user_name);

        // Gets POIS photos likes done by user
        @GET("getUserPOIsPhotosLikesList")
        Call<ArrayList<POIUsersPhotos>> getPOIsUserPhotosLikesList(@Query("user_name") String user_name);

    }


}
