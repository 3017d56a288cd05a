/*
 * Holds the SQL text for the categories table: its schema, its drop statement, an insert that
 * seeds the default categories, and an alphabetical select.
 */
package com.ralrera.IBookmark.IBookmark;

import android.provider.BaseColumns;

class CategoriesTable implements BaseColumns
{
	private final static String TABLE2_NAME = "CategoriesTable";
	final static  String CATEGORY = "category";
	private CategoriesTable() {}
	/**
	 * Fifteen parenthesized values, so INSERT_QUERY adds fifteen rows in one statement.
	 */
	private static String catItems = "(\"Agriculture\"),(\"Architecture\"),(\"Biomedical\"),(\"Business\"),(" +
			"\"Computer\"),(\"Arts\"),(\"Education\"),(\"Engineering\"),(\"Legal\"),(\"Mechanic\")," +
			"(\"Medical\"),(\"Sciences\"),(\"Psychology\"),(\"Transportation\"),(\"Visual\")";

	/**
	 * Columns are _id then category, so category is column index 1 in select * results.
	 */
	final static String CREATE_QUERY = "create table IF NOT EXISTS " +
			TABLE2_NAME +
			" (" +
			_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			CATEGORY + " TEXT NOT NULL" +
			")";

	final static String DROP_QUERY = "drop table " + TABLE2_NAME;

	final static String INSERT_QUERY = "INSERT into " +
			TABLE2_NAME +
			" (" +
			CATEGORY +
			") VALUES " + catItems + ";";

	final static String SElECT_QUERY = "select * from " + TABLE2_NAME + " ORDER BY " + CATEGORY + " ASC";
}
