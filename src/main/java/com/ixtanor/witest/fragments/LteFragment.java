/*
 * Fragment that only inflates the fragment_lte layout and adds no data binding or lifecycle
 * handling beyond what TrackedFragment provides.
 */
package com.ixtanor.witest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanor.witest.R;

public class LteFragment extends TrackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lte, null);
	}
}
