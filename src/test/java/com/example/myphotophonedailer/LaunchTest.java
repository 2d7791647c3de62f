/*
 * Robolectric tests that the launcher activity reaches the splash layout with its "Get Started"
 * text. One case lets the app's USER_ACTION broadcast go out while the activity is only created,
 * before start and resume.
 */
package com.example.myphotophonedailer;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.dialer_trendingapp.DialerSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherActivityStartsAndShowsTheSplash() {
        DialerSplashActivity splash = launch();

        waitUntil(() -> splash.findViewById(R.id.ly_splash).isShown());
        assertTrue(shownTexts(splash.getWindow().getDecorView()).contains("Get Started"));
    }

    @Test
    public void splashShowsItsGridWhenTheAnswerComesBeforeItResumes() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<DialerSplashActivity> controller = Robolectric.buildActivity(DialerSplashActivity.class, launch).create();
        // Waiting for the broadcast before start() makes the answer arrive ahead of resume. The
        // grid must still fill and the splash must still show.
        waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getAction().equals(app.getPackageName() + ".USER_ACTION")));
        DialerSplashActivity splash = controller.start().resume().visible().get();

        waitUntil(() -> splash.findViewById(R.id.ly_splash).isShown());
        assertTrue(shownTexts(splash.getWindow().getDecorView()).contains("Get Started"));
        assertTrue(((RecyclerView) splash.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
    }
}
