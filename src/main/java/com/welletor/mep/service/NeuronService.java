/*
 * Fetches a list of neurons for a location from a remote neuron service. GetNeurons builds a fresh
 * Retrofit instance with lenient Gson, a 120 s connect and 60 s read timeout and full-body
 * logging, then returns the unexecuted Call for the caller to run.
 */
package com.welletor.mep.service;

import com.google.gson.GsonBuilder;
import com.welletor.mep.model.Neurons;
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

public class NeuronService {
    /**
     * Read once when the class loads; it must end in a slash for Retrofit to accept it as a base
     * URL.
     */
    private static final String NeuronServiceURL = ServiceConfig.getInstance().getAddress("neurons");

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

    // Method that use interface method to get list of neurons
    public Call<ArrayList<Neurons>> GetNeurons(String location) {
        neuronInterface api = getServiceURL(NeuronServiceURL).create(neuronInterface.class);
        return api.getNeurons(location);
    }


    // Service_Side
    public interface neuronInterface {

        /**
         * The location argument is passed as given in the location query parameter.
         */
        @GET("getNeurons")
        Call<ArrayList<Neurons>> getNeurons(@Query("location") String location);
    }
}
