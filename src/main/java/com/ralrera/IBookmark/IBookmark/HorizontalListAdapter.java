/*
 * Shows link rows from a shared cursor as horizontal cards with the title, the URL, the category
 * and the alarm split into a time line and a date line. Each bind styles the card from the
 * night-mode and colour preferences and moves the cursor to the bound row. It also attaches a
 * click listener that opens WebViewActivity on the card's link. Long presses go to the hosting
 * activity's context menu.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ViewHolder> {

    private Cursor cursor;
    private Activity activity;
    HorizontalListAdapter(Activity activity, Cursor cursor){
        this.activity = activity;
        this.cursor = cursor;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_horizontal_list, parent, false);
        view.setOnCreateContextMenuListener(activity);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        // Nothing is bound when the cursor is null or empty. moveToFirst also resets the cursor to
        // row 0, so the relative move below lands on the right row.
        if(cursor != null && cursor.moveToFirst()){
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

            boolean isNight = sharedPreferences.getBoolean("nightMode",false);
            if(isNight) {
                int greyWBColor;
                greyWBColor = Color.parseColor("#FFFFFF");
                GradientDrawable gD = new GradientDrawable(); // create new instance..
                gD.setStroke(7,greyWBColor);
                gD.setColor(Color.parseColor("#303030"));
                gD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                LayerDrawable lD = new LayerDrawable(new Drawable[]{gD});
                // The negative insets extend the layer 10 px past the left, top and right edges,
                // leaving the border visible only along the bottom.
                lD.setLayerInset(0, -10, -10, -10, 0);
                viewHolder.hLC.setBackground(lD);
                viewHolder.tTitle.setTextColor(Color.WHITE);
                viewHolder.tText.setTextColor(Color.WHITE);
                viewHolder.tCat.setTextColor(Color.WHITE);
                viewHolder.tAlarm.setTextColor(Color.WHITE);
            } else {
                final int colorPrimary = sharedPreferences.getInt("colorPrimary",this.activity.getResources().getColor(R.color.colorPrimary));
                GradientDrawable gD = new GradientDrawable(); // create new instance..
                gD.setStroke(10,colorPrimary);
                gD.setColor(Color.WHITE);
                gD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                LayerDrawable lD = new LayerDrawable(new Drawable[]{gD});
                lD.setLayerInset(0, -10, -10, -10, 0);
                viewHolder.hLC.setBackground(lD);
                viewHolder.tTitle.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
                viewHolder.tText.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
                viewHolder.tCat.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
                viewHolder.tAlarm.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
            }


            // The move is relative to row 0, so position 4 ends on the fifth link.
            cursor.move(position);
            // "hh:mm aa" gives a 12-hour clock with an AM/PM marker. "dd MMM. yyyy" gives the day,
            // the abbreviated month followed by a literal period, and a four-digit year, all in
            // the device locale.
            SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());
            viewHolder.tTitle.setText(cursor.getString(cursor.getColumnIndex(LinksTable.TITLE)));
            viewHolder.tText.setText(cursor.getString(cursor.getColumnIndex(LinksTable.LINK)));
            viewHolder.tCat.setText(cursor.getString(cursor.getColumnIndex(LinksTable.CATEGORY)));
            // The alarm column holds epoch milliseconds; SimpleDateFormat.format accepts the boxed
            // long as a Number and formats it as that instant.
            String alarmText = sdfTime.format(cursor.getLong(cursor.getColumnIndex(LinksTable.ALARM)))
                    + "\n" + sdfDate.format(cursor.getLong(cursor.getColumnIndex(LinksTable.ALARM)));
            viewHolder.tAlarm.setText(alarmText);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,WebViewActivity.class);
                    // The URL is read from the bound TextView rather than the cursor, because by
                    // the time of the click later binds have moved the shared cursor to another
                    // row.
                    intent.putExtra(Intent.EXTRA_TEXT, viewHolder.tText.getText().toString());
                    intent.putExtra("previousIntent","Main");
                    // If a WebViewActivity is already in the task, CLEAR_TOP finishes the
                    // activities above it before this intent is delivered.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // There is one card per cursor row, with no extra trailing item.
        return cursor.getCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tTitle,tText,tCat,tAlarm;
        LinearLayout hLC;
        ViewHolder(View itemView) {
            super(itemView);
            tTitle = itemView.findViewById(R.id.linkTitle);
            tText = itemView.findViewById(R.id.linkText);
            tCat = itemView.findViewById(R.id.linkCat);
            tAlarm = itemView.findViewById(R.id.linkAlarm);
            hLC = itemView.findViewById(R.id.hLcolor);
        }
    }
}
