/*
 * Reads each user field from PosDB as text and joins the fields into labelled lines, once, when
 * the view is created. Each field is concatenated as it is returned, so an empty field still
 * leaves its separators in place.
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
 * Shows the signed-in user's details as stored in PosDB.
 */
public class ProfileFragment extends Fragment {

    /**
     * Used as the fragment tag by callers.
     */
    public static final String TAG = "ProfileFragment";

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The address joins street, city, state and country with ", " and adds the zip after a
        // space, for example "Address: 1 Main St, Town, State, Land 12345". The phone line puts
        // two spaces between the two numbers.
        PosDB posDB = PosDB.getInstance(getActivity());

        ((TextView) view.findViewById(R.id.profileName)).setText(posDB.getMobUserFirstName() + " " + posDB.getMobUserLastName());
        ((TextView) view.findViewById(R.id.profileCompany)).setText("Company: " + posDB.getMobUserCompany());
        ((TextView) view.findViewById(R.id.profileEmail)).setText("Email: " + posDB.getMobUserEmail());
        ((TextView) view.findViewById(R.id.profileCell)).setText("Cell: " + posDB.getMobUserCell());
        ((TextView) view.findViewById(R.id.profilePhone)).setText("Phone: " + posDB.getMobUserPhone1() + "  " + posDB.getMobUserPhone2());
        ((TextView) view.findViewById(R.id.profileAddress)).setText("Address: " + posDB.getMobUserAdd() + ", " + posDB.getMobUserCity() + ", "
                + posDB.getMobUserState() + ", " + posDB.getMobUserCountry() + " " + posDB.getMobUserZipCode());
        return view;
    }
}
