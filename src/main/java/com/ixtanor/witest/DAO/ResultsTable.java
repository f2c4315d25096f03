/*
 * Persists WiTestResult rows in the results table through SQLite, with columns defined by the
 * ResultsT enum; fetchResult maps rows back using column ordinals. Each public method takes a
 * handle from the shared DatabaseHelper and closes it before returning, while the private
 * addResult and getResult overloads work on a handle that is already open. getResults builds its
 * WHERE clause from a connection type test, download speed bands from createRatesExpression and
 * getExpressionForRate, and a location test. Ids come from an AUTOINCREMENT primary key, which
 * getLastResult relies on to find the newest row.
 */
package com.ixtanor.witest.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.general.metrics.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ResultsTable implements ResultsDao {
    private DatabaseHelper dh;
    public static final String TABLE_NAME = "results";


    public ResultsTable(DatabaseHelper dh) {
        this.dh = dh;
    }

    /**
     * Column definitions come from every ResultsT constant, with id declared first as an
     * AUTOINCREMENT primary key.
     */
    static void createTable(SQLiteDatabase db) {
        final String CREATE_RESULT_TABLE = "CREATE TABLE " + TABLE_NAME + "( "
                + ColumnUtils.genDefsString(ResultsT.values()) +
                " )";
        db.execSQL(CREATE_RESULT_TABLE);
    }

    static void dropResultsTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails; no exception is raised, so
     * callers must check for -1 themselves.
     */
    @Override
    public long addResult(WiTestResult result) {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            return addResult(db, result);
        } finally {
            if (db != null) db.close();
        }
    }


    /**
     * id is not put, so SQLite assigns the next AUTOINCREMENT value. Ping, download and upload are
     * unboxed with doubleValue, so each must be non-null or a NullPointerException is thrown
     * before anything is inserted.
     */
    private long addResult(SQLiteDatabase database, WiTestResult result) {
        ContentValues values = new ContentValues();
        values.put(ResultsT.AGENT_ADDRESS.toString(), result.getAgentAddress());
        values.put(ResultsT.TIMESTAMP_START.toString(), result.getStartTimestamp());
        values.put(ResultsT.TIMESTAMP_END.toString(), result.getStopTimestamp());
        System.out.println("in db " + result.getStartTimestamp());
        values.put(ResultsT.PING.toString(), result.getPingResult().doubleValue());
        values.put(ResultsT.DOWNLOAD.toString(), result.getDownloadResult().doubleValue());
        values.put(ResultsT.UPLOAD.toString(), result.getUploadResult().doubleValue());
        values.put(ResultsT.CONNECTION_TYPE.toString(), result.getConnectionType());
        values.put(ResultsT.SIGNAL_LEVEL.toString(), result.getAsu());
        values.put(ResultsT.OPERATOR_NAME.toString(), result.getOperatorName());
        values.put(ResultsT.IP_ADDRESS.toString(), result.getIpAddress());

        // Without a location both coordinates stay NULL, which is the state the onlyWithLocation
        // filter and fetchResult test for.
        LatLng location = result.getLocation();
        if (location != null) {
            values.put(ResultsT.LATITUDE.toString(), location.getLatitude());
            values.put(ResultsT.LONGITUDE.toString(), location.getLongitude());
        }

        return database.insert(TABLE_NAME, null, values);
    }

    @Override
    public WiTestResult getResult(long id) {
        SQLiteDatabase db = null;
        try {
            db = dh.getReadableDatabase();
            return getResult(db, id);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Reads by ResultsT ordinal, so the cursor must select the getFullProjection columns in
     * declaration order, with id at index 0.
     */
    private WiTestResult fetchResult(Cursor cursor) {
        WiTestResult result = new WiTestResult();
        result.setId(cursor.getLong(ResultsT.ID.ordinal()));
        result.setAgentAddress(cursor.getString(ResultsT.AGENT_ADDRESS.ordinal()));
        result.setStartTimestamp(cursor.getLong(ResultsT.TIMESTAMP_START.ordinal()));
        result.setStopTimestamp(cursor.getLong(ResultsT.TIMESTAMP_END.ordinal()));
        result.setPingResult(cursor.getDouble(ResultsT.PING.ordinal()));
        result.setDownloadResult(cursor.getDouble(ResultsT.DOWNLOAD.ordinal()));
        result.setUploadResult(cursor.getDouble(ResultsT.UPLOAD.ordinal()));
        result.setConnectionType(cursor.getInt(ResultsT.CONNECTION_TYPE.ordinal()));
        result.setAsu(cursor.getInt(ResultsT.SIGNAL_LEVEL.ordinal()));
        result.setOperatorName(cursor.getString(ResultsT.OPERATOR_NAME.ordinal()));
        result.setIpAddress(cursor.getString(ResultsT.IP_ADDRESS.ordinal()));
        // The location is restored only when both coordinates are present; otherwise it stays
        // unset on the new result.
        if (!cursor.isNull(ResultsT.LATITUDE.ordinal()) && !cursor.isNull(ResultsT.LONGITUDE.ordinal())) {
            double latitude = cursor.getDouble(ResultsT.LATITUDE.ordinal());
            double longitude = cursor.getDouble(ResultsT.LONGITUDE.ordinal());
            LatLng location = new LatLng(latitude, longitude);
            result.setLocation(location);
        }
        return result;
    }

    /**
     * id is the primary key, so at most one row matches, and null is returned when none does. The
     * caller owns the database handle and closes it.
     */
    private WiTestResult getResult(SQLiteDatabase database, long id) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select " + ResultsT.getFullProjection() + " from " + TABLE_NAME + " where id=?",
                    new String[]{String.valueOf(id)});
            WiTestResult result = null;
            if (cursor.moveToNext()) {
                result = fetchResult(cursor);
            }
            return result;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public List<WiTestResult> getAllResults() {
        List<WiTestResult> results = new ArrayList<>();
        String selectQuery = "SELECT " + ResultsT.getFullProjection() + " FROM " + TABLE_NAME;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dh.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                results.add(fetchResult(cursor));
            }
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return results;
    }


    @Override
    public List<WiTestResult> getResults(Set<Integer> rates, boolean onlyWithLocation, boolean onlyMobile) {
        List<WiTestResult> results = new ArrayList<>();
        // WHERE opens with the connection test or the constant 1, so the rate and location parts
        // can always follow with AND.
        String query = "SELECT " + ResultsT.getFullProjection() + " FROM " + TABLE_NAME + " WHERE ";


        if (onlyMobile) {
            query += ResultsT.CONNECTION_TYPE + " = " + Integer.toString(0);
        } else {
            query += "1";
        }
        // For rates {1, 5} this appends AND  ((download< 1000) OR (download>= 10000) ), with the
        // bands joined by OR in the set's iteration order; a null or empty set applies no speed
        // filter. A rate outside 1 to 5 throws IllegalArgumentException here, before the database
        // is opened.
        if (rates != null && !rates.isEmpty()) {
            query += " AND " + createRatesExpression(rates);
        }
        if (onlyWithLocation) {
            query += " AND " + ResultsT.LATITUDE + " IS NOT NULL AND " + ResultsT.LONGITUDE + " IS NOT NULL ";
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dh.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                results.add(fetchResult(cursor));
            }
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return results;
    }

    /**
     * Rewrites only the timing, speed, IP and operator columns of the row with the result's id;
     * agent address, connection type, asu and location keep their stored values. Ping, download
     * and upload must be non-null. Returns the number of rows changed, which is 0 when no row has
     * that id.
     */
    @Override
    public int updateResult(WiTestResult result) {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ResultsT.TIMESTAMP_START.toString(), result.getStartTimestamp());
            values.put(ResultsT.TIMESTAMP_END.toString(), result.getStopTimestamp());
            values.put(ResultsT.PING.toString(), result.getPingResult().doubleValue());
            values.put(ResultsT.DOWNLOAD.toString(), result.getDownloadResult().doubleValue());
            values.put(ResultsT.UPLOAD.toString(), result.getUploadResult().doubleValue());
            values.put(ResultsT.IP_ADDRESS.toString(), result.getIpAddress());
            values.put(ResultsT.OPERATOR_NAME.toString(), result.getOperatorName());
            return db.update(TABLE_NAME,
                    values,
                    ResultsT.ID + " = ?",
                    new String[]{String.valueOf(result.getId())}
            );
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Deletes by id only, ignoring the result's other fields; an id with no row deletes nothing.
     */
    @Override
    public void deleteResult(WiTestResult result) {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            db.delete(TABLE_NAME,
                    ResultsT.ID + " = ?",
                    new String[]{String.valueOf(result.getId())});

        } finally {
            if (db != null) db.close();
        }
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            // A null where clause removes every row. AUTOINCREMENT keeps its counter, so later
            // inserts do not reuse old ids.
            db.delete(TABLE_NAME, null, null);
        } finally {
            if (db != null) db.close();
        }
    }


    @Override
    public int getResultsCount() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dh.getReadableDatabase();
            // count(*) returns one row even for an empty table; the default of 0 applies only if
            // no row comes back.
            cursor = database.rawQuery("SELECT count(*) FROM " + TABLE_NAME, null);
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
    }

    @Override
    public WiTestResult getLastResult() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dh.getReadableDatabase();
            // The highest id is the most recent insert because AUTOINCREMENT ids only grow; an
            // empty table gives null.
            cursor = database.rawQuery("select " + ResultsT.getFullProjection() +
                            " from " + TABLE_NAME + " order by id desc limit 1",
                    new String[]{});
            WiTestResult result = null;
            if (cursor.moveToNext()) {
                result = fetchResult(cursor);
            }
            return result;
        } finally {
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
    }


    /**
     * Returns the per-rate conditions wrapped in parentheses and joined by OR, or a single space
     * for a null or empty set; getResults checks for that case before calling.
     */
    private String createRatesExpression(Set<Integer> rates) {
        String expr = " ";
        if (rates != null && !rates.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(" (");
            for (Iterator<Integer> iterator = rates.iterator(); iterator.hasNext(); ) {
                int rate = iterator.next();
                builder.append(getExpressionForRate(rate));
                if (iterator.hasNext()) {
                    builder.append(" OR ");
                }
            }
            builder.append(" )");
            expr = builder.toString();
        }
        return expr;
    }

    /**
     * Maps a rating to a half-open download band: 1 below 1000, 2 from 1000 to under 2000, 3 up to
     * under 4000, 4 up to under 10000, and 5 at 10000 and above. The bands touch without
     * overlapping, so a download of 2500 matches only rating 3.
     */
    private static String getExpressionForRate(int rating) {
        switch (rating) {
            case 1:
                return "(" + ResultsT.DOWNLOAD + "< 1000)";
            case 2:
                return "(" + ResultsT.DOWNLOAD + " >= 1000 AND " + ResultsT.DOWNLOAD + " < 2000)";
            case 3:
                return "(" + ResultsT.DOWNLOAD + " >= 2000 AND " + ResultsT.DOWNLOAD + " < 4000)";
            case 4:
                return "(" + ResultsT.DOWNLOAD + " >= 4000 AND " + ResultsT.DOWNLOAD + " < 10000)";
            case 5:
                return "(" + ResultsT.DOWNLOAD + ">= 10000)";
            default:
                throw new IllegalArgumentException("Invalid rating, valid ratings are 1-5");
        }
    }

    /**
     * Each constant is one results column: its ordinal indexes cursor columns in fetchResult,
     * toString yields the column name for SQL text, and getDef supplies the CREATE TABLE type.
     */
    enum ResultsT implements Column {
        ID("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
        AGENT_ADDRESS("agentAddress", "TEXT"),
        TIMESTAMP_START("time_start", "LONG"),
        TIMESTAMP_END("time_end", "LONG"),
        PING("ping", "REAL"),
        DOWNLOAD("download", "REAL"),
        UPLOAD("upload", "REAL"),
        CONNECTION_TYPE("con_type", "INTEGER"),
        SIGNAL_LEVEL("asu", "INTEGER"),
        OPERATOR_NAME("operator_name", "VARCHAR(255)"),
        IP_ADDRESS("ip_address", "VARCHAR(20)"),
        LATITUDE("latitude", "DOUBLE"),
        LONGITUDE("longitude", "DOUBLE");

        String colName;
        String colDef;
        /**
         * Cached on the first getFullProjection call, since the enum constants cannot change at
         * runtime.
         */
        private static String fullProjection;

        ResultsT(String colName, String colDef) {
            this.colName = colName;
            this.colDef = colDef;
        }

        @Override
        public String toString() {
            return colName;
        }

        public static String getFullProjection() {
            if (fullProjection == null) {
                fullProjection = ColumnUtils.genProjection(ResultsT.values());
            }
            return fullProjection;
        }

        @Override
        public String getName() {
            return colName;
        }

        @Override
        public String getDef() {
            return colDef;
        }
    }

}
