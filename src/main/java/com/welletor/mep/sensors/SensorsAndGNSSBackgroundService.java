/*
 * Records one acquisition session by writing motion-sensor readings, GPS fixes, satellite status
 * and NMEA sentences into three text files, and drawing the path on a Google map as fixes arrive.
 * A client binds through LocationServiceBinder and must call startTracking before any callback can
 * fire. startTracking opens the files, registers the selected sensors, the NMEA and satellite
 * listeners and GPS updates. Each callback then appends one timestamped comma-separated line to
 * the matching writer, guarded by busy flags that are shared per file. Fixes also feed the
 * AcquisitionPath singleton and update the map through the activity's UI thread; rotation-vector
 * events steer the camera when Sensors.writeSensorsState is false. stopTracking or onDestroy
 * unregisters everything, closes the files and deletes the folder when any of the four expected
 * files is missing.
 */
package com.welletor.mep.sensors;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.config.AcquisitionFolder;
import com.welletor.mep.config.Sensors;
import com.welletor.mep.config.WriteDeviceInformation;
import com.welletor.mep.extra.DelegateClass;
import com.welletor.mep.model.AcquisitionPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One instance is both the SensorEventListener and the LocationListener, so sensor samples and GPS
 * fixes reach the same object and share its writers, busy flags and map references.
 */
public class SensorsAndGNSSBackgroundService extends Service implements SensorEventListener, LocationListener{

    /**
     * The static flag is set to true once any sensor listener is registered, and onDestroy
     * unregisters from the SensorManager only when it is set; it is static, so it is shared by
     * every instance, and nothing here resets it to false. The streams are kept so that
     * onCloseFiles can close them.
     */
    private static boolean sensors = false; private FileOutputStream motionFileStream; private FileOutputStream positionFileStream; private FileOutputStream nmeaFileStream;

    /**
     * The File objects are kept for the size check and deletion in onCloseFiles; the writers wrap
     * the streams, and every callback appends to them.
     */
    private File motionFile, positionFile, nmeaFile; private OutputStreamWriter motionWriter, positionWriter, nmeaWriter;

    /**
     * UTC start time from getUTCstring, set once per startTracking and repeated in every
     * position-file line, but not in motion or NMEA lines.
     */
    private String AcquisitionDate;

    /**
     * Latest fix. Rotation-vector camera updates are ignored until the first fix sets it.
     */
    private LatLng currPosition;
    private Marker mapMarker;

    /**
     * Set by startTracking. Map and view changes are posted through activity.runOnUiThread, so
     * they run on the UI thread whatever thread the callback arrives on.
     */
    private MainControllerActivity activity;
    private GoogleMap map;
    /**
     * The listeners are stored in fields so onDestroy can unregister the same objects. The pre-O
     * path uses the GpsStatus pair, and API 26 and up uses the GnssStatus callback and
     * OnNmeaMessageListener.
     */
    private GpsStatus.Listener gpsListener;
    private GpsStatus.NmeaListener nmeaListener;
    private GnssStatus.Callback gnssStatus;
    private OnNmeaMessageListener onNmeaMessageListener;

    /**
     * May be null; onInitFileInfo and onInitWriteInfo then do nothing.
     */
    protected WriteDeviceInformation writeDeviceInformation;

    /**
     * onBind returns this binder, so a bound client can reach the instance and call startTracking
     * and stopTracking directly.
     */
    public class LocationServiceBinder extends Binder {
        public SensorsAndGNSSBackgroundService getService() {
            return SensorsAndGNSSBackgroundService.this;
        }
    }

    private static final String TAG = ".sensors.SensorsAndGNSSBackgroundService";
    private LocationManager mLocationManager;
    /**
     * Busy flags, one per output file. While a flag is true, an incoming line for that file is
     * dropped, not queued. The position flag is shared by location fixes and satellite-status
     * lines, so one can make the other skip a line.
     */
    private Boolean writingMotionFile = false;
    private Boolean writingPositionFile = false;
    private Boolean writingNmeaFile = false;
    /**
     * Body of the last satellite line, and at the last field the body of the last position line;
     * each is used only for the append and the debug log that follows it.
     */
    private String stringGPSInfo = "";
    /**
     * Filled from AcquisitionFolder in startTracking. Both notification intents are built in
     * onCreate, before that, so they carry the initial empty string.
     */
    private String folderName = "";
    private SensorManager sm;
    private String stringLocationInfo = "";

