package com.welletor.mep.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;

/**
 * Fragment dialog that helps to handle with all the services that the application
 * offers to the users regarding new barriers and calibration of the compass magnetic field
 */

public class NotificationDialogFragment extends DialogFragment {
    private final String TAG = ".fragments.dialogs.NotificationDialogFragment";
    /**
     * Assigned in onCreateDialog before show. Every click listener dismisses through this field.
     */
    private AlertDialog notificationDialog;

    //activity
    protected MainControllerActivity activity;

    /**
     * Builds the notification dialog with the activity params
     * @param activity the main activity
     */
    public NotificationDialogFragment(MainControllerActivity activity) {
        super();
        // The activity is kept for the listeners. onAttach replaces it whenever the dialog is
        // attached.
        this.activity = activity;
    }

    /**
     * Used when the system rebuilds the dialog. The activity then comes from onAttach.
     */
    public NotificationDialogFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainControllerActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // inflater
        LayoutInflater inflater = LayoutInflater.from(activity);
        View promptsView = inflater.inflate(R.layout.dialog_notification, null);

        // alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(promptsView);

        // listeners
        LinearLayout obstacleNotification = (LinearLayout) promptsView.findViewById(R.id.id_obstacle_notification_button);
        obstacleNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the barrier notification screen, then closes this dialog.
                activity.onStartBarrierNotifyActivity();
                notificationDialog.dismiss();
            }
        });

        LinearLayout buildingCalib = (LinearLayout) promptsView.findViewById(R.id.id_building_notify);
        buildingCalib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two calibration options differ only in the key they pass: "buildings" here,
                // "transport" below.
                activity.onCompassCalibrationGuide("buildings");
                notificationDialog.dismiss();
            }
        });

        LinearLayout transportCalib = (LinearLayout) promptsView.findViewById(R.id.id_transport_notify);
        transportCalib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onCompassCalibrationGuide("transport");
                notificationDialog.dismiss();
            }
        });

        Button cancel = (Button) promptsView.findViewById(R.id.id_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.dismiss();
            }
        });

        // create the dialog
        notificationDialog = builder.create();
        // The field was assigned just above, before show, so the listeners can rely on it being
        // set.
        notificationDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // getting rid of the dialog shape
        notificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background is applied before show, so only the layout's own shape is
        // visible when the dialog opens.
        notificationDialog.show();
        return notificationDialog;
    }
}
