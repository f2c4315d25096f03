/*
 * Opens the results database at version 9 and creates the results table and the mobile-data fail
 * records table. It also hands out DAO objects bound to this helper. Upgrades from version 5 or 8
 * migrate in place; upgrades from any other version rebuild the results table.
 */
package com.ixtanor.witest.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "resultStatistics1";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ResultsTable.createTable(db);
        MobileDataFailRecordsDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps chain: from 5, three columns are added and the version becomes 8, so the next
        // block also creates the fail-records table and reaches 9.
        if (oldVersion == 5) {
            db.execSQL("ALTER TABLE results ADD COLUMN " + ResultsTable.ResultsT.AGENT_ADDRESS + " TEXT");
            db.execSQL("ALTER TABLE results ADD COLUMN " + ResultsTable.ResultsT.LATITUDE + " DOUBLE");
            db.execSQL("ALTER TABLE results ADD COLUMN " + ResultsTable.ResultsT.LONGITUDE + " DOUBLE");
            oldVersion = 8;
        }
        if (oldVersion == 8) {
            MobileDataFailRecordsDao.createTable(db);
            oldVersion = 9;
        }
        // Any start not handled above drops the results table and runs onCreate. Starting from 6,
        // for example, reaches this branch.
        if (oldVersion != newVersion) {
            ResultsTable.dropResultsTable(db);
            onCreate(db);
        }
    }

    public ResultsDao getResultsDao() {
        return new ResultsTable(this);
    }

    public MobileDataFailRecordsDao getMobileDataFailRecordsDao() {
        return new MobileDataFailRecordsDao(this);
    }
}
