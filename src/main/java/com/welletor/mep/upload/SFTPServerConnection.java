/*
 * Opens a password-authenticated SSH session to an SFTP server, makes sure a per-user, per-device
 * and per-city folder tree exists under a fixed remote home, then uploads zipped acquisitions into
 * it. The constructor connects at once when the network is available, or otherwise asks the owning
 * service to stop uploading. Callers must run onSFTPChangeDirectory before onSFTPUploadFile,
 * because the upload writes into whatever directory the channel is left in, read back with pwd().
 * Both of those methods hold the upload thread's lock and call notifyAll on it when they finish,
 * whether they succeed or fail. Progress and speed are pushed to the service as notifications
 * while a file is sent.
 */
package com.welletor.mep.upload;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.welletor.mep.R;
import com.welletor.mep.extra.NetworkState;
import com.welletor.mep.utility.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

public class SFTPServerConnection
{
    private static final String TAG = ".upload." + SFTPServerConnection.class.getSimpleName();

    /**
     * Host and port can be overridden through the JVM system properties mep.sftp.host and
     * mep.sftp.port. The port falls back to 22, the standard SSH port.
     */
    private static final String SERVER_IP = System.getProperty("mep.sftp.host", "203.0.113.10");
    private static final int SERVER_PORT = Integer.getInteger("mep.sftp.port", 22);
    private static final String USERNAME = "mep";
    private static final String PASSWORD = "YOUR_PASSWORD";

    /**
     * Although it is named as a local path, this is the remote base folder. It is always appended
     * to default_directory before being used on the server.
     */
    private static final String FTP_LOCAL_PATH = "/MEP/MEP_Traces";
    /**
     * This is set by onSFTPChangeDirectory to the user and device part of the path. Because it is
     * static, every instance shares the last value written.
     */
    private static String FTP_REMOTE_PATH;

    private static String default_directory = "/home/ubuntu";

    private Channel channel = null;
    private ChannelSftp channelSftp = null;

    private Context context;

    private Session session;

    private boolean isConnected = false;

    private String city = "unknown";

    private FTPUploadThread ftpUploadThread;
    /**
     * This holds the upload percentage from 0 to 100. It is written by the progress monitor and
     * read through getProgress.
     */
    private long progress;

    private double uploadSpeed;

    private long init = 0;
    private long totalTxInit = 0;

    private long end = 0;
    private long totalTxEnd = 0;

    /**
     * Set to true when an upload fails with an SFTP or missing-file error.
     */
    public static boolean wrongUpload;

