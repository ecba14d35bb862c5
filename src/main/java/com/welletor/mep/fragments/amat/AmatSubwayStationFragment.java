/*
 * Inflates fragment_amat_subway_stations with a single button and no line to choose. Pressing the
 * button writes "UNDERGROUND_LINES" into MainControllerActivity.STATIONS_TYPE and then calls
 * onExit on the host activity.
 */
package com.welletor.mep.fragments.amat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.welletor.mep.AMATChooseTypeActivity;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;

public class AmatSubwayStationFragment extends Fragment {
    private AMATChooseTypeActivity activity;

    public AmatSubwayStationFragment(AMATChooseTypeActivity activity){
        this.activity = activity;

    }

    /**
     * Used when the system recreates the fragment, and onAttach then supplies the activity.
     */
    public AmatSubwayStationFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the context means the host must be an AMATChooseTypeActivity, or
        // ClassCastException is thrown.
        this.activity = (AMATChooseTypeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_amat_subway_stations, container, false);
        Button show_button = (Button) view.findViewById(R.id.id_show_subway_stations_button);
        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainControllerActivity.STATIONS_TYPE = "UNDERGROUND_LINES";
                activity.onExit();

            }
        });
        return view;
    }
}
