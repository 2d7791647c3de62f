/*
 * Shows the shared contact list held in BaseActivity.contactList. Each row has a Glide-loaded
 * thumbnail, the contact's name (or its number when the name is empty) and the number. Tapping a
 * row opens ContactDetailsActivity for that contact. The adapter keeps a reference to the static
 * list, not a copy. After BaseActivity.contactList is replaced, refresh must be called to pick up
 * the new list and notify the view. getView reuses a recycled row when one is passed in.
 */
package com.example.myphotophonedailer.dialer_adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_activity.BaseActivity;
import com.example.myphotophonedailer.dialer_activity.ContactDetailsActivity;
import com.example.myphotophonedailer.dialer_model.ContactModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PhoneContactAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ContactModel> contactArrayList;

    public PhoneContactAdapter(Activity activity){
        this.activity =activity;
        contactArrayList = BaseActivity.contactList;

        // Collects the distinct first characters of the contact numbers, upper-cased, in
        // first-seen order. Numbers "+91…" and "98…" give ["+", "9"]. substring(0, 1) requires
        // every number to have at least one character.
        final ArrayList<String> heading = new ArrayList<>();

        for (int i = 0; i < contactArrayList.size(); i++) {
            ContactModel vcard = contactArrayList.get(i);
            final String l = vcard.getContact_number().toUpperCase().substring(0, 1);

            if (!heading.contains(l)) {
                heading.add(l);
            }
        }
    }

    @Override
    public int getCount() {
        return contactArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;

        // Inflates only when no recycled view is given. Child views are looked up by id on every
        // call because no holder is kept.
        if (rowView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            rowView = layoutInflater.inflate(R.layout.contact_list_item, viewGroup, false);
        }

        CircleImageView circleImageView = rowView.findViewById(R.id.contact_img);
        TextView tv_name = rowView.findViewById(R.id.tv_name);
        TextView tv_number = rowView.findViewById(R.id.tv_number);

        // ic_thumb shows while Glide loads the thumbnail, and it stays there if no image arrives.
        Glide.with(activity)
                .load(contactArrayList.get(i).getImg_thumb())
                .placeholder(R.drawable.ic_thumb)
                .into(circleImageView);

        // An empty name falls back to the number, so a contact with name "" and number "12345"
        // shows "12345" on both lines. The name must be non-null because length() is called on it.
        if(contactArrayList.get(i).getContact_name().length() > 0){
            tv_name.setText(""+contactArrayList.get(i).getContact_name());
        }else{
            tv_name.setText(""+contactArrayList.get(i).getContact_number());
        }

        tv_number.setText(""+contactArrayList.get(i).getContact_number());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the contact's name, number, thumbnail and id as extras under the keys
                // "name", "number", "img_uri" and "contact_id". The position i is the value
                // captured when the row was last bound.
                Intent intent = new Intent(activity,ContactDetailsActivity.class);
                intent.putExtra("name",contactArrayList.get(i).getContact_name());
                intent.putExtra("number",contactArrayList.get(i).getContact_number());
                intent.putExtra("img_uri",contactArrayList.get(i).getImg_thumb());
                intent.putExtra("contact_id",contactArrayList.get(i).getContactId());
                activity.startActivity(intent);
            }
        });
        return rowView;
    }

    /**
     * Re-reads the static BaseActivity.contactList reference before notifying, so a list replaced
     * since construction is picked up.
     */
    public void refresh()
    {
        this.contactArrayList = BaseActivity.contactList;
        notifyDataSetChanged();
    }
}
