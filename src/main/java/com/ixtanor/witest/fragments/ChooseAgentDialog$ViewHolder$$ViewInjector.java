/*
 * Fills a ChooseAgentDialog.ViewHolder's two text fields from the agentNameView and
 * agentAddressView views found inside the given source. findRequiredView makes a missing view fail
 * immediately instead of leaving a null field. reset sets both fields back to null.
 */
package com.ixtanor.witest.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class ChooseAgentDialog$ViewHolder$$ViewInjector<T extends ChooseAgentDialog.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agentNameView, "field 'agentNameView'");
    target.agentNameView = finder.castView(view, R.id.agentNameView, "field 'agentNameView'");
    view = finder.findRequiredView(source, R.id.agentAddressView, "field 'agentAddressView'");
    target.agentAddressView = finder.castView(view, R.id.agentAddressView, "field 'agentAddressView'");
  }

  @Override public void reset(T target) {
    target.agentNameView = null;
    target.agentAddressView = null;
  }
}
