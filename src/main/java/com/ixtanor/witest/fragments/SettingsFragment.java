package com.ixtanor.witest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.R;

/**
 * The settings tab; for now it only says that settings will come.
 */
public class SettingsFragment extends TrackedFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }
}
