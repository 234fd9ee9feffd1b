/*
 * Shows the settings screen by placing a new SettingsFragment in frame_container on every
 * creation, replacing any fragment already there. The activity keeps no state of its own.
 */
package com.tools.apps.call.blacklist.callblocker.block;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.tools.apps.call.blacklist.callblocker.R;

import unnamed.SettingsFragment;

public class SettingsActivity extends Activity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frame_container, new SettingsFragment()).commit();
    }
}
