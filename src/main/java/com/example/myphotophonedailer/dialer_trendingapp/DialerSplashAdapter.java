package com.example.myphotophonedailer.dialer_trendingapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

/**
 * Grid of trending apps, each showing a name and an icon. A tap passes the app id to
 * ViraniConstant.rateApp.
 */
public class DialerSplashAdapter extends RecyclerView.Adapter<DialerSplashAdapter.ViewHolder> {

    private ArrayList<Dialer_Trending_Apps_Model> data_list = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    private static final String TAG = "DialerSplashAdapter";
    protected int size;

    public DialerSplashAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;

    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    public void addData(ArrayList<Dialer_Trending_Apps_Model> data_list) {
        // Keeps the passed list reference rather than copying it. A null list is allowed and
        // counts as empty in getItemCount.
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialer_splash_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A failure while binding the title or icon is logged and skipped, so the click listener
        // below is still attached.
        try {
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            holder.txtAppTitle.setText("" + data_list.get(position).getApp_name());

            // Selection is what lets a marquee-ellipsized TextView start scrolling.
            holder.txtAppTitle.setSelected(true);

            // The icon URL is halfUrl followed by the relative path stored in the model.
            Glide.with(activity).load(DialerAppConstants.halfUrl + data_list.get(position).getApp_icon()).centerCrop().into(holder.imgAppLogo);
            setFadeAnim(holder.imgAppLogo);

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time and read again only when the tap happens.
                ViraniConstant.rateApp(activity, data_list.get(position).getApp_id());
            }
        });
    }

    private void setFadeAnim(View view) {

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_blink);

        view.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return data_list == null ? 0 : data_list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        LinearLayout rowbg;
        TextView txtadhint;

        ViewHolder(View itemView) {
            super(itemView);
            imgAppLogo = itemView.findViewById(R.id.imgAppLogo);
            txtAppTitle = itemView.findViewById(R.id.txtAppTitle);
            main = itemView.findViewById(R.id.main);
            rowbg = itemView.findViewById(R.id.rowbg);
            txtadhint = itemView.findViewById(R.id.txtadhint);
        }
    }
}