    /**
     * Default constructor.
     */
    public SFTPServerConnection(Context context, FTPUploadThread ftpUploadThread)
    {
        this.context = context;
        this.ftpUploadThread = ftpUploadThread;

        try
        {
            // Without a network connection, no session is opened and isConnected stays false. Any
            // exception in the connect path is printed and swallowed, so the object still exists.
            // This includes the failure that follows when ConnectSSH returns a null session.
            if(NetworkState.getInstance(this.context).isConnected())
            {
                session = ConnectSSH(SERVER_IP, USERNAME, PASSWORD);
                channel = session.openChannel("sftp");
                channel.connect();
                channelSftp = (ChannelSftp) channel;
                isConnected = true;
            }
            else
            {
                Log.d(TAG, "no internet connection...");

                // The channel is still null here, so onSFTPDisconnect hits null fields and only
                // logs. The effective step is telling the service to stop uploading.
                if(getChannelSftp() != null)
                    getChannelSftp().disconnect();
                onSFTPDisconnect();
                this.ftpUploadThread.getService().onStopUpload();
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Connect to the SFTP server.
     */
    public Session ConnectSSH(String host,String user,String pass)
    {
        //Setting SSH
        JSch jsch=new JSch();
        // This stays null if getSession or connect throws, and the method returns it as is.
        // Callers therefore get either a connected session or null, never an exception.
        Session sess = null;

        try
        {
            sess=jsch.getSession(user, host, SERVER_PORT);
            sess.setPassword(pass);
            Properties config=new Properties();
            // This JSch setting skips checking the server key against known hosts, so connecting
            // to a host that has never been seen does not throw.
            config.put("StrictHostKeyChecking","no");
            sess.setConfig(config);
            sess.connect();

            Log.d(TAG, "connected to the SFTP server");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Log.e(TAG, "Unable to connect to the SFTP Server:" + e);
        }

        return sess;
    }

    /**
     * Create current user, device and current city directory if they do not exist
     *
     * @param deviceId The device id.
     * @param city The current city.
     */
    public void onSFTPChangeDirectory(String deviceId, String city)
    {
        // Holding the upload thread's lock makes the directory walk exclusive with uploads. The
        // notifyAll calls at the end wake any thread waiting on that same monitor.
        synchronized (ftpUploadThread.getLock())
        {
            try
            {
                channelSftp.cd(default_directory);

                // Example: user u1, device d1 and city Rome give /MEP/MEP_Traces/u1, then
                // /MEP/MEP_Traces/u1/d1, then /MEP/MEP_Traces/u1/d1/Rome. All three are under
                // default_directory. A city of not_defined maps to the folder unknown.
                String userNameStr = FTP_LOCAL_PATH + "/" + CurrentUser.getInstance().getUserName();
                FTP_REMOTE_PATH = userNameStr + "/" + deviceId;
                String cityStr = FTP_REMOTE_PATH + "/" + (city.equals("not_defined") ? "unknown" : city);

                SftpATTRS flagFolderExistsUserName = null;
                SftpATTRS flagFolderExistsFolderName = null;
                SftpATTRS flagFolderExistsCity = null;

                try
                {
                    // stat throws when the path is missing. The exception is logged and the
                    // attributes stay null, so null here means the folder must be created.
                    flagFolderExistsUserName = channelSftp.stat(default_directory + userNameStr);
                }
                catch(Exception e)
                {
                    Log.d(TAG, e.getMessage());
                }

                if(flagFolderExistsUserName == null)
                {
                    // mkdir is relative to the current directory, so the cd into the parent must
                    // come first.
                    channelSftp.cd(default_directory + FTP_LOCAL_PATH);
                    channelSftp.mkdir(CurrentUser.getInstance().getUserName());
                    channelSftp.cd(default_directory + userNameStr);

                    try
                    {
                        flagFolderExistsFolderName = channelSftp.stat(default_directory + FTP_REMOTE_PATH);
                    }
                    catch(Exception e)
                    {
                        Log.d(TAG, e.getMessage());
                    }

                    // The four branches differ only in which folders already exist. Every path
                    // ends with the channel in the city folder, which is the directory
                    // onSFTPUploadFile later reads with pwd().
                    if(flagFolderExistsFolderName == null)
                    {
                        channelSftp.cd(default_directory + userNameStr);
                        channelSftp.mkdir(deviceId);

                        Log.d(TAG, "folder " + FTP_REMOTE_PATH + " created on the FTP server");

                        channelSftp.cd(default_directory + FTP_REMOTE_PATH);

                        try
                        {
                            flagFolderExistsCity = channelSftp.stat(default_directory + cityStr);
                        }
                        catch(Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                        }

                        if(flagFolderExistsCity == null)
                        {
                            // this.city is only updated here, when the city folder has to be
                            // created. This same mapping is repeated in each branch below.
                            if(city.equals("not_defined"))
                                this.city = "unknown";
                            else
                                this.city = city;

                            channelSftp.mkdir(this.city);

                            channelSftp.cd(default_directory + cityStr);
                        }
                        else
                        {
                            channelSftp.cd(default_directory + cityStr);
                        }
                    }
                    else
                    {
                        channelSftp.cd(default_directory + FTP_REMOTE_PATH);

                        Log.d(TAG, "folder " + FTP_REMOTE_PATH + " already exists on the FTP server");

                        try
                        {
                            flagFolderExistsCity = channelSftp.stat(default_directory + cityStr);
                        }
                        catch(Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                        }

                        if(flagFolderExistsCity == null)
                        {
                            if(city.equals("not_defined"))
                                this.city = "unknown";
                            else
                                this.city = city;

                            channelSftp.mkdir(this.city);
                            channelSftp.cd(default_directory + cityStr);
                        }
                        else
                        {
                            channelSftp.cd(default_directory + cityStr);
                        }
                    }
                }
                else
                {
                    channelSftp.cd(default_directory + userNameStr);

                    try
                    {
                        flagFolderExistsFolderName = channelSftp.stat(default_directory + FTP_REMOTE_PATH);
                    }
                    catch(Exception e)
                    {
                        Log.d(TAG, e.getMessage());
                    }

                    if(flagFolderExistsFolderName == null)
                    {
                        channelSftp.cd(default_directory + userNameStr);
                        channelSftp.mkdir(deviceId);

                        Log.d(TAG, "folder " + FTP_REMOTE_PATH + " created on the FTP server");

                        channelSftp.cd(default_directory + FTP_REMOTE_PATH);

                        try
                        {
                            flagFolderExistsCity = channelSftp.stat(default_directory + cityStr);
                        }
                        catch(Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                        }

                        if(flagFolderExistsCity == null)
                        {
                            if(city.equals("not_defined"))
                                this.city = "unknown";
                            else
                                this.city = city;

                            channelSftp.mkdir(this.city);
                            channelSftp.cd(default_directory + cityStr);
                        }
                        else
                        {
                            channelSftp.cd(default_directory + cityStr);
                        }
                    }
                    else
                    {
                        channelSftp.cd(default_directory + FTP_REMOTE_PATH);

                        Log.d(TAG, "folder " + FTP_REMOTE_PATH + " already exists on the FTP server");

                        try
                        {
                            flagFolderExistsCity = channelSftp.stat(default_directory + cityStr);
                        }
                        catch(Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                        }

                        if(flagFolderExistsCity == null)
                        {
                            if(city.equals("not_defined"))
                                this.city = "unknown";
                            else
                                this.city = city;

                            channelSftp.mkdir(this.city);
                            channelSftp.cd(default_directory + cityStr);
                        }
                        else
                        {
                            channelSftp.cd(default_directory + cityStr);
                        }
                    }
                }

                // This wakes the waiting upload thread once the working directory is in place.
                ftpUploadThread.getLock().notifyAll();
            }
            catch(SftpException e)
            {
                e.printStackTrace();

                // notifyAll also runs on failure so a waiter is not left blocked. The channel may
                // stay in a partly changed directory.
                ftpUploadThread.getLock().notifyAll();
            }
        }
    }

    /**
     * Upload the zipped acquisition into the current remote directory.
     *
     * @param _currAcquisition The acquisition folder whose zip archive is uploaded.
     */
    public void onSFTPUploadFile(String _currAcquisition)
    {
        synchronized (ftpUploadThread.getLock())
        {
            try
            {
                // The destination depends entirely on the directory set earlier by
                // onSFTPChangeDirectory.
                String remoteDirectory = channelSftp.pwd();
                final String destFile = new File(_currAcquisition).getName() + ".zip";
                String destinationPath = remoteDirectory + "/" + destFile;

                Log.d(TAG, "current directory: " + remoteDirectory);
                Log.d(TAG, "current file: " + new File(_currAcquisition).getName());

                // Example: /data/acq1 becomes the local file /data/acq1.zip and the remote file
                // <pwd>/acq1.zip.
                File localFile = new File(_currAcquisition + ".zip");

                // One hundredth of the file length, so written / size gives a percentage. For a
                // 5,000,000-byte file, size is 50,000, and 1,250,000 bytes written gives progress
                // 25.
                final long size = localFile.length() / 100;
                // A single-element array lets the anonymous monitor change a value captured from
                // this method.
                final long[] secondsTx = {System.currentTimeMillis() / 1000};
                //put file from local to FTP server with a progress monitor
                channelSftp.put(new FileInputStream(localFile), destinationPath, new SftpProgressMonitor()
                {
                    private long written = 0;

                    @Override
                    public void init(int op, String src, String dest, long max)
                    {
                        init = System.currentTimeMillis();
                        // TrafficStats counts bytes sent on all interfaces of the device. The
                        // difference taken in end() therefore covers all traffic in that interval,
                        // not only this file.
                        totalTxInit = TrafficStats.getTotalTxBytes();

                        ftpUploadThread.getService().onDismissNotification();
                    }

                    @Override
                    public boolean count(long bytes)
                    {
                        // JSch calls count with the bytes sent since the previous call, so adding
                        // them up gives the total sent so far.
                        written += bytes;
                        progress = written / size;
                        secondsTx[0] += System.currentTimeMillis();

                        // A new thread is started for each count callback to post the notification
                        // with the current acquisition index, the total number of traces, the
                        // city, the percentage and the speed text.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ftpUploadThread.getService().onShowNotification(context.getString(R.string.send_data_title),
                                        context.getString(R.string.acquisition_message) + " " + ftpUploadThread.getCurrAcquisitionCount() + " / " +
                                                ftpUploadThread.getTracePathsArray().size() + " in " + ftpUploadThread.getmCurrentCity(), (int) progress,
                                        onComputeSpeed(size / (double) secondsTx[0]), size + " KB");
                            }
                        }).start();

                        Log.d(TAG, "written file: " + progress  + " %");

                        return true;
                    }

                    @Override
                    public void end()
                    {
                        end = System.currentTimeMillis();
                        totalTxEnd = TrafficStats.getTotalTxBytes();

                        // This is the elapsed time in milliseconds. It is divided by 1000 on the
                        // next line to get bytes per second.
                        double lifeTimeTx = end - init;
                        double totalUploadSpeed = totalTxEnd - totalTxInit;

                        onComputeSpeed(totalUploadSpeed / (lifeTimeTx / 1000));

                        Log.d(TAG, "file " + new File(_currAcquisition).getName() + " uploaded correctly in " + remoteDirectory + " on FTP server");
                    }
                }, ChannelSftp.RESUME);

                // This line is reached only after put returns, so the woken thread sees a finished
                // transfer.
                ftpUploadThread.getLock().notifyAll();

                Log.e(TAG, "upload data unlock");
            }
            catch(SftpException | FileNotFoundException e)
            {
                // On failure, the notification is removed, wrongUpload is set and the service is
                // told to stop. The lock is then notified so the waiting thread can move on.
                ftpUploadThread.getService().onDismissNotification();

                try
                {
                    e.printStackTrace();
                    wrongUpload = true;
                    ftpUploadThread.getService().onStopUpload();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                ftpUploadThread.getLock().notifyAll();
            }
        }
    }

