/*
 * Wraps a remote boundary service with two GET queries: a text search by query and language, and a
 * lookup of one boundary relation by name and timestamp. Every call runs getRestAdapter, which
 * pairs a lenient Gson converter with a new OkHttp client from getClient. That client stamps
 * ADMIN_KEY into a headerKey header on each request and logs basic request and response lines.
 * Calls come back unexecuted for the caller to run.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.BoundaryRelation;
import com.welletor.mep.model.SearchModel;
import com.welletor.mep.utility.ServiceConfig;

import java.io.IOException;
import java.util.ArrayList;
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
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class BoundaryService {
    private static final String ADMIN_KEY="YOUR_ADMIN_KEY";
    /**
     * Read once at class initialisation and used as the base for the relative paths search and
     * getBoundaryRelation.
     */
    private static final String ServiceURL = ServiceConfig.getInstance().getAddress("boundary");

    // Method that searches boundaries by query and language
    public Call<ArrayList<SearchModel>> Search(String query, String language) {
        boundaryInterface api = getRestAdapter().create(boundaryInterface.class);
        return api.search(query, language);
    }
    // Method get Boundary Relation
    public Call<BoundaryRelation> GetBoundaryRelation(String relationName, long timestamp) {
        boundaryInterface api = getRestAdapter().create(boundaryInterface.class);
        // The timestamp is a primitive long, so it is always sent as a timestamp parameter,
        // whereas a null relationName drops the name parameter.
        return api.getBoundaryRelation(relationName, timestamp);
    }
    private Retrofit getRestAdapter() {
        return new Retrofit.Builder()
                .baseUrl(ServiceURL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(getClient())
                .build();
    }
    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // beware that your application can't support awaiting response more than 20 seconds
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any existing headerKey value rather than adding a second one,
                // and the original method and body are carried over unchanged.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("headerKey", ADMIN_KEY)
                        .method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);

        // Registered as a network interceptor, it runs after the application interceptor above and
        // so sees each request only after headerKey has been added.
        builder.networkInterceptors().add(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        return builder.build();
    }
    // Service_Side
    public interface boundaryInterface {
        @Headers({"content_type: application/json"})
        @GET("search")
        Call<ArrayList<SearchModel>> search(@Query("q") String query, @Query("language") String language);

        @Headers({"content_type: application/json"})
        @GET("getBoundaryRelation")
        Call<BoundaryRelation> getBoundaryRelation(@Query("name") String relationName, @Query("timestamp") long timestamp);
    }
}
