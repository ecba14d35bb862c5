package com.welletor.mep.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.welletor.mep.R;
import com.welletor.mep.extra.AcquisitionInfoCheck;
import com.welletor.mep.extra.CityLocationObtainer;
import com.welletor.mep.extra.DelegateClass;
import com.welletor.mep.extra.DeviceInfoSendParser;
import com.welletor.mep.utility.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Thread that uploads the selected acquisition folders to the SFTP server.
 */
public class FTPUploadThread extends Thread
{
    /**
     * Log tag for this class.
     */
    private final String TAG = ".upload.FTPUploadThread";

    private Context context;
    private SFTPServerConnection sftpServerConnection;
    private TracesUploadService service;

    private ArrayList<String> tracePathsArray;
    /**
     * Set from outside through setGo. run reads it only when it fails, and calls onStopUpload only
     * while it is true.
     */
    private boolean go = false;
    /**
     * Monitor shared with the info check, the info parser and the SFTP connection. run holds it
     * for the whole loop, and each wait releases it until someone calls notifyAll on it.
     */
    private final Object lock = new Object();
    /**
     * One-based index of the folder in progress, shown in the notification: the third of five
     * folders reads "3 / 5".
     */
    private int currAcquisitionCount;
    private String deviceID;
    private String mCurrentCity;
    private int sendProgress;
    private File mCurrentDir;
    private String latitude;
    private String longitude;
    private String localpath;
    private File currInfoFile;
    /**
     * Cleared before each folder's check, which can set it through the setter before waking run.
     * When true, the folder is neither zipped nor sent.
     */
    private boolean acquisitionAlreadyUploaded = false;
    private boolean isAlreadyUploaded = false;

    /**
     * Default constructor.
     *
     * @param context        The context.
     * @param service        The upload traces service.
     * @param tracePathsArray The paths of the acquisition folders to upload.
     */
    public FTPUploadThread(Context context, TracesUploadService service, ArrayList<String> tracePathsArray)
    {
        this.context = context;
        this.service = service;
        this.tracePathsArray = tracePathsArray;
    }

