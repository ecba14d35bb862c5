/*
 * Writes one acquisition's MEP_DEVICE_INFO.txt through three calls that must run in order.
 * onInitFile opens an appending writer in the folder named by AcquisitionFolder. onWriteDeviceInfo
 * writes the user, device, location and sensor sections and records a baseline of free storage and
 * battery level. onCloseDeviceInfoFile appends statistics measured against that baseline, closes
 * the writer and clears the activity's FileConfiguration folder name. If the file cannot be
 * opened, the writer stays null and both writing methods do nothing.
 */
package com.welletor.mep.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.sensors.BatteryCapacity;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.utility.CurrentUser;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

//Class used to write user, device, location, sensor and statistics information of an acquisition
public class WriteDeviceInformation {
	private final String TAG=".config.WriteDeviceInformation";
	
	/**
	 * Null until onInitFile succeeds; both writing methods check it first.
	 */
	private Writer outFile;
	
	private Context context;
	private MainControllerActivity activity;
	
	/**
	 * Per-instance copies of the Sensors flags. Changing Sensors after construction does not
	 * change the list written for this acquisition.
	 */
	private boolean isTypeAccelerometer = false;
	private boolean isTypeGravity = false;
	private boolean isTypeGyroscope = false;
	private boolean isTypeGyroscopeUncalibrated = false;
	private boolean isTypeLinearAcceleration = false;
	private boolean isTypeRotationVector = false;
	private boolean isTypeSignificantMotion = false;
	private boolean isTypeStepCounter = false;
	private boolean isTypeStepDetector = false;
	
	private boolean isTypeGameRotationVector = false;
	private boolean isTypeGeoMagneticRotationVector = false;
	private boolean isTypeMagneticField = false;
	private boolean isTypeMagneticFieldUncalibrated= false;
	private boolean isTypeOrientation = false;
	private boolean isTypeProximity = false;
	
	/**
	 * Labels for the SENSORS section. GPS is always written; the others are written only when
	 * their flag is set.
	 */
	private static final String gps="GPS";
	private static final String Accelerometer="Accelerometer";
	private static final String Gravity="Gravity";
	private static final String Gyroscope="Gyroscope";
	private static final String GyroscopeUncalibrated="GyroscopeUncalibrated";
	private static final String LinearAcceleration="LinearAcceleration";
	private static final String RotationVector="RotationVector";
	private static final String SignificantMotion="SignificantMotion";
	private static final String StepCounter="StepCounter";
	private static final String StepDetector="StepDetector";
	private static final String GameRotationVector="GameRotationVector";
	private static final String GeoMagneticRotationVector="GeoMagneticRotationVector";
	private static final String MagneticField="MagneticField";
	private static final String MagneticFieldUncalibrated="MagneticFieldUncalibrated";
	private static final String Orientation="Orientation";
	private static final String Proximity="Proximity";
	
	/**
	 * Baselines are captured in onWriteDeviceInfo and compared in onCloseDeviceInfoFile, so both
	 * must run on the same instance.
	 */
	private long endMemory,initialMemory;
	private int initialBatteryPerc,finalBatteryPerc;
	
	
	public WriteDeviceInformation(Context context, MainControllerActivity activity) {
		this.context=context;
		this.activity=activity;
		this.onGetSensorsSettings(); 
		
	}
	
	private void onGetSensorsSettings(){
		
		this.isTypeAccelerometer= Sensors.isTypeAccelerometer;
		this.isTypeGravity= Sensors.isTypeGravity;
		this.isTypeGyroscope= Sensors.isTypeGyroscope;
		this.isTypeGyroscopeUncalibrated= Sensors.isTypeGyroscopeUncalibrated;
		this.isTypeLinearAcceleration= Sensors.isTypeLinearAcceleration;
		this.isTypeRotationVector= Sensors.isTypeRotationVector;
		this.isTypeSignificantMotion= Sensors.isTypeSignificantMotion;
		this.isTypeStepCounter= Sensors.isTypeStepCounter;
		this.isTypeStepDetector= Sensors.isTypeStepDetector;
		this.isTypeGameRotationVector= Sensors.isTypeGameRotationVector;
		this.isTypeGeoMagneticRotationVector= Sensors.isTypeGeoMagneticRotationVector;
		this.isTypeMagneticField= Sensors.isTypeMagneticField;
		this.isTypeMagneticFieldUncalibrated=Sensors.isTypeMagneticFieldUncalibrated;
		this.isTypeOrientation= Sensors.isTypeOrientation;
		this.isTypeProximity= Sensors.isTypeProximity;
	}
	
