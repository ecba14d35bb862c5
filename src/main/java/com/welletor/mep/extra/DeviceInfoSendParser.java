/*
 * Reinitialises the shared AcquisitionInfo and fills it from the user, city, folder name and the
 * "key: value" lines of the info file. Lines in the SENSORS section are joined into one
 * comma-separated string, and the walked distance is summed from the folder's GPS fixes.
 * PathGPSPointsComputing then takes over with the folder path and the upload thread. If any
 * exception occurs, this class notifies the thread's lock itself so a waiting thread is not left
 * blocked. Both this class and AcquisitionInfo are single shared instances, so two parses must not
 * overlap.
 */
package com.welletor.mep.extra;

import android.location.Location;
import android.util.Log;

import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.model.GNSSCorrectedPoints;
import com.welletor.mep.upload.FTPUploadThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads an uploaded acquisition's MEP_DEVICE_INFO.txt ("key: value" lines) into the acquisition
 * info, adds the distance walked, then has PathGPSPointsComputing add the path and send it all to
 * the server. It implements the singleton pattern
 */
public class DeviceInfoSendParser {

    private static final String TAG = DeviceInfoSendParser.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    private static DeviceInfoSendParser Instance = null;

    private DeviceInfoSendParser() {
    }

    public static DeviceInfoSendParser getInstance() {
        if (Instance == null) {
            Instance = new DeviceInfoSendParser();
        }
        return Instance;
    }

    /**
     * @param infoFile   the folder's MEP_DEVICE_INFO.txt
     * @param folderPath the acquisition folder
     * @param thread     the upload thread, notified when the info is sent (or can't be)
     */
    public void onParse(String userName, String city, String folderName, File infoFile, String folderPath, FTPUploadThread thread) {
        try {
            AcquisitionInfo info = AcquisitionInfo.getInstance();
            info.onInit();
            info.setUser_email(userName);
            info.setCity(city);
            info.setFolderName(folderName);
            ArrayList<String> sensors = new ArrayList<>();
            boolean inSensors = false;
            try (BufferedReader reader = new BufferedReader(new FileReader(infoFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // A line starting with six asterisks is a section header. It turns sensor mode
                    // on if it contains SENSORS and off otherwise; for example, "****** SENSORS
                    // ******" followed by "accelerometer" adds that line to sensors.
                    if (line.startsWith("******")) {
                        inSensors = line.contains("SENSORS");
                    } else if (inSensors && !line.isEmpty()) {
                        sensors.add(line);
                    } else if (line.contains(": ")) {
                        onParseLine(info, line.substring(0, line.indexOf(": ")), line.substring(line.indexOf(": ") + 2));
                    }
                }
            }
            // With no sensor lines this is the empty string.
            info.setSensors_list(String.join(", ", sensors));
            // Rounded to whole metres; for example, fixes 12.4 m and 7.3 m apart sum to 19.7 and
            // store 20. A folder with fewer than two fixes gives 0.
            long distance = Math.round(onGetDistance(CityLocationObtainer.getPath(folderPath)));
            info.setWalk_distance(distance);
            info.setTotal_distance(String.valueOf(distance));

            // On success this method leaves the notification of the thread's lock to this call and
            // does not notify it itself.
            PathGPSPointsComputing.getInstance().setGPSPoints(folderPath, thread);
        } catch (Exception e) {
            Log.e(TAG, "acquisition info not sent", e);
            // notifyAll must be called while holding the lock's monitor; it wakes the upload
            // thread waiting on this acquisition's info.
            synchronized (thread.getLock()) {
                thread.getLock().notifyAll();
            }
        }
    }

    private void onParseLine(AcquisitionInfo info, String key, String value) {
        // Keys that match no case are ignored.
        switch (key) {
            case "device model":
                info.setDevice_model(value);
                break;
            case "Android name":
                info.setAndroid_name(value);
                break;
            case "Android kernel version":
                info.setKernel_version(value);
                break;
            case "current location":
                // "<lat> - <lon> - <city>"
                String[] location = value.split(" - ");
                // A value without " - " sets the whole value as the latitude and leaves the
                // longitude empty; the city part is never read.
                info.setLatitude(location[0]);
                info.setLongitude(location.length > 1 ? location[1] : "");
                break;
            case "wifi enabled":
                info.setWifi_connection(value.equals("yes"));
                break;
            case "mobile data enabled":
                info.setMobile_connection(value.equals("yes"));
                break;
            case "device total memory":
                // A value that is not a number throws NumberFormatException, which aborts the
                // whole parse through onParse's catch.
                info.setDevice_memory(onGetNumber(value));
                break;
            case "memory used":
                // KB or MB, kept in MB
                info.setMemory_used(value.endsWith("KB") ? onGetNumber(value) / 1024 : onGetNumber(value));
                break;
            case "battery capacity":
                info.setDevice_battery_capacity(onGetNumber(value));
                break;
            case "battery consumption":
                info.setBattery_consumption(onGetNumber(value));
                break;
            case "charging":
                info.setBattery_charging(value.equals("yes"));
                break;
        }
    }

    /** the number before the unit of "<number> <unit>" */
    private double onGetNumber(String value) {
        // Only the text before the first space is parsed, so "4000 mAh" gives 4000.0.
        return Double.parseDouble(value.split(" ")[0]);
    }

    /** the metres walked along the points */
    private double onGetDistance(ArrayList<GNSSCorrectedPoints> path) {
        double distance = 0;
        float[] result = new float[1];
        // Starts at 1 so that each fix is paired with the one before it.
        for (int i = 1; i < path.size(); i++) {
            // distanceBetween writes the metres into result[0], and the same array is reused for
            // every pair.
            Location.distanceBetween(path.get(i - 1).getLatitude(), path.get(i - 1).getLongitude(),
                    path.get(i).getLatitude(), path.get(i).getLongitude(), result);
            distance += result[0];
        }
        return distance;
    }
}
