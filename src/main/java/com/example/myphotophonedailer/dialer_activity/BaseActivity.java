/*
 * Base for the app's screens. It creates a ViraniPrefUtils per instance, rebuilds the shared
 * border-shape list on every onCreate, and offers static helpers for the rate-prompt check,
 * runtime permissions and loading the phone's contacts. readAllContacts replaces the static
 * contactList, stores it as JSON in preferences under contact_list and broadcasts a refresh.
 * getAssetsFont lists the file names under an assets folder.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_model.ContactModel;
import com.example.myphotophonedailer.dialer_trendingapp.DialerAppConstants;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Api_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.google.gson.Gson;
import com.virani.socialshare.ViraniConstant;
import com.virani.socialshare.ViraniPrefUtils;

import java.io.IOException;
import java.util.ArrayList;

public class BaseActivity extends Dialer_Api_Ads_Class {

    public ViraniPrefUtils prefUtils;
    /**
     * Shared by all screens. readAllContacts assigns a new list rather than clearing this one, so
     * references taken earlier keep the previous contacts.
     */
    public static ArrayList<ContactModel> contactList = new ArrayList<>();
    public static final String contact_list = "contact_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new ViraniPrefUtils(this);

        init();
    }

    private void init() {
        // A fresh list each time keeps repeated onCreate calls from appending duplicates. The six
        // entries are five border drawables followed by a transparent colour resource.
        Constant.borderShape = new ArrayList<>();
        Constant.borderShape.add(R.drawable.ic_shape_ellipse_border);
        Constant.borderShape.add(R.drawable.ic_shape_square_border);
        Constant.borderShape.add(R.drawable.ic_shape_polygon_border);
        Constant.borderShape.add(R.drawable.ic_shape_heart_border);
        Constant.borderShape.add(R.drawable.ic_shape_star_border);
        Constant.borderShape.add(R.color.transparent);
    }

    public static boolean isShowRate(Activity activity, ViraniPrefUtils prefUtils) {
        // True only when online, the remote settings list has a first entry whose flags.show_rate
        // value is above 0, and the isRated preference is still 0 (its default when unset). Each
        // null check stops the chain before the next getter runs.
        return ViraniConstant.isConnected(activity) && DialerAppConstants.appManageModelArrayList != null && DialerAppConstants.appManageModelArrayList.size() > 0 &&
                DialerAppConstants.appManageModelArrayList.get(0).getFlags() != null && DialerAppConstants.appManageModelArrayList.get(0).getFlags().getShow_rate() != null &&
                DialerAppConstants.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue() > 0 &&
                prefUtils.getInt(DialerAppConstants.isRated, 0) == 0;
    }

    public static boolean isPermissionGranted(Activity activity) {
        // Below Android M permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Asks for all six permissions even if only one is missing, under request code 3.
                // The user's answer arrives later in onRequestPermissionsResult, so this call
                // returns false now.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE}, 3);
                return false;
            }
        } else {
            return true;
        }
    }

    public ArrayList<String> getAssetsFont(String assetDir) {
        AssetManager mgr = getAssets();
        String[] fonts = null;
        try {
            fonts = mgr.list(assetDir);
            // An empty folder and an I/O failure both give an empty list.
            if (fonts.length > 0) {
                ArrayList<String> fontList = new ArrayList<>();
                for (int i = 0; i < fonts.length; i++) {
                    fontList.add(fonts[i]);
                }
                return fontList;
            } else
                return new ArrayList<>();
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
            return new ArrayList<>();
        }
    }

    public static void readAllContacts(Activity activity) {
        ViraniPrefUtils prefUtils = new ViraniPrefUtils(activity);
        // Columns are read back by index below, so this array's order (name, photo URI, number,
        // photo id, row id) must match the getString and getLong calls.
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone._ID};

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // Queries phone-number rows rather than contacts, sorted by the primary sort key, so a
        // contact with two numbers yields two entries.
        Cursor cursor = activity.getContentResolver().query(uri, PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        String img_thumb, contact_name, contact_number;
        long img_id, contactId;

        contactList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                contact_name = cursor.getString(0);
                img_thumb = cursor.getString(1);
                contact_number = cursor.getString(2);
                img_id = cursor.getLong(3);
                contactId = cursor.getLong(4);
                // Adding contact list
                ContactModel c = new ContactModel();
                c.setContact_name(contact_name);
                c.setContact_number(contact_number);
                c.setImg_thumb(img_thumb);
                c.setImg_id(img_id);
                c.setIsfavorite(false);
                c.setContactId(contactId);

                if (!contact_number.isEmpty()) {
                    contactList.add(c);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // When nothing is found, both the stored JSON and the broadcast are skipped, so previously
        // saved contacts stay in preferences. The broadcast action is the package name plus
        // .USER_ACTION, with Broadcast_Refresh_Contact_List set to true.
        if (contactList != null && contactList.size() > 0) {
            prefUtils.putString(contact_list, new Gson().toJson(contactList));
            Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
            intent.putExtra("Broadcast_Refresh_Contact_List", true);
            activity.sendBroadcast(intent);
        }
    }

}
