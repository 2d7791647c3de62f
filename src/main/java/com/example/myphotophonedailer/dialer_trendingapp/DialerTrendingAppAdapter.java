/*
 * Shows a list of Dialer_Trending_Apps_Model entries in a RecyclerView, one row per entry with its
 * name and an icon that Glide loads from DialerAppConstants.halfUrl plus the entry's icon path.
 * The list arrives through addData after construction, and until then getItemCount returns 0.
 * Tapping a row passes that entry's app id to ViraniConstant.rateApp, using the Activity given to
 * the constructor.
 */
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
import com.bumptech.glide.RequestBuilder;
import com.example.myphotophonedailer.R;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

public class DialerTrendingAppAdapter extends RecyclerView.Adapter<DialerTrendingAppAdapter.ViewHolder> {

    private static final String TAG = "TrendingAppScreenAdap";
    protected int size;
    private Activity activity;
    /**
     * Starts empty so getItemCount is 0 before addData. addData keeps the caller's list object
     * itself, so later changes the caller makes to it appear only after another notify call.
     */
    private ArrayList<Dialer_Trending_Apps_Model> data_list = new ArrayList<>();
    private LayoutInflater inflater;

    public DialerTrendingAppAdapter(Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    public void setLayoutParams(int size) {
        this.size = size;
    }

    public void addData(ArrayList<Dialer_Trending_Apps_Model> data) {
        this.data_list = data;
        // Full refresh, so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dialer_trending_list_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while setting the title or starting the image load is logged and
        // swallowed. The row then keeps whatever it showed before, but the click listener below is
        // still attached.
        try {
            holder.txtAppTitle.setText(data_list.get(position).getApp_name() + "");
            holder.txtAppTitle.setSelected(true);
            // The icon URL is the shared base DialerAppConstants.halfUrl followed by the entry's
            // app_icon value, and centerCrop fills the ImageView.
            Glide.with(activity)
                    .load(DialerAppConstants.halfUrl + data_list.get(position).getApp_icon())
                    .centerCrop()
                    .into(holder.imgAppLogo);
            // The blink animation restarts on every bind, so a recycled row replays it each time
            // it scrolls back into view.
            setFadeAnim(holder.imgAppLogo);
        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniConstant.rateApp(activity, data_list.get(position).getApp_id());
            }
        });

    }

    private void setFadeAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_blink);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if addData was given null.
        return data_list == null ? 0 : data_list.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        LinearLayout rowbg;
        TextView txtadhint;

        ViewHolder(View v) {
            super(v);
            imgAppLogo = v.findViewById(R.id.imgAppLogo);
            txtAppTitle = v.findViewById(R.id.txtAppTitle);
            main = v.findViewById(R.id.main);
            rowbg = v.findViewById(R.id.rowbg);
            txtadhint = v.findViewById(R.id.txtadhint);
        }
    }
}
