/*
 * Opens the SQLite file pixoplayads.db at version 1 and hands table creation to
 * AdsDao.createTables when the file is first created.
 */
package com.obrilia.worldfamousphotoframes.saiadds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdsDbHelper extends SQLiteOpenHelper {

    static String DATABASE_NAME ="pixoplayads.db";
    static int DATABASE_VERSION =1;
    static String tableName;
    AdsDao adsDao;

    //creates and initializes the database
    public AdsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Errors from table creation are logged and swallowed, so the helper still returns a
        // database even if the tables were not made.
        try {
            adsDao = new AdsDao();
            adsDao.createTables(sqLiteDatabase);

        }catch (Exception e){
            Log.e("test","the table is not created"+e);
            e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Runs only when DATABASE_VERSION is raised above the stored version, then rebuilds
            // through onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("table is not upgraded",""+e);
        }
    }
}
