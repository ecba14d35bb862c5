/*
 * Reads an acquisition's position log and reports the time between its first and last GPS entries,
 * either as "h:m:s" or as "h min sec" text. It also reads the recorded date back out of the device
 * info file. Each method is static and stands alone, and each returns an empty string when its
 * file does not exist.
 */
package com.welletor.mep.config;

import android.content.Context;
import android.os.Environment;

import com.welletor.mep.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AcquisitionTimeElapsed {
	public static String obtainTimeElapsed(Context context, String folder){
		// Builds the path from a bare folder name under the project directory, such as the one
		// held by AcquisitionFolder, unlike obtainDuration, which takes a full path.
		File location_log=new File(Environment.getExternalStorageDirectory().getPath()+"/"+context.getString(R.string.mep_location)+"/"+folder+"/MEP_POSITION_INFO.txt");
		String timeElapsedString="";

		if (location_log.exists()){
			BufferedReader reader;
			Long start_timestamp=0L;
			Long end_timestamp=0L;
			
			 try {
				 reader = new BufferedReader(new FileReader(location_log));
				 String line;
				 int counter=0;
		   	   	 while ((line = reader.readLine()) != null) {
		   	   		 // The timestamp is the text before the first comma of a GPS line. The start
		   	   		 // comes only from the first GPS line (counter 0), and each later line
		   	   		 // overwrites the end, so the end is the last one. If that first line has no
		   	   		 // comma, the start stays 0. With no GPS lines both stay 0, giving "0:0:0".
		   	   		 if(line.contains("TYPE_GPS_POSITION")){
		   	   			 int comma_idx=line.indexOf(",");
		   	   			 if(comma_idx!=-1){
		   	   				 if(counter==0){
		   	   					 start_timestamp=Long.parseLong(line.substring(0,comma_idx));
		   	   				 }
		   	   				
		   	   				 end_timestamp=Long.parseLong(line.substring(0,comma_idx));
		   	   			 }
		   	   			 
		   	   			 counter++;
		   	   		 }
		   	   		 
		   	   	 }
		   	   	 
		   	    } catch (Exception e) {
		   	    	e.printStackTrace();
		   	    }
			 
			 // Dividing by 1000 treats the timestamps as milliseconds. For example, 3,725,000
			 // gives 3725 s: hours 1, remainder 125, mins 2, secs 5, so "1:2:5" with no zero
			 // padding.
			 int duration=(int) (end_timestamp-start_timestamp)/1000;
			 int hours = duration / 3600;
		     int remainder = duration - hours * 3600;
		     int mins = remainder / 60;
		     remainder = remainder - mins * 60;
		     int secs = remainder;
		     timeElapsedString=String.valueOf(hours)+":"+String.valueOf(mins)+":"+String.valueOf(secs);
			
		}
		
		return timeElapsedString;
	}
	
	public static String obtainDuration(String folder){
		File location_log=new File(folder+"/MEP_POSITION_INFO.txt");

		String duration_string="";

		if (location_log.exists()){
			BufferedReader reader;
			Long start_timestamp=0L;
			Long end_timestamp=0L;
			
			 try {
				 reader = new BufferedReader(new FileReader(location_log));
				 String line;
				 int counter=0;
		   	   	 // This is the same parsing as obtainTimeElapsed, except that the log is read from
		   	   	 // the given path.
		   	   	 while ((line = reader.readLine()) != null) {
		   	   		 if(line.contains("TYPE_GPS_POSITION")){
		   	   			 int comma_idx=line.indexOf(",");
		   	   			 if(comma_idx!=-1){
		   	   				 if(counter==0){
		   	   					 start_timestamp=Long.parseLong(line.substring(0,comma_idx));
		   	   				 }
		   	   				
		   	   				 end_timestamp=Long.parseLong(line.substring(0,comma_idx));
		   	   			 }
		   	   			 
		   	   			 counter++;
		   	   		 }
		   	   		 
		   	   	 }
		   	   	 
		   	    } catch (Exception e) {
		   	    	e.printStackTrace();
		   	    }
			 
			 int duration=(int) (end_timestamp-start_timestamp)/1000;
			 int hours = duration / 3600;
		     int remainder = duration - hours * 3600;
		     int mins = remainder / 60;
		     remainder = remainder - mins * 60;
		     int secs = remainder;
		     
		     // Leading zero units are dropped: 3725 s gives "1 h 2 min 5 sec", 125 s gives "2 min
		     // 5 sec" and 5 s gives "5 sec".
		     if(hours>0){
		    	 duration_string=String.valueOf(hours+" h "+mins+" min "+secs+" sec");
		     }
		     else{
		    	 if(mins>0){
		    		 duration_string=String.valueOf(mins+" min "+secs+" sec");
		    	 }
		    	 else{
		    		 duration_string=String.valueOf(secs+" sec");
		    	 }
		     }
			
			 
			 
			
		}
		
		return duration_string;
	}
	
	public static String obtainDate(String folder){
		String date="";
		try {
		   	File device_info=new File(folder+"/MEP_DEVICE_INFO.txt");
		   	
		   	if(device_info.exists()){
				BufferedReader reader;
		   	   
			   	reader = new BufferedReader(new FileReader(device_info));
			   	String line;
		   	   	while ((line = reader.readLine()) != null) {
		   	   		if(line.contains("current date")){
		   	   			// Skips the 14 characters of "current date: ", the prefix
		   	   			// WriteDeviceInformation writes. Only the first matching line is used.
		   	   			date=line.substring(line.indexOf("current date: ")+14);
		   	   			break;
		   	   		}
		   	   	}
		   	}
		   	
		  	     
		 } catch (IOException e) {
		   	e.printStackTrace();
		 }
		
		return date;
	}
}
