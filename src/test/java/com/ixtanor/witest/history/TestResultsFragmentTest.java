/*
 * Drives the results tab of WiTestTabActivity under Robolectric, using rows written straight into
 * the results database. save stores a result through the DAO and returns its id. openResultsTab
 * builds the activity, clicks the results tab and drains the main looper so the list is filled
 * before any assertion reads it. The tests cover the count text, the download column order and
 * sorting by header, the refresh on the UPDATE_RESULTS broadcast, the empty placeholder row, the
 * share intent, and a map click on a row without location.
 */
package com.ixtanor.witest.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.WiTestTabActivity;
import com.ixtanor.witest.adapters.ResultsAdapter;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TestResultsFragmentTest {

    /** Saves a result as TestTask.saveResult does (kbit/s, ms). */
    static long save(long start, double ping, double download, double upload, int connectionType, LatLng location) {
        // Only start, the three measurements, connection type and location vary between tests; the
        // other fields get fixed values, with the stop time 40000 ms after the start.
        WiTestResult result = new WiTestResult();
        result.setAgentAddress("localhost");
        result.setStartTimestamp(start);
        result.setStopTimestamp(start + 40000);
        result.setPingResult(ping);
        result.setDownloadResult(download);
        result.setUploadResult(upload);
        result.setConnectionType(connectionType);
        result.setAsu(20);
        result.setOperatorName("LocalNet");
        result.setIpAddress("127.0.0.1");
        result.setLocation(location);
        // The fragment's first load shows rows saved before openResultsTab, so it reads the same
        // database this helper writes to.
        return new DatabaseHelper(WiTest.getInstance()).getResultsDao().addResult(result);
    }

    private static WiTestTabActivity openResultsTab() {
        WiTestTabActivity activity = Robolectric.buildActivity(WiTestTabActivity.class).setup().get();
        activity.findViewById(R.id.results).performClick();
        // Idling the main looper runs the posted work that loads and lays out the list; without it
        // the child views read below may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The download column of the rows on screen, header left out. */
    private static List<String> downloads(WiTestTabActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> result = new ArrayList<>();
        // getChildCount counts only the row views laid out on screen, a height the screen-size
        // qualifier fixes. Views without download_first, such as the header, are skipped by the
        // null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView download = (TextView) list.getChildAt(i).findViewById(R.id.download_first);
            if (download != null) {
                result.add(download.getText().toString());
            }
        }
        return result;
    }

    private static String count(WiTestTabActivity activity) {
        return ((TextView) activity.findViewById(R.id.countResult)).getText().toString();
    }

    @Test
    public void listsSavedResultsAndHeaderClickSortsByThatColumn() {
        // The starts lie a second apart in the past, which gives a fixed order by time.
        long now = System.currentTimeMillis();
        save(now - 3000, 30, 5000, 1000, 1, null);
        save(now - 2000, 20, 800, 300, 0, null);
        save(now - 1000, 10, 15320.55, 4821.37, 1, null);
        WiTestTabActivity activity = openResultsTab();

        assertEquals("3 results", count(activity));
        // The default order is oldest start first. 5000 kbit/s shows as 5.00 and 15320.55 as 15.32
        // (Mbit), while 800 stays 800.00 (Kbit), so the text alone is not in numeric order.
        assertEquals(List.of("5.00", "800.00", "15.32"), downloads(activity));

        View downloadHeader = activity.findViewById(R.id.res_download);
        downloadHeader.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the header click, rows follow the raw kbit/s values, 800 < 5000 < 15320.55, which
        // puts 800.00 first.
        assertEquals(List.of("800.00", "5.00", "15.32"), downloads(activity));
        // The active sort header is disabled, while the other headers stay clickable.
        assertFalse(downloadHeader.isEnabled());
        assertTrue(activity.findViewById(R.id.res_ping).isEnabled());
    }

    @Test
    public void finishedTestAppearsAfterUpdateResults() {
        WiTestTabActivity activity = openResultsTab();

        save(System.currentTimeMillis(), 23.4, 15320.55, 4821.37, 1, new LatLng(55.7558, 37.6173));
        // The row saved after the tab opened appears only once this broadcast makes the open tab
        // reload from the database.
        activity.sendBroadcast(new Intent("com.ixtanor.witest.action.UPDATE_RESULTS"));
        shadowOf(Looper.getMainLooper()).idle();

        // With a single row the count text uses the singular form.
        assertEquals("1 result", count(activity));
        assertEquals(List.of("15.32"), downloads(activity));
    }

    @Test
    public void withNoResultsTheEmptyRowShows() {
        WiTestTabActivity activity = openResultsTab();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // With no rows the list still holds two entries: the header at position 0 and a disabled
        // placeholder at 1, which has no download_first view.
        assertEquals(2, list.getCount());
        assertFalse(list.getAdapter().isEnabled(1));
        assertTrue(downloads(activity).isEmpty());
        assertEquals(activity.getString(R.string.text_zero_results), count(activity));
    }

    @Test
    public void shareBuildsTheMessageFromTheSavedResult() {
        long id = save(System.currentTimeMillis(), 23.4, 15320.55, 480.5, 1, null);
        WiTestTabActivity activity = openResultsTab();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The list has a header, so its adapter is a HeaderViewListAdapter; the ResultsAdapter and
        // its listener are taken from the wrapped adapter.
        ResultsAdapter adapter = (ResultsAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // Calling the share callback with the saved id goes straight to the share step, without
        // opening a row menu.
        adapter.getListener().onShareResult(id);

        // The share is started as a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(WiTest.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        // 15320.55 kbit/s is given in Mbit as 15.32, and 480.5 stays in Kbit as 480.50. The
        // message is passed to assertTrue so that a failure prints it.
        assertTrue(message, message.startsWith("My Wi-Fi speed: download 15.32 Mbit/s, upload 480.50 Kbit/s."));
        assertTrue(message, message.contains("details?id=com.ixtanor.witest&referrer="));
    }

    @Test
    public void aRowWithoutLocationCannotBeShownOnTheMap() {
        save(System.currentTimeMillis(), 23.4, 15320.55, 4821.37, 1, null);
        WiTestTabActivity activity = openResultsTab();

        // Position 1 is the first data row, just after the header at 0.
        shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(1);

        // Without a location, only a toast is shown and no map screen is started.
        assertEquals(activity.getString(R.string.cant_display_on_map), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
