/*
 * Stores phone-call records as rows of one SQLite table and reads them back as PhoneCall objects.
 * addContact inserts a row, and getContact rebuilds a partial record by id. getListFromBD serves
 * the three list queries and maps columns by position. The two failure lists and their counts use
 * the same filter: cause code not 16 and fail type 0 (start) or 1 (in process). Add and delete
 * close the connection after writing; reads and updates leave it open.
 */
package com.ixtanor.witest.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtanor.witest.radiolog.PhoneCall;
import com.ixtanor.witest.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataBaseRadioLogHandler extends SQLiteOpenHelper implements IDatabaseContactsHandler {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "callStatistics";

    // Contacts table name
    private static final String TABLE_CALLS = "callsList";

    // Contacts Table Columns names
    private static final String KEY_PH_NUMBER = "phone_number";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite assigns the id when an insert leaves it out, as
     * addContact does.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CODE_CALLS_DISCONNECT = "code_calls_disconnect";
    private static final String KEY_TYPE_OF_FAIL = "type_of_fail";
    private static final String KEY_OPERATOR_NAME = "operator_name";
    private static final String KEY_OPERATOR_ID = "operator_id";
    private static final String KEY_TIMESTAMP = "time_stamp";
    private static final String KEY_LAC = "lac";
    private static final String KEY_CID = "cid";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    public DataBaseRadioLogHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);



    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
       // Column order here matters: getListFromBD reads columns by index 0 to 9 in this exact
       // order.
       String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CALLS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"+ KEY_TYPE + " INTEGER,"
                + KEY_PH_NUMBER + " TEXT,"
                + KEY_CODE_CALLS_DISCONNECT + " INTEGER,"
                + KEY_TYPE_OF_FAIL + " INTEGER,"
                + KEY_OPERATOR_ID + " INTEGER,"
                + KEY_OPERATOR_NAME + " TEXT,"
                + KEY_TIMESTAMP + " INTEGER,"
                + KEY_LAC + " INTEGER," + KEY_CID + " INTEGER"
                +")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    /**
     * Any version change drops the table and recreates it, so every stored call is lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new contact
    @Override
    public void addContact(PhoneCall contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so the new row gets the next id that SQLite picks.
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, contact.getTypeCall());
        values.put(KEY_PH_NUMBER, contact.getNumber());
        values.put(KEY_CODE_CALLS_DISCONNECT, contact.getCauseCode());
        values.put(KEY_TYPE_OF_FAIL, contact.getTypeOfFail());
        values.put(KEY_OPERATOR_ID, contact.getOperatorId());

        values.put(KEY_OPERATOR_NAME, contact.getOperatorName());
        values.put(KEY_TIMESTAMP, contact.getTimeStamp());
        values.put(KEY_LAC,contact.getLacId());
        values.put(KEY_CID,contact.getCellId());


        // Inserting Row
        Logger.info("myLogs", "start inserting");
        db.insert(TABLE_CALLS, null, values);
        Logger.info("myLogs", "finesh inserting");
        // SQLiteOpenHelper reopens the database on the next get call, so closing here does not
        // break later operations.
        db.close(); // Closing database connection
    }

    // Getting single contact
    @Override
    public PhoneCall getContact(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Only four columns are selected, so the returned call holds id, type, number and cause
        // code; all other fields keep the defaults set by its constructor.
        Cursor cursor = db.query(TABLE_CALLS, new String[]{KEY_ID,
                        KEY_TYPE, KEY_PH_NUMBER, KEY_CODE_CALLS_DISCONNECT}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // If no row has this id, moveToFirst fails and the getString calls below throw.
        if (cursor != null)
            cursor.moveToFirst();

        // Indexes 0 to 3 follow the projection above, not the table order.
        PhoneCall contact = new PhoneCall(Integer.parseInt(cursor.getString(0)),
                Integer.parseInt(cursor.getString(1)), cursor.getString(2), Integer
                .parseInt(cursor.getString(3)));
        cursor.close();
        // return contact
        return contact;
    }

    // Getting All Contacts
    @Override
    public List<PhoneCall> getAllContacts() {
        String selectQuery = "SELECT  * FROM " + TABLE_CALLS;

        List<PhoneCall> contactList = getListFromBD(selectQuery);

        // return contact list
        return contactList;
    }

    @Override
    public List<PhoneCall> getFaileOnStartResults() {
        // Fail type 0 marks a failure on start; rows with cause code 16 are excluded.
        String selectQuery = "SELECT * FROM " + TABLE_CALLS
                + " WHERE " + KEY_CODE_CALLS_DISCONNECT + " NOT IN (16)" + " AND "
                + KEY_TYPE_OF_FAIL + " IN (0)";
        List<PhoneCall> failOnStartList = getListFromBD(selectQuery);
        return failOnStartList;
    }

    @Override
    public List<PhoneCall> getFailOnProccesResults() {
        // Same filter as the start-failure list, but with fail type 1.
        String selectQuery = "SELECT * FROM " + TABLE_CALLS
                + " WHERE " + KEY_CODE_CALLS_DISCONNECT + " NOT IN (16)" + " AND "
                + KEY_TYPE_OF_FAIL + " IN (1)";
        List<PhoneCall> failOnProcessList = getListFromBD(selectQuery);
        return failOnProcessList;
    }

    /**
     * The query must return all ten table columns in table order, as SELECT * does, because each
     * field below is read by its position.
     */
    private List<PhoneCall> getListFromBD(String selectQuery) {
        List<PhoneCall> contactList = new ArrayList<PhoneCall>();
        // An empty table yields an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                PhoneCall contact = new PhoneCall();
                // Id and type are read as text and parsed; the remaining columns use typed
                // getters.
                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setTypeCall(Integer.parseInt(cursor.getString(1)));
                contact.setNumber(cursor.getString(2));
                contact.setCauseCode(cursor.getInt(3));
                contact.setTypeOfFail(cursor.getInt(4));
                contact.setOperatorId(cursor.getInt(5));
                contact.setOperatorName(cursor.getString(6));
                // The timestamp is read as a long to match the INTEGER column without narrowing.
                contact.setTimeStamp(cursor.getLong(7));
                contact.setLacId(cursor.getInt(8));
                contact.setCellId(cursor.getInt(9));

                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    // Updating single contact
    @Override
    public int updateContact(PhoneCall contact) {
        // Only the number and cause code are written. The method returns the number of rows
        // changed, which is 0 when no row has the call's id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PH_NUMBER, contact.getNumber());
        values.put(KEY_CODE_CALLS_DISCONNECT, contact.getCauseCode());

        // updating row
        return db.update(TABLE_CALLS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getId())});
    }

    // Deleting single contact
    @Override
    public void deleteContact(PhoneCall contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by id only; if no row has that id, nothing is removed.
        db.delete(TABLE_CALLS, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();
    }

    @Override
    public void deleteAllContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row while keeping the table.
        db.delete(TABLE_CALLS, null, null);
        db.close();
    }

    // Getting count of calls failed on start
    @Override
    public int getStartFailCallCount() {
        // Uses the same filter as getFaileOnStartResults, so this count equals that list's size.
        String countQuery = "SELECT  * FROM " + TABLE_CALLS
                + "  WHERE " + KEY_CODE_CALLS_DISCONNECT + " NOT IN (16)"
                + " AND " + KEY_TYPE_OF_FAIL + " IN (0)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Getting count of calls failed in process
    @Override
    public int getFinFailCallCount() {
        // Uses the same filter as getFailOnProccesResults, so this count equals that list's size.
        String countQuery = "SELECT  * FROM " + TABLE_CALLS
                + "  WHERE " + KEY_CODE_CALLS_DISCONNECT + " NOT IN (16)"
                + " AND " + KEY_TYPE_OF_FAIL + " IN (1)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Getting contacts Count
    @Override
    public int getContactsCount() {
        // Counts every row by fetching them all.
        String countQuery = "SELECT  * FROM " + TABLE_CALLS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
