// Stand-in for the Facebook Audience Network SDK: loads no ad; shared part of NativeAd and NativeBannerAd, which never hold ad content.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<NativeAdListener>();
    }

    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        config.failLoad(this);
    }

    public void unregisterView() {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }
}
