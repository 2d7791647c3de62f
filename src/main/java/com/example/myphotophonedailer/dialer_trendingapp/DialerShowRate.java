package com.example.myphotophonedailer.dialer_trendingapp;

/**
 * Holds an int value and a summary text, unset until the setters run (0 and null).
 */
public class DialerShowRate {

    private int value;
    private String Summary;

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
