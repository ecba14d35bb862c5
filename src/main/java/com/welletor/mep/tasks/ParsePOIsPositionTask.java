/*
 * Turns every POI in the POIsArray singleton into a clustered map item on a background thread.
 * Each item's icon comes from the POI's value and, for some values, from its cuisine, name, line
 * or accessibility flags. The constructor empties the fragment's cluster manager and the
 * MapItemClusters store, doInBackground refills MapItemClusters through onAddMarker, and
 * onPostExecute either asks the fragment to show the elements or clears the map. Subway stations
 * of the one operator tested are filtered by the line and accessibility toggles in
 * VisualizationParamsModel. Each item keeps its POI index, which the click listener uses to open
 * the review screen or to start ParsePOIsDetailsTask.
 */
package com.welletor.mep.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsLeaveReviewActivity;
import com.welletor.mep.R;
import com.welletor.mep.fragments.MapFragment;
import com.welletor.mep.graphics.MapItem;
import com.welletor.mep.model.CityPolygon;
import com.welletor.mep.model.MapItemClusters;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.POIsArray;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.model.VisualizationParamsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A true result means the POI list was present and every entry was visited. False means the list
 * was null or an exception stopped the walk. The Integer progress values are never read;
 * onProgressUpdate only checks whether the array itself is null.
 */
