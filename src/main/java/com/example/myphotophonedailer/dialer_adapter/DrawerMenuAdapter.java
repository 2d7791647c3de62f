/*
 * Backs the navigation drawer list. Each DrawerItemModel supplies a row's label and icon, and a
 * tap runs an action chosen only by the row's index. Indexes 0 to 4 map to
 * ViraniConstant.shareApp, a feedback email, the store rating page, ViraniConstant.moreApp and
 * AboutAppActivity; any other index does nothing. Because actions are tied to positions rather
 * than to the model, the order of the list passed in must match that mapping. getView inflates a
 * new row on every call and ignores the recycled view.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.AboutAppActivity;
import com.example.myphotophonedailer.dialer_model.DrawerItemModel;
import com.virani.socialshare.ViraniConstant;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

    private ArrayList<DrawerItemModel> arrayList;
    protected Activity activity;

    public DrawerMenuAdapter(Activity activity,ArrayList<DrawerItemModel> arrayList){
        this.activity = activity;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, boxed as an Integer, rather than the model at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The holder is filled and used only within this call and is never stored as a view tag,
        // so it gives no view reuse.
        ViewHolder holder = new ViewHolder();
        View rowView;

        LayoutInflater inflater = LayoutInflater.from(activity);
        rowView = inflater.inflate(R.layout.drawer_list_item, viewGroup, false);

        holder.iv_item_icon = rowView.findViewById(R.id.iv_item_icon);
        holder.tv_item_name = rowView.findViewById(R.id.tv_item_name);

        holder.tv_item_name.setText(arrayList.get(i).getItem_name());
        holder.iv_item_icon.setImageResource(arrayList.get(i).getItem_icon());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Index 0 shares the app through ViraniConstant.shareApp, passing the package name
                // and a fixed promotional line.
                if(i== 0){
                    ViraniConstant.shareApp(activity, activity.getPackageName(), "Set Your Photo On Phone Dialer and Make Your Dialer Screen More Beautiful \n");
                }
                else if(i == 1) {
                    // Index 1 builds an ACTION_SEND email with fixed To and CC recipients and an
                    // empty subject and body. setPackage pins it to one mail app's package, and it
                    // is shown through a chooser titled "Send Feedback".
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setType("text/html");
                    emailIntent.setPackage("com.google.android.gm");
                    emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"cc@app.example"});
                    activity.startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
                }else if(i == 2){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        intent.setPackage("com.android.vending");
                        // NO_HISTORY keeps the store screen off the back stack. NEW_TASK together
                        // with MULTIPLE_TASK opens it in a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        ViraniConstant.rateApp(activity,activity.getPackageName());
                    }
                }else if(i == 3){
                    // Index 3 passes a fixed developer page URL to ViraniConstant.moreApp.
                    ViraniConstant.moreApp(activity,"https://play.google.com/store/apps/developer?id=Sample+Studio");
                }else if(i == 4){
                    // Index 4 opens AboutAppActivity.
                    Intent intent = new Intent(activity,AboutAppActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        return rowView;
    }


    public class ViewHolder{
        TextView tv_item_name;
        ImageView iv_item_icon;
    }
}
