/*
 * Non-dialog version of the agent details panel. It inflates the same fragment_dialog_map layout,
 * fills in the selected agent's name, address, port and coordinates, and on OK hands the whole
 * agent object to MapAgentActivity. setSelectedAgent must be called before onActivityCreated,
 * because initViews dereferences the agent and its geo address. onClick has a case only for the OK
 * button.
 */
package com.ixtanor.witest.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.old.map.MapAgentActivity;
import com.ixtanor.witest.views.PairView;

public class MapInfoFragment extends Fragment implements View.OnClickListener {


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

		// Inflated with attachToRoot set to false, so the fragment manager adds the view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_dialog_map, container, false);

		view.findViewById(R.id.btnDialogOk).setOnClickListener(this);
		view.findViewById(R.id.btnDialogCancel).setOnClickListener(this);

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
			((MapAgentActivity) activity)
					.setChoiseAgent(selectedAgent);
			break;

		}

	}

	public void setSelectedAgent(ActiveAgent selectedAgent) {
		this.selectedAgent = selectedAgent;
	}

}
