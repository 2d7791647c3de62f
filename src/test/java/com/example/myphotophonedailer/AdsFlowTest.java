/*
 * Checks the splash, home, drawer, trending exit, rate prompt and ad-configuration parsing against
 * the local ads server, using the AppTestBase harness. Each test may serve an edited copy of the
 * server's JSON through document(Edit), then opens screens and checks the next started intent, the
 * shown dialogs, preferences and broadcasts. Several tests also set the shared static fields of
 * DialerAppConstants and Constant directly. The order of steps inside a test therefore matters,
 * and the base resets these fields before each test.
 */
package com.example.myphotophonedailer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.dialer_activity.AboutAppActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.MainActivity;
import com.example.myphotophonedailer.dialer_activity.PhoneDialerActivity;
import com.example.myphotophonedailer.dialer_activity.PrivacyPolicyActivity;
import com.example.myphotophonedailer.dialer_trendingapp.DialerAppConstants;
import com.example.myphotophonedailer.dialer_trendingapp.DialerSplashActivity;
import com.example.myphotophonedailer.dialer_trendingapp.DialerTrendingAppActivity;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.virani.socialshare.ViraniPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsFlowTest extends AppTestBase {

    /** The stand-in's configuration document, changed by the given edit. */
    private String document(Edit edit) throws Exception {
        // Reads app_services.json afresh on each call, so edits never pile up; each result is the
        // file plus only this one edit.
        JSONObject document = new JSONObject(new String(Files.readAllBytes(new File(standin.AdsServer.DATA, "app_services.json").toPath())));
        edit.apply(document);
        return document.toString();
    }

    /**
     * Lets the edit lambdas call JSONObject methods that throw the checked JSONException.
     */
    interface Edit {
        void apply(JSONObject document) throws Exception;
    }

    private void offline() {
        // A null active network makes the app's connectivity check report no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void assertStorePage(String appId, Intent intent) {
        // A store page is an ACTION_VIEW intent whose data names the app id on the market scheme.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + appId, intent.getDataString());
    }

    /** Waits for the drawer to settle open or closed; a drawn frame moves it, here computeScroll. */
    private static void settle(DrawerLayout drawer, boolean open) {
        // Each poll steps the drawer's settling once, then compares its END-side state with the
        // wanted one.
        waitUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.END) == open;
        });
    }

    private static Dialog shownDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requires the latest dialog to exist, be showing and contain the view. This is how the
        // popup ad (btnFree) is told apart from the rate prompt (btnRateApp).
        assertTrue(dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null);
        return dialog;
    }

    @Test
    public void splashWaitsForTheConfigurationThenGetStartedOpensHome() {
        DialerSplashActivity splash = launch();

        // The splash layout appears only after the configuration arrives. The four app names come
        // from the document's trending list, and the fifth text is the button.
        waitUntil(() -> splash.findViewById(R.id.ly_splash).isShown());
        String texts = shownTexts(splash.getWindow().getDecorView());
        for (String name : new String[]{"Quick Notes", "Sky Weather", "Photo Camera", "Music Player", "Get Started"}) {
            assertTrue(name, texts.contains(name));
        }
        splash.findViewById(R.id.tv_get_started).performClick();
        follow(splash, MainActivity.class);
        // The splash finishes itself once it has started home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutGetStartedOpensHomeByItself() throws Exception {
        // With get_started at 0, the splash goes home by itself and its layout never becomes
        // visible.
        adsServer.setDocument(document(d -> d.getJSONObject("Flags").getJSONObject("get_started").put("value", 0)));
        DialerSplashActivity splash = launch();

        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(splash.findViewById(R.id.ly_splash).isShown());
    }

    @Test
    public void splashOfflineShowsGetStartedAtOnce() {
        // With no network, the splash does not wait for the configuration and shows its layout at
        // once.
        offline();
        DialerSplashActivity splash = launch();

        assertTrue(splash.findViewById(R.id.ly_splash).isShown());
        splash.findViewById(R.id.tv_get_started).performClick();
        follow(splash, MainActivity.class);
    }

    @Test
    public void homeStoresTheDefaultThemeAndShowsOneOfThePopupAds() {
        MainActivity home = openHome();

        ViraniPrefUtils prefs = new ViraniPrefUtils(home);
        assertEquals("Aller_Std_Rg_0.ttf", prefs.getString("Dial_Theme_Font_Style"));
        // -1 is the int form of opaque white.
        assertEquals(-1, prefs.getInt("Dial_Theme_Font_Color", 0));
        Dialog dialog = shownDialog(R.id.btnFree);
        String title = shownTexts(dialog.findViewById(R.id.txtTitle)).trim();
        // The document has two popup entries and the app picks one, so either title is accepted.
        // The expected description, opt-out button and store page then follow from which title
        // showed.
        boolean redirect = title.equals("Sky Weather");
        assertTrue(redirect || title.equals("Quick Notes"));
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains(redirect ? "The week's weather" : "Write notes"));
        assertEquals(redirect, !dialog.findViewById(R.id.btnNoThanks).isShown());
        dialog.findViewById(R.id.btnFree).performClick();
        assertStorePage(redirect ? "com.example.weather" : "com.example.notes", nextStarted(home));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupWithRedirectHasNoOptOutAndItsBodyOpensTheStore() throws Exception {
        // Removing the first entry leaves only the weather popup, so the choice is fixed.
        adsServer.setDocument(document(d -> d.getJSONArray("Popup_Ads").remove(0)));
        MainActivity home = openHome();

        Dialog dialog = shownDialog(R.id.btnFree);
        assertFalse(dialog.findViewById(R.id.btnNoThanks).isShown());
        // The dialog's body, not only its button, opens the store and closes the dialog.
        dialog.findViewById(R.id.mainView).performClick();
        assertStorePage("com.example.weather", nextStarted(home));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialerAndSettingsAskForPermissionsThenOpen() {
        MainActivity home = openHome();

        home.findViewById(R.id.iv_phone_dialer).performClick();
        // Request code 3 with six permissions, the same six that allowEverything grants. The
        // permission request is what the next started intent carries.
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(6, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(home).getAction());

        allowEverything();
        // With the permissions granted but overlays refused, settings sends the user to the
        // overlay permission screen with a toast.
        ShadowSettings.setCanDrawOverlays(false);
        home.findViewById(R.id.iv_settings).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted(home).getAction());
        assertEquals("Please Give Show On Top Permission", ShadowToast.getTextOfLatestToast());

        // With everything allowed, both buttons open their screens directly.
        ShadowSettings.setCanDrawOverlays(true);
        home.findViewById(R.id.iv_phone_dialer).performClick();
        assertEquals(PhoneDialerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.iv_settings).performClick();
        assertEquals(DialerSettingsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void homeOpensMoreAppsThePolicyAndTheDrawer() {
        MainActivity home = openHome();

        home.findViewById(R.id.iv_more_app).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", nextStarted(home).getDataString());
        home.findViewById(R.id.tv_policy).performClick();
        PrivacyPolicyActivity policy = follow(home, PrivacyPolicyActivity.class);
        // The policy screen loads the bundled HTML asset in its WebView.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((android.webkit.WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        home.findViewById(R.id.iv_side_menu).performClick();
        // The side menu opens the drawer on the END side.
        settle(home.findViewById(R.id.drawer_layout), true);
    }

    @Test
    public void drawerSharesSendsFeedbackRatesAndOpensMoreAppsAndAbout() {
        MainActivity home = openHome();
        ListView drawer = home.findViewById(R.id.lv_drawer);
        // Builds the row view from the adapter and clicks it, so the click listeners set on the
        // rows themselves are exercised.
        Consumer<Integer> tap = row -> drawer.getAdapter().getView(row, null, drawer).performClick();

        tap.accept(0);
        // Share and feedback start chooser intents; the wrapped intent is read from EXTRA_INTENT.
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
        tap.accept(1);
        Intent mail = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback mails the support address as its first recipient.
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tap.accept(2);
        assertStorePage(home.getPackageName(), nextStarted(home));
        // Row 3 opens the developer's page, row 4 the about screen.
        tap.accept(3);
        assertTrue(nextStarted(home).getDataString().contains("developer?id="));
        tap.accept(4);
        AboutAppActivity about = follow(home, AboutAppActivity.class);
        assertEquals("Version 1.0", shownTexts(about.findViewById(R.id.tv_version)).trim());
        about.findViewById(R.id.read_policy).performClick();
        follow(about, PrivacyPolicyActivity.class);
    }

    @Test
    public void backClosesTheDrawerThenOpensTrendingApps() {
        MainActivity home = openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.END);
        // The drawer must have settled open before back, or back would not meet an open drawer.
        settle(drawer, true);

        // The first back only closes the drawer and starts nothing.
        home.onBackPressed();
        settle(drawer, false);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        DialerTrendingAppActivity trending = follow(home, DialerTrendingAppActivity.class);
        // The four trending entries of the document load into the list asynchronously, so the test
        // waits for four rows.
        waitUntil(() -> ((RecyclerView) trending.findViewById(R.id.recyclerView)).getChildCount() == 4);
        // Continue closes only the trending screen, and home stays.
        trending.findViewById(R.id.btnContinue).performClick();
        assertTrue(trending.isFinishing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        DialerTrendingAppActivity again = follow(home, DialerTrendingAppActivity.class);
        again.findViewById(R.id.btnRate).performClick();
        assertStorePage(home.getPackageName(), nextStarted(again));
        // closeApp finishes both the trending screen and home.
        again.findViewById(R.id.closeApp).performClick();
        assertTrue(again.isFinishing() && home.isFinishing());
    }

    @Test
    public void backWithoutTrendingAppsFinishesHome() {
        offline();
        // Home is built directly, with the configuration list that the base emptied, so no
        // trending screen is available.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePromptShowsEveryShowRateTimeUntilRated() {
        allowEverything();
        MainActivity home = openHome();
        ViraniPrefUtils prefs = new ViraniPrefUtils(home);
        // A visit clicks a home option and opens the screen it started, as the user would arrive
        // there.
        Consumer<Integer> visit = option -> {
            home.findViewById(option).performClick();
            open(nextStarted(home));
        };

        visit.accept(R.id.iv_phone_dialer);
        visit.accept(R.id.iv_settings);
        // After two visits the latest dialog is still home's popup ad, not the rate prompt.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btnRateApp) != null);
        visit.accept(R.id.iv_settings);
        // The third visit brings the prompt.
        Dialog prompt = shownDialog(R.id.btnRateApp);
        prompt.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(prompt.isShowing());
        // No thanks closes the prompt without marking the app as rated.
        assertEquals(0, prefs.getInt(DialerAppConstants.isRated, 0));

        visit.accept(R.id.iv_phone_dialer);
        visit.accept(R.id.iv_phone_dialer);
        visit.accept(R.id.iv_phone_dialer);
        // Three more visits bring the prompt again, so it comes every third visit while the app is
        // unrated.
        Dialog again = shownDialog(R.id.btnRateApp);
        again.findViewById(R.id.btnRateApp).performClick();
        assertEquals(1, prefs.getInt(DialerAppConstants.isRated, 0));
        assertStorePage(home.getPackageName(), nextStarted(home));

        for (int i = 0; i < 3; i++) {
            visit.accept(R.id.iv_settings);
        }
        // After rating, three more visits show no new dialog: the latest is still the closed
        // prompt.
        assertTrue(ShadowDialog.getLatestDialog() == again && !again.isShowing());
    }

    @Test
    public void parserNeedsTheListsAndKeepsDefaultsForMissingFlags() throws Exception {
        offline();
        DialerSplashActivity splash = launch();
        ViraniPrefUtils prefs = new ViraniPrefUtils(splash);
        // Runs the fetch synchronously on the test thread by calling doInBackground directly.
        // Going offline first keeps the splash's own fetch from racing it.
        Runnable fetch = () -> splash.new getDialerPrivateAdsDialog().doInBackground();
        splash.setDialerDefaultAds();

        adsServer.setDocument(document(d -> {
            d.remove("App_Details");
            d.getJSONObject("Flags").remove("ads_sequence");
        }));
        // Missing App_Details and ads_sequence still parse: one configuration with four trending
        // apps, the sequence defaults to "f" with a total of 1, and one broadcast goes out.
        fetch.run();
        assertEquals(1, DialerAppConstants.appManageModelArrayList.size());
        assertEquals(4, DialerAppConstants.appManageModelArrayList.get(0).getTrending_Apps().size());
        assertEquals("f", prefs.getString(DialerAppConstants.AdsType));
        assertEquals(1, prefs.getInt(DialerAppConstants.AdsTotalPosition, 0));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());

        // "u,f,u,".split(",") yields three entries, because Java drops trailing empty strings; the
        // total becomes 3 and the position restarts at 0.
        adsServer.setDocument(document(d -> d.getJSONObject("Flags").getJSONObject("ads_sequence").put("value", "u,f,u,")));
        fetch.run();
        assertEquals("u,f,u,", prefs.getString(DialerAppConstants.AdsType));
        assertEquals(3, prefs.getInt(DialerAppConstants.AdsTotalPosition, 0));
        assertEquals(0, prefs.getInt(DialerAppConstants.AdsPosition, -1));

        // An empty sequence falls back to "f". Three successful fetches have now sent three
        // broadcasts, one each.
        adsServer.setDocument(document(d -> d.getJSONObject("Flags").getJSONObject("ads_sequence").put("value", "")));
        fetch.run();
        assertEquals("f", prefs.getString(DialerAppConstants.AdsType));
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());

        // Each of these edits makes the parse fail: the list stays empty and no broadcast is
        // added.
        for (Edit broken : Arrays.<Edit>asList(d -> d.remove("Popup_Ads"), d -> d.remove("Trending_Apps"),
                d -> d.getJSONObject("Flags").getJSONObject("ads_priority").remove("value"))) {
            adsServer.setDocument(document(broken));
            fetch.run();
            assertTrue(DialerAppConstants.appManageModelArrayList.isEmpty());
            assertEquals(3, shadowOf(app).getBroadcastIntents().size());
        }
    }

    @Test
    public void nextAdsRotateThroughTheSequenceAndLoadOnlyLooksAhead() {
        Activity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        ViraniPrefUtils prefs = new ViraniPrefUtils(activity);
        // With nothing stored, the next ad is "f".
        assertEquals("f", DialerAppConstants.getNextAds(activity));

        // With "u,f" and a total of 2, getNextLoadAds looks at the next type without moving, and
        // getNextAds returns it and moves on. Each pair matches, and the pairs alternate u, f, u,
        // f, u.
        prefs.putString(DialerAppConstants.AdsType, "u,f");
        prefs.putInt(DialerAppConstants.AdsTotalPosition, 2);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            order.append(DialerAppConstants.getNextLoadAds(activity)).append(DialerAppConstants.getNextAds(activity)).append(' ');
        }
        assertEquals("uu ff uu ff uu ", order.toString());
    }

    @Test
    public void everyPathOfShowFullscreenAdGoesOnToTheScreen() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        ViraniPrefUtils prefs = new ViraniPrefUtils(about);
        prefs.putInt(DialerAppConstants.AdsTotalPosition, 1);
        // For each ad type, showFullscreenAd must start the screen named by IdentityOfActivity and
        // then clear it.
        Consumer<String> show = nextAd -> {
            prefs.putString(DialerAppConstants.AdsType, nextAd);
            Constant.IdentityOfActivity = "PrivacyPolicyActivity";
            Dialer_Manage_Ads_Class.showFullscreenAd(about);
            assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(about).getComponent().getClassName());
            assertEquals("", Constant.IdentityOfActivity);
        };

        // A preload still loading when the screen goes on, as home's fetch starts one.
        Dialer_Manage_Ads_Class.preloadNextTurnAds(about);
        show.accept("f");
        show.accept("f");
        show.accept("f");
        show.accept("u");
        DialerAppConstants.AdsPriority = -1;
        // "x" is neither ad type, and with AdsPriority at -1 the screen must still open.
        show.accept("x");
        offline();
        // Offline, the show still goes on, and AdsPriority ends at 0.
        show.accept("f");
        assertEquals(0, DialerAppConstants.AdsPriority);
        // Each show broadcasts the package name plus ".PrivacyPolicyActivity". Six shows give
        // exactly six, so no path broadcasts twice or skips it.
        assertEquals("each show goes on once", 6, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (app.getPackageName() + ".PrivacyPolicyActivity").equals(i.getAction())).count());
    }
}
