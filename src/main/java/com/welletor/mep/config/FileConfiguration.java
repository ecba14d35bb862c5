/*
 * Manages the acquisition folders under the project directory on external storage.
 * onInitFileConfiguration names a new folder from the current time and publishes that name through
 * AcquisitionFolder so the other writers use it. It then creates the folder and appends a record
 * to locations.txt. The instance keeps folderName for onDeleteFolderConfiguration, and
 * WriteDeviceInformation clears it when an acquisition closes.
 */
package com.welletor.mep.config;

import android.os.Environment;
import android.util.Log;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

//Class used to handle file operations
public class FileConfiguration{

	private MainControllerActivity mAct;
	private static final String TAG=".config.FileConfiguration";
	private final String locations="locations";
	private String folderName="";
	public FileConfiguration(MainControllerActivity act){
		this.mAct=act;
	}
	
	//METHOD TO CREATE THE ROOT FILE FOLDER
	public void onCreateProjectFolder(){
		File mep_project_folder= new File(Environment.getExternalStorageDirectory().getPath()+"/"+mAct.getString(R.string.mep_location)+"/");
		if (!mep_project_folder.exists()) {
            mep_project_folder.mkdirs();
            Log.d(TAG,"MEP project folder created: "+mep_project_folder);
        }
		else{
			Log.d(TAG,"MEP folder project folder exits...");
		}
	}
	
//METHOD TO CREATE THE ACQUISITION FOLDER AND RECORD IT IN THE LOCATIONS FILE
	public void onInitFileConfiguration(String selected_location){
		
		//set new folder name
		long currentTimestamp=System.currentTimeMillis();
		String timestamp=Long.toString(currentTimestamp);
		// For example, a millisecond clock value of 12345 gives the folder MEP_12345.
		folderName="MEP_"+timestamp;
		AcquisitionFolder.getInstance().setFolder(folderName);
				
		File mep_folder=new File(Environment.getExternalStorageDirectory().getPath()+"/"+mAct.getString(R.string.mep_location));
		
		if(!mep_folder.exists()){
			mep_folder.mkdirs();
		}
		
		//create the acquisition folder
		File sub_folder = new File(Environment.getExternalStorageDirectory().getPath()+"/"+mAct.getString(R.string.mep_location)+"/"+folderName+"/");
		if (!sub_folder.exists()) {
            sub_folder.mkdirs();
            Log.d(TAG,"folder created: "+folderName);
        }

		try {
			
			File file = new File(Environment.getExternalStorageDirectory().getPath()+"/"+mAct.getString(R.string.mep_location)+"/"+locations+".txt");
			if(!file.exists()){
				file.createNewFile();
			}
			// The file is opened in append mode, so each acquisition adds one
			// "<location>_<timestamp>" line after the earlier ones. The timestamp matches the
			// folder name's suffix.
			FileOutputStream outputStream = new FileOutputStream(file, true);
			OutputStreamWriter foutput_sensors = new OutputStreamWriter(outputStream);
			
		
			String info=selected_location+"_"+timestamp;
			foutput_sensors.append(info+"\n");
			
			foutput_sensors.close();
			outputStream.flush();
			outputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	//METHOD USED TO DELETE THE ACQUISITION FOLDER WHEN IT IS EMPTY
	public void onDeleteFolderConfiguration(){
		
		File folderConfig = new File(Environment.getExternalStorageDirectory().getPath()+"/"+mAct.getString(R.string.mep_location)+"/"+folderName+"/");
		File[] files = folderConfig.listFiles();
		
		// listFiles returns null for a missing path or a path that is not a directory, and that
		// case counts as empty too. While folderName is still empty, the path names the project
		// root itself.
		if(files== null ||files.length==0){
			folderConfig.delete();
		}
	}
	
	
	//get folder name
	public String getFolderName() {
		return folderName;
	}

	//set folder name
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
}
