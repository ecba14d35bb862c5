/*
 * Builds Retrofit proxies for a remote acquisition-info service and exposes three GET queries.
 * They fetch a user's city performance summaries, the acquisitions in one city, and the corrected
 * GNSS path points for a city and time zone. Each public method calls getServiceURL to build a
 * fresh Retrofit instance and OkHttp client, creates the interface proxy and returns an unexecuted
 * Call. No connection state is shared between calls, and the caller must execute or enqueue each
 * Call.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.model.CityPerformance;
import com.welletor.mep.model.GNSSCorrectedPoints;
import com.welletor.mep.utility.ServiceConfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AcquisitionInfoService {
    /**
     * Resolved once when the class is initialised. Retrofit rejects a base URL that does not end
     * in a slash, so the configured address must end with one for the relative paths below to
     * resolve.
     */
    private static final String AcquisitionInfoURL = ServiceConfig.getInstance().getAddress("acquisitionInfo");

    /**
     * Lenient Gson tolerates loosely formed JSON. The client waits up to 120 s to connect and 60 s
     * between reads, and logs full request and response bodies.
     */
    private Retrofit getServiceURL(String URL) {
        return new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(new OkHttpClient().newBuilder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .addInterceptor(new HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.BODY))
                        .build())
                .build();
    }

    // Method that use interface method to get city performance
    public Call<ArrayList<CityPerformance>> GetCityPerformance(String userName) {
        acquisitionInfoInterface api = getServiceURL(AcquisitionInfoURL).create(acquisitionInfoInterface.class);
        return api.getCityPerformance(userName);
    }

    // Method that use interface method to get city acquisitions
    public Call<ArrayList<AcquisitionInfo>> GetCityPerformanceAcquisitions(String userName, String city) {
        acquisitionInfoInterface api = getServiceURL(AcquisitionInfoURL).create(acquisitionInfoInterface.class);
        return api.getCityPerformanceAcquisitions(userName, city);
    }

    // Method that use interface method to get acquisition path details
    public Call<ArrayList<GNSSCorrectedPoints>> GetAcquisitionPathDetails(String userName, String city, String timeZone) {
        // The three arguments become the userName, city and timeZone URL parameters; Retrofit
        // leaves out any that is null.
        acquisitionInfoInterface api = getServiceURL(AcquisitionInfoURL).create(acquisitionInfoInterface.class);
        return api.getAcquisitionPathDetails(userName, city, timeZone);
    }
    // Service_Side
    public interface acquisitionInfoInterface {

        @GET("getCityPerformance")
        Call<ArrayList<CityPerformance>> getCityPerformance(@Query("userName") String userName);

        @GET("getCityPerformanceAcquisitions")
        Call<ArrayList<AcquisitionInfo>> getCityPerformanceAcquisitions(@Query("userName") String userName, @Query("city") String city);

        @GET("getAcquisitionPathDetails")
        Call<ArrayList<GNSSCorrectedPoints>> getAcquisitionPathDetails(@Query("userName") String userName, @Query("city") String city, @Query("timeZone") String timeZone);

    }
}