    /**
     * Processes the folders one at a time: check the info file, then zip, send, record and delete.
     * It waits on the lock between steps so each step ends before the next begins.
     */
    @Override
    public void run()
    {
            // wait and notifyAll need this monitor held; without the block, lock.wait throws
            // IllegalMonitorStateException.
            synchronized (lock) {
                try {
                    sftpServerConnection = new SFTPServerConnection(context, this); //creating connection to server

                    Thread.sleep(1000);

                    // isConnected is true only when the constructor opened the SFTP channel;
                    // otherwise run ends here with nothing sent.
                    if (sftpServerConnection.isConnected()) {
                        currAcquisitionCount = 0; //initialize number of current processed folders

                        Log.e(TAG, tracePathsArray.size() + "");

                        for (int i = 0; i < tracePathsArray.size(); i++) {
                            currAcquisitionCount = i + 1;

                            // Cleared before the check starts, since the check may set it.
                            acquisitionAlreadyUploaded = false;
                            boolean isChecking = false;

                            Log.d(TAG, "currAcquisition: " + currAcquisitionCount + " / " + tracePathsArray.size());
                            service.onWaitNotification();

                            mCurrentDir = new File(tracePathsArray.get(i));

                            Log.d(TAG, "current dir name: " + mCurrentDir.getName());

                            File positionInfoFile = new File(mCurrentDir.getAbsolutePath() + "/MEP_POSITION_INFO.txt");
                            File deviceInfoFile = new File(mCurrentDir.getAbsolutePath() + "/MEP_DEVICE_INFO.txt");

                            // A folder lacking either info file starts no check, so it is neither
                            // sent nor deleted.
                            if (mCurrentDir.exists() && positionInfoFile.exists() && deviceInfoFile.exists()) {
                                // The device ID names the remote folder between the user folder
                                // and the city folder.
                                deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                                mCurrentCity = "";

                                Thread.sleep(100);

                                // Coordinates are read from the location tree under external
                                // storage, by this folder's name, not from the folder itself.
                                latitude = CityLocationObtainer.onGetLatitude(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.mep_location) + "/" + mCurrentDir.getName());

                                Log.d(TAG, "latitude: " + latitude);

                                Thread.sleep(100);

                                longitude = CityLocationObtainer.onGetLongitude(Environment.getExternalStorageDirectory().getPath() + "/" + context.getString(R.string.mep_location) + "/" + mCurrentDir.getName());

                                Log.d(TAG, "longitude: " + longitude);

                                Thread.sleep(100);

                                // Retries once a second until the lookup gives a non-empty name,
                                // so the folder is not sent before a city is known.
                                while (mCurrentCity.equals("")) {
                                    mCurrentCity = CityLocationObtainer.onGetCityLocation(latitude, longitude, "it");

                                    Thread.sleep(1000);
                                }

                                File[] files = mCurrentDir.listFiles();

                                Log.d(TAG, "files in " + mCurrentDir.getParent() + ": " + Arrays.toString(files));

                                for (File file : files) {
                                    Log.d(TAG, "current file to process... " + file.getName());

                                    // The name is matched by substring, so MEP_DEVICE_INFO.txt
                                    // matches. The file is kept for the info parser after the
                                    // upload.
                                    if (file.getName().contains("MEP_DEVICE_INFO")) {
                                        currInfoFile = file;

                                        // An empty info file starts no check, so the folder stays
                                        // on the device.
                                        if(file.length() != 0) {
                                            //check acquisition information
                                            AcquisitionInfoCheck acquisitionInfoCheck = new AcquisitionInfoCheck(tracePathsArray.get(i), file, mCurrentDir.getAbsolutePath(),
                                                    CurrentUser.getInstance().getUserName(), mCurrentCity, mCurrentDir.getName(), this);
                                            // The check runs off this thread and can take the lock
                                            // only once run waits on it below.
                                            acquisitionInfoCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            isChecking = true;
                                        }
                                    }
                                }
                            }

                            Log.e(TAG, "acquisition info check lock");

                            // a folder without its info files has nothing to send, and stays
                            if (isChecking) lock.wait(); else acquisitionAlreadyUploaded = true;
                            // a folder is deleted once it is on the server: already there, or sent now
                            boolean isOnServer = isChecking && acquisitionAlreadyUploaded;

                            if(!acquisitionAlreadyUploaded) {
                                // If zipping fails, the folder is neither sent nor deleted.
                                if (onZipAcquisition(tracePathsArray.get(i))) {
                                    // The upload goes into the remote working directory, so the
                                    // user, device and city folders must be entered first.
                                    sftpServerConnection.onSFTPChangeDirectory(deviceID, mCurrentCity);

                                    Thread.sleep(200);

                                    sftpServerConnection.onSFTPUploadFile(tracePathsArray.get(i));

                                    DeviceInfoSendParser.getInstance().onParse(CurrentUser.getInstance().getUserName(), mCurrentCity, mCurrentDir.getName(), currInfoFile, mCurrentDir.getAbsolutePath(), this);

                                    Log.e(TAG, "save info path lock");

                                    lock.wait();
                                    isOnServer = true;
                                }
                            }

                            // onDeleteFolderUpdated takes the lock again. Java monitors are
                            // reentrant, so this thread does not block on itself.
                            if (isOnServer) onDeleteFolderUpdated(mCurrentDir);

                            service.onDismissNotification();
                        }

                        // The channel is closed before the session, which onSFTPDisconnect closes
                        // last.
                        sftpServerConnection.getChannelSftp().disconnect();
                        sftpServerConnection.onSFTPDisconnect();

                        service.onStopUpload();

                        Log.e(TAG, "stop upload!");

                        // The folder selection is cleared only when a browse activity is
                        // registered.
                        if(DelegateClass.getInstance().getBrowseLocationActivity() != null) {
                            DelegateClass.getInstance().getBrowseLocationActivity().onUnselectFoldersTask();
                        }
                    }
                } catch (Exception e) {
                    // An interrupt from onCloseThread during a sleep or wait lands here as
                    // InterruptedException and ends the loop.
                    e.printStackTrace();
                    // a failed upload ends as a finished one does; one the service stopped has ended already
                    if (go) service.onStopUpload();
                }
            }
    }

    /**
     * Zip an acquisition and upload it to the server.
     *
     * @param filePath The acquisition folder to upload.
     * @param city The city of the acquisition.
     */
    public void onUploadData(String filePath, String city)
    {
        try
        {
            // Both SFTP calls take the lock, so when called from a thread other than run, this
            // goes on only while run is waiting on it. The folder is not deleted here.
            if(onZipAcquisition(filePath))
            {
                sftpServerConnection.onSFTPChangeDirectory(deviceID, city);

                Thread.sleep(200);

                sftpServerConnection.onSFTPUploadFile(filePath);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Calculate total file size to send.
     *
     * @param tracePaths The traces array to send.
     * @return total size from the array of folders.
     */
    private long onGetTotalFileSize(String[] tracePaths)
    {
        // Sums File.length of each non-null path: a 10-byte path, a 20-byte path and a null entry
        // give 30.
        long totalFilesSize = 0;

        //Scan all directories paths in the array and calculate total size
        for(String path : tracePaths)
        {
            if(path != null)
                totalFilesSize += new File(path).length();
        }

        return totalFilesSize;
    }

    /**
     * Counts the folders selected to upload.
     *
     * @param tracePaths The traces array to send.
     * @return the number of selected folders.
     */
    private int onGetFolderSelectedItems(String[] tracePaths)
    {
        // Null entries mark unselected slots, so {a, null, b} gives 2.
        int selectedItems = 0;

        //Scan all directories paths in the array and count the non-null ones
        for(String path : tracePaths)
        {
            if(path != null)
                selectedItems++;
        }

        return selectedItems;
    }

    /**
     * Zip all acquisition content.
     *
     * @param zipDir The acquisition directory to zip.
     * @return true, if zipped acquisition correctly.
     */
    public boolean onZipAcquisition(String zipDir)
    {
        try
        {
            // The archive sits beside the folder as folder + ".zip", so the listing below does not
            // include it. An existing archive of that name is overwritten.
            String source = zipDir + ".zip";

            FileOutputStream fout = new FileOutputStream(source);
            ZipOutputStream zout = new ZipOutputStream(fout);

            File fdir = new File(zipDir);
            File[] files = fdir.listFiles();

            Log.d(TAG, "Zip directory: " + fdir.getName());

            // Entries are stored flat under their file names. A subfolder cannot be opened as a
            // stream, so the method then returns false.
            for (File f : files)
            {
                Log.d(TAG, "Adding file: " + f.getName());

                byte[] buffer = new byte[1024];

                FileInputStream fis = new FileInputStream(f);
                zout.putNextEntry(new ZipEntry(f.getName()));

                int length;

                // read returns -1 at end of file; each pass copies at most 1024 bytes.
                while((length = fis.read(buffer)) > 0)
                    zout.write(buffer, 0, length);

                zout.closeEntry();

                fis.close();
            }

            // Closing writes the zip central directory and closes the file stream; without it the
            // archive cannot be read.
            zout.close();

            return true;
        }
        catch (IOException e)
        {
            Log.e("", Objects.requireNonNull(e.getMessage()));

            return false;
        }
    }

    /**
     * Delete the sent folder and its zip archive.
     *
     * @param folderSent The folder to delete.
     */
    public void onDeleteFolderUpdated(File folderSent)
    {
        // Runs on the lock so that run, waiting on it, is woken when deletion is done, even on
        // failure.
        synchronized (lock)
        {
            try
            {
                Log.d(TAG, "current folder to delete: " + folderSent);

                File dir = new File(folderSent.getAbsolutePath());
                File file = new File(folderSent.getAbsolutePath() + ".zip");

                // Only direct children are deleted. A non-empty subfolder stays, and then the
                // folder's own delete fails too. If the folder is gone, list returns null and the
                // catch still notifies.
                for (String _file : dir.list())
                {
                    File myFile = new File(dir, _file);
                    myFile.delete();

                    Thread.sleep(5);
                }

                //deleting directory
                dir.delete();

                Thread.sleep(500);

                //delete zip archive
                if(file.exists())
                    file.delete();

                Thread.sleep(500);

                lock.notifyAll();

                Log.e(TAG, "delete path unlock");
            }
            catch(Exception e)
            {
                e.printStackTrace();

                lock.notifyAll();
            }
        }
    }

    /**
     * The connection is null until run has created it; the catch covers a call made before that.
     */
    public void onEndConnection()
    {
        try
        {
            sftpServerConnection.onSFTPDisconnect();
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Other classes synchronize on this object and call notifyAll to let run continue.
     */
    public Object getLock() { return lock; }

    public void setGo(boolean go) { this.go = go; }

    /**
     * The interrupt breaks a sleep or wait in run, which ends through its catch.
     */
    public void onCloseThread() { this.interrupt(); }

    public SFTPServerConnection getSftpServerConnection() { return sftpServerConnection; }

    public ArrayList<String> getTracePathsArray() { return tracePathsArray; }

    public TracesUploadService getService() { return service; }

    public int getCurrAcquisitionCount() { return currAcquisitionCount; }

    public String getmCurrentCity() { return mCurrentCity; }

    public boolean isAcquisitionAlreadyUploaded() { return acquisitionAlreadyUploaded; }

    public void setAcquisitionAlreadyUploaded(boolean acquisitionAlreadyUploaded) { this.acquisitionAlreadyUploaded = acquisitionAlreadyUploaded; }

    public boolean isAlreadyUploaded() { return isAlreadyUploaded; }

    public void setAlreadyUploaded(boolean alreadyUploaded) { isAlreadyUploaded = alreadyUploaded; }
}
