/*
 * Hosts the send button of the browse screen and decides how the folder upload starts, based on
 * the current network. A tap first asks NetworkState whether any connection exists. Without one, a
 * snackbar is shown on the activity's parent layout. Otherwise onCheckInternetType picks the path:
 * Wi-Fi sends at once, mobile data asks for confirmation in a dialog, and anything else shows a
 * no-internet dialog. Sending is handed to BrowseLocationActivity.onSendFolders, and the single
 * mainDialog field is shared so that each dialog's button listeners can dismiss it.
 */
package com.welletor.mep.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.BrowseLocationActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.CustomDialog;
import com.welletor.mep.extra.NetworkState;

public class BrowseMenuButtonFragment extends Fragment {
    protected BrowseLocationActivity locationActivity;
    private Context context;


    private Button mSendButton;
    private Button mDeleteButton;

    /**
     * Holds the dialog most recently built by onCheckInternetType. The button listeners read this
     * field when clicked, not when created, so it must be assigned before show is called.
     */
    private AlertDialog mainDialog;

    public  BrowseMenuButtonFragment(){}

    public BrowseMenuButtonFragment(Context context, BrowseLocationActivity locationActivity){
        this.locationActivity = locationActivity;
        this.context = context;
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        // Same context handling as the delete fragment: both fields come from the host, so the
        // empty constructor is enough when the system recreates the fragment, and a host other
        // than BrowseLocationActivity fails the cast.
        super.onAttach(context);
        this.context = context;
        locationActivity = (BrowseLocationActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_browse_menu_button, container, false);

        mSendButton = v.findViewById(R.id.id_back_or_send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is only a coarse any-connection check; the transport type is examined
                // afterwards in onCheckInternetType.
                if(NetworkState.getInstance(context).isConnected()){
                    onCheckInternetType();
                }else{
                    Snackbar
                            .make(locationActivity.getParentLayout(), getString(R.string.no_internet), Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

        return v;
    }

    /**
     * Wi-Fi is checked before mobile, so when both are connected or connecting the folders are
     * sent without a prompt. ConnectivityManager.getNetworkInfo returns null for a network type
     * the device does not support. Any exception from that or from the calls below is caught, and
     * its message is shown in a short toast instead of crashing.
     */
    public void onCheckInternetType(){
        try {
            //Get connection manager
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //Get wifi network information
            NetworkInfo wNInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //Get mobile network information
            NetworkInfo mNInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wNInfo.isConnectedOrConnecting()) {
                //Send the folders
                locationActivity.onSendFolders();

            } else if (mNInfo.isConnectedOrConnecting()) {
                //Build a dialog asking the user whether to send the folders via mobile network
                View.OnClickListener ok = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Send the folders
                        locationActivity.onSendFolders();
                        mainDialog.dismiss();
                    }
                };


                //Dismiss the dialog without sending
                View.OnClickListener no = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.dismiss();
                    }
                };

                // Yes sends the folders and then dismisses; No only dismisses. Both close the
                // dialog through the mainDialog field assigned on this line.
                mainDialog = CustomDialog.buildSentenceDialog(context, context.getString(R.string.mobile_connection), context.getString(R.string.yes), ok,
                        context.getString(R.string.no), no);
                mainDialog.show();

            } else {
                //Build a dialog showing the no internet connection
                mainDialog = CustomDialog.buildSentenceDialog(context, context.getString(R.string.no_internet), context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.dismiss();
                    }
                }, "", null);
                // This branch is reached when NetworkState reported a connection but neither Wi-Fi
                // nor mobile is connected or connecting. It offers a single OK button, because an
                // empty label and a null listener are passed for the second button.
                mainDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
