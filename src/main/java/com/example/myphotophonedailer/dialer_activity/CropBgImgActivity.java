/*
 * Shows the image in Constant.selectedBitmap, scaled to fit the screen, in a crop view locked to a
 * 2:3 frame with 90-degree rotate buttons. The height given by the "ImgFile" extra is taken off
 * the screen height before scaling. Done stores the crop in Constant.croppedBitmap, sets
 * Constant.IdentityOfActivity to "CropImgOpacityActivity" and asks Dialer_Manage_Ads_Class for a
 * fullscreen ad. A later broadcast on the package name plus ".CropImgOpacityActivity" opens
 * CropImgOpacityActivity and finishes this screen, but only while that marker is still set.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

public class CropBgImgActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CropBgImgActivity.class.getSimpleName();
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
     * still points here, so a newer instance's handle is not wiped.
     */
    public static CropBgImgActivity cropBgImgActivity;

    private CropImageView iv_crop;
    protected ImageView iv_back, iv_done, iv_rotate_left, iv_rotate_right;
    protected Bitmap bitmap;
    /**
     * Running rotation in degrees. bindView applies it once while it is 0; after that, button
     * presses rotate the view directly by 90 degrees either way.
     */
    private int rotation = 0;

    @Override
    public void onResume() {
        // Touches are ignored from onPause until onResume, while another window such as the
        // fullscreen ad covers this one.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        if (cropBgImgActivity == this) {
            cropBgImgActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bg_img);
        cropBgImgActivity = CropBgImgActivity.this;
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".CropImgOpacityActivity"));
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);
        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        iv_crop = findViewById(R.id.iv_crop);
        iv_rotate_left = findViewById(R.id.iv_rotate_left);
        iv_rotate_right = findViewById(R.id.iv_rotate_right);
    }

    private void bindView() {
        bitmap = Constant.selectedBitmap;
        // The extra is a pixel height, default 0, subtracted from the screen height in
        // resizeSelectedBitmap; a null selectedBitmap fails there on getWidth().
        bitmap = resizeSelectedBitmap(bitmap, getIntent().getIntExtra("ImgFile", 0));
        iv_crop.setImageBitmap(bitmap);
        iv_crop.setFixedAspectRatio(true);
        iv_crop.setAspectRatio(2, 3);
        iv_crop.rotateImage(rotation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_done:
                Constant.croppedBitmap = iv_crop.getCroppedImage();
                Constant.IdentityOfActivity = "CropImgOpacityActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(CropBgImgActivity.this);
                break;

            case R.id.iv_rotate_left:
                // Only a result of exactly 0 wraps to 360: from 90 it becomes 360, but from 0 it
                // stays -90.
                rotation = rotation - 90;
                if (rotation == 0) {
                    rotation = 360;
                }
                iv_crop.rotateImage(-90);
                break;

            case R.id.iv_rotate_right:
                // Only 450 wraps, back to 90: 360 becomes 90 and 270 becomes 360.
                rotation = rotation + 90;
                if (rotation == 450) {
                    rotation = 90;
                }
                iv_crop.rotateImage(90);
                break;
        }
    }

    /**
     * Fits the bitmap to the screen minus adSpace, keeping its aspect ratio, by fixing one side
     * and deriving the other. On a 1080x1920 screen with adSpace 200 the box is 1080x1720. A
     * 2000x1000 image is too wide, giving 1080x540; 800x1800 is too tall, giving about 764x1720.
     * 600x1000 has ratio 0.6, so it is sized by height to 1032x1720. 800x600 falls to the last
     * branch and gives 1080x810.
     */
    public Bitmap resizeSelectedBitmap(Bitmap bitmap, int adSpace) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels - adSpace;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float actualRatio = bitmapWidth / bitmapHeight;
        float bannerRatio = bitmapHeight / bitmapWidth;

        if (bitmapWidth > width) {
            width = (int) width;
            height = width * bannerRatio;
        } else if (bitmapHeight > height) {
            height = (int) height;
            width = height * actualRatio;
        } else if (actualRatio <= 0.75f && bannerRatio > 1.5f) {
            height = (int) height;
            width = height * actualRatio;
        } else {
            width = (int) width;
            height = width * bannerRatio;
        }
        Log.d(TAG, "resizeBitmap: width:" + width + "Height:" + height);
        // Passing false turns off filtering, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The marker check stops a stray broadcast from opening the opacity screen. Clearing
            // the marker keeps a repeat broadcast from opening it twice, and finish() takes the
            // crop screen off the back stack.
            if (Constant.IdentityOfActivity.equals("CropImgOpacityActivity")) {
                Intent in = new Intent(CropBgImgActivity.this, CropImgOpacityActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";
                finish();
            }
        }
    };

}
