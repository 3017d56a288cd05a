/*
 * Holds the column names and SQL for the links table. These include the CREATE statement, a drop,
 * and select queries that filter rows by alarm time, by the hidden and done flags, or by a literal
 * '0' value. The class only carries constants and cannot be instantiated.
 */
package com.ralrera.IBookmark.IBookmark;

import android.provider.BaseColumns;

class LinksTable implements BaseColumns{

    static final String DATE = "date";
    static final String LINK = "link";
    static final String TITLE = "title";
    static final String ALARM = "alarm";
    static final String CATEGORY = "category";
    static final String HIDDEN = "hidden";
    static final String OFFLINE = "offline";
    static final String DONE = "done";
    static final String NOTES = "notes";
    static final String TAGS = "tags";

    private static final String TABLE1_NAME = "LinksTable";
    /**
     * Inserting a link that already exists violates unique(link). Date, link and title are
     * required, and the hidden, offline and done flags start at 0. The LONG type name gives the
     * date and alarm columns NUMERIC affinity.
     */
    static final String CREATE_QUERY = "create table IF NOT EXISTS "+ TABLE1_NAME +" ("
            + _ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DATE +" LONG NOT NULL, "
            + LINK +" TEXT NOT NULL, "
            + TITLE +" TEXT NOT NULL, "
            + ALARM + " LONG , "
            +CATEGORY +" TEXT , "
            +HIDDEN +" INTEGER DEFAULT 0 , "
            +OFFLINE +" INTEGER DEFAULT 0 , "
            +DONE +" INTEGER DEFAULT 0 , "
            +NOTES +" TEXT , "
            +TAGS +" TEXT , "
            + "unique("+ LINK+"))";

    static final String DROP_QUERY = "drop table "+ TABLE1_NAME;
    static final String SElECT_QUERY = "select * from "+ TABLE1_NAME + " ORDER BY "+_ID+ " ASC";
    /**
     * Selects alarms that are set (above 0) and due at or before the bound time, lowest id first.
     */
    static final String SElECT_PASSED = "select * from "+ TABLE1_NAME + " WHERE "+ LinksTable.ALARM +" > '0' AND "+ LinksTable.ALARM +" <= ? ORDER BY "+_ID+ " ASC";
    /**
     * The ? takes the current time in millis when the query runs. The bound text still compares
     * numerically against the NUMERIC alarm column.
     */
    static final String SElECT_ALL_ALARMS = "select * from "+ TABLE1_NAME + " WHERE "+ LinksTable.ALARM +" > ?";
    /**
     * Ascending alarm order puts the next upcoming non-hidden alarm first; the LIMIT 1 variant
     * below returns only that row.
     */
    static final String SElECT_ALL_ALARMS_BUT_HIDDEN = "select * from "+ TABLE1_NAME + " WHERE "+ LinksTable.ALARM +" > ? AND "+ LinksTable.HIDDEN +" = '0'"+" ORDER BY "+LinksTable.ALARM +" ASC";
    static final String SElECT_FIRST_ALARM_BUT_HIDDEN = "select * from "+ TABLE1_NAME + " WHERE "+ LinksTable.ALARM +" > ? AND "+ LinksTable.HIDDEN +" = '0'"+" ORDER BY "+LinksTable.ALARM +" ASC LIMIT 1";
    /**
     * Returns only the hidden column of hidden rows, so the row count is the useful result.
     */
    static final String SElECT_ALL_HIDDEN = "select "+ LinksTable.HIDDEN +" from "+ TABLE1_NAME + " WHERE "+ LinksTable.HIDDEN +" = '1'";
    /**
     * Selects links that are neither hidden nor done, earliest alarm first; SQLite sorts NULL
     * alarms ahead of any value in ascending order.
     */
    static final String SElECT_ALL_BUT_HIDDEN_AND_DONE = "select * from "+ TABLE1_NAME + " WHERE "+ LinksTable.HIDDEN +" = '0'"+ " AND " + LinksTable.DONE +" = '0'" +" ORDER BY "+LinksTable.ALARM +" ASC";
    static final String SElECT_ZERO_TITLE = "select "+ LinksTable.TITLE +" from "+ TABLE1_NAME + " WHERE "+ LinksTable.TITLE +" = '0'";
    static final String SElECT_ZERO_ALARM = "select "+ LinksTable.ALARM +" from "+ TABLE1_NAME + " WHERE "+ LinksTable.ALARM +" = '0'";
    static final String SElECT_ZERO_CATEGORY = "select "+ LinksTable.CATEGORY +" from "+ TABLE1_NAME + " WHERE "+ LinksTable.CATEGORY +" = '0'";

    private LinksTable() {}
}
