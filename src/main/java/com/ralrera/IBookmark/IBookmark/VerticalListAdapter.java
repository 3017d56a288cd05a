package com.ralrera.IBookmark.IBookmark;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Adapter of the bookmark grids: one row per link row of the cursor, showing its title and link.
 * The screens read both back from R.id.linkTitle and R.id.linkText on taps and in context menus.
 */
public class VerticalListAdapter extends CursorAdapter {

    VerticalListAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.vertical_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView linkTitle = view.findViewById(R.id.linkTitle);
        TextView linkText = view.findViewById(R.id.linkText);
        linkTitle.setText(cursor.getString(cursor.getColumnIndex(LinksTable.TITLE)));
        linkText.setText(cursor.getString(cursor.getColumnIndex(LinksTable.LINK)));
    }
}
