/*
 * Lets the user pick a speed limit from a list of eight items. onCreateDialog wraps the inflated
 * list in an AlertDialog and routes every item click to onClick. onClick maps the clicked id to a
 * SpeedLimit, stores it on the application instance and dismisses the dialog.
 */
package com.ixtanor.witest.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.utils.SpeedLimit;
import com.ixtanor.witest.utils.UiUtils;

public class SelectSpeedLimitDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getActivity();
        View view = View.inflate(context, R.layout.view_select_speed_limit, null);

        // This fragment becomes the click listener of each listed item view; an item id missing
        // from this list would never reach onClick.
        UiUtils.from(view)
                .setOnClickListener(this)
                .withViews(R.id.item_speed_limit_128k, R.id.item_speed_limit_256k,
                        R.id.item_speed_limit_512k, R.id.item_speed_limit_1m, R.id.item_speed_limit_2m,
                        R.id.item_speed_limit_5m,
                        R.id.item_speed_limit_10m, R.id.item_speed_limit_unlimited);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // A null listener on the cancel button closes the dialog without changing the limit.
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the eight items fall through every branch and leave the dialog open with
        // no limit stored.
        int id = v.getId();

        if (id == R.id.item_speed_limit_128k) {
            selectSpeedLimit(SpeedLimit.KILO128);
        } else if (id == R.id.item_speed_limit_256k) {
            selectSpeedLimit(SpeedLimit.KILO256);
        } else if (id == R.id.item_speed_limit_512k) {
            selectSpeedLimit(SpeedLimit.KILO512);
        } else if (id == R.id.item_speed_limit_1m) {
            selectSpeedLimit(SpeedLimit.MEGA1);
        } else if (id == R.id.item_speed_limit_2m) {
            selectSpeedLimit(SpeedLimit.MEGA2);
        } else if (id == R.id.item_speed_limit_5m) {
            selectSpeedLimit(SpeedLimit.MEGA5);
        } else if (id == R.id.item_speed_limit_10m) {
            selectSpeedLimit(SpeedLimit.MEGA10);
        } else if (id == R.id.item_speed_limit_unlimited) {
            selectSpeedLimit(SpeedLimit.UNLIMITED);
        }
    }

    private void selectSpeedLimit(SpeedLimit speedLimit) {
        // The limit is stored on the application instance, not on this dialog, so it outlives the
        // dismissal that follows.
        WiTest.getInstance().setSpeedLimit(speedLimit);
        dismiss();
    }

}
