/*
 * Holds the Summary text and integer value of the ads_type flag, whose value is then saved under
 * DialerAppConstants.extraparameter.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

public class DialerTypeAds {
    private String Summary;
    private int value;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
