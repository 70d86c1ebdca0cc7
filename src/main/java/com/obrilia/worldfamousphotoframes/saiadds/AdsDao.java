/*
 * Keeps ad entries in a local SQLite database, each row holding the ad image as bitmap bytes plus
 * app, package and click URLs. Every public method opens its own AdsDbHelper, does one operation
 * and closes the database, so callers pass only a Context. createTables is called by
 * AdsDbHelper.onCreate with the database being created, and although it makes three tables, the
 * methods here read and write only AdsTable.
 */
package com.obrilia.worldfamousphotoframes.saiadds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AdsDao {

    AdsDbHelper dbHelper;
    SQLiteDatabase database;

    String adsTable = "AdsTable";
    String adsIconTable = "AdsiconTable";
    String adsNativeTable = "AdsnativeTable";

    String imageUrlColumn = "image_url";
    String appUrlColumn = "app_url";
    String packageUrlColumn = "package_url";
    String clickUrlColumn = "click_url";

    String imageColumnName = "image_url";
    String appColumnName = "app_url";
    String packageColumnName = "package_url";
    String clickColumnName = "click_url";

    /**
     * The column order id, image_url, app_url, package_url, click_url fixes the cursor indexes 0
     * to 4 that getAds reads by position, so reordering columns here breaks that mapping.
     */
    String createAdsTableSql = "CREATE TABLE IF NOT EXISTS " + adsTable + " (id INTEGER PRIMARY KEY, " + imageUrlColumn + " BLOB" + ", " + appUrlColumn + " text not null, " + packageUrlColumn + " text not null, " + clickUrlColumn + " text not null);";
    String createAdsIconTableSql = "CREATE TABLE IF NOT EXISTS " + adsIconTable + " (id INTEGER PRIMARY KEY, " + imageUrlColumn + " BLOB" + ", " + appUrlColumn + " text not null, " + packageUrlColumn + " text not null, " + clickUrlColumn + " text not null);";
    String createAdsNativeTableSql = "CREATE TABLE IF NOT EXISTS " + adsNativeTable + " (id INTEGER PRIMARY KEY, " + imageUrlColumn + " BLOB" + ", " + appUrlColumn + " text not null, " + packageUrlColumn + " text not null, " + clickUrlColumn + " text not null);";



    //method to create the tables
    public void createTables(SQLiteDatabase database)
    {
        // IF NOT EXISTS lets this run on a database that already has these tables without an
        // error.
        database.execSQL(createAdsTableSql);
        database.execSQL(createAdsIconTableSql);
        database.execSQL(createAdsNativeTableSql);

    }

    // insert the ad with its bitmap in the database
    public void insertAd(Context context, AdsItem item) {
        dbHelper = new AdsDbHelper(context);
        database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The image is stored as the byte array from BitmapConverter.toBytes, and getAds turns it
        // back with BitmapConverter.toBitmap.
        contentValues.put(imageUrlColumn, BitmapConverter.toBytes(item.getImage()));
        contentValues.put(appUrlColumn, item.getAppUrl());
        contentValues.put(packageUrlColumn, item.getPackageUrl());
        contentValues.put(clickUrlColumn, item.getClickUrl());
        // insertOrThrow throws a SQLException if any not null URL column gets null, so such an
        // item is not stored.
        database.insertOrThrow(adsTable, null, contentValues );
        database.close();
    }

    //method that returns the total number of stored ads
    public int countAds(Context context) {
        // Counts rows by loading every row.
        dbHelper = new AdsDbHelper(context);
        database = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + adsTable;
        Cursor cursor = database.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    //returns arraylist of all the stored ads
    public ArrayList<AdsItem> getAds(Context context){
        dbHelper = new AdsDbHelper(context);
        database = dbHelper.getReadableDatabase();
        ArrayList<AdsItem> adsList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + adsTable;
        Cursor c = database.rawQuery(selectQuery, null);

        if (c != null) {
            // moveToFirst returns false on an empty table, so an empty list is returned.
            if (c.moveToFirst()) {
                do {
                    AdsItem item = new AdsItem();
                    // Index 0 is the id, so the image is at 1 and the three URLs at 2 to 4.
                    item.setImage(BitmapConverter.toBitmap(c.getBlob(1)));
                    item.setAppUrl(c.getString(2));
                    item.setPackageUrl(c.getString(3));
                    item.setClickUrl(c.getString(4));
                    adsList.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        database.close();
        return adsList;
    }

    //method to delete all the data
    public void deleteAll(Context context) {
        dbHelper = new AdsDbHelper(context);
        database = dbHelper.getWritableDatabase();
        // A null where clause deletes every row of AdsTable while the table itself remains.
        database.delete(adsTable, null, null);
        database.close();
    }

}
