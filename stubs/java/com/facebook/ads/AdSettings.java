// Stand-in for the Facebook Audience Network SDK: loads no ad; test devices are ignored.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