public class ParsePOIsPositionTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Fragment whose cluster manager, map and hosting activity every phase of the task reads and
     * updates; it is assigned once, in the constructor.
     */
    private MapFragment mapFragment;

    /**
     * Runs on the thread that creates the task, before execute is called, so the old items are
     * gone before doInBackground starts adding new ones.
     */
    public ParsePOIsPositionTask(MapFragment mapFragment) {
        this.mapFragment = mapFragment;

        // Drops the items the cluster manager already holds, so items from an earlier run don't
        // mix with the set built now.
        mapFragment.getClusterManager().clearItems();
        // Empties the MapItemClusters store that onAddMarker feeds, so after this run it holds
        // only items built from the current POI list.
        MapItemClusters.getInstance().clearClusterMapItems(mapFragment);
        List<LatLng> myItems = new ArrayList<>();
        for (int i=0; i<POIsArray.getInstance().getPoIs().size(); i++) {
            myItems.add(new LatLng(POIsArray.getInstance().getPoIs().get(i).getLat(),
                    POIsArray.getInstance().getPoIs().get(i).getLon()));
        }
    }


    /**
     * Walks POIsArray by index on a worker thread. The index i is passed to every helper and
     * stored in every MapItem, so it is only meaningful for the list as it stands while the task
     * runs. Every branch that draws something ends in onAddMarker; a POI whose branch draws
     * nothing is skipped without any record.
     */
    @Override
    protected Boolean doInBackground(Void... urls) {
        try {

            // A null list returns false straight away, and onPostExecute then clears the map
            // unless the activity is notifying while acquiring a path.
            if (POIsArray.getInstance().getPoIs() != null) {
                // The list is fetched through the singleton on each access, so every step reads
                // whatever list POIsArray holds at that moment.
                for (int i = 0; i < POIsArray.getInstance().getPoIs().size(); i++) {

                    // A fresh MarkerOptions for each POI. On the accessibility path,
                    // onCheckAccessibility may hand this same object to onAddMarker more than once
                    // for one station.
                    MarkerOptions options = new MarkerOptions();
                    // Debug log of each POI's value under the tag "value"; this value is the key
                    // that the rest of the loop branches on.
                    Log.d("value", POIsArray.getInstance().getPoIs().get(i).getValue());
                    // Subway POIs with a non-null operator take the line-aware path below. A
                    // subway POI with a null operator falls through to the switch and gets the
                    // plain subway icon from its "subway" case.
                    if (POIsArray.getInstance().getPoIs().get(i).getValue().equals("subway") && POIsArray.getInstance().getPoIs().get(i).getOperator() != null) {
                        // Only this one operator is drawn on the line-aware path. A subway POI
                        // with any other non-null operator adds no marker at all, because this if
                        // has no else branch.
                        if (POIsArray.getInstance().getPoIs().get(i).getOperator().equals("ATM")) {
                                // With the all-stations toggle on, every station on an enabled
                                // line is drawn whatever its accessibility features. With it off,
                                // the else branch keeps only stations that offer a selected
                                // feature.
                                if (VisualizationParamsModel.getInstance().isAllStations()) {
                                    // Each of the four checks pairs a line toggle with an exact,
                                    // case-sensitive match on the POI's line. For example, with M2
                                    // enabled and a POI line of "M2", only the second check passes
                                    // and one item with the M2 icon is added. A line outside the
                                    // four tested adds nothing.
                                    if (VisualizationParamsModel.getInstance().isM1() && POIsArray.getInstance().getPoIs().get(i).getLine().equals("M1")) {
                                        options.icon(onGetATMIcon(POIsArray.getInstance().getPoIs().get(i).getLine()));
                                        onAddMarker(options, i);
                                    }
                                    // The four line literals are distinct, so at most one of these
                                    // checks can pass for a POI, and this path adds at most one
                                    // item per station.
                                    if (VisualizationParamsModel.getInstance().isM2() && POIsArray.getInstance().getPoIs().get(i).getLine().equals("M2")) {
                                        options.icon(onGetATMIcon(POIsArray.getInstance().getPoIs().get(i).getLine()));
                                        onAddMarker(options, i);
                                    }
                                    if (VisualizationParamsModel.getInstance().isM3() && POIsArray.getInstance().getPoIs().get(i).getLine().equals("M3")) {
                                        options.icon(onGetATMIcon(POIsArray.getInstance().getPoIs().get(i).getLine()));
                                        onAddMarker(options, i);
                                    }
                                    // Only four line toggles are tested here; any other line value
                                    // on this path draws nothing.
                                    if (VisualizationParamsModel.getInstance().isM5() && POIsArray.getInstance().getPoIs().get(i).getLine().equals("M5")) {
                                        options.icon(onGetATMIcon(POIsArray.getInstance().getPoIs().get(i).getLine()));
                                        onAddMarker(options, i);
                                    }
                                } else {
                                    // Each enabled line is passed to onCheckAccessibility, which
                                    // also compares it with the POI's own line. A POI can
                                    // therefore only produce items from the call made for its own
                                    // line.
                                    if (VisualizationParamsModel.getInstance().isM1()) {
                                        onCheckAccessibility(i, options, "M1");
                                    }
                                    // These calls are independent, not chained with else, so
                                    // several enabled lines are each tried in turn against the
                                    // same POI.
                                    if (VisualizationParamsModel.getInstance().isM2()) {
                                        onCheckAccessibility(i, options, "M2");
                                    }
                                    if (VisualizationParamsModel.getInstance().isM3()) {
                                        onCheckAccessibility(i, options, "M3");
                                    }
                                    if (VisualizationParamsModel.getInstance().isM5()) {
                                        onCheckAccessibility(i, options, "M5");
                                    }
                                }
                        }

                    } else {

                        // Exact, case-sensitive match on the value. A value with no case below
                        // adds no marker, because the switch has no default.
                        switch (POIsArray.getInstance().getPoIs().get(i).getValue())
                        {
                            // Every plain case follows the same pattern: choose one drawable
                            // resource and add the item. Several cases reuse another value's icon.
                            case "tram_stop":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tram));
                                onAddMarker(options, i);
                                break;

                            case "bus_stop":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bus_stop));
                                onAddMarker(options, i);
                                break;

                            // Reached only by subway POIs whose operator is null, because the
                            // branch above takes every subway POI that has an operator.
                            case "subway":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_subway));
                                onAddMarker(options, i);
                                break;

                            case "car_rental":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_car_rental));
                                onAddMarker(options, i);
                                break;

                            case "bicycle_rental":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cycling));
                                onAddMarker(options, i);
                                break;

                            case "bicycle_parking":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_parking_bicycle));
                                onAddMarker(options, i);
                                break;

                            case "parking":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_parking));
                                onAddMarker(options, i);
                                break;

                            // Places of worship all get this single icon; nothing else about the
                            // POI is consulted.
                            case "place_of_worship":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_christian));
                                onAddMarker(options, i);
                                break;

                            case "museum":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_museum));
                                onAddMarker(options, i);
                                break;

                            // Town halls reuse the museum icon from the case above.
                            case "townhall":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_museum));
                                onAddMarker(options, i);
                                break;

                            case "hotel":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hotel));
                                onAddMarker(options, i);
                                break;

                            case "hostel":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_motel));
                                onAddMarker(options, i);
                                break;

                            case "heliport":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_helipad));
                                onAddMarker(options, i);
                                break;

                            case "fuel":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fuel));
                                onAddMarker(options, i);
                                break;

                            case "elevator":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_elevator));
                                onAddMarker(options, i);
                                break;

                            case "caravan_site":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_caravan));
                                onAddMarker(options, i);
                                break;

                            case "camp_site":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_camping));
                                onAddMarker(options, i);
                                break;

                            case "aerodrome":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_aerodrome));
                                onAddMarker(options, i);
                                break;

                            // This case and the "station" case below draw the same train icon.
                            case "train_station":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_train));
                                onAddMarker(options, i);
                                break;

                            case "station":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_train));
                                onAddMarker(options, i);
                                break;

                                case "veterinary":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_veterinary));
                                onAddMarker(options, i);
                                break;

                            case "travel_agency":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_travel_agency));
                                onAddMarker(options, i);
                                break;

                            case "toilets":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_toilets));
                                onAddMarker(options, i);
                                break;

                            case "tobacco":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tobacco));
                                onAddMarker(options, i);
                                break;

                            case "theatre":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_theatre));
                                onAddMarker(options, i);
                                break;

                            case "telephone":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_telephone));
                                onAddMarker(options, i);
                                break;

                            case "tea":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tea));
                                onAddMarker(options, i);
                                break;

                            case "swimming_pool":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_swimming));
                                onAddMarker(options, i);
                                break;

                            case "supermarket":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_supermarket));
                                onAddMarker(options, i);
                                break;

                            // Stationery shops reuse the copyshop icon that the "copyshop" case
                            // also uses.
                            case "stationery":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_copyshop));
                                onAddMarker(options, i);
                                break;

                            case "stadium":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_stadium));
                                onAddMarker(options, i);
                                break;

                            // Soccer reuses the stadium icon of the case above.
                            case "soccer":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_stadium));
                                onAddMarker(options, i);
                                break;

                            case "basketball":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_basketball));
                                onAddMarker(options, i);
                                break;

                            case "motorcycle":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_motorcycle));
                                onAddMarker(options, i);
                                break;

                            case "shoes":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_shoes));
                                onAddMarker(options, i);
                                break;

                            case "seafood":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_seafood));
                                onAddMarker(options, i);
                                break;

                            // Cuisine is tested with contains, so a string holding several values
                            // matches on any part of it, and the first test that matches wins. For
                            // example, "pizza;sushi" gets the pizza icon because pizza is tested
                            // first. "japanese" alone gets the sushi icon, and "italian" gets the
                            // generic restaurant icon.
                            case "restaurant":
                                if (POIsArray.getInstance().getPoIs().get(i).getCuisine().contains("pizza")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pizza));
                                } else if (POIsArray.getInstance().getPoIs().get(i).getCuisine().contains("japanese") || POIsArray.getInstance().getPoIs().get(i).getCuisine().contains("sushi")) {
                                    // Either of two cuisine substrings selects the sushi icon.
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sushi));
                                } else if (POIsArray.getInstance().getPoIs().get(i).getCuisine().contains("fish_and_chips")) {
                                    // Only reached when neither the pizza test nor the sushi tests
                                    // matched.
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fish_and_chips));
                                } else {
                                    // Any other cuisine, including a matching word in different
                                    // capitals, since contains is case-sensitive, gets the generic
                                    // restaurant icon.
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_restaurant));
                                }
                                // Called once after the icon is chosen, so each restaurant adds
                                // exactly one item whichever branch ran.
                                onAddMarker(options, i);
                                break;

                            // Car repair shops reuse the car parts icon of the "car_parts" case.
                            case "car_repair":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_car_parts));
                                onAddMarker(options, i);
                                break;

                            case "pub":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_biergarten));
                                onAddMarker(options, i);
                                break;

                            case "perfumery":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_perfumery));
                                onAddMarker(options, i);
                                break;

                            case "prison":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_prison));
                                onAddMarker(options, i);
                                break;

                            case "post_office":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_post_office));
                                onAddMarker(options, i);
                                break;

                            case "post_box":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_postbox));
                                onAddMarker(options, i);
                                break;

                            case "police":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_police));
                                onAddMarker(options, i);
                                break;

                            case "playground":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_playground));
                                onAddMarker(options, i);
                                break;

                            case "photo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_photo));
                                onAddMarker(options, i);
                                break;

                            case "pharmacy":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pharmacy));
                                onAddMarker(options, i);
                                break;

                            case "pet":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pet));
                                onAddMarker(options, i);
                                break;

                            case "outdoor":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_outdoor));
                                onAddMarker(options, i);
                                break;

                            case "optician":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_optician));
                                onAddMarker(options, i);
                                break;

                            case "nightclub":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_music_club));
                                onAddMarker(options, i);
                                break;

                            case "newsagent":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_newsagent));
                                onAddMarker(options, i);
                                break;

                            case "musical_instrument":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_musical_instruments));
                                onAddMarker(options, i);
                                break;

                            case "monument":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_monument));
                                onAddMarker(options, i);
                                break;

                            case "mobile_phone":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_mobile_phone));
                                onAddMarker(options, i);
                                break;

                            // Libraries reuse the books icon of the "books" case.
                            case "library":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_books));
                                onAddMarker(options, i);
                                break;

                            case "laundry":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_laundry));
                                onAddMarker(options, i);
                                break;

                            case "jewelry":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_jewellery));
                                onAddMarker(options, i);
                                break;

                            case "ice_cream":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ice_cream));
                                onAddMarker(options, i);
                                break;

                            case "hospital":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hospital));
                                onAddMarker(options, i);
                                break;

                            case "hifi":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hifi));
                                onAddMarker(options, i);
                                break;

                            case "hairdresser":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hair));
                                onAddMarker(options, i);
                                break;

                            case "greengrocer":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_greengrocer));
                                onAddMarker(options, i);
                                break;

                            case "gift":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_gift));
                                onAddMarker(options, i);
                                break;

                            case "garden_centre":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_garden_centre));
                                onAddMarker(options, i);
                                break;

                            // The name is tested with case-sensitive contains against the two
                            // capitalizations shown. Any other capitalization, or a different
                            // name, falls back to the generic furniture icon.
                            case "furniture":
                                if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Ikea") || POIsArray.getInstance().getPoIs().get(i).getName().contains("IKEA")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ikea));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_furniture));
                                }
                                onAddMarker(options, i);
                                break;

                            case "florist":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_florist));
                                onAddMarker(options, i);
                                break;

                            case "fire_station":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fire_station));
                                onAddMarker(options, i);
                                break;

                            // Three spellings of one name are tested first, then a second name,
                            // each with case-sensitive contains. A name matching none of them gets
                            // the generic fast food icon.
                            case "fast_food":
                                if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Mc Donalds") || POIsArray.getInstance().getPoIs().get(i).getName().contains("MC Donalds") || POIsArray.getInstance().getPoIs().get(i).getName().contains("McDonald's")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_mcdonalds));
                                } else if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Burger King")) {
                                    // Only reached when none of the three spellings above matched.
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_burgerking));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fast_food));
                                }
                                onAddMarker(options, i);
                                break;

                            case "embassy":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_embassy));
                                onAddMarker(options, i);
                                break;

                            case "electronics":
                                // Both name tests lead to the same icon resource. Any other name
                                // gets the generic electronics icon.
                                if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Unieuro")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_unieuro));
                                } else if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Mediaworld")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_unieuro));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_electronics));
                                }
                                onAddMarker(options, i);
                                break;

                            // One name substring selects a dedicated icon; every other name gets
                            // the generic do-it-yourself icon.
                            case "doityourself":
                                if (POIsArray.getInstance().getPoIs().get(i).getName().contains("Leroy Merlin")) {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_leroy_merlin));
                                } else {
                                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_doityourself));
                                }
                                onAddMarker(options, i);
                                break;

                            // Doctors reuse the pharmacy icon.
                            case "doctors":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pharmacy));
                                onAddMarker(options, i);
                                break;

                            case "dentist":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dentist));
                                onAddMarker(options, i);
                                break;

                            case "deli":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_deli));
                                onAddMarker(options, i);
                                break;

                            case "courthouse":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_courthouse));
                                onAddMarker(options, i);
                                break;

                            // Copy shops and the "stationery" case above share this icon.
                            case "copyshop":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_copyshop));
                                onAddMarker(options, i);
                                break;

                            case "convenience":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_convenience));
                                onAddMarker(options, i);
                                break;

                            case "confectionery":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_confectionery));
                                onAddMarker(options, i);
                                break;

                            case "computer":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_computer));
                                onAddMarker(options, i);
                                break;

                            case "community_centre":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_community_centre));
                                onAddMarker(options, i);
                                break;

                            case "cafe":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cafe));
                                onAddMarker(options, i);
                                break;

                            case "clothes":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_clothes));
                                onAddMarker(options, i);
                                break;

                            // Clinics reuse the hospital icon of the "hospital" case.
                            case "clinic":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hospital));
                                onAddMarker(options, i);
                                break;

                            case "cinema":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cinema));
                                onAddMarker(options, i);
                                break;

                            // Car parts shops and the "car_repair" case share this icon.
                            case "car_parts":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_car_parts));
                                onAddMarker(options, i);
                                break;

                            case "butcher":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_butcher));
                                onAddMarker(options, i);
                                break;

                            case "books":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_books));
                                onAddMarker(options, i);
                                break;

                            // Bicycle shops get their own icon, distinct from the cycling icon
                            // used by bicycle_rental, bmx and cycling.
                            case "bicycle":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bicycle));
                                onAddMarker(options, i);
                                break;

                            case "beverages":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_beverages));
                                onAddMarker(options, i);
                                break;

                            case "bar":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bar));
                                onAddMarker(options, i);
                                break;

                            case "bank":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bank));
                                onAddMarker(options, i);
                                break;

                            case "bakery":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bakery));
                                onAddMarker(options, i);
                                break;

                            // This lowercase value is separate from the uppercase operator tested
                            // on the subway path; case-sensitive matching keeps the two apart.
                            case "atm":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_atm));
                                onAddMarker(options, i);
                                break;

                            case "art":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_art));
                                onAddMarker(options, i);
                                break;

                            case "archeological_site":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_archaelogical_site));
                                onAddMarker(options, i);
                                break;

                            case "alpine_hut":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_alpinehut));
                                onAddMarker(options, i);
                                break;

                            case "university":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_university));
                                onAddMarker(options, i);
                                break;

                            case "tattoo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tattoo));
                                onAddMarker(options, i);
                                break;

                            // Pitches reuse the running icon of the "running" case.
                            case "pitch":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_running));
                                onAddMarker(options, i);
                                break;

                            case "skiing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ski));
                                onAddMarker(options, i);
                                break;

                            case "fitness_centre":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fitness_centre));
                                onAddMarker(options, i);
                                break;

                            case "kiosk":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_kiosk));
                                onAddMarker(options, i);
                                break;

                            case "yoga":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_yoga));
                                onAddMarker(options, i);
                                break;

                            case "american_football":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_american_football));
                                onAddMarker(options, i);
                                break;

                            case "aikido":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_aikido));
                                onAddMarker(options, i);
                                break;

                            case "archery":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_archery));
                                onAddMarker(options, i);
                                break;

                            case "athletics":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_athletics));
                                onAddMarker(options, i);
                                break;

                            case "australian_football":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_australian_football));
                                onAddMarker(options, i);
                                break;

                            case "badminton":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_badminton));
                                onAddMarker(options, i);
                                break;

                            case "baseball":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_baseball));
                                onAddMarker(options, i);
                                break;

                            // Beach volleyball and the "volleyball" case share this icon.
                            case "beachvolleyball":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_volleyball));
                                onAddMarker(options, i);
                                break;

                            case "billiards":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_billiard));
                                onAddMarker(options, i);
                                break;

                            // bmx, cycling and bicycle_rental all draw the cycling icon.
                            case "bmx":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cycling));
                                onAddMarker(options, i);
                                break;

                            case "bowls":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_bowls));
                                onAddMarker(options, i);
                                break;

                            case "boxing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_boxing));
                                onAddMarker(options, i);
                                break;

                            case "canoe":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_canoe));
                                onAddMarker(options, i);
                                break;

                            case "cliff_diving":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_diving));
                                onAddMarker(options, i);
                                break;

                            case "cricket":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cricket));
                                onAddMarker(options, i);
                                break;

                            case "curling":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_curling));
                                onAddMarker(options, i);
                                break;

                            case "cycling":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_cycling));
                                onAddMarker(options, i);
                                break;

                            case "darts":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_darts));
                                onAddMarker(options, i);
                                break;

                            case "dog_racing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dog_racing));
                                onAddMarker(options, i);
                                break;

                            case "equestrian":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_equestrian));
                                onAddMarker(options, i);
                                break;

                            case "fencing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_fencing));
                                onAddMarker(options, i);
                                break;

                            case "free_flying":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_human_fly));
                                onAddMarker(options, i);
                                break;

                            case "futsal":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_futsal));
                                onAddMarker(options, i);
                                break;

                            case "golf":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_golf));
                                onAddMarker(options, i);
                                break;

                            case "gymnastics":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_gymnastics));
                                onAddMarker(options, i);
                                break;

                            // Handball reuses the futsal icon.
                            case "handball":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_futsal));
                                onAddMarker(options, i);
                                break;

                            // Hapkido reuses the aikido icon.
                            case "hapkido":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_aikido));
                                onAddMarker(options, i);
                                break;

                            case "horse_racing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_horse_racing));
                                onAddMarker(options, i);
                                break;

                            case "ice_hockey":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_hockey));
                                onAddMarker(options, i);
                                break;

                            case "ice_skating":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_ice_skating));
                                onAddMarker(options, i);
                                break;

                            case "judo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_judo));
                                onAddMarker(options, i);
                                break;

                            case "karate":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_karate));
                                onAddMarker(options, i);
                                break;

                            case "motocross":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_motocross));
                                onAddMarker(options, i);
                                break;

                            case "motor":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_motor));
                                onAddMarker(options, i);
                                break;

                            case "parachuting":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_parachuting));
                                onAddMarker(options, i);
                                break;

                            case "running":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_running));
                                onAddMarker(options, i);
                                break;

                            case "sailing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sailing));
                                onAddMarker(options, i);
                                break;

                            case "shooting":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_shooting));
                                onAddMarker(options, i);
                                break;

                            case "skateboard":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_skateboard));
                                onAddMarker(options, i);
                                break;

                            case "sumo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_sumo));
                                onAddMarker(options, i);
                                break;

                            case "surfing":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_surfing));
                                onAddMarker(options, i);
                                break;

                            // Swimming and the "swimming_pool" case share this icon.
                            case "swimming":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_swimming));
                                onAddMarker(options, i);
                                break;

                            case "table_tennis":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_table_tennis));
                                onAddMarker(options, i);
                                break;

                            // Taekwondo reuses the karate icon.
                            case "taekwondo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_karate));
                                onAddMarker(options, i);
                                break;

                            case "tennis":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_tennis));
                                onAddMarker(options, i);
                                break;

                            case "volleyball":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_volleyball));
                                onAddMarker(options, i);
                                break;

                            case "water_polo":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_water_polo));
                                onAddMarker(options, i);
                                break;

                            case "water_ski":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_water_ski));
                                onAddMarker(options, i);
                                break;

                            case "wrestling":
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_wrestling));
                                onAddMarker(options, i);
                                break;
                        }
                    }

                }
                // Reached after every POI has been visited. The items built so far sit in
                // MapItemClusters, and onPostExecute with true then calls the fragment's
                // onShowElements.
                return true;
            }
            else
                return false;
        }
        catch (Exception exc) {
            // Any exception ends the walk here, and items added before it stay in MapItemClusters.
            // The lines below reset the fragment and activity state, so that the activity reports
            // no running task and the fragment reports its elements as loaded.
            exc.printStackTrace();
            // The same reset of the long-click flag and the POIs-updated flag that onPostExecute
            // performs on success.
            MapFragment.isLongClick = false;
            mapFragment.getMainControllerActivity().setPOIsUpdated(true);
            // These three settings are made only on this failure path; the success path leaves
            // them to other code.
            mapFragment.setThreadExecution(false);
            mapFragment.mapElementsLoaded = true;
            mapFragment.getMainControllerActivity().setNoTaskRunning(true);

            // False makes onPostExecute clear the map, unless the activity is notifying while
            // acquiring a path.
            return false;
        }
    }

    /**
     * Adds an item for station i once for each selected accessibility feature the station offers
     * on the given line. The four checks are independent, so one station can add up to four items
     * that share index i and the same options object. For example, with the lift and escalator
     * toggles on and line "M1", a POI on M1 with lift_outwards and escalator_to_south_direction
     * both true adds two items.
     */
    private void onCheckAccessibility(int i, MarkerOptions options, String line) {

        // Lift: the toggle is on, the POI's line equals the given line exactly, and at least one
        // of the three lift direction flags is set.
        if (VisualizationParamsModel.getInstance().isLift() && POIsArray.getInstance().getPoIs().get(i).getLine().equals(line) &&
                (POIsArray.getInstance().getPoIs().get(i).isLift_outwards() || POIsArray.getInstance().getPoIs().get(i).isLift_to_north_direction() ||
                        POIsArray.getInstance().getPoIs().get(i).isLift_to_south_direction())) {
            options.icon(onGetATMIcon(line));
            onAddMarker(options, i);
        }

        // Stairlift: the same three-part test, using the stairlift flags.
        if (VisualizationParamsModel.getInstance().isStairLift() && POIsArray.getInstance().getPoIs().get(i).getLine().equals(line) &&
                (POIsArray.getInstance().getPoIs().get(i).isStairlift_outwards()||POIsArray.getInstance().getPoIs().get(i).isStairlift_to_north_direction() ||
                        POIsArray.getInstance().getPoIs().get(i).isStairlift_to_south_direction())) {
            options.icon(onGetATMIcon(line));
            onAddMarker(options, i);
        }

        // Escalator: the same test, using the escalator flags.
        if (VisualizationParamsModel.getInstance().isEscalator() && POIsArray.getInstance().getPoIs().get(i).getLine().equals(line) &&
                (POIsArray.getInstance().getPoIs().get(i).isEscalator_outwards() || POIsArray.getInstance().getPoIs().get(i).isEscalator_to_north_direction() ||
                        POIsArray.getInstance().getPoIs().get(i).isEscalator_to_south_direction())) {
            options.icon(onGetATMIcon(line));
            onAddMarker(options, i);
        }

        // Toilet: a single flag is checked here instead of three directional ones.
        if (VisualizationParamsModel.getInstance().isToilet() && POIsArray.getInstance().getPoIs().get(i).getLine().equals(line) &&
                POIsArray.getInstance().getPoIs().get(i).isAccessible_toilet()) {
            options.icon(onGetATMIcon(line));
            onAddMarker(options, i);
        }
    }

    /**
     * Maps a line string to its drawable resource, using an exact, case-sensitive match on the
     * string.
     */
    private BitmapDescriptor onGetATMIcon(String line) {

        BitmapDescriptor bitmapDescriptor;

        switch (line) {

            case "M1":
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.poi_subway_m1);
                break;

            case "M2":
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.poi_subway_m2);
                break;

            case "M3":
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.poi_subway_m3);
                break;

            case "M5":
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.poi_subway_m5);
                break;

            // Any other string, including a lowercase form of a known line, gets the plain subway
            // icon.
            default:
                bitmapDescriptor  = BitmapDescriptorFactory.fromResource(R.drawable.poi_subway);
                break;
        }

        return bitmapDescriptor;
    }


    /**
     * Finishes the options whose icon the caller has already set, wraps them in a MapItem tagged
     * with the POI index, and stores the item in MapItemClusters. It then installs the cluster
     * click listener.
     */
    private void onAddMarker(MarkerOptions options, int i) {
        // The position is set here, after the icon, so callers only have to choose the icon. It is
        // read fresh from POI i on every call.
        options.position(new LatLng(POIsArray.getInstance().getPoIs().get(i).getLatitude(), POIsArray.getInstance().getPoIs().get(i).getLongitude()));
        MapItem mapItem = new MapItem(options);
        // The stored index is the only link back to the POI. The click listener uses it to fetch
        // the POI from POIsArray, so it is valid only while that list is unchanged.
        mapItem.setCurrentItem(i);
        MapItemClusters.getInstance().addMapItems(mapItem);

        // The listener is set again on every call, and each call replaces the previous listener.
        // All of them are identical, so the last one set handles clicks on every item.
        mapFragment.getClusterManager().setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapItem>() {
            @Override
            public boolean onClusterItemClick(MapItem mapItem) {
                // Notification-driven searches open the review screen instead of loading details.
                // The test calls equals on values held in SearchingElements and
                // MainControllerActivity.
                if (SearchingElements.getInstance().getSearchType().equals("notification") || MainControllerActivity.aroundNotificationType.equals("notifyTransportAndParking")) {
                    Intent intentLeaveReview = new Intent(mapFragment.getMainControllerActivity(), POIsLeaveReviewActivity.class);
                    // Passes the type "insert" and the POI itself under "leaveReview". The cast
                    // requires the POI object to be Serializable at run time; otherwise it throws
                    // ClassCastException.
                    intentLeaveReview.putExtra("type", "insert");
                    intentLeaveReview.putExtra("leaveReview", (Serializable)POIsArray.getInstance().getPoIs().get(mapItem.getCurrentItem()));
                    mapFragment.getMainControllerActivity().startActivity(intentLeaveReview);
                    // Applies the slide animation to the activity transition just started, so this
                    // call has to come after startActivity.
                    mapFragment.getMainControllerActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Otherwise the fragment marks a POI as selected and records the clicked item.
                    // Details are then loaded for that item's index.
                    mapFragment.setPOIsSelected(true);
                    MapItemClusters.getInstance().setCurrentMapItem(mapItem);
                    ParsePOIsDetailsTask parsePOIsDetails = new ParsePOIsDetailsTask(mapFragment, mapItem.getCurrentItem());
                    // THREAD_POOL_EXECUTOR lets the details task run alongside other AsyncTasks,
                    // instead of waiting behind them on the default serial executor.
                    parsePOIsDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
                // Returning false leaves the click unconsumed, so the map's default marker-click
                // handling still runs afterwards.
                return false;
            }
        });

    }

    /**
     * Runs on the main thread. A non-null progress array recenters the camera during a path
     * search. A null array instead hides the progress layout, may reset the map, and removes the
     * city polygon.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);

        if (progress != null) {
            // The camera only moves during a path search: to the device's current location when
            // nearby is set, otherwise to the point held by SearchingElements.
            if (mapFragment.isSearchPath()) {
                if (mapFragment.isNearBy())
                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(mapFragment.getCurrentLocation()));
                else
                    mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLng(SearchingElements.getInstance().geoPoint()));
            }
        }
        else {
            // The progress layout is hidden whether or not the map is cleared below.
            mapFragment.setMainProgressLayoutGone();
            // While the activity is notifying during path acquisition, the map keeps its contents
            // and is not re-enabled here.
            if (!mapFragment.getMainControllerActivity().isNotifyWhileAcquiringPath()) {
                // Clears everything drawn on the map before the fragment re-enables it on the next
                // line.
                mapFragment.getMap().clear();
                mapFragment.onEnableMap();
            }
            // Removes the polygon held by CityPolygon from the map. This runs even when the map
            // was not cleared above.
            CityPolygon.getInstance().getPolygon().remove();
        }
    }


    /**
     * Runs on the main thread with doInBackground's result, including the false returned from the
     * catch block.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);

        // On success, the long-click flag is reset and the activity records that the POIs were
        // updated. The fragment is then asked to show its elements.
        if (result) {
            MapFragment.isLongClick = false;
            mapFragment.getMainControllerActivity().setPOIsUpdated(true);
            mapFragment.onShowElements();
        }
        else if (!mapFragment.getMainControllerActivity().isNotifyWhileAcquiringPath()) {
            // On failure the map is cleared unless the activity is notifying while acquiring a
            // path, the same condition that onProgressUpdate uses.
            mapFragment.getMap().clear();
        }

        // Runs whatever the result: an obstacles search always hides the progress layout and
        // re-enables the map, so that search type gets its map back even after a failure.
        if (SearchingElements.getInstance().getSearchType().equals("obstacles")) {
            mapFragment.setMainProgressLayoutGone();
            mapFragment.onEnableMap();
        }
    }

    /**
     * Returns the fragment given to the constructor; the field is not reassigned anywhere in this
     * class.
     */
    public MapFragment getMapFragment() {
        return mapFragment;
    }

}
