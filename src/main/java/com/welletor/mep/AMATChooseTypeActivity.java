/*
 * Shows three tabs, one per station type, and swaps the matching fragment into a single container
 * when a tab is selected. The fragments and titles arrays share one order, so a tab's position
 * indexes its fragment directly. The exit button only finishes the screen, while onExit also sets
 * RESULT_OK and plays a slide animation.
 */
package com.welletor.mep;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.welletor.mep.fragments.amat.AmatBusStationFragment;
import com.welletor.mep.fragments.amat.AmatSubwayStationFragment;
import com.welletor.mep.fragments.amat.AmatTramStationFragment;

/**
 * The choice of the AMAT line whose stations the map shows: a bus, a tram or the metro, one tab each
 */
public class AMATChooseTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amat_choose_type);

        // Each fragment is created once per onCreate and reused whenever its tab is selected
        // again, so entry i here must match title i below.
        final Fragment[] fragments = {new AmatBusStationFragment(this), new AmatTramStationFragment(this), new AmatSubwayStationFragment(this)};
        final int[] titles = {R.string.bus_stop_poi, R.string.tram_stop_poi, R.string.subway};

        TabLayout tabs = findViewById(R.id.id_amat_tabs);
        for (int title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0, 1 or 2 picks bus, tram or subway from fragments, and replace
                // drops whatever the container held before.
                getSupportFragmentManager().beginTransaction().replace(R.id.id_amat_container, fragments[tab.getPosition()]).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs, so it has not placed a fragment yet; this
        // transaction shows the bus fragment at start.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_amat_container, fragments[0]).commit();

        Button exitButton = findViewById(R.id.id_amat_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result and without the slide animation that onExit
                // uses.
                finish();
            }
        });
    }

    /**
     * Closes the screen with a result: the main screen draws the line chosen
     */
    public void onExit() {
        // The result is set before finish so it reaches the caller, and overridePendingTransition
        // follows finish to replace the closing animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
