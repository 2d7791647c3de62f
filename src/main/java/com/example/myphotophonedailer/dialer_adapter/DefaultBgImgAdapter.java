/*
 * Shows bundled background images from the app's assets in a RecyclerView and hands the decoded
 * Bitmap of a tapped row to a listener. Each entry is an asset path that is decoded into a Bitmap
 * on every bind and again on every tap, with nothing cached. The listener is supplied through
 * setOnSingleItemClick after construction, and the click calls it directly, so it must be set
 * before rows can be tapped. Rows reuse the bucket thumbnail layout and its iv_thumb view.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_listener.OnSingleItemClick;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DefaultBgImgAdapter extends RecyclerView.Adapter<DefaultBgImgAdapter.ViewHolder> {

    private ArrayList<String> arrayList;
    private Activity activity;
    /**
     * Receives the Bitmap decoded for the tapped row. The raw-typed setter below accepts any
     * OnSingleItemClick.
     */
    private OnSingleItemClick<Bitmap> mOnSingleItemClick;

    public DefaultBgImgAdapter(Activity activity, ArrayList<String> arrayList){
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(activity).inflate(R.layout.bucket_images_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Decoding runs inside onBindViewHolder, on the main thread, for every bind. An asset that
        // cannot be opened gives null here.
        holder.iv_default.setImageBitmap(getBitmapFromAsset(arrayList.get(position)));

        holder.iv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Bitmap is decoded for the listener rather than reusing the displayed
                // one. position is the value captured at bind time.
                mOnSingleItemClick.onSingleItemClick(getBitmapFromAsset(arrayList.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_default;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_default = itemView.findViewById(R.id.iv_thumb);
        }
    }

    public void setOnSingleItemClick(OnSingleItemClick onSingleItemClick){
        this.mOnSingleItemClick = onSingleItemClick;
    }

    /**
     * Opens the name as a path relative to the assets root. An IOException on open is logged and
     * null is returned. decodeStream also returns null when the data is not a decodable image. A
     * failure on close is only logged, and the decoded Bitmap is still returned.
     */
    private Bitmap getBitmapFromAsset(String strName){
        AssetManager assetManager = activity.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(strName);
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
