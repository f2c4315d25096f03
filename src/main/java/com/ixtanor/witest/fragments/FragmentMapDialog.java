/*
 * Dialog that shows one agent's name, address, port and coordinates and, on OK, passes the agent's
 * name to the host AgentsMapActivity. setSelectedAgent must be called before the dialog reaches
 * onActivityCreated, because initViews reads the agent and its geo address without null checks.
 * The host must be an AgentsMapActivity, since the OK handler casts the activity to that type.
 */
package com.ixtanor.witest.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.ixtanor.witest.R;
import com.ixtanor.witest.activities.AgentsMapActivity;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.views.PairView;

public class FragmentMapDialog extends DialogFragment implements android.view.View.OnClickListener {

	private Activity activity;
	private Button btnOk;
	private Button btnCancel;

	private ActiveAgent selectedAgent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {

		PairView pvAgentName = (PairView) getView().findViewById(
				R.id.pvMapDialogAgentName);
		pvAgentName.setValue(selectedAgent.getName());

		PairView pvIp = (PairView) getView().findViewById(R.id.pvMapDialogIp);
		pvIp.setValue(selectedAgent.getAddress());

		PairView pvPort = (PairView) getView().findViewById(
				R.id.pvpvMapDialogPort);
		// Concatenating with an empty string turns the port, and the coordinates below, into text.
		pvPort.setValue("" + selectedAgent.getPort());

		PairView pvLatitude = (PairView) getView().findViewById(
				R.id.pvMapDialogLatitude);
		pvLatitude.setValue("" + selectedAgent.getGeoAddress().getLatitude());

		PairView pvLongtitude = (PairView) getView().findViewById(
				R.id.pvMapDialogLongitude);
		pvLongtitude.setValue("" + selectedAgent.getGeoAddress().getLongitude());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_dialog_map, container);

		view.findViewById(R.id.btnDialogOk).setOnClickListener(this);
		view.findViewById(R.id.btnDialogCancel).setOnClickListener(this);

		// The title is removed here, before the dialog window receives its content, because
		// requestFeature fails once content has been set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.btnDialogOk:
			// The dialog closes before the callback. The cast throws ClassCastException if the
			// host is a different activity.
			this.dismiss();
			((AgentsMapActivity) activity)
					.onAgentChosen(selectedAgent.getName());
			break;

		case R.id.btnDialogCancel:
			this.dismiss();
			break;
		}

	}

	public void setSelectedAgent(ActiveAgent selectedAgent) {
		this.selectedAgent = selectedAgent;
	}

}
