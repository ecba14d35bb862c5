/*
 * Fills and drives a bottom-sheet detail panel for one selected point of interest on the map.
 * onCreateView binds every widget into fields and shows the progress layout through onInitUI. A
 * later onShowInfo call swaps to the content layout and runs onUpdateUI, which first resets shared
 * visibility through onInit and then sets text, visibility, colours and click handlers from a POIs
 * object, with extra styling per line for subway stations. Buttons hand control back to the host
 * MainControllerActivity and its map fragment (itinerary, arrival times, closing) or start the
 * review, photo and sign-in screens. The comment and photo counts kept in fields let
 * onUpdateShowCommentsButton and onUpdateShowPhotosButton relabel their buttons after an upload
 * without loading the point again.
 */
package com.welletor.mep.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.POIsAddPhotoActivity;
import com.welletor.mep.POIsLeaveReviewActivity;
import com.welletor.mep.R;
import com.welletor.mep.UserSignInActivity;
import com.welletor.mep.extra.GetPOINameFromValue;
import com.welletor.mep.model.POIs;
import com.welletor.mep.model.SearchingElements;
import com.welletor.mep.tasks.GetPOIUsersCommentsTask;
import com.welletor.mep.tasks.GetPOIUsersPhotosTask;
import com.welletor.mep.utility.CurrentUser;

import java.util.Locale;

/**
 * Keeps every widget reference as a field because onUpdateUI can run many times on the same
 * inflated view. Each call overwrites only the widgets it touches, so anything a branch does not
 * set keeps the state left by the previously shown point unless onInit resets it. Keep this in
 * mind when adding a row that only some point types fill.
 */
public class POIsDetailsFragment extends Fragment {
    /**
     * Intent extra key under which the POIs object is passed to POIsLeaveReviewActivity. Because
     * putExtra receives a POIs value, POIs must be Serializable or Parcelable for these intents to
     * compile.
     */
    public static String LEAVE_REVIEW = "leaveReview";
    /**
     * Intent extra key under which the POIs object is passed to POIsAddPhotoActivity, in the same
     * way as LEAVE_REVIEW.
     */
    public static String ADD_PHOTO = "addPhoto";
    /**
     * The header whose background colour encodes the category of the point, plus the two
     * containers that alternate: the content layout and the progress layout shown while details
     * load.
     */
    private RelativeLayout mainTextBackground, mainContentLayout, waitContentLayout;
    /**
     * Sections that only transit points use. onInit hides the stop layout and both transport
     * sections before each fill, so they appear only when a branch turns them on.
     */
    private LinearLayout idStopLayout, undergroundTransportLayout, publicTransportLayout, escalatorLayout, stairliftLayout, liftLayout;
    private Button closeButton;
    private Button directionsButton;
    private Button arrivalTimesButton;
    private Button leaveReviewButton;
    private Button addPhotoButton;
    private TextView poiName;
    private RatingBar ratingsBar;
    private TextView usersVoting;
    private TextView poiDescription;
    private TextView accessibleText;
    private TextView addressText;
    private TextView wheelchairs;
    private TextView routeName;
    private TextView idStop;
    private TextView telephoneText;
    private TextView website;
    private TextView escalator_to_north;
    private TextView escalator_to_south;
    private TextView escalator_outwards;
    private TextView stairlift_to_north;
    private TextView stairlift_to_south;
    private TextView stairlift_outwards;
    private TextView lift_to_north;
    private TextView lift_to_south;
    private TextView lift_outwards;
    private TextView usersCommentsButton;
    private TextView usersPhotosButton;
    private Button facebook;

    /**
     * Host used for strings, colours, the map fragment and starting screens. It is set either by
     * the one-argument constructor or by onAttach, which also runs for an instance the system
     * recreates with the no-argument constructor. The cast in onAttach throws ClassCastException
     * for any other host type.
     */
    private MainControllerActivity activity;

    /**
     * Per-station counts of escalator, stairlift and lift rows made visible. A group's enclosing
     * layout is hidden when its count stays zero after the three direction checks.
     */
    private int escalators;
    private int stairlifts;
    private int lifts;
    /**
     * Number of general accessibility features (toilet, entrance, lift) written into
     * accessibleText. For subway stations it is combined with the three facility counts to decide
     * whether the no-accessibility message replaces the row.
     */
    private int accessibility;


    /**
     * Counts copied from the current point so the update methods can relabel the buttons after an
     * upload without fetching again. For example, 0 comments and one upload gives 1 and the
     * singular label.
     */
    private int numComments;
    private int numPhotos;

    /**
     * Lets the host create the fragment with itself already set. On recreation the system uses the
     * no-argument constructor instead, which is why onAttach assigns the field again.
     */
    public POIsDetailsFragment(MainControllerActivity activity) {
        this.activity = activity;
    }

