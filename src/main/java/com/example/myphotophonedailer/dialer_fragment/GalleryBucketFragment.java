/*
 * Groups every image in the device's external and internal MediaStore into buckets keyed by
 * BUCKET_ID. The groups are shown through GalleryBucketAdapter, or a not-found text when there are
 * none. The grouping runs once per view creation in getBucketList and is held in the static
 * allBucket map, which the adapter also receives. Tapping a bucket records its id, sets
 * Constant.IdentityOfActivity to "BucketImagesActivity" and shows a fullscreen ad. The receiver
 * for <package>.BucketImagesActivity then opens BucketImagesActivity with that id, but only while
 * the marker is set.
 */
package com.example.myphotophonedailer.dialer_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.BucketImagesActivity;
import com.example.myphotophonedailer.dialer_adapter.GalleryBucketAdapter;
import com.example.myphotophonedailer.dialer_listener.OnSingleItemClick;
import com.example.myphotophonedailer.dialer_model.GalleryBucketModel;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryBucketFragment extends Fragment {

    /**
     * Maps each bucket id to its images. Being public and static, it outlives this fragment and is
     * replaced on each getBucketList call.
     */
    public static HashMap<String, ArrayList<GalleryBucketModel>> allBucket;
    /**
     * Holds the distinct bucket ids in the order they are first met while scanning.
     */
    private ArrayList<String> allBucketId;
    private RecyclerView rv_gallery_bucket;
    private TextView tv_img_not_found;
    private GalleryBucketAdapter galleryBucketAdapter;
    /**
     * Set by a bucket tap and read by the receiver when it starts BucketImagesActivity; it is
     * empty until the first tap.
     */
    private String selectedBucketId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".BucketImagesActivity"));
    }

    @Override
    public void onResume() {
        // Undoes the touch blocking set in onPause.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only after a bucket tap has set the marker, then clears it so the activity
            // opens once per tap.
            if (Constant.IdentityOfActivity.equals("BucketImagesActivity")) {
                Intent intent1 = new Intent(getActivity(), BucketImagesActivity.class);
                intent1.putExtra("bucketId", selectedBucketId);
                startActivity(intent1);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_bucket, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        tv_img_not_found = view.findViewById(R.id.tv_img_not_found);
        rv_gallery_bucket = view.findViewById(R.id.rv_gallery_bucket);

        getBucketList();

    }

    /**
     * Queries both image stores, merges the cursors and groups the rows by bucket. For example,
     * rows in buckets "1", "1" and "2" give allBucket {"1": [a, b], "2": [c]} and allBucketId
     * ["1", "2"].
     */
    private void getBucketList() {
        allBucketId = new ArrayList<>();
        allBucket = new HashMap<>();

        Uri allImageuri1 = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri allImageuri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
        };

        String sortOrder = null;

        // The DATA IS NOT NULL filter keeps path non-null below, so endsWith is never called on
        // null. A null sortOrder leaves the row order to the provider.
        Cursor cursor1 = getActivity().getContentResolver().query(allImageuri1, projection, MediaStore.Images.Media.DATA + " IS NOT NULL", null, sortOrder);
        Cursor cursor2 = getActivity().getContentResolver().query(allImageuri2, projection, MediaStore.Images.Media.DATA + " IS NOT NULL", null, sortOrder);
        // The merged cursor returns every external-storage row before any internal-storage row.
        MergeCursor cursor = new MergeCursor(new Cursor[]{cursor1, cursor2});


        // An empty result skips the loop and leaves allBucket empty, which setAdapter turns into
        // the not-found text.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, outside the loop, while DATA's index is looked up
            // on every row.
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int picColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientanColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            do {

                GalleryBucketModel galleryBucketModel = new GalleryBucketModel();

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                galleryBucketModel.imgPath = path;

                // Case-sensitive check on the end of the path. A row ending in ".gif" adds nothing
                // to either collection.
                boolean isGif = galleryBucketModel.imgPath.endsWith(".gif");

                if (!isGif) {

                    int id = cursor.getInt(picColumn);

                    int orientation = cursor.getInt(orientanColumn);
                    String bucket = cursor.getString(bucketColumn);
                    String bucketId = cursor.getString(bucketIdColumn);

                    if (!allBucketId.contains(bucketId)) {
                        allBucketId.add(bucketId);
                    }

                    // Gets this bucket's list or starts a new one. The put below stores a new list
                    // and puts an existing one back unchanged.
                    ArrayList<GalleryBucketModel> allImage = allBucket.get(bucketId);

                    if (allImage == null) {
                        allImage = new ArrayList<>();
                    }

                    galleryBucketModel.id = id;
                    galleryBucketModel.orientation = orientation;
                    // The model keeps the bucket's display name but not its id, which lives only
                    // as the map key.
                    galleryBucketModel.bucketName = bucket;

                    //adding each image to its bucket list
                    allImage.add(galleryBucketModel);
                    allBucket.put(bucketId, allImage);

                }
            } while (cursor.moveToNext());
        }
        // Closing the merged cursor closes both provider cursors.
        cursor.close();

        setAdapter();
    }

    private void setAdapter() {
        // Each call builds a new adapter over the current map.
        if (allBucket.size() > 0) {
            tv_img_not_found.setVisibility(View.GONE);
            rv_gallery_bucket.setVisibility(View.VISIBLE);
            rv_gallery_bucket.setHasFixedSize(true);
            rv_gallery_bucket.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            galleryBucketAdapter = new GalleryBucketAdapter(getActivity(), allBucket);
            rv_gallery_bucket.setAdapter(galleryBucketAdapter);

            galleryBucketAdapter.setOnBucketClick(new OnSingleItemClick<String>() {
                @Override
                public void onSingleItemClick(String bucketId) {
                    // Kept so the receiver can pass it as the "bucketId" extra when the broadcast
                    // arrives.
                    selectedBucketId = bucketId;
                    Constant.IdentityOfActivity = "BucketImagesActivity";
                    Dialer_Manage_Ads_Class.showFullscreenAd(getActivity());
                }
            });
        } else {
            tv_img_not_found.setVisibility(View.VISIBLE);
            rv_gallery_bucket.setVisibility(View.GONE);
        }

    }
}
