/*
 * Shows one geotagged test result in a light-themed alert dialog. initialize stores the result and
 * a flag in the fragment's arguments, and onCreateDialog reads them back, so initialize has to run
 * before the dialog is created. ResultDetailsViewCreator builds the content view. Its optional
 * "results nearby" button reports the result's position to a parent ResultsMapFragment and closes
 * the dialog.
 */
package com.ixtanor.witest.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.ixtanor.witest.general.result.GeotaggedResult;

public class ResultDetailsDialogFragment extends DialogFragment {

    private static final String KEY_GEOTAGGED_RESULT = "geotaggedResult";
    private static final String KEY_SHOW_RESULTS_NEARBY_BUTTON = "showResultsNearbyButton";

    /**
     * Keeping the values in the arguments bundle, not in fields, lets them survive when the system
     * re-creates the fragment. The result is stored as a Serializable.
     */
    public void initialize(GeotaggedResult geotaggedResult, boolean showResultsNearbyButton) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_GEOTAGGED_RESULT, geotaggedResult);
        arguments.putBoolean(KEY_SHOW_RESULTS_NEARBY_BUTTON, showResultsNearbyButton);
        setArguments(arguments);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final GeotaggedResult result = (GeotaggedResult) getArguments().getSerializable(KEY_GEOTAGGED_RESULT);
        // Reads as false if the flag was never stored, so the button is hidden by default.
        boolean showResultsNearbyButton = getArguments().getBoolean(KEY_SHOW_RESULTS_NEARBY_BUTTON, false);

        final AlertDialog.Builder builder;
        // Before Honeycomb, AlertDialog.Builder has no theme parameter. The activity is wrapped in
        // a light theme instead, which gives a similar look on both branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light);
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }

        ResultDetailsViewCreator viewCreator = new ResultDetailsViewCreator();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View.OnClickListener showResultsNearbyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does something only when the dialog is a child of a ResultsMapFragment.
                // Otherwise the click is ignored and the dialog stays open.
                if (getParentFragment() instanceof ResultsMapFragment) {
                    ResultsMapFragment parent = (ResultsMapFragment) getParentFragment();
                    // Uses the result captured from the arguments, which is why it is declared
                    // final.
                    parent.showResultsNearby(result.getPosition());
                    dismiss();
                }
            }
        };

        View contentView = viewCreator.inflateAndConfigureView(
                getActivity(), inflater, result, showResultsNearbyButton, showResultsNearbyClickListener);

        builder.setView(contentView);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }
}
