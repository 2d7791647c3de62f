package com.example.myphotophonedailer.dialer_trendingapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.BaseActivity;
import com.example.myphotophonedailer.dialer_activity.MainActivity;
import com.virani.socialshare.ViraniConstant;

/**
 * Full-screen trending-app grid with three buttons. Continue closes only this screen, rate passes
 * this app's package name to rateApp, and close also finishes MainActivity.mainActivity when it is
 * set.
 */
public class DialerTrendingAppActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DialerTrendingAppActivity";
    protected TextView btnRate, btnContinue, closeApp;
    private DialerTrendingAppAdapter trendingAppAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_trending_app_activity);

        recyclerView = findViewById(R.id.recyclerView);
        btnRate = findViewById(R.id.btnRate);
        btnContinue = findViewById(R.id.btnContinue);
        closeApp = findViewById(R.id.closeApp);

        setAppListAdapter();

        btnRate.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        closeApp.setOnClickListener(this);
    }

    public void setAppListAdapter() {
        orientationBasedUI(getResources().getConfiguration().orientation);
        trendingAppAdapter = new DialerTrendingAppAdapter(this);
        recyclerView.setAdapter(trendingAppAdapter);
        // Needs at least one entry in appManageModelArrayList, since get(0) throws on an empty
        // list.
        trendingAppAdapter.addData(DialerAppConstants.appManageModelArrayList.get(0).getTrending_Apps());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                finish();
                break;
            case R.id.btnRate:
                ViraniConstant.rateApp(this, getPackageName());
                break;
            case R.id.closeApp:

                // The static reference may be null, and then only this screen is finished.
                if (MainActivity.mainActivity != null)
                    MainActivity.mainActivity.finish();
                finish();
                break;
        }

    }

    @Override
    protected void onPause() {
        // The window stays non-touchable from here until onResume, so taps during the pause are
        // ignored.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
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
        if (trendingAppAdapter != null) {
            // A cell is a third of the current screen width, for example 720 px gives 240 px. The
            // grid is always rebuilt with 3 columns.
            int size = (metrics.widthPixels) / 3;

            trendingAppAdapter.setLayoutParams(size);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
