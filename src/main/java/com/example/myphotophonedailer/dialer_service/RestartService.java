package com.example.myphotophonedailer.dialer_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DialpadWidgetService.onDestroy addresses this receiver while the "FloatingDialpad" flag is on;
 * it starts the service again.
 */
public class RestartService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DialpadWidgetService.class));
    }
}
