/*
 * Shows either a begin-test button or a status message, chosen by a Mode, and forwards button
 * clicks to its parent fragment. The mode can be set at any time: setMode always records it but
 * only touches views while they exist, and onCreateView applies the stored mode again once the
 * views are bound. The mode is kept across recreation in the saved-instance bundle as its enum
 * name.
 */
package com.ixtanor.witest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixtanor.witest.R;

public class StartTestFragment extends TrackedFragment implements View.OnClickListener {

    private static final String KEY_MODE = "mode";

    public enum Mode {
        PREPARING_FOR_TEST,
        READY_FOR_TEST,
        PREPARING_ERROR,
        NO_NETWORKS_AVAILABLE,
        TURN_MOBILE_DATA_OR_WIFI_ON,
    }

    /**
     * Must be implemented by the parent fragment, since onClick casts getParentFragment to this
     * type.
     */
    public interface OnActionsListener {
        public void onBeginTest();

        public void onShowServersMap();
    }

    @InjectView(R.id.status_text_view) TextView statusTextView;
    @InjectView(R.id.button_begin_test) Button buttonBeginTest;

    @InjectView(R.id.serversButton) ImageButton serversButton;

    /**
     * True only between binding in onCreateView and the reset in onDestroyView; it keeps setMode
     * from touching views that are not bound.
     */
    private boolean viewsCreated = false;
    private Mode mode = Mode.PREPARING_FOR_TEST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the name written in onSaveInstanceState; a name that matches no constant
            // would make valueOf throw.
            mode = Mode.valueOf(savedInstanceState.getString(KEY_MODE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_test_fragment, container, false);
        ButterKnife.inject(this, view);
        // Set before setMode below so that the stored mode is applied to the fresh views.
        viewsCreated = true;

        buttonBeginTest.setOnClickListener(this);
        serversButton.setOnClickListener(this);

        setMode(mode);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == buttonBeginTest) {
            // Requires a parent fragment implementing OnActionsListener; otherwise the cast or the
            // call fails.
            OnActionsListener onActionsListener = (OnActionsListener) getParentFragment();
            onActionsListener.onBeginTest();
        } else if (v == serversButton) {
            OnActionsListener onActionsListener = (OnActionsListener) getParentFragment();
            onActionsListener.onShowServersMap();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        viewsCreated = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MODE, mode.name());
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (viewsCreated) {
            // READY_FOR_TEST shows only the button; every other mode hides it and shows the status
            // text for that mode.
            if (mode == Mode.READY_FOR_TEST) {
                buttonBeginTest.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.GONE);
            } else {
                buttonBeginTest.setVisibility(View.GONE);
                statusTextView.setVisibility(View.VISIBLE);
                if (mode == Mode.PREPARING_FOR_TEST) {
                    statusTextView.setText(R.string.preparing_to_test);
                } else if (mode == Mode.NO_NETWORKS_AVAILABLE) {
                    statusTextView.setText(R.string.no_networks_available);
                } else if (mode == Mode.PREPARING_ERROR) {
                    statusTextView.setText(R.string.prepare_error);
                } else if (mode == Mode.TURN_MOBILE_DATA_OR_WIFI_ON) {
                    statusTextView.setText(R.string.turn_mobile_data_or_wifi_on);
                }
            }
        }
    }
}
