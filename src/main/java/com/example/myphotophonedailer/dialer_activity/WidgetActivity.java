/*
 * Widget settings screen: one row toggles the floating dialpad and another leads to the
 * how-to-add-widget screen. The floating dialpad state lives in the FloatingDialpad preference,
 * and DialpadWidgetService is started or stopped to match it. The how-to entry uses the same
 * hand-off as the home screen. onClick stores the key in Constant.IdentityOfActivity and calls
 * showFullscreenAd, and the receiver registered in onCreate starts the screen when the broadcast
 * arrives.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_service.DialpadWidgetService;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

public class WidgetActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back;
    protected RelativeLayout rl_floating_dialpad, rl_add_widget;

    private ImageView iv_floating_dialpad;

    @Override
    public void onResume() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }


    @Override
    public void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Acts only when the shared key is HowToAddWidgetActivity, then resets it to empty so a later
     * broadcast on its own starts nothing. Any other key is left unchanged.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.IdentityOfActivity.equals("HowToAddWidgetActivity")) {
                Intent myIntent = new Intent(WidgetActivity.this, HowToAddWidgetActivity.class);
                startActivity(myIntent);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        // Registered once here and unregistered only in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".HowToAddWidgetActivity"));
        Dialer_Manage_Ads_Class.loadFbNative(this);
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        rl_floating_dialpad = findViewById(R.id.rl_floating_dialpad);
        iv_floating_dialpad = findViewById(R.id.iv_floating_dialpad);
        rl_add_widget = findViewById(R.id.rl_add_widget);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.rl_floating_dialpad:
                // Toggle step: the preference is read (false when never set), flipped and saved.
                // The service is then stopped or started and the icon switched so that all three
                // agree. Example: the first tap reads false, writes true, starts
                // DialpadWidgetService and shows nic_on.
                if (prefUtils.getBoolean("FloatingDialpad",false)) {
                    prefUtils.putBoolean("FloatingDialpad",false);
                    stopService(new Intent(this, DialpadWidgetService.class));
                    iv_floating_dialpad.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                } else {
                    prefUtils.putBoolean("FloatingDialpad",true);
                    startService(new Intent(this, DialpadWidgetService.class));
                    iv_floating_dialpad.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                }
                break;

            case R.id.rl_add_widget:
                Constant.IdentityOfActivity = "HowToAddWidgetActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(WidgetActivity.this);
                break;
        }
    }
}
