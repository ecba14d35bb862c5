package com.welletor.mep.extra;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.welletor.mep.model.GNSSCorrectedPoints;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the positions of an acquisition folder (its MEP_POSITION_INFO.txt, whose GPS lines are
 * "<ms>,<date>,TYPE_GPS_POSITION,<lat>,<lon>") and finds the city where it was recorded
 */
public class CityLocationObtainer {

    private static final String TAG = CityLocationObtainer.class.getSimpleName();
    private static final String GPS_POSITION = "TYPE_GPS_POSITION,";
    /** the city of an acquisition recorded where the geocoder knows none */
    private static final String NOT_DEFINED = "not_defined";

    /**
     * @param folder the path of an acquisition folder
     * @return the "lat,lon" of each GPS fix, in order
     */
    private static ArrayList<String[]> onReadPositions(String folder) {
        ArrayList<String[]> positions = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(folder, "MEP_POSITION_INFO.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(GPS_POSITION);
                if (index != -1) {
                    positions.add(line.substring(index + GPS_POSITION.length()).split(","));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "no positions in " + folder, e);
        }
        return positions;
    }

    /**
     * @return the latitude of the folder's first GPS fix, "" if it has none
     */
    public static String onGetLatitude(String folder) {
        ArrayList<String[]> positions = onReadPositions(folder);
        return positions.isEmpty() ? "" : positions.get(0)[0].trim();
    }

    /**
     * @return the longitude of the folder's first GPS fix, "" if it has none
     */
    public static String onGetLongitude(String folder) {
        ArrayList<String[]> positions = onReadPositions(folder);
        return positions.isEmpty() ? "" : positions.get(0)[1].trim();
    }

    /**
     * @return the folder's GPS fixes as points
     */
    public static ArrayList<GNSSCorrectedPoints> getPath(String folder) {
        ArrayList<GNSSCorrectedPoints> path = new ArrayList<>();
        for (String[] position : onReadPositions(folder)) {
            path.add(new GNSSCorrectedPoints(Double.parseDouble(position[0]), Double.parseDouble(position[1])));
        }
        return path;
    }

    /**
     * Reverse geocodes a position with the context of the upload service or of the screens that hold it
     *
     * @return the city at the position, "not_defined" where there is none, "" when the geocoder fails (to try again)
     */
    public static String onGetCityLocation(String latitude, String longitude, String language) {
        if (latitude.equals("") || longitude.equals("")) {
            return NOT_DEFINED;
        }
        Context context = DelegateClass.getInstance().getUploadService() != null ? DelegateClass.getInstance().getUploadService()
                : DelegateClass.getInstance().getBrowseLocationActivity() != null ? DelegateClass.getInstance().getBrowseLocationActivity()
                : DelegateClass.getInstance().getMainControllerActivity();
        try {
            List<Address> addresses = new Geocoder(context, new Locale(language))
                    .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                return NOT_DEFINED;
            }
            return addresses.get(0).getLocality();
        } catch (IOException e) {
            Log.e(TAG, "geocoder not available", e);
            return "";
        }
    }
}
