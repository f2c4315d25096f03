/*
 * Binds ChooseAgentDialog's listView field to the view with the platform list id when inject runs,
 * failing at once if that view is missing; reset clears the field again.
 */
package com.ixtanor.witest.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class ChooseAgentDialog$$ViewInjector<T extends ChooseAgentDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
    target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
