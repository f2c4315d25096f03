/*
 * Builds database files the way older app versions left them, each with one results row, then
 * opens each file through DatabaseHelper to check what the upgrade keeps. Versions 5 and 8 must
 * keep the row and version 7 must leave no results. After each upgrade, a data-fail record must be
 * storable and readable.
 */
package com.ixtanor.witest.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.MobileDataFailRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void upgradingKeepsTheResultsOfVersions5And8AndDropsThoseOfOthers() {
        WiTest app = WiTest.getInstance();
        // The version 5 schema has no columns for agent address or location, so the kept row must
        // read both back as null.
        createOldDatabase(app, 5, "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, time_start LONG, time_end LONG,"
                + " ping REAL, download REAL, upload REAL, con_type INTEGER, asu INTEGER,"
                + " operator_name VARCHAR(255), ip_address VARCHAR(20)");
        DatabaseHelper helper = new DatabaseHelper(app);
        WiTestResult kept = helper.getResultsDao().getResult(1);
        assertEquals(2500.0, kept.getDownloadResult(), 0);
        assertNull(kept.getAgentAddress());
        assertNull(kept.getLocation());
        WiTestResult located = new WiTestResult();
        located.setPingResult(20.0);
        located.setDownloadResult(1000.0);
        located.setUploadResult(500.0);
        located.setAgentAddress("localhost");
        located.setLocation(new LatLng(55.0, 37.0));
        // A result written after the upgrade must round-trip the two fields the old schema lacked,
        // which shows the upgraded table can hold them.
        long id = helper.getResultsDao().addResult(located);
        assertEquals(new LatLng(55.0, 37.0), helper.getResultsDao().getResult(id).getLocation());
        assertEquals("localhost", helper.getResultsDao().getResult(id).getAgentAddress());
        assertFailRecordsTableWorks(helper);
        helper.close();

        // The file is deleted between cases because createOldDatabase issues a plain CREATE TABLE,
        // which fails on a file that already has a results table.
        app.deleteDatabase("resultStatistics1");
        createOldDatabase(app, 8, ColumnUtils.genDefsString(ResultsTable.ResultsT.values()));
        helper = new DatabaseHelper(app);
        assertEquals(2500.0, helper.getResultsDao().getResult(1).getDownloadResult(), 0);
        assertFailRecordsTableWorks(helper);
        helper.close();

        app.deleteDatabase("resultStatistics1");
        createOldDatabase(app, 7, ColumnUtils.genDefsString(ResultsTable.ResultsT.values()));
        helper = new DatabaseHelper(app);
        assertEquals(0, helper.getResultsDao().getResultsCount());
        assertFailRecordsTableWorks(helper);
        helper.close();
    }

    /** A database as an older version left it, holding one result. */
    private static void createOldDatabase(WiTest app, int version, String resultsColumns) {
        app.getDatabasePath("resultStatistics1").getParentFile().mkdirs();
        // The file is named as DatabaseHelper is expected to open it, and mkdirs runs first so
        // that its directory exists before the file is opened.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("resultStatistics1"), null);
        db.execSQL("CREATE TABLE results( " + resultsColumns + " )");
        // Only the columns both schemas share are listed, so the same insert fits each of them.
        // The id comes from AUTOINCREMENT, so the single row gets id 1, which is the id the
        // assertions read.
        db.execSQL("INSERT INTO results (time_start, time_end, ping, download, upload, con_type, asu, operator_name, ip_address)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {1400000000000L, 1400000040000L, 30.0, 2500.0, 800.0, 0, 12, "Beeline", "10.0.0.1"});
        // The stored version is what the helper sees as the old version when it opens the file,
        // which decides how the upgrade treats the existing rows.
        db.setVersion(version);
        db.close();
    }

    private static void assertFailRecordsTableWorks(DatabaseHelper helper) {
        MobileDataFailRecord record = new MobileDataFailRecord();
        record.setRecordId("record-1");
        helper.getMobileDataFailRecordsDao().addRecord(record);
        assertEquals("record-1", helper.getMobileDataFailRecordsDao().getRecord("record-1").getRecordId());
    }
}
