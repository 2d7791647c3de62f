package com.example.myphotophonedailer.dialer_activity;

import android.os.Bundle;
import android.view.View;

import com.example.myphotophonedailer.R;

/**
 * Tells how to put the floating dial pad on the screen and use it.
 */
public class HowToAddWidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_add_widget);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
