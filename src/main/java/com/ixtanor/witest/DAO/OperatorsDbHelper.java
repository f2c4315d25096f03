/*
 * Opens a lookup database shipped with the app as an asset and returns the operator name for a
 * pair of mobile country and network codes. The asset helper copies the file to the device on
 * first open.
 */
package com.ixtanor.witest.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class OperatorsDbHelper extends SQLiteAssetHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "operators.db";
    private static final String TABLE_OPERATORS = "operators";

    public OperatorsDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // With forced upgrade, raising DATABASE_VERSION replaces the device copy with the asset
        // database instead of running upgrade scripts.
        setForcedUpgrade();
    }

    /**
     * Returns operatorName from the first matching row, or null when the pair is absent; the
     * handle is closed each time, so every lookup reopens the database.
     */
    public String getOperatorName(String mcc, String mnc){
        String operatorName = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            String columnName = "operatorName";
            String whereClause = "mcc = ? AND mnc = ?";
            String[] whereArgs = new String[]{mcc, mnc};
            cursor = db.query(TABLE_OPERATORS, new String[]{columnName}, whereClause, whereArgs, null, null, null);

            if (cursor.moveToNext()) {
                operatorName = cursor.getString(0);
            }

        }finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return operatorName;
    }
}
