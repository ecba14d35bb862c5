/*
 * Fetches trace points near a location from the server whose address ServiceConfig returns for the
 * "tracePoint" key. On every call, GetTracePoint builds a new OkHttpClient and Retrofit adapter
 * through getURL. It returns an unexecuted Call, whose JSON array is parsed leniently into
 * TracePoint objects.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.TracePoint;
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

public class TracePointService {
    /**
     * Read once when the class loads; Retrofit resolves "getTracePoint" against this address, so
     * the address must end with a slash.
     */
    private static final String TracePointServiceURL = ServiceConfig.getInstance().getAddress("tracePoint");

    // Gets trace point near point coordinates
    public Call<ArrayList<TracePoint>> GetTracePoint(String coordinate) {
        // The coordinate is sent as the URL-encoded "location" query parameter.
        return getURL().create(TracePointService.tracePointInterface.class).getTracePoint(coordinate);
    }

    // Load data from URL
    private Retrofit getURL() {
        // Logging at BODY level writes full request and response bodies to the log.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(60, TimeUnit.SECONDS) // 1 minute to read
                .connectTimeout(120, TimeUnit.SECONDS) // 2 minutes to connect
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .build();

        return new Retrofit.Builder()
                .baseUrl(TracePointServiceURL)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder().setLenient().create()))
                .client(okHttpClient)
                .build();
    }

    // Code to access web service, which methods used for get trace point
    public interface tracePointInterface {
        // Gets trace point near point coordinates
        @GET("getTracePoint")
        Call<ArrayList<TracePoint>> getTracePoint(@Query("location") String coordinate);
    }
}
