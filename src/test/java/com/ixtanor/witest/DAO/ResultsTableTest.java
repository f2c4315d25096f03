/*
 * Saves results through the app's ResultsDao and checks which rows getResults returns for a set of
 * ratings and two boolean flags. The save helper fixes ping, upload and ASU and varies only
 * download, connection type and location, so each row can be told apart by its download value. The
 * downloads helper reduces a query's rows to their sorted download values, which keeps the
 * comparisons independent of row order. The exact list comparisons hold only if the table contains
 * just the rows the test itself has saved.
 */
package com.ixtanor.witest.DAO;

import static org.junit.Assert.assertEquals;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.utils.RatingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResultsTableTest {

    /**
     * Built once per test instance from the application object; save and every query in a test go
     * through this one DAO.
     */
    private final ResultsDao dao = new DatabaseHelper(WiTest.getInstance()).getResultsDao();

    private void save(double download, int connectionType, LatLng location) {
        WiTestResult result = new WiTestResult();
        result.setPingResult(20);
        result.setDownloadResult(download);
        result.setUploadResult(100);
        result.setConnectionType(connectionType);
        result.setAsu(10);
        result.setLocation(location);
        dao.addResult(result);
    }

    private static List<Double> downloads(List<WiTestResult> results) {
        List<Double> downloads = new ArrayList<>();
        for (WiTestResult result : results) {
            downloads.add(result.getDownloadResult());
        }
        // Sorting removes any dependence on the order the DAO returns rows in, so expected lists
        // must also be ascending.
        Collections.sort(downloads);
        return downloads;
    }

    @Test
    public void ratingFilterTakesTheResultsOfTheRatingsChosen() {
        // The values come in pairs just below and at 1000, 2000, 4000 and 10000; all are saved
        // with connection type 1 and a location.
        double[] downloads = {999.99, 1000, 1999.99, 2000, 3999.99, 4000, 9999.99, 10000};
        for (double download : downloads) {
            save(download, 1, new LatLng(55.0, 37.0));
        }
        // The map's own markers: each rating's rows are those RatingHelper gives that rating.
        for (int rating = 1; rating <= 5; rating++) {
            List<Double> expected = new ArrayList<>();
            for (double download : downloads) {
                // Expected rows follow the ascending downloads array, so they match the sorted
                // query output without another sort.
                if (RatingHelper.getResultRating(download) == rating) {
                    expected.add(download);
                }
            }
            Set<Integer> rates = new HashSet<>(Collections.singleton(rating));
            // With the first flag true and every row here having a location, only the rating set
            // decides which rows come back.
            assertEquals("rating " + rating, expected, downloads(dao.getResults(rates, true, false)));
        }
        Set<Integer> oneAndFive = new HashSet<>(List.of(1, 5));
        // Ratings 1 and 5 together must give only 999.99 and 10000, so 1000 must not rate 1 and
        // 9999.99 must not rate 5.
        assertEquals(List.of(999.99, 10000.0), downloads(dao.getResults(oneAndFive, true, false)));
    }

    @Test
    public void locationAndMobileFiltersLeaveTheOthersOut() {
        // The 500, 600 and 700 rows all fall under rating 1, as the unfiltered query below shows;
        // they differ only in location and connection type.
        save(500, 1, new LatLng(55.0, 37.0));
        save(600, 1, null);
        save(700, 0, new LatLng(56.0, 38.0));
        Set<Integer> one = new HashSet<>(Collections.singleton(1));

        // With both flags false nothing is dropped, including the row saved with a null location.
        assertEquals(List.of(500.0, 600.0, 700.0), downloads(dao.getResults(one, false, false)));
        // The first flag drops the 600 row, the only one without a location.
        assertEquals(List.of(500.0, 700.0), downloads(dao.getResults(one, true, false)));
        // The second flag also keeps only the row saved with connection type 0, leaving 700.
        assertEquals(List.of(700.0), downloads(dao.getResults(one, true, true)));
        // The row read back keeps the location it was saved with.
        assertEquals(new LatLng(56.0, 38.0), dao.getResults(one, true, true).get(0).getLocation());
    }
}
