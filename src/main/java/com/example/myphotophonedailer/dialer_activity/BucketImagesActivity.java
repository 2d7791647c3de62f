/*
 * Shows the images of one gallery bucket in a three-column grid and hands a tapped image to the
 * crop screen by way of an ad. The bucket's list comes from GalleryBucketFragment.allBucket
 * through the bucketId extra. onImgSelect decodes the chosen file into Constant.selectedBitmap,
 * sets a marker in Constant.IdentityOfActivity and calls showFullscreenAd. The receiver then opens
 * CropBgImgActivity when a broadcast with the matching action arrives while the marker is set.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_adapter.BucketImagesAdapter;
import com.example.myphotophonedailer.dialer_fragment.GalleryBucketFragment;
import com.example.myphotophonedailer.dialer_model.GalleryBucketModel;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BucketImagesActivity extends BaseActivity {

    protected RecyclerView rv_bucket_images;
    protected String bucketId;
    protected BucketImagesAdapter bucketImagesAdapter;
    private ArrayList<GalleryBucketModel> bucketimagesList = new ArrayList<>();
    private String lastBucketId = "";
    /**
     * Set in onCreate. onDestroy clears it only when it still refers to the instance being
     * destroyed, so a newer instance stays reachable.
     */
    public static BucketImagesActivity bucketImagesActivity;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.IdentityOfActivity.equals("CropBgImgActivity3")) {
                Intent intent1 = new Intent(BucketImagesActivity.this, CropBgImgActivity.class);
                startActivity(intent1);
                // Clearing the marker keeps a repeated broadcast from opening the crop screen
                // twice.
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    public void onResume() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The window ignores touches while paused; onResume clears the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (bucketImagesActivity == this) {
            bucketImagesActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket_images);
        bucketImagesActivity = this;
        // Registered once here and unregistered in onDestroy, so it also hears the broadcast
        // while paused.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".CropBgImgActivity3"));
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);
        init();
        bindView();
    }

    private void init() {

        rv_bucket_images = findViewById(R.id.rv_bucket_images);
        rv_bucket_images.setHasFixedSize(true);
        // The extra holds the key into GalleryBucketFragment.allBucket.
        bucketId = getIntent().getStringExtra("bucketId");
        // Without the extra, the list stays the empty initial one and bindView sets no adapter.
        if (bucketId != null) {
            bucketimagesList = getImageFromBucket(bucketId);
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindView() {
        if (bucketimagesList.size() > 0) {
            // For a non-empty bucketId, getImageFromBucket has already reversed this same list
            // object. This second reverse therefore restores the map's original order, both in the
            // grid and in GalleryBucketFragment.allBucket.
            Collections.reverse(bucketimagesList);
            // Three columns, scrolling vertically. An empty bucket gets no adapter at all.
            rv_bucket_images.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
            bucketImagesAdapter = new BucketImagesAdapter(this, bucketimagesList);
            rv_bucket_images.setAdapter(bucketImagesAdapter);
            bucketImagesAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<GalleryBucketModel> getImageFromBucket(String bucketId) {
        // lastBucketId starts empty, so the first call for any non-empty id takes the else branch
        // and reverses the stored list in place. A repeat call with the same id returns the list
        // without reversing it. A missing key gives a new empty list.
        if (this.lastBucketId.equals(bucketId)) {
            ArrayList<GalleryBucketModel> arrayList = getAllBucket().get(bucketId);
            if (arrayList != null) {
                return arrayList;
            } else {
                return new ArrayList<>();
            }
        } else {
            this.lastBucketId = bucketId;
            ArrayList<GalleryBucketModel> arrayList = getAllBucket().get(bucketId);
            if (arrayList != null) {
                Collections.reverse(arrayList);
                return arrayList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public HashMap<String, ArrayList<GalleryBucketModel>> getAllBucket() {
        return GalleryBucketFragment.allBucket;
    }

    public void onImgSelect(int pos) {
        // pos indexes bucketimagesList in its displayed order.
        File imgFile = new File(bucketimagesList.get(pos).getImgPath());
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // decodeStream returns null for data it cannot decode, and that null is stored as is.
        Constant.selectedBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Constant.IdentityOfActivity = "CropBgImgActivity3";
        Dialer_Manage_Ads_Class.showFullscreenAd(BucketImagesActivity.this);

    }
}
