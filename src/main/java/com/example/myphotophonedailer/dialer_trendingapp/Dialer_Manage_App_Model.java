/*
 * Holds one configuration record in four parts: app information, a Dialer_Model_Flags of settings,
 * a list of popup ads and a list of trending apps, each with a plain getter and setter and each
 * null until set.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

import java.util.ArrayList;

public class Dialer_Manage_App_Model {
    private Dialer_App_Information App_Info;

    private Dialer_Model_Flags Flags;

    private ArrayList<DialerPopupAds> Popup_Ads;

    private ArrayList<Dialer_Trending_Apps_Model> Trending_Apps;

    public Dialer_App_Information getApp_Info() {
        return App_Info;
    }

    public void setApp_Info(Dialer_App_Information App_Info) {
        this.App_Info = App_Info;
    }

    /**
     * Getters return the stored lists themselves, not copies, so changes made through them change
     * this model.
     */
    public ArrayList<DialerPopupAds> getPopup_Ads() {
        return Popup_Ads;
    }

    public void setPopup_Ads(ArrayList<DialerPopupAds> Popup_Ads) {
        this.Popup_Ads = Popup_Ads;
    }

    public ArrayList<Dialer_Trending_Apps_Model> getTrending_Apps() {
        return Trending_Apps;
    }

    public void setTrending_Apps(ArrayList<Dialer_Trending_Apps_Model> Trending_Apps) {
        this.Trending_Apps = Trending_Apps;
    }

    public Dialer_Model_Flags getFlags() {
        return Flags;
    }

    public void setFlags(Dialer_Model_Flags Flags) {
        this.Flags = Flags;
    }
}
