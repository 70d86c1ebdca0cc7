/*
 * Opens a local SQLite file with one Employees table and reads every row into PhotoEntry objects,
 * decoding the two image blobs into bitmaps through BitmapConverter. The nested helper creates the
 * table the first time the file is opened. When the version number rises it drops and recreates
 * the table, so stored rows are lost. Callers must call open before getEmployees, because the
 * database handle is set only in open.
 */
package com.obrilia.worldfamousphotoframes;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilia.worldfamousphotoframes.saiadds.BitmapConverter;

import java.util.Vector;

public class EmployeeDatabase {

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "EmployessDB.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The name column is unique, so inserting a second row with a name already present
			// violates the constraint.
			db.execSQL("create table Employees (id integer primary key autoincrement, photo blob not null, name text not null unique, age text not null, dec text not null, bec text not null, size text not null, bg blob not null);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS Employees");
			onCreate(db);
		}
	}

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private final Context context;

	public EmployeeDatabase(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
	}

	public EmployeeDatabase open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public Vector<PhotoEntry> getEmployees() throws SQLException {

		// The first argument asks for distinct rows, so identical rows come back once. No
		// selection or ordering is given, so every row is read in whatever order SQLite returns.
		Cursor c = database.query(true, "Employees", new String[] { "photo",
				"name", "age", "dec", "bec", "bg", "size" }, null, null, null,
				null, null, null);
		Vector<PhotoEntry> pes = new Vector<PhotoEntry>();

		while (c.moveToNext()) {
			// Columns are looked up by name, so the order of the projection above does not matter.
			byte[] photo = c.getBlob(c.getColumnIndex("photo"));
			byte[] bg = c.getBlob(c.getColumnIndex("bg"));
			String name = c.getString(c.getColumnIndex("name"));
			String age = c.getString(c.getColumnIndex("age"));
			String dec = c.getString(c.getColumnIndex("dec"));
			String bec = c.getString(c.getColumnIndex("bec"));
			String size = c.getString(c.getColumnIndex("size"));
			pes.add(new PhotoEntry(BitmapConverter.toBitmap(photo),BitmapConverter.toBitmap(bg), name, age, dec, bec,size));
		}
		// An empty table leaves the loop at once and returns an empty vector.
		c.close();

		return pes;

	}

}