    /**
     * Public no-argument constructor that the platform needs to recreate the fragment; activity
     * stays null until onAttach runs.
     */
    public POIsDetailsFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to anything other than
        // MainControllerActivity, since every later call relies on that type.
        this.activity = (MainControllerActivity) context;
    }

    /**
     * Inflates the details layout, looks up each widget once into fields and wires the close
     * button. It then leaves the panel in the loading state; content only appears when onShowInfo
     * supplies a point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself;
        // passing true would add it to the container a second time.
        View view = inflater.inflate(R.layout.fragment_poi_details, container, false);
        mainTextBackground = view.findViewById(R.id.id_main_background);
        poiName = view.findViewById(R.id.id_station_name);
        ratingsBar = view.findViewById(R.id.id_score);
        usersVoting = view.findViewById(R.id.id_users_voting);
        poiDescription = view.findViewById(R.id.id_station_description);
        accessibleText = view.findViewById(R.id.id_accessible_elements);
        addressText = view.findViewById(R.id.id_address_text);
        telephoneText = view.findViewById(R.id.id_phone);
        website = view.findViewById(R.id.id_website);
        facebook = view.findViewById(R.id.id_facebook);
        escalatorLayout = view.findViewById(R.id.id_escalator_layout);
        escalator_to_north = view.findViewById(R.id.id_escalator_to_north_direction);
        escalator_to_south = view.findViewById(R.id.id_escalator_to_south_direction);
        escalator_outwards = view.findViewById(R.id.id_escalator_to_outwards);
        stairliftLayout = view.findViewById(R.id.id_stairlift_layout);
        stairlift_to_north = view.findViewById(R.id.id_stairlift_to_north_direction);
        stairlift_to_south = view.findViewById(R.id.id_stairlift_to_south_direction);
        stairlift_outwards = view.findViewById(R.id.id_stairlift_to_outwards);
        liftLayout = view.findViewById(R.id.id_lift_layout);
        lift_to_north = view.findViewById(R.id.id_lift_to_north_direction);
        lift_to_south = view.findViewById(R.id.id_lift_to_south_direction);
        lift_outwards = view.findViewById(R.id.id_lift_to_outwards);
        directionsButton = view.findViewById(R.id.id_directions_button);
        arrivalTimesButton = view.findViewById(R.id.id_arrival_times_button);
        usersCommentsButton = view.findViewById(R.id.id_comments_button);
        usersPhotosButton = view.findViewById(R.id.id_photos_button);
        mainContentLayout = view.findViewById(R.id.id_main_content);
        waitContentLayout = view.findViewById(R.id.id_main_progress_layout);
        idStopLayout = view.findViewById(R.id.id_stop_layout);
        undergroundTransportLayout = view.findViewById(R.id.id_main_subway_info_layout);
        publicTransportLayout = view.findViewById(R.id.id_public_transport_layout);
        routeName = view.findViewById(R.id.id_route_name);
        idStop = view.findViewById(R.id.id_stop);
        wheelchairs = view.findViewById(R.id.id_wheelchair_boarding);
        leaveReviewButton = view.findViewById(R.id.id_leave_review_button);
        addPhotoButton = view.findViewById(R.id.id_add_photo_button);
        closeButton = view.findViewById(R.id.close_button);
        // Closing only restores the map screen through onCloseWindow. The fragment and its views
        // stay alive, ready to be filled for the next point.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseWindow();
            }
        });
        // Shows the progress layout and hides the content, so nothing from an earlier point is
        // visible until onShowInfo runs.
        onInitUI();
        return view;
    }

    /**
     * Adds nothing to the base behaviour. No refresh happens on resume, so the shown data stays
     * until onUpdateUI runs again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Showing screen while the initialization is performed
     */
    public void onInitUI() {
        // An exception here is only logged, which leaves whatever visibility the two layouts had
        // before.
        try {
            onLoadingDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main method that is shown when a marker related to a POI is clicked. The result will be show
     * in the bottom sheet view. It will be shown a series of information retrieved from OpenStreetMap or
     * updated on the server by users (like scores, photos or comments).
     * The content of the view is related to the type of POI.
     *
     * @param poIs is the POI object
     */
    public void onUpdateUI(final POIs poIs) {
        // Any exception thrown while filling is caught at the end, logged, and followed by
        // onCloseWindow. A point whose data cannot be shown therefore returns the user to the map
        // instead of leaving a partly filled panel.
        try {
            // Clears the name and hides the point-type sections first, so a bus stop's transit
            // rows do not remain when a shop is shown next.
            onInit();
            // These are assigned only inside the subway branch. Each facility group builds a short
            // form (the to word plus the terminus) and a long form (the same plus the direction
            // word), and the device language picks between them.
            final String escalatorToNorthShort, escalatorToNorthLong;
            final String escalatorToSouthShort, escalatorToSouthLong;
            final String stairliftToNorthShort, stairliftToNorthLong;
            final String stairliftToSouthShort, stairliftToSouthLong;
            final String liftToNorthShort, liftToNorthLong;
            final String liftToSouthShort, liftToSouthLong;
            final String escalatorOutwardsText, escalatorOutwardsString;
            final String stairliftOutwardsText, stairliftOutwardsString;
            final String liftOutwardsText, liftOutwardsString;
            // The terminus names are chosen by line value. They stay empty for an unmatched line,
            // which gives labels made only of the surrounding words.
            String northStation = "";
            String southStation = "";

            // A null or empty name falls back to setPoiName with the tag value, so the header
            // shows whatever label GetPOINameFromValue returns for a value such as pharmacy.
            if (poIs.getName() != null) {
                if (!poIs.getName().equals(""))
                    poiName.setText(poIs.getName());
                else
                    setPoiName(poIs.getValue());
            } else
                setPoiName(poIs.getValue());

            // Switches the host to itinerary mode and stores the point's coordinates as the route
            // end in the shared SearchingElements singleton. It then writes a readable destination
            // into the map fragment's route-to field and closes the panel.
            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onItinerarySelection();
                    SearchingElements.getInstance().setEndingPoint(new LatLng(poIs.getLat(), poIs.getLon()));
                    // The destination starts from the displayed header text, so a nameless point
                    // uses its fallback label. For example, name Cafe, street Main Road and city
                    // Springfield give "Cafe, Main Road, Springfield"; with an empty street the
                    // result is "Cafe, Springfield".
                    StringBuilder stringBuilder = new StringBuilder(poiName.getText().toString());
                    if (poIs.getStreet() != null && !poIs.getStreet().equals("")) {
                        stringBuilder.append(", ");
                        stringBuilder.append(poIs.getStreet());
                    }
                    // An empty city adds nothing, so if the street is also missing the destination
                    // is only the name.
                    if (!poIs.getCity().equals("")) {
                        stringBuilder.append(", ");
                        stringBuilder.append(poIs.getCity());
                    }
                    // The route-to field is reached through the host's map fragment, so that
                    // fragment must exist when this button is tapped.
                    activity.getMapFragment().getRouteToText().setCursorVisible(false);
                    activity.getMapFragment().getRouteToText().setTextColor(ContextCompat.getColor(activity, R.color.app_color));
                    activity.getMapFragment().getRouteToText().setText(stringBuilder.toString());
                    // The panel is closed last, after the destination text is in place, so the
                    // restored map screen already shows it.
                    onCloseWindow();
                }
            });


            // Tints the rating bar's progress drawable with the app colour. The score goes
            // straight to setRating, and the bar's own star count and step size decide how it is
            // drawn.
            DrawableCompat.setTint(ratingsBar.getProgressDrawable(), ContextCompat.getColor(activity, R.color.app_color));
            Log.d("SCORE", String.valueOf(poIs.getScore()));
            ratingsBar.setRating(poIs.getScore());
            // The vote count is written as a plain integer string. onUpdateShowCommentsButton
            // later parses this text back with Integer.valueOf, so it must stay purely numeric.
            usersVoting.setText(String.valueOf(poIs.getScoreUserNumber()));

            // The description row is shown only for non-null, non-empty text; otherwise it is
            // hidden.
            if (poIs.getDescription() != null) {
                if (!poIs.getDescription().equals("")) {
                    poiDescription.setVisibility(View.VISIBLE);
                    // For points with operator ATM and a non-empty line, each branch of the
                    // language switch sets the description unchanged. Bench and shelter are
                    // appended only for all other points.
                    if (poIs.getOperator().equals("ATM") && !poIs.getLine().equals("")) {
                        switch (Locale.getDefault().getDisplayLanguage()) {
                            case "en":
                                poiDescription.setText(poIs.getDescription());
                                break;
                            case "it":
                                poiDescription.setText(poIs.getDescription());
                                break;
                            default:
                                poiDescription.setText(poIs.getDescription());
                                break;
                        }
                    } else {
                        // the description, then the bench and shelter there are
                        poiDescription.setText(poIs.getDescription());
                        // The bench always comes before the shelter. Description D with bench B
                        // and shelter S gives "D, B, S"; with only a shelter it gives "D, S"; with
                        // neither it stays "D".
                        if (!poIs.getBench().equals("")) {
                            poiDescription.append(", " + poIs.getBench());
                            if (!poIs.getShelter().equals(""))
                                poiDescription.append(", " + poIs.getShelter());
                        } else {
                            if (!poIs.getShelter().equals("")) {
                                poiDescription.append(", " + poIs.getShelter());
                                if (!poIs.getBench().equals(""))
                                    poiDescription.append(", " + poIs.getBench());
                            }
                        }
                    }
                } else
                    poiDescription.setVisibility(View.GONE);
            } else
                poiDescription.setVisibility(View.GONE);

            // Display information about accessibility (toilet, entrance, lift)
            accessibility = 0;
            // The accessibility text is built from three flags in the order toilet, entrance,
            // lift. The first true flag sets the text, later true flags append theirs, and each
            // one adds to accessibility. For example, toilet and lift true give the toilet string,
            // a comma, the lift string, and a count of 2. If no flag is true the row is hidden and
            // the count stays 0.
            if (poIs.isAccessible_toilet()) { //accessible toilet
                accessibility++;
                accessibleText.setVisibility(View.VISIBLE);
                accessibleText.setText(activity.getString(R.string.accessible_toilette));
                if (poIs.isAccessible_entrance()) { //accessible toilet e entrance
                    accessibleText.append(", " + activity.getString(R.string.building_access));
                    accessibility++;
                }
                if (poIs.isLift()) { //accessible toilet e lift
                    accessibleText.append(", " + activity.getString(R.string.building_lift));
                    accessibility++;
                }
            } else if (poIs.isAccessible_entrance()) { //solo accessible entrance
                accessibility++;
                accessibleText.setVisibility(View.VISIBLE);
                accessibleText.setText(activity.getString(R.string.building_access));
                if (poIs.isAccessible_toilet()) { //accessible entrance e toilet
                    accessibleText.append(", " + activity.getString(R.string.accessible_toilette));
                    accessibility++;
                }
                if (poIs.isLift()) { //accessible entrance e lift
                    accessibleText.append(", " + activity.getString(R.string.building_lift));
                    accessibility++;
                }
            } else if (poIs.isLift()) { //solo lift
                accessibility++;
                accessibleText.setVisibility(View.VISIBLE);
                accessibleText.setText(activity.getString(R.string.building_lift));
                if (poIs.isAccessible_entrance()) { //lift and accessible toilet
                    accessibleText.append(", " + activity.getString(R.string.accessible_toilette));
                    accessibility++;
                }
                if (poIs.isAccessible_entrance()) { //lift and accessible entrance
                    accessibleText.append(", " + activity.getString(R.string.building_access));
                    accessibility++;
                }
            } else
                accessibleText.setVisibility(View.GONE);

            // Information related to the address of the POI
            if (poIs.getStreet() != null) {
                if (!poIs.getStreet().equals("")) {
                    addressText.setVisibility(View.VISIBLE);
                    // Cleared before appending because the same TextView still holds the previous
                    // point's address.
                    addressText.setText("");
                    if (!poIs.getHouseNumber().equals("")) {
                        if (!poIs.getPostCode().equals("")) {
                            if (!poIs.getCity().equals(""))
                                addressText.append(poIs.getStreet() + ", " + poIs.getHouseNumber() + ", " + poIs.getCity() + ", " + poIs.getPostCode());
                            else
                                addressText.append(poIs.getStreet() + ", " + poIs.getHouseNumber() + ", " + poIs.getPostCode());
                        } else {
                            if (!poIs.getCity().equals(""))
                                addressText.append(poIs.getStreet() + ", " + poIs.getHouseNumber() + ", " + poIs.getCity());
                            else
                                addressText.append(poIs.getStreet() + ", " + poIs.getHouseNumber());
                        }
                    } else {
                        if (!poIs.getCity().equals(""))
                            addressText.append(poIs.getStreet() + ", " + poIs.getCity());
                        else
                            addressText.append(poIs.getStreet());
                    }
                } else {
                    addressText.setVisibility(View.GONE);
                }
            } else {
                addressText.setVisibility(View.GONE);
            }

            // phone number of the POI
            if (poIs.getPhone() != null) {
                // Any non-null phone value shows the row. A tap builds a tel: URI from the raw
                // string as stored.
                telephoneText.setVisibility(View.VISIBLE);
                telephoneText.setText(poIs.getPhone());
                telephoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // without the right to call, the dialer shows the number
                        Intent intent = new Intent(ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                                ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + poIs.getPhone()));
                        startActivity(intent);
                    }
                });
            } else
                telephoneText.setVisibility(View.GONE);

            // Official website of the POI
            if (poIs.getWebsite() != null) {
                website.setVisibility(View.VISIBLE);
                website.setText(Html.fromHtml("<a href='" + poIs.getWebsite() + "'>" + poIs.getWebsite() + "</a>"));
                website.setLinksClickable(true);
                website.setLinkTextColor(activity.getResources().getColor(R.color.blue));
                website.setMovementMethod(LinkMovementMethod.getInstance());
            } else
                website.setVisibility(View.GONE);

            // Facebook page of the POI, opened only if the Facebook app is installed
            if (poIs.getFacebook() != null) {
                // A non-null but empty value changes nothing here, so the button stays hidden as
                // onInit left it.
                if (!poIs.getFacebook().equals("")) {
                    facebook.setVisibility(View.VISIBLE);
                    facebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // getPackageInfo throws NameNotFoundException when that package is
                                // not installed. The empty catch then drops the tap, so nothing
                                // opens and no message appears.
                                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(poIs.getFacebook())));
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            } else
                facebook.setVisibility(View.GONE);


            // it retrieves and shows the list of comments of the POI.
            // This part is related to MEP users
            numComments = poIs.getCommentsNumber();
            // The count is stored in the field for later increments. Here the button shows only
            // the bare number, while onUpdateShowCommentsButton writes the number followed by a
            // word. A count of zero hides the button and sets no click handler.
            if (numComments > 0) {
                usersCommentsButton.setText(String.valueOf(numComments));
                usersCommentsButton.setVisibility(View.VISIBLE);
                usersCommentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs on the shared THREAD_POOL_EXECUTOR, so the fetch can run alongside
                        // other AsyncTasks instead of waiting on the default serial executor. The
                        // task receives the host and the POI id.
                        new GetPOIUsersCommentsTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poIs.getId());
                    }
                });
            } else
                usersCommentsButton.setVisibility(View.GONE);

            // It retrieves and shows the list of photos uploaded for the POI.
            // The service is related to MEP users
            numPhotos = poIs.getPhotosNumbers();
            // The same pattern as comments: the stored count feeds onUpdateShowPhotosButton, and
            // zero hides the button without a handler.
            if (numPhotos > 0) {
                usersPhotosButton.setText(String.valueOf(numPhotos));
                usersPhotosButton.setVisibility(View.VISIBLE);
                usersPhotosButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo task also receives the raw name, which may be null or empty
                        // even when the header shows a fallback label.
                        new GetPOIUsersPhotosTask(activity, poIs.getName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poIs.getId());
                    }
                });
            } else
                usersPhotosButton.setVisibility(View.GONE);

            // The MEP user can put a comment about the POI
            leaveReviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the review screen requires an existing CurrentUser with a non-empty
                    // ID. Otherwise a yes/no dialog offers to go to sign-in.
                    if (CurrentUser.hasInstance() && !TextUtils.isEmpty(CurrentUser.getInstance().getID())) {
                        Intent intent = new Intent(activity, POIsLeaveReviewActivity.class);
                        // The "type" extra set to "insert" travels with the point under the
                        // LEAVE_REVIEW key.
                        intent.putExtra("type", "insert");
                        intent.putExtra(LEAVE_REVIEW, poIs);
                        // Started for a result on the host with REVIEW_REQ_CODE, so the host's
                        // onActivityResult receives the outcome, not this fragment's.
                        activity.startActivityForResult(intent, MainControllerActivity.REVIEW_REQ_CODE);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setMessage(activity.getString(R.string.login_try));
                        alertDialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, UserSignInActivity.class);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // Finishing the host right after launching sign-in means Back from
                                // the sign-in screen does not return to this map screen.
                                activity.finish();
                            }
                        });
                        alertDialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });

            // The MEP user can upload a photo related to the POI
            addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same sign-in check and dialog as the review button. The result
                    // arrives at the host under PHOTO_REQ_CODE, and the point travels under the
                    // ADD_PHOTO key.
                    if (CurrentUser.hasInstance() && !TextUtils.isEmpty(CurrentUser.getInstance().getID())) {
                        Intent intent = new Intent(activity, POIsAddPhotoActivity.class);
                        intent.putExtra(ADD_PHOTO, poIs);
                        activity.startActivityForResult(intent, MainControllerActivity.PHOTO_REQ_CODE);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setMessage(activity.getString(R.string.login_try));
                        alertDialog.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, UserSignInActivity.class);
                                startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // As with the review dialog, the host is finished once sign-in
                                // starts, so the map screen is not kept behind it.
                                activity.finish();
                            }
                        });
                        alertDialog.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });


            //apply specific style/information to the POIs related to the first macro-key
            switch (poIs.getKey()) {
                // Amenity values are split into three colours: health-related values pink, parking
                // blue, and any other amenity brown. Keys with no case below leave the header
                // colour from the previously shown point. A null key makes the String switch throw
                // NullPointerException, which ends in the catch and closes the panel.
                case "amenity":
                    switch (poIs.getValue()) {
                        case "doctors":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "dentist":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "pharmacy":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "veterinary":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "clinic":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "hospital":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_pink));
                            break;
                        case "parking":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_blue));
                            break;
                        default:
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_brown));
                            break;
                    }
                    break;

                // Shops get purple; leisure and historic points get the same brown as generic
                // amenities.
                case "shop":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_purple));
                    break;

                case "leisure":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_brown));
                    break;

                case "historic":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_brown));
                    break;

                // Highway points start with the blue from the map palette, and bus stops override
                // it with the plain blue. Only bus stops whose operator is ATM fill the public
                // transport section with route, stop id, wheelchair value and arrival times.
                case "highway":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_blue));
                    switch (poIs.getValue()) {
                        case "bus_stop":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.blue));
                            if (poIs.getOperator().equals("ATM")) {
                                publicTransportLayout.setVisibility(View.VISIBLE);
                                // When getAtmLine is null, the route name keeps whatever
                                // visibility and text it had from an earlier point, because only
                                // the non-null path sets it.
                                if (poIs.getAtmLine() != null) {
                                    if (!poIs.getAtmLine().getRoute_long_name().equals("")) {
                                        routeName.setVisibility(View.VISIBLE);
                                        routeName.setText(poIs.getAtmLine().getRoute_long_name());
                                    } else
                                        routeName.setVisibility(View.GONE);
                                }

                                if (poIs.getId_stop() != 0) {
                                    idStop.setVisibility(View.VISIBLE);
                                    idStop.setText(String.valueOf(poIs.getId_stop()));
                                }
                                // The wheelchair boarding value is printed in its String.valueOf
                                // form, with no mapping to a readable word.
                                wheelchairs.setVisibility(View.VISIBLE);
                                wheelchairs.setText(String.valueOf(poIs.getWheelchair_boarding()));

                                // The arrival times button is shown only for a non-empty list; a
                                // null list leaves it hidden as onInit set it. A tap passes the
                                // route long name, or an empty string when line data is missing,
                                // together with the times to the map fragment's arrival window.
                                if (poIs.getArrival_time() != null) {
                                    if (poIs.getArrival_time().size() > 0) {
                                        arrivalTimesButton.setVisibility(View.VISIBLE);
                                        arrivalTimesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.getMapFragment().onShowArrivalTimesWindowFragment(poIs.getAtmLine() != null ? poIs.getAtmLine().getRoute_long_name() : "", poIs.getArrival_time());
                                            }
                                        });
                                    } else
                                        arrivalTimesButton.setVisibility(View.GONE);
                                }
                            }
                    }
                    break;
                case "tourism":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_blue));
                    break;
                // Stations default to the blue from the map palette. Subway stations whose
                // operator is ATM switch to the underground section, take their colours from the
                // line value and show facility rows by direction. Other subway stations turn plain
                // blue.
                case "station":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_blue));
                    switch (poIs.getValue()) {
                        case "subway": //the metro station is selected
                            if (poIs.getOperator().equals("ATM")) {
                                publicTransportLayout.setVisibility(View.GONE);
                                undergroundTransportLayout.setVisibility(View.VISIBLE);

                                // The line value picks the header colour, the rounded background
                                // and icon of all nine facility rows, and the north and south
                                // terminus strings. An unmatched line keeps the blue header, the
                                // rows' earlier styling and empty terminus names.
                                switch (poIs.getLine()) {
                                    case "M1":
                                        mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.m1_color));
                                        escalator_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        escalator_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        escalator_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        escalator_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        escalator_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        escalator_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);

                                        stairlift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        stairlift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        stairlift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        stairlift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        stairlift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        stairlift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);

                                        lift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        lift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        lift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        lift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);
                                        lift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m1));
                                        lift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m1), null, null, null);

                                        northStation = activity.getString(R.string.north_station_m1);
                                        southStation = activity.getString(R.string.south_station_m1);
                                        break;
                                    case "M2":
                                        mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.m2_color));
                                        escalator_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        escalator_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        escalator_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        escalator_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        escalator_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        escalator_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);

                                        stairlift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        stairlift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        stairlift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        stairlift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        stairlift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        stairlift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);

                                        lift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        lift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        lift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        lift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);
                                        lift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m2));
                                        lift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m2), null, null, null);

                                        northStation = activity.getString(R.string.north_station_m2);
                                        southStation = activity.getString(R.string.south_station_m2);
                                        break;
                                    case "M3":
                                        mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.m3_color));
                                        escalator_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        escalator_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        escalator_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        escalator_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        escalator_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        escalator_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);

                                        stairlift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        stairlift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        stairlift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        stairlift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        stairlift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        stairlift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);

                                        lift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        lift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        lift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        lift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);
                                        lift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m3));
                                        lift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m3), null, null, null);

                                        northStation = activity.getString(R.string.north_station_m3);
                                        southStation = activity.getString(R.string.south_station_m3);
                                        break;
                                    case "M5":
                                        mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.m5_color));
                                        escalator_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        escalator_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        escalator_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        escalator_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        escalator_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        escalator_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);

                                        stairlift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        stairlift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        stairlift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        stairlift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        stairlift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        stairlift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);

                                        lift_to_north.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        lift_to_north.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        lift_to_south.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        lift_to_south.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);
                                        lift_outwards.setBackground(activity.getResources().getDrawable(R.drawable.rounded_background_m5));
                                        lift_outwards.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.poi_subway_m5), null, null, null);

                                        northStation = activity.getString(R.string.north_station_m5);
                                        southStation = activity.getString(R.string.south_station_m5);
                                        break;
                                }

                                // If the to string is A, the direction string is B and the
                                // terminus is T, the short form is "A T" and the long form is "A T
                                // B". String.valueOf of getText drops any styling the resource
                                // carries, which gives the same plain text as getString.
                                escalatorToNorthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + northStation;
                                escalatorToNorthLong = activity.getResources().getString(R.string.to) + " " + northStation + " " + activity.getResources().getString(R.string.direction);
                                escalatorToSouthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + southStation;
                                escalatorToSouthLong = activity.getResources().getString(R.string.to) + " " + southStation + " " + activity.getResources().getString(R.string.direction);
                                escalatorOutwardsText = activity.getResources().getString(R.string.outwards);
                                escalatorOutwardsString = activity.getResources().getString(R.string.outwards);

                                // Each visible escalator row adds one to escalators. English and
                                // any language without its own case use the long form, and Italian
                                // uses the short one; the language code comes from the default
                                // locale.
                                escalators = 0;
                                if (poIs.isEscalator_to_north_direction()) {
                                    escalator_to_north.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            escalator_to_north.setText(escalatorToNorthLong);
                                            break;
                                        case "it":
                                            escalator_to_north.setText(escalatorToNorthShort);
                                            break;
                                        default:
                                            escalator_to_north.setText(escalatorToNorthLong);
                                            break;
                                    }
                                    escalators++;
                                } else
                                    escalator_to_north.setVisibility(View.GONE);

                                if (poIs.isEscalator_to_south_direction()) {
                                    escalator_to_south.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            escalator_to_south.setText(escalatorToSouthLong);
                                            break;
                                        case "it":
                                            escalator_to_south.setText(escalatorToSouthShort);
                                            break;
                                        default:
                                            escalator_to_south.setText(escalatorToSouthLong);
                                            break;
                                    }
                                    escalators++;
                                } else
                                    escalator_to_south.setVisibility(View.GONE);

                                if (poIs.isEscalator_outwards()) {
                                    escalator_outwards.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            escalator_outwards.setText(escalatorOutwardsString);
                                            break;
                                        case "it":
                                            escalator_outwards.setText(escalatorOutwardsText);
                                            break;
                                        default:
                                            escalator_outwards.setText(escalatorOutwardsString);
                                            break;
                                    }
                                    escalators++;
                                } else
                                    escalator_outwards.setVisibility(View.GONE);


                                // Builds the stairlift labels the same way as the escalator ones,
                                // from the same terminus names, and counts the visible rows in
                                // stairlifts.
                                stairliftToNorthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + northStation;
                                stairliftToNorthLong = activity.getResources().getString(R.string.to) + " " + northStation + " " + activity.getResources().getString(R.string.direction);
                                stairliftToSouthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + southStation;
                                stairliftToSouthLong = activity.getResources().getString(R.string.to) + " " + southStation + " " + activity.getResources().getString(R.string.direction);
                                stairliftOutwardsText = activity.getResources().getString(R.string.outwards);
                                stairliftOutwardsString = activity.getResources().getString(R.string.outwards);

                                stairlifts = 0;
                                if (poIs.isStairlift_to_north_direction()) {
                                    stairlift_to_north.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            stairlift_to_north.setText(stairliftToNorthLong);
                                            break;
                                        case "it":
                                            stairlift_to_north.setText(stairliftToNorthShort);
                                            break;
                                        default:
                                            stairlift_to_north.setText(stairliftToNorthLong);
                                            break;
                                    }
                                    stairlifts++;
                                } else
                                    stairlift_to_north.setVisibility(View.GONE);

                                if (poIs.isStairlift_to_south_direction()) {
                                    stairlift_to_south.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            stairlift_to_south.setText(stairliftToSouthLong);
                                            break;
                                        case "it":
                                            stairlift_to_south.setText(stairliftToSouthShort);
                                            break;
                                        default:
                                            stairlift_to_south.setText(stairliftToSouthLong);
                                            break;
                                    }
                                    stairlifts++;
                                } else
                                    stairlift_to_south.setVisibility(View.GONE);

                                if (poIs.isStairlift_outwards()) {
                                    stairlift_outwards.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            stairlift_outwards.setText(stairliftOutwardsString);
                                            break;
                                        case "it":
                                            stairlift_outwards.setText(stairliftOutwardsText);
                                            break;
                                        default:
                                            stairlift_outwards.setText(stairliftOutwardsString);
                                            break;
                                    }
                                    stairlifts++;
                                } else
                                    stairlift_outwards.setVisibility(View.GONE);

                                // Builds the lift labels the same way and counts the visible lift
                                // rows in lifts.
                                liftToNorthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + northStation;
                                liftToNorthLong = activity.getResources().getString(R.string.to) + " " + northStation + " " + activity.getResources().getString(R.string.direction);
                                liftToSouthShort = String.valueOf(activity.getResources().getText(R.string.to)) + " " + southStation;
                                liftToSouthLong = activity.getResources().getString(R.string.to) + " " + southStation + " " + activity.getResources().getString(R.string.direction);
                                liftOutwardsText = activity.getResources().getString(R.string.outwards);
                                liftOutwardsString = activity.getResources().getString(R.string.outwards);

                                lifts = 0;
                                if (poIs.isLift_to_north_direction()) {
                                    lift_to_north.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            lift_to_north.setText(liftToNorthLong);
                                            break;
                                        case "it":
                                            lift_to_north.setText(liftToNorthShort);
                                            break;
                                        default:
                                            lift_to_north.setText(liftToNorthLong);
                                            break;
                                    }
                                    lifts++;
                                } else
                                    lift_to_north.setVisibility(View.GONE);

                                if (poIs.isLift_to_south_direction()) {
                                    lift_to_south.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            lift_to_south.setText(liftToSouthLong);
                                            break;
                                        case "it":
                                            lift_to_south.setText(liftToSouthShort);
                                            break;
                                        default:
                                            lift_to_south.setText(liftToSouthLong);
                                            break;
                                    }
                                    lifts++;
                                } else
                                    lift_to_south.setVisibility(View.GONE);

                                if (poIs.isLift_outwards()) {
                                    lift_outwards.setVisibility(View.VISIBLE);
                                    switch (Locale.getDefault().getLanguage()) {
                                        case "en":
                                            lift_outwards.setText(stairliftOutwardsString);
                                            break;
                                        case "it":
                                            lift_outwards.setText(liftOutwardsText);
                                            break;
                                        default:
                                            lift_outwards.setText(liftOutwardsString);
                                            break;
                                    }
                                    lifts++;
                                } else
                                    lift_outwards.setVisibility(View.GONE);

                                // A facility group's enclosing layout is hidden only when none of
                                // its three direction rows was shown. For example, escalators
                                // equal to 1 keeps the escalator layout visible with a single row.
                                if (escalators == 0)
                                    escalatorLayout.setVisibility(View.GONE);
                                else
                                    escalatorLayout.setVisibility(View.VISIBLE);

                                if (stairlifts == 0)
                                    stairliftLayout.setVisibility(View.GONE);
                                else
                                    stairliftLayout.setVisibility(View.VISIBLE);

                                if (lifts == 0)
                                    liftLayout.setVisibility(View.GONE);
                                else
                                    liftLayout.setVisibility(View.VISIBLE);

                                // When no facility row and none of the general flags matched, the
                                // accessibility row becomes a no-accessibility message with its
                                // own icon. Otherwise the row gets the accessible icon, even if
                                // the row itself is hidden.
                                if (escalators == 0 && stairlifts == 0 && lifts == 0 && accessibility == 0) {
                                    accessibleText.setVisibility(View.VISIBLE);
                                    accessibleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_no_accessible_black_24dp), null, null, null);
                                    accessibleText.setText(activity.getString(R.string.no_accessibility));
                                } else {
                                    accessibleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_accessible_black_24dp), null, null, null);
                                }

                                // Arrival times for subway stations use the same rule and handler
                                // as for bus stops: shown only for a non-empty list, and the route
                                // name is replaced by an empty string when line data is missing.
                                if (poIs.getArrival_time() != null) {
                                    if (poIs.getArrival_time().size() > 0) {
                                        arrivalTimesButton.setVisibility(View.VISIBLE);
                                        arrivalTimesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.getMapFragment().onShowArrivalTimesWindowFragment(poIs.getAtmLine() != null ? poIs.getAtmLine().getRoute_long_name() : "", poIs.getArrival_time());
                                            }
                                        });
                                    } else
                                        arrivalTimesButton.setVisibility(View.GONE);
                                }
                            } else
                                mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.blue));
                    }
                    break;

                // Air-related keys, aeroway and aerialway, share violet.
                case "aeroway":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_violet));
                    break;

                case "aerialway":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_violet));
                    break;

                // Railway points default to the blue from the map palette. Tram stops whose
                // operator is ATM show the public transport section like bus stops do, and other
                // railway values keep the default blue.
                case "railway":
                    mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.osm_blue));
                    switch (poIs.getValue()) {
                        case "tram_stop":
                            mainTextBackground.setBackgroundColor(activity.getResources().getColor(R.color.blue));
                            if (poIs.getOperator().equals("ATM")) {
                                // Explicitly hides the subway section so that only the stop data
                                // shows for a tram stop.
                                undergroundTransportLayout.setVisibility(View.GONE);
                                publicTransportLayout.setVisibility(View.VISIBLE);
                                if (poIs.getAtmLine() != null) {
                                    if (!poIs.getAtmLine().getRoute_long_name().equals("")) {
                                        routeName.setVisibility(View.VISIBLE);
                                        routeName.setText(poIs.getAtmLine().getRoute_long_name());
                                    } else {
                                        routeName.setVisibility(View.GONE);
                                    }
                                }

                                // A stop id of 0 counts as absent. onInit hid the stop layout, so
                                // it then stays hidden.
                                if (poIs.getId_stop() != 0) {
                                    idStopLayout.setVisibility(View.VISIBLE);
                                    idStop.setText(String.valueOf(poIs.getId_stop()));
                                }
                                wheelchairs.setVisibility(View.VISIBLE);
                                wheelchairs.setText(String.valueOf(poIs.getWheelchair_boarding()));

                                // The same arrival times rule as for bus stops and subway
                                // stations.
                                if (poIs.getArrival_time() != null) {
                                    if (poIs.getArrival_time().size() > 0) {
                                        arrivalTimesButton.setVisibility(View.VISIBLE);
                                        arrivalTimesButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.getMapFragment().onShowArrivalTimesWindowFragment(poIs.getAtmLine() != null ? poIs.getAtmLine().getRoute_long_name() : "", poIs.getArrival_time());
                                            }
                                        });
                                    } else
                                        arrivalTimesButton.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            // Logs the exception, then restores the map screen so that a point whose data could
            // not be shown leaves the map usable.
            e.printStackTrace();
            onCloseWindow();
        }
    }

    /**
     * Called at the start of onUpdateUI. It clears the name and hides the sections that only some
     * point types show: both transport sections, the stop layout, the social button and the
     * arrival times button.
     */
    public void onInit() {
        poiName.setText("");
        publicTransportLayout.setVisibility(View.GONE);
        undergroundTransportLayout.setVisibility(View.GONE);
        facebook.setVisibility(View.GONE);
        arrivalTimesButton.setVisibility(View.GONE);
        idStopLayout.setVisibility(View.GONE);
    }

    /**
     * The loading state, the reverse of the two visibility changes made in onShowInfo.
     */
    public void onLoadingDetails() {
        mainContentLayout.setVisibility(View.GONE);
        waitContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the loading state and then fills the content. If the fill fails, the catch in
     * onUpdateUI still closes the panel, even though the content layout was already made visible.
     */
    public void onShowInfo(final POIs poIs) {
        waitContentLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.VISIBLE);
        onUpdateUI(poIs);
    }

    /**
     * It cleans the map from the POIs information and reset the visibility
     * of the main view
     */
    public void onCloseWindow() {
        // Restores the search bar, zoom buttons and bottom bar that the panel hid. It then asks
        // the map fragment to hide the marker panel and clear its selected-point flag. Failures
        // are only logged, so a missing map fragment stops the remaining steps silently.
        try {
            activity.getMapFragment().setMainSearchLayoutVisible();
            activity.getMapFragment().setZoomButtonsVisible();
            activity.setBottomBarVisible();
            activity.getMapFragment().onHideMarkerFragment(false);
            activity.getMapFragment().setPOIsSelected(false);
            // Scrolls the content back to the top so the next point opens at its header, not at
            // the last scroll position.
            mainContentLayout.scrollTo(0, 0);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Increments the stored comment count and writes the count with a singular or plural word. For
     * example, 0 becomes 1 with the a_comment string, and 4 becomes 5 with the comments string. It
     * also adds one to the displayed vote count, counting each review as one vote, and then clears
     * the host's static isReviewUploaded flag.
     */
    public void onUpdateShowCommentsButton() {
        String buttonText = "";
        numComments ++;
        if (numComments == 1)
            buttonText = String.valueOf(numComments) + " " + activity.getString(R.string.a_comment);
        else
            buttonText += String.valueOf(numComments) + " " + activity.getString(R.string.comments);

        usersCommentsButton.setText(buttonText);
        usersCommentsButton.setVisibility(View.VISIBLE);
        // Integer.valueOf throws NumberFormatException unless usersVoting holds only an integer.
        // onUpdateUI writes String.valueOf of an int there.
        int votesNumber = Integer.valueOf(usersVoting.getText().toString());
        votesNumber ++;
        usersVoting.setText(String.valueOf(votesNumber));
        MainControllerActivity.isReviewUploaded = false;
    }

    /**
     * Increments the stored photo count and writes it with the singular a_photo string when it
     * reaches 1, or the plural photos string otherwise. For example, 2 becomes 3 and shows "3"
     * followed by the photos string. It then clears the host's static isPhotoUploaded flag.
     */
    public void onUpdateShowPhotosButton() {
        String text = "";
        numPhotos ++;
        if (numPhotos == 1)
            text = String.valueOf(numPhotos) + " " + activity.getString(R.string.a_photo);
        else
            text += String.valueOf(numPhotos) + " " + activity.getString(R.string.photos);
        usersPhotosButton.setText(text);
        usersPhotosButton.setVisibility(View.VISIBLE);
        MainControllerActivity.isPhotoUploaded = false;
    }


    /**
     * The parameter is a tag value, not a name, and the label comes from GetPOINameFromValue with
     * the host as context. The parameter shadows the poiName field, so the TextView must be
     * reached as this.poiName.
     */
    public void setPoiName(String poiName) {
        GetPOINameFromValue getPOINameFromValue = new GetPOINameFromValue();
        this.poiName.setText(getPOINameFromValue.getName(activity, poiName));
    }
}
