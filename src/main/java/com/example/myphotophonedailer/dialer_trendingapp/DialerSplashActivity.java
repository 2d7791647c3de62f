package com.example.myphotophonedailer.dialer_trendingapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.BaseActivity;
import com.example.myphotophonedailer.dialer_activity.MainActivity;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.virani.socialshare.ViraniConstant;

/**
 * Splash screen that waits for a broadcast before moving on. It then either opens MainActivity or,
 * when the getStarted preference equals 1, shows the trending-app grid.
 */
public class DialerSplashActivity extends BaseActivity {

    protected TextView tv_get_started;
    private DialerSplashAdapter dialerSplashAdapter;

    private RecyclerView recyclerView;
    private LinearLayout ly_splash;
    private boolean isFirstTime = false;
    /**
     * Both registered actions arrive here. When IdentityOfActivity is "MainActivity", set by the
     * Get Started tap, it opens MainActivity and resets the marker. Otherwise only the first
     * broadcast is acted on, guarded by isFirstTime.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.IdentityOfActivity.equals("MainActivity")) {
                Intent intent1 = new Intent(DialerSplashActivity.this, MainActivity.class);
                startActivity(intent1);
                Constant.IdentityOfActivity = "";
                finish();
            } else {
                if (!isFirstTime) {
                    isFirstTime = true;
                    if (prefUtils.getInt(DialerAppConstants.getStarted, 0) == 1) {

                        setSplashAppListAdapter();
                        ly_splash.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent1 = new Intent(DialerSplashActivity.this, MainActivity.class);
                        startActivity(intent1);
                        Constant.IdentityOfActivity = "";
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_splash_acvtivity);
        // Both filters deliver to the same receiver object.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".MainActivity"));
        // Manage data is requested only when a connection exists. Offline, the splash layout is
        // made visible at once below.
        if (ViraniConstant.isConnected(this))
            getDialerTrendingAppManageData();
        Dialer_Manage_Ads_Class.loadFbNative(this);
        ly_splash = findViewById(R.id.ly_splash);
        tv_get_started = findViewById(R.id.tv_get_started);


        recyclerView = findViewById(R.id.recyclerView);
        if (!ViraniConstant.isConnected(this)) {
            ly_splash.setVisibility(View.VISIBLE);
        }
        tv_get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is set before the ad so that the next broadcast received routes to
                // MainActivity.
                Constant.IdentityOfActivity = "MainActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSplashActivity.this);

            }
        });
    }

    public void setSplashAppListAdapter() {
        orientationBasedUI(getResources().getConfiguration().orientation);
        dialerSplashAdapter = new DialerSplashAdapter(this);
        recyclerView.setAdapter(dialerSplashAdapter);
        // Needs at least one entry in appManageModelArrayList, since get(0) throws on an empty
        // list.
        dialerSplashAdapter.addData(DialerAppConstants.appManageModelArrayList.get(0).getTrending_Apps());
    }

    @Override
    protected void onResume() {
        // onPause makes the window non-touchable and this makes it touchable again, so taps are
        // ignored while the activity is not in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();

    }

    @Override
    protected void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }


    private void orientationBasedUI(int orientation) {
        WindowManager window = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        if (dialerSplashAdapter != null) {
            // A cell is a third of the current screen width, for example 1080 px gives 360 px. The
            // size is passed only once the adapter exists, and the grid always has 3 columns.
            int size = (metrics.widthPixels) / 3;

            dialerSplashAdapter.setLayoutParams(size);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
