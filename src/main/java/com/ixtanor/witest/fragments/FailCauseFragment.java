/*
 * Shows call statistics from the radio log database and lets the user toggle call detection or
 * open a list of calls. On every resume, setValues re-reads the total number of calls and the
 * numbers of calls that failed at start and during the call. It then derives two ratios and writes
 * them, together with the service flag, into the layout. The checkbox starts or stops
 * CallDetectService and records the state in the WiTest singleton. The three buttons open
 * CallsFailDetailActivity with a code that selects which calls are listed.
 */
package com.ixtanor.witest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.DAO.DataBaseRadioLogHandler;
import com.ixtanor.witest.DAO.IDatabaseContactsHandler;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.CallsFailDetailActivity;
import com.ixtanor.witest.constans.Constants;
import com.ixtanor.witest.constans.RadioLogConstants;
import com.ixtanor.witest.services.CallDetectService;
import com.ixtanor.witest.utils.UiUtils;

public class FailCauseFragment extends TrackedFragment implements android.view.View.OnClickListener {

    /**
     * Stored in onAttach and used as the context for the database handler and the service intents.
     */
    private Activity activity;
    private UiUtils utils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calls_cdr_layout, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void setValues() {
        // A new handler is created on every call, with the attached activity as context.
        IDatabaseContactsHandler db = new DataBaseRadioLogHandler(activity);
        int allCallCount = db.getContactsCount();
        int startFailCallCount = db.getStartFailCallCount();
        int finishFailCallCount = db.getFinFailCallCount();
        double cunSr = 0;
        double cdr = 0;
        // With no calls, both ratios stay at 0 and no division by zero takes place.
        if (allCallCount > 0) {
            // Yields a fraction rounded to two decimals, not a percentage: 3 failures out of 7
            // calls gives 0.428571, times 100 is 42.857, which rounds to 43, and 43 / 100 is 0.43.
            cunSr = (double) Math.round(((float) startFailCallCount / (float) allCallCount) * 100.0) / 100;
            cdr = (double) Math.round(((float) finishFailCallCount / (float) allCallCount) * 100.0) / 100;
        }

        utils.setText(String.valueOf(allCallCount)).withViews(R.id.all_calls_number);
        utils.setText(String.valueOf(startFailCallCount)).withViews(R.id.calls_start_fail_number);
        utils.setText(String.valueOf(finishFailCallCount)).withViews(R.id.calls_process_fail_number);
        utils.setText(String.valueOf(cunSr)).withViews(R.id.cun_sr);
        utils.setText(String.valueOf(cdr)).withViews(R.id.cdr);

        // The checkbox mirrors the flag kept in the WiTest singleton, which onClick updates
        // whenever it starts or stops the service.
        utils.setChecked(WiTest.getInstance().isServiceStart()).withViews(R.id.checkBox_for_radiolog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One listener serves the three buttons and the checkbox, and onClick tells them apart by
        // view id. utils is created here, and onActivityCreated runs before onResume, so setValues
        // can use it.
        utils = UiUtils.from(this);
        utils.setOnClickListener(this).withViews(R.id.btnShowAllCalls,
                R.id.btnCallStartFail, R.id.btnCallProcessFail, R.id.checkBox_for_radiolog);
    }

    @Override
    public void onResume() {
        super.onResume();
        setValues();
    }

    /**
     * Uses an explicit intent for CallDetectService in both directions. A stop request is sent
     * every time detection is switched off.
     */
    private void setDetectEnabled(boolean enable) {
        Intent intent = new Intent(activity, CallDetectService.class);
        if (enable) {
            activity.startService(intent);
        } else {
            activity.stopService(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox_for_radiolog:
                // Reads the checkbox after the click has already toggled it, so a checked box
                // means detection was just turned on.
                if (utils.isChecked(R.id.checkBox_for_radiolog)) {
                    setDetectEnabled(true);
                    WiTest.getInstance().setServiceStart(true);
                } else {
                    setDetectEnabled(false);
                    WiTest.getInstance().setServiceStart(false);
                }
                break;
            case R.id.btnShowAllCalls:
                // These codes are passed as the FAILED_CONTACT extra to choose what the detail
                // screen lists.
                showMoreInfo(RadioLogConstants.RADIO_LOG_GET_ALL_CALLS);
                break;
            case R.id.btnCallStartFail:
                showMoreInfo(RadioLogConstants.RADIO_LOG_GET_FAILE_ON_START);
                break;
            case R.id.btnCallProcessFail:
                showMoreInfo(RadioLogConstants.RADIO_LOG_GET_FAILE_ON_PROCESS);
                break;
        }
    }

    private void showMoreInfo(int extra) {
        Intent intent = new Intent(getActivity(), CallsFailDetailActivity.class);
        intent.putExtra(Constants.EXTRA_FAILED_CONTACT, extra);
        startActivity(intent);
    }

}
