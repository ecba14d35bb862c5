/*
 * Binds each of ten buttons to its index in KINDS. A tap opens DetailsNotifyActivity with that
 * index as "button_type" and closes this chooser.
 */
package com.welletor.mep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The choice of what to report at the current position: five kinds of barrier and five kinds of
 * accessibility element, in the order of DetailsNotifyActivity's "button_type" (0 to 9)
 */
public class BarrierNotifyActivity extends AppCompatActivity {

    /**
     * Position i is sent as button_type i, so reordering these entries changes what each button
     * reports.
     */
    private static final int[] KINDS = {R.id.id_fixed_obstacle, R.id.id_narrow_path, R.id.id_flooring_issue, R.id.id_steps,
            R.id.id_inclined_path, R.id.id_zebra_crossing, R.id.id_comfort, R.id.id_ramp, R.id.id_signs, R.id.id_tactile_path};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barrier_notify);

        for (int i = 0; i < KINDS.length; i++) {
            // A final copy of i for the listener; for example, the steps button is fourth in KINDS
            // and sends 3.
            final int buttonType = i;
            findViewById(KINDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BarrierNotifyActivity.this, DetailsNotifyActivity.class);
                    intent.putExtra("button_type", buttonType);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Finishing after starting the next screen removes this chooser from the back
                    // stack.
                    finish();
                }
            });
        }

        findViewById(R.id.id_barrier_exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without any report.
                finish();
            }
        });
    }
}
