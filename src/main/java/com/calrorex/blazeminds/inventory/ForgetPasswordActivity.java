/*
 * Shows the forgotten-password screen from its layout; the activity adds no behavior of its own.
 */
package com.calrorex.blazeminds.inventory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ForgetPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }
}
