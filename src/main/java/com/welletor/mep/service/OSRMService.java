/*
 * Requests a map-matched walking route from the public OSRM server. GetRoute gets a Retrofit
 * instance from getServiceURL, which calls getClient for a new OkHttpClient. It then returns an
 * unexecuted Call that the caller must run with execute or enqueue. Nothing is cached, so every
 * call builds a new client and adapter, and the response is parsed leniently into a raw
 * JsonElement.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class OSRMService {
    private static final String BASE_URL = "http://router.project-osrm.org";

    private static final String MATCH_SERVICE = "/match/v1/foot";


    private interface Service {
        @GET
        Call<JsonElement> getRoute(@Url String url);
    }

    public Call<JsonElement> GetRoute(String coordinate) {
        // The absolute URL passed through @Url replaces the base URL, and the coordinate string
        // goes into the path as given, so the caller must already format it for the match
        // endpoint.
        return getServiceURL().create(OSRMService.Service.class)
                .getRoute(BASE_URL + MATCH_SERVICE + "/" + coordinate + "?steps=true&geometries=polyline&overview=full&annotations=true");
    }

    private Retrofit getServiceURL() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request request = original.newBuilder().build();
                return chain.proceed(request);
            }
        });

        // Connecting and reading are each capped at ten seconds; a slower server shows up as a
        // failed Call.
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);

        // add logging as last interceptor to httpClient.networkInterceptors()
        httpClient.networkInterceptors().add(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY));

        return httpClient.build();
    }


}
