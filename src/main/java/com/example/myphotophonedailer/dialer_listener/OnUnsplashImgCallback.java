package com.example.myphotophonedailer.dialer_listener;

/**
 * Callback that delivers two values at once, typed F and S.
 */
public interface OnUnsplashImgCallback<F, S> {

    void onUnsplashImgCallback(F f, S s);
}
