/*
 * Shows one contact's name, number and photo, passed in the starting intent, and offers call, text
 * and edit actions. While binding, it looks the number up in the contacts provider to find the
 * contact id and lookup key that editing needs. Call places the call directly once CALL_PHONE is
 * granted. Text opens a messaging app addressed to the number.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class ContactDetailsActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back, iv_info_msg, iv_info_call, iv_info_edit;
    private CircleImageView ci_contact_img;
    private TextView tv_contact_name, tv_contact_number;
    /**
     * Filled from the "name", "number", "contact_id" and "img_uri" intent extras. A missing extra
     * leaves its field null.
     */
    protected String contact_name, contact_number, contact_id, contact_img;
    /**
     * Both values stay unset (null and 0) until the number lookup finds a match, and edit opens
     * nothing without one.
     */
    protected String phoneContactLookUpKey;
    private int nContactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        Dialer_Manage_Ads_Class.loadFbNative(this);
        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        ci_contact_img = findViewById(R.id.ci_contact_img);
        tv_contact_name = findViewById(R.id.tv_contact_name);
        tv_contact_number = findViewById(R.id.tv_contact_number);
        iv_info_call = findViewById(R.id.iv_info_call);
        iv_info_msg = findViewById(R.id.iv_info_msg);
        iv_info_edit = findViewById(R.id.iv_info_edit);
    }

    private void bindView() {
        contact_name = getIntent().getStringExtra("name");
        contact_number = getIntent().getStringExtra("number");
        contact_id = getIntent().getStringExtra("contact_id");
        contact_img = getIntent().getStringExtra("img_uri");

        // The lookup has to run during binding, because it is what sets nContactId for the edit
        // action.
        getIDFromMobileNumber(contact_number, this);

        tv_contact_name.setText(contact_name);
        tv_contact_number.setText(contact_number);
        // Glide loads the image from the "img_uri" string, and ic_thumb shows until it loads. The
        // application context ties the request to the app rather than to this screen.
        Glide.with(getApplicationContext())
                .load(contact_img)
                .placeholder(R.drawable.ic_thumb)
                .into(ci_contact_img);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_info_msg:
                sendTextMessage("<message>", contact_number);
                break;
            case R.id.iv_info_call:
                // ACTION_CALL dials at once, without a confirmation screen, and needs the
                // CALL_PHONE permission, which is asked for when it is missing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.fromParts("tel", contact_number, null));
                    startActivity(call);
                } else {
                    // Asks for the permission with request code 10. This tap places no call.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                }
                break;
            case R.id.iv_info_edit:
                // Zero means the lookup matched no contact for the number, so edit does nothing.
                if (nContactId != 0) {
                    Intent editIntent = new Intent(Intent.ACTION_EDIT);
                    // Appends the id to the contacts content URI and opens the contacts editor for
                    // that contact.
                    editIntent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, nContactId));
                    startActivity(editIntent);
                }
                break;

        }
    }

    private int getIDFromMobileNumber(String numberPhone, Context paramContext) {
        // Encoding keeps characters such as '+', '#' or spaces from breaking the lookup URI path.
        String phoneNumber = Uri.encode(numberPhone);
        int contactID = new Random().nextInt();
        // PhoneLookup returns the contacts whose phone number matches the given one, with display
        // name, id and lookup key for each.
        Cursor contactLookUpCursor = paramContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);

        // If several contacts share the number, each row overwrites the fields and the last row
        // wins. With no rows, both fields stay unset and the method returns its random starting
        // value.
        while (contactLookUpCursor.moveToNext()) {
            contactID = contactLookUpCursor.getInt(contactLookUpCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            nContactId = contactID;
            phoneContactLookUpKey = contactLookUpCursor.getString(contactLookUpCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY));
        }
        contactLookUpCursor.close();
        return contactID;
    }

    public void sendTextMessage(String message, String number) {

        try {
            // The smsto: scheme limits ACTION_SENDTO to messaging apps, and sms_body pre-fills the
            // message text.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body", message);
            startActivity(smsIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "SMS failed, Please try again later!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
