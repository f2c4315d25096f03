/*
 * Stores and reads records of failed mobile data attempts in one SQLite table whose columns come
 * from the RecordsT enum. Writes go through getContentValues, which leaves absent fields NULL.
 * Reads go through fromFullProjectionCursor, which turns a row selected with RecordsT's full
 * projection back into a record. A sent flag that defaults to 0 lets getRecords list pending rows
 * and markAsSent flag them once delivered. Each public method opens its own database handle from
 * the shared helper and closes it before returning.
 */
package com.ixtanor.witest.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtanor.witest.general.metrics.LatLng;
import com.ixtanor.witest.general.result.MobileDataFailRecord;
import com.ixtanor.witest.general.result.MobileInformation;
import com.ixtanor.witest.general.result.enums.TelephoneType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MobileDataFailRecordsDao {
    /**
     * Supplies a readable or writable handle per call, and each public method closes the handle it
     * got, so no handle outlives a method.
     */
    private DatabaseHelper dh;
    public static final String TABLE_NAME = "mobileDataFailRecords";

    public MobileDataFailRecordsDao(DatabaseHelper dh) {
        this.dh = dh;
    }

    /**
     * Builds the column definitions from every RecordsT constant, so adding a constant changes the
     * schema created here, but a table created earlier keeps its old columns until it is dropped
     * and recreated.
     */
    static void createTable(SQLiteDatabase db) {
        final String CREATE_RECORDS_TABLE = "CREATE TABLE " + TABLE_NAME + "( "
                + ColumnUtils.genDefsString(MobileDataFailRecordsDao.RecordsT.values()) +
                " )";
        db.execSQL(CREATE_RECORDS_TABLE);
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Copies only the parts that are present: a missing timestamp, position or mobile information
     * leaves those columns NULL. Sent is never set here, so new rows start at its default of 0.
     * The timestamp is stored as epoch milliseconds from Date.getTime.
     */
    private ContentValues getContentValues(MobileDataFailRecord record) {
        ContentValues values = new ContentValues();
        values.put(RecordsT.RECORD_ID.getName(), record.getRecordId());
        if (record.getTimestamp() != null) {
            values.put(RecordsT.TIMESTAMP.getName(), record.getTimestamp().getTime());
        }
        // Latitude and longitude are written together, matching the read side, which restores a
        // position only when both are non-null.
        if (record.getPosition() != null) {
            LatLng position = record.getPosition();
            values.put(RecordsT.LATITUDE.getName(), position.getLatitude());
            values.put(RecordsT.LONGITUDE.getName(), position.getLongitude());
        }
        if (record.getMobileInformation() != null) {
            MobileInformation info = record.getMobileInformation();
            values.put(RecordsT.MCC.getName(), info.getMCC());
            values.put(RecordsT.MNC.getName(), info.getMNC());
            values.put(RecordsT.CI.getName(), info.getCI());
            values.put(RecordsT.LAC.getName(), info.getLAC());
            values.put(RecordsT.SIGNAL_STRENGTH.getName(), info.getGsmSignalStrength());
            values.put(RecordsT.IMEI.getName(), info.getIMEI());
            values.put(RecordsT.IMSI.getName(), info.getIMSI());
            values.put(RecordsT.SIM_SERIAL.getName(), info.getSimSerial());
            // Stored as the enum constant name so that fromFullProjectionCursor can restore it
            // with valueOf; renaming a TelephoneType constant would make older rows fail to load.
            if (info.getPhoneType() != null) {
                values.put(RecordsT.PHONE_TYPE.getName(), info.getPhoneType().name());
            }
        }
        return values;
    }

    /**
     * Reads columns by RecordsT ordinal, so it only works on cursors whose select list is
     * RecordsT.getFullProjection in declaration order; selecting fewer columns or reordering them
     * would shift every index.
     */
    private MobileDataFailRecord fromFullProjectionCursor(Cursor cursor) {
        MobileDataFailRecord record = new MobileDataFailRecord();
        record.setRecordId(cursor.getString(RecordsT.RECORD_ID.ordinal()));
        if (!cursor.isNull(RecordsT.TIMESTAMP.ordinal())) {
            Long timestamp = cursor.getLong(RecordsT.TIMESTAMP.ordinal());
            record.setTimestamp(new Date(timestamp));
        }
        if (!cursor.isNull(RecordsT.LATITUDE.ordinal()) && !cursor.isNull(RecordsT.LONGITUDE.ordinal())) {
            Double latitude = cursor.getDouble(RecordsT.LATITUDE.ordinal());
            Double longitude = cursor.getDouble(RecordsT.LONGITUDE.ordinal());
            record.setPosition(new LatLng(latitude, longitude));
        }
        // Mobile information is always attached, even when every mobile column is NULL, so callers
        // get an empty object rather than null, whereas getContentValues writes nothing for a null
        // one.
        MobileInformation info = new MobileInformation();
        record.setMobileInformation(info);
        info.setMCC(cursor.getString(RecordsT.MCC.ordinal()));
        info.setMNC(cursor.getString(RecordsT.MNC.ordinal()));
        if (!cursor.isNull(RecordsT.CI.ordinal())) {
            info.setCI(cursor.getLong(RecordsT.CI.ordinal()));
        }
        if (!cursor.isNull(RecordsT.LAC.ordinal())) {
            info.setLAC(cursor.getLong(RecordsT.LAC.ordinal()));
        }
        if (!cursor.isNull(RecordsT.SIGNAL_STRENGTH.ordinal())) {
            info.setGsmSignalStrength(cursor.getInt(RecordsT.SIGNAL_STRENGTH.ordinal()));
        }
        info.setIMEI(cursor.getString(RecordsT.IMEI.ordinal()));
        info.setIMSI(cursor.getString(RecordsT.IMSI.ordinal()));
        info.setSimSerial(cursor.getString(RecordsT.SIM_SERIAL.ordinal()));
        if (!cursor.isNull(RecordsT.PHONE_TYPE.ordinal())) {
            // valueOf throws IllegalArgumentException if the stored text does not name a
            // TelephoneType constant.
            info.setPhoneType(TelephoneType.valueOf(cursor.getString(RecordsT.PHONE_TYPE.ordinal())));
        }
        return record;
    }

    /**
     * Returns the first row matching the id, or null when none matches; recordId has no uniqueness
     * constraint in its definition, so any further duplicates are ignored.
     */
    public MobileDataFailRecord getRecord(String recordId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dh.getReadableDatabase();
            cursor = db.rawQuery("SELECT " + RecordsT.getFullProjection() +
                            " from " + TABLE_NAME + " where " + RecordsT.RECORD_ID.getName() + " = ? ",
                    new String[]{
                            recordId
                    }
            );
            MobileDataFailRecord record = null;
            if (cursor.moveToNext()) {
                record = fromFullProjectionCursor(cursor);
            }
            return record;
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    public void addRecord(MobileDataFailRecord record) {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            ContentValues values = getContentValues(record);
            // insert reports failure as -1 instead of throwing, so it is turned into an exception
            // here; the finally block still closes the handle.
            long insert = db.insert(TABLE_NAME, null, values);
            if (insert == -1) {
                throw new RuntimeException("Insert failed");
            }
        } finally {
            if (db != null) db.close();
        }
    }

    public List<MobileDataFailRecord> getRecords(boolean onlyWithLocation, boolean onlyNotSent) {
        List<MobileDataFailRecord> records = new ArrayList<>();
        // WHERE starts with either the sent test or the constant 1, so the location test can
        // always be appended with AND. With both flags true the clause becomes sent = 0 AND
        // latitude IS NOT NULL AND longitude IS NOT NULL; with both false every row is returned.
        String query = "SELECT " + RecordsT.getFullProjection() + " FROM " + TABLE_NAME + " WHERE ";
        if (onlyNotSent) {
            // Concatenating a RecordsT constant inserts its column name because toString returns
            // colName.
            query += RecordsT.SENT + " = 0";
        } else {
            query += "1";
        }
        if (onlyWithLocation) {
            query += " AND " + RecordsT.LATITUDE + " IS NOT NULL AND " + RecordsT.LONGITUDE + " IS NOT NULL ";
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dh.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                records.add(fromFullProjectionCursor(cursor));
            }
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return records;
    }

    /**
     * Sets sent to 1 on each row whose recordId is in the set and returns how many rows changed;
     * ids with no row are skipped without error. The placeholder count comes from genInExr over
     * the same set, so it matches the bound array, for example three ids give IN ( ?, ?, ? ).
     */
    public int markAsSent(Set<String> recordIds) {
        SQLiteDatabase db = null;
        try {
            db = dh.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(RecordsT.SENT.getName(), 1);
            return db.update(TABLE_NAME,
                    values,
                    RecordsT.RECORD_ID + " IN ( " + genInExr(recordIds) + " )",
                    recordIds.toArray(new String[0]));
        } finally {
            if (db != null) db.close();
        }
    }

    // One bind placeholder per value, in iteration order
    private String genInExr(Set<String> values) {
        String result = "";
        for (Iterator<String> iterator = values.iterator(); iterator.hasNext(); ) {
            iterator.next();
            result += "?";
            // The separator goes only between items, so one value yields a lone ? and an empty set
            // yields an empty string.
            if (iterator.hasNext()) {
                result += ", ";
            }
        }
        return result;
    }


    /**
     * Each constant is one column: its ordinal is the cursor index used on reads, colName is the
     * name used in SQL text, and getDef supplies the type for CREATE TABLE.
     */
    enum RecordsT implements Column {
        RECORD_ID("recordId", "TEXT"),

        TIMESTAMP("timestamp", "LONG"),
        LATITUDE("latitude", "DOUBLE"),
        LONGITUDE("longitude", "DOUBLE"),
        MCC("mcc", "TEXT"),
        MNC("mnc", "TEXT"),
        CI("ci", "LONG"),
        LAC("lac", "LONG"),
        SIGNAL_STRENGTH("gsmSignalStrength", "INTEGER"),
        IMEI("imei", "TEXT"),
        IMSI("imsi", "TEXT"),
        SIM_SERIAL("simSerial", "TEXT"),
        PHONE_TYPE("phoneType", "TEXT"),
        /**
         * The default makes rows inserted without a sent value count as unsent for getRecords.
         */
        SENT("sent", "INTEGER DEFAULT 0");

        /**
         * Built on first use and then reused, since the set of constants is fixed.
         */
        private static String fullProjection;

        String colName;
        String colDef;

        RecordsT(String colName, String colDef) {
            this.colName = colName;
            this.colDef = colDef;
        }

        @Override
        public String toString() {
            return colName;
        }

        public static String getFullProjection() {
            if (fullProjection == null) {
                fullProjection = ColumnUtils.genProjection(values());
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
