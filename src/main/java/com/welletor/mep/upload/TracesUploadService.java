/*
 * Runs trace uploads as a bound service and shows their progress in notifications. On creation it
 * registers itself with DelegateClass and posts a waiting notification: from Android O on as a
 * foreground service, and before O as a plain ongoing notification. A client binds, gets the
 * instance through TracesUploadServiceBinder, and calls onStartUpload with folder paths, which
 * creates an FTPUploadThread that is given this service. onShowNotification redraws the progress
 * notification from the values passed to it. onStopUpload halts the thread, removes the
 * notifications and tears the service down; the thread and the stored context are the state these
 * calls share.
 */
package com.welletor.mep.upload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.DelegateClass;

import java.util.ArrayList;

public class TracesUploadService extends Service {
    private static final String TAG = ".upload.TracesUploadService";
    /**
     * Before O, the waiting notification and the progress notification share this id, so each
     * progress update replaces whichever one is showing. From O on, the foreground notification
     * uses a different id.
     */
    public static int NOTIFICATION = 126;

    private NotificationManager notificationManager;
    private RemoteViews headerViews;
    private RemoteViews collapsedViews;

    /**
     * Channel id of the progress notification; it differs from the "channel_01" channel created
     * for the waiting notification.
     */
    public static final String NOTIFICATION_CHANNEL = "10001";

    /**
     * Action string set on the stop-button broadcast built in onShowNotification.
     */
    public static String STOP_UPLOADING = "stop_uploading";


    /**
     * Set by onStartUpload and read by onShowNotification, so a progress update before the first
     * upload start has no context to build its views from.
     */
    private Context context;
    /**
     * Only one upload thread is kept; it is null before the first upload and after onStopUpload.
     */
    private FTPUploadThread ftpUploadThread;

    private IBinder binder = new TracesUploadServiceBinder();

    private final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        DelegateClass.getInstance().setUploadService(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posted at creation so the service shows a notification before any upload begins.
        onWaitNotification();
    }

