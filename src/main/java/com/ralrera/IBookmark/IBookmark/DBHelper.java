/*
 * Wraps the app's SQLite database, which holds a links table and a categories table. onCreate
 * builds both tables and seeds the default categories. The other methods open the database on
 * demand, then either return cursors that the caller must close or run inserts, updates and
 * deletes directly. Links are matched by their text for upsert and mark-as-done, by _id for alarms
 * and lookups, and by category name for filtering. Renaming a category can also carry over into
 * the links table.
 */
package com.ralrera.IBookmark.IBookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class DBHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "LinksDB";
	private final static String TABLE1_NAME = "LinksTable";
	private final static String TABLE2_NAME = "CategoriesTable";
	/**
	 * Raising this number makes onUpgrade run on existing installs.
	 */
	private final static int DATABASE_Version = 1;

	DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_Version);
	}

	/**
	 * Create the tables.
	 */

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LinksTable.CREATE_QUERY);
		db.execSQL(CategoriesTable.CREATE_QUERY);
		// The seed insert must follow creation of the categories table. It runs only when the
		// database is first created, so the defaults are added once.
		db.execSQL(CategoriesTable.INSERT_QUERY);
	}

	/**
	 * Recreate the links table.
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the links table is dropped and rebuilt, so saved links are lost on upgrade while
		// categories survive.
		db.execSQL("drop table " + TABLE1_NAME);
		db.execSQL(LinksTable.CREATE_QUERY);
	}

	/**
	 * Insert a row into the LinksTable, or update the row that already has this link.
	 * @param link
	 * @param title
	 * @param alarm
	 * @param category
	 * @param hide
	 * @param offline
	 * @param notes
	 * @param tags
	 */
	void insertLink(String link, String title, long alarm, String category, int hide, int offline, String notes, String tags) {
		SQLiteDatabase db = getWritableDatabase();

		// A nonzero result is the existing row's _id, which selects the update branch.
		int checkIfExist = checkIfLinkExist(link);

		String item = "INSERT into " +
				TABLE1_NAME +
				" (date, link, title, alarm, category, hidden, offline, done, notes, tags)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		String updateQuery = "UPDATE " + TABLE1_NAME +
				" SET link = ?,title = ?,alarm = ?,category = ?,hidden = ?,offline = ?,done = 0,notes = ?,tags = ?" +
				" WHERE link = ?";

		// New rows get the current time as date and done = 0. Updates keep the original date but
		// also reset done to 0. String.valueOf turns a null argument into the text "null", so
		// these string columns never receive SQL NULL from here.
		if (checkIfExist == 0)
			db.execSQL(item, new Object[]{System.currentTimeMillis(), String.valueOf(link), String.valueOf(title),
					alarm, String.valueOf(category), hide, offline, 0, String.valueOf(notes), String.valueOf(tags)});
		else
			db.execSQL(updateQuery, new Object[]{String.valueOf(link), String.valueOf(title), alarm,
					String.valueOf(category), hide, offline, String.valueOf(notes), String.valueOf(tags),
					String.valueOf(link)});
	}

	Cursor getAll() {
		SQLiteDatabase db = getWritableDatabase();
		String query = "select * from " + TABLE1_NAME + " ORDER BY _id ASC";
		// Cursor over every link in id order; the caller owns it and must close it.
		return db.rawQuery(query, null);
	}

	Cursor getAllAlarm() {
		SQLiteDatabase db = getWritableDatabase();
		// The current time is bound as the query's only parameter, as in the next two methods.
		return db.rawQuery(LinksTable.SElECT_ALL_ALARMS, new String[]{String.valueOf(System.currentTimeMillis())});
	}

	Cursor getAllAlarmsButHidden() {
		SQLiteDatabase db = getWritableDatabase();
		return db.rawQuery(LinksTable.SElECT_ALL_ALARMS_BUT_HIDDEN, new String[]{String.valueOf(System.currentTimeMillis())});
	}

	Cursor getFirstAlarmButHidden(){
		SQLiteDatabase db = getWritableDatabase();
		return db.rawQuery(LinksTable.SElECT_FIRST_ALARM_BUT_HIDDEN, new String[]{String.valueOf(System.currentTimeMillis())});
	}

	Cursor getAllExceptHiddenAndDone() {
		SQLiteDatabase db = getReadableDatabase();
		String[] args = new String[]{String.valueOf(0), String.valueOf(0)};
		// Selects rows that are neither hidden nor done, lowest id first. The variant below
		// filters the same way but orders by alarm time.
		Cursor cursor = db.query(TABLE1_NAME, null, "hidden =? and done =?", args, null, null, "_id ASC");
		return cursor;
	}

	Cursor getAllExceptHiddenAndDone2() {
		SQLiteDatabase db = getWritableDatabase();
		String query = "select * from " + TABLE1_NAME + " WHERE "
				+ "hidden = '0' AND done = '0' ORDER BY alarm ASC";
		return db.rawQuery(query, null);
	}

	Cursor getOnlyHidden() {
		SQLiteDatabase db = getReadableDatabase();
		// Hidden links, latest alarm first; getOnlyDoen does the same for done links.
		Cursor cursor = db.query(TABLE1_NAME, null, "hidden=?", new String[]{String.valueOf(1)}, null, null, "alarm DESC");
		return cursor;
	}

	Cursor getOnlyDoen() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE1_NAME, null, "done=?", new String[]{String.valueOf(1)}, null, null, "alarm DESC");
		return cursor;
	}

	Cursor searchFor(String searchFor) {
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TABLE1_NAME + " WHERE " + searchFor;
		Cursor cursor = db.rawQuery(query, null);
		return cursor;
	}

	Cursor getAllAlarms() {
		SQLiteDatabase db = getReadableDatabase();
		// Only alarms later than now, soonest first.
		Cursor cursor = db.query(TABLE1_NAME, null, "alarm>?", new String[]{String.valueOf(System.currentTimeMillis())}, null, null, "alarm ASC");
		return cursor;
	}

	Cursor getRowByID(int rowID) {
		SQLiteDatabase db = getReadableDatabase();
		// AlarmReceiver uses this to load the link for a fired alarm, then closes the cursor.
		Cursor cursor = db.query(TABLE1_NAME, null, "_id=?", new String[]{String.valueOf(rowID)}, null, null, null);
		return cursor;
	}

	void updateLinkTimeByID(int rowID, long time) {
		SQLiteDatabase db = getWritableDatabase();
		// Here the numbers are concatenated into the SQL text rather than bound as parameters.
		String updateQuery = "UPDATE " + TABLE1_NAME + " SET alarm = \"" + time + "\" WHERE _id =" + rowID;
		db.execSQL(updateQuery);
	}

	Cursor getRowByLinkText(String linkText) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE1_NAME, null, "link=?", new String[]{String.valueOf(linkText)}, null, null, null);
		return cursor;
	}

	Cursor getLinksByCateName(String categoryStr) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE1_NAME, null, "category=?", new String[]{String.valueOf(categoryStr)}, null, null, null);
		return cursor;
	}

	Cursor getDoneLinksByCateName(String categoryStr) {
		SQLiteDatabase db = getReadableDatabase();
		// done is matched as 1, so only completed links of that category are returned.
		Cursor cursor = db.query(TABLE1_NAME, null, "category =? and done =?", new String[]{String.valueOf(categoryStr), String.valueOf(1)}, null, null, null);
		return cursor;
	}

	void insertCategory(String category) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("category", category);
		// The row id returned by insert is ignored.
		db.insert(TABLE2_NAME, null, values);
	}

	void editCategory(String Newcat, String Oldcat) {
		SQLiteDatabase db = getWritableDatabase();
		String updateQuery = "UPDATE " + TABLE2_NAME +
				" SET category = ?" +
				" WHERE category = ?";
		db.execSQL(updateQuery, new Object[]{String.valueOf(Newcat), String.valueOf(Oldcat)});
	}

	Boolean markItDome(String link) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("done", 1);
		// True when at least one row with this exact link was updated; no other column of the row
		// changes.
		if (db.update(TABLE1_NAME, values, "link=?", new String[]{link}) > 0)
			return true;
		else
			return false;
	}

	void editLinksAndCategory(String Newcat, String Oldcat) {
		SQLiteDatabase db = getWritableDatabase();
		String updateQueryForCatTable = "UPDATE " +
				TABLE2_NAME +
				" SET category = ?" +
				" WHERE category = ?";
		String updateQueryForLinkTable = "UPDATE " +
				TABLE1_NAME +
				" SET category = ?" +
				" WHERE category = ?";
		System.out.println(updateQueryForCatTable);
		System.out.println(updateQueryForLinkTable);
		// The categories table is renamed first, then every link under the old name is moved to
		// the new one, so links stay attached to the renamed category.
		db.execSQL(updateQueryForCatTable, new Object[]{String.valueOf(Newcat), String.valueOf(Oldcat)});
		db.execSQL(updateQueryForLinkTable, new Object[]{String.valueOf(Newcat), String.valueOf(Oldcat)});
	}

	Cursor getAllCategories() {
		SQLiteDatabase db = getWritableDatabase();
		return db.rawQuery("select * from " + TABLE2_NAME + " ORDER BY category ASC", null);
	}

	List<String> getAllCategoriesTolist() {
		List<String> labels = new ArrayList<String>();
		String selectQuery = "select * from " + TABLE2_NAME + " ORDER BY category ASC";
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				// Index 1 is the category column, per the column order in CategoriesTable.
				labels.add(c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		return labels;
	}

	/**
	 * Delete a link from SQLite database by position in the database.
	 * @param position offset the cursor is moved by from before the first row
	 * @return True if deleted successfully, false otherwise
	 */
	public boolean deleteLinkSingleRow(int position) {
		SQLiteDatabase myDataBase = this.getReadableDatabase();
		Cursor cursor = myDataBase.query(TABLE1_NAME, null, null, null, null, null, null);
		boolean done = false;
		// A fresh cursor sits before the first row, so position 1 lands on the first row returned.
		// A value of 0, a negative value or one past the row count makes move return false, and
		// nothing is deleted. The query has no ORDER BY, so the row order is whatever SQLite
		// returns.
		if (cursor.move(position)) {
			int deleted = myDataBase.delete(TABLE1_NAME, "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
			if (deleted > 0) {
				done = true;
			}
		} else {
			done = false;
		}
		cursor.close();
		return done;
	}

	/**
	 * Delete a link from SQLite database by title and link.
	 * @param title TITLE of the row in the database
	 * @return True if deleted successfully, false otherwise
	 * @param link LINK of the row in the database
	 */

	boolean deleteLinkByTaT(String title, String link)
	{
		SQLiteDatabase myDataBase = this.getReadableDatabase();
		Cursor cursor = myDataBase.query(TABLE1_NAME, null, null, null, null, null, null);
		boolean done = false;
		// The full-table cursor only checks that the table is not empty; the delete itself needs
		// both title and link to match.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String whereClause = "title = ? and link = ?";
			System.out.println("whereClause " + whereClause);

			int deleted = myDataBase.delete(TABLE1_NAME, whereClause, new String[]{String.valueOf(title), String.valueOf(link)});
			if (deleted > 0) {
				done = true;
			}
		} else {
			done = false;
		}
		cursor.close();
		return done;
	}

	/**
	 * Delete a category from SQLite database by name in the database.
	 * @param category category to be deleted
	 * @return True if deleted successfully, false otherwise
	 */
	boolean deleteCate(String category) {
		SQLiteDatabase myDataBase = this.getReadableDatabase();
		Cursor cursor = myDataBase.query(TABLE2_NAME, null, null, null, null, null, null);
		boolean done = false;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			String whereClause = "category = ?";
			System.out.println("whereClause " + whereClause);

			// Links that still name this category are left unchanged.
			int deleted = myDataBase.delete(TABLE2_NAME, whereClause, new String[]{String.valueOf(category)});
			if (deleted > 0) {
				done = true;
			}
		} else {
			done = false;
		}
		cursor.close();
		return done;
	}

	/**
	 * Check if a certain link exists in the database.
	 * @param link to search for
	 * @return the _id of the link's row, 0 if the link doesn't exist
	 */
	int checkIfLinkExist(String link) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE1_NAME, null, "link=?", new String[]{link}, null, null, null);
		int rowId = 0;
		// SQLite row ids start at 1, so 0 cannot be confused with a real id. With duplicate links,
		// the first row's id is returned.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			rowId = c.getInt(c.getColumnIndex("_id"));
		}
		c.close();
		return rowId;
	}

	/**
	 * Check if offline is enabled for a link in the database.
	 * @param link to search for
	 * @return the offline value of the link's row, 0 if the link doesn't exist
	 */
	int checkIfOfflineEnabled(String link) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(TABLE1_NAME, null, "link=?", new String[]{link}, null, null, null);
		int offline = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// 0 is returned both when offline is off and when the link is missing.
			offline = c.getInt(c.getColumnIndex("offline"));
		}
		c.close();
		return offline;
	}

	/**
	 * BackupRestore uses this name to locate the database file.
	 */
	String getDBName(){ return DATABASE_NAME;}
}
