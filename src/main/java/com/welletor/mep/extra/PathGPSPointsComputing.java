/*
 * Reads the position log MEP_POSITION_INFO.txt from the given folder and stores three things on
 * the shared AcquisitionInfo singleton: the acquisition date from the first line, the elapsed time
 * between the first and last GPS position records, and the list of coordinate pairs. It then
 * starts SendAcquisitionInfoTask on the thread pool, passing the upload thread along. If reading
 * or parsing throws, every thread waiting on the upload thread's lock is woken so it is not left
 * blocked. If the file does not exist, nothing is stored, no task starts and the lock is not
 * notified.
 */
package com.welletor.mep.extra;

import android.os.AsyncTask;
import android.util.Log;

import com.welletor.mep.model.AcquisitionInfo;
import com.welletor.mep.tasks.SendAcquisitionInfoTask;
import com.welletor.mep.upload.FTPUploadThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Singleton class representing the computing of MEP_POSITION_INFO.txt log file. The aim of this class
 * is to allow the management of gps points included into the log file.
 */
public class PathGPSPointsComputing
{
	public static PathGPSPointsComputing Instance;

	/**
	 * Gets an instance of this class.
	 *
	 * @return instance of this class.
	 */
	public static PathGPSPointsComputing getInstance()
	{
		// Created on the first call; every later call returns the same object.
		if (Instance == null)
		{
			Instance = new PathGPSPointsComputing();
		}

		return Instance;
	}

	/**
	 * Computes GPS points and send this acquisition info to server.
	 *
	 * @param outputPath     output path file.
	 * @param uploadThread   object required to be notified when send task ends.
	 */
	public void setGPSPoints(String outputPath, final FTPUploadThread uploadThread)
	{
		try
		{
			String fileName = "/MEP_POSITION_INFO.txt";
			File f = new File(outputPath + fileName);
			ArrayList<String> path_gps_coordinates = new ArrayList<>();

			if (f.exists())
			{
				try
				{
					BufferedReader bufferedReader = new BufferedReader(new FileReader(f));
					String line;
					int line_counter = 0;
					int init_value = 0;
					long start_timestamp = 0, end_timestamp = 0;

					while (((line = bufferedReader.readLine()) != null))
					{
						// Runs only for the first line, which must read prefix, comma, date,
						// space, time, " UTC"; for example "p,D T UTC" yields the date "D T". Any
						// other shape makes substring throw, which lands in the catch.
						if (line_counter == 0)
						{
							int string_index_1 = line.indexOf(",");
							int string_index_2 = line.indexOf(" ");
							int string_index_3 = line.indexOf(" UTC");
							// date
							String date_text = line.substring(string_index_1 + 1, string_index_2);
							String time_text = line.substring(string_index_2 + 1, string_index_3);
							String acquisition_date = date_text + " " + time_text;

							AcquisitionInfo.getInstance().setAcquisition_date(acquisition_date);
							line_counter++;
						}

						if (line.contains("TYPE_GPS_POSITION"))
						{
							int end_1_index = line.indexOf(",");

							// The field before the first comma is a millisecond timestamp. The
							// first GPS line sets the start and every GPS line moves the end. If
							// the first GPS line has an empty field, the start stays 0.
							if ((end_1_index != -1) && (!(line.substring(0, end_1_index).equals(""))))
							{
								if (init_value == 0)
								{
									start_timestamp = Long.parseLong(line.substring(0, end_1_index));
								}

								end_timestamp = Long.parseLong(line.substring(0, end_1_index));
							}


							// The offset 18 is the length of "TYPE_GPS_POSITION,", so aux holds
							// only the text after the marker.
							String aux = line.substring(line.indexOf("TYPE_GPS_POSITION" + ",") + 18, line.length());
							int index = aux.indexOf(",");
							int length = aux.length();

							// Replaces the first comma with a space, so "a,b" becomes "a b"; any
							// later commas stay. If aux has no comma, substring throws. Inserting
							// at init_value is the same as appending.
							path_gps_coordinates.add(init_value, (aux.substring(0, index) + " " + aux.substring(index + 1, length)));
							init_value++;
						}
					}

					// Worked example: 3,725,000 ms is 3725 s, giving hours 1, remainder 125,
					// minute 2 and second 5, so the result is "1:2:5" with no zero padding.
					long difference = end_timestamp - start_timestamp;
					int final_seconds = (int) difference / 1000;
					int hours = final_seconds / 3600;
					int remainder = final_seconds % 3600;
					int second = remainder % 60;
					int minute = remainder / 60;

					String acquisition_time = hours + ":" + minute + ":" + second;

					AcquisitionInfo.getInstance().setAcquisition_time(acquisition_time);
					AcquisitionInfo.getInstance().setPath_gps_coordinates(path_gps_coordinates);

					// init async task for sending acquisition info
					new SendAcquisitionInfoTask(uploadThread).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AcquisitionInfo.getInstance());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if(uploadThread != null)
					{
						synchronized (uploadThread.getLock())
						{
							uploadThread.getLock().notifyAll();
							Log.e("PathGPSPointsComputing","lock acq. info check notified");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Catches failures outside the inner try and gives the same wake-up, without the log
			// line.
			if(uploadThread != null)
			{
				synchronized (uploadThread.getLock())
				{
					uploadThread.getLock().notifyAll();
				}
			}
		}
	}
}
