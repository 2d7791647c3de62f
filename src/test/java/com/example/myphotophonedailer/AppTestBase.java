package com.example.myphotophonedailer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.myphotophonedailer.dialer_activity.BaseActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.PhoneDialerActivity;
import com.example.myphotophonedailer.dialer_activity.MainActivity;
import com.example.myphotophonedailer.dialer_trendingapp.DialerAppConstants;
import com.example.myphotophonedailer.dialer_trendingapp.DialerSplashActivity;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.AdsServer;
import standin.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the ad-configuration stand-in and the contacts stand-in, with the app's
 * shared static state as a fresh start leaves it, and opens screens as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AdsServer adsServer;
    protected ContactsProvider contacts;
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constant.IdentityOfActivity = "";
        Constant.unsplash_url_data = new ArrayList<>();
        DialerAppConstants.appManageModelArrayList = new ArrayList<>();
        DialerAppConstants.AdsPriority = -1;
        DialerAppConstants.RateValue = 0;
        Dialer_Manage_Ads_Class.facebookFullscren = null;
        MainActivity.mainActivity = null;
        BaseActivity.contactList = new ArrayList<>();
        adsServer = new AdsServer();
        DialerAppConstants.setAdsServer(adsServer.url());
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    @After
    public void stopStandIns() {
        adsServer.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, while background work goes on. */
    protected static void waitUntil(BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 500 && !holds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            holds = condition.getAsBoolean();
        }
        assertTrue("timed out", holds);
    }

    /** Starts the manifest's launcher activity as a launcher does. */
    protected DialerSplashActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (DialerSplashActivity) open(launch);
    }

    /** Creates and resumes the activity that the intent names. */
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start the given screen, then opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (T) open(intent);
    }

    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * The splash after the configuration arrived, and the home screen its Get Started opens. Home
     * works with the splash's configuration: its own fetch gets none, because that fetch empties
     * the shared configuration list for a moment when it gets an answer, and home reads that list
     * as it opens.
     */
    protected MainActivity openHome() {
        DialerSplashActivity splash = launch();
        waitUntil(() -> splash.findViewById(R.id.ly_splash).isShown());
        DialerAppConstants.setAdsServer(adsServer.url() + "/none");
        splash.findViewById(R.id.tv_get_started).performClick();
        MainActivity home = follow(splash, MainActivity.class);
        DialerAppConstants.setAdsServer(adsServer.url());
        return home;
    }

    /** What the user allows when the app asks: its runtime permissions and drawing over other apps. */
    protected void allowEverything() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Home's dialer button, with everything allowed. */
    protected PhoneDialerActivity openDialer() {
        allowEverything();
        MainActivity home = openHome();
        home.findViewById(R.id.iv_phone_dialer).performClick();
        return follow(home, PhoneDialerActivity.class);
    }

    /** Home's settings button, with everything allowed. */
    protected DialerSettingsActivity openSettings() {
        allowEverything();
        MainActivity home = openHome();
        home.findViewById(R.id.iv_settings).performClick();
        return follow(home, DialerSettingsActivity.class);
    }

    /** One of the settings screen's options, which open their screens through the ad flow. */
    protected static <T extends Activity> T openFromSettings(DialerSettingsActivity settings, int optionId, Class<T> screen) {
        settings.findViewById(optionId).performClick();
        return follow(settings, screen);
    }

    /** The texts the view shows, one per line. */
    protected static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
