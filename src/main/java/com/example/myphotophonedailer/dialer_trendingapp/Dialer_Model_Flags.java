/*
 * Groups five settings objects (ad sequence, ad priority, ad type, rate prompt and get-started
 * prompt), each behind a plain getter and setter. Any of them is null until its setter is called,
 * so readers must handle null.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

public class Dialer_Model_Flags {
    private Dialer_Sequence_Ads ads_sequence;

    private DialerPriorityAds ads_priority;

    private DialerTypeAds ads_type;

    private DialerShowRate show_rate;

    private DialerShowGetStarted get_started;

    /**
     * Dialer_Sequence_Ads carries the sequence setting as a summary string and a string value.
     */
    public Dialer_Sequence_Ads getAds_sequence() {
        return ads_sequence;
    }

    public void setAds_sequence(Dialer_Sequence_Ads ads_sequence) {
        this.ads_sequence = ads_sequence;
    }

    public DialerPriorityAds getAds_priority() {
        return ads_priority;
    }

    public void setAds_priority(DialerPriorityAds ads_priority) {
        this.ads_priority = ads_priority;
    }

    public DialerTypeAds getAds_type() {
        return ads_type;
    }

    public void setAds_type(DialerTypeAds ads_type) {
        this.ads_type = ads_type;
    }

    public DialerShowRate getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(DialerShowRate show_rate) {
        this.show_rate = show_rate;
    }

    public DialerShowGetStarted getGet_started() {
        return get_started;
    }

    public void setGet_started(DialerShowGetStarted get_started) {
        this.get_started = get_started;
    }
}
