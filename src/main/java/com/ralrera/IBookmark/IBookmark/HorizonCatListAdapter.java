/*
 * Binds category rows from a shared cursor into horizontal list cards, styles each card from the
 * saved theme preferences, and shows how many links each category holds. onCreateViewHolder
 * inflates the card and sends its long-press context menu to the hosting activity.
 * onBindViewHolder moves the one cursor to the bound row, then opens a new DBHelper to count that
 * category's links and closes the count cursor and the helper before returning. Which count query
 * runs depends on the activity's concrete class, so the counts differ under EditCatesActivity and
 * ArchiveActivity.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.Activity;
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

public class HorizonCatListAdapter extends RecyclerView.Adapter<HorizonCatListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Holds one category per list position; every bind moves this cursor, so other code should not
     * rely on its position while the list is showing.
     */
    private Cursor cursor;

    HorizonCatListAdapter(Activity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = activity.getLayoutInflater().inflate(R.layout.cat_horizontal_list, parent, false);
        // Activity implements View.OnCreateContextMenuListener, so a long press on the card builds
        // its menu in the activity's onCreateContextMenu.
        listItem.setOnCreateContextMenuListener(activity);

        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // moveToFirst resets the cursor to row 0 before the relative move below. It also skips
        // binding entirely when the cursor is null or has no rows.
        if (cursor != null && cursor.moveToFirst()) {

            // Positions up to and including the row count pass this check; a position equal to the
            // count is the extra hidden-category slot handled further down.
            if (position <= cursor.getCount()) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());

                // In night mode the card gets a dark fill with a thin white border. Otherwise it
                // gets a white fill with a thicker border in the saved primary colour, falling
                // back to the colorPrimary resource.
                boolean isNight = sharedPreferences.getBoolean("nightMode", false);
                if (isNight) {
                    int greyWBColor;
                    greyWBColor = Color.parseColor("#FFFFFF");
                    GradientDrawable gD = new GradientDrawable(); // create new instance..
                    gD.setStroke(7, greyWBColor);
                    gD.setColor(Color.parseColor("#303030"));
                    gD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    LayerDrawable lD = new LayerDrawable(new Drawable[]{gD});
                    // Insets of -10 on the left, top and right push the layer 10 px past those
                    // edges of the card, so the stroke there falls outside the card and the border
                    // shows only along the bottom edge.
                    lD.setLayerInset(0, -10, -10, -10, 0);
                    holder.hLC.setBackground(lD);
                    holder.catNameTV.setTextColor(Color.WHITE);
                    holder.linksCountTV.setTextColor(Color.WHITE);

                } else {
                    final int colorPrimary = sharedPreferences.getInt("colorPrimary", this.activity.getResources().getColor(R.color.colorPrimary));
                    int colorPrimaryDark = sharedPreferences.getInt("colorPrimaryDark", this.activity.getResources().getColor(R.color.colorPrimaryDark));
                    GradientDrawable gD = new GradientDrawable(); // create new instance..
                    gD.setStroke(10, colorPrimary);
                    gD.setColor(Color.WHITE);
                    gD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    LayerDrawable lD = new LayerDrawable(new Drawable[]{gD});
                    lD.setLayerInset(0, -10, -10, -10, 0);
                    holder.hLC.setBackground(lD);
                    holder.catNameTV.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
                    holder.linksCountTV.setTextColor(this.activity.getResources().getColor(R.color.main_text_color));
                }




                if (position < cursor.getCount()) {
                    // move is relative, so after moveToFirst this lands on row position; for
                    // example, position 2 ends on the third category.
                    cursor.move(position);
                    holder.catNameTV.setText(cursor.getString(cursor.getColumnIndex(LinksTable.CATEGORY)));

                    DBHelper dbHelper = new DBHelper(activity);
                    Cursor linksCountByCategory = null;

                    // Only these two activities choose a query. Under any other host the count
                    // cursor stays null and linksCountTV keeps whatever text the recycled view
                    // already had.
                    if (activity.getClass() == EditCatesActivity.class) {
                        linksCountByCategory = dbHelper.getLinksByCateName(cursor.getString(cursor.getColumnIndex(LinksTable.CATEGORY)));
                    } else if (activity.getClass() == ArchiveActivity.class) {
                        linksCountByCategory = dbHelper.getDoneLinksByCateName(cursor.getString(cursor.getColumnIndex(LinksTable.CATEGORY)));
                    }

                    if (linksCountByCategory != null && linksCountByCategory.moveToFirst()) {
                        linksCountByCategory.moveToFirst();
                        // The label is the number_of_links string with the count appended, so a
                        // category with 3 links shows that string followed by 3.
                        String linksCountText = activity.getString(R.string.number_of_links) + "" + linksCountByCategory.getCount();
                        holder.linksCountTV.setText(linksCountText);
                    } else if (linksCountByCategory != null && linksCountByCategory.getCount() == 0) {
                        holder.linksCountTV.setText(R.string.no_links_to_show_under_this_category);
                    }
                    // Every bind opens a new helper and count cursor, so both are closed here
                    // before the next row is bound.
                    if (linksCountByCategory != null) linksCountByCategory.close();
                    dbHelper.close();

                } else if (position == cursor.getCount()) {
                    // The extra "hidden" category row only exists in the paid build
                    if("free".equals("paid")) {
                        holder.catNameTV.setText(R.string.hidden);
                        DBHelper dbHelper = new DBHelper(activity);
                        String limit = "";
                        Cursor c = null;

                        if (activity.getClass() == EditCatesActivity.class) {
                            limit = LinksTable.HIDDEN + " ='1'";
                            c = dbHelper.searchFor(limit);
                        } else if (activity.getClass() == ArchiveActivity.class) {
                            limit = LinksTable.HIDDEN + " ='1'" + " AND " + LinksTable.DONE + "='1'";
                            c = dbHelper.searchFor(limit);
                        }
                        if (c != null && c.moveToFirst() && c.getCount() > 0) {
                            c.moveToFirst();
                            String linksCountText = activity.getString(R.string.number_of_links) + "" + c.getCount();
                            holder.linksCountTV.setText(linksCountText);
                        } else if (c != null && c.getCount() == 0) {
                            holder.linksCountTV.setText(R.string.no_links_to_show_under_this_category);
                        }
                        if (c != null) c.close();
                        dbHelper.close();
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // The first comparison holds, so the item count is the cursor's row count. The second
        // branch would add one slot for the hidden-category row.
        if ("free".equals("free")) return cursor.getCount();
        else if ("free".equals("paid")) return cursor.getCount() + 1;
        else return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView catNameTV, linksCountTV;
        LinearLayout hLC;

        ViewHolder(View itemView) {
            super(itemView);
            catNameTV = itemView.findViewById(R.id.catName);
            linksCountTV = itemView.findViewById(R.id.linksCount);
            hLC = itemView.findViewById(R.id.hLcolor);
        }
    }
}
