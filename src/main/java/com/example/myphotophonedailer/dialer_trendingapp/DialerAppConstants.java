package com.example.myphotophonedailer.dialer_trendingapp;

import android.app.Activity;
import android.util.Log;

import com.virani.socialshare.ViraniPrefUtils;

import java.util.ArrayList;

public class DialerAppConstants {
    public static Activity adsCurrentAcitvity;
    public static String halfUrl = "http://adsserver.example/Ads/";
    public static String adsManageUrl = "http://adsserver.example/Ads/Services/app_services.php?app_id=";
    public static String getStarted = "getStarted";
    public static String Priority = "Priority";
    public static ArrayList<Dialer_Manage_App_Model> appManageModelArrayList = new ArrayList<>();
    public static final String isRated = "isRated";
    public static int RateValue = 0;
    public static int AdsPriority = -1;
    public static final String AdsType = "DialerTypeAds";
    public static final String AdsPosition = "AdsPosition";
    public static final String AdsTotalPosition = "AdsTotalPosition";
    private static final String TAG = "DialerAppConstants";

    /**
     * Points the ad configuration and its icons at another server, such as a local stand-in.
     */
    public static void setAdsServer(String serverUrl) {
        halfUrl = serverUrl + "/Ads/";
        adsManageUrl = serverUrl + "/Ads/Services/app_services.php?app_id=";
    }

    /**
     * Returns the ad type at the stored position in the comma-separated AdsType preference and
     * advances the position. When the position reaches AdsTotalPosition, it returns entry 0 and
     * stores 1. Returns "f" when the preference is null or empty. Example: "f,g" with a total of 2
     * gives f, g, f, g on successive calls.
     */
    public static String getNextAds(Activity activity) {


        ViraniPrefUtils prefUtils = new ViraniPrefUtils(activity);
        String nextAds = prefUtils.getString(AdsType);
        if (nextAds == null)
            return "f";
        else if (nextAds.equals(""))
            return "f";
        String[] add_type = nextAds.split(",");

        if (add_type == null)
            return "f";
        else if (add_type.length <= 0)

            return "f";

        if (prefUtils.getInt(AdsPosition, 0) < prefUtils.getInt(AdsTotalPosition, 0)) {

            String adstype = add_type[prefUtils.getInt(AdsPosition, 0)];
            prefUtils.putInt(AdsPosition, prefUtils.getInt(AdsPosition, 0) + 1);

            Log.e(TAG, "getNextAds: " + adstype);
            return adstype;
        }


        String adstype = add_type[0];
        prefUtils.putInt(AdsPosition, 1);
        Log.e(TAG, "getNextAds: " + adstype);
        return adstype;
    }

    /**
     * Same lookup as getNextAds but never writes AdsPosition, so it shows the type the next
     * getNextAds call will return.
     */
    public static String getNextLoadAds(Activity activity) {

        ViraniPrefUtils prefUtils = new ViraniPrefUtils(activity);
        String nextAds = prefUtils.getString(AdsType);
        if (nextAds == null)
            return "f";
        else if (nextAds.equals(""))
            return "f";
        String[] add_type = nextAds.split(",");

        if (add_type == null)
            return "f";
        else if (add_type.length <= 0)

            return "f";

        if (prefUtils.getInt(AdsPosition, 0) < prefUtils.getInt(AdsTotalPosition, 0)) {

            String adstype = add_type[prefUtils.getInt(AdsPosition, 0)];

            Log.e(TAG, "getNextAds Load: " + adstype);
            return adstype;
        }


        String adstype = add_type[0];

        Log.e(TAG, "getNextAds Load: " + adstype);
        return adstype;
    }

    public static boolean Unity_TestMode = false;
    public static String extraparameter = "extraparameter";
}
