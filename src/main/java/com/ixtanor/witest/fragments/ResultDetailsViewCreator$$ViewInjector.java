/*
 * Binds the twelve widget fields of ResultDetailsViewCreator to views found in an inflated layout,
 * and clears them again. inject looks up each id in the source view through the finder and casts
 * the view to the field's type. reset sets every field to null so the creator no longer holds the
 * views.
 */
package com.ixtanor.witest.fragments;

import butterknife.ButterKnife;

import com.ixtanor.witest.R;

public class ResultDetailsViewCreator$$ViewInjector<T extends com.ixtanor.witest.fragments.ResultDetailsViewCreator> implements ButterKnife.Injector<T> {
  /**
   * The source is the root view passed to ButterKnife.inject. The same local variable holds each
   * view between its lookup and its cast.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    android.view.View view;
    // findRequiredView fails if the id is missing from the layout. The quoted field description
    // names the field in that error, and castView uses it the same way when the view has the wrong
    // type.
    view = (android.view.View) finder.findRequiredView(source, R.id.providerLogo, "field 'providerLogo'");
    target.providerLogo = (android.widget.ImageView) finder.castView(view, R.id.providerLogo, "field 'providerLogo'");
    view = (android.view.View) finder.findRequiredView(source, R.id.textProviderName, "field 'textProviderName'");
    target.textProviderName = (android.widget.TextView) finder.castView(view, R.id.textProviderName, "field 'textProviderName'");
    view = (android.view.View) finder.findRequiredView(source, R.id.testDate, "field 'testDate'");
    target.testDate = (android.widget.TextView) finder.castView(view, R.id.testDate, "field 'testDate'");
    view = (android.view.View) finder.findRequiredView(source, R.id.testTime, "field 'testTime'");
    target.testTime = (android.widget.TextView) finder.castView(view, R.id.testTime, "field 'testTime'");
    // Layout ids in snake case are assigned to camel-case fields here. Renaming either side means
    // changing both this pair of lines and the annotation in the creator.
    view = (android.view.View) finder.findRequiredView(source, R.id.result_ping_data, "field 'resultPingData'");
    target.resultPingData = (android.widget.TextView) finder.castView(view, R.id.result_ping_data, "field 'resultPingData'");
    view = (android.view.View) finder.findRequiredView(source, R.id.result_ping_measurement, "field 'resultPingMeasurement'");
    target.resultPingMeasurement = (android.widget.TextView) finder.castView(view, R.id.result_ping_measurement, "field 'resultPingMeasurement'");
    view = (android.view.View) finder.findRequiredView(source, R.id.result_download_data, "field 'resultDownloadData'");
    target.resultDownloadData = (android.widget.TextView) finder.castView(view, R.id.result_download_data, "field 'resultDownloadData'");
    view = (android.view.View) finder.findRequiredView(source, R.id.result_download_measurement, "field 'resultDownloadMeasurement'");
    target.resultDownloadMeasurement = (android.widget.TextView) finder.castView(view, R.id.result_download_measurement, "field 'resultDownloadMeasurement'");
    view = (android.view.View) finder.findRequiredView(source, R.id.result_upload_data, "field 'resultUploadData'");
    target.resultUploadData = (android.widget.TextView) finder.castView(view, R.id.result_upload_data, "field 'resultUploadData'");
    view = (android.view.View) finder.findRequiredView(source, R.id.result_upload_measurement, "field 'resultUploadMeasurement'");
    target.resultUploadMeasurement = (android.widget.TextView) finder.castView(view, R.id.result_upload_measurement, "field 'resultUploadMeasurement'");
    view = (android.view.View) finder.findRequiredView(source, R.id.testAgentIp, "field 'testAgentIp'");
    target.testAgentIp = (android.widget.TextView) finder.castView(view, R.id.testAgentIp, "field 'testAgentIp'");
    // The button is bound even when the creator later hides it, because hiding happens after
    // binding and needs the reference.
    view = (android.view.View) finder.findRequiredView(source, R.id.resultsNearbyButton, "field 'resultsNearbyButton'");
    target.resultsNearbyButton = (android.widget.Button) finder.castView(view, R.id.resultsNearbyButton, "field 'resultsNearbyButton'");
  }

  /**
   * Clears exactly the fields that inject set, with no lookups, so it works even after the views
   * are detached.
   */
  @Override public void reset(T target) {
    target.providerLogo = null;
    target.textProviderName = null;
    target.testDate = null;
    target.testTime = null;
    target.resultPingData = null;
    target.resultPingMeasurement = null;
    target.resultDownloadData = null;
    target.resultDownloadMeasurement = null;
    target.resultUploadData = null;
    target.resultUploadMeasurement = null;
    target.testAgentIp = null;
    target.resultsNearbyButton = null;
  }
}
