/*
 * Shows the privacy policy page bundled in the app's assets in a WebView. A native banner ad is
 * loaded on create, and the back icon behaves like the system back button.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;

public class PrivacyPolicyActivity extends BaseActivity {

    protected WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);

        web = findViewById(R.id.webView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        web.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    protected void onResume() {
        // As on the home screen, touches are blocked while paused and come back on resume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

}
