/*
 * Shows the agents passed in the launching intent as markers on an osmdroid map, with a scale bar
 * and the device's own location, and lets the user pick one. onCreate builds the overlays through
 * MapHelper. A marker tap looks up the matching agent and opens FragmentMapDialog, and
 * setChoiseAgent hands the chosen agent back to the caller as the activity result. Location
 * tracking is switched on in onResume and off in onPause.
 */
package com.ixtanor.witest.old.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.Constants;
import com.ixtanor.witest.fragments.FragmentMapDialog;
import com.ixtanor.witest.general.agent.ActiveAgent;
import com.ixtanor.witest.parcelable.ParcelableAgent;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class MapAgentActivity extends FragmentActivity{

	/**
	 * Kept as a field so the resume and pause callbacks can start and stop location updates.
	 */
	MyLocationOverlay myLocationOverlay = null;

	ActiveAgent activeAgent;

	/**
	 * Agents that have a geo address, in the same order as the map markers, so a marker index is
	 * also an index into this list.
	 */
	private ArrayList<ActiveAgent> activeAgents = null;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_layout);

		MapView mapView = (MapView) findViewById(R.id.mapview);

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mapView.setBuiltInZoomControls(true);


		mapView.getController().setZoom(3);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		ScaleBarOverlay myScaleBarOverlay=new ScaleBarOverlay(this);
		mapView.getOverlays().add(myScaleBarOverlay);

		//Icon Device
		Drawable newMarker=this.getResources().getDrawable(R.drawable.server);
		int markerWidth=newMarker.getIntrinsicWidth();
		int markerHeight=newMarker.getIntrinsicHeight();
		newMarker.setBounds(0, markerHeight, markerWidth, 0);

		ResourceProxy resourceProxy=new DefaultResourceProxyImpl(getApplicationContext());

		////List Devices
		Intent executedIntent=getIntent();

		// The list is expected to be present, because MapHelper iterates it directly.
		ArrayList<ParcelableAgent> parcelables = executedIntent.getParcelableArrayListExtra(Constants.EXTRA_AVAILABLE_AGENTS);

		ItemizedIconOverlay.OnItemGestureListener<OverlayItem> tapListener = new MyItemizedIconOverlay();
		MapHelper mapHelper = new MapHelper(this);
		// locateAllAgents and getActiveAgents apply the same geo-address filter to the same list
		// in the same order, so marker i and activeAgents entry i are the same agent; with agents
		// A (no address), B and C, marker 0 and activeAgents.get(0) are both B.
		ArrayList<OverlayItem> overlayItemArray = mapHelper.locateAllAgents(parcelables);
		
		activeAgents = mapHelper.getActiveAgents(parcelables);

		ItemizedIconOverlay<OverlayItem> myItemizedOverlay=new ItemizedIconOverlay<>(overlayItemArray, tapListener, resourceProxy);

		mapView.getOverlays().add(myItemizedOverlay);

		myLocationOverlay = new MyLocationOverlay(this ,mapView);
		if(myLocationOverlay!=null)
		{
			mapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableMyLocation();
		}
	}

	protected void onResume() {
		super.onResume();
		if(myLocationOverlay!=null)
		{
			myLocationOverlay.enableMyLocation();
			myLocationOverlay.enableFollowLocation();
		}
	}

	protected void onPause() {
		super.onPause();
		if(myLocationOverlay!=null)
		{
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableFollowLocation();
		}
	}
	
	public void setChoiseAgent(ActiveAgent activeAgent) {
		// Wraps the agent as a ParcelableAgent under EXTRA_AGENT_FROM_MAP, returns RESULT_OK to
		// the activity that started this one, then closes the map.
		Intent intent=new Intent();
		intent.putExtra(Constants.EXTRA_AGENT_FROM_MAP, new ParcelableAgent(activeAgent));
		setResult(RESULT_OK, intent);
		finish();
	}

	public class MyItemizedIconOverlay implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem>  {


		@Override
		public boolean onItemSingleTapUp(int index, OverlayItem item) {
			// Relies on the index alignment set up in onCreate; returning true marks the tap as
			// handled.
			MapAgentActivity.this.activeAgent = activeAgents.get(index);
			showChoosingDialog(MapAgentActivity.this.activeAgent);
			return true;
		}

		@Override
		public boolean onItemLongPress(int index, OverlayItem item) {
			Toast.makeText(MapAgentActivity.this,
					"Overlay Titled: " + item.getTitle() + " Long pressed\n" +
							"Description: ", Toast.LENGTH_LONG).show();
			// Returning false leaves the long press reported as unhandled.
			return false;
		}

		private void showChoosingDialog(ActiveAgent choosedAgent) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentMapDialog fragmentDialog = new FragmentMapDialog();
			fragmentDialog.setSelectedAgent(choosedAgent);
			fragmentDialog.show(fm, "dlg_edit_name");
		}
	}

}
