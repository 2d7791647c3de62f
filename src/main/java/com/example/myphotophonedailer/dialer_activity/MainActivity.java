/*
 * Home screen that leads to the dialer, the dialer settings and the privacy policy, and also holds
 * a side drawer menu and a more-apps link. Taps on those entries do not start the next screen
 * directly. onClick stores a screen key in the shared static Constant.IdentityOfActivity and calls
 * Dialer_Manage_Ads_Class.showFullscreenAd. The broadcast receiver registered in onCreate later
 * starts the activity named by that key and resets the key to an empty string. onCreate may also
 * show one popup ad when online and writes first-run theme defaults. It then runs init before
 * bindView, because bindView uses the views that init looks up.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_adapter.DrawerMenuAdapter;
import com.example.myphotophonedailer.dialer_model.DrawerItemModel;
import com.example.myphotophonedailer.dialer_trendingapp.DialerAppConstants;
import com.example.myphotophonedailer.dialer_trendingapp.DialerPopupAds;
import com.example.myphotophonedailer.dialer_trendingapp.DialerTrendingAppActivity;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.facebook.ads.AudienceNetworkAds;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the most recently created instance, set in onCreate and cleared when that
     * instance is destroyed.
     */
    public static MainActivity mainActivity;

    protected ImageView iv_phone_dailer, iv_settings, iv_more_app, iv_side_menu;
    protected TextView tv_policy;

    private DrawerLayout drawer_layout;
    private ListView lv_drawer;

    /**
     * Backing list for the drawer adapter. bindView appends five entries each time it runs, so
     * calling it a second time would add them again.
     */
    private ArrayList<DrawerItemModel> drawer_item_list = new ArrayList<>();

    protected DrawerMenuAdapter drawerMenuAdapter;

    /**
     * Makes sure this instance shows the popup ad at most once. The flag belongs to the instance,
     * so a recreated activity starts with it false again.
     */
    private boolean isadsDialog = false;

    @Override
    public void onResume() {
        // While paused, the window ignores touches because onPause sets FLAG_NOT_TOUCHABLE. The
        // flag is cleared before super.onResume so that input works again as soon as the activity
        // is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Blocking touches here stops taps made while another screen is coming up from reaching
        // this window's buttons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Only clear the static handle if it still points at this instance. A newer MainActivity
        // created before this one is destroyed has already replaced it and must keep it.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }

    /**
     * One receiver serves all three registered actions. It ignores the intent's action and decides
     * from Constant.IdentityOfActivity alone. It then resets the key to an empty string, so a
     * repeated broadcast without a new tap starts nothing. An empty or unknown key matches no
     * branch and does nothing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.IdentityOfActivity.equals("PhoneDialerActivity")) {
                Intent myIntent = new Intent(MainActivity.this, PhoneDialerActivity.class);
                startActivity(myIntent);
                Constant.IdentityOfActivity = "";
            } else if (Constant.IdentityOfActivity.equals("DialerSettingsActivity")) {
                Intent myIntent = new Intent(MainActivity.this, DialerSettingsActivity.class);
                startActivity(myIntent);
                Constant.IdentityOfActivity = "";
            } else if (Constant.IdentityOfActivity.equals("PrivacyPolicyActivity2")) {
                Intent myIntent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(myIntent);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // Action names are the package name plus a screen key, and a sender has to build them the
        // same way. All three actions use the same receiver, registered once here and unregistered
        // only in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".PhoneDialerActivity"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".DialerSettingsActivity"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".PrivacyPolicyActivity2"));

        if (ViraniConstant.isConnected(this)) {
            getDialerTrendingAppManageData();
            AudienceNetworkAds.initialize(this);
            // Shows a popup only if the shared app-manage list has a first entry with at least one
            // popup ad. Each check guards the next call against a null or empty list. Example:
            // with three popup ads, getRandomNumber(3) chooses which of them is passed to
            // DialerAdsDialog.
            if (!isadsDialog && DialerAppConstants.appManageModelArrayList != null && DialerAppConstants.appManageModelArrayList.size() > 0 && DialerAppConstants.appManageModelArrayList.get(0).getPopup_Ads() != null && DialerAppConstants.appManageModelArrayList.get(0).getPopup_Ads().size() > 0) {
                int number = ViraniConstant.getRandomNumber(DialerAppConstants.appManageModelArrayList.get(0).getPopup_Ads().size());
                DialerAdsDialog(DialerAppConstants.appManageModelArrayList.get(0).getPopup_Ads().get(number));
                isadsDialog = true;
            }
        }

        // First-run theme defaults. While default_theme reads 0, which is also its value when it
        // was never stored, the font style and a white font color are written. Setting it to 1
        // means later launches leave any values the user has chosen alone.
        if (prefUtils.getInt("default_theme", 0) == 0) {
            prefUtils.putString("Dial_Theme_Font_Style", "Aller_Std_Rg_0.ttf");
            prefUtils.putInt("Dial_Theme_Font_Color", Color.WHITE);
            prefUtils.putInt("default_theme", 1);
        }

        // init must come before bindView, which uses drawer_layout and lv_drawer.
        init();
        bindView();
    }


    private void init() {
        iv_phone_dailer = findViewById(R.id.iv_phone_dialer);
        iv_settings = findViewById(R.id.iv_settings);
        iv_more_app = findViewById(R.id.iv_more_app);
        tv_policy = findViewById(R.id.tv_policy);
        drawer_layout = findViewById(R.id.drawer_layout);
        iv_side_menu = findViewById(R.id.iv_side_menu);
        lv_drawer = findViewById(R.id.lv_drawer);
    }

    private void bindView() {

        drawer_item_list.add(new DrawerItemModel("Share App", R.drawable.dic_share_app));
        drawer_item_list.add(new DrawerItemModel("Feedback", R.drawable.dic_feedback));
        drawer_item_list.add(new DrawerItemModel("Rate Us", R.drawable.dic_rate_us));
        drawer_item_list.add(new DrawerItemModel("More App", R.drawable.dic_more_app));
        drawer_item_list.add(new DrawerItemModel("About", R.drawable.dic_about));

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this,
                drawer_layout, R.string.drawer_open, R.string.drawer_close);

        drawer_layout.setDrawerListener(toggle);
        // The toggle is attached as the drawer listener, and syncState aligns its indicator with
        // whether the drawer is currently open.
        toggle.syncState();

        drawerMenuAdapter = new DrawerMenuAdapter(MainActivity.this, drawer_item_list);
        lv_drawer.setAdapter(drawerMenuAdapter);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches by view id. The dialer and settings entries first require
        // isPermissionGranted; the privacy policy entry, the more-apps link and the side-menu
        // button do not.
        switch (v.getId()) {
            case R.id.iv_phone_dialer:
                if (isPermissionGranted(this)) {
                    Constant.IdentityOfActivity = "PhoneDialerActivity";
                    Dialer_Manage_Ads_Class.showFullscreenAd(MainActivity.this);
                }
                break;

            case R.id.iv_settings:
                if (isPermissionGranted(this)) {
                    // On API 23 and later without overlay permission, this opens the system
                    // overlay page for this package with request code 102. The check below runs
                    // straight away in the same click, so unless permission was already held, this
                    // tap shows the toast. The user has to tap again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MainActivity.this)) {
                        String packageName = getPackageName();
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                        startActivityForResult(intent, 102);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(MainActivity.this)) {
                            Constant.IdentityOfActivity = "DialerSettingsActivity";
                            Dialer_Manage_Ads_Class.showFullscreenAd(MainActivity.this);
                        } else {
                            Toast.makeText(this, "Please Give Show On Top Permission", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case R.id.iv_more_app:
                ViraniConstant.moreApp(MainActivity.this, "https://play.google.com/store/apps/developer?id=Sample+Studio");
                break;

            case R.id.tv_policy:
                Constant.IdentityOfActivity = "PrivacyPolicyActivity2";
                Dialer_Manage_Ads_Class.showFullscreenAd(MainActivity.this);
                break;

            case R.id.iv_side_menu:
                // The drawer sits on the end side; onBackPressed closes it using the same gravity.
                drawer_layout.openDrawer(Gravity.END);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back order works like this. An open drawer closes first. Otherwise, if the shared list
        // has trending apps, that screen opens with a slide-up animation and this activity stays
        // on the stack. The activity finishes only when there are no trending apps.
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END);
        } else if ((DialerAppConstants.appManageModelArrayList != null && DialerAppConstants.appManageModelArrayList.size() > 0 && DialerAppConstants.appManageModelArrayList.get(0).getTrending_Apps() != null && DialerAppConstants.appManageModelArrayList.get(0).getTrending_Apps().size() > 0)) {
            startActivity(new Intent(MainActivity.this, DialerTrendingAppActivity.class));
            MainActivity.this.overridePendingTransition(R.anim.anim_screen_in_up, R.anim.anim_screen_out_up);
        } else {
            finish();
        }
    }
}
