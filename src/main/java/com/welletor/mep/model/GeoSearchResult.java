/*
 * Collects Address results in one shared list, created on the first getInstance call.
 */
package com.welletor.mep.model;

import android.location.Address;

import java.util.ArrayList;

public class GeoSearchResult {

    private static GeoSearchResult Instance;
    private ArrayList<Address> addresses;

    public static GeoSearchResult getInstance() {
        if (Instance == null) {
            Instance = new GeoSearchResult();
        }
        return Instance;
    }

    /**
     * Must run before addAddresses, which otherwise fails on the null list; calling it again drops
     * earlier results.
     */
    public void onInit() {
        addresses = new ArrayList<>();
    }


    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public void addAddresses(Address address) {
        this.addresses.add(address);
    }
}
