package com.example.myphotophonedailer.dialer_trendingapp;

/**
 * The server's "App_Details" object: this app's id and name.
 */
public class Dialer_App_Information {
    private String app_id;
    private String app_name;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
