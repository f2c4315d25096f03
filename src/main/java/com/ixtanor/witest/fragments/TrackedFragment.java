/*
 * Base fragment that reports a screen view, named after the runtime subclass's simple name, to the
 * application's analytics each time the fragment starts, and gives subclasses that analytics
 * object.
 */
package com.ixtanor.witest.fragments;

import android.support.v4.app.Fragment;

import com.ixtanor.witest.Analytics;
import com.ixtanor.witest.WiTest;

public class TrackedFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        sendScreenViewAnalytics();
    }

    private void sendScreenViewAnalytics() {
        String screenName = getClass().getSimpleName();
        WiTest.getInstance().getAnalytics()
                .sendGAScreenView(screenName);
    }

    public Analytics getAnalytics() {
        return WiTest.getInstance().getAnalytics();
    }

}
