/*
 * Shows the mobile operator, phone type, MCC and MNC, network type, cell id and LAC, and keeps a
 * live signal level updated while the fragment is visible. onActivityCreated fills the static
 * fields once, only on devices with a phone radio, and then turns on signal listening. onResume
 * registers a PhoneStateListener with the app-wide SignalStrengthsListenerManager, and onStop
 * tells that manager to stop for this fragment. getCurrentCell reads the serving GSM cell, and
 * getCurrentCellLocation turns that cell into a geo address through CellsLocationTask.
 */
package com.ixtanor.witest.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.constans.GsmInfo;
import com.ixtanor.witest.general.address.GeoAddress;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.location.CellsLocationTask;
import com.ixtanor.witest.mobile.Cell;
import com.ixtanor.witest.mobile.MobileHelper;
import com.ixtanor.witest.utils.SignalStrengthsListenerManager;
import com.ixtanor.witest.utils.UiUtils;

import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class GsmFragment extends TrackedFragment {

	private TelephonyManager tel;
	private Activity activity;
	private UiUtils utils;

	/**
	 * Stays false on devices without a phone, so onResume and onStop never touch the listener
	 * manager there.
	 */
	private boolean shouldListenToSignalStrength = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_gsm, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tel = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		MobileHelper mobileHelper = new MobileHelper(getActivity()
				.getApplicationContext());
		MobileInformation mobileInfo = mobileHelper.getMobileInfo();

		utils = UiUtils.from(this);
		// PHONE_TYPE_NONE means there is no telephony radio; in that case every field keeps
		// whatever the layout shows by default.
		if (tel.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			utils.setText(mobileHelper.getNetworkOperatorName()).withViews(
					R.id.operator_name);
			utils.setText(
					GsmInfo.mapDeviceTypeToNameForClient(tel.getPhoneType()))
					.withViews(R.id.phone_type);
			utils.setText(mobileInfo.getMCC()).withViews(R.id.mcc);
			utils.setText(mobileInfo.getMNC()).withViews(R.id.mnc);

			// The network type is filled in only when network info is available.
			if (mobileHelper.getNetWorkInfo() != null) {
				String networkType = getString(mobileHelper
						.getNetworkTypeNameResId());
				utils.setText(networkType).withViews(R.id.network_type);
			}

			// CI and LAC go through objectToString, so a missing value shows as blank instead of
			// the text null.
			utils.setText(objectToString(mobileInfo.getCI())).withViews(R.id.cid);
			utils.setText(objectToString(mobileInfo.getLAC())).withViews(R.id.lac);

			shouldListenToSignalStrength = true;
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Checks the same flag as onResume, so a stop is reported only for a fragment that
		// registered.
		if (shouldListenToSignalStrength) {
			WiTest.getInstance().getSignalStrengthsListenerManager()
					.onStop(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (shouldListenToSignalStrength) {

			SignalStrengthsListenerManager sslm = WiTest.getInstance()
					.getSignalStrengthsListenerManager();
			// The manager is told about the resume before the listener is added. A new listener
			// object is created on every resume.
			sslm.onResume(this);
			sslm.addListener(this, new PhoneStateListener() {

				@Override
				public void onSignalStrengthsChanged(SignalStrength signal) {
					// The raw GSM signal value is turned into dBm by GsmInfo.countGsmSignal before
					// it is displayed.
					int asu = signal.getGsmSignalStrength();
					utils.setText(GsmInfo.countGsmSignal(asu) + " dBm")
							.withViews(R.id.signal_level);

				}

			});
		}
	}

	private static String objectToString(Object object) {
		return object == null ? "" : object.toString();
	}

    public GeoAddress getCurrentCellLocation() {
        // Starts CellsLocationTask for the current cell and then waits on get(), so the caller
        // blocks until the task finishes. If the wait is interrupted or the task throws, the stack
        // trace is printed and null is returned.
        CellsLocationTask task = new CellsLocationTask(activity);
        task.execute(getCurrentCell());
        GeoAddress address = null;
        try {
            address = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return address;
    }

    public Cell getCurrentCell() {
        // Assumes a GSM cell location: the cast and the cid and lac reads need a non-null
        // GsmCellLocation.
        GsmCellLocation gsmCellLoc = (GsmCellLocation) tel.getCellLocation();
        int cid = gsmCellLoc.getCid();
        int lac = gsmCellLoc.getLac();
        Cell cell = new Cell(cid, lac);

        return cell;
    }
}
