/*
 * Turns search hits into list rows and fetches those hits from the network when the list is
 * filtered. A Filter from getFilter runs the search through BoundaryService on the Filter's worker
 * thread, passing the query text and the device language, after first asking NetworkState whether
 * a connection exists. publishResults then runs on the main thread, replaces the shared results
 * field and tells the list to redraw or invalidate. getCount, getItem and getView all read that
 * one field, and getView turns each hit's type string into an icon and a localized label through a
 * single large switch. When a search fails, the adapter clears its rows and reports it to the
 * owning SearchActivity through noFoundAddress.
 */
package com.welletor.mep.extra;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.R;
import com.welletor.mep.SearchActivity;
import com.welletor.mep.model.SearchModel;
import com.welletor.mep.service.BoundaryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each search replaces the whole result list rather than adding to it. A row index therefore
 * always points into whichever list the most recent search published.
 */
public class SearchResultListAdapter extends BaseAdapter implements Filterable {

    /**
     * Owning screen, used in several roles: as the Context for inflating rows and reading string
     * resources, as the target of noFoundAddress, as the source of runOnUiThread, and as the
     * parent layout for the Snackbar. It also serves as the Context passed to NetworkState.
     */
    private SearchActivity activity;
    /**
     * Raw list that publishResults points at the same object as results whenever a search returns
     * at least one item. On an empty or failed search it keeps its earlier value.
     */
    private List resultList = new ArrayList();
    /**
     * The rows currently shown. It starts as an empty list, so getCount is 0 before the first
     * search. Only publishResults and the IOException runnable replace it, and both run on the
     * main thread.
     */
    private ArrayList<SearchModel> results = new ArrayList<>();

    /**
     * Nothing is fetched here. The list stays empty until a caller runs the Filter from getFilter.
     */
    public SearchResultListAdapter(SearchActivity view) {
        this.activity = view;
    }

    @Override
    public int getCount() {
        // The null check covers publishResults storing a null values object. In that case the
        // adapter reports zero rows, so the list asks getView for nothing.
        return results != null? results.size() : 0;
    }

    @Override
    public SearchModel getItem(int position) {
        // Both a null list and an empty list give null, so callers that probe position 0 before
        // any search get null instead of an exception. For a non-empty list, a position at or past
        // the size still throws IndexOutOfBoundsException from ArrayList.get.
        if(results == null || results.size() == 0)
            return null;
        return results.get( position );
    }

    @Override
    public long getItemId(int position) {
        return results.size();
    }

