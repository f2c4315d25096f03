package com.ixtanor.witest.activities;

import android.support.v4.app.FragmentActivity;

import com.ixtanor.witest.WiTest;

/**
 * Base activity that sends a screen view to analytics every time it starts.
 */
public class TrackedActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        // onStart also runs on every return from the background, so each return counts as another
        // screen view.
        super.onStart();
        sendScreenViewAnalytics();
    }

    private void sendScreenViewAnalytics() {
        // The class's simple name is the screen name, as in TrackedFragment.
        String screenName = getClass().getSimpleName();
        WiTest.getInstance().getAnalytics()
                .sendGAScreenView(screenName);
    }

}
