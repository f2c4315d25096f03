/*
 * Binds MyRenderer's three annotated view fields from a view tree when ButterKnife.inject is
 * called, and clears them on reset. findRequiredView fails if an id is missing, naming the field
 * in its message, and castView converts the found view to the field's type.
 */
package com.ixtanor.witest.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class MyRenderer$$ViewInjector<T extends MyRenderer> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agentNameView, "field 'agentNameView'");
    target.agentNameView = finder.castView(view, R.id.agentNameView, "field 'agentNameView'");
    view = finder.findRequiredView(source, R.id.agentAddressView, "field 'agentAddressView'");
    target.agentAddressView = finder.castView(view, R.id.agentAddressView, "field 'agentAddressView'");
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'");
    target.radioButton = finder.castView(view, R.id.radioButton, "field 'radioButton'");
  }

  /**
   * Nulling the fields drops the renderer's references to the inflated views.
   */
  @Override public void reset(T target) {
    target.agentNameView = null;
    target.agentAddressView = null;
    target.radioButton = null;
  }
}
