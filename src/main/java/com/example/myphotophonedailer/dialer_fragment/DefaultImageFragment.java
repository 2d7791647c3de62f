/*
 * Shows the images in the app's assets "background" folder in a three-column grid through
 * DefaultBgImgAdapter. Tapping an image stores its bitmap in Constant.selectedBitmap, sets
 * Constant.IdentityOfActivity to "CropBgImgActivity" and shows a fullscreen ad. The receiver for
 * <package>.CropBgImgActivity, registered from onCreate to onDestroy, then opens CropBgImgActivity
 * only while that marker is set, and clears it.
 */
package com.example.myphotophonedailer.dialer_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.CropBgImgActivity;
import com.example.myphotophonedailer.dialer_adapter.DefaultBgImgAdapter;
import com.example.myphotophonedailer.dialer_listener.OnSingleItemClick;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

import java.io.IOException;
import java.util.ArrayList;

public class DefaultImageFragment extends Fragment {

    private ArrayList<String> default_img_list = new ArrayList<>();
    private DefaultBgImgAdapter defaultBgImgAdapter;
    private RecyclerView rv_default_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".CropBgImgActivity"));
    }

    @Override
    public void onResume() {
        // Lifts the touch blocking added in onPause, so the window ignores touches only while this
        // fragment is paused.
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

            // The marker check keeps a broadcast from opening the crop screen unless a tap here
            // set it first. Clearing the marker afterwards stops a repeated broadcast from opening
            // it again.
            if (Constant.IdentityOfActivity.equals("CropBgImgActivity")) {
                Intent intent1 = new Intent(getActivity(), CropBgImgActivity.class);
                startActivity(intent1);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_image, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        rv_default_img = view.findViewById(R.id.rv_default_img);
        // Paths are relative to the assets root, for example "background/bg1.jpg", and are handed
        // to the adapter in that form.
        default_img_list = getAssetsImg(getActivity(), "background");
        rv_default_img.setHasFixedSize(true);
        rv_default_img.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        defaultBgImgAdapter = new DefaultBgImgAdapter(getActivity(), default_img_list);
        rv_default_img.setAdapter(defaultBgImgAdapter);

        defaultBgImgAdapter.setOnSingleItemClick(new OnSingleItemClick<Bitmap>() {
            @Override
            public void onSingleItemClick(Bitmap selectedBitmap) {
                // The bitmap is passed through shared static state, not the Intent, so
                // CropBgImgActivity must read Constant.selectedBitmap.
                Constant.selectedBitmap = selectedBitmap;
                Constant.IdentityOfActivity = "CropBgImgActivity";

                Dialer_Manage_Ads_Class.showFullscreenAd(getActivity());
            }
        });
    }

    /**
     * Lists the file names in the given assets folder and prefixes each with the folder name. An
     * IOException is printed, and whatever was collected so far is returned, which may be an empty
     * list.
     */
    private ArrayList<String> getAssetsImg(Context context, String folder_name) {
        String[] pathArray;
        ArrayList<String> pathList = new ArrayList<>();
        try {
            pathArray = context.getAssets().list(folder_name);
            for (String name : pathArray) {
                pathList.add(folder_name + "/" + name);
                Log.e("pathList item", name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }
}
