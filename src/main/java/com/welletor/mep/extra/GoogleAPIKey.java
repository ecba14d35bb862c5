/*
 * Lazily created singleton that hands out the Google Maps API key. getApiKey reads the test key
 * string resource from the given Context on every call and stores it in a field.
 */
package com.welletor.mep.extra;

import android.content.Context;

import com.welletor.mep.R;

public class GoogleAPIKey {

    public static GoogleAPIKey Instance;
    private String apiKey;
    private static final String DEPLOY_STATE = "test";


    public static GoogleAPIKey getInstance() {
        if (Instance == null) {
            Instance = new GoogleAPIKey();
        }
        return Instance;

    }

    public String getApiKey(Context context) {

        apiKey = context.getString(R.string.google_maps_api_key_test);

        return apiKey;


    }


}
