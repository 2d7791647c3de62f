/*
 * Holds one setting as a text value plus a summary string; both fields are null until their
 * setters are called.
 */
package com.example.myphotophonedailer.dialer_trendingapp;

public class Dialer_Sequence_Ads {
    private String Summary;

    private String value;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
