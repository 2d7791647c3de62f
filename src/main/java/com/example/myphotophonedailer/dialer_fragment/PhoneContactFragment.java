/*
 * Shows the phone's contacts in a ListView backed by PhoneContactAdapter, which is created in
 * onCreateView. A receiver registered in onCreate for <package>.USER_ACTION calls the adapter's
 * refresh when the intent carries Broadcast_Refresh_Contact_List set to true. Other intents on
 * that action are ignored.
 */
package com.example.myphotophonedailer.dialer_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_adapter.PhoneContactAdapter;

public class PhoneContactFragment extends Fragment {

    private ListView contact_list;
    private PhoneContactAdapter phoneContactAdapter;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                // A missing extra defaults to false, so only an explicit true triggers a refresh.
                if (intent.getBooleanExtra("Broadcast_Refresh_Contact_List", false)) {
                    refreshData();
                }
            }
        }
    };

    private void refreshData() {
        // Delegates to the adapter, which owns the contact data; the fragment keeps no list of its
        // own.
        phoneContactAdapter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_contact, container,false);
        init(root);
        return root;
    }

    private void init(View root) {
        contact_list = root.findViewById(R.id.contact_list);
        phoneContactAdapter = new PhoneContactAdapter(getActivity());
        contact_list.setAdapter(phoneContactAdapter);
    }

    public static PhoneContactFragment newInstance() {
        return new PhoneContactFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for <package name>.USER_ACTION, once, until onDestroy.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super.onDestroy, pairing the single registration made in
        // onCreate.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
