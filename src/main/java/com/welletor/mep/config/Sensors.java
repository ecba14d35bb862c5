/*
 * Global switches that choose which sensor types an acquisition records, kept as public static
 * flags any code can change. WriteDeviceInformation copies them once, in its constructor, to list
 * the sensors in use.
 */
package com.welletor.mep.config;

public class Sensors {
	
	public static boolean isTypeAccelerometer=false;
	public static boolean isTypeGravity=false;
	public static boolean isTypeGyroscope=false;
	public static boolean isTypeGyroscopeUncalibrated=false;
	public static boolean isTypeLinearAcceleration=false;
	/**
	 * Rotation vector is the only type enabled by default.
	 */
	public static boolean isTypeRotationVector=true;
	public static boolean isTypeSignificantMotion=false;
	public static boolean isTypeStepCounter=false;
	public static boolean isTypeStepDetector=false;
	
	public static boolean isTypeGameRotationVector=false;
	public static boolean isTypeGeoMagneticRotationVector=false;
	public static boolean isTypeMagneticField=false;
	public static boolean isTypeMagneticFieldUncalibrated=false;
	public static boolean isTypeOrientation=false;
	public static boolean isTypeProximity=false;
	
	public static boolean writeSensorsState=false;
	
	
	public Sensors() {	
	}

 

}
