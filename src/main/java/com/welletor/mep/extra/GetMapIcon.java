package com.welletor.mep.extra;

import com.welletor.mep.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon of a POI's OSM value, as the map shows it: the drawable poi_<value>, or the one the
 * map uses for that value when it has another name. It implements the singleton pattern
 */
public class GetMapIcon {

    private static GetMapIcon Instance = null;

    /** the values whose icon is not named after them */
    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        ICONS.put("tram_stop", R.drawable.poi_tram);
        ICONS.put("bicycle_rental", R.drawable.poi_cycling);
        ICONS.put("bicycle_parking", R.drawable.poi_parking_bicycle);
        ICONS.put("place_of_worship", R.drawable.poi_christian);
        ICONS.put("townhall", R.drawable.poi_museum);
        ICONS.put("hostel", R.drawable.poi_motel);
        ICONS.put("heliport", R.drawable.poi_helipad);
        ICONS.put("caravan_site", R.drawable.poi_caravan);
        ICONS.put("camp_site", R.drawable.poi_camping);
        ICONS.put("train_station", R.drawable.poi_train);
        ICONS.put("station", R.drawable.poi_train);
        ICONS.put("swimming_pool", R.drawable.poi_swimming);
        ICONS.put("stationery", R.drawable.poi_copyshop);
        ICONS.put("soccer", R.drawable.poi_stadium);
        ICONS.put("car_repair", R.drawable.poi_car_parts);
        ICONS.put("pub", R.drawable.poi_biergarten);
        ICONS.put("post_box", R.drawable.poi_postbox);
        ICONS.put("nightclub", R.drawable.poi_music_club);
        ICONS.put("musical_instrument", R.drawable.poi_musical_instruments);
        ICONS.put("library", R.drawable.poi_books);
        ICONS.put("jewelry", R.drawable.poi_jewellery);
        ICONS.put("hairdresser", R.drawable.poi_hair);
        ICONS.put("furniture", R.drawable.poi_ikea);
        ICONS.put("fast_food", R.drawable.poi_mcdonalds);
        ICONS.put("electronics", R.drawable.poi_unieuro);
        ICONS.put("doityourself", R.drawable.poi_leroy_merlin);
        ICONS.put("doctors", R.drawable.poi_pharmacy);
        ICONS.put("clinic", R.drawable.poi_hospital);
        ICONS.put("archeological_site", R.drawable.poi_archaelogical_site);
        ICONS.put("alpine_hut", R.drawable.poi_alpinehut);
        ICONS.put("pitch", R.drawable.poi_running);
        ICONS.put("skiing", R.drawable.poi_ski);
        ICONS.put("beachvolleyball", R.drawable.poi_volleyball);
        ICONS.put("billiards", R.drawable.poi_billiard);
        ICONS.put("bmx", R.drawable.poi_cycling);
        ICONS.put("cliff_diving", R.drawable.poi_diving);
        ICONS.put("free_flying", R.drawable.poi_human_fly);
        ICONS.put("handball", R.drawable.poi_futsal);
        ICONS.put("hapkido", R.drawable.poi_aikido);
        ICONS.put("ice_hockey", R.drawable.poi_hockey);
        ICONS.put("taekwondo", R.drawable.poi_karate);
    }

    private GetMapIcon() {
    }

    public static GetMapIcon getInstance() {
        if (Instance == null) {
            Instance = new GetMapIcon();
        }
        return Instance;
    }

    /**
     * @param value the OSM value of the POI
     * @return the drawable resource id of its icon, the city icon for a value without one
     */
    public int getImageResId(String value) {
        if (value == null) {
            return R.drawable.poi_city;
        }
        if (ICONS.containsKey(value)) {
            return ICONS.get(value);
        }
        try {
            return R.drawable.class.getField("poi_" + value).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return R.drawable.poi_city;
        }
    }
}
