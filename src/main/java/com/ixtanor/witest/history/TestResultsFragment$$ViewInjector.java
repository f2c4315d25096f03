/*
 * Binds the header views of TestResultsFragment for Butterknife. inject looks up each view by id
 * in the given source and stores it in the matching field of the target. reset sets those same
 * fields back to null. The quoted field names are used in the message reported when a lookup
 * fails.
 */
package com.ixtanor.witest.history;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class TestResultsFragment$$ViewInjector<T extends TestResultsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so an absent header
    // view stops injection at that point; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.countResult, "field 'countResult'");
    target.countResult = finder.castView(view, R.id.countResult, "field 'countResult'");
    view = finder.findRequiredView(source, R.id.removeResultsView, "field 'removeResultsView'");
    target.removeResultsView = finder.castView(view, R.id.removeResultsView, "field 'removeResultsView'");
    view = finder.findRequiredView(source, R.id.res_type, "field 'headerTypeView'");
    target.headerTypeView = finder.castView(view, R.id.res_type, "field 'headerTypeView'");
    view = finder.findRequiredView(source, R.id.res_time, "field 'headerTimeView'");
    target.headerTimeView = finder.castView(view, R.id.res_time, "field 'headerTimeView'");
    view = finder.findRequiredView(source, R.id.res_download, "field 'headerDownloadView'");
    target.headerDownloadView = finder.castView(view, R.id.res_download, "field 'headerDownloadView'");
    view = finder.findRequiredView(source, R.id.res_upload, "field 'headerUploadView'");
    target.headerUploadView = finder.castView(view, R.id.res_upload, "field 'headerUploadView'");
    view = finder.findRequiredView(source, R.id.res_ping, "field 'headerPingView'");
    target.headerPingView = finder.castView(view, R.id.res_ping, "field 'headerPingView'");
  }

  @Override public void reset(T target) {
    // Drops the fragment's references to the header views of the destroyed layout; the fragment
    // triggers this through ButterKnife.reset in onDestroyView.
    target.countResult = null;
    target.removeResultsView = null;
    target.headerTypeView = null;
    target.headerTimeView = null;
    target.headerDownloadView = null;
    target.headerUploadView = null;
    target.headerPingView = null;
  }
}
