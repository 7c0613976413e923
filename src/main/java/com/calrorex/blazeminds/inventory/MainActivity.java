/*
 * Launch screen that decides where the user goes. If no user name is saved in the MY_PREF
 * preferences, it opens LoginActivity; otherwise it opens DrawerActivity. Before routing, it gets
 * the shared PosDB instance and reads its taken-by and truck-received data.
 */
package com.calrorex.blazeminds.inventory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.navigation.NavigationView;
import com.calrorex.blazeminds.inventory.database.PosDB;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Only below API level Lollipop does this ask Play services to install an updated security
     * provider, asynchronously. Both listener results are ignored, and an exception while starting
     * the install finishes this activity.
     */
    private void checkTls()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            try
            {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {}

                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {}
                });
            }catch (Exception e){
                finish();
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);

        PosDB posDB = PosDB.getInstance(getApplicationContext());

        posDB.getAllTakenBy();

        posDB.getAllTruckRecieved();

        // The default is "", so an absent "name" counts as logged out, the same as an empty one.
        // This activity is not finished here, so it stays on the back stack under the one started.
        if (sharedPreferences.getString("name","" ).equals("")){
            Intent nextView = new Intent(MainActivity.this , LoginActivity.class);
            startActivity(nextView);
        }else {
            Intent nextView = new Intent(MainActivity.this , DrawerActivity.class);
            startActivity(nextView);
        }

    }
}
