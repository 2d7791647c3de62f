package com.example.myphotophonedailer.dialer_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.util.Base64;

import com.example.myphotophonedailer.dialer_model.UnSplashImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * State shared between screens: the screen the next ad broadcast opens, the border shapes, the
 * picture being picked and cropped, and the Unsplash list the adapter shows.
 */
public class Constant {
    public static String IdentityOfActivity = "";
    public static ArrayList<Integer> borderShape = new ArrayList<>();
    public static Bitmap selectedBitmap;
    public static Bitmap croppedBitmap;
    public static ArrayList<UnSplashImage> unsplash_url_data = new ArrayList<>();

    /**
     * The background picture is kept in preferences as Base64 of its PNG bytes, so its opacity
     * survives.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap stringToBitmap(String encodedImage) {
        byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Plays a short key tone; the generator is released once the tone is over.
     */
    public static void playDialTune(Context context) {
        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 150);
        new Handler(context.getMainLooper()).postDelayed(toneGenerator::release, 300);
    }
}