    /**
     * Disconnect from the FTP server.
     */
    public void onSFTPDisconnect()
    {
        try
        {
            // The SFTP channel is closed before the SSH session that carries it. Any exception,
            // such as null fields when no connection was made, is only logged, and isConnected
            // then keeps its previous value.
            channelSftp.disconnect();
            channelSftp.exit();
            session.disconnect();

            isConnected = false;

            Log.d(TAG, "disconnected from the FTP server");
        }
        catch(Exception e)
        {
            Log.d(TAG, "Error occurred while disconnecting from FTP server.");
        }
    }

    /**
     * Format an upload speed.
     *
     * @param value The speed in bytes per second.
     * @return the speed as text with its unit.
     */
    private String onComputeSpeed(double value)
    {
        String uploadSpeedStr;

        // The thresholds are decimal and the result is truncated. For example, 999 gives 999 B/s,
        // 2,500 gives 2 KB/s and 3,400,000 gives 3 MB/s. Negative values fall into the B/s branch,
        // and NaN gives 0 B/s.
        if(value >= 1000 && value < 1000000)
            uploadSpeedStr = (int) (value / 1000) + " KB/s";
        else if(value >= 1000000)
            uploadSpeedStr = (int) (value / 1000000) + " MB/s";
        else
            uploadSpeedStr = (int) value + " B/s";

        return uploadSpeedStr;
    }

    public Channel getChannel()
    {
        return channel;
    }

    public ChannelSftp getChannelSftp()
    {
        return channelSftp;
    }

    public Session getSession()
    {
        return session;
    }

    /**
     * Returns the last percentage computed by the progress monitor, widened to float.
     */
    public float getProgress() { return progress; }

    public boolean isConnected()
    {
        // This is true only after the constructor fully connected, and false again after a
        // successful onSFTPDisconnect.
        return isConnected;
    }
}
