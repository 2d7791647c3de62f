/*
 * Shows the app's version name and a back button, and opens the privacy policy screen only by way
 * of a fullscreen ad call. Tapping the policy row sets Constant.IdentityOfActivity to a marker and
 * asks Dialer_Manage_Ads_Class to show the ad. The receiver registered in onCreate starts
 * PrivacyPolicyActivity when a broadcast with the matching action arrives while that marker is
 * still set.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

public class AboutAppActivity extends BaseActivity {

    protected TextView tv_version;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.IdentityOfActivity.equals("PrivacyPolicyActivity")) {
                Intent intent1 = new Intent(AboutAppActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent1);
                // Clearing the marker stops a later broadcast with the same action from opening
                // the policy screen a second time.
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    public void onResume() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // While paused the window ignores touches; onResume clears the flag again before calling
        // super.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // The action is the package name plus .PrivacyPolicyActivity; the receiver stays
        // registered until onDestroy, so it also hears broadcasts while paused.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".PrivacyPolicyActivity"));

        Dialer_Manage_Ads_Class.loadFbNative(this);

        init();
    }

    private void init() {

        tv_version = findViewById(R.id.tv_version);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup fails, info stays null and the view keeps its layout text;
        // otherwise a versionName of 1.2 is shown as Version 1.2.
        if (info != null) {
            String version = info.versionName;
            tv_version.setText("Version " + version);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.read_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Constant.IdentityOfActivity = "PrivacyPolicyActivity";

                Dialer_Manage_Ads_Class.showFullscreenAd(AboutAppActivity.this);


            }
        });
    }

}
