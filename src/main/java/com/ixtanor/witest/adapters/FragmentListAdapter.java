/*
 * Shows ActiveAgent entries as rows, each with two PairView fields holding the agent's name and
 * address. The list is given to ArrayAdapter for counting and is also kept here so getView reads
 * the same entries.
 */
package com.ixtanor.witest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixtanor.witest.R;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.views.PairView;

import java.util.List;

public class FragmentListAdapter extends ArrayAdapter<ActiveAgent> {
	private Context context;
	
	private List<ActiveAgent> objects;

	public FragmentListAdapter(Context context, int textViewResourceId,
			List<ActiveAgent> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveAgent activeAgent= objects.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row using the parent's layout params without attaching it,
		// because the list view adds the returned row itself.
		View row = inflater.inflate(R.layout.fragment_dialog_map, parent,
				false);
		PairView pvName = (PairView) row.findViewById(R.id.pvMapDialogAgentName);
		PairView pvIP = (PairView) row.findViewById(R.id.pvMapDialogIp);

		
		// Both views must be in fragment_dialog_map, or findViewById returns null and these calls
		// fail.
		pvName.setValue(activeAgent.getName());
		pvIP.setValue(activeAgent.getAddress());

		return row;
	}
}