    /**
     * Builds or recycles one row, then fills it from the hit at position. Icon and label come from
     * the hit's type, and the main text comes from its name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Starts from the recycled view. When no recycled view exists, v is replaced below
            // with a freshly inflated row.
            View v = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                // The parent is passed so the row's layout parameters resolve against the list.
                // attachToRoot is false because the adapter view adds the returned row itself.
                v = LayoutInflater.from( activity ).inflate( R.layout.search_result_list_item, parent, false );
                holder.icon = v.findViewById( R.id.id_icon );
                holder.mainName = v.findViewById( R.id.id_main_text );
                holder.type = v.findViewById( R.id.id_secondary_text );
                // The holder is stored in the tag so that a later call receiving this view as
                // convertView skips the findViewById lookups.
                v.setTag( holder );
            } else {
                // Only views inflated by the branch above reach this point, so the tag is always a
                // ViewHolder here.
                holder = (ViewHolder) convertView.getTag();
            }

            // A null list leaves the row as it was inflated or recycled and returns it unchanged.
            if (results != null) {
                // Guards the case where a row is asked for while the list is empty. The activity
                // is told nothing was found, and the row is returned without being filled.
                if(results.size() == 0){
                    activity.noFoundAddress();
                    return v;
                }

                // A switch on a null String throws NullPointerException, so a hit with no type
                // skips the switch. The name is also left unset, so a recycled row keeps the icon,
                // label and name it showed before.
                if (getItem( position ).getType() != null) {
                    // The match is exact and case-sensitive, because a String switch compares with
                    // equals. For example, "bus_stop" selects poi_bus_stop and the bus_stop_poi
                    // label, while "Bus_Stop" falls to the default branch. Every branch sets both
                    // the icon and the label, so a recycled row never keeps the previous hit's
                    // icon or type text.
                    switch(getItem( position ).getType()){
                        // The first three cases share the city icon. "city" and "administrative"
                        // also share the city_poi label, while "hamlet" has its own label.
                        case "city":
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.city_poi ) );
                            break;
                        case "administrative":
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.city_poi ) );
                            break;
                        case "hamlet":
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.hamlet ) );
                            break;
                        // The transit types that follow each have a distinct icon and label. The
                        // label resources use the _poi suffix for tram and bus stops.
                        case "tram_stop":
                            holder.icon.setImageResource( R.drawable.poi_tram );
                            holder.type.setText( activity.getString( R.string.tram_stop_poi ) );
                            break;
                        case "bus_stop":
                            holder.icon.setImageResource( R.drawable.poi_bus_stop );
                            holder.type.setText( activity.getString( R.string.bus_stop_poi ) );
                            break;
                        case "subway":
                            holder.icon.setImageResource( R.drawable.poi_subway );
                            holder.type.setText( activity.getString( R.string.submit ) );
                            break;
                        // The rental and parking cases pick different icons. "bicycle_rental"
                        // shares poi_bicycle with the shop type "bicycle" further down.
                        case "car_rental":
                            holder.icon.setImageResource( R.drawable.poi_car_rental );
                            holder.type.setText( activity.getString( R.string.car_rental ) );
                            break;
                        case "bicycle_rental":
                            holder.icon.setImageResource( R.drawable.poi_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle_rental ) );
                            break;
                        case "bicycle_parking":
                            holder.icon.setImageResource( R.drawable.poi_parking_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle_parking ) );
                            break;
                        case "parking":
                            holder.icon.setImageResource( R.drawable.poi_parking );
                            holder.type.setText( activity.getString( R.string.parking ) );
                            break;
                        case "place_of_worship":
                            holder.icon.setImageResource( R.drawable.poi_christian );
                            holder.type.setText( activity.getString( R.string.place_of_worship ) );
                            break;
                        // "museum" and "townhall" share poi_museum but show different labels.
                        case "museum":
                            holder.icon.setImageResource( R.drawable.poi_museum );
                            holder.type.setText( activity.getString( R.string.museum ) );
                            break;
                        case "townhall":
                            holder.icon.setImageResource( R.drawable.poi_museum );
                            holder.type.setText( activity.getString( R.string.townhall ) );
                            break;
                        case "hotel":
                            holder.icon.setImageResource( R.drawable.poi_hotel );
                            holder.type.setText( activity.getString( R.string.hotel ) );
                            break;
                        case "hostel":
                            holder.icon.setImageResource( R.drawable.poi_hostel );
                            holder.type.setText( activity.getString( R.string.hostel ) );
                            break;
                        // Transport and travel facilities follow, each mapped one to one to its
                        // own icon and label, down to the train stations.
                        case "heliport":
                            holder.icon.setImageResource( R.drawable.poi_helipad );
                            holder.type.setText( activity.getString( R.string.heliport ) );
                            break;
                        case "fuel":
                            holder.icon.setImageResource( R.drawable.poi_fuel );
                            holder.type.setText( activity.getString( R.string.fuel ) );
                            break;
                        case "elevator":
                            holder.icon.setImageResource( R.drawable.poi_elevator );
                            holder.type.setText( activity.getString( R.string.elevator ) );
                            break;
                        case "caravan_site":
                            holder.icon.setImageResource( R.drawable.poi_caravan );
                            holder.type.setText( activity.getString( R.string.caravan_site ) );
                            break;
                        case "camp_site":
                            holder.icon.setImageResource( R.drawable.poi_camping );
                            holder.type.setText( activity.getString( R.string.camp_site ) );
                            break;
                        case "aerodrome":
                            holder.icon.setImageResource( R.drawable.poi_aerodrome );
                            holder.type.setText( activity.getString( R.string.aerodrome ) );
                            break;
                        // "train_station" and "station" both use poi_train and differ only in
                        // their label.
                        case "train_station":
                            holder.icon.setImageResource( R.drawable.poi_train );
                            holder.type.setText( activity.getString( R.string.train_station ) );
                            break;
                        case "station":
                            holder.icon.setImageResource( R.drawable.poi_train );
                            holder.type.setText( activity.getString( R.string.station ) );
                            break;
                        case "veterinary":
                            holder.icon.setImageResource( R.drawable.poi_veterinary );
                            holder.type.setText( activity.getString( R.string.veterinary ) );
                            break;
                        case "travel_agency":
                            holder.icon.setImageResource( R.drawable.poi_travel_agency );
                            holder.type.setText( activity.getString( R.string.travel_agency ) );
                            break;
                        // Amenity and shop types follow in roughly descending alphabetical order.
                        // They are not sorted strictly, so a new case cannot be found by position
                        // alone; search for its string instead.
                        case "toilets":
                            holder.icon.setImageResource( R.drawable.poi_toilets );
                            holder.type.setText( activity.getString( R.string.toilets ) );
                            break;
                        case "tobacco":
                            holder.icon.setImageResource( R.drawable.poi_tobacco );
                            holder.type.setText( activity.getString( R.string.tobacco ) );
                            break;
                        case "theatre":
                            holder.icon.setImageResource( R.drawable.poi_theatre );
                            holder.type.setText( activity.getString( R.string.theatre ) );
                            break;
                        case "telephone":
                            holder.icon.setImageResource( R.drawable.poi_telephone );
                            holder.type.setText( activity.getString( R.string.telephone ) );
                            break;
                        case "tea":
                            holder.icon.setImageResource( R.drawable.poi_tea );
                            holder.type.setText( activity.getString( R.string.tea ) );
                            break;
                        // "swimming_pool" shares poi_swimming with the sport type "swimming"
                        // further down, and each has its own label.
                        case "swimming_pool":
                            holder.icon.setImageResource( R.drawable.poi_swimming );
                            holder.type.setText( activity.getString( R.string.swimming_pool ) );
                            break;
                        case "supermarket":
                            holder.icon.setImageResource( R.drawable.poi_supermarket );
                            holder.type.setText( activity.getString( R.string.supermarket ) );
                            break;
                        // "stationery" and "copy_shop" both use poi_copyshop and keep separate
                        // labels.
                        case "stationery":
                            holder.icon.setImageResource( R.drawable.poi_copyshop );
                            holder.type.setText( activity.getString( R.string.stationery ) );
                            break;
                        // "stadium" and "soccer" share poi_stadium. "basketball" uses the generic
                        // poi_sport icon because it has no dedicated one.
                        case "stadium":
                            holder.icon.setImageResource( R.drawable.poi_stadium );
                            holder.type.setText( activity.getString( R.string.stadium ) );
                            break;
                        case "soccer":
                            holder.icon.setImageResource( R.drawable.poi_stadium );
                            holder.type.setText( activity.getString( R.string.soccer ) );
                            break;
                        case "basketball":
                            holder.icon.setImageResource( R.drawable.poi_sport );
                            holder.type.setText( activity.getString( R.string.basketball ) );
                            break;
                        case "motorcycle":
                            holder.icon.setImageResource( R.drawable.poi_motorcycle );
                            holder.type.setText( activity.getString( R.string.motorcycle ) );
                            break;
                        case "shoes":
                            holder.icon.setImageResource( R.drawable.poi_shoes );
                            holder.type.setText( activity.getString( R.string.shoes ) );
                            break;
                        case "seafood":
                            holder.icon.setImageResource( R.drawable.poi_seafood );
                            holder.type.setText( activity.getString( R.string.seafood ) );
                            break;
                        case "restaurant":
                            holder.icon.setImageResource( R.drawable.poi_restaurant );
                            holder.type.setText( activity.getString( R.string.restaurant ) );
                            break;
                        case "car_repair":
                            holder.icon.setImageResource( R.drawable.poi_repair_car );
                            holder.type.setText( activity.getString( R.string.car_repair ) );
                            break;
                        // "pub" and "nightclub" both use poi_biergarten with separate labels.
                        case "pub":
                            holder.icon.setImageResource( R.drawable.poi_biergarten );
                            holder.type.setText( activity.getString( R.string.pub ) );
                            break;
                        case "perfumery":
                            holder.icon.setImageResource( R.drawable.poi_perfumery );
                            holder.type.setText( activity.getString( R.string.perfumery ) );
                            break;
                        case "prison":
                            holder.icon.setImageResource( R.drawable.poi_prison );
                            holder.type.setText( activity.getString( R.string.prison ) );
                            break;
                        case "post_office":
                            holder.icon.setImageResource( R.drawable.poi_post_office );
                            holder.type.setText( activity.getString( R.string.post_office ) );
                            break;
                        case "post_box":
                            holder.icon.setImageResource( R.drawable.poi_postbox );
                            holder.type.setText( activity.getString( R.string.post_box ) );
                            break;
                        case "police":
                            holder.icon.setImageResource( R.drawable.poi_police );
                            holder.type.setText( activity.getString( R.string.police ) );
                            break;
                        case "playground":
                            holder.icon.setImageResource( R.drawable.poi_playground );
                            holder.type.setText( activity.getString( R.string.playground ) );
                            break;
                        case "photo":
                            holder.icon.setImageResource( R.drawable.poi_photo );
                            holder.type.setText( activity.getString( R.string.photo ) );
                            break;
                        case "pharmacy":
                            holder.icon.setImageResource( R.drawable.poi_pharmacy );
                            holder.type.setText( activity.getString( R.string.pharmacy ) );
                            break;
                        case "pet":
                            holder.icon.setImageResource( R.drawable.poi_pet );
                            holder.type.setText( activity.getString( R.string.pet ) );
                            break;
                        case "outdoor":
                            holder.icon.setImageResource( R.drawable.poi_outdoor );
                            holder.type.setText( activity.getString( R.string.outdoor ) );
                            break;
                        case "optician":
                            holder.icon.setImageResource( R.drawable.poi_optician );
                            holder.type.setText( activity.getString( R.string.optician ) );
                            break;
                        case "nightclub":
                            holder.icon.setImageResource( R.drawable.poi_biergarten );
                            holder.type.setText( activity.getString( R.string.nightclub ) );
                            break;
                        case "newsagent":
                            holder.icon.setImageResource( R.drawable.poi_newsagent );
                            holder.type.setText( activity.getString( R.string.newsagent ) );
                            break;
                        case "musical_instrument":
                            holder.icon.setImageResource( R.drawable.poi_musical_instruments );
                            holder.type.setText( activity.getString( R.string.musical_instrument ) );
                            break;
                        case "monument":
                            holder.icon.setImageResource( R.drawable.poi_monument );
                            holder.type.setText( activity.getString( R.string.monument ) );
                            break;
                        case "mobile_phone":
                            holder.icon.setImageResource( R.drawable.poi_mobile_phone );
                            holder.type.setText( activity.getString( R.string.mobile_phone ) );
                            break;
                        case "library":
                            holder.icon.setImageResource( R.drawable.poi_library );
                            holder.type.setText( activity.getString( R.string.library ) );
                            break;
                        case "laundry":
                            holder.icon.setImageResource( R.drawable.poi_laundry );
                            holder.type.setText( activity.getString( R.string.laundry ) );
                            break;
                        case "jewellery":
                            holder.icon.setImageResource( R.drawable.poi_jewellery );
                            holder.type.setText( activity.getString( R.string.jewellery ) );
                            break;
                        case "ice_cream":
                            holder.icon.setImageResource( R.drawable.poi_ice_cream );
                            holder.type.setText( activity.getString( R.string.ice_cream ) );
                            break;
                        // "hospital" and "doctors" share poi_hospital, so the two types differ in
                        // the row only by their label.
                        case "hospital":
                            holder.icon.setImageResource( R.drawable.poi_hospital );
                            holder.type.setText( activity.getString( R.string.hospital ) );
                            break;
                        case "hifi":
                            holder.icon.setImageResource( R.drawable.poi_hifi );
                            holder.type.setText( activity.getString( R.string.hifi ) );
                            break;
                        case "hairdresser":
                            holder.icon.setImageResource( R.drawable.poi_hair );
                            holder.type.setText( activity.getString( R.string.hairdresser ) );
                            break;
                        case "greengrocer":
                            holder.icon.setImageResource( R.drawable.poi_greengrocer );
                            holder.type.setText( activity.getString( R.string.greengrocer ) );
                            break;
                        case "gift":
                            holder.icon.setImageResource( R.drawable.poi_gift );
                            holder.type.setText( activity.getString( R.string.gift ) );
                            break;
                        case "garden_centre":
                            holder.icon.setImageResource( R.drawable.poi_garden_centre );
                            holder.type.setText( activity.getString( R.string.garden_centre ) );
                            break;
                        case "furniture":
                            holder.icon.setImageResource( R.drawable.poi_furniture );
                            holder.type.setText( activity.getString( R.string.furniture ) );
                            break;
                        case "florist":
                            holder.icon.setImageResource( R.drawable.poi_florist );
                            holder.type.setText( activity.getString( R.string.florist ) );
                            break;
                        case "fire_station":
                            holder.icon.setImageResource( R.drawable.poi_fire_station );
                            holder.type.setText( activity.getString( R.string.fire_station ) );
                            break;
                        case "fast_food":
                            holder.icon.setImageResource( R.drawable.poi_fast_food );
                            holder.type.setText( activity.getString( R.string.fast_food ) );
                            break;
                        case "embassy":
                            holder.icon.setImageResource( R.drawable.poi_embassy );
                            holder.type.setText( activity.getString( R.string.embassy ) );
                            break;
                        case "electronics":
                            holder.icon.setImageResource( R.drawable.poi_electronics );
                            holder.type.setText( activity.getString( R.string.electronics ) );
                            break;
                        case "doityourself":
                            holder.icon.setImageResource( R.drawable.poi_doityourself );
                            holder.type.setText( activity.getString( R.string.doityourself ) );
                            break;
                        case "doctors":
                            holder.icon.setImageResource( R.drawable.poi_hospital );
                            holder.type.setText( activity.getString( R.string.doctors ) );
                            break;
                        case "dentist":
                            holder.icon.setImageResource( R.drawable.poi_dentist );
                            holder.type.setText( activity.getString( R.string.dentist ) );
                            break;
                        case "deli":
                            holder.icon.setImageResource( R.drawable.poi_deli );
                            holder.type.setText( activity.getString( R.string.deli ) );
                            break;
                        case "courthouse":
                            holder.icon.setImageResource( R.drawable.poi_courthouse );
                            holder.type.setText( activity.getString( R.string.courthouse ) );
                            break;
                        case "copy_shop":
                            holder.icon.setImageResource( R.drawable.poi_copyshop );
                            holder.type.setText( activity.getString( R.string.copy_shop ) );
                            break;
                        case "convenience":
                            holder.icon.setImageResource( R.drawable.poi_convenience );
                            holder.type.setText( activity.getString( R.string.convenience ) );
                            break;
                        case "confectionery":
                            holder.icon.setImageResource( R.drawable.poi_confectionery );
                            holder.type.setText( activity.getString( R.string.confectionery ) );
                            break;
                        case "computer":
                            holder.icon.setImageResource( R.drawable.poi_computer );
                            holder.type.setText( activity.getString( R.string.computer ) );
                            break;
                        case "community_centre":
                            holder.icon.setImageResource( R.drawable.poi_community_centre );
                            holder.type.setText( activity.getString( R.string.community_centre ) );
                            break;
                        case "cafe":
                            holder.icon.setImageResource( R.drawable.poi_cafe );
                            holder.type.setText( activity.getString( R.string.cafe ) );
                            break;
                        case "clothes":
                            holder.icon.setImageResource( R.drawable.poi_clothes );
                            holder.type.setText( activity.getString( R.string.clothes ) );
                            break;
                        case "clinic":
                            holder.icon.setImageResource( R.drawable.poi_pet );
                            holder.type.setText( activity.getString( R.string.clinic ) );
                            break;
                        case "cinema":
                            holder.icon.setImageResource( R.drawable.poi_cinema );
                            holder.type.setText( activity.getString( R.string.cinema ) );
                            break;
                        case "car_parts":
                            holder.icon.setImageResource( R.drawable.poi_car_parts );
                            holder.type.setText( activity.getString( R.string.car_parts ) );
                            break;
                        case "butcher":
                            holder.icon.setImageResource( R.drawable.poi_butcher );
                            holder.type.setText( activity.getString( R.string.butcher ) );
                            break;
                        case "books":
                            holder.icon.setImageResource( R.drawable.poi_books );
                            holder.type.setText( activity.getString( R.string.books ) );
                            break;
                        // "bicycle" reuses the poi_bicycle icon from "bicycle_rental" and has its
                        // own label.
                        case "bicycle":
                            holder.icon.setImageResource( R.drawable.poi_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle ) );
                            break;
                        case "beverages":
                            holder.icon.setImageResource( R.drawable.poi_beverages );
                            holder.type.setText( activity.getString( R.string.beverages ) );
                            break;
                        case "bar":
                            holder.icon.setImageResource( R.drawable.poi_bar );
                            holder.type.setText( activity.getString( R.string.bar ) );
                            break;
                        case "bank":
                            holder.icon.setImageResource( R.drawable.poi_bank );
                            holder.type.setText( activity.getString( R.string.bank ) );
                            break;
                        case "bakery":
                            holder.icon.setImageResource( R.drawable.poi_bakery );
                            holder.type.setText( activity.getString( R.string.bakery ) );
                            break;
                        case "atm":
                            holder.icon.setImageResource( R.drawable.poi_atm );
                            holder.type.setText( activity.getString( R.string.atm ) );
                            break;
                        case "archeological_site":
                            holder.icon.setImageResource( R.drawable.poi_archaelogical_site );
                            holder.type.setText( activity.getString( R.string.archeological_site ) );
                            break;
                        case "alpine_hut":
                            holder.icon.setImageResource( R.drawable.poi_alpinehut );
                            holder.type.setText( activity.getString( R.string.alpine_hut ) );
                            break;
                        // The remaining amenity types before the sports block each map to a
                        // dedicated icon and label.
                        case "information":
                            holder.icon.setImageResource( R.drawable.poi_information );
                            holder.type.setText( activity.getString( R.string.information ) );
                            break;
                        case "university":
                            holder.icon.setImageResource( R.drawable.poi_university );
                            holder.type.setText( activity.getString( R.string.university ) );
                            break;
                        case "tattoo":
                            holder.icon.setImageResource( R.drawable.poi_tattoo );
                            holder.type.setText( activity.getString( R.string.tattoo ) );
                            break;
                        // "pitch" shares poi_running with the sport type "running".
                        case "pitch":
                            holder.icon.setImageResource( R.drawable.poi_running );
                            holder.type.setText( activity.getString( R.string.pitch ) );
                            break;
                        case "skiing":
                            holder.icon.setImageResource( R.drawable.poi_ski );
                            holder.type.setText( activity.getString( R.string.skiing ) );
                            break;
                        case "fitness_centre":
                            holder.icon.setImageResource( R.drawable.poi_fitness_centre );
                            holder.type.setText( activity.getString( R.string.fitness_centre ) );
                            break;
                        case "kiosk":
                            holder.icon.setImageResource( R.drawable.poi_kiosk );
                            holder.type.setText( activity.getString( R.string.kiosk ) );
                            break;
                        case "yoga":
                            holder.icon.setImageResource( R.drawable.poi_yoga );
                            holder.type.setText( activity.getString( R.string.yoga ) );
                            break;
                        // From here on, most cases are sport types. Several of them share an icon,
                        // a label or both with a related sport.
                        case "american_football":
                            holder.icon.setImageResource( R.drawable.poi_american_football );
                            holder.type.setText( activity.getString( R.string.american_football ) );
                            break;
                        case "aikido":
                            holder.icon.setImageResource( R.drawable.poi_aikido );
                            holder.type.setText( activity.getString( R.string.aikido ) );
                            break;
                        case "archery":
                            holder.icon.setImageResource( R.drawable.poi_archery );
                            holder.type.setText( activity.getString( R.string.archery ) );
                            break;
                        case "athletics":
                            holder.icon.setImageResource( R.drawable.poi_athletics );
                            holder.type.setText( activity.getString( R.string.athletics ) );
                            break;
                        case "australian_football":
                            holder.icon.setImageResource( R.drawable.poi_australian_football );
                            holder.type.setText( activity.getString( R.string.australian_football ) );
                            break;
                        case "badminton":
                            holder.icon.setImageResource( R.drawable.poi_badminton );
                            holder.type.setText( activity.getString( R.string.badminton ) );
                            break;
                        case "baseball":
                            holder.icon.setImageResource( R.drawable.poi_baseball );
                            holder.type.setText( activity.getString( R.string.baseball ) );
                            break;
                        // "beachvolleyball" and "volleyball" share poi_volleyball with separate
                        // labels.
                        case "beachvolleyball":
                            holder.icon.setImageResource( R.drawable.poi_volleyball );
                            holder.type.setText( activity.getString( R.string.beachvolleyball ) );
                            break;
                        case "billiards":
                            holder.icon.setImageResource( R.drawable.poi_billiard );
                            holder.type.setText( activity.getString( R.string.billiards ) );
                            break;
                        // "bmx" is shown exactly like "cycling", with the same icon and the same
                        // cycling label.
                        case "bmx":
                            holder.icon.setImageResource( R.drawable.poi_cycling );
                            holder.type.setText( activity.getString( R.string.cycling ) );
                            break;
                        case "bowls":
                            holder.icon.setImageResource( R.drawable.poi_bowls );
                            holder.type.setText( activity.getString( R.string.bowls ) );
                            break;
                        case "boxing":
                            holder.icon.setImageResource( R.drawable.poi_boxing );
                            holder.type.setText( activity.getString( R.string.boxing ) );
                            break;
                        case "canoe":
                            holder.icon.setImageResource( R.drawable.poi_canoe );
                            holder.type.setText( activity.getString( R.string.canoe ) );
                            break;
                        // "cliff_diving" uses the generic poi_diving icon with its own label.
                        case "cliff_diving":
                            holder.icon.setImageResource( R.drawable.poi_diving );
                            holder.type.setText( activity.getString( R.string.cliff_diving ) );
                            break;
                        case "cricket":
                            holder.icon.setImageResource( R.drawable.poi_cricket );
                            holder.type.setText( activity.getString( R.string.cricket ) );
                            break;
                        case "curling":
                            holder.icon.setImageResource( R.drawable.poi_curling );
                            holder.type.setText( activity.getString( R.string.curling ) );
                            break;
                        case "cycling":
                            holder.icon.setImageResource( R.drawable.poi_cycling );
                            holder.type.setText( activity.getString( R.string.cycling ) );
                            break;
                        case "darts":
                            holder.icon.setImageResource( R.drawable.poi_darts );
                            holder.type.setText( activity.getString( R.string.darts ) );
                            break;
                        case "dog_racing":
                            holder.icon.setImageResource( R.drawable.poi_dog_racing );
                            holder.type.setText( activity.getString( R.string.dog_racing ) );
                            break;
                        case "equestrian":
                            holder.icon.setImageResource( R.drawable.poi_equestrian );
                            holder.type.setText( activity.getString( R.string.equestrian ) );
                            break;
                        case "fencing":
                            holder.icon.setImageResource( R.drawable.poi_fencing );
                            holder.type.setText( activity.getString( R.string.fencing ) );
                            break;
                        // "free_flying" uses poi_human_fly with its own label.
                        case "free_flying":
                            holder.icon.setImageResource( R.drawable.poi_human_fly );
                            holder.type.setText( activity.getString( R.string.free_flying ) );
                            break;
                        case "futsal":
                            holder.icon.setImageResource( R.drawable.poi_futsal );
                            holder.type.setText( activity.getString( R.string.futsal ) );
                            break;
                        case "golf":
                            holder.icon.setImageResource( R.drawable.poi_golf );
                            holder.type.setText( activity.getString( R.string.golf ) );
                            break;
                        case "gymnastics":
                            holder.icon.setImageResource( R.drawable.poi_gymnastics );
                            holder.type.setText( activity.getString( R.string.gymnastics ) );
                            break;
                        // "handball" is displayed with the futsal icon and the futsal label, so it
                        // looks the same as a "futsal" row.
                        case "handball":
                            holder.icon.setImageResource( R.drawable.poi_futsal );
                            holder.type.setText( activity.getString( R.string.futsal ) );
                            break;
                        // "hapkido" is displayed with the aikido icon and label, the same as an
                        // "aikido" row.
                        case "hapkido":
                            holder.icon.setImageResource( R.drawable.poi_aikido );
                            holder.type.setText( activity.getString( R.string.aikido ) );
                            break;
                        case "horse_racing":
                            holder.icon.setImageResource( R.drawable.poi_horse_racing );
                            holder.type.setText( activity.getString( R.string.horse_racing ) );
                            break;
                        case "ice_hockey":
                            holder.icon.setImageResource( R.drawable.poi_hockey );
                            holder.type.setText( activity.getString( R.string.ice_hockey ) );
                            break;
                        case "ice_skating":
                            holder.icon.setImageResource( R.drawable.poi_ice_skating );
                            holder.type.setText( activity.getString( R.string.ice_skating ) );
                            break;
                        case "judo":
                            holder.icon.setImageResource( R.drawable.poi_judo );
                            holder.type.setText( activity.getString( R.string.judo ) );
                            break;
                        case "karate":
                            holder.icon.setImageResource( R.drawable.poi_karate );
                            holder.type.setText( activity.getString( R.string.karate ) );
                            break;
                        case "motocross":
                            holder.icon.setImageResource( R.drawable.poi_motocross );
                            holder.type.setText( activity.getString( R.string.pitch ) );
                            break;
                        case "motor":
                            holder.icon.setImageResource( R.drawable.poi_motor );
                            holder.type.setText( activity.getString( R.string.motocross ) );
                            break;
                        case "parachuting":
                            holder.icon.setImageResource( R.drawable.poi_parachuting );
                            holder.type.setText( activity.getString( R.string.parachuting ) );
                            break;
                        case "running":
                            holder.icon.setImageResource( R.drawable.poi_running );
                            holder.type.setText( activity.getString( R.string.running ) );
                            break;
                        case "sailing":
                            holder.icon.setImageResource( R.drawable.poi_sailing );
                            holder.type.setText( activity.getString( R.string.sailing ) );
                            break;
                        case "shooting":
                            holder.icon.setImageResource( R.drawable.poi_shooting );
                            holder.type.setText( activity.getString( R.string.shooting ) );
                            break;
                        case "skateboard":
                            holder.icon.setImageResource( R.drawable.poi_skateboard );
                            holder.type.setText( activity.getString( R.string.skateboard ) );
                            break;
                        case "sumo":
                            holder.icon.setImageResource( R.drawable.poi_sumo );
                            holder.type.setText( activity.getString( R.string.sumo ) );
                            break;
                        case "surfing":
                            holder.icon.setImageResource( R.drawable.poi_surfing );
                            holder.type.setText( activity.getString( R.string.surfing ) );
                            break;
                        // "swimming" reuses poi_swimming from "swimming_pool" and has its own
                        // swimming label.
                        case "swimming":
                            holder.icon.setImageResource( R.drawable.poi_swimming );
                            holder.type.setText( activity.getString( R.string.swimming ) );
                            break;
                        case "table_tennis":
                            holder.icon.setImageResource( R.drawable.poi_table_tennis );
                            holder.type.setText( activity.getString( R.string.table_tennis ) );
                            break;
                        // "taekwondo" is displayed with the karate icon and label, the same as a
                        // "karate" row.
                        case "taekwondo":
                            holder.icon.setImageResource( R.drawable.poi_karate );
                            holder.type.setText( activity.getString( R.string.karate ) );
                            break;
                        case "tennis":
                            holder.icon.setImageResource( R.drawable.poi_tennis );
                            holder.type.setText( activity.getString( R.string.tennis ) );
                            break;
                        case "volleyball":
                            holder.icon.setImageResource( R.drawable.poi_volleyball );
                            holder.type.setText( activity.getString( R.string.volleyball ) );
                            break;
                        case "water_polo":
                            holder.icon.setImageResource( R.drawable.poi_water_polo );
                            holder.type.setText( activity.getString( R.string.water_polo ) );
                            break;
                        case "water_ski":
                            holder.icon.setImageResource( R.drawable.poi_water_ski );
                            holder.type.setText( activity.getString( R.string.water_ski ) );
                            break;
                        case "wrestling":
                            holder.icon.setImageResource( R.drawable.poi_wrestling );
                            holder.type.setText( activity.getString( R.string.wrestling ) );
                            break;
                        // Any type string not listed, such as "zoo", shows the ciao_logo icon. The
                        // secondary text is set to empty so that a recycled row does not keep the
                        // previous hit's label.
                        default:
                            holder.icon.setImageResource( R.drawable.ciao_logo );
                            holder.type.setText( "" );
                    }
                    // The name is set only after the type has been handled, and only for hits with
                    // a non-null type.
                    holder.mainName.setText( getItem( position ).getName() );
                }
            }
            // Reached by both a filled row and a row left untouched because the list was null.
            return v;

        } catch (Exception e) {
            // Any exception while building the row is printed. The method then returns null
            // instead of a row.
            e.printStackTrace();
            return null;
        }
    }

    // Cached views of a result row
    public class ViewHolder {
        /**
         * The three views are looked up once per inflated row and reused on every later bind of
         * that view.
         */
        ImageView icon;
        TextView mainName;
        TextView type;
    }

    /**
     * Each call builds a new Filter. Its two callbacks read and write the adapter's results field
     * and this adapter's notify methods.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Every failure path in this method returns null. publishResults treats null as
                // "keep the current rows and invalidate".
                try {
                    FilterResults filterResults = new FilterResults();
                    // A null query skips the search entirely and falls through to the final return
                    // null.
                    if (charSequence != null) {
                        // The search is sent only when NetworkState reports a connection.
                        // Otherwise a short Snackbar is shown and nothing is fetched.
                        if (NetworkState.getInstance( activity ).isConnected()) {
                            try {
                                // the list shown changes on the main thread only, in publishResults
                                BoundaryService service = new BoundaryService();
                                // The query text and the device language code are sent together;
                                // for example, a device set to German passes "de". The call is run
                                // and its body read here on the Filter's worker thread, so this
                                // line blocks until a response or an IOException.
                                ArrayList<SearchModel> found = service.Search( charSequence.toString(), Locale.getDefault().getLanguage() ).execute().body();
                                // The list object itself is handed to publishResults, which stores
                                // it directly as results.
                                filterResults.values = found;
                                // The count decides in publishResults whether the list is redrawn
                                // or invalidated. A null body makes found.size() throw a
                                // NullPointerException, which the outer catch turns into a null
                                // result.
                                filterResults.count = found.size();
                                return filterResults;
                            } catch (IOException e) {
                                // Adapter state is changed only on the main thread, so the reset
                                // is posted there instead of being done on the worker thread.
                                activity.runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        // The rows are emptied so getCount reports 0.
                                        // noFoundAddress then lets the activity show its not-found
                                        // state.
                                        results = new ArrayList<>();
                                        activity.noFoundAddress();
                                    }
                                } );
                                e.printStackTrace();
                                // Because null is returned, publishResults does not overwrite the
                                // empty list set above and invalidates the list.
                                return null;
                            }
                        } else {
                            // The Snackbar is attached to the activity's parent layout and shows
                            // the no_internet string for the short duration.
                            int duration = Snackbar.LENGTH_SHORT;
                            Snackbar.make( activity.getParentLayout(), activity.getString( R.string.no_internet ), duration ).show();
                        }
                    }
                    // Reached for a null query or no connection. In both cases the previous rows
                    // stay in results.
                    return null;
                } catch (Exception e){
                    // Any other exception, including one from a null response body, is printed and
                    // treated the same as no result.
                    e.printStackTrace();
                    return null;
                }
            }

            // Runs on the main thread after performFiltering, and it is the main place where a
            // search outcome becomes visible.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    // A null FilterResults means the search was skipped or failed. In that case
                    // the current results are left in place.
                    if (filterResults != null) {
                        // A successful search with zero hits still replaces results, here with an
                        // empty list, so old rows disappear from getCount.
                        results = (ArrayList<SearchModel>) filterResults.values;
                    }
                    // Redrawing is reserved for searches with at least one hit. For example, a
                    // count of 3 redraws three rows, while a count of 0 or a null result
                    // invalidates the list.
                    if (filterResults != null && filterResults.count > 0) {
                        // resultList is pointed at the same list object as results, not at a
                        // separate copy.
                        resultList = (List) filterResults.values;
                        notifyDataSetChanged();
                    } else {
                        // Invalidation signals that the data is no longer valid, which differs
                        // from the plain change notification used for non-empty results.
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If storing or notifying throws, for example because values is not an
                    // ArrayList, the list is still invalidated so it does not keep drawing against
                    // half-updated state.
                    notifyDataSetInvalidated();
                }
            }
        };

    }

    /**
     * Returns the adapter's live list object, not a copy. A caller holding it keeps seeing the old
     * list after the next search replaces the field.
     */
    public ArrayList<SearchModel> getResults() {
        return results;
    }
}
