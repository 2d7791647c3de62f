/*
 * Lists font file names found under the assets "fonts/" folder, draws each row in its own
 * typeface, and highlights the chosen one. The chosen name lives in preferences under
 * "Dial_Theme_Font_Style". Binding compares each row's name with it. A tap saves the new name,
 * applies it to the preview TextView in ChangeDialerFontActivity, and rebinds every row so the
 * highlight moves. selectedPosition is shared state between binding and clicks.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.ChangeDialerFontActivity;
import com.virani.socialshare.ViraniPrefUtils;

import java.util.ArrayList;

public class ChangeDialerFontAdapter extends RecyclerView.Adapter<ChangeDialerFontAdapter.ViewHolder> {

    private ArrayList<String> arrayList;
    private Activity activity;
    public ViraniPrefUtils prefUtils;

    /**
     * -1 means no row is marked yet. Binding sets it when a row matches the stored name, and so
     * does a tap.
     */
    private int selectedPosition = -1;

    public ChangeDialerFontAdapter(Activity activity,ArrayList<String> arrayList){
        this.activity = activity;
        this.arrayList = arrayList;
        prefUtils = new ViraniPrefUtils(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(activity).inflate(R.layout.change_font_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Each entry is a file name relative to "fonts/", so "abc.ttf" loads "fonts/abc.ttf". A
        // new Typeface is created on every bind.
        Typeface type = Typeface.createFromAsset(activity.getAssets(),"fonts/" + arrayList.get(position));
        holder.tv_font_style.setTypeface(type);

        // A row matching the stored preference claims selectedPosition, so the saved font is
        // highlighted on first display without any tap.
        if(arrayList.get(position).equals(prefUtils.getString("Dial_Theme_Font_Style"))){
            selectedPosition = position;
        }

        if(selectedPosition == position) {
            holder.tv_font_style.setBackground(activity.getResources().getDrawable(R.drawable.selected_font_style));
        }else{
            holder.tv_font_style.setBackground(activity.getResources().getDrawable(R.drawable.unselected_font_style));
        }

        holder.tv_font_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedPosition =  position;

                Typeface type = Typeface.createFromAsset(activity.getAssets(),"fonts/" + arrayList.get(position));
                // tv_display_font is a static field on the activity, so it must already be
                // assigned when this click runs.
                ChangeDialerFontActivity.tv_display_font.setTypeface(type);

                // The name is saved before notifyDataSetChanged because the rebind compares rows
                // against the stored value, and the tapped row must match it to stay highlighted.
                prefUtils.putString("Dial_Theme_Font_Style",arrayList.get(position));

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_font_style;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_font_style = itemView.findViewById(R.id.tv_font_style);
        }
    }
}