	public void onInitFile(){
		try {	
			
		
			// The path needs AcquisitionFolder to have been set, as onInitFileConfiguration does.
			// The FileWriter appends, so reopening adds to an existing file. On failure the
			// exception is printed and outFile stays null.
			outFile = new BufferedWriter(new FileWriter(Environment.getExternalStorageDirectory().getPath()+"/"+context.getString(R.string.mep_location)+"/"+AcquisitionFolder.getInstance().getFolder()+"/MEP_DEVICE_INFO.txt", true));		
			Log.e(TAG,"device info: "+outFile.toString());
	        
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onWriteDeviceInfo(String currentDate){
		
		// the file could not be opened: there is nothing to write to
		if(outFile==null){
			return;
		}
		try {
			//***************** USER ******************* 
			//publish info USER
			outFile.append("****** USER ******\n\n");
						
			String user_info="MEP user account: "+CurrentUser.getInstance().getUserName();
			outFile.append(user_info).append("\n");
			
			Log.d(TAG, "user_info: "+user_info);
			
			//****************DEVICE*********************
			//PUBLISH DEVICE INFO
			outFile.append("\n****** DEVICE ******\n\n");
			
			String device_model="device model: "+Build.MODEL;
			outFile.append(device_model).append("\n");
			//get Android name: the version code of this SDK level
			String Android_name="Android name: ";
			// Keeps the name of any public int field of Build.VERSION_CODES that equals the
			// running SDK level, so the last match wins and no match leaves only the prefix.
			// getInt(null) reads the static field, and its IllegalAccessException is caught at the
			// end of the method.
			for (java.lang.reflect.Field code : Build.VERSION_CODES.class.getFields()) {
				if (code.getType() == int.class && code.getInt(null) == Build.VERSION.SDK_INT) Android_name = "Android name: " + code.getName();
			}
			//get Android version
			String Android_version="Android version: "+Build.VERSION.RELEASE;
			//get Kernel version
			String kernel_version="Android kernel version: "+KernelVersion.readKernelVersion();
			outFile.append(Android_name).append("\n").append(Android_version).append("\n").append(kernel_version).append("\n");
			
			
			//************ LOCATION ***************************
			//publish info LOCATION based on GPS
			outFile.append("\n****** LOCATION ******\n\n");
			// AcquisitionTimeElapsed.obtainDate searches for this "current date: " prefix when it
			// reads the date back.
			String text="current date: "+currentDate;
			outFile.append(text).append("\n");
			// Latitude, longitude and city are read from the GPS service's static fields as they
			// stand at this moment.
			text="current location: "+GpsLocationManagerService.latitude+ " - "+GpsLocationManagerService.longitude+ " - "+GpsLocationManagerService.cityName;
			outFile.append(text).append("\n");
			
	
	        //SENSORS TYPE IN USE
			outFile.append("\n****** SENSORS ******\n\n");
			outFile.append(this.gps).append("\n");
			if(this.isTypeAccelerometer){
				outFile.append(this.Accelerometer).append("\n");
			}
			if(this.isTypeGravity){
				outFile.append(this.Gravity).append("\n");
			}
			
			if(this.isTypeGyroscope){
				outFile.append(this.Gyroscope).append("\n");
			}
			if(this.isTypeGyroscopeUncalibrated){
				outFile.append(this.GyroscopeUncalibrated).append("\n");
			}
			if(this.isTypeLinearAcceleration){
				outFile.append(this.LinearAcceleration).append("\n");
			}
			if(this.isTypeRotationVector){
				outFile.append(this.RotationVector).append("\n");
			}
			if(this.isTypeSignificantMotion){
				outFile.append(this.SignificantMotion).append("\n");
			}
			if(this.isTypeStepCounter){
				outFile.append(this.StepCounter).append("\n");
			}
			if(this.isTypeStepDetector){
				outFile.append(this.StepDetector).append("\n");
			}
			if(this.isTypeGameRotationVector){
				outFile.append(this.GameRotationVector).append("\n");
			}
			if(this.isTypeGeoMagneticRotationVector){
				outFile.append(this.GeoMagneticRotationVector).append("\n");
			}
			if(this.isTypeMagneticField){
				outFile.append(this.MagneticField).append("\n");
			}
			if(this.isTypeMagneticFieldUncalibrated){
				outFile.append(this.MagneticFieldUncalibrated).append("\n");
			}
			if(this.isTypeOrientation){
				outFile.append(this.Orientation).append("\n");
			}
			if(this.isTypeProximity){
				outFile.append(this.Proximity).append("\n");
			}	
			
			
			
			//retrieve initial information for stats
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free bytes are available blocks times block size, multiplied as longs so large
			// volumes cannot overflow int.
			initialMemory = ((long)stat.getAvailableBlocks()*(long)stat.getBlockSize());
			
			// This battery level is the start value for the consumption figure written on close.
			initialBatteryPerc=activity.getBatteryPercentage();
			
			Log.d(TAG, "initial battery: "+String.valueOf(initialBatteryPerc)+" %");
					
		}catch (IOException | IllegalAccessException e) {
			e.printStackTrace();
		}
	
	}
	
	//method used to write the statistics and close the writer
	public void onCloseDeviceInfoFile(){
		
		// Nothing is written or reset if the writer was never opened.
		if(outFile!=null){
			try {
				
				//CONNECTIVITY----------------------------------------------------------------
				outFile.append("\n****** STATISTICS ******\n\n");
				
				ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				//WI-FI
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null) {
					boolean isWifiConn = wifi.isConnectedOrConnecting();
					if(isWifiConn){
						outFile.append("wifi enabled: yes").append("\n");
					}
					else{
						outFile.append("wifi enabled: no").append("\n");
					}
					
				}
				
				//MOBILE DATA
				NetworkInfo mobile =cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(mobile!=null){
					boolean isMobileConn = mobile.isConnectedOrConnecting();
					
					if(isMobileConn){
						outFile.append("mobile data enabled: yes").append("\n");
					}
					else{
						outFile.append("mobile data enabled: no").append("\n");
					}
					
				}
				else{
					outFile.append("mobile module not supported").append("\n");
				}
				
				
				//TIME ELAPSED
				String timeElapsed="acquisition time: "+AcquisitionTimeElapsed.obtainTimeElapsed(context,AcquisitionFolder.getInstance().getFolder());
				outFile.append(timeElapsed).append("\n");
				Log.d(TAG, "time elapsed: "+timeElapsed);
				
				
				//PHONE MEMORY--------------------------------------------------------------
				
				//get total memory of the device
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		        // Whole gibibytes by integer division; for example, 64,000,000,000 bytes gives 59
		        // GB.
		        long gbTotal = (((long)stat.getBlockSize()*(long)stat.getBlockCount()) / (1024 * 1024 * 1024));
				String memTotal="device total memory: "+String.valueOf(gbTotal)+" GB";
				outFile.append(memTotal).append("\n");
				
				//memory used				
				endMemory = ((long)stat.getAvailableBlocks()*(long)stat.getBlockSize());
				// Storage consumed since onWriteDeviceInfo. Below 1,048,576 bytes it is written in
				// KB, otherwise in whole MB: 524,288 gives 512 KB and 3,000,000 gives 2 MB. A
				// negative difference, when space was freed, takes the KB branch.
				long usedMemory=initialMemory-endMemory;
				//write in KB if it is minor of 1 MB
				if(usedMemory < 1048576){
					long used_memory_amount=(usedMemory/1024);
					String memUsed="memory used: "+String.valueOf(used_memory_amount)+" KB";
					outFile.append(memUsed).append("\n");
				}
				else{
					long used_memory_amount=(usedMemory/1048576);
					String memUsed="memory used: "+String.valueOf(used_memory_amount)+" MB";
					outFile.append(memUsed).append("\n");
				}
				
				
				//BATTERY---------------------------------------------------------------------
				
				//get battery capacity
				String batteryCapacity="battery capacity: "+String.valueOf(BatteryCapacity.GetCurrentCapacity(context))+" mAh";
				outFile.append(batteryCapacity).append("\n");				
				
				//get battery consumption
				finalBatteryPerc=activity.getBatteryPercentage();

				// Positive when the level dropped: 80 at start and 72 now gives 8 %. A rising
				// level gives a negative value.
				String batteryConsumption="battery consumption: "+String.valueOf(this.initialBatteryPerc-this.finalBatteryPerc)+" %";
				outFile.append(batteryConsumption).append("\n");
				
				Log.d(TAG, "final battery: "+String.valueOf(this.finalBatteryPerc-this.initialBatteryPerc)+" %");
				
				if(activity.isCharging()){
					// This last line has no trailing newline.
					outFile.append("charging: yes");
				}
				else{
					outFile.append("charging: no");
				}
				
				outFile.flush();
				outFile.close();
				
				//RESET SETTINGS		
				activity.getFileConfiguration().setFolderName("");
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
			
	}
	
	

}
