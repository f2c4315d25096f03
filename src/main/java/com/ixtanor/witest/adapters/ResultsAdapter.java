/*
 * Lists speed test results with date, time, ping, download and upload speed and a signal icon for
 * each. An empty result list becomes a single disabled placeholder row. reload wraps each
 * WiTestResult in a ListItem, and count, item, view, enabled state and view type are all taken
 * from those wrappers. A non-negative index turns one column of every result row blue.
 */
package com.ixtanor.witest.adapters;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.utils.PingFormat;
import com.ixtanor.witest.utils.SpeedFormatter;
import com.ixtanor.witest.views.SignalLevelView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResultsAdapter extends BaseAdapter {
  /**
   * The placeholder row returns this object from getItem, so callers can spot it by identity.
   */
  private static final Object EMPTY_ITEM = new Object();
  private static final int VIEW_TYPE_COUNT = 3;
  /**
   * View type ids must stay in 0..VIEW_TYPE_COUNT-1 for the list view's recycling.
   */
  private static final int RESULT_VIEW_TYPE = 0;
  private static final int EMPTY_VIEW_TYPE = 1;
  private static final int ACTION_VIEW_TYPE = 2;
  private static final int THOUSAND = 1000;

  private final LayoutInflater inflater;

  private SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM");
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

  private NumberFormat pingFormatter;
  private SpeedFormatter speedFormatter;

  private OnResultActionListener listener;

  /**
   * Column to highlight in each result row; -1 means none.
   */
  private int index;

  /**
   * After reload this always holds at least one entry.
   */
  private List<ListItem<?>> items;

  public ResultsAdapter() {
    // With an empty list the adapter starts with only the placeholder row and no highlight.
    this(new ArrayList<WiTestResult>(), -1);
  }

  /**
   * Caches a row's child views and is stored as its tag, so recycled rows skip lookups.
   */
  static class ResultItemVH {
    @InjectView(R.id.cvSignal)
    SignalLevelView cvSignal;

    @InjectView(R.id.time_stamp_first)
    TextView timeStampFirst;

    @InjectView(R.id.time_stamp_second)
    TextView timeStampSecond;

    @InjectView(R.id.download_first)
    TextView downloadFirst;

    @InjectView(R.id.download_second)
    TextView downloadSecond;

    @InjectView(R.id.upload_first)
    TextView uploadFirst;

    @InjectView(R.id.upload_second)
    TextView uploadSecond;

    @InjectView(R.id.ping_first)
    TextView pingFirst;

    @InjectView(R.id.ping_second)
    TextView pingSecond;

    @InjectView(R.id.table_row_item)
    LinearLayout tableRowItem;


    ResultItemVH(View v) {
      ButterKnife.inject(this, v);
    }
  }

  public OnResultActionListener getListener() {
    return listener;
  }

  public void setListener(OnResultActionListener listener) {
    this.listener = listener;
  }

  public ResultsAdapter(final List<WiTestResult> results, int index) {
    super();

    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setDecimalSeparator('.');

    // The constructor reads resources from the WiTest instance, so that instance must already
    // exist.
    speedFormatter = new SpeedFormatter(WiTest.getInstance().getResources());
    pingFormatter = PingFormat.getNumberFormat();

    inflater = LayoutInflater.from(WiTest.getInstance());
    // items must be set before the list view calls getCount.
    reload(results, index);
  }

  public void reload(final List<WiTestResult> results, int index) {
    if (results.isEmpty()) {
      // singletonList can't be changed later, but reload replaces the list as a whole.
      items = Collections.<ListItem<?>>singletonList(new EmptyListItem());
    }
    else {
      items = new ArrayList<ListItem<?>>(results.size() );
      for (WiTestResult r : results) {
        items.add(new ResultListItem(r));
      }
    }
    this.index = index;
    // The list view then asks again for count and rows.
    notifyDataSetChanged();
  }

  public int getCount() {
    return (items.size() );
  }

  public Object getItem(int position) {
    return (items.get(position).getItem());
  }

  public long getItemId(int position) {
    return (position);
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // The list view hands over only views of the same view type, so a result row always gets a
    // view tagged with a ResultItemVH.
    return (items.get(position).getView(convertView) );
  }

  @Override
  public boolean areAllItemsEnabled() {
    // False because the placeholder row is disabled.
    return (false);
  }

  @Override
  public boolean isEnabled(int position) {
    return (items.get(position).isEnabled() );
  }

  @Override
  public int getItemViewType(int position) {
    return (items.get(position).getViewType() );
  }

  private void shareResult(Long resultId) {
    // Without a listener the share request is dropped.
    if (listener != null) {
      listener.onShareResult(resultId);
    }
  }

  @Override
  public int getViewTypeCount() {
    return (VIEW_TYPE_COUNT);
  }

  public interface OnResultActionListener {
    void onShareResult(Long resultId);
  }

  private class ResultListItem implements ListItem<WiTestResult> {
    private final WiTestResult item;

    public ResultListItem(WiTestResult item) {
      this.item = item;
    }

    public WiTestResult getItem() {
      return item;
    }

    public View getView(View convertView) {
      View v = convertView;
      ResultItemVH vh = null;
      // First use inflates the row and stores its holder as tag; later uses read the holder back.
      if (v == null) {
        v = inflater.inflate(R.layout.table_row_item, null);

        vh = new ResultItemVH(v);
        v.setTag(vh);
      } else {
        vh = (ResultItemVH) v.getTag();
      }

      SignalLevelView signalIcon = vh.cvSignal;

      long timeLong = item.getStartTimestamp();
      // Wi-Fi results use the Wi-Fi icon, and any other connection type uses the GSM icon, each
      // drawn from the ASU value.
      if (item.getConnectionType() == ConnectivityManager.TYPE_WIFI) {
        signalIcon.setWifiType();
        signalIcon.setSignalWifi(item.getAsu());
      }
      else {
        signalIcon.setGsmType();
        signalIcon.setSignal(item.getAsu());
      }

      Resources resources = WiTest.getInstance().getResources();

      // Every text is first reset to black, so a recycled row doesn't keep the blue of an earlier
      // highlight.
      int textColor = resources.getColor(R.color.Black);

      vh.timeStampFirst.setText(dayFormat.format(timeLong));
      vh.timeStampFirst.setTextColor(textColor);

      vh.timeStampSecond.setText(timeFormat.format(timeLong));
      vh.timeStampSecond.setTextColor(textColor);

      vh.pingFirst.setText(pingFormatter.format(item.getPingResult()));
      vh.pingFirst.setTextColor(textColor);
      vh.pingSecond.setText(resources.getText(R.string.ms));
      vh.pingSecond.setTextColor(textColor);

      vh.downloadFirst.setTextColor(textColor);
      vh.downloadSecond.setTextColor(textColor);

      double downloadValue = item.getDownloadResult();

      // The number and its unit go into two views, which are the first and second children of one
      // column.
      vh.downloadFirst.setText(speedFormatter.formatValue(downloadValue));
      vh.downloadSecond.setText(speedFormatter.getUnitSuffix(downloadValue));

      vh.uploadFirst.setTextColor(textColor);
      vh.uploadSecond.setTextColor(textColor);

      double uploadValue = item.getUploadResult();
      vh.uploadFirst.setText(speedFormatter.formatValue(uploadValue));
      vh.uploadSecond.setText(speedFormatter.getUnitSuffix(uploadValue));

      // Example: index 1 takes the second column of table_row_item and makes its children 0 and 1
      // blue. index must be below the column count, or getChildAt returns null and the next call
      // fails.
      if (index >= 0) {
        textColor = resources.getColor(R.color.Blue);
        ViewGroup tableRowItem = (ViewGroup) v.findViewById(R.id.table_row_item);

        ViewGroup rowItem = (ViewGroup) tableRowItem.getChildAt(index);
        TextView first = (TextView) rowItem.getChildAt(0);
        first.setTextColor(textColor);

        TextView second = (TextView) rowItem.getChildAt(1);
        second.setTextColor(textColor);
      }
      return (v);
    }

    public boolean isEnabled() {
      return (true);
    }

    public int getViewType() {
      return (RESULT_VIEW_TYPE);
    }

  }

  private class EmptyListItem implements ListItem<Object> {

    public Object getItem() {
      return (EMPTY_ITEM);
    }

    public View getView(View convertView) {
      View v = convertView;
      if (v == null) {
        // The placeholder carries no data, so a reused view is returned unchanged.
        v = inflater.inflate(R.layout.empty_results_item, null);
      }
      return (v);
    }

    public boolean isEnabled() {
      // The placeholder can't be clicked.
      return (false);
    }

    public int getViewType() {
      return (EMPTY_VIEW_TYPE);
    }
  }

}
