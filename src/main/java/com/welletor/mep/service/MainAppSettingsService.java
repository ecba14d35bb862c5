/*
 * Asks a remote settings service whether pass-lock access is granted for a named application and
 * returns the answer as an unexecuted Call of Boolean. GetPassLockAccess builds a new Retrofit
 * instance through getRestAdapter on every call, so nothing is cached between requests.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.utility.ServiceConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class MainAppSettingsService {
    private static final String MainAppSettingsServiceURL = ServiceConfig.getInstance().getAddress("mainSettings");

    // Method that get pass lock access from the app settings
    public Call<Boolean> GetPassLockAccess(String application) {
        settingsInterface api = getRestAdapter().create(settingsInterface.class);
        return api.getPassLockAccess(application);
    }

    private Retrofit getRestAdapter() {
        // The 10 s read timeout is the shortest in these services, so a slow settings reply fails
        // early, while connecting may still take up to 120 s; full bodies are logged.
        return new Retrofit.Builder()
                .baseUrl(MainAppSettingsServiceURL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(new OkHttpClient().newBuilder()
                        .readTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .addInterceptor(new HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.BODY))
                        .build())
                .build();
    }
    // Service_Side
    private interface settingsInterface {

        /**
         * The application name travels as the app query parameter, and lenient Gson parses the
         * reply body into the Boolean.
         */
        @Headers({"content-type: application/json"})
        @GET("getPassLockAccess")
        Call<Boolean> getPassLockAccess(@Query("app") String application);
    }
}
