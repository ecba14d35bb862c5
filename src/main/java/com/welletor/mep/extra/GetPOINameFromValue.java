/*
 * Turns a point-of-interest category key into display text read from the app's string resources,
 * so the label follows the device language. The caller passes the key and the Activity whose
 * resources are read. getName compares the key against a fixed set of lowercase,
 * underscore-separated keys and returns the matching resource string. A key that matches no case
 * comes back unchanged, so an unknown category is still shown, only untranslated. The class keeps
 * no state, so one instance can serve any number of lookups.
 */
package com.welletor.mep.extra;

import android.app.Activity;

import com.welletor.mep.R;

public class GetPOINameFromValue {


    /**
     * The class has no fields, so every instance behaves the same and the empty constructor has
     * nothing to set up.
     */
    public GetPOINameFromValue() {
    }

    /**
     * Matching is exact and case-sensitive: "Hotel" or "hotel " reaches the final return
     * unchanged. A null key throws NullPointerException at the switch, because a Java String
     * switch calls hashCode on the value. The activity must be non-null whenever a key matches,
     * since getString is called on it; an unmatched key never touches it. For example, "museum"
     * returns the text of R.string.museum in the current locale, while "zoo" returns "zoo".
     */
    public String getName(Activity activity, String poiFromAddress) {

        // The parameter doubles as the result: each case overwrites it with the localized text and
        // breaks. There is no default branch, so an unmatched key skips every case and is returned
        // with its original value.
        switch (poiFromAddress) {
            // Several keys carry a _poi suffix (city_poi, tram_stop_poi, bus_stop_poi, photo_poi,
            // bar_poi). The suffix is part of the key, so "city" alone matches nothing and is
            // returned as is.
            case "city_poi":
                poiFromAddress = activity.getString(R.string.city_poi);
                break;
            case "administrative":
                poiFromAddress = activity.getString(R.string.administrative);
                break;
            case "hamlet":
                poiFromAddress = activity.getString(R.string.hamlet);
                break;
            // Tram and bus stops are separate keys with separate strings, and neither is matched
            // by a plain "stop".
            case "tram_stop_poi":
                poiFromAddress = activity.getString(R.string.tram_stop_poi);
                break;
            case "bus_stop_poi":
                poiFromAddress = activity.getString(R.string.bus_stop_poi);
                break;
            case "subway":
                poiFromAddress = activity.getString(R.string.subway);
                break;
            // bicycle_rental and bicycle_parking are distinct from the plain "bicycle" key further
            // down, which reads its own string. A key only matches when the whole string is equal.
            case "car_rental":
                poiFromAddress = activity.getString(R.string.car_rental);
                break;
            case "bicycle_rental":
                poiFromAddress = activity.getString(R.string.bicycle_rental);
                break;
            case "bicycle_parking":
                poiFromAddress = activity.getString(R.string.bicycle_parking);
                break;
            // This is the one case whose resource id differs from its key: "parking" reads
            // R.string.parking_poi. Renaming either the key or the resource means changing this
            // line as well.
            case "parking":
                poiFromAddress = activity.getString(R.string.parking_poi);
                break;
            case "place_of_worship":
                poiFromAddress = activity.getString(R.string.place_of_worship);
                break;
            case "museum":
                poiFromAddress = activity.getString(R.string.museum);
                break;
            // The key is spelled as one word; "town_hall" would not match and would come back
            // unchanged.
            case "townhall":
                poiFromAddress = activity.getString(R.string.townhall);
                break;
            // "hotel" and "hostel" differ by one letter but are separate labels, each with its own
            // resource.
            case "hotel":
                poiFromAddress = activity.getString(R.string.hotel);
                break;
            case "hostel":
                poiFromAddress = activity.getString(R.string.hostel);
                break;
            case "heliport":
                poiFromAddress = activity.getString(R.string.heliport);
                break;
            case "fuel":
                poiFromAddress = activity.getString(R.string.fuel);
                break;
            // Both "bar" here and "bar_poi" further down are accepted. Each reads its own
            // resource, so the two can show different text.
            case "bar":
                poiFromAddress = activity.getString(R.string.bar);
                break;
            case "elevator":
                poiFromAddress = activity.getString(R.string.elevator);
                break;
            case "caravan_site":
                poiFromAddress = activity.getString(R.string.caravan_site);
                break;
            case "camp_site":
                poiFromAddress = activity.getString(R.string.camp_site);
                break;
            case "aerodrome":
                poiFromAddress = activity.getString(R.string.aerodrome);
                break;
            // train_station and station are separate keys with separate strings. A plain "station"
            // never reaches the train_station case.
            case "train_station":
                poiFromAddress = activity.getString(R.string.train_station);
                break;
            case "station":
                poiFromAddress = activity.getString(R.string.station);
                break;
            case "veterinary":
                poiFromAddress = activity.getString(R.string.veterinary);
                break;
            case "travel_agency":
                poiFromAddress = activity.getString(R.string.travel_agency);
                break;
            case "toilets":
                poiFromAddress = activity.getString(R.string.toilets);
                break;
            case "tobacco":
                poiFromAddress = activity.getString(R.string.tobacco);
                break;
            case "theatre":
                poiFromAddress = activity.getString(R.string.theatre);
                break;
            case "telephone":
                poiFromAddress = activity.getString(R.string.telephone);
                break;
            case "tea":
                poiFromAddress = activity.getString(R.string.tea);
                break;
            case "swimming_pool":
                poiFromAddress = activity.getString(R.string.swimming_pool);
                break;
            // Shop keys such as supermarket, stationery and shoes each get their own string.
            // Look-alike keys such as station and stationery are unrelated, because only
            // whole-string equality matches.
            case "supermarket":
                poiFromAddress = activity.getString(R.string.supermarket);
                break;
            case "stationery":
                poiFromAddress = activity.getString(R.string.stationery);
                break;
            case "stadium":
                poiFromAddress = activity.getString(R.string.stadium);
                break;
            // A key can appear only once in this switch, because Java rejects duplicate case
            // labels at compile time. Before adding a key, check that it isn't already present:
            // soccer and basketball sit here, apart from the other sports below.
            case "soccer":
                poiFromAddress = activity.getString(R.string.soccer);
                break;
            case "basketball":
                poiFromAddress = activity.getString(R.string.basketball);
                break;
            // motorcycle, motocross and motor are three separate exact keys; none matches another
            // as a prefix.
            case "motorcycle":
                poiFromAddress = activity.getString(R.string.motorcycle);
                break;
            case "shoes":
                poiFromAddress = activity.getString(R.string.shoes);
                break;
            case "seafood":
                poiFromAddress = activity.getString(R.string.seafood);
                break;
            case "restaurant":
                poiFromAddress = activity.getString(R.string.restaurant);
                break;
            case "car_repair":
                poiFromAddress = activity.getString(R.string.car_repair);
                break;
            case "pub":
                poiFromAddress = activity.getString(R.string.pub);
                break;
            case "perfumery":
                poiFromAddress = activity.getString(R.string.perfumery);
                break;
            case "prison":
                poiFromAddress = activity.getString(R.string.prison);
                break;
            case "post_office":
                poiFromAddress = activity.getString(R.string.post_office);
                break;
            case "post_box":
                poiFromAddress = activity.getString(R.string.post_box);
                break;
            case "police":
                poiFromAddress = activity.getString(R.string.police);
                break;
            case "playground":
                poiFromAddress = activity.getString(R.string.playground);
                break;
            case "photo_poi":
                poiFromAddress = activity.getString(R.string.photo_poi);
                break;
            case "pharmacy":
                poiFromAddress = activity.getString(R.string.pharmacy);
                break;
            case "pet":
                poiFromAddress = activity.getString(R.string.pet);
                break;
            case "outdoor":
                poiFromAddress = activity.getString(R.string.outdoor);
                break;
            case "optician":
                poiFromAddress = activity.getString(R.string.optician);
                break;
            case "nightclub":
                poiFromAddress = activity.getString(R.string.nightclub);
                break;
            case "newsagent":
                poiFromAddress = activity.getString(R.string.newsagent);
                break;
            case "musical_instrument":
                poiFromAddress = activity.getString(R.string.musical_instrument);
                break;
            case "monument":
                poiFromAddress = activity.getString(R.string.monument);
                break;
            case "mobile_phone":
                poiFromAddress = activity.getString(R.string.mobile_phone);
                break;
            case "library":
                poiFromAddress = activity.getString(R.string.library);
                break;
            case "laundry":
                poiFromAddress = activity.getString(R.string.laundry);
                break;
            case "jewellery":
                poiFromAddress = activity.getString(R.string.jewellery);
                break;
            // ice_cream, ice_hockey and ice_skating share a prefix but are matched only in full.
            case "ice_cream":
                poiFromAddress = activity.getString(R.string.ice_cream);
                break;
            case "hospital":
                poiFromAddress = activity.getString(R.string.hospital);
                break;
            case "hifi":
                poiFromAddress = activity.getString(R.string.hifi);
                break;
            case "hairdresser":
                poiFromAddress = activity.getString(R.string.hairdresser);
                break;
            case "greengrocer":
                poiFromAddress = activity.getString(R.string.greengrocer);
                break;
            case "gift":
                poiFromAddress = activity.getString(R.string.gift);
                break;
            // Keys use British spelling (garden_centre, community_centre, fitness_centre, theatre,
            // jewellery), so the American forms fall through and are returned unchanged.
            case "garden_centre":
                poiFromAddress = activity.getString(R.string.garden_centre);
                break;
            case "furniture":
                poiFromAddress = activity.getString(R.string.furniture);
                break;
            case "florist":
                poiFromAddress = activity.getString(R.string.florist);
                break;
            case "fire_station":
                poiFromAddress = activity.getString(R.string.fire_station);
                break;
            case "fast_food":
                poiFromAddress = activity.getString(R.string.fast_food);
                break;
            case "embassy":
                poiFromAddress = activity.getString(R.string.embassy);
                break;
            case "electronics":
                poiFromAddress = activity.getString(R.string.electronics);
                break;
            // The key is written as one word with no underscores; "do_it_yourself" would not
            // match.
            case "doityourself":
                poiFromAddress = activity.getString(R.string.doityourself);
                break;
            case "doctors":
                poiFromAddress = activity.getString(R.string.doctors);
                break;
            case "dentist":
                poiFromAddress = activity.getString(R.string.dentist);
                break;
            case "deli":
                poiFromAddress = activity.getString(R.string.deli);
                break;
            case "courthouse":
                poiFromAddress = activity.getString(R.string.courthouse);
                break;
            case "copy_shop":
                poiFromAddress = activity.getString(R.string.copy_shop);
                break;
            case "convenience":
                poiFromAddress = activity.getString(R.string.convenience);
                break;
            case "confectionery":
                poiFromAddress = activity.getString(R.string.confectionery);
                break;
            case "computer":
                poiFromAddress = activity.getString(R.string.computer);
                break;
            case "community_centre":
                poiFromAddress = activity.getString(R.string.community_centre);
                break;
            case "cafe":
                poiFromAddress = activity.getString(R.string.cafe);
                break;
            case "clothes":
                poiFromAddress = activity.getString(R.string.clothes);
                break;
            case "clinic":
                poiFromAddress = activity.getString(R.string.clinic);
                break;
            case "cinema":
                poiFromAddress = activity.getString(R.string.cinema);
                break;
            case "car_parts":
                poiFromAddress = activity.getString(R.string.car_parts);
                break;
            case "butcher":
                poiFromAddress = activity.getString(R.string.butcher);
                break;
            case "books":
                poiFromAddress = activity.getString(R.string.books);
                break;
            case "bicycle":
                poiFromAddress = activity.getString(R.string.bicycle);
                break;
            case "beverages":
                poiFromAddress = activity.getString(R.string.beverages);
                break;
            // This is the second bar key, separate from "bar" above and mapped to its own
            // resource.
            case "bar_poi":
                poiFromAddress = activity.getString(R.string.bar_poi);
                break;
            case "bank":
                poiFromAddress = activity.getString(R.string.bank);
                break;
            case "bakery":
                poiFromAddress = activity.getString(R.string.bakery);
                break;
            // The key is spelled archeological_site; "archaeological_site" would come back
            // unchanged.
            case "archeological_site":
                poiFromAddress = activity.getString(R.string.archeological_site);
                break;
            case "alpine_hut":
                poiFromAddress = activity.getString(R.string.alpine_hut);
                break;
            case "university":
                poiFromAddress = activity.getString(R.string.university);
                break;
            case "tattoo":
                poiFromAddress = activity.getString(R.string.tattoo);
                break;
            case "pitch":
                poiFromAddress = activity.getString(R.string.pitch);
                break;
            case "skiing":
                poiFromAddress = activity.getString(R.string.skiing);
                break;
            case "fitness_centre":
                poiFromAddress = activity.getString(R.string.fitness_centre);
                break;
            case "kiosk":
                poiFromAddress = activity.getString(R.string.kiosk);
                break;
            // From here to the end the keys are mostly sports. Their order has no effect on the
            // result, because a String switch goes straight to the equal label.
            case "yoga":
                poiFromAddress = activity.getString(R.string.yoga);
                break;
            case "american_football":
                poiFromAddress = activity.getString(R.string.american_football);
                break;
            case "aikido":
                poiFromAddress = activity.getString(R.string.aikido);
                break;
            case "archery":
                poiFromAddress = activity.getString(R.string.archery);
                break;
            case "athletics":
                poiFromAddress = activity.getString(R.string.athletics);
                break;
            case "australian_football":
                poiFromAddress = activity.getString(R.string.australian_football);
                break;
            case "badminton":
                poiFromAddress = activity.getString(R.string.badminton);
                break;
            case "baseball":
                poiFromAddress = activity.getString(R.string.baseball);
                break;
            // beachvolleyball is one word and separate from "volleyball" below.
            case "beachvolleyball":
                poiFromAddress = activity.getString(R.string.beachvolleyball);
                break;
            case "billiards":
                poiFromAddress = activity.getString(R.string.billiards);
                break;
            case "bmx":
                poiFromAddress = activity.getString(R.string.bmx);
                break;
            case "bowls":
                poiFromAddress = activity.getString(R.string.bowls);
                break;
            case "boxing":
                poiFromAddress = activity.getString(R.string.boxing);
                break;
            case "canoe":
                poiFromAddress = activity.getString(R.string.canoe);
                break;
            case "cliff_diving":
                poiFromAddress = activity.getString(R.string.cliff_diving);
                break;
            case "cricket":
                poiFromAddress = activity.getString(R.string.cricket);
                break;
            case "curling":
                poiFromAddress = activity.getString(R.string.curling);
                break;
            case "cycling":
                poiFromAddress = activity.getString(R.string.cycling);
                break;
            case "darts":
                poiFromAddress = activity.getString(R.string.darts);
                break;
            case "dog_racing":
                poiFromAddress = activity.getString(R.string.dog_racing);
                break;
            case "equestrian":
                poiFromAddress = activity.getString(R.string.equestrian);
                break;
            case "fencing":
                poiFromAddress = activity.getString(R.string.fencing);
                break;
            case "free_flying":
                poiFromAddress = activity.getString(R.string.free_flying);
                break;
            case "futsal":
                poiFromAddress = activity.getString(R.string.futsal);
                break;
            case "golf":
                poiFromAddress = activity.getString(R.string.golf);
                break;
            case "gymnastics":
                poiFromAddress = activity.getString(R.string.gymnastics);
                break;
            case "handball":
                poiFromAddress = activity.getString(R.string.handball);
                break;
            case "hapkido":
                poiFromAddress = activity.getString(R.string.hapkido);
                break;
            case "horse_racing":
                poiFromAddress = activity.getString(R.string.horse_racing);
                break;
            case "ice_hockey":
                poiFromAddress = activity.getString(R.string.ice_hockey);
                break;
            case "ice_skating":
                poiFromAddress = activity.getString(R.string.ice_skating);
                break;
            case "judo":
                poiFromAddress = activity.getString(R.string.judo);
                break;
            case "karate":
                poiFromAddress = activity.getString(R.string.karate);
                break;
            case "motocross":
                poiFromAddress = activity.getString(R.string.motocross);
                break;
            case "motor":
                poiFromAddress = activity.getString(R.string.motor);
                break;
            case "parachuting":
                poiFromAddress = activity.getString(R.string.parachuting);
                break;
            case "running":
                poiFromAddress = activity.getString(R.string.running);
                break;
            case "sailing":
                poiFromAddress = activity.getString(R.string.sailing);
                break;
            case "shooting":
                poiFromAddress = activity.getString(R.string.shooting);
                break;
            case "skateboard":
                poiFromAddress = activity.getString(R.string.skateboard);
                break;
            case "sumo":
                poiFromAddress = activity.getString(R.string.sumo);
                break;
            case "surfing":
                poiFromAddress = activity.getString(R.string.surfing);
                break;
            // "swimming" and the earlier "swimming_pool" are separate keys with separate strings.
            case "swimming":
                poiFromAddress = activity.getString(R.string.swimming);
                break;
            case "table_tennis":
                poiFromAddress = activity.getString(R.string.table_tennis);
                break;
            case "taekwondo":
                poiFromAddress = activity.getString(R.string.taekwondo);
                break;
            case "tennis":
                poiFromAddress = activity.getString(R.string.tennis);
                break;
            case "volleyball":
                poiFromAddress = activity.getString(R.string.volleyball);
                break;
            case "water_polo":
                poiFromAddress = activity.getString(R.string.water_polo);
                break;
            // water_ski and water_polo both start with "water_" but must match exactly.
            case "water_ski":
                poiFromAddress = activity.getString(R.string.water_ski);
                break;
            case "wrestling":
                poiFromAddress = activity.getString(R.string.wrestling);
                break;
        }
        // Returns either the localized text or, for an unmatched key, the same String reference
        // that was passed in.
        return poiFromAddress;
    }
}
