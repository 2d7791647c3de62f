/*
 * Lists photo buckets from a map of bucket id to image models. Each row shows the first model's
 * bucket name, the bucket's image count, and the first image as a Glide-loaded cover. A tap
 * reports the bucket id to the listener set with setOnBucketClick. The constructor copies the
 * map's keys into bucketIds once, while getItemCount reads the live map size. The map therefore
 * must not gain or lose keys afterwards unless a new adapter is built. Binding reads get(0), so
 * every bucket list must hold at least one model.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_listener.OnSingleItemClick;
import com.example.myphotophonedailer.dialer_model.GalleryBucketModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GalleryBucketAdapter extends RecyclerView.Adapter<GalleryBucketAdapter.ViewHolder> {

    private HashMap<String,ArrayList<GalleryBucketModel>> allBucket;
    private Activity activity;
    private OnSingleItemClick<String> mOnSingleItemClick;
    /**
     * Row order follows HashMap key iteration, which is unspecified and need not match insertion
     * order. Row N shows bucketIds.get(N).
     */
    private ArrayList<String> bucketIds = new ArrayList<>();
    /**
     * Key given to the previous getImageFromBucket call. It is compared with equals to choose
     * between returning the stored list and returning a reversed copy.
     */
    private String lastBucketId = "";

    public GalleryBucketAdapter(Activity activity,HashMap<String,ArrayList<GalleryBucketModel>> allBucket){
        this.activity = activity;
        this.allBucket = allBucket;

        // bucketIds.get(n) and allBucket stay aligned only while the map's key set is unchanged.
        for (String key : allBucket.keySet()) {
            bucketIds.add(key);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(activity).inflate(R.layout.gallary_bucket_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tv_bucket_name.setText(allBucket.get(bucketIds.get(position)).get(0).bucketName);
        // Only the size of the returned list is used, so the reversed-copy branch does not change
        // the count shown. For example, a bucket holding 12 models shows "(12)".
        holder.tv_bucket_size.setText("(" + getImageFromBucket(bucketIds.get(position)).size() + ")");

        Glide.with(activity)
                .load(allBucket.get(bucketIds.get(position)).get(0).imgPath)
                .placeholder(R.color.fg_color)
                .centerCrop()
                .into(holder.iv_bucket);

        // The divider is hidden on the last row only: with 5 buckets, the row at position 4 has no
        // line. Other rows set it VISIBLE explicitly, so a recycled view does not keep GONE.
        if(position == allBucket.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

        holder.rl_bucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time to look up the bucket id passed to the
                // listener.
                mOnSingleItemClick.onSingleItemClick(bucketIds.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allBucket.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rl_bucket;
        TextView tv_bucket_name,tv_bucket_size;
        ImageView iv_bucket;
        View view_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_bucket = itemView.findViewById(R.id.rl_bucket);
            tv_bucket_name = itemView.findViewById(R.id.tv_bucket_name);
            tv_bucket_size = itemView.findViewById(R.id.tv_bucket_size);
            iv_bucket = itemView.findViewById(R.id.iv_bucket);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * The parameter is raw-typed, so any OnSingleItemClick is accepted. The row click expects it
     * to take a String bucket id and calls it directly, so it must be set before rows are tapped.
     */
    public void setOnBucketClick(OnSingleItemClick onSingleItemClick){
        this.mOnSingleItemClick = onSingleItemClick;
    }

    /**
     * Takes a map key, and a missing key returns an empty list. A reversed copy is returned only
     * when the key differs from the previous call. Repeated calls with the same key return the
     * stored list. The list held in allBucket keeps its order, so the cover stays the same.
     */
    private ArrayList<GalleryBucketModel> getImageFromBucket(String bucketId){
        ArrayList<GalleryBucketModel> arrayListPath = new ArrayList<>();

        if (lastBucketId.equals(bucketId)){
            if (getAllBucket().get(bucketId) == null) {
                return new ArrayList<>();
            }
            arrayListPath = getAllBucket().get(bucketId);
        }else{
            lastBucketId = bucketId;
            if (getAllBucket().get(bucketId) == null) {
                return new ArrayList<>();
            }
            // The reverse works on a new copy. For example, stored [a, b, c] yields [c, b, a],
            // while the map entry keeps [a, b, c].
            arrayListPath = new ArrayList<>(getAllBucket().get(bucketId));
            Collections.reverse(arrayListPath);
        }
        return arrayListPath;
    }

    private HashMap<String, ArrayList<GalleryBucketModel>> getAllBucket() {
        return allBucket;
    }
}
