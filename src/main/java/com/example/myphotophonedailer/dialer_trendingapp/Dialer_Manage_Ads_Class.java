/*
 * Loads and shows Facebook Audience Network native, native-banner and interstitial ads and Unity
 * fullscreen ads for the app's screens. Native ads are requested into the activity's
 * native_banner_ad_container and drawn from an inflated layout once their listener reports a load.
 * showFullscreenAd is the entry point for a screen transition. A shared counter decides whether
 * this turn tries an ad, and a code from DialerAppConstants picks the network. Each path ends in
 * DialerTransActMethod, either at once or from the Facebook dismiss or Unity finish callback.
 * After a turn, preloadNextTurnAds readies the next Facebook interstitial in the static
 * facebookFullscren field, and the current activity is kept in DialerAppConstants for the Unity
 * listener.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.virani.socialshare.ViraniPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class Dialer_Manage_Ads_Class {
    /**
     * Holds the most recently created interstitial. showFullscreenAd reads it and
     * loadFacebookFullScreenAds replaces it on each online call. It stays null until the first
     * such call.
     */
    public static com.facebook.ads.InterstitialAd facebookFullscren;
    public static final String TAG = "mAds_Manage_Class";

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when that
     * network is not connected.
     */
    public static boolean isConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Requests a native banner with no connectivity check. On error it only logs and leaves the
     * container as it is; on load it hands off to showFbNativeBanner.
     */
    public static void loadFbNativeBanner(Activity activity) {
        NativeAdLayout native_banner_layout = activity.findViewById(R.id.native_banner_ad_container);
        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.fb_native_banner_id));

        // The configured device is registered as a test device before the request, as each loader
        // in this class does.
        AdSettings.addTestDevice(activity.getResources().getString(R.string.facebook_test_id));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onMediaDownloaded: ");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The identity check makes sure the callback belongs to the ad this call created
                // before anything is drawn.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    showFbNativeBanner(nativeBannerAd, native_banner_layout, activity);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Inflates fb_native_banner without attaching it, then adds it to the container itself, so
     * each call adds one more child view.
     */
    public static void showFbNativeBanner(NativeBannerAd nativeBannerAd, NativeAdLayout native_banner_layout, Activity activity) {
        // Clears any views registered for this ad before the new view is registered at the end.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(activity); // Add the Ad view into the ad container.

        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner, native_banner_layout, false);
        native_banner_layout.addView(adView); // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, native_banner_layout);
        adChoicesContainer.removeAllViews();
        // Index 0 puts the AdChoices view first in the just-cleared container.
        adChoicesContainer.addView(adOptionsView, 0); // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
// Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Create a list of clickable views

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction); // Register the Title and CTA button to listen for clicks.
        // Only the title and the call-to-action react to clicks; the icon view is passed
        // separately as the ad icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Unlike the banner loader, this checks connectivity first. It hides the container when
     * offline or on error and shows it only once the ad loads. It uses the same container id as
     * loadFbNativeBanner.
     */
    public static void loadFbNative(Activity activity) {
        NativeAdLayout native_banner_layout = activity.findViewById(R.id.native_banner_ad_container);
        if (Dialer_Manage_Ads_Class.isConnected(activity)) {
            NativeAd nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.fb_native_id));
            AdSettings.addTestDevice(activity.getResources().getString(R.string.facebook_test_id));

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "onError: " + adError.getErrorMessage());
                    native_banner_layout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "onAdLoaded: ");
                    if (nativeAd != null && nativeAd == ad) {
                        native_banner_layout.setVisibility(View.VISIBLE);
                        inflateAdExitDialog(nativeAd, activity, native_banner_layout);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        } else {
            native_banner_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the full fb_native layout for a loaded NativeAd, adding body text and a media view to
     * what the banner version shows. Like the banner version, it adds one child to the container
     * per call.
     */
    private static void inflateAdExitDialog(NativeAd nativeAd, Activity activity, NativeAdLayout native_banner_layout) {
        // Unregister last ad
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Add the Ad view into the ad container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native, native_banner_layout, false);

        native_banner_layout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, native_banner_layout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Add info of ad
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction); // Register the Title and CTA button to listen for clicks.
        // The media view shows the main creative and nativeAdIcon shows the icon; only the title
        // and the button are clickable.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Each call is one turn. Offline, or on a turn the counter skips, the screen is signalled at
     * once with no preload. On an ad turn, code f shows the loaded Facebook interstitial and
     * leaves the signal to its dismiss callback. Code u hands off to showUnityFullscreenAds, which
     * does its own signalling and preloading. Any other code, or an unloaded Facebook ad, signals
     * at once and preloads the next turn's ad.
     */
    public static void showFullscreenAd(Activity adsCurrentAcitvity) {
        ViraniPrefUtils uniPrefUtils;

        uniPrefUtils = new ViraniPrefUtils(adsCurrentAcitvity);
        // Stored before anything else so the Unity finish callback, which gets no activity
        // argument, can signal and preload for this screen.
        DialerAppConstants.adsCurrentAcitvity = adsCurrentAcitvity;
        if (isConnected(adsCurrentAcitvity)) {
            // With the default of 3, successive calls give 1, 2, 0, 1, 2, 0…, so an ad is tried
            // only on every third call.
            int Priority = getNextPriority(uniPrefUtils.getInt(DialerAppConstants.Priority, 3));
            Log.e(TAG, "Priority : " + Priority);
            boolean isAdshown = false;
            String next_ad = "";

            if (Priority == 0) {
                // Asks DialerAppConstants for this turn's network code.
                next_ad = DialerAppConstants.getNextAds(adsCurrentAcitvity);
                // Trimmed and lower-cased so that a code such as " F " also matches "f".
                next_ad = next_ad.trim().toLowerCase();
                if (next_ad.equals("f")) {
                    if (facebookFullscren != null && facebookFullscren.isAdLoaded()) {
                        facebookFullscren.show();
                        isAdshown = true;
                    } else {
                        DialerTransActMethod(adsCurrentAcitvity);
                    }
                } else if (next_ad.equals("u")) {
                    showUnityFullscreenAds(adsCurrentAcitvity);
                    // Marked as shown even when Unity is not ready, because that method preloads
                    // on its own in that case, so no second preload happens here.
                    isAdshown = true;
                } else {
                    DialerTransActMethod(adsCurrentAcitvity);
                }

                if (!isAdshown) {
                    // Reached when the Facebook ad was not loaded or the code was unrecognised;
                    // readies whatever the next turn needs.
                    preloadNextTurnAds(adsCurrentAcitvity);
                }

            } else {
                DialerTransActMethod(adsCurrentAcitvity);
            }
        } else {
            DialerTransActMethod(adsCurrentAcitvity);
        }

    }

    /**
     * Only code f triggers a load; for u or any other code nothing is preloaded, and Unity
     * readiness is checked at show time instead.
     */
    public static void preloadNextTurnAds( Activity activity) {
        String next_ad = DialerAppConstants.getNextLoadAds(activity);
        next_ad = next_ad.trim().toLowerCase();
        if (next_ad.equals("f")) {
            loadFacebookFullScreenAds(activity);
        }
    }

    /**
     * Initializes the SDK on every call. When online, it replaces facebookFullscren with a fresh
     * interstitial and starts its load; when offline, the previous instance is kept.
     */
    public static void loadFacebookFullScreenAds(Activity activity) {
        AudienceNetworkAds.initialize(activity);
        if (Dialer_Manage_Ads_Class.isConnected(activity)) {
            facebookFullscren = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_interstitial_id));
            AdSettings.addTestDevice(activity.getResources().getString(R.string.facebook_test_id));
            // Create listeners for the Interstitial Ad

            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "facebook Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e(TAG, "facebook Interstitial ad dismissed.");
                    // The screen is signalled first so it proceeds, then a new interstitial is
                    // loaded for the following turn.
                    DialerTransActMethod(activity);
                    preloadNextTurnAds(activity);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback. Only a loaded ad is shown, so the screen has already
                    // gone on and is not told again.
                    Log.e(TAG, "facebook Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "facebook Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "facebook Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "facebook Interstitial ad impression logged!");
                }
            };

            facebookFullscren.loadAd(
                    facebookFullscren.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }

    /**
     * Shows the Unity placement only when it is ready. Otherwise the caller continues immediately
     * and the next turn's ad is preloaded.
     */
    public static void showUnityFullscreenAds(Activity activity) {
        String mPlacementId = activity.getResources().getString(R.string.placement_id);
        // Readiness is checked for the placement id from resources, once for the log and again for
        // the branch.
        Log.e(TAG, "showUnityFullscreenAds: " + UnityAds.isReady(mPlacementId));
        if (UnityAds.isReady(mPlacementId)) {
            UnityAds.show(activity, mPlacementId);
        } else {
            Log.e(TAG, "onUnityAdsError: nooooo");
            DialerTransActMethod(activity);
            // No finish callback comes, so the next turn's ad is preloaded here.
            preloadNextTurnAds(activity);
        }
    }

    /**
     * Listener for Unity ad events. Only the finish event drives the flow, and it depends on
     * DialerAppConstants.adsCurrentAcitvity having been set by showFullscreenAd.
     */
    public static class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e(TAG, "onUnityAdsReady: " + placementId);
            Log.e(TAG, "onUnityAdsReady: " + UnityAds.isReady(placementId));
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e(TAG, "onUnityAdsStart: " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.e(TAG, "onUnityAdsFinish: " + placementId);
            Log.e(TAG, "onUnityAdsFinish: " + finishState);
            // Every finish state signals the screen and preloads the next turn, in that order.
            DialerTransActMethod(DialerAppConstants.adsCurrentAcitvity);
            preloadNextTurnAds(DialerAppConstants.adsCurrentAcitvity);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            // Errors only log, so the flow continues only through the finish event or the
            // not-ready branch of showUnityFullscreenAds.
            Log.e(TAG, "onUnityAdsError: " + placementId);
            Log.e(TAG, "onUnityAdsError: " + unityAdsError.toString());
        }
    }

    /**
     * Advances the shared counter DialerAppConstants.AdsPriority and wraps it to 0 once it reaches
     * i. With i = 4 and the counter at 3, 3 + 1 = 4 is at least 4, so it returns 0. With i = 1 and
     * the counter at 0, 1 is at least 1, so it returns 0 on every call and every turn tries an ad.
     */
    public static int getNextPriority(int i) {
        DialerAppConstants.AdsPriority = DialerAppConstants.AdsPriority + 1;


        if (DialerAppConstants.AdsPriority >= i) {
            DialerAppConstants.AdsPriority = 0;
        }
        return DialerAppConstants.AdsPriority;
    }

    /**
     * Sends a broadcast whose action is the package name, a dot and the screen name held in
     * Constant.IdentityOfActivity; for MainActivity in package p, the action is p.MainActivity.
     * The match is exact and case-sensitive, and a name not in the list sends nothing, so no
     * screen is signalled.
     */
    public static void DialerTransActMethod(Activity activity) {
        if (Constant.IdentityOfActivity.equals("MainActivity")) {
            activity.sendBroadcast(new Intent((activity.getPackageName()) + ".MainActivity"));
        } else if (Constant.IdentityOfActivity.equals("PrivacyPolicyActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".PrivacyPolicyActivity"));
        } else if (Constant.IdentityOfActivity.equals("PhoneDialerActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".PhoneDialerActivity"));
        } else if (Constant.IdentityOfActivity.equals("DialerSettingsActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".DialerSettingsActivity"));
        } else if (Constant.IdentityOfActivity.equals("PrivacyPolicyActivity2")) {
            activity.sendBroadcast(new Intent((activity.getPackageName()) + ".PrivacyPolicyActivity2"));
        } else if (Constant.IdentityOfActivity.equals("AddBackgroundImgActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".AddBackgroundImgActivity"));
        } else if (Constant.IdentityOfActivity.equals("ChangeDialerFontActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".ChangeDialerFontActivity"));
        } else if (Constant.IdentityOfActivity.equals("ChangeButtonColorActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".ChangeButtonColorActivity"));
        } else if (Constant.IdentityOfActivity.equals("ChangeButtonShapeActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".ChangeButtonShapeActivity"));
        } else if (Constant.IdentityOfActivity.equals("DialerSoundActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".DialerSoundActivity"));
        } else if (Constant.IdentityOfActivity.equals("WidgetActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".WidgetActivity"));
        } else if (Constant.IdentityOfActivity.equals("CropBgImgActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".CropBgImgActivity"));
        } else if (Constant.IdentityOfActivity.equals("CropBgImgActivity2")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".CropBgImgActivity2"));
        } else if (Constant.IdentityOfActivity.equals("BucketImagesActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".BucketImagesActivity"));
        } else if (Constant.IdentityOfActivity.equals("CropBgImgActivity3")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".CropBgImgActivity3"));
        } else if (Constant.IdentityOfActivity.equals("CropImgOpacityActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".CropImgOpacityActivity"));
        } else if (Constant.IdentityOfActivity.equals("HowToAddWidgetActivity")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".HowToAddWidgetActivity"));
        }
    }


}
