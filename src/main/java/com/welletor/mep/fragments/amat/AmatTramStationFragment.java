/*
 * Lets the user pick one entry of R.array.tram_lines and then hands control back to the host
 * activity. Entries are split into names and stations texts for a SimpleListViewAdapter, and
 * tapping a row stores its name via VisualizationParamsModel. The show button checks that stored
 * value. When it is set, the button writes "SURFACE_TRAM_LINES" into
 * MainControllerActivity.STATIONS_TYPE and calls onExit.
 */
package com.welletor.mep.fragments.amat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welletor.mep.AMATChooseTypeActivity;
import com.welletor.mep.MainControllerActivity;
import com.welletor.mep.R;
import com.welletor.mep.extra.SimpleListViewAdapter;
import com.welletor.mep.model.VisualizationParamsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmatTramStationFragment extends Fragment {

    private AMATChooseTypeActivity activity;
    private ListView tramLinesList;

    public AmatTramStationFragment(AMATChooseTypeActivity activity){
        this.activity = activity;

    }

    /**
     * The system needs this no-argument form for recreation, and the activity then comes from
     * onAttach.
     */
    public AmatTramStationFragment() {
    }

    /**
     * The screen it is shown in, also when the system makes the fragment anew
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an AMATChooseTypeActivity.
        this.activity = (AMATChooseTypeActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amat_tram_stations, container, false);

        tramLinesList = (ListView) view.findViewById(R.id.id_tram_line_list_view);
        List<String> list = Arrays.asList(activity.getResources().getStringArray(R.array.tram_lines));

        //get tram lines: each entry is "name, stations"
        ArrayList<String> linesNames = new ArrayList<>();
        ArrayList<String> linesStations = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            // The text before the first comma is the name, and the +2 skips the comma and the
            // character after it. So "T, A - B" gives "T" and "A - B". Without a comma, substring
            // throws.
            linesNames.add(list.get(i).substring(0,list.get(i).indexOf(",")));
            linesStations.add(list.get(i).substring(list.get(i).indexOf(",") + 2, list.get(i).length()));
        }

        //tram lines list view// listening to single list item on click --> passing name into visualization params
        SimpleListViewAdapter listViewAdapter = new SimpleListViewAdapter(activity, linesNames, linesStations);
        tramLinesList.setAdapter(listViewAdapter);
        tramLinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the tapped line's name, which the show button reads back.
                VisualizationParamsModel.getInstance().setLine(linesNames.get(i));
                listViewAdapter.setSelected(true);
                // Highlights row i and rebinds the rows so the selection is drawn.
                listViewAdapter.setSelectedItem(i);
                listViewAdapter.notifyDataSetChanged();

            }
        });

        Button show_button = (Button) view.findViewById(R.id.id_show_tram_stations_button);
        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only null counts as no choice here, so a stored empty string still goes on to
                // onExit.
                if (VisualizationParamsModel.getInstance().getLine() != null) {
                    MainControllerActivity.STATIONS_TYPE = "SURFACE_TRAM_LINES";
                    activity.onExit();
                }else{
                    Toast.makeText(activity, activity.getString(R.string.select_line), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
