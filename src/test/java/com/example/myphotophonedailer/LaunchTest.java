package com.example.myphotophonedailer;

import com.example.myphotophonedailer.dialer_trendingapp.DialerSplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherActivityStartsAndShowsTheSplash() {
        DialerSplashActivity splash = launch();

        waitUntil(() -> splash.findViewById(R.id.ly_splash).isShown());
        assertTrue(shownTexts(splash.getWindow().getDecorView()).contains("Get Started"));
    }
}
