/*
 * Binds the ten view fields of a ResultsAdapter.ResultItemVH to the child views of one result row,
 * and clears them again. inject looks up each id in the source view through the finder, then casts
 * the found view to the field's declared type and stores it on the target. reset sets all ten
 * fields back to null so the holder no longer references the row. ResultItemVH's constructor calls
 * ButterKnife.inject, which is how this binding is run.
 */
package com.ixtanor.witest.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;
import com.ixtanor.witest.views.SignalLevelView;

/** INTERNAL. Generated code for use by ButterKnife. Do not modify! **/
@SuppressWarnings("unchecked")
public class ResultsAdapter$ResultItemVH$$ViewInjector<T extends com.ixtanor.witest.adapters.ResultsAdapter.ResultItemVH> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is needed only until it is cast into
    // its field.
    View view;
    // A required lookup fails instead of returning null when the id is missing, and the quoted
    // field name says which binding broke.
    view = finder.findRequiredView(source, R.id.cvSignal, "field 'cvSignal'");
    // The cast targets the field's type, so the id must resolve to a SignalLevelView.
    target.cvSignal = finder.castView(view, R.id.cvSignal, "field 'cvSignal'");
    view = finder.findRequiredView(source, R.id.time_stamp_first, "field 'timeStampFirst'");
    target.timeStampFirst = finder.castView(view, R.id.time_stamp_first, "field 'timeStampFirst'");
    view = finder.findRequiredView(source, R.id.time_stamp_second, "field 'timeStampSecond'");
    target.timeStampSecond = finder.castView(view, R.id.time_stamp_second, "field 'timeStampSecond'");
    view = finder.findRequiredView(source, R.id.download_first, "field 'downloadFirst'");
    target.downloadFirst = finder.castView(view, R.id.download_first, "field 'downloadFirst'");
    view = finder.findRequiredView(source, R.id.download_second, "field 'downloadSecond'");
    target.downloadSecond = finder.castView(view, R.id.download_second, "field 'downloadSecond'");
    view = finder.findRequiredView(source, R.id.upload_first, "field 'uploadFirst'");
    target.uploadFirst = finder.castView(view, R.id.upload_first, "field 'uploadFirst'");
    view = finder.findRequiredView(source, R.id.upload_second, "field 'uploadSecond'");
    target.uploadSecond = finder.castView(view, R.id.upload_second, "field 'uploadSecond'");
    view = finder.findRequiredView(source, R.id.ping_first, "field 'pingFirst'");
    target.pingFirst = finder.castView(view, R.id.ping_first, "field 'pingFirst'");
    view = finder.findRequiredView(source, R.id.ping_second, "field 'pingSecond'");
    target.pingSecond = finder.castView(view, R.id.ping_second, "field 'pingSecond'");
    // This binding expects a LinearLayout, so the layout's table_row_item must be one.
    view = finder.findRequiredView(source, R.id.table_row_item, "field 'tableRowItem'");
    target.tableRowItem = finder.castView(view, R.id.table_row_item, "field 'tableRowItem'");
  }

  @Override
  public void reset(T target) {
    // Every field set in inject is cleared here.
    target.cvSignal = null;
    target.timeStampFirst = null;
    target.timeStampSecond = null;
    target.downloadFirst = null;
    target.downloadSecond = null;
    target.uploadFirst = null;
    target.uploadSecond = null;
    target.pingFirst = null;
    target.pingSecond = null;
    target.tableRowItem = null;
  }
}
