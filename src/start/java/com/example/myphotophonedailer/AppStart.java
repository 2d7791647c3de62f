/*
 * Launches the app's start screen under Robolectric with native graphics. Before that, it points
 * the app at local HTTP servers for the ad configuration and Unsplash pictures and fills the
 * contacts and media providers. It finds the launcher activity through the package manager rather
 * than naming a class, and drives it to resumed. It then idles the main looper for about three
 * seconds so background answers land. Finally it prints every shown, non-empty text and saves the
 * drawn decor view as a PNG.
 */
package com.example.myphotophonedailer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.myphotophonedailer.dialer_fragment.UnsplashImgFragment;
import com.example.myphotophonedailer.dialer_trendingapp.DialerAppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.AdsServer;
import standin.ContactsProvider;
import standin.MediaStoreProvider;
import standin.UnsplashServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here. It runs the stand-ins of stubs/, launches the
 * manifest's MAIN/LAUNCHER activity as a launcher would, lets it settle, then prints the texts the
 * first screen shows and writes a picture of it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdsServer adsServer = new AdsServer();
        // Set before the activity starts, so its first configuration fetch goes to the local
        // server.
        DialerAppConstants.setAdsServer(adsServer.url());
        UnsplashServer unsplashServer = new UnsplashServer();
        // The fragment reads this static base address, so it is replaced before the launch below.
        UnsplashImgFragment.unsplashApiUrl = unsplashServer.url() + "/";
        // Registered under the contacts authority, so the app's contact queries reach it; the
        // three entries give the dialer a short list.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        contacts.addContact("Anna Berg", "+1 555 0101", null);
        contacts.addContact("Ben Carter", "+1 555 0102", null);
        contacts.addContact("Chloe Diaz", "+1 555 0103", null);
        // Registered under the media authority, so the gallery screens query it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every file in the picture server's data folder is also added as a device image, so the
        // same pictures exist locally.
        for (File picture : UnsplashServer.DATA.listFiles()) {
            media.addImage(picture);
        }

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes its window visible, so the
        // decor view is laid out with a size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Sixty rounds of idle plus a 50 ms sleep give worker threads about 3 seconds, while the
        // main looper runs whatever they post back.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; drawing into it captures the screen as
        // the window shows it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        // Creates target/start if needed, since FileOutputStream does not create parent folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        adsServer.stop();
        unsplashServer.stop();
    }

    /**
     * Walks the tree depth first in child order. Returning at a view that is not shown skips its
     * whole subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
