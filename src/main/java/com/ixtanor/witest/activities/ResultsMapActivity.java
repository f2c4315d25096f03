/*
 * Hosts ResultsMapFragment and passes it an optional selected result id from the launch extras.
 * The fragment is created only on the first creation. After a recreation the fragment manager
 * restores the old fragment, and the id read again here is not passed to it.
 */
package com.ixtanor.witest.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixtanor.witest.R;
import com.ixtanor.witest.fragments.ResultsMapFragment;

/**
 * This is container for ResultsMapFragment
 *
 */
public class ResultsMapActivity extends FragmentActivity {
    public static final String EXTRA_SELECTED_RESULT_ID = "selectedResultId";
    private Long selectedResultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_map);
        Bundle extraData = getIntent().getExtras();
        // selectedResultId stays null when the extra is absent, so the fragment is initialized
        // with null.
        if((extraData != null) && extraData.containsKey(EXTRA_SELECTED_RESULT_ID)) {
            selectedResultId = extraData.getLong(EXTRA_SELECTED_RESULT_ID);
        }
        // savedInstanceState is null only on the first creation, which keeps a second fragment
        // from being added after a restore.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            ResultsMapFragment mapFragment = new ResultsMapFragment();
            mapFragment.initialize(selectedResultId);
            trans.add(R.id.container, mapFragment, "resultsMapFragment");
            trans.commit();
        }
    }
}
