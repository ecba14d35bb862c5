/*
 * Only displays the transport notification layout; pressing back closes it with the slide-back
 * transition used by the other screens.
 */
package com.welletor.mep;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TransportNotifyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_notify);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onExit();

    }

    private void onExit() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
