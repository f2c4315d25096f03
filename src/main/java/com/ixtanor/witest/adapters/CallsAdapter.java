/*
 * Shows a list of PhoneCall records as rows that can't be selected or clicked. Each row's text
 * fields are filled from one call: its id, timestamp, number, operator, fail cause and cell and
 * LAC ids. The constructor keeps the caller's list reference rather than a copy, so every count
 * and row is read from that same list.
 */
package com.ixtanor.witest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtanor.witest.R;
import com.ixtanor.witest.constans.CallFailCause;
import com.ixtanor.witest.radiolog.PhoneCall;
import com.ixtanor.witest.utils.UiUtils;

import java.util.List;

public class CallsAdapter extends BaseAdapter {
  private final LayoutInflater inflater;
  private final List<PhoneCall> objects;

  public CallsAdapter(Context context, List<PhoneCall> objects) {
    this.inflater  = LayoutInflater.from(context);
    this.objects  = objects;
  }

  @Override
  public int getCount() {
    return objects.size();
  }

  @Override
  public PhoneCall getItem(int i) {
    return objects.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The position serves as the id, so an id follows the row slot, not the call, when the list
    // changes.
    return i;
  }

  @Override
  public boolean isEnabled(int position) {
    // Every row reports disabled, so the list gives no selection or click feedback for calls.
    return false;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    // A row is inflated only when no recycled view is offered; a reused row is safe because all
    // seven fields below are overwritten.
    if (view == null)
      view = inflater.inflate(R.layout.calls_list, null);
    PhoneCall item = objects.get(i);
    // Numbers are turned into text by concatenation with "" so the String setText is used, and the
    // cause code is shown as the text returned by CallFailCause.mapFailCode.
    UiUtils.from(view)
      .setText("" + item.getId()).withViews(R.id.call_id)
      .setText("" + item.getTimeStamp()).withViews(R.id.call_time)
      .setText(item.getNumber()).withViews(R.id.call_number)
      .setText(item.getOperatorName()).withViews(R.id.call_operator)
      .setText(CallFailCause.mapFailCode(item.getCauseCode())).withViews(R.id.call_error_code)
      .setText("" + item.getCellId()).withViews(R.id.call_cid)
      .setText("" + item.getLacId()).withViews(R.id.call_lac)
    ;
    return view;
  }
}
