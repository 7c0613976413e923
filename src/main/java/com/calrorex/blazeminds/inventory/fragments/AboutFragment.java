/*
 * Inflates fragment_about and fills in the app name and a version line built from BuildConfig.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.BuildConfig;
import com.calrorex.blazeminds.inventory.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

    public static final String TAG = "AboutFragment";

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The version line joins both build fields, for example name 1.2 and code 5 give "Version
        // 1.2 (5)".
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.appNameTxt)).setText(R.string.app_name);
        ((TextView) view.findViewById(R.id.versionTxt)).setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        return view;
    }
}
