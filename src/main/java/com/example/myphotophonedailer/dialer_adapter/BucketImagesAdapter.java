/*
 * Shows each GalleryBucketModel's image path as a Glide-loaded thumbnail in a RecyclerView and
 * reports taps back to the hosting activity. The constructor keeps the given list by reference,
 * not as a copy. getItemCount follows that list's size, so it must not change without a matching
 * notify call. onCreateViewHolder inflates a row, and onBindViewHolder loads the image and wires
 * the click. The click casts the activity to BucketImagesActivity, so this adapter only works when
 * hosted by that activity.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.BucketImagesActivity;
import com.example.myphotophonedailer.dialer_model.GalleryBucketModel;

import java.util.ArrayList;

public class BucketImagesAdapter extends RecyclerView.Adapter<BucketImagesAdapter.viewHolder> {

    private ArrayList<GalleryBucketModel> bucketimagesList;
    private Activity activity;

    public BucketImagesAdapter(Activity activity,ArrayList<GalleryBucketModel> bucketimagesList){
        this.activity = activity;
        this.bucketimagesList = bucketimagesList;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(activity).inflate(R.layout.bucket_images_list_item, viewGroup, false);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder,  int position) {

        Glide.with(activity).load(bucketimagesList.get(position).getImgPath()).into(holder.iv_thumb);

        // The listener reads getAdapterPosition at tap time instead of the bound position, so it
        // reports the row's current place even after items above it shift.
        holder.iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BucketImagesActivity) activity).onImgSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bucketimagesList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder{

        ImageView iv_thumb;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            iv_thumb = itemView.findViewById(R.id.iv_thumb);
        }
    }
}
