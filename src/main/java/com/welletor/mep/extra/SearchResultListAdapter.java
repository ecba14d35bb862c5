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

public class SearchResultListAdapter extends BaseAdapter implements Filterable {

    private SearchActivity activity;
    private List resultList = new ArrayList();
    private ArrayList<SearchModel> results = new ArrayList<>();

    public SearchResultListAdapter(SearchActivity view) {
        this.activity = view;
    }

    @Override
    public int getCount() {
        return results != null? results.size() : 0;
    }

    @Override
    public SearchModel getItem(int position) {
        if(results == null || results.size() == 0)
            return null;
        return results.get( position );
    }

    @Override
    public long getItemId(int position) {
        return results.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            View v = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from( activity ).inflate( R.layout.search_result_list_item, parent, false );
                holder.icon = v.findViewById( R.id.id_icon );
                holder.mainName = v.findViewById( R.id.id_main_text );
                holder.type = v.findViewById( R.id.id_secondary_text );
                v.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (results != null) {
                if(results.size() == 0){
                    activity.noFoundAddress();
                    return v;
                }

                if (getItem( position ).getType() != null) {
                    // Map the place type to the icon/label index used below
                    int index = 0;
                    switch(getItem( position ).getType()){
                        case "playground":
                            index = 47;
                            break;
                        case "ice_cream":
                            index = 61;
                            break;
                        case "mobile_phone":
                            index = 57;
                            break;
                        case "fire_station":
                            index = 70;
                            break;
                        case "archeological_site":
                            index = 97;
                            break;
                        case "badminton":
                            index = 112;
                            break;
                        case "stadium":
                            index = 33;
                            break;
                        case "station":
                            index = 22;
                            break;
                        case "hairdresser":
                            index = 64;
                            break;
                        case "surfing":
                            index = 147;
                            break;
                        case "restaurant":
                            index = 39;
                            break;
                        case "courthouse":
                            index = 78;
                            break;
                        case "baseball":
                            index = 113;
                            break;
                        case "place_of_worship":
                            index = 10;
                            break;
                        case "pharmacy":
                            index = 49;
                            break;
                        case "greengrocer":
                            index = 65;
                            break;
                        case "embassy":
                            index = 72;
                            break;
                        case "jewellery":
                            index = 60;
                            break;
                        case "aikido":
                            index = 108;
                            break;
                        case "bakery":
                            index = 95;
                            break;
                        case "boxing":
                            index = 118;
                            break;
                        case "cinema":
                            index = 87;
                            break;
                        case "clinic":
                            index = 86;
                            break;
                        case "theatre":
                            index = 27;
                            break;
                        case "supermarket":
                            index = 31;
                            break;
                        case "futsal":
                            index = 129;
                            break;
                        case "hamlet":
                            index = 2;
                            break;
                        case "hostel":
                            index = 14;
                            break;
                        case "convenience":
                            index = 80;
                            break;
                        case "volleyball":
                            index = 152;
                            break;
                        case "bus_stop":
                            index = 4;
                            break;
                        case "tobacco":
                            index = 26;
                            break;
                        case "toilets":
                            index = 25;
                            break;
                        case "karate":
                            index = 138;
                            break;
                        case "skateboard":
                            index = 145;
                            break;
                        case "outdoor":
                            index = 51;
                            break;
                        case "museum":
                            index = 11;
                            break;
                        case "cliff_diving":
                            index = 120;
                            break;
                        case "police":
                            index = 46;
                            break;
                        case "prison":
                            index = 43;
                            break;
                        case "fencing":
                            index = 127;
                            break;
                        case "doityourself":
                            index = 74;
                            break;
                        case "skiing":
                            index = 103;
                            break;
                        case "soccer":
                            index = 34;
                            break;
                        case "subway":
                            index = 5;
                            break;
                        case "tattoo":
                            index = 101;
                            break;
                        case "tennis":
                            index = 151;
                            break;
                        case "heliport":
                            index = 15;
                            break;
                        case "parking":
                            index = 9;
                            break;
                        case "veterinary":
                            index = 23;
                            break;
                        case "florist":
                            index = 69;
                            break;
                        case "beverages":
                            index = 92;
                            break;
                        case "townhall":
                            index = 12;
                            break;
                        case "archery":
                            index = 109;
                            break;
                        case "wrestling":
                            index = 155;
                            break;
                        case "computer":
                            index = 82;
                            break;
                        case "furniture":
                            index = 68;
                            break;
                        case "ice_hockey":
                            index = 135;
                            break;
                        case "motocross":
                            index = 139;
                            break;
                        case "car_parts":
                            index = 88;
                            break;
                        case "shooting":
                            index = 144;
                            break;
                        case "dog_racing":
                            index = 125;
                            break;
                        case "free_flying":
                            index = 128;
                            break;
                        case "monument":
                            index = 56;
                            break;
                        case "hospital":
                            index = 62;
                            break;
                        case "train_station":
                            index = 21;
                            break;
                        case "american_football":
                            index = 107;
                            break;
                        case "water_ski":
                            index = 154;
                            break;
                        case "equestrian":
                            index = 126;
                            break;
                        case "bicycle":
                            index = 91;
                            break;
                        case "swimming_pool":
                            index = 30;
                            break;
                        case "stationery":
                            index = 32;
                            break;
                        case "swimming":
                            index = 148;
                            break;
                        case "optician":
                            index = 52;
                            break;
                        case "laundry":
                            index = 59;
                            break;
                        case "camp_site":
                            index = 19;
                            break;
                        case "fast_food":
                            index = 71;
                            break;
                        case "gymnastics":
                            index = 131;
                            break;
                        case "elevator":
                            index = 17;
                            break;
                        case "atm":
                            index = 96;
                            break;
                        case "bar":
                            index = 93;
                            break;
                        case "bmx":
                            index = 116;
                            break;
                        case "pet":
                            index = 50;
                            break;
                        case "pub":
                            index = 41;
                            break;
                        case "tea":
                            index = 29;
                            break;
                        case "handball":
                            index = 132;
                            break;
                        case "bank":
                            index = 94;
                            break;
                        case "cafe":
                            index = 84;
                            break;
                        case "city":
                            index = 0;
                            break;
                        case "deli":
                            index = 77;
                            break;
                        case "fuel":
                            index = 16;
                            break;
                        case "gift":
                            index = 66;
                            break;
                        case "golf":
                            index = 130;
                            break;
                        case "hifi":
                            index = 63;
                            break;
                        case "judo":
                            index = 137;
                            break;
                        case "sumo":
                            index = 146;
                            break;
                        case "yoga":
                            index = 106;
                            break;
                        case "alpine_hut":
                            index = 98;
                            break;
                        case "books":
                            index = 90;
                            break;
                        case "bowls":
                            index = 117;
                            break;
                        case "canoe":
                            index = 119;
                            break;
                        case "darts":
                            index = 124;
                            break;
                        case "hotel":
                            index = 13;
                            break;
                        case "kiosk":
                            index = 105;
                            break;
                        case "motor":
                            index = 140;
                            break;
                        case "photo":
                            index = 48;
                            break;
                        case "pitch":
                            index = 102;
                            break;
                        case "shoes":
                            index = 37;
                            break;
                        case "caravan_site":
                            index = 18;
                            break;
                        case "library":
                            index = 58;
                            break;
                        case "university":
                            index = 100;
                            break;
                        case "garden_centre":
                            index = 67;
                            break;
                        case "butcher":
                            index = 89;
                            break;
                        case "bicycle_rental":
                            index = 7;
                            break;
                        case "newsagent":
                            index = 54;
                            break;
                        case "beachvolleyball":
                            index = 114;
                            break;
                        case "ice_skating":
                            index = 136;
                            break;
                        case "australian_football":
                            index = 111;
                            break;
                        case "motorcycle":
                            index = 36;
                            break;
                        case "perfumery":
                            index = 42;
                            break;
                        case "post_office":
                            index = 44;
                            break;
                        case "travel_agency":
                            index = 24;
                            break;
                        case "taekwondo":
                            index = 150;
                            break;
                        case "hapkido":
                            index = 133;
                            break;
                        case "basketball":
                            index = 35;
                            break;
                        case "post_box":
                            index = 45;
                            break;
                        case "telephone":
                            index = 28;
                            break;
                        case "clothes":
                            index = 85;
                            break;
                        case "community_centre":
                            index = 83;
                            break;
                        case "electronics":
                            index = 73;
                            break;
                        case "tram_stop":
                            index = 3;
                            break;
                        case "cricket":
                            index = 121;
                            break;
                        case "fitness_centre":
                            index = 104;
                            break;
                        case "confectionery":
                            index = 81;
                            break;
                        case "curling":
                            index = 122;
                            break;
                        case "parachuting":
                            index = 141;
                            break;
                        case "cycling":
                            index = 123;
                            break;
                        case "musical_instrument":
                            index = 55;
                            break;
                        case "administrative":
                            index = 1;
                            break;
                        case "nightclub":
                            index = 53;
                            break;
                        case "car_rental":
                            index = 6;
                            break;
                        case "car_repair":
                            index = 40;
                            break;
                        case "copy_shop":
                            index = 79;
                            break;
                        case "running":
                            index = 142;
                            break;
                        case "dentist":
                            index = 76;
                            break;
                        case "table_tennis":
                            index = 149;
                            break;
                        case "bicycle_parking":
                            index = 8;
                            break;
                        case "billiards":
                            index = 115;
                            break;
                        case "doctors":
                            index = 75;
                            break;
                        case "sailing":
                            index = 143;
                            break;
                        case "water_polo":
                            index = 153;
                            break;
                        case "seafood":
                            index = 38;
                            break;
                        case "information":
                            index = 99;
                            break;
                        case "horse_racing":
                            index = 134;
                            break;
                        case "aerodrome":
                            index = 20;
                            break;
                        case "athletics":
                            index = 110;
                            break;
                        default:
                            index = -1;
                            break;
                    }

                    switch(index){
                        case 0:
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.city_poi ) );
                            break;
                        case 1:
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.city_poi ) );
                            break;
                        case 2:
                            holder.icon.setImageResource( R.drawable.poi_city );
                            holder.type.setText( activity.getString( R.string.hamlet ) );
                            break;
                        case 3:
                            holder.icon.setImageResource( R.drawable.poi_tram );
                            holder.type.setText( activity.getString( R.string.tram_stop_poi ) );
                            break;
                        case 4:
                            holder.icon.setImageResource( R.drawable.poi_bus_stop );
                            holder.type.setText( activity.getString( R.string.bus_stop_poi ) );
                            break;
                        case 5:
                            holder.icon.setImageResource( R.drawable.poi_subway );
                            holder.type.setText( activity.getString( R.string.submit ) );
                            break;
                        case 6:
                            holder.icon.setImageResource( R.drawable.poi_car_rental );
                            holder.type.setText( activity.getString( R.string.car_rental ) );
                            break;
                        case 7:
                            holder.icon.setImageResource( R.drawable.poi_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle_rental ) );
                            break;
                        case 8:
                            holder.icon.setImageResource( R.drawable.poi_parking_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle_parking ) );
                            break;
                        case 9:
                            holder.icon.setImageResource( R.drawable.poi_parking );
                            holder.type.setText( activity.getString( R.string.parking ) );
                            break;
                        case 10:
                            holder.icon.setImageResource( R.drawable.poi_christian );
                            holder.type.setText( activity.getString( R.string.place_of_worship ) );
                            break;
                        case 11:
                            holder.icon.setImageResource( R.drawable.poi_museum );
                            holder.type.setText( activity.getString( R.string.museum ) );
                            break;
                        case 12:
                            holder.icon.setImageResource( R.drawable.poi_museum );
                            holder.type.setText( activity.getString( R.string.townhall ) );
                            break;
                        case 13:
                            holder.icon.setImageResource( R.drawable.poi_hotel );
                            holder.type.setText( activity.getString( R.string.hotel ) );
                            break;
                        case 14:
                            holder.icon.setImageResource( R.drawable.poi_hostel );
                            holder.type.setText( activity.getString( R.string.hostel ) );
                            break;
                        case 15:
                            holder.icon.setImageResource( R.drawable.poi_helipad );
                            holder.type.setText( activity.getString( R.string.heliport ) );
                            break;
                        case 16:
                            holder.icon.setImageResource( R.drawable.poi_fuel );
                            holder.type.setText( activity.getString( R.string.fuel ) );
                            break;
                        case 17:
                            holder.icon.setImageResource( R.drawable.poi_elevator );
                            holder.type.setText( activity.getString( R.string.elevator ) );
                            break;
                        case 18:
                            holder.icon.setImageResource( R.drawable.poi_caravan );
                            holder.type.setText( activity.getString( R.string.caravan_site ) );
                            break;
                        case 19:
                            holder.icon.setImageResource( R.drawable.poi_camping );
                            holder.type.setText( activity.getString( R.string.camp_site ) );
                            break;
                        case 20:
                            holder.icon.setImageResource( R.drawable.poi_aerodrome );
                            holder.type.setText( activity.getString( R.string.aerodrome ) );
                            break;
                        case 21:
                            holder.icon.setImageResource( R.drawable.poi_train );
                            holder.type.setText( activity.getString( R.string.train_station ) );
                            break;
                        case 22:
                            holder.icon.setImageResource( R.drawable.poi_train );
                            holder.type.setText( activity.getString( R.string.station ) );
                            break;
                        case 23:
                            holder.icon.setImageResource( R.drawable.poi_veterinary );
                            holder.type.setText( activity.getString( R.string.veterinary ) );
                            break;
                        case 24:
                            holder.icon.setImageResource( R.drawable.poi_travel_agency );
                            holder.type.setText( activity.getString( R.string.travel_agency ) );
                            break;
                        case 25:
                            holder.icon.setImageResource( R.drawable.poi_toilets );
                            holder.type.setText( activity.getString( R.string.toilets ) );
                            break;
                        case 26:
                            holder.icon.setImageResource( R.drawable.poi_tobacco );
                            holder.type.setText( activity.getString( R.string.tobacco ) );
                            break;
                        case 27:
                            holder.icon.setImageResource( R.drawable.poi_theatre );
                            holder.type.setText( activity.getString( R.string.theatre ) );
                            break;
                        case 28:
                            holder.icon.setImageResource( R.drawable.poi_telephone );
                            holder.type.setText( activity.getString( R.string.telephone ) );
                            break;
                        case 29:
                            holder.icon.setImageResource( R.drawable.poi_tea );
                            holder.type.setText( activity.getString( R.string.tea ) );
                            break;
                        case 30:
                            holder.icon.setImageResource( R.drawable.poi_swimming );
                            holder.type.setText( activity.getString( R.string.swimming_pool ) );
                            break;
                        case 31:
                            holder.icon.setImageResource( R.drawable.poi_supermarket );
                            holder.type.setText( activity.getString( R.string.supermarket ) );
                            break;
                        case 32:
                            holder.icon.setImageResource( R.drawable.poi_copyshop );
                            holder.type.setText( activity.getString( R.string.stationery ) );
                            break;
                        case 33:
                            holder.icon.setImageResource( R.drawable.poi_stadium );
                            holder.type.setText( activity.getString( R.string.stadium ) );
                            break;
                        case 34:
                            holder.icon.setImageResource( R.drawable.poi_stadium );
                            holder.type.setText( activity.getString( R.string.soccer ) );
                            break;
                        case 35:
                            holder.icon.setImageResource( R.drawable.poi_sport );
                            holder.type.setText( activity.getString( R.string.basketball ) );
                            break;
                        case 36:
                            holder.icon.setImageResource( R.drawable.poi_motorcycle );
                            holder.type.setText( activity.getString( R.string.motorcycle ) );
                            break;
                        case 37:
                            holder.icon.setImageResource( R.drawable.poi_shoes );
                            holder.type.setText( activity.getString( R.string.shoes ) );
                            break;
                        case 38:
                            holder.icon.setImageResource( R.drawable.poi_seafood );
                            holder.type.setText( activity.getString( R.string.seafood ) );
                            break;
                        case 39:
                            holder.icon.setImageResource( R.drawable.poi_restaurant );
                            holder.type.setText( activity.getString( R.string.restaurant ) );
                            break;
                        case 40:
                            holder.icon.setImageResource( R.drawable.poi_repair_car );
                            holder.type.setText( activity.getString( R.string.car_repair ) );
                            break;
                        case 41:
                            holder.icon.setImageResource( R.drawable.poi_biergarten );
                            holder.type.setText( activity.getString( R.string.pub ) );
                            break;
                        case 42:
                            holder.icon.setImageResource( R.drawable.poi_perfumery );
                            holder.type.setText( activity.getString( R.string.perfumery ) );
                            break;
                        case 43:
                            holder.icon.setImageResource( R.drawable.poi_prison );
                            holder.type.setText( activity.getString( R.string.prison ) );
                            break;
                        case 44:
                            holder.icon.setImageResource( R.drawable.poi_post_office );
                            holder.type.setText( activity.getString( R.string.post_office ) );
                            break;
                        case 45:
                            holder.icon.setImageResource( R.drawable.poi_postbox );
                            holder.type.setText( activity.getString( R.string.post_box ) );
                            break;
                        case 46:
                            holder.icon.setImageResource( R.drawable.poi_police );
                            holder.type.setText( activity.getString( R.string.police ) );
                            break;
                        case 47:
                            holder.icon.setImageResource( R.drawable.poi_playground );
                            holder.type.setText( activity.getString( R.string.playground ) );
                            break;
                        case 48:
                            holder.icon.setImageResource( R.drawable.poi_photo );
                            holder.type.setText( activity.getString( R.string.photo ) );
                            break;
                        case 49:
                            holder.icon.setImageResource( R.drawable.poi_pharmacy );
                            holder.type.setText( activity.getString( R.string.pharmacy ) );
                            break;
                        case 50:
                            holder.icon.setImageResource( R.drawable.poi_pet );
                            holder.type.setText( activity.getString( R.string.pet ) );
                            break;
                        case 51:
                            holder.icon.setImageResource( R.drawable.poi_outdoor );
                            holder.type.setText( activity.getString( R.string.outdoor ) );
                            break;
                        case 52:
                            holder.icon.setImageResource( R.drawable.poi_optician );
                            holder.type.setText( activity.getString( R.string.optician ) );
                            break;
                        case 53:
                            holder.icon.setImageResource( R.drawable.poi_biergarten );
                            holder.type.setText( activity.getString( R.string.nightclub ) );
                            break;
                        case 54:
                            holder.icon.setImageResource( R.drawable.poi_newsagent );
                            holder.type.setText( activity.getString( R.string.newsagent ) );
                            break;
                        case 55:
                            holder.icon.setImageResource( R.drawable.poi_musical_instruments );
                            holder.type.setText( activity.getString( R.string.musical_instrument ) );
                            break;
                        case 56:
                            holder.icon.setImageResource( R.drawable.poi_monument );
                            holder.type.setText( activity.getString( R.string.monument ) );
                            break;
                        case 57:
                            holder.icon.setImageResource( R.drawable.poi_mobile_phone );
                            holder.type.setText( activity.getString( R.string.mobile_phone ) );
                            break;
                        case 58:
                            holder.icon.setImageResource( R.drawable.poi_library );
                            holder.type.setText( activity.getString( R.string.library ) );
                            break;
                        case 59:
                            holder.icon.setImageResource( R.drawable.poi_laundry );
                            holder.type.setText( activity.getString( R.string.laundry ) );
                            break;
                        case 60:
                            holder.icon.setImageResource( R.drawable.poi_jewellery );
                            holder.type.setText( activity.getString( R.string.jewellery ) );
                            break;
                        case 61:
                            holder.icon.setImageResource( R.drawable.poi_ice_cream );
                            holder.type.setText( activity.getString( R.string.ice_cream ) );
                            break;
                        case 62:
                            holder.icon.setImageResource( R.drawable.poi_hospital );
                            holder.type.setText( activity.getString( R.string.hospital ) );
                            break;
                        case 63:
                            holder.icon.setImageResource( R.drawable.poi_hifi );
                            holder.type.setText( activity.getString( R.string.hifi ) );
                            break;
                        case 64:
                            holder.icon.setImageResource( R.drawable.poi_hair );
                            holder.type.setText( activity.getString( R.string.hairdresser ) );
                            break;
                        case 65:
                            holder.icon.setImageResource( R.drawable.poi_greengrocer );
                            holder.type.setText( activity.getString( R.string.greengrocer ) );
                            break;
                        case 66:
                            holder.icon.setImageResource( R.drawable.poi_gift );
                            holder.type.setText( activity.getString( R.string.gift ) );
                            break;
                        case 67:
                            holder.icon.setImageResource( R.drawable.poi_garden_centre );
                            holder.type.setText( activity.getString( R.string.garden_centre ) );
                            break;
                        case 68:
                            holder.icon.setImageResource( R.drawable.poi_furniture );
                            holder.type.setText( activity.getString( R.string.furniture ) );
                            break;
                        case 69:
                            holder.icon.setImageResource( R.drawable.poi_florist );
                            holder.type.setText( activity.getString( R.string.florist ) );
                            break;
                        case 70:
                            holder.icon.setImageResource( R.drawable.poi_fire_station );
                            holder.type.setText( activity.getString( R.string.fire_station ) );
                            break;
                        case 71:
                            holder.icon.setImageResource( R.drawable.poi_fast_food );
                            holder.type.setText( activity.getString( R.string.fast_food ) );
                            break;
                        case 72:
                            holder.icon.setImageResource( R.drawable.poi_embassy );
                            holder.type.setText( activity.getString( R.string.embassy ) );
                            break;
                        case 73:
                            holder.icon.setImageResource( R.drawable.poi_electronics );
                            holder.type.setText( activity.getString( R.string.electronics ) );
                            break;
                        case 74:
                            holder.icon.setImageResource( R.drawable.poi_doityourself );
                            holder.type.setText( activity.getString( R.string.doityourself ) );
                            break;
                        case 75:
                            holder.icon.setImageResource( R.drawable.poi_hospital );
                            holder.type.setText( activity.getString( R.string.doctors ) );
                            break;
                        case 76:
                            holder.icon.setImageResource( R.drawable.poi_dentist );
                            holder.type.setText( activity.getString( R.string.dentist ) );
                            break;
                        case 77:
                            holder.icon.setImageResource( R.drawable.poi_deli );
                            holder.type.setText( activity.getString( R.string.deli ) );
                            break;
                        case 78:
                            holder.icon.setImageResource( R.drawable.poi_courthouse );
                            holder.type.setText( activity.getString( R.string.courthouse ) );
                            break;
                        case 79:
                            holder.icon.setImageResource( R.drawable.poi_copyshop );
                            holder.type.setText( activity.getString( R.string.copy_shop ) );
                            break;
                        case 80:
                            holder.icon.setImageResource( R.drawable.poi_convenience );
                            holder.type.setText( activity.getString( R.string.convenience ) );
                            break;
                        case 81:
                            holder.icon.setImageResource( R.drawable.poi_confectionery );
                            holder.type.setText( activity.getString( R.string.confectionery ) );
                            break;
                        case 82:
                            holder.icon.setImageResource( R.drawable.poi_computer );
                            holder.type.setText( activity.getString( R.string.computer ) );
                            break;
                        case 83:
                            holder.icon.setImageResource( R.drawable.poi_community_centre );
                            holder.type.setText( activity.getString( R.string.community_centre ) );
                            break;
                        case 84:
                            holder.icon.setImageResource( R.drawable.poi_cafe );
                            holder.type.setText( activity.getString( R.string.cafe ) );
                            break;
                        case 85:
                            holder.icon.setImageResource( R.drawable.poi_clothes );
                            holder.type.setText( activity.getString( R.string.clothes ) );
                            break;
                        case 86:
                            holder.icon.setImageResource( R.drawable.poi_pet );
                            holder.type.setText( activity.getString( R.string.clinic ) );
                            break;
                        case 87:
                            holder.icon.setImageResource( R.drawable.poi_cinema );
                            holder.type.setText( activity.getString( R.string.cinema ) );
                            break;
                        case 88:
                            holder.icon.setImageResource( R.drawable.poi_car_parts );
                            holder.type.setText( activity.getString( R.string.car_parts ) );
                            break;
                        case 89:
                            holder.icon.setImageResource( R.drawable.poi_butcher );
                            holder.type.setText( activity.getString( R.string.butcher ) );
                            break;
                        case 90:
                            holder.icon.setImageResource( R.drawable.poi_books );
                            holder.type.setText( activity.getString( R.string.books ) );
                            break;
                        case 91:
                            holder.icon.setImageResource( R.drawable.poi_bicycle );
                            holder.type.setText( activity.getString( R.string.bicycle ) );
                            break;
                        case 92:
                            holder.icon.setImageResource( R.drawable.poi_beverages );
                            holder.type.setText( activity.getString( R.string.beverages ) );
                            break;
                        case 93:
                            holder.icon.setImageResource( R.drawable.poi_bar );
                            holder.type.setText( activity.getString( R.string.bar ) );
                            break;
                        case 94:
                            holder.icon.setImageResource( R.drawable.poi_bank );
                            holder.type.setText( activity.getString( R.string.bank ) );
                            break;
                        case 95:
                            holder.icon.setImageResource( R.drawable.poi_bakery );
                            holder.type.setText( activity.getString( R.string.bakery ) );
                            break;
                        case 96:
                            holder.icon.setImageResource( R.drawable.poi_atm );
                            holder.type.setText( activity.getString( R.string.atm ) );
                            break;
                        case 97:
                            holder.icon.setImageResource( R.drawable.poi_archaelogical_site );
                            holder.type.setText( activity.getString( R.string.archeological_site ) );
                            break;
                        case 98:
                            holder.icon.setImageResource( R.drawable.poi_alpinehut );
                            holder.type.setText( activity.getString( R.string.alpine_hut ) );
                            break;
                        case 99:
                            holder.icon.setImageResource( R.drawable.poi_information );
                            holder.type.setText( activity.getString( R.string.information ) );
                            break;
                        case 100:
                            holder.icon.setImageResource( R.drawable.poi_university );
                            holder.type.setText( activity.getString( R.string.university ) );
                            break;
                        case 101:
                            holder.icon.setImageResource( R.drawable.poi_tattoo );
                            holder.type.setText( activity.getString( R.string.tattoo ) );
                            break;
                        case 102:
                            holder.icon.setImageResource( R.drawable.poi_running );
                            holder.type.setText( activity.getString( R.string.pitch ) );
                            break;
                        case 103:
                            holder.icon.setImageResource( R.drawable.poi_ski );
                            holder.type.setText( activity.getString( R.string.skiing ) );
                            break;
                        case 104:
                            holder.icon.setImageResource( R.drawable.poi_fitness_centre );
                            holder.type.setText( activity.getString( R.string.fitness_centre ) );
                            break;
                        case 105:
                            holder.icon.setImageResource( R.drawable.poi_kiosk );
                            holder.type.setText( activity.getString( R.string.kiosk ) );
                            break;
                        case 106:
                            holder.icon.setImageResource( R.drawable.poi_yoga );
                            holder.type.setText( activity.getString( R.string.yoga ) );
                            break;
                        case 107:
                            holder.icon.setImageResource( R.drawable.poi_american_football );
                            holder.type.setText( activity.getString( R.string.american_football ) );
                            break;
                        case 108:
                            holder.icon.setImageResource( R.drawable.poi_aikido );
                            holder.type.setText( activity.getString( R.string.aikido ) );
                            break;
                        case 109:
                            holder.icon.setImageResource( R.drawable.poi_archery );
                            holder.type.setText( activity.getString( R.string.archery ) );
                            break;
                        case 110:
                            holder.icon.setImageResource( R.drawable.poi_athletics );
                            holder.type.setText( activity.getString( R.string.athletics ) );
                            break;
                        case 111:
                            holder.icon.setImageResource( R.drawable.poi_australian_football );
                            holder.type.setText( activity.getString( R.string.australian_football ) );
                            break;
                        case 112:
                            holder.icon.setImageResource( R.drawable.poi_badminton );
                            holder.type.setText( activity.getString( R.string.badminton ) );
                            break;
                        case 113:
                            holder.icon.setImageResource( R.drawable.poi_baseball );
                            holder.type.setText( activity.getString( R.string.baseball ) );
                            break;
                        case 114:
                            holder.icon.setImageResource( R.drawable.poi_volleyball );
                            holder.type.setText( activity.getString( R.string.beachvolleyball ) );
                            break;
                        case 115:
                            holder.icon.setImageResource( R.drawable.poi_billiard );
                            holder.type.setText( activity.getString( R.string.billiards ) );
                            break;
                        case 116:
                            holder.icon.setImageResource( R.drawable.poi_cycling );
                            holder.type.setText( activity.getString( R.string.cycling ) );
                            break;
                        case 117:
                            holder.icon.setImageResource( R.drawable.poi_bowls );
                            holder.type.setText( activity.getString( R.string.bowls ) );
                            break;
                        case 118:
                            holder.icon.setImageResource( R.drawable.poi_boxing );
                            holder.type.setText( activity.getString( R.string.boxing ) );
                            break;
                        case 119:
                            holder.icon.setImageResource( R.drawable.poi_canoe );
                            holder.type.setText( activity.getString( R.string.canoe ) );
                            break;
                        case 120:
                            holder.icon.setImageResource( R.drawable.poi_diving );
                            holder.type.setText( activity.getString( R.string.cliff_diving ) );
                            break;
                        case 121:
                            holder.icon.setImageResource( R.drawable.poi_cricket );
                            holder.type.setText( activity.getString( R.string.cricket ) );
                            break;
                        case 122:
                            holder.icon.setImageResource( R.drawable.poi_curling );
                            holder.type.setText( activity.getString( R.string.curling ) );
                            break;
                        case 123:
                            holder.icon.setImageResource( R.drawable.poi_cycling );
                            holder.type.setText( activity.getString( R.string.cycling ) );
                            break;
                        case 124:
                            holder.icon.setImageResource( R.drawable.poi_darts );
                            holder.type.setText( activity.getString( R.string.darts ) );
                            break;
                        case 125:
                            holder.icon.setImageResource( R.drawable.poi_dog_racing );
                            holder.type.setText( activity.getString( R.string.dog_racing ) );
                            break;
                        case 126:
                            holder.icon.setImageResource( R.drawable.poi_equestrian );
                            holder.type.setText( activity.getString( R.string.equestrian ) );
                            break;
                        case 127:
                            holder.icon.setImageResource( R.drawable.poi_fencing );
                            holder.type.setText( activity.getString( R.string.fencing ) );
                            break;
                        case 128:
                            holder.icon.setImageResource( R.drawable.poi_human_fly );
                            holder.type.setText( activity.getString( R.string.free_flying ) );
                            break;
                        case 129:
                            holder.icon.setImageResource( R.drawable.poi_futsal );
                            holder.type.setText( activity.getString( R.string.futsal ) );
                            break;
                        case 130:
                            holder.icon.setImageResource( R.drawable.poi_golf );
                            holder.type.setText( activity.getString( R.string.golf ) );
                            break;
                        case 131:
                            holder.icon.setImageResource( R.drawable.poi_gymnastics );
                            holder.type.setText( activity.getString( R.string.gymnastics ) );
                            break;
                        case 132:
                            holder.icon.setImageResource( R.drawable.poi_futsal );
                            holder.type.setText( activity.getString( R.string.futsal ) );
                            break;
                        case 133:
                            holder.icon.setImageResource( R.drawable.poi_aikido );
                            holder.type.setText( activity.getString( R.string.aikido ) );
                            break;
                        case 134:
                            holder.icon.setImageResource( R.drawable.poi_horse_racing );
                            holder.type.setText( activity.getString( R.string.horse_racing ) );
                            break;
                        case 135:
                            holder.icon.setImageResource( R.drawable.poi_hockey );
                            holder.type.setText( activity.getString( R.string.ice_hockey ) );
                            break;
                        case 136:
                            holder.icon.setImageResource( R.drawable.poi_ice_skating );
                            holder.type.setText( activity.getString( R.string.ice_skating ) );
                            break;
                        case 137:
                            holder.icon.setImageResource( R.drawable.poi_judo );
                            holder.type.setText( activity.getString( R.string.judo ) );
                            break;
                        case 138:
                            holder.icon.setImageResource( R.drawable.poi_karate );
                            holder.type.setText( activity.getString( R.string.karate ) );
                            break;
                        case 139:
                            holder.icon.setImageResource( R.drawable.poi_motocross );
                            holder.type.setText( activity.getString( R.string.pitch ) );
                            break;
                        case 140:
                            holder.icon.setImageResource( R.drawable.poi_motor );
                            holder.type.setText( activity.getString( R.string.motocross ) );
                            break;
                        case 141:
                            holder.icon.setImageResource( R.drawable.poi_parachuting );
                            holder.type.setText( activity.getString( R.string.parachuting ) );
                            break;
                        case 142:
                            holder.icon.setImageResource( R.drawable.poi_running );
                            holder.type.setText( activity.getString( R.string.running ) );
                            break;
                        case 143:
                            holder.icon.setImageResource( R.drawable.poi_sailing );
                            holder.type.setText( activity.getString( R.string.sailing ) );
                            break;
                        case 144:
                            holder.icon.setImageResource( R.drawable.poi_shooting );
                            holder.type.setText( activity.getString( R.string.shooting ) );
                            break;
                        case 145:
                            holder.icon.setImageResource( R.drawable.poi_skateboard );
                            holder.type.setText( activity.getString( R.string.skateboard ) );
                            break;
                        case 146:
                            holder.icon.setImageResource( R.drawable.poi_sumo );
                            holder.type.setText( activity.getString( R.string.sumo ) );
                            break;
                        case 147:
                            holder.icon.setImageResource( R.drawable.poi_surfing );
                            holder.type.setText( activity.getString( R.string.surfing ) );
                            break;
                        case 148:
                            holder.icon.setImageResource( R.drawable.poi_swimming );
                            holder.type.setText( activity.getString( R.string.swimming ) );
                            break;
                        case 149:
                            holder.icon.setImageResource( R.drawable.poi_table_tennis );
                            holder.type.setText( activity.getString( R.string.table_tennis ) );
                            break;
                        case 150:
                            holder.icon.setImageResource( R.drawable.poi_karate );
                            holder.type.setText( activity.getString( R.string.karate ) );
                            break;
                        case 151:
                            holder.icon.setImageResource( R.drawable.poi_tennis );
                            holder.type.setText( activity.getString( R.string.tennis ) );
                            break;
                        case 152:
                            holder.icon.setImageResource( R.drawable.poi_volleyball );
                            holder.type.setText( activity.getString( R.string.volleyball ) );
                            break;
                        case 153:
                            holder.icon.setImageResource( R.drawable.poi_water_polo );
                            holder.type.setText( activity.getString( R.string.water_polo ) );
                            break;
                        case 154:
                            holder.icon.setImageResource( R.drawable.poi_water_ski );
                            holder.type.setText( activity.getString( R.string.water_ski ) );
                            break;
                        case 155:
                            holder.icon.setImageResource( R.drawable.poi_wrestling );
                            holder.type.setText( activity.getString( R.string.wrestling ) );
                            break;
                        default:
                            holder.icon.setImageResource( R.drawable.ciao_logo );
                            holder.type.setText( "" );
                    }
                    holder.mainName.setText( getItem( position ).getName() );
                }
            }
            return v;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Cached views of a result row
    public class ViewHolder {
        ImageView icon;
        TextView mainName;
        TextView type;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                try {
                    FilterResults filterResults = new FilterResults();
                    if (charSequence != null) {
                        if (NetworkState.getInstance( activity ).isConnected()) {
                            try {
                                // the list shown changes on the main thread only, in publishResults
                                BoundaryService service = new BoundaryService();
                                ArrayList<SearchModel> found = service.Search( charSequence.toString(), Locale.getDefault().getLanguage() ).execute().body();
                                filterResults.values = found;
                                filterResults.count = found.size();
                                return filterResults;
                            } catch (IOException e) {
                                activity.runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        results = new ArrayList<>();
                                        activity.noFoundAddress();
                                    }
                                } );
                                e.printStackTrace();
                                return null;
                            }
                        } else {
                            int duration = Snackbar.LENGTH_SHORT;
                            Snackbar.make( activity.getParentLayout(), activity.getString( R.string.no_internet ), duration ).show();
                        }
                    }
                    return null;
                } catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                try {
                    if (filterResults != null) {
                        results = (ArrayList<SearchModel>) filterResults.values;
                    }
                    if (filterResults != null && filterResults.count > 0) {
                        resultList = (List) filterResults.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDataSetInvalidated();
                }
            }
        };

    }

    public ArrayList<SearchModel> getResults() {
        return results;
    }
}