    private final int LOCATION_INTERVAL = 500;
    private final int LOCATION_DISTANCE = 1;

    /**
     * Id of the pre-O ongoing notification: posted with it in onCreate and cancelled with the same
     * id in onDestroy. A string resource id is reused here as the integer.
     */
    private NotificationManager notificationManager; private int NOTIFICATION = R.string.abc_action_mode_done;

    private IBinder binder = new LocationServiceBinder();
    /**
     * Reused by every camera-mode rotation event. getRotationMatrixFromVector accepts a 16-element
     * array and fills it as a 4x4 matrix.
     */
    private float[] mRotationMatrix = new float[16];
    private final String MARKER_KEY = "marker";
    /**
     * Holds at most the current position marker under MARKER_KEY, so the next fix can find and
     * remove it; null until the first fix.
     */
    private HashMap<String, Marker> hashMapMarker;



    /**
     * On API 26 and up the service becomes a foreground service using the channel notification.
     * Below that it posts an ongoing notification that reopens MainControllerActivity with the
     * folderName and isCalledBack extras.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForeground needs a non-zero id, and this one is fixed.
            startForeground(12345678,getNotification());
        }
        else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainControllerActivity to the front and
            // hands it the extras, instead of stacking a new copy.
            Intent intent = new Intent(this, MainControllerActivity.class); intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); intent.putExtra("folderName", folderName); intent.putExtra("isCalledBack", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT stop the user from swiping the notification
            // away; only the cancel in onDestroy removes it.
            @SuppressLint("NewApi") Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.citynotificationicon).setAutoCancel(false).setContentText(getString(R.string.GPS_recording)).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).build(); notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(NOTIFICATION, notification);
        }
    }

    /**
     * The mode is chosen by Sensors.writeSensorsState. When it is true, each registered sensor
     * type appends one line to the motion file. When it is false, only rotation-vector events are
     * used, to point the map camera along the device heading, and nothing is written.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        final float[] values = sensorEvent.values;

        if(Sensors.writeSensorsState) {

            // Line format is wall-clock millis, type tag, then the values. At 1000 ms, a reading
            // of (0.1, 9.8, 0.2) becomes "1000,TYPE_ACCELEROMETER,0.1,9.8,0.2".
            if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                try {
                    // All motion types share this one flag. A sample that arrives while another
                    // motion line is being appended is skipped.
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_ACCELEROMETER," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        // The timestamp is System.currentTimeMillis at write time, not
                        // sensorEvent.timestamp, so it matches the clock used in the position
                        // file.
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "accelerometer value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY) {

                try {
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_GRAVITY," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "gravity value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

                try{
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_GYROSCOPE," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "gyroscope value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {

                try{
                    if (writingMotionFile == false) {
                        // Uncalibrated gyroscope events carry six values, the raw rates on three
                        // axes followed by the estimated drift on each, and all six are written.
                        String stringData = ",TYPE_GYROSCOPE_UNCALIBRATED," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]) + "," + Float.toString(values[3]) + "," + Float.toString(values[4]) + "," + Float.toString(values[5]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "gyroscope uncalibrated value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {

                try{
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_LINEAR_ACCELERATION," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "linear acceleration value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                try{
                    if (writingMotionFile == false) {
                        // Four components are written; values[3] is the scalar part of the
                        // rotation quaternion.
                        String stringData = ",TYPE_ROTATION_VECTOR," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]) + "," + Float.toString(values[3]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "rotation vector value value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION) {
                try{
                    if (writingMotionFile == false) {
                        // Only the marker TRUE is written, because the event itself is the
                        // information.
                        String stringData = ",SIGNIFICANT_MOTION,TRUE";
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "significant motion value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

                try{
                    if (writingMotionFile == false) {
                        // A single value: the step count since the last reboot, which Android
                        // reports as a float.
                        String stringData = ",TYPE_STEP_COUNTER," + Float.toString(values[0]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "step counter value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {

                try{
                    if (writingMotionFile == false) {
                        // Each event stands for one detected step, so only TRUE is written.
                        String stringData = ",TYPE_STEP_DETECTOR,TRUE";
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "step detector value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

                try{
                    if (writingMotionFile == false) {
                        // Only the first three components are written here, while
                        // TYPE_ROTATION_VECTOR above writes four.
                        String stringData = ",TYPE_GAME_ROTATION_VECTOR," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "game rotation vector value: "+e.getMessage());
                }
            }


            if(sensorEvent.sensor.getType() == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) {

                try{
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_GEOMAGNETIC_ROTATION_VECTOR," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "geomagnetic rotation vector value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

                try{
                    if (writingMotionFile == false) {
                        String stringData = ",TYPE_MAGNETIC_FIELD," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "magnetic field value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) {

                try{
                    if (writingMotionFile == false) {
                        // Six values are written: the raw field on three axes and then the
                        // hard-iron bias estimates.
                        String stringData = ",TYPE_MAGNETIC_FIELD_UNCALIBRATED," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]) + "," + Float.toString(values[3]) + "," + Float.toString(values[4]) + "," + Float.toString(values[5]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "magnetic field uncalibrated value: "+e.getMessage());
                }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {

               try{
                   if (writingMotionFile == false) {
                       // For this type, values are azimuth, pitch and roll in degrees.
                       String stringData = ",TYPE_ORIENTATION," + Float.toString(values[0]) + "," + Float.toString(values[1]) + "," + Float.toString(values[2]);
                       writingMotionFile = true;
                       motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                       writingMotionFile = false;
                   }
               }catch(Exception e){
                   Log.e(TAG, "orientation value: "+e.getMessage());
               }
            }

            if(sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                try{
                    if (writingMotionFile == false) {
                        // One value, the distance reading of the proximity sensor.
                        String stringData = ",TYPE_PROXIMITY," + Float.toString(values[0]);
                        writingMotionFile = true;
                        motionWriter.append(Long.toString(System.currentTimeMillis()) + stringData + "\n");
                        writingMotionFile = false;
                    }
                }catch(Exception e){
                    Log.e(TAG, "proximity value: "+e.getMessage());
                }
            }
        }
        else{
            // Camera mode. The event is ignored until a fix exists in currPosition, because the
            // camera needs a target.
            if(sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                if(currPosition != null){

                    SensorManager.getRotationMatrixFromVector(mRotationMatrix, sensorEvent.values);
                    float[] orientationData = new float[3];
                    // getOrientation fills azimuth, pitch and roll in radians. Index 0 is the
                    // azimuth, converted below, so 0.5 rad becomes about 28.65 degrees.
                    SensorManager.getOrientation(mRotationMatrix, orientationData);

                    double azimuth = Math.toDegrees(orientationData[0]);

                    // Adds the degree value held in GpsLocationManagerService.declination. For
                    // example, 28.65 plus 2.0 gives a bearing of 30.65.
                    azimuth += GpsLocationManagerService.declination;

                    // Centred on the last fix, rotated to the bearing, tilted 35.5 degrees, at
                    // zoom 20.
                    CameraPosition position = new CameraPosition.Builder().target(new LatLng(currPosition.latitude, currPosition.longitude)).bearing((float) azimuth).tilt(35.5f).zoom(20f).build();

                    // Map calls must run on the UI thread, so they are posted through the
                    // activity. The built-in my-location layer is turned off here.
                    activity.runOnUiThread(() -> {
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                        map.setMyLocationEnabled(false);
                    });
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    /**
     * Only the first fix dismisses the waiting dialog and starts the acquisition in the main
     * activity. Nothing here resets the flag, so a second startTracking on the same instance skips
     * this step.
     */
    private boolean isDialogShown = false;
    @Override
    public void onLocationChanged(Location location) {
        if(location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            currPosition = new LatLng(lat, lon);
            if (!isDialogShown) {
                isDialogShown = true;
                DelegateClass.getInstance().getMainControllerActivity().onDismissDialog();
                DelegateClass.getInstance().getMainControllerActivity().onStartAcquisition();
            }
            if (writingPositionFile == false) {
                try {
                    writingPositionFile = true;
                    // At 1000 ms, with start string S and a fix at 45.1, 7.6, the line is
                    // "1000,S,TYPE_GPS_POSITION,45.1,7.6".
                    stringLocationInfo = ",TYPE_GPS_POSITION," + lat + "," + lon;
                    positionWriter.append(Long.toString(System.currentTimeMillis())).append(",").append(AcquisitionDate).append(stringLocationInfo).append("\n");
                    writingPositionFile = false;
                    Log.d(TAG, "gps position: " + stringLocationInfo);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            // aggiungo alla lista di punti di acquisizione
            AcquisitionPath.getInstance().addPoint(new LatLng(lat, lon));

            activity.runOnUiThread(()->{
                // The previous marker is looked up and removed before the new one is added, so at
                // most one position marker is on the map; the map is rebuilt from scratch on every
                // fix.
                if(hashMapMarker!=null) {
                    mapMarker = hashMapMarker.get(MARKER_KEY);
                    mapMarker.remove();
                }
                mapMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.person2)).position(new LatLng(lat, lon)));
                hashMapMarker = new HashMap<>();
                hashMapMarker.put(MARKER_KEY,mapMarker);
                // aggiunge la linea tra i punti di acquisizione se presenti almeno due punti
                if (AcquisitionPath.getInstance().getPoints().size() >= 2){
                    PolylineOptions linePoint = new PolylineOptions();
                    linePoint.color(ContextCompat.getColor(activity, R.color.green_path));
                    linePoint.width(10);
                    // Only the last two points go into the polyline, so each fix adds one short
                    // segment and the full path builds up from successive polylines. map.clear in
                    // startTracking and onDestroy removes them.
                    linePoint.add(AcquisitionPath.getInstance().getPoints().get(AcquisitionPath.getInstance().getPoints().size()-2));
                    linePoint.add(AcquisitionPath.getInstance().getPoints().get(AcquisitionPath.getInstance().getPoints().size()-1));
                    // aggiunge la lines tra i punti di acquisizione
                    map.addPolyline(linePoint);
                }
                // The distance label is refreshed on every fix from AcquisitionPath.getDistance(),
                // after the new point was added.
                activity.getAcquisitionDistance().setText(AcquisitionPath.getInstance().getDistance());
            });
        }
    }

    /**
     * Provider and status changes are ignored. If GPS is disabled, the files stay open and fixes
     * simply stop arriving.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * With START_NOT_STICKY, the system does not recreate the service after its process is killed.
     * Recording only starts through a bound client's startTracking call in any case.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * Teardown order: sensors (only if any were registered), location updates, the listeners for
     * the running API level, then flushing and closing the files and clearing the map. Everything
     * sits in one try, so if one step throws, the later steps are skipped and the exception is
     * only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationManager is set only through startTracking, so a service destroyed without ever
        // tracking skips all teardown here.
        if (mLocationManager != null) {
            try {
                if(sensors == true)
                    sm.unregisterListener(this);
                mLocationManager.removeUpdates(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // stopForeground(true) also removes the foreground notification.
                    stopForeground(true);
                    mLocationManager.removeNmeaListener(onNmeaMessageListener);
                    mLocationManager.unregisterGnssStatusCallback(gnssStatus);
                }
                else{
                    notificationManager.cancel(NOTIFICATION);
                    mLocationManager.removeGpsStatusListener(gpsListener);
                }
                // The files are closed before the map is cleared, so the data is on disk even if
                // map.clear throws.
                onCloseFiles();
                map.clear();
            } catch (final Exception ex) {
                Log.i(TAG, "fail to remove location listeners, ignore", ex);
            }
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Fetches each system service only the first time. Later startTracking calls on the same
     * instance reuse them.
     */
    private void initializeLocationManager() {
        if(sm == null)
            sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        if(mLocationManager == null)
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Service.LOCATION_SERVICE);
    }


    /**
     * Call after binding. The order matters: activity, map and writeDeviceInformation are stored
     * first because the callbacks use them, AcquisitionDate is set before any line is written, and
     * the files are opened before any listener is registered, so the writers exist when the first
     * callback arrives.
     */
    public void startTracking(WriteDeviceInformation writeDeviceInformation, MainControllerActivity activity, GoogleMap map) {
        // Save the activity
        this.activity = activity;
        this.map = map;
        this.writeDeviceInformation = writeDeviceInformation;
        // erase map
        map.clear();
        //Define the the current time
        AcquisitionDate = getUTCstring();
        // get folderName from AcquisitionFolder class
        folderName = AcquisitionFolder.getInstance().getFolder();
        // inizialize location manager
        initializeLocationManager();
        // Opening the files depends on the folderName read just above. The device-info file is set
        // up and then written with AcquisitionDate.
        onInitFiles();
        onInitFileInfo();
        onInitWriteInfo();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Removes every CR and LF from the sentence and ends it with a single LF. A
                // sentence that arrives ending in CRLF is written as exactly one line.
                onNmeaMessageListener = (message, timestamp) -> {

                    try {
                        if (writingNmeaFile == false) {
                            writingNmeaFile = true;
                            String stringNMEA = message.replace("\n","").replace("\r","");
                            nmeaWriter.append(stringNMEA).append("\n");
                            writingNmeaFile = false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                };

                mLocationManager.addNmeaListener(onNmeaMessageListener);

                // Each status update appends one position-file line per satellite: azimuth,
                // elevation, svid, whether it was used in the fix, and C/N0 in dB-Hz. With 12
                // satellites, one callback adds up to 12 lines with nearly the same timestamp.
                gnssStatus = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
                        super.onSatelliteStatusChanged(gnssStatus);
                        for (int idx = 0; idx < gnssStatus.getSatelliteCount(); idx++) {
                            if (writingPositionFile == false) {
                                try {
                                    writingPositionFile = true;
                                    stringGPSInfo = ",TYPE_GPS_SATELLITE," + gnssStatus.getAzimuthDegrees(idx) + "," + gnssStatus.getElevationDegrees(idx) + "," + gnssStatus.getSvid(idx) + "," + gnssStatus.usedInFix(idx) + "," + gnssStatus.getCn0DbHz(idx);
                                    positionWriter.append(Long.toString(System.currentTimeMillis())).append(",").append(AcquisitionDate).append(stringGPSInfo).append("\n");
                                    writingPositionFile = false;

                                    Log.d(TAG, "type gps satellite: " + stringGPSInfo);
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                };

                mLocationManager.registerGnssStatusCallback(gnssStatus);
            }
            else {
                nmeaListener= (timestamp, nmea) -> {

                    try {
                        if (writingNmeaFile == false) {
                            writingNmeaFile = true;
                            String stringNMEA = nmea.replace("\n","").replace("\r","");
                            nmeaWriter.append(stringNMEA).append("\n");
                            writingNmeaFile = false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                };

                // the legacy NMEA listener overload is reached through reflection
                Method mth = LocationManager.class.getMethod("addNmeaListener", GpsStatus.NmeaListener.class);
                // If the reflective call throws, the catch blocks at the end of this method take
                // over, and the GpsStatus listener and every sensor and location registration
                // below are skipped.
                mth.invoke(mLocationManager, nmeaListener);

                // On any GpsStatus event, reads the current satellite list and writes one line per
                // satellite: azimuth, elevation, PRN, used-in-fix and SNR. The column order
                // matches the GnssStatus path, so both API paths give the same file layout.
                gpsListener = event -> {
                GpsStatus status = mLocationManager.getGpsStatus(null);
                if (status != null) {
                    Iterable<GpsSatellite> sats = status.getSatellites();
                    Iterator<GpsSatellite> satI = sats.iterator();

                    while (satI.hasNext()) {
                        GpsSatellite sat = satI.next();
                        if (writingPositionFile == false) {
                            try {
                                writingPositionFile = true;
                                stringGPSInfo = ",TYPE_GPS_SATELLITE," + sat.getAzimuth() + "," + sat.getElevation() + "," + sat.getPrn() + "," + sat.usedInFix() + "," + sat.getSnr();
                                positionWriter.append(Long.toString(System.currentTimeMillis())).append(",").append(AcquisitionDate).append(stringGPSInfo).append("\n");
                                writingPositionFile = false;

                                Log.d(TAG, "type gps satellite: " + stringGPSInfo);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                }

            };

            mLocationManager.addGpsStatusListener(gpsListener);
            }

            // Each flag in Sensors selects one sensor type. Every selected type sets the static
            // sensors flag, so onDestroy knows to unregister this listener. All types use
            // SENSOR_DELAY_FASTEST except the rotation vector.
            if(Sensors.isTypeAccelerometer == true){
                sensors = true;
                Sensor mAccelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sm.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeGravity == true){
                sensors = true;
                Sensor mGravity = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);
                sm.registerListener(this, mGravity, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeGyroscope == true){
                sensors = true;
                Sensor mGyroscope = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                sm.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeGyroscopeUncalibrated == true){
                sensors = true;
                Sensor mGyroscopeUncalibrated = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
                sm.registerListener(this, mGyroscopeUncalibrated, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeLinearAcceleration == true){
                sensors = true;
                Sensor mLinearAcceleration = sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                sm.registerListener(this, mLinearAcceleration, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeRotationVector == true){
                sensors = true;
                Sensor mRotationVector = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                // The rotation vector uses the slower SENSOR_DELAY_GAME rate. In camera mode, each
                // of its events posts a camera move to the UI thread.
                sm.registerListener(this, mRotationVector, SensorManager.SENSOR_DELAY_GAME);
            }

            if(Sensors.isTypeSignificantMotion == true){
                sensors = true;
                Sensor mSignificantMotion = sm.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
                sm.registerListener(this, mSignificantMotion, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeStepCounter == true){
                sensors = true;
                Sensor mStepCounter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                sm.registerListener(this, mStepCounter, SensorManager.SENSOR_DELAY_FASTEST);

            }

            if(Sensors.isTypeStepDetector == true){
                sensors = true;
                Sensor mStepDetector = sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
                sm.registerListener(this, mStepDetector, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeGameRotationVector == true){
                sensors = true;
                Sensor mGameRotationVector = sm.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR  );
                sm.registerListener(this, mGameRotationVector, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeGeoMagneticRotationVector == true){
                sensors = true;
                Sensor mGeoMagneticRotationVector = sm.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
                sm.registerListener(this, mGeoMagneticRotationVector, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeMagneticField == true){
                sensors = true;
                Sensor mMagneticField = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                sm.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeMagneticFieldUncalibrated == true){
                sensors = true;
                Sensor mMagneticFieldUncalibrated = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
                sm.registerListener(this, mMagneticFieldUncalibrated, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeOrientation == true){
                sensors = true;
                Sensor mOrientation = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sm.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_FASTEST);
            }

            if(Sensors.isTypeProximity == true){
                sensors = true;
                Sensor mProximity = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                sm.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_FASTEST);

            }

            // A minimum time of 0 ms and a minimum distance of 0 m pass every GPS fix to
            // onLocationChanged. This request comes last, after the files and the other listeners
            // are ready.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);

        } catch (SecurityException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onDestroy directly, so teardown happens at once while the client is still bound.
     */
    public void stopTracking() {
        onDestroy();
    }


    /**
     * Builds the foreground notification on the channel from createChannel. Tapping it opens
     * MainControllerActivity with the folderName and isCalledBack extras; unlike the pre-O path,
     * no activity flags are set.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification getNotification() {

        String channel = createChannel();

        // intent opened when the notification is selected
        Intent notificationIntent = new Intent(this, MainControllerActivity.class); // Creates an explicit intent for an Activity in your app.
        notificationIntent.putExtra("folderName", folderName); notificationIntent.putExtra("isCalledBack", true);
        //The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);

        @SuppressLint("NewApi") Notification notification = new Notification.Builder(getApplicationContext(), channel).setSmallIcon(R.drawable.citynotificationicon).setContentText(getString(R.string.GPS_recording)).setContentIntent(contentIntent).setAutoCancel(false).build();

        return notification;
    }

    @RequiresApi(26)
    private String createChannel() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);

        String name = "My Channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel("channel_01", name, importance);

        notificationManager.createNotificationChannel(mChannel);

        return "channel_01";
    }

    /**
     * Opens the motion, position and NMEA files in append mode under external storage, in the
     * mep_location directory, inside folderName. A stream and writer are created only when the
     * file does not exist yet; if it was already there, both keep their earlier values. The folder
     * itself is not created here, so it must already exist for createNewFile to succeed.
     */
    private void onInitFiles(){
    // A null folder name is replaced with "MEP_" plus the current millis, for example "MEP_1000".
    if(folderName == null){
        folderName = "MEP_" + System.currentTimeMillis();
    }
    try {
        motionFile = new File(Environment.getExternalStorageDirectory().getPath() +"/"+getString(R.string.mep_location)+"/"+folderName+"/"+ "MEP_MOTION_INFO.txt");    // Compruebo si el archivo existe
        if(!motionFile.exists()){
            motionFile.createNewFile();
            motionFileStream = new FileOutputStream(motionFile, true); //creo un fileoutputstream
            motionWriter = new OutputStreamWriter(motionFileStream);
        }

        positionFile = new File(Environment.getExternalStorageDirectory().getPath() +"/"+getString(R.string.mep_location)+"/"+folderName+"/"+ "MEP_POSITION_INFO.txt");    // Compruebo si el archivo existe
        if(!positionFile.exists()){
            positionFile.createNewFile();
            positionFileStream = new FileOutputStream(positionFile, true); //creo un fileoutputstream
            positionWriter = new OutputStreamWriter(positionFileStream);
        }

        nmeaFile = new File(Environment.getExternalStorageDirectory().getPath() +"/"+getString(R.string.mep_location)+"/"+folderName+"/"+ "MEP_NMEA_INFO.txt");    // Compruebo si el archivo existe
        if(!nmeaFile.exists()){
            nmeaFile.createNewFile();
            nmeaFileStream = new FileOutputStream(nmeaFile, true); //creo un fileoutputstream
            nmeaWriter = new OutputStreamWriter(nmeaFileStream);
        }

    } catch (IOException e) {
        e.printStackTrace();
    }
}

    /**
     * Asks the device-information helper to prepare its file; this runs before onInitWriteInfo
     * writes into it.
     */
    private void onInitFileInfo() {
        if(this.writeDeviceInformation!=null){
            this.writeDeviceInformation.onInitFile();
        }
    }

    /**
     * Writes the device information, passing the same AcquisitionDate that every position line
     * carries.
     */
    private void onInitWriteInfo() {
        if(this.writeDeviceInformation!=null){
            this.writeDeviceInformation.onWriteDeviceInfo(AcquisitionDate);
        }
    }

    /**
     * Each writer is flushed before its stream is closed, because OutputStreamWriter buffers
     * encoded characters that closing only the stream would lose. Only the position and NMEA files
     * are deleted when empty; the motion file is kept even when empty.
     */
    public void onCloseFiles()
    {

        try {
            if(motionFileStream != null) {
                try {
                    motionWriter.flush();
                    motionFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(positionFileStream != null) {
                try {
                    positionWriter.flush();
                    positionFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(nmeaFileStream != null) {
                try {
                    nmeaWriter.flush();
                    nmeaFileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // empty files are removed once the writers are flushed
            if (positionFile.length() == 0) {
                positionFile.delete();
            }
            if (nmeaFile.length() == 0) {
                nmeaFile.delete();
            }
        // This runs after the empty-file deletion above, so an empty position or NMEA file makes
        // the whole acquisition folder get removed.
        onDeleteCorruptedAcquisition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // removes the whole acquisition folder when one of the four expected files is missing
    private void onDeleteCorruptedAcquisition() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() +"/"+getString(R.string.mep_location)+"/"+folderName);
        String[] files = dir.list();
        Log.d(TAG,"files in "+folderName+": "+Arrays.toString(files));
        int fileCount = 0;
        // A name counts when it contains any of the four markers, so each matching file adds one.
        // If motion, position and device info are present but the empty NMEA file was deleted, the
        // count is 3 and the folder is removed.
        for (String file : files) {
            if (file.contains("MEP_MOTION_INFO") || file.contains("MEP_POSITION_INFO") || file.contains("MEP_NMEA_INFO") || file.contains("MEP_DEVICE_INFO"))
                fileCount++;
        }
        Log.d(TAG,"files in "+folderName+": "+fileCount);
        if (fileCount < 4) {
            File[] objects = dir.listFiles();
            // The files are deleted first, because File.delete removes a directory only when it is
            // empty.
            for (int i = 0; i < files.length; i++) {
                objects[i].delete();
            }
            dir.delete();
            Log.d(TAG, dir.getAbsolutePath()+" deleted...");
        }
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in UTC, with digits following the device
     * locale. The pattern has no zone letters, so the check always appends " UTC".
     */
    private static String getUTCstring() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sdfTime = sdf.format(cal.getTime());
        if (!sdfTime.contains("UTC")) sdfTime += " UTC";
         return sdfTime;
    }
}
