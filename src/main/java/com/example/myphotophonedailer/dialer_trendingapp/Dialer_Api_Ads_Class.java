/*
 * Activity that fetches this app's ad and promotion settings from DialerAppConstants.adsManageUrl
 * plus the package name, parses the JSON into one Dialer_Manage_App_Model, and shares the result
 * through the static DialerAppConstants.appManageModelArrayList and ViraniPrefUtils keys.
 * getDialerTrendingAppManageData starts the ad SDKs, writes default ad-sequence preferences and
 * then runs getDialerPrivateAdsDialog. That task's background thread replaces the shared list and,
 * only when parsing finishes, sends a broadcast with action packageName + ".USER_ACTION".
 * DialerAdsDialog shows one parsed popup ad, and DialerRateAppDialog shows the rate prompt only on
 * every show_rate-th call. prefrence is created in onCreate, so the other methods need onCreate to
 * have run first.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.facebook.ads.AudienceNetworkAds;
import com.loopj.android.http.HttpGet;
import com.unity3d.ads.UnityAds;
import com.virani.socialshare.ViraniConstant;
import com.virani.socialshare.ViraniPrefUtils;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialer_Api_Ads_Class extends AppCompatActivity {
    private static final String TAG = "mAds_Api_Class";
    /**
     * Preference store used by every method here; it is null until onCreate runs.
     */
    public ViraniPrefUtils prefrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrence = new ViraniPrefUtils(this);
    }

    /**
     * The order matters. SDK setup comes first. setDialerDefaultAds then fills the preferences
     * with a one-entry default sequence that holds while the request is in flight. The
     * asynchronous fetch runs last and may overwrite those defaults.
     */
    public void getDialerTrendingAppManageData() {
        AudienceNetworkAds.initialize(this);

        Dialer_Manage_Ads_Class.preloadNextTurnAds(this);
        // Unity reports its ad events to this listener from Dialer_Manage_Ads_Class, and
        // DialerAppConstants.Unity_TestMode decides whether Unity starts in test mode.
        Dialer_Manage_Ads_Class.UnityAdsListener unityAdsListener = new Dialer_Manage_Ads_Class.UnityAdsListener();
        UnityAds.initialize(this,getResources().getString(R.string.unityGame_id), DialerAppConstants.Unity_TestMode);
        UnityAds.addListener(unityAdsListener);

        setDialerDefaultAds();
        new getDialerPrivateAdsDialog().execute();

    }


    /**
     * Default ad sequence: AdsType holds the single entry "f", read from AdsPosition 0, with
     * AdsTotalPosition 1. The parser also falls back to these values whenever the server's
     * ads_sequence is missing or empty.
     */
    public void setDialerDefaultAds(){
        prefrence.putString(DialerAppConstants.AdsType,"f");
        prefrence.putInt(DialerAppConstants.AdsPosition,0);
        prefrence.putInt(DialerAppConstants.AdsTotalPosition,1);
    }

    /**
     * Each instance owns one HTTP client, created with the task and closed at the end of
     * doInBackground. An AsyncTask can run only once, so the client serves exactly one request.
     */
    public class getDialerPrivateAdsDialog extends AsyncTask<String, Void, Void> {
        CloseableHttpClient Client = HttpClientBuilder.create().build();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {
            try {
                String url = DialerAppConstants.adsManageUrl + getPackageName();

                HttpGet request = new HttpGet(url);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status 300 or
                // above. The catch blocks below handle that, and the previous shared list is kept,
                // because it is replaced only after a body arrives.
                Content = Client.execute(request, responseHandler);
                // From here until the parsed model is added, readers of the shared list see it
                // empty. It stays empty if any JSONException aborts the parse.
                DialerAppConstants.appManageModelArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(Content);
                    Dialer_Manage_App_Model obj_manage_app = new Dialer_Manage_App_Model();

                    // App_Details is optional, since optJSONObject gives null when it is absent.
                    // When present, both app_id and app_name are required: getString throws
                    // JSONException and aborts the whole parse, including the broadcast.
                    JSONObject ojb_manage_app = jsonObject.optJSONObject("App_Details");
                    if (ojb_manage_app != null) {
                        Dialer_App_Information obj_manage_app_i = new Dialer_App_Information();

                        obj_manage_app_i.setApp_id(ojb_manage_app.getString("app_id"));
                        obj_manage_app_i.setApp_name(ojb_manage_app.getString("app_name"));
                        obj_manage_app.setApp_Info(obj_manage_app_i);
                    }
                    // Flags and each of its entries are optional. A missing Flags object leaves
                    // the defaults written earlier in place and the model without flags.
                    JSONObject ojb_manage_flag = jsonObject.optJSONObject("Flags");
                    Dialer_Model_Flags obj_manage_flag_model = new Dialer_Model_Flags();

                    if (ojb_manage_flag != null) {


                        JSONObject ojb_manage_flag_pariority = ojb_manage_flag.optJSONObject("ads_priority");
                        if (ojb_manage_flag_pariority != null) {
                            DialerPriorityAds obj_manage_flag_priority_model = new DialerPriorityAds();

                            obj_manage_flag_priority_model.setSummary(ojb_manage_flag_pariority.getString("Summary"));
                            obj_manage_flag_priority_model.setValue(ojb_manage_flag_pariority.getInt("value"));
                            obj_manage_flag_model.setAds_priority(obj_manage_flag_priority_model);

                            // Only the value is persisted, under DialerAppConstants.Priority; the
                            // Summary exists only in the model.
                            prefrence.putInt(DialerAppConstants.Priority,obj_manage_flag_priority_model.getValue());
                        }

                        JSONObject ojb_manage_flag_type = ojb_manage_flag.optJSONObject("ads_type");
                        if (ojb_manage_flag_type != null) {
                            DialerTypeAds obj_manage_flag_type_model = new DialerTypeAds();

                            obj_manage_flag_type_model.setSummary(ojb_manage_flag_type.getString("Summary"));
                            obj_manage_flag_type_model.setValue(ojb_manage_flag_type.getInt("value"));
                            obj_manage_flag_model.setAds_type(obj_manage_flag_type_model);

                            prefrence.putInt(DialerAppConstants.extraparameter,obj_manage_flag_type_model.getValue());

                        }

                        // show_rate is not written to preferences. DialerRateAppDialog reads it
                        // from the shared model list instead.
                        JSONObject ojb_manage_flag_show_rate = ojb_manage_flag.optJSONObject("show_rate");
                        if (ojb_manage_flag_show_rate != null) {
                            DialerShowRate obj_manage_flag_show_rate_model = new DialerShowRate();

                            obj_manage_flag_show_rate_model.setSummary(ojb_manage_flag_show_rate.getString("Summary"));
                            obj_manage_flag_show_rate_model.setValue(ojb_manage_flag_show_rate.getInt("value"));
                            obj_manage_flag_model.setShow_rate(obj_manage_flag_show_rate_model);
                        }

                        JSONObject ojb_manage_flag_get_started = ojb_manage_flag.optJSONObject("get_started");
                        if (ojb_manage_flag_get_started != null) {
                            DialerShowGetStarted obj_manage_flag_get_started_model = new DialerShowGetStarted();

                            obj_manage_flag_get_started_model.setSummary(ojb_manage_flag_get_started.getString("Summary"));
                            obj_manage_flag_get_started_model.setValue(ojb_manage_flag_get_started.getInt("value"));
                            obj_manage_flag_model.setGet_started(obj_manage_flag_get_started_model);

                            // The get_started value is persisted under
                            // DialerAppConstants.getStarted as well as kept in the model.
                            prefrence.putInt(DialerAppConstants.getStarted, obj_manage_flag_get_started_model.getValue());

                        }
                        // The ads_sequence value is a comma-separated list kept as one string. For
                        // example, "a,b,c" splits into 3 items, so AdsType becomes "a,b,c",
                        // AdsPosition 0 and AdsTotalPosition 3. A null or empty value, or a
                        // missing ads_sequence object, falls back to setDialerDefaultAds.
                        JSONObject ojb_manage_flag_ads_sequence = ojb_manage_flag.optJSONObject("ads_sequence");
                        if (ojb_manage_flag_ads_sequence != null) {
                            Dialer_Sequence_Ads obj_manage_flag_ads_sequence_model = new Dialer_Sequence_Ads();

                            obj_manage_flag_ads_sequence_model.setSummary(ojb_manage_flag_ads_sequence.getString("Summary"));
                            obj_manage_flag_ads_sequence_model.setValue(ojb_manage_flag_ads_sequence.getString("value"));
                            obj_manage_flag_model.setAds_sequence(obj_manage_flag_ads_sequence_model);

                            if (obj_manage_flag_ads_sequence_model.getValue() != null && !obj_manage_flag_ads_sequence_model.getValue().equals("")) {
                                String[] items = obj_manage_flag_ads_sequence_model.getValue().split(",");
                                if (items != null && items.length > 0) {
                                    prefrence.putString(DialerAppConstants.AdsType, obj_manage_flag_ads_sequence_model.getValue());
                                    prefrence.putInt(DialerAppConstants.AdsPosition, 0);
                                    prefrence.putInt(DialerAppConstants.AdsTotalPosition, items.length);
                                }else
                                    setDialerDefaultAds();
                            }else
                                setDialerDefaultAds();

                        }else
                            setDialerDefaultAds();

                        obj_manage_app.setFlags(obj_manage_flag_model);

                    }


                    // getJSONArray throws when a key is absent, so Popup_Ads and Trending_Apps are
                    // both required. Without either one, the model is never added to the shared
                    // list and no broadcast is sent.
                    JSONArray jsonArrayPopUpAds = jsonObject.getJSONArray("Popup_Ads");
                    if (jsonArrayPopUpAds != null) {
                        ArrayList<DialerPopupAds> popAdsArrayList = new ArrayList<>();

                        for (int i = 0; i < jsonArrayPopUpAds.length(); i++) {
                            JSONObject objParent = jsonArrayPopUpAds.getJSONObject(i);

                            DialerPopupAds objPopAds = new DialerPopupAds();
                            objPopAds.setApp_id(objParent.getString("app_id"));
                            objPopAds.setApp_name(objParent.getString("app_name"));
                            objPopAds.setApp_description(objParent.getString("app_description"));
                            objPopAds.setApp_icon(objParent.getString("app_icon"));
                            objPopAds.setAds_image(objParent.getString("ads_image"));
                            // is_redirect must be an integer. DialerAdsDialog hides its No thanks
                            // button when it is 1.
                            objPopAds.setIs_redirect(objParent.getInt("is_redirect"));
                            popAdsArrayList.add(objPopAds);
                        }
                        obj_manage_app.setPopup_Ads(popAdsArrayList);
                    }


                    // Trending entries carry only id, name, description and icon path, which are
                    // the fields DialerTrendingAppAdapter displays and uses on click.
                    JSONArray jsonArrayTrendingApp = jsonObject.getJSONArray("Trending_Apps");
                    if (jsonArrayTrendingApp != null) {
                        ArrayList<Dialer_Trending_Apps_Model> dialer_trending_apps_models = new ArrayList<>();

                        for (int i = 0; i < jsonArrayTrendingApp.length(); i++) {
                            JSONObject objParent = jsonArrayTrendingApp.getJSONObject(i);

                            Dialer_Trending_Apps_Model objDialer_trending_apps_models = new Dialer_Trending_Apps_Model();

                            objDialer_trending_apps_models.setApp_id(objParent.getString("app_id"));
                            objDialer_trending_apps_models.setApp_name(objParent.getString("app_name"));
                            objDialer_trending_apps_models.setApp_description(objParent.getString("app_description"));
                            objDialer_trending_apps_models.setApp_icon(objParent.getString("app_icon"));

                            dialer_trending_apps_models.add(objDialer_trending_apps_models);
                        }
                        obj_manage_app.setTrending_Apps(dialer_trending_apps_models);
                    }



                    // The shared list is recreated per fetch and receives only this one model,
                    // which DialerRateAppDialog reads at index 0.
                    DialerAppConstants.appManageModelArrayList.add(obj_manage_app);

                    Log.e(TAG, "doInBackground:Complate Ads Responce ");

                    // Receivers registered for packageName + ".USER_ACTION" learn that the shared
                    // list and preferences are ready. The broadcast is sent from the background
                    // thread, after a complete parse only.
                    Intent local = new Intent();
                    local.setAction(getPackageName()+".USER_ACTION");
                    Dialer_Api_Ads_Class.this.sendBroadcast(local);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after both success and caught failures, so the client is released when the task
            // ends either way.
            try {
                Client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Builds and shows a non-cancelable popup for one DialerPopupAds. Back presses and outside
     * touches do nothing, so only the button, the main view or No thanks can dismiss it.
     */
    public void DialerAdsDialog(final DialerPopupAds adData) {
        final Dialog dialog = new Dialog(this, R.style.DialogWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialer_ads_dialog);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



        Button btnDialogButton = dialog.findViewById(R.id.btnFree);
        ImageView imgAppLogo = dialog.findViewById(R.id.imgLogo);

        TextView txtApp_name = dialog.findViewById(R.id.txtTitle);
        TextView txtApp_Description = dialog.findViewById(R.id.txtDescription);
        TextView btnNothanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainview = dialog.findViewById(R.id.mainView);

        // Image choice: app_icon when non-empty, otherwise ads_image when non-empty, each prefixed
        // with DialerAppConstants.halfUrl. With neither, url stays empty.
        String url = "";
        if (adData != null && adData.getApp_icon() != null && !adData.getApp_icon().equals("")) {
            url = DialerAppConstants.halfUrl + adData.getApp_icon();

        } else if (adData != null && adData.getAds_image() != null && !adData.getAds_image().equals(""))
            url = DialerAppConstants.halfUrl + adData.getAds_image();

        Glide.with(this).load(url).into(imgAppLogo);

        txtApp_name.setText(adData.getApp_name());
        txtApp_Description.setText(adData.getApp_description());
        // With is_redirect 1 the No thanks button is gone. The only way to close the dialog is
        // then the button or the main view, and both pass the ad's app id to rateApp first.
        if (adData.getIs_redirect() == 1)
            btnNothanks.setVisibility(View.GONE);
        else
            btnNothanks.setVisibility(View.VISIBLE);

        btnDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(Dialer_Api_Ads_Class.this, adData.getApp_id());
                dialog.dismiss();
            }
        });

        mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(Dialer_Api_Ads_Class.this, adData.getApp_id());
                dialog.dismiss();
            }
        });


        btnNothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }





    /**
     * Counts calls in the static DialerAppConstants.RateValue and shows the dialog on every
     * show_rate-th call. For example, with show_rate 3, the first two calls raise the counter to 1
     * and 2; the third reaches 3, resets it to 0 and shows the dialog. This needs a completed
     * fetch, because it reads show_rate from the first model in appManageModelArrayList. The
     * dialog is built on every call, even when it is not shown.
     */
    public void DialerRateAppDialog() {

        final Dialog dialogs = new Dialog(this, R.style.DialogWithCorners);
        dialogs.setCancelable(false);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogs.setContentView(R.layout.dialer_rate_dialog);

        Button dialogButton =  dialogs.findViewById(R.id.btnRateApp);
        Button btncancel =  dialogs.findViewById(R.id.btnNoThanks);

        // rate this app, remember that it was rated and close the dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViraniConstant.rateApp(Dialer_Api_Ads_Class.this, getPackageName());
                prefrence.putInt(DialerAppConstants.isRated, 1);
                dialogs.dismiss();
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only closes the dialog, so isRated keeps its previous value.
                dialogs.dismiss();
            }
        });


        // The counter is static, so it carries across activities for the life of the process but
        // starts over when the process restarts.
        DialerAppConstants.RateValue += 1;
        if (DialerAppConstants.RateValue >= DialerAppConstants.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue()) {
            DialerAppConstants.RateValue = 0;
            dialogs.show();
        }
    }
}
