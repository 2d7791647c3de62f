// Stand-in for the Facebook Audience Network SDK: loads no ad; only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
