package com.welletor.mep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.welletor.mep.sensors.GpsLocationManagerService;
import com.welletor.mep.tasks.GetSearchNearPOIsTask;

/**
 * This class contains a list of buttons representing types of POIs.
 * If you click on a button, a request is started in order to gather information about near POIs.
 */
public class SearchNearPOIsActivity extends Activity {

    // This variable contains the parent layout. It's necessary to have it in order to display a Snackbar message.
    private View parentLayout;

    // This layout represents the actual view of the activity, containing the POI type buttons
    private ScrollView mainLayout;

    // This is the layout that contains the progress animation of the activity_search_near_pois.xml file.
    // The animation is displayed while a request is running
    private RelativeLayout progressLayout;

    // This is a dialog prompted to the user in order to open the location settings
    private AlertDialog mainDialog;

    // This is a back button, you can leave the activity pushing this button.
    private Button backButton;

    // This is used to identify that the activity was opened for transport and parking
    private boolean isNotifyTransportAndParking = false;

    // POI types sent with the request; each button uses the entry at its own index
    private final String[] types = {"restaurant",
            "pub",
            "bar",
            "sweet",
            "park",
            "sport",
            "art",
            "attraction",
            "music",
            "film",
            "museum",
            "library",
            "market",
            "beauty_shop",
            "car_shop",
            "garden_shop",
            "wear_shop",
            "commercial_center",
            "electronic_shop",
            "sport_shop",
            "hotel",
            "bank",
            "beauty_saloon",
            "auto_repair",
            "car_bicycle_rental",
            "fuel",
            "clinics",
            "municipal_stuff",
            "parking",
            "public_transport",
            "transports_and_parking"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launching intent must always carry a "type" string extra. Only
        // "notifyTransportAndParking" selects the transport branch; any other value shows the
        // button list.
        super.onCreate(savedInstanceState);

        // The activity was opened for transport and parking
        if (getIntent().getStringExtra("type").equals("notifyTransportAndParking")) {

            setContentView(R.layout.activity_transport_loading);

            // Needed for the Snackbar shown when the GPS position is not yet available
            parentLayout = findViewById(android.R.id.content);

            // The flag is set before the request starts, so isNotifyTransportAndParking() already
            // returns true once the task is created with this activity.
            isNotifyTransportAndParking = true;

            // Index 30 is "transports_and_parking", the last entry of types. This index has to
            // change if the array is reordered or entries are added before it.
            onCallService(types[30]);


        } else {

            // Only this branch assigns mainLayout, progressLayout and backButton.
            setContentView(R.layout.activity_search_near_pois);

            // Here I initialize the layout
            parentLayout = findViewById(android.R.id.content);

            mainLayout = findViewById(R.id.id_mainLayout);

            progressLayout = findViewById(R.id.id_main_progress_layout);

            // Here I initialize the listener for the back button
            backButton = findViewById(R.id.id_back_button);
            // The back button goes through onExit, so it gets the same slide transition as the
            // system back key.
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onExit();
                }
            });

            // I initialize the listeners for each button that acts as a POI type button
            TextView restaurant = findViewById(R.id.id_restaurant);
            restaurant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button sends the types entry at a fixed index. Reordering the array
                    // changes what every later button sends, so the indices here must follow the
                    // array order.
                    onCallService(types[0]);
                }
            });
            TextView pub = findViewById(R.id.id_pub);
            pub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[1]);
                }
            });
            TextView bar = findViewById(R.id.id_bar);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[2]);
                }
            });
            TextView sweet = findViewById(R.id.id_sweet);
            sweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[3]);
                }
            });
            TextView park = findViewById(R.id.id_park);
            park.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[4]);
                }
            });
            // The pool button sends types[5], which is "sport".
            TextView pool = findViewById(R.id.id_pool);
            pool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[5]);
                }
            });
            TextView art = findViewById(R.id.id_art);
            art.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[6]);
                }
            });
            TextView attraction = findViewById(R.id.id_attraction);
            attraction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[7]);
                }
            });
            TextView music = findViewById(R.id.id_music);
            music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[8]);
                }
            });
            TextView film = findViewById(R.id.id_film);
            film.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[9]);
                }
            });
            TextView museum = findViewById(R.id.id_museum);
            museum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[10]);
                }
            });
            TextView library = findViewById(R.id.id_library);
            library.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[11]);
                }
            });
            TextView market = findViewById(R.id.id_market);
            market.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[12]);
                }
            });
            TextView beauty_store = findViewById(R.id.id_beauty);
            beauty_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[13]);
                }
            });
            // The car button sends types[14], which is "car_shop".
            TextView car_sales = findViewById(R.id.id_car);
            car_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[14]);
                }
            });
            TextView garden = findViewById(R.id.id_garden);
            garden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[15]);
                }
            });
            TextView wear_shop = findViewById(R.id.id_wear);
            wear_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[16]);
                }
            });
            TextView commercial_center = findViewById(R.id.id_commercial_center);
            commercial_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[17]);
                }
            });
            TextView electronic = findViewById(R.id.id_electronic);
            electronic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[18]);
                }
            });
            // The sport button sends types[19], which is "sport_shop", not the "sport" entry at
            // index 5.
            TextView sport = findViewById(R.id.id_sport);
            sport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[19]);
                }
            });
            TextView hotel = findViewById(R.id.id_hotel);
            hotel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[20]);
                }
            });
            TextView bank = findViewById(R.id.id_bank);
            bank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[21]);
                }
            });
            TextView beauty_saloon = findViewById(R.id.id_beauty_saloon);
            beauty_saloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[22]);
                }
            });
            TextView auto_repair = findViewById(R.id.id_auto_repair);
            auto_repair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[23]);
                }
            });
            // The rent button sends types[24], which is "car_bicycle_rental".
            TextView bicycle_rent = findViewById(R.id.id_rent);
            bicycle_rent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[24]);
                }
            });
            TextView fuel = findViewById(R.id.id_fuel);
            fuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[25]);
                }
            });
            TextView clinic = findViewById(R.id.id_clinic);
            clinic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[26]);
                }
            });
            TextView municipality = findViewById(R.id.id_municipal);
            municipality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[27]);
                }
            });
            TextView parking = findViewById(R.id.id_parking);
            parking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCallService(types[28]);
                }
            });
            TextView transport = findViewById(R.id.id_public_transport);
            transport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 29 is "public_transport". The combined "transports_and_parking" entry
                    // at index 30 has no button and is only sent by the transport branch.
                    onCallService(types[29]);
                }
            });

            // Initially the progress layout is not displayed
            onHideProgress();
        }
    }

    /*
     * This method starts the search for near POIs of the given type, if the GPS position is known
     * @param POIType this is the POI type, one of the entries of the types array
     */
    private void onCallService(String POIType) {

        // Without an acquired GPS fix no task is started, and only a Snackbar is shown. This is
        // why parentLayout is assigned in both branches of onCreate.
        if (GpsLocationManagerService.isLocationAcquired)
            new GetSearchNearPOIsTask(this, null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, POIType);
        else
            Snackbar.make(parentLayout, getString(R.string.wait_gps_coordinates), Snackbar.LENGTH_LONG).show();
    }

    /*
     * This method should be invoked when a request has been submitted
     * The main layout's alpha is decreased and the progress layout is displayed
     */
    public void onShowProgress() {
        // The button list is dimmed to 40% opacity while a request runs, and the progress
        // animation is drawn over it.
        mainLayout.setAlpha(0.4f);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /*
     * This method should be invoked after a request has been completed
     * The main layout's alpha is restored and the progress layout is hidden
     */
    public void onHideProgress() {
        // Full opacity is restored here, undoing the 0.4 set by onShowProgress. onCreate also
        // calls this so the list starts undimmed.
        mainLayout.setAlpha(1f);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * This method prompts an alert dialog to the user in order to ask for the enabling of GPS
     */
    public void onActivateGPSDialog() {

        // I inflate the view
        View dialogView = LayoutInflater.from(this).inflate(R.layout.fragment_dialog_main, null);

        // I create the dialog
        AlertDialog.Builder mainBuilder = new AlertDialog.Builder(this);
        // The dialog uses a custom layout, so its buttons come from that layout rather than from
        // the builder's setPositiveButton or setNegativeButton.
        mainBuilder.setView(dialogView);

        // I set the subtitle via its id
        TextView subtitle = dialogView.findViewById(R.id.id_sentence);
        subtitle.setText(getString(R.string.GPS_not_activated));

        // I tweak the positive button via its id
        Button positiveButton = dialogView.findViewById(R.id.id_positive_button);
        positiveButton.setText(getString(R.string.yes));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mainDialog when it is clicked. By then the field holds the
                // dialog created below, because clicks only arrive after show().
                mainDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                mainDialog.dismiss();
            }
        });

        // I tweak the negative button via its id
        Button negativeButton = dialogView.findViewById(R.id.id_negative_button);
        negativeButton.setText(getString(R.string.no));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });

        // I create the dialog and I display that
        mainDialog = mainBuilder.create();
        // The window exists once create() has run. The animation style is set before show(), so it
        // already applies to the opening animation.
        mainDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        mainDialog.show();
        // Once the dialog is not cancelable, the back key and outside touches don't close it. Only
        // the two buttons dismiss it.
        mainDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call already finishes the activity. onExit is still called so the slide
        // transition is applied on back as well.
        onExit();
    }

    public void onExit() {
        finish();
        // The pending transition is set right after finish(), so the slide animations replace the
        // default exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The content root is exposed so that Snackbar messages can be anchored to this activity from
     * outside it.
     */
    public View getParentLayout() {
        return parentLayout;
    }

    public boolean isNotifyTransportAndParking() {
        return isNotifyTransportAndParking;
    }
}
