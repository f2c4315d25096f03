/*
 * Binds the two views of the map info-window layout onto an InfoWindowAdapter: inject looks each
 * id up in the source and casts it into the matching field, and reset nulls both fields.
 */
package com.ixtanor.witest.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class ResultsTileMapFragment$InfoWindowAdapter$$ViewInjector<T extends ResultsTileMapFragment.InfoWindowAdapter> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.providerIconView, "field 'providerIconView'");
    target.providerIconView = (ImageView) finder.castView(view, R.id.providerIconView, "field 'providerIconView'");
    view = (View) finder.findRequiredView(source, R.id.contentTextView, "field 'downloadSpeedView'");
    target.downloadSpeedView = (TextView) finder.castView(view, R.id.contentTextView, "field 'downloadSpeedView'");
  }

  /**
   * Clears both bindings so the adapter no longer holds views from the inflated layout.
   */
  public void reset(T target) {
    target.providerIconView = null;
    target.downloadSpeedView = null;
  }
}
