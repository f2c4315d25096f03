/*
 * Declares the operations on stored WiTestResult rows: insert returning the generated id, lookup
 * by id or of the newest row, full or filtered listing, partial update, single or bulk delete, and
 * counting.
 */
package com.ixtanor.witest.DAO;

import com.ixtanor.witest.entity.WiTestResult;

import java.util.List;
import java.util.Set;

/**
 * Data Access Object dla <code>WiTestResult</code>
 */

public interface ResultsDao {
    long addResult(WiTestResult result);

    WiTestResult getResult(long id);

    WiTestResult getLastResult();

    List<WiTestResult> getAllResults();

    List<WiTestResult> getResults(Set<Integer> rates, boolean onlyWithLocation, boolean onlyMobile);

    int updateResult(WiTestResult result);

    void deleteResult(WiTestResult result);

    void deleteAll();

    int getResultsCount();
}
