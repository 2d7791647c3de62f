// Stand-in for the Facebook Audience Network SDK: loads no ad; never loaded, so show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<InterstitialAdListener>();
    }

    public void loadAd(AdLoadConfig<InterstitialAdListener> config) {
        config.failLoad(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