    /**
     * Shows the waiting notification with the app name and the send_acq string. From Android O on
     * it also puts the service in the foreground with id 12345678; below O it only posts an
     * ongoing notification under NOTIFICATION.
     */
    public void onWaitNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(12345678, getNewNotification(getString(R.string.app_name),getString(R.string.send_acq)));
        } else {
            onNotifyOldNotification(getString(R.string.app_name),getString(R.string.send_acq));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    /**
     * Pre-O path: tapping reopens MainControllerActivity with the isCalledBack extra, and
     * CLEAR_TOP with SINGLE_TOP lets an existing instance of the activity receive the intent
     * instead of stacking a new one.
     */
    private void onNotifyOldNotification(String title, String subtitle) {

        Notification notification;
        Notification.Builder builder;
        Intent notificationIntent = new Intent(this, MainControllerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("isCalledBack", true);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.citynotificationicon)
                .setAutoCancel(false)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis());
        notification = builder.build();
        // These flags keep the user from swiping the notification away while the service waits.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;


        // Send the notification.
        notificationManager.notify(NOTIFICATION, notification);
    }


    /**
     * Called only from Android O on, because NotificationChannel and the channel-taking builder
     * need API 26. Creating an existing channel id again does not add a second channel. The
     * notification is returned unposted, and startForeground posts it.
     */
    private Notification getNewNotification(String title, String subtitle) {

        String channelId = "channel_01";
        CharSequence name = "10001";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationManager.createNotificationChannel(notificationChannel);


        Intent notificationIntent = new Intent(this, MainControllerActivity.class);
        notificationIntent.putExtra("isCalledBack", true);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        return new Notification.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.citynotificationicon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setContentIntent(intent)
                .setAutoCancel(false).build();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // The binder hands back this instance directly, which works only for clients in the same
        // process.
        return binder;
    }


    /**
     * While a thread is still alive, the given folders are appended to its list and the method
     * returns, so it does not start a second thread. Otherwise a new thread is created for them.
     * If creating or starting the thread throws, the stack trace is printed and onStopUpload tears
     * everything down.
     */
    public void onStartUpload(Context context, ArrayList<String> path) {
        this.context = context;
        try {
            // an upload under way takes the new folders after its own
            if (ftpUploadThread != null && ftpUploadThread.isAlive()) {
                ftpUploadThread.getTracePathsArray().addAll(path);
                return;
            }
            ftpUploadThread = new FTPUploadThread(context, this, path);
            // The go flag is set before start(), the reverse of onStopUpload, which clears it
            // first.
            ftpUploadThread.setGo(true);
            ftpUploadThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            onStopUpload();
        }
    }


    /**
     * Progress is drawn on a 0 to 100 bar, so 45 fills 45 percent. Speed and remaining time are
     * shown exactly as the strings passed in. The same header layout serves as heads-up, collapsed
     * and expanded view.
     */
    public void onShowNotification(String traceName, String traceNameComplete, int progress, String KBSecSpeed, String remainTime) {
        headerViews = new RemoteViews(context.getPackageName(), R.layout.upload_notification_header);
        headerViews.setTextViewText(R.id.id_title, traceName);
        headerViews.setTextViewText(R.id.id_message, traceNameComplete);
        headerViews.setProgressBar(R.id.progressBar, 100, progress, false);
        headerViews.setTextViewText(R.id.id_speed, KBSecSpeed);
        headerViews.setTextViewText(R.id.id_time_remaining, remainTime);

        // The stop button sends a broadcast with action STOP_UPLOADING to
        // StopUploadTreadBroadcastReceiver. FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // updates instead of creating a new one each time.
        headerViews.setOnClickPendingIntent(R.id.id_stop_uploading_button,
                PendingIntent.getBroadcast(this, 0, new Intent(this, StopUploadTreadBroadcastReceiver.class)
                        .setAction(STOP_UPLOADING), PendingIntent.FLAG_UPDATE_CURRENT));

        collapsedViews = new RemoteViews(context.getPackageName(), R.layout.upload_notification_collapsed);
        collapsedViews.setTextViewText(R.id.id_title, traceName);
        collapsedViews.setTextViewText(R.id.id_message, traceNameComplete);
        collapsedViews.setProgressBar(R.id.progressBar, 100, progress, false);
        collapsedViews.setTextViewText(R.id.id_speed, KBSecSpeed);
        collapsedViews.setTextViewText(R.id.id_time_remaining, remainTime);

        // Tapping opens MainControllerActivity through a back stack built by TaskStackBuilder;
        // setOngoing keeps the notification from being swiped away.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                        .setSmallIcon(R.drawable.citynotificationicon)
                        .setAutoCancel(false)
                        .setCustomHeadsUpContentView(headerViews)
                        .setCustomContentView(headerViews)
                        .setCustomBigContentView(headerViews)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setOngoing(true)
                        .setChannelId(NOTIFICATION_CHANNEL)
                        .setContentIntent(TaskStackBuilder.create(context)
                                .addNextIntent(new Intent(context, MainControllerActivity.class))
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));


        // From Android O a notification needs an existing channel, so the channel is created here
        // with high importance before notify. Below O the builder's priority applies instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = NOTIFICATION_CHANNEL;
            String channelName = "NOTIFICATION_CHANNEL_NAME";
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(NOTIFICATION_CHANNEL);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        notificationManager.notify(NOTIFICATION, builder.build());
    }

    /**
     * On O+, stopForeground(true) removes the foreground notification with id 12345678, which
     * cancel(NOTIFICATION) alone would not touch.
     */
    public void onDismissNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        notificationManager.cancel(NOTIFICATION);
    }


    /**
     * Clears the go flag before closing the connection and the thread, then drops the reference so
     * the next onStartUpload builds a fresh thread. The notifications are removed even when no
     * thread exists.
     */
    public void onStopUpload() {

        if (ftpUploadThread != null) {
            ftpUploadThread.setGo(false);
            ftpUploadThread.onEndConnection();
            ftpUploadThread.onCloseThread();
            ftpUploadThread = null;
        }
        onDismissNotification();
        onDestroy();
    }


    /**
     * getService gives bound clients such as WiFiCheckService this service instance.
     */
    public class TracesUploadServiceBinder extends Binder {
        public TracesUploadService getService() {
            return TracesUploadService.this;
        }
    }

}
