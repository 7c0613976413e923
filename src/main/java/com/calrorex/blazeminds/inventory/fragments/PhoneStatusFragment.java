/*
 * Reads every value from PosDB once, when the view is created. The text does not change while the
 * screen stays open, and it refreshes only when the view is built again.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.database.PosDB;

/**
 * Shows this phone's sync state: the last sync time, truck counts by status and the edited rows
 * (update flag 1) still waiting to be sent.
 */
public class PhoneStatusFragment extends Fragment {

    public static final String TAG = "PhoneStatusFragment";

    /**
     * Takes no arguments, so nothing is put in a Bundle.
     */
    public static PhoneStatusFragment newInstance() {
        return new PhoneStatusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_status, container, false);
        // One handle serves all five queries.
        PosDB posDB = PosDB.getInstance(getActivity());

        ((TextView) view.findViewById(R.id.lastSyncTxt)).setText("Last Sync: " + posDB.getMobUserLastSync());
        ((TextView) view.findViewById(R.id.pendingTxt)).setText("Pending Trucks: " + posDB.getCountTruckRecievedPending());
        ((TextView) view.findViewById(R.id.warningTxt)).setText("Warning Trucks: " + posDB.getCountTruckRecievedWarning());
        ((TextView) view.findViewById(R.id.unsentSampleTxt)).setText("Inner Samples Not Sent: " + posDB.getInnerSample().size());
        ((TextView) view.findViewById(R.id.unsentTruckTxt)).setText("Trucks Not Sent: " + posDB.getTruckRecieved().size());
        return view;
    }
}
