package com.example.myphotophonedailer.dialer_listener;

/**
 * Callback for a single chosen item of type T.
 */
public interface OnSingleItemClick<T> {
    void onSingleItemClick(T t);
}
