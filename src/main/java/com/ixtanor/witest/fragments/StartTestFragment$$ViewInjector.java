/*
 * Binds the begin-test button, the status text and the servers button onto a StartTestFragment by
 * id, casting each view to its field's type; reset nulls the same three fields.
 */
package com.ixtanor.witest.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class StartTestFragment$$ViewInjector<T extends StartTestFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout missing any of the three ids fails here instead of
   * leaving a field null.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.button_begin_test, "field 'buttonBeginTest'");
    target.buttonBeginTest = (Button) finder.castView(view, R.id.button_begin_test, "field 'buttonBeginTest'");
    view = (View) finder.findRequiredView(source, R.id.status_text_view, "field 'statusTextView'");
    target.statusTextView = (TextView) finder.castView(view, R.id.status_text_view, "field 'statusTextView'");
    view = (View) finder.findRequiredView(source, R.id.serversButton, "field 'serversButton'");
    target.serversButton = (ImageButton) finder.castView(view, R.id.serversButton, "field 'serversButton'");
  }

  public void reset(T target) {
    target.buttonBeginTest = null;
    target.statusTextView = null;
    target.serversButton = null;
  }
}
