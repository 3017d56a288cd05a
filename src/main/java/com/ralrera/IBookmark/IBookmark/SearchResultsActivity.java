/*
 * Shows the bookmarks that match a search and lets the user act on each one. onCreate first
 * colours the action bar, root layout and status bar from the night-mode and colour preferences.
 * It then either reuses a where clause and search text it was handed, or builds the clause from
 * the query and the per-column extras. It runs that clause through DBHelper.searchFor and fills
 * the grid with a VerticalListAdapter. Tapping a row opens WebViewActivity, while a long-press
 * menu offers details, open, share, edit and delete, and the up button, back key and onBackPressed
 * all return to MainActivity and finish this screen.
 */
package com.ralrera.IBookmark.IBookmark;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class SearchResultsActivity extends AppCompatActivity {
    /**
     * Results grid, kept as a field so the delete confirmation callback can swap in a fresh
     * adapter after a row is removed.
     */
    GridView searchGrid;
    /**
     * whereClause is the SQL condition handed to searchFor and forwarded in extras when leaving
     * for another screen; searchText is the user's raw query, shown in the results label.
     */
    String whereClause, searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        //Enable up button
        ActionBar ab = getSupportActionBar();
        // The up arrow is picked by layout direction, so it points right in right-to-left layouts
        // and left otherwise.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);

            Configuration config = getResources().getConfiguration();
            //Change up indicator for right to left layout direction
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_arrow_forward_white_24);
            else if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24);
        }

        // The preferences supply the night-mode flag and, in day mode, the stored primary colours
        // used for the gradients below.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //Check for night mode option
        boolean isNightMode = prefs.getBoolean("nightMode", false);

        //Vertical label text view
        TextView verticalLabel = findViewById(R.id.verticalLabel);

        //Apply Night mode changes
        TextView action = findViewById(R.id.action);
        // Night mode uses a fixed dark-to-black gradient on both the action bar and the root
        // layout; the first colour also becomes the status bar colour on API 21 and above.
        if (isNightMode) {
            //Set gradient
            int[] colors = {Color.parseColor("#212121"), Color.parseColor("#000000")};
            GradientDrawable gradient;
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getSupportActionBar().setBackgroundDrawable(gradient);

            //Set gradient as layout background
            LinearLayout mainSearchRLL = findViewById(R.id.mainSearchRLL);
            mainSearchRLL.setBackground(gradient);

            //Change text color
            verticalLabel.setTextColor(Color.WHITE);
            action.setTextColor(Color.WHITE);

            setTheme(colors[1]);
            //Set status bar color to dark gray
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().setStatusBarColor(colors[0]);
        } else {
            // Day mode reads the user's primary and dark colours as stored ints, falling back to
            // the app's colour resources when nothing has been saved yet.
            int mainColorId = prefs.getInt("colorPrimary", getResources().getColor(R.color.colorPrimary));
            int darkColorId = prefs.getInt("colorPrimaryDark", getResources().getColor(R.color.colorPrimaryDark));
            //Set gradient
            int[] colors = {mainColorId, darkColorId};
            GradientDrawable gradient;
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getSupportActionBar().setBackgroundDrawable(gradient);

            //Add no layout background
            LinearLayout mainSearchRLL = findViewById(R.id.mainSearchRLL);
            // Clearing the layout background leaves the gradient on the action bar only, undoing
            // any background the layout would otherwise show.
            mainSearchRLL.setBackground(null);

            //Change text color
            verticalLabel.setTextColor(getResources().getColor(R.color.main_text_color));
            action.setTextColor(getResources().getColor(R.color.main_text_color));

            setTheme(mainColorId);
            //Set status bar color
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().setStatusBarColor(mainColorId);
        }

        Intent intent = getIntent();
        // When both extras are present, the clause is taken as already built, which is how the row
        // click and edit paths below send it, and the per-column extras are ignored.
        if (intent.getStringExtra("whereClause") != null && intent.getStringExtra("searchText") != null) {
            whereClause = intent.getStringExtra("whereClause");
            searchText = intent.getStringExtra("searchText");
        } else {
            //Get user query
            searchText = intent.getStringExtra(Intent.EXTRA_TEXT);
            //Escape single quotes so the query stays inside the SQL literal
            String likeText = searchText == null ? null : searchText.replace("'", "''");
            // Each box extra, when present and not empty, is the column expression to match;
            // missing or empty boxes add no condition.
            String titleBox = intent.getStringExtra("titleBox");
            String uRLBox = intent.getStringExtra("uRLBox");
            String noteBox = intent.getStringExtra("noteBox");
            String tagsBox = intent.getStringExtra("tagsBox");
            String catBox = intent.getStringExtra("catBox");

            // For example, titleBox "title", noteBox "notes" and the query it's give "title like
            // '%it''s%' OR notes like '%it''s%' OR ", and the trailing OR is trimmed below.
            if (titleBox != null && !titleBox.isEmpty())
                whereClause = titleBox + " like '%" + likeText + "%' OR ";
            if (uRLBox != null && !uRLBox.isEmpty()) {
                if (whereClause != null) whereClause += uRLBox + " like '%" + likeText + "%' OR ";
                else whereClause = uRLBox + " like '%" + likeText + "%' OR ";
            }
            if (noteBox != null && !noteBox.isEmpty()) {
                if (whereClause != null) whereClause += noteBox + " like '%" + likeText + "%' OR ";
                else whereClause = noteBox + " like '%" + likeText + "%' OR ";
            }
            if (tagsBox != null && !tagsBox.isEmpty()) {
                if (whereClause != null) whereClause += tagsBox + " like '%" + likeText + "%' OR ";
                else whereClause = tagsBox + " like '%" + likeText + "%' OR ";
            }
            // The category condition is appended last, so it is written without a trailing OR.
            if (catBox != null && !catBox.isEmpty()) {
                if (whereClause != null) whereClause += catBox + " like '%" + likeText + "%'";
                else whereClause = catBox + " like '%" + likeText + "%'";
            }
            //Remove extra OR from the string
            if (!whereClause.isEmpty() && whereClause.endsWith(" OR "))
                whereClause = whereClause.substring(0, whereClause.length() - 4);
        }

        // Writes the query and the final clause to standard output.
        System.out.println(searchText + " - " + whereClause);
        //Search for all the results
        DBHelper dbHelper = new DBHelper(this);
        // One query serves both the result count shown in the header and the rows the adapter
        // displays.
        Cursor cursor = dbHelper.searchFor(whereClause);

        //Clicked item listener setup
        searchGrid = findViewById(R.id.search_listview);

        // moveToFirst leaves the cursor on its first row before the adapter receives it; an empty
        // or null cursor shows the no-results text instead.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            // The label is the resource text followed by the raw query and a closing quote.
            verticalLabel.setText(getString(R.string.search_results_for) + searchText + "\"");

            VerticalListAdapter vertical_listView_adapter = new VerticalListAdapter(SearchResultsActivity.this, cursor);
            searchGrid.setAdapter(vertical_listView_adapter);

            //Write number of links matching search query
            action.clearComposingText();
            String linksFound = "";
            // When the default locale's display language equals the name checked here, the count
            // is shown with Arabic-Indic digits through convertToArabic.
            if (Locale.getDefault().getDisplayLanguage().equals("العربية"))
                linksFound = convertToArabic(String.valueOf(cursor.getCount())) + getString(R.string.links_match_your_search);
            else
                linksFound = cursor.getCount() + getString(R.string.links_match_your_search);
            action.setText(linksFound);

            // The context menu is registered only when there are results to act on.
            registerForContextMenu(searchGrid);
        } else
            verticalLabel.setText(getString(R.string.no_results_found));

        // The click listener is attached even when nothing was found; it acts only on rows that
        // exist.
        searchGrid.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        //Get text view
                        TextView linkText = view.findViewById(R.id.linkText);
                        // The URL is read from the tapped row's linkText view rather than from the
                        // cursor.
                        String webPage = linkText.getText().toString();

                        Intent sharingIntent;
                        sharingIntent = new Intent(SearchResultsActivity.this, WebViewActivity.class);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, webPage);
                        sharingIntent.putExtra("previousIntent", "Search");
                        sharingIntent.putExtra("whereClause", whereClause);
                        sharingIntent.putExtra("searchText", searchText);
                        // Clear-top plus finish keeps this screen off the back stack, while the
                        // clause and query extras let it be rebuilt later from the same pair
                        // onCreate checks first.
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(sharingIntent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        finish();
                    }
                }
        );
    }

    @Override // Creating new context menu for use with search results
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // One item is added per entry of R.array.menu, with item id and order equal to its index;
        // onContextItemSelected matches the chosen title against the same array, so the array's
        // order decides which of the five actions each entry runs.
        if (v.getId() == R.id.search_listview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            TextView title = info.targetView.findViewById(R.id.linkTitle);
            menu.setHeaderTitle(title.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override // Handling selections from the search results context menu
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row's title and link views identify the bookmark for every action
        // below.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String[] menuItems = getResources().getStringArray(R.array.menu);
        View listItem = info.targetView;
        final TextView tTitle = listItem.findViewById(R.id.linkTitle);
        final TextView tText = listItem.findViewById(R.id.linkText);
        final DBHelper dbHelper = new DBHelper(this);
        // The grid is looked up again so the delete callback holds a current reference.
        searchGrid = findViewById(R.id.search_listview);
        final AlertDialog.Builder adb = new AlertDialog.Builder(this);
        String mItemTitle = item.getTitle().toString();
        // Actions are chosen by comparing the item's title with the menu array entries at indices
        // 0 to 4.
        if (menuItems[0].equals(mItemTitle)) {
            //Show link details
            Cursor cursor = null;
            AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.MyWhiteDialogTheme);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.show_details_layout, null);
            ad.setView(dialogView).setTitle(R.string.bookmark_details);
            TextView t = dialogView.findViewById(R.id.titleText);
            t.setText(tTitle.getText().toString());
            t.setMaxLines(2);
            t.setEllipsize(TextUtils.TruncateAt.END);
            TextView linkTextView = dialogView.findViewById(R.id.linkText);
            linkTextView.setText(tText.getText().toString());
            linkTextView.setMaxLines(3);
            linkTextView.setEllipsize(TextUtils.TruncateAt.END);

            // The bookmark is looked up by exact title and link, with embedded double quotes
            // doubled so they stay inside the quoted values; a title like say "hi" becomes title
            // ="say ""hi""".
            cursor = dbHelper.searchFor(
                    "title =\"" + tTitle.getText().toString().replace("\"", "\"\"") + "\" AND link =\""
                            + tText.getText().toString().replace("\"", "\"\"") + "\"");
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                String category = cursor.getString(cursor.getColumnIndex("category"));
                TextView catT = dialogView.findViewById(R.id.category);
                catT.setText(category);
                String notes = cursor.getString(cursor.getColumnIndex("notes"));
                TextView noteT = dialogView.findViewById(R.id.noteText);
                // An empty notes or tags value is shown as the not-set text instead of a blank
                // field.
                noteT.setText((notes.length() > 0) ? notes : getString(R.string.not_set));
                String tags = cursor.getString(cursor.getColumnIndex("tags"));
                TextView tagT = dialogView.findViewById(R.id.tagsText);
                tagT.setText((tags.length() > 0) ? tags : getString(R.string.not_set));

                SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());
                TextView alarmT = dialogView.findViewById(R.id.linkAlarm);
                // The alarm column holds epoch milliseconds, and 0 means none; otherwise it is
                // shown as time then date, like "hh:mm aa - dd MMM. yyyy" in the default locale.
                String alarmS = (cursor.getLong(cursor.getColumnIndex("alarm")) == 0) ? getString(R.string.not_set)
                        : hourFormat.format(cursor.getLong(cursor.getColumnIndex("alarm"))) + " - "
                        + dateFormat.format(cursor.getLong(cursor.getColumnIndex("alarm")));
                alarmT.setText(alarmS);

                catT.setMaxLines(1);
            }
            // The dialog text has already been copied from the cursor, so it is closed before the
            // dialog is shown.
            cursor.close();
            ad.show();
        } else if (menuItems[1].equals(mItemTitle)) { //Open link in another app
            // ACTION_VIEW with the link as data lets the system pick an app that can open the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tText.getText().toString()));
            startActivity(intent);
        } else if (menuItems[2].equals(mItemTitle)) {//Share link with another app
            // The link is sent as plain text through ACTION_SEND to whichever app the user picks.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, tText.getText().toString());
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        } else if (menuItems[3].equals(mItemTitle)) {//Edit link in Receiver activity
            // Editing hands the link to ReceiverActivity with the "internal" action and the search
            // extras, then finishes this screen the same way a row click does.
            Intent intent = new Intent(this, ReceiverActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, tText.getText().toString());
            intent.setAction("internal");
            intent.setType("text/plain");
            intent.putExtra("previousIntent", "Search");
            intent.putExtra("whereClause", whereClause);
            intent.putExtra("searchText", searchText);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (menuItems[4].equals(mItemTitle)) {//Delete link from database
            adb.setTitle(R.string.delete_q);
            adb.setMessage(R.string.are_you_sure_you_want_to_delete);
            adb.setNegativeButton(R.string.cancel, null);
            // After the delete attempt, the same whereClause is queried again and a new adapter
            // replaces the old one, so the grid drops the removed row; the toast then reports
            // whether the delete succeeded.
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    boolean linkDeleted = dbHelper.deleteLinkByTaT(tTitle.getText().toString(), tText.getText().toString());

                    //Refresh list view adapter
                    Cursor cursor = dbHelper.searchFor(whereClause);
                    VerticalListAdapter vertical_listView_adapter = new VerticalListAdapter(adb.getContext(), cursor);
                    searchGrid.setAdapter(vertical_listView_adapter);
                    if (linkDeleted) {
                        Toast.makeText(SearchResultsActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SearchResultsActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                    }
                }
            });
            adb.show();
        }
        // True is returned for every selection, including titles that match none of the five
        // entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        if (id == android.R.id.home) {
            // Up starts MainActivity with clear-top and finishes this activity, sliding in from
            // the left to mirror the forward transition.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here before onBackPressed would run, leading to the same
        // MainActivity return; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The same MainActivity return is repeated for back presses that do not arrive through
        // onKeyDown.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic form and the lowercase am and pm markers
     * with Arabic letters, so "12" becomes "١٢"; concatenating with "" turns a null value into the
     * text null before the replacements.
     */
    public String convertToArabic(String value) {
        String newValue = (value + "").replaceAll("1", "١").replaceAll("2", "٢")
                .replaceAll("3", "٣").replaceAll("4", "٤").replaceAll("5", "٥")
                .replaceAll("6", "٦").replaceAll("7", "٧").replaceAll("8", "٨")
                .replaceAll("9", "٩").replaceAll("0", "٠").replaceAll("am", "ص")
                .replaceAll("pm", "م");
        return newValue;
    }
}
