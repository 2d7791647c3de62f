/*
 * Previews the cropped picture with an opacity bar and, on done, saves it at that opacity as the
 * dial pad background. The preview only sets the view's alpha. saveBackground bakes the same 0–255
 * value into a fresh bitmap, stores it Base64-encoded in preferences with an on-flag, broadcasts
 * the change, then finishes the image-picking screens and itself. Constant.croppedBitmap must be
 * set before this screen opens, because both the preview and the save read it.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_utils.Constant;

/**
 * Shows the cropped picture with a control for its opacity. Done keeps it, at that opacity, as the
 * dial pads' background and closes the picking screens; back leaves without saving.
 */
public class CropImgOpacityActivity extends BaseActivity {

    private ImageView iv_opacity_img;
    private SeekBar sb_opacity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img_opacity);

        iv_opacity_img = findViewById(R.id.iv_opacity_img);
        sb_opacity = findViewById(R.id.sb_opacity);
        iv_opacity_img.setImageBitmap(Constant.croppedBitmap);
        // A max of 255 matches the alpha range of setImageAlpha and Paint.setAlpha, so progress is
        // used as alpha with no scaling. Starting at 255 shows the crop fully opaque.
        sb_opacity.setMax(255);
        sb_opacity.setProgress(255);
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes only how the view draws; the bitmap itself is untouched until done.
                iv_opacity_img.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBackground();
            }
        });
    }

    private void saveBackground() {
        Bitmap cropped = Constant.croppedBitmap;
        // The new ARGB_8888 bitmap starts fully transparent and has an alpha channel. Drawing the
        // crop through a paint with alpha 128 therefore leaves each pixel at about half its own
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(sb_opacity.getProgress());
        new Canvas(bitmap).drawBitmap(cropped, 0, 0, paint);

        prefUtils.putString("Dial_Theme_Bg_Img_int", Constant.bitmapToString(bitmap));
        prefUtils.putBoolean("Dial_Theme_Bg_Img", true);

        // The action is the package name plus ".USER_ACTION"; receivers of it can use this extra
        // to reload the pad background.
        Intent broadcastView = new Intent(getPackageName() + ".USER_ACTION");
        broadcastView.putExtra("Broadcast_Btn_Bg_Img", true);
        sendBroadcast(broadcastView);

        // Either static reference may be null, so each is checked before that screen is finished.
        if (AddBackgroundImgActivity.addBackgroundImgActivity != null) {
            AddBackgroundImgActivity.addBackgroundImgActivity.finish();
        }
        if (BucketImagesActivity.bucketImagesActivity != null) {
            BucketImagesActivity.bucketImagesActivity.finish();
        }
        finish();
    }
}
