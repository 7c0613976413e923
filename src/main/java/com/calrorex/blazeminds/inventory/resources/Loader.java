/*
 * Shows a non-cancelable, untitled loading dialog with a transparent background over an Activity,
 * and later hides it. showDialog builds a new Dialog on each call and keeps it and its indicator
 * in fields, which HideLoader then hides and dismisses.
 */
package com.calrorex.blazeminds.inventory.resources;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.calrorex.blazeminds.inventory.R;
import com.wang.avi.AVLoadingIndicatorView;

public class Loader {
    Dialog dialog;
    /**
     * Call only after showDialog; before that, dialog and indicatorView are still null.
     */
    public void showDialog(Activity activity) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close it, so only HideLoader removes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_custom_loader);
        indicatorView = dialog.findViewById(R.id.avloadingIndicatorView);
        indicatorView.setVisibility(View.VISIBLE);
        // A finishing Activity is not shown the dialog, but the fields are still set for
        // HideLoader.
        if(!activity.isFinishing())
        {
            dialog.show();
        }
    }
    AVLoadingIndicatorView indicatorView;
    public void HideLoader()
    {
        indicatorView.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
