/*
 * Runs the archive screen of a bookmark app: a horizontal strip of categories from DBHelper sits
 * above a grid, and tapping a category fills the grid with that category's done links, or with
 * hidden done links for the hidden label. Long-pressing a category or a grid row opens a context
 * menu. onCreateContextMenu records the pressed item in fields, and onContextItemSelected then
 * reads those fields to add, rename or delete a category, or to show, open, share or delete a
 * link. Theme colours and the night-mode flag live in default SharedPreferences and are reapplied
 * on create, on resume and on each toggle. updateStatusBar rebuilds the strip after almost every
 * change.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class ArchiveActivity extends AppCompatActivity {
    /**
     * Title and link text of the grid row whose context menu was opened last. onCreateContextMenu
     * sets them, and the details, open, share and delete actions of onContextItemSelected read
     * them, so a menu must be created before its items are handled.
     */
    String tTitle;
    String tText;
    /**
     * Adapter of the category strip; replaced whenever updateStatusBar or the category delete path
     * rebuilds the strip from a fresh cursor.
     */
    HorizonCatListAdapter horizonCatAdapter;
    /**
     * clickedViewText is the category whose context menu was opened and is used by rename and
     * delete. tappedCategory is the category last tapped in the strip and is used to refill the
     * grid after a link is deleted.
     */
    String clickedViewText, tappedCategory;
    /**
     * Touch listener currently attached to the strip, kept so the next rebuild can detach it
     * before attaching its replacement.
     */
    RecyclerItemClickListener catClickListener;

    // side menu
    DrawerLayout drawerLayout;
    /**
     * Drawer panel that onLeft opens inside drawerLayout.
     */
    RelativeLayout leftRL;

    AdView myAdView;
    /**
     * Grid of links for the tapped category. It is emptied with a null adapter after category
     * changes, so rows of a renamed or removed category are not left showing.
     */
    GridView linkCatList;
    /**
     * Horizontal list of category chips, filled by updateStatusBar.
     */
    RecyclerView horizonCatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);

        // These preferences also hold picID, nightMode, the two theme colours and ArchivePosition,
        // which the rest of the activity reads and writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        linkCatList = findViewById(R.id.catLinksLV);
        horizonCatList = findViewById(R.id.cat_hori_recycler);

        // The snap helper makes a fling of the strip come to rest with the nearest category
        // aligned instead of stopping between items.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(horizonCatList);

        final LinearLayout arch = findViewById(R.id.archiveLL);
        Drawable side_menu = getResources().getDrawable(R.drawable.side_menu_drawer);
        arch.setBackground(side_menu);

        TextView mainLabel = findViewById(R.id.mainLabel);
        TextView userName = findViewById(R.id.userName);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/El_Messiri/ElMessiri-Bold.ttf");
        // An unset user name falls back to the app name.
        userName.setText(prefs.getString("username", getString(R.string.app_name)));
        mainLabel.setTypeface(typeface);
        userName.setTypeface(typeface);

        ImageView userImg = findViewById(R.id.userImg);
        // picID selects an avatar by index; the array has 16 entries, so stored values must lie in
        // 0 to 15, and the default 0 picks the first.
        int pos = prefs.getInt("picID", 0);
        int[] userImages = {R.drawable.uas01, R.drawable.uas02, R.drawable.uas03, R.drawable.uas04,
                R.drawable.uas05, R.drawable.uas06, R.drawable.uas07, R.drawable.uas08, R.drawable.uas09,
                R.drawable.uas10, R.drawable.uas11, R.drawable.uas12, R.drawable.uas13, R.drawable.uas14,
                R.drawable.uas15, R.drawable.uas16};
        userImg.setImageResource(userImages[pos]);

        final boolean nightMode = prefs.getBoolean("nightMode", false);
        final TextView nightModeTextView = findViewById(R.id.nightModeTV);
        // The saved flag picks between the dark gradient and the saved theme colours, and it also
        // picks which of the two toggle label strings is shown; nightMode() swaps both on each
        // tap.
        if (nightMode) {
            nightModeOn();
            nightModeTextView.setText(R.string.night_mode_off);
        } else {
            getSavedColors();
            nightModeTextView.setText(R.string.night_mode_on);
        }

        //////////////// ADS /// AdMob ///////////////
        myAdView = findViewById(R.id.adView);

        // With this fixed value the first branch runs: AdMob is initialised with the app id from
        // resources and a banner request is loaded into myAdView.
        final String packageName = "free";
        if ("free".equals(packageName)) {
            MobileAds.initialize(this, getString(R.string.app_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);

            // Every ad callback is empty, so a banner that fails to load leaves the layout
            // unchanged.
            myAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int ErrorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        } else if (packageName.equals("paid")) {
            // In this branch the banner view is removed from layout and the action text is pinned
            // to the bottom of its RelativeLayout parent.
            myAdView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            TextView action = findViewById(R.id.action);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            action.setLayoutParams(params);
        }

        // side menu
        leftRL = findViewById(R.id.leftDrawer);
        drawerLayout = findViewById(R.id.drawer_layout);

        // side menu close listener
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            // Closing the drawer reruns onResume. That reapplies night mode or the saved colours
            // and, in day mode, rebuilds the category strip, so choices made in the drawer are
            // reflected once it shuts.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                onResume();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        LinearLayout user = findViewById(R.id.user);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The user header opens UserNameActivity directly in this branch. The other branch
                // opens PasswordCheckActivity with NextInt set to UserData, so the password screen
                // knows where to continue. Both finish this activity.
                if ("free".equals(packageName)) {
                    intent = new Intent(ArchiveActivity.this, UserNameActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(ArchiveActivity.this, PasswordCheckActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("NextInt", "UserData");
                    startActivity(intent);
                    finish();
                }
            }
        });

        ImageView addCat = findViewById(R.id.addNewCat);
        addCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an add-category dialog from the add_category layout; its addCat button
                // performs the insert and closes the dialog.
                View view1 = View.inflate(ArchiveActivity.this, R.layout.add_category, null);
                final android.app.AlertDialog addAlertDialog = new android.app.AlertDialog.Builder(ArchiveActivity.this).create();
                addAlertDialog.setTitle(getString(R.string.add_cate));

                final DBHelper dbHelper = new DBHelper(ArchiveActivity.this);
                final EditText addCattx = view1.findViewById(R.id.cateText);
                view1.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only non-empty text is inserted, trimmed of surrounding spaces. Empty
                        // text shows a toast instead.
                        if (!TextUtils.isEmpty(addCattx.getText().toString())) {
                            dbHelper.insertCategory(addCattx.getText().toString().trim());

                        } else {
                            Toast.makeText(ArchiveActivity.this.getBaseContext(), ArchiveActivity.this.getString(R.string.no_category_added), Toast.LENGTH_LONG).show();
                        }
                        // Whatever the outcome, the dialog closes, the grid is emptied and the
                        // strip is rebuilt so a new category shows at once.
                        addAlertDialog.dismiss();
                        linkCatList.setAdapter(null);
                        updateStatusBar();

                    }
                });
                addAlertDialog.setView(view1);
                addAlertDialog.show();
            }
        });

        // First build of the category strip; the grid stays empty until a category is tapped.
        updateStatusBar();

        // Tapping a grid row reads its linkText view and opens WebViewActivity with that URL.
        // previousIntent "Archive" tells the web screen where it was opened from, and this
        // activity finishes after the slide animation is set.
        linkCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView linkText = view.findViewById(R.id.linkText);
                Intent intent = new Intent(ArchiveActivity.this, WebViewActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, linkText.getText().toString());
                intent.putExtra("previousIntent", "Archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

            }
        });

    }

    /**
     * Applies the dark theme: a top-to-bottom gradient from #212121 to black on the main layout
     * and drawer, no top bar background, and white label and action text. The status bar colour is
     * set only on API 21 and above, where Window.setStatusBarColor exists.
     */
    private void nightModeOn() {
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        LinearLayout topLayout = findViewById(R.id.topLayout);
        RelativeLayout leftDrawer = findViewById(R.id.leftDrawer);
        TextView topLable = findViewById(R.id.verticalLabel);
        TextView action = findViewById(R.id.action);

        int[] Mycolors = new int[2];
        Mycolors[0] = Color.parseColor("#212121");
        Mycolors[1] = Color.parseColor("#000000");
        GradientDrawable newGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Mycolors);
        newGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mainLayout.setBackground(newGradientDrawable);
        topLayout.setBackground(null);
        leftDrawer.setBackground(newGradientDrawable);
        topLable.setTextColor(Color.WHITE);
        action.setTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#212121"));
        }
    }

    /**
     * Opens the side drawer panel.
     */
    public void onLeft(View view) {
        drawerLayout.openDrawer(leftRL);
    }

    /**
     * Rebuilds the category strip rather than the status bar: it loads every category, fits a
     * horizontal layout manager and new adapter, restores the saved scroll position and installs a
     * fresh tap listener. With no categories it writes no_links_saved into the action text and
     * leaves the strip's adapter and listener as they were.
     */
    public void updateStatusBar() {
        DBHelper dbHelper = new DBHelper(ArchiveActivity.this);
        Cursor categories = dbHelper.getAllCategories();

        // Item changes never resize the RecyclerView itself, which lets it skip full relayouts
        // when the adapter changes.
        horizonCatList.setHasFixedSize(true);

        TextView action = findViewById(R.id.action);

        // A true moveToFirst already means at least one row, so the count test adds nothing; the
        // cursor is left on its first row for the adapter.
        if (categories != null && categories.moveToFirst() && categories.getCount() > 0) {
            categories.moveToFirst();

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            horizonCatList.setLayoutManager(layoutManager);

            horizonCatAdapter = new HorizonCatListAdapter(ArchiveActivity.this, categories);
            horizonCatList.setAdapter(horizonCatAdapter);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
            // ArchivePosition is the adapter position of the last tapped category. For example,
            // tapping the fifth chip stores 4, and every later rebuild scrolls back to index 4,
            // keeping that chip in view. The default 0 needs no scroll.
            int archive_pos = prefs.getInt("ArchivePosition", 0);
            if (archive_pos != 0) {
                horizonCatList.scrollToPosition(prefs.getInt("ArchivePosition", 0));
            }

            // The listener of the last rebuild is removed first, so the strip keeps exactly one.
            horizonCatList.removeOnItemTouchListener(catClickListener);
            horizonCatList.addOnItemTouchListener(
                    catClickListener = new RecyclerItemClickListener(this, horizonCatList, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // The tap position is saved first, so any rebuild started by the link
                            // loading below already restores it.
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("ArchivePosition", position);
                            editor.apply();

                            final TextView catNameTV = view.findViewById(R.id.catName);
                            tappedCategory = catNameTV.getText().toString();

                            final DBHelper dbHelper = new DBHelper(view.getContext());
                            final Cursor getLinks;

                            // The localized hidden label is a pseudo-category that selects rows
                            // with hidden and done both 1; any other label selects done rows whose
                            // category equals the label.
                            if (catNameTV.getText().toString().equals(ArchiveActivity.this.getString(R.string.hidden))) {

                                // For the hidden view an empty or null result just empties the
                                // grid with no toast; a non-empty one also makes the grid visible.
                                getLinks = dbHelper.searchFor("hidden ='1' AND done='1'");
                                if (getLinks != null && getLinks.moveToFirst() && getLinks.getCount() > 0) {

                                    getLinks.moveToFirst();
                                    VerticalListAdapter arrayAdapter = new VerticalListAdapter(getApplicationContext(), getLinks);
                                    linkCatList.setAdapter(arrayAdapter);
                                    linkCatList.setVisibility(View.VISIBLE);
                                    // Registering the grid routes long presses on its rows to
                                    // onCreateContextMenu with an AdapterContextMenuInfo naming
                                    // the pressed row.
                                    registerForContextMenu(linkCatList);
                                } else {
                                    linkCatList.setAdapter(null);
                                }

                            } else {
                                // sqlEscapeString wraps the name in single quotes and doubles any
                                // quote inside it. For example, O'Neil becomes 'O''Neil', giving
                                // category ='O''Neil' AND done='1', so the label cannot break the
                                // filter.
                                getLinks = dbHelper.searchFor("category =" + DatabaseUtils.sqlEscapeString(catNameTV.getText().toString()) + " AND done='1'");

                                // Rows fill the grid. A cursor with zero rows empties the grid and
                                // shows a toast. A null cursor leaves the grid as it was.
                                if (getLinks != null && getLinks.moveToFirst()) {

                                    VerticalListAdapter arrayAdapter = new VerticalListAdapter(view.getContext(), getLinks);
                                    linkCatList.setAdapter(arrayAdapter);
                                    registerForContextMenu(linkCatList);
                                } else if (getLinks != null && getLinks.getCount() == 0) {

                                    linkCatList.setAdapter(null);

                                    Toast.makeText(view.getContext(), R.string.no_links_to_show_under_this_category, Toast.LENGTH_LONG).show();

                                }
                            }
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {

                        }
                    })
            );

        } else {
            action.setText(R.string.no_links_saved);
        }
    }

    /**
     * Reads the saved theme colours, falling back to the app's colorPrimary and colorPrimaryDark
     * resources when none were stored, and applies them through setThemeColors; the values are
     * also printed to standard output.
     */
    private void getSavedColors() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        int primaryColor = prefs.getInt("colorPrimary", getResources().getColor(R.color.colorPrimary));
        int primaryColorDark = prefs.getInt("colorPrimaryDark", getResources().getColor(R.color.colorPrimaryDark));
        setThemeColors(primaryColor, primaryColorDark);

        System.out.println("Saved colors " + primaryColor + " - " + primaryColorDark);
    }


    /**
     * Applies the day theme: a top-to-bottom gradient from primary to primaryDark on the top bar
     * and drawer, the white gradient resource on the main layout, and main_text_color on both
     * labels. On API 21 and above the status bar takes the primary colour.
     */
    private void setThemeColors(int primary, int primaryDark) {


        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        LinearLayout topLayout = findViewById(R.id.topLayout);
        RelativeLayout leftDrawer = findViewById(R.id.leftDrawer);
        TextView topLable = findViewById(R.id.verticalLabel);
        TextView action = findViewById(R.id.action);

        int[] Mycolors = new int[2];
        Mycolors[0] = primary;
        Mycolors[1] = primaryDark;
        GradientDrawable newGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Mycolors);
        newGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mainLayout.setBackground(getResources().getDrawable(R.drawable.gradient_white));
        topLayout.setBackground(newGradientDrawable);
        leftDrawer.setBackground(newGradientDrawable);
        topLable.setTextColor(getResources().getColor(R.color.main_text_color));
        action.setTextColor(getResources().getColor(R.color.main_text_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Mycolors[0]);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // A chip counts as a category item when its parent is the strip. Its name is stored in
        // clickedViewText for the rename and delete handlers, and the cateMenu entries are added
        // with id and order equal to their index.
        if (v.getParent().equals(horizonCatList)) {
            TextView catName = v.findViewById(R.id.catName);
            clickedViewText = catName.getText().toString();
            menu.setHeaderTitle(catName.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.cateMenu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        } else if (v.equals(linkCatList)) {
            // For the grid, menuInfo is an AdapterContextMenuInfo whose targetView is the pressed
            // row; its title and link texts are copied to tTitle and tText for the archive_menu
            // handlers.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            TextView linkTitle = info.targetView.findViewById(R.id.linkTitle);
            TextView linkText = info.targetView.findViewById(R.id.linkText);
            tTitle = linkTitle.getText().toString();
            tText = linkText.getText().toString();

            menu.setHeaderTitle(tTitle);
            String[] menuItems = getResources().getStringArray(R.array.archive_menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }

    }

    /**
     * Dispatches by comparing the item title with the localized menu arrays rather than by id.
     * cateMenu entries 0, 1 and 2 add, rename and delete a category; archive_menu entries 0 to 3
     * show details, open, share and delete a link. If both arrays held the same title, the
     * cateMenu branch would win, since it is tested first.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // One helper instance is shared by this call and all dialog callbacks created below.
        final DBHelper dbHelper = new DBHelper(ArchiveActivity.this);

        String[] menuItems = getResources().getStringArray(R.array.cateMenu);
        String[] archiveMenuItems = getResources().getStringArray(R.array.archive_menu);
        String menuItemIndex = item.getTitle().toString();

        // Same add-category dialog and post-insert refresh as the plus button in onCreate.
        if (menuItems[0].equals(menuItemIndex)) {
            View view1 = View.inflate(this, R.layout.add_category, null);
            final android.app.AlertDialog addAlertDialog = new android.app.AlertDialog.Builder(this).create();
            addAlertDialog.setTitle(getString(R.string.add_cate));

            final EditText addCattx = view1.findViewById(R.id.cateText);
            view1.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!TextUtils.isEmpty(addCattx.getText().toString())) {
                        dbHelper.insertCategory(addCattx.getText().toString().trim());

                    } else {
                        Toast.makeText(ArchiveActivity.this.getBaseContext(), ArchiveActivity.this.getString(R.string.no_category_added), Toast.LENGTH_LONG).show();
                    }
                    addAlertDialog.dismiss();
                    linkCatList.setAdapter(null);
                    updateStatusBar();

                }
            });
            addAlertDialog.setView(view1);
            addAlertDialog.show();


        } else if (menuItems[1].equals(menuItemIndex)) {
            // Rename depends on whether any link uses the category. With links, a confirmation
            // leads to a name dialog that calls editLinksAndCategory(newName, oldName) to move the
            // links as well. With none, editCategory(newName, oldName) renames only the category.
            // Both take the new name first.
            Cursor getLinks = dbHelper.getLinksByCateName(clickedViewText);

            if (getLinks != null && getLinks.moveToFirst()) {

                final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this);

                adb.setTitle(R.string.update_q);

                adb.setMessage(getString(R.string.there_are_some_bookmarks_linked_to) + clickedViewText + getString(R.string.category_do_you_want_to_move_them_to_the_new_category));

                adb.setNegativeButton(R.string.cancel, null);

                adb.setPositiveButton(R.string.ok, new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        View view1 = View.inflate(adb.getContext(), R.layout.add_category, null);
                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(ArchiveActivity.this).create();

                        final EditText editText = view1.findViewById(R.id.cateText);

                        alertDialog.setTitle(ArchiveActivity.this.getString(R.string.enter_new_name));

                        view1.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (!TextUtils.isEmpty(editText.getText().toString())) {
                                    dbHelper.editLinksAndCategory(editText.getText().toString().trim(),clickedViewText);
                                    updateStatusBar();
                                }
                                alertDialog.dismiss();
                            }

                        });

                        alertDialog.setView(view1);
                        alertDialog.show();
                    }

                });

                adb.show();
            }else if (getLinks != null && getLinks.getCount() == 0){

                View view1 = View.inflate(this, R.layout.add_category, null);
                final android.app.AlertDialog addAlertDialog = new android.app.AlertDialog.Builder(this).create();
                addAlertDialog.setTitle(getString(R.string.enter_new_name));

                final EditText addCattx = view1.findViewById(R.id.cateText);
                view1.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!TextUtils.isEmpty(addCattx.getText().toString())) {
                            dbHelper.editCategory(addCattx.getText().toString().trim(),clickedViewText);
                            updateStatusBar();
                        }
                        addAlertDialog.dismiss();

                    }
                });
                addAlertDialog.setView(view1);
                addAlertDialog.show();
            }
            // The dialogs above are non-blocking, so the cursor is closed and the strip rebuilt
            // right after they appear; their own button handlers rebuild again once a new name is
            // saved.
            getLinks.close();
            linkCatList.setAdapter(null);
            updateStatusBar();


        } else if (menuItems[2].equals(menuItemIndex)) {
            // Delete asks for confirmation first. On OK it refuses, with a toast, while any link
            // still belongs to the category, and deletes only an empty one.
            final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this);

            adb.setTitle(R.string.delete_q);

            adb.setMessage(getString(R.string.are_you_sure_you_want_to_delete) + clickedViewText);

            adb.setNegativeButton(R.string.cancel, null);

            adb.setPositiveButton(R.string.ok, new OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Cursor getLinks = dbHelper.getLinksByCateName(clickedViewText);

                    if (getLinks != null && getLinks.moveToFirst()) {

                        Toast.makeText(ArchiveActivity.this, R.string.move_links_to_another_category_first, Toast.LENGTH_LONG).show();

                    } else if (getLinks != null && getLinks.getCount() == 0) {

                        // After a delete, the strip is rebuilt at once, or emptied when no
                        // categories remain.
                        if (dbHelper.deleteCate(clickedViewText)) {

                            // The category cursor is read fresh after the delete, so the removed
                            // name no longer appears in the rebuilt strip.
                            Cursor categories = dbHelper.getAllCategories();

                            if (categories != null && categories.moveToFirst() && categories.getCount() > 0) {
                                categories.moveToFirst();

                                LinearLayoutManager layoutManager = new LinearLayoutManager(adb.getContext(), LinearLayoutManager.HORIZONTAL, false);
                                horizonCatList.setLayoutManager(layoutManager);

                                horizonCatAdapter = new HorizonCatListAdapter(ArchiveActivity.this, categories);
                                horizonCatList.setAdapter(horizonCatAdapter);
                            } else {
                                horizonCatList.setAdapter(null);
                            }

                            Toast.makeText(ArchiveActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();

                        } else {

                            Toast.makeText(ArchiveActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                        }
                    }
                    getLinks.close();
                }
            });

            // show() returns at once, so the grid is cleared and the strip rebuilt before the user
            // answers; the OK handler rebuilds the strip itself after a delete.
            adb.show();
            linkCatList.setAdapter(null);

            updateStatusBar();


        } else if (archiveMenuItems[0].equals(menuItemIndex)) {

            // Shows the pressed link's details in a dialog styled with MyWhiteDialogTheme; title
            // and link come straight from tTitle and tText, and the rest from the database row.
            android.support.v7.app.AlertDialog.Builder builder =
                    new android.support.v7.app.AlertDialog.Builder(this,
                            R.style.MyWhiteDialogTheme);
            // Get the layout inflater
            LayoutInflater inflater = ArchiveActivity.this.getLayoutInflater();

            View view = inflater.inflate(R.layout.show_details_layout, null);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(view)
                    .setTitle(R.string.bookmark_details);
            TextView titleT = view.findViewById(R.id.titleText);
            titleT.setText(tTitle);
            titleT.setMaxLines(2);
            titleT.setEllipsize(TextUtils.TruncateAt.END);

            TextView linkT = view.findViewById(R.id.linkText);
            linkT.setText(tText);
            linkT.setMaxLines(3);
            linkT.setEllipsize(TextUtils.TruncateAt.END);

            // The row is found by title and link together, both escaped, and the first match
            // supplies category, notes, tags and alarm. When no row matches, those fields keep
            // their layout defaults.
            Cursor cLink = dbHelper.searchFor("title =" + DatabaseUtils.sqlEscapeString(tTitle) + " AND link =" + DatabaseUtils.sqlEscapeString(tText));
            if (cLink != null && cLink.moveToFirst() && cLink.getCount() > 0) {
                String cate = cLink.getString(cLink.getColumnIndex("category"));
                TextView catT = view.findViewById(R.id.category);
                catT.setText(cate);

                String note = cLink.getString(cLink.getColumnIndex("notes"));
                TextView noteT = view.findViewById(R.id.noteText);
                // Empty notes or tags show the not_set string instead of a blank line.
                noteT.setText(note.length() > 0 ? note : getString(R.string.not_set));

                String tags = cLink.getString(cLink.getColumnIndex("tags"));
                TextView tagsT = view.findViewById(R.id.tagsText);
                tagsT.setText(tags.length() > 0 ? tags : getString(R.string.not_set));

                SimpleDateFormat simpleTimeFormat =
                        new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());

                // An alarm of 0 means none and shows not_set. Any other value is treated as epoch
                // milliseconds and rendered as the hh:mm aa time, then " - ", then the dd MMM.
                // yyyy date, both in the device locale.
                String setTime = cLink.getLong(cLink.getColumnIndex("alarm")) == 0 ? getString(R.string.not_set) :
                        simpleTimeFormat.format(cLink.getLong(cLink.getColumnIndex("alarm"))) + " - " +
                                simpleDateFormat.format(cLink.getLong(cLink.getColumnIndex("alarm")));

                TextView setLinkalarm = view.findViewById(R.id.linkAlarm);
                setLinkalarm.setText(setTime);

                catT.setMaxLines(1);
            }
            cLink.close();
            builder.show();

        } else if (archiveMenuItems[1].equals(menuItemIndex)) {

            // Opens the stored link with whichever app handles ACTION_VIEW for that URI.
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(tText)
                    )
            );

        } else if (archiveMenuItems[2].equals(menuItemIndex)) {
            // Shares the link as plain text through the system share chooser flow for ACTION_SEND.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, tText);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

        } else if (archiveMenuItems[3].equals(menuItemIndex)) {

            // Deleting a link asks for confirmation; on OK the row is removed and its reminder
            // notification cancelled.
            final android.support.v7.app.AlertDialog.Builder deladb = new android.support.v7.app.AlertDialog.Builder(this);

            deladb.setTitle(R.string.delete_q);

            deladb.setMessage(R.string.are_you_sure_you_want_to_delete);

            deladb.setNegativeButton(R.string.cancel, null);

            deladb.setPositiveButton(R.string.ok, new OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // The row's _id is looked up before deleting because it doubles as the
                    // reminder's notification id. If no row matches, notifyID stays 0 and that id
                    // is cancelled instead.
                    String select = "title =" + DatabaseUtils.sqlEscapeString(tTitle) + " AND link =" + DatabaseUtils.sqlEscapeString(tText);
                    Cursor cursor = dbHelper.searchFor(select);

                    int notifyID = 0;

                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                        notifyID = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    cursor.close();

                    // Removes rows matching this title and link; the boolean result decides the
                    // toast and whether the notification is cancelled.
                    boolean deleted = dbHelper.deleteLinkByTaT(tTitle, tText);

                    updateStatusBar();
                    // The grid is refilled with the done links of tappedCategory, the category
                    // whose links it shows.
                    Cursor cate = dbHelper.getDoneLinksByCateName(tappedCategory);

                    // Rows refill the grid. Zero rows empty it with a toast. A null cursor leaves
                    // it unchanged.
                    if (cate != null && cate.moveToFirst()) {
                        VerticalListAdapter arrayAdapter = new VerticalListAdapter(deladb.getContext(), cate);
                        linkCatList.setAdapter(arrayAdapter);
                        registerForContextMenu(linkCatList);
                    } else if (cate != null && cate.getCount() == 0) {
                        linkCatList.setAdapter(null);

                        Toast.makeText(deladb.getContext(), R.string.no_links_to_show_under_this_category, Toast.LENGTH_LONG).show();

                    }

                    if (deleted) {
                        Toast.makeText(ArchiveActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();
                        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        nm.cancel(notifyID);
                    } else {
                        Toast.makeText(ArchiveActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                    }
                }

            });

            deladb.show();

            // Rebuilds the strip straight after the dialog appears; the OK handler rebuilds it
            // again once the delete has run.
            updateStatusBar();

        }
        // Every path ends with a strip rebuild, and true marks the item as handled, so the
        // selection is not passed on to other handlers.
        updateStatusBar();
        return true;
    }

    /**
     * Opens EditCatesActivity directly in this branch; the other branch routes through
     * PasswordCheckActivity with NextInt EditCategories. Both slide in from the right and finish
     * this activity.
     */
    public void editCates(View view) {
        Intent intent;
        final String packageName = "free";
        if ("free".equals(packageName)) {
            intent = new Intent(ArchiveActivity.this, EditCatesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {

            intent = new Intent(this, PasswordCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NextInt", "EditCategories");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    /**
     * The archive is already showing, so this drawer entry only closes the drawer.
     */
    public void loadArchive(View view) {
        drawerLayout.closeDrawers();
    }
    //side menu listeners
    public void returnHome(View view) {

        // Goes to MainActivity with CLEAR_TOP, slides back to the left and finishes this activity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    /**
     * Toggles the saved nightMode flag. Off to on applies nightModeOn and stores true. On to off
     * reapplies the saved colours and stores false. Both directions swap the toggle label and
     * rebuild the strip.
     */
    public void nightMode(View view) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        final boolean nightMode = prefs.getBoolean("nightMode", false);
        TextView nightModeTextView = findViewById(R.id.nightModeTV);
        int[] Mycolors = new int[2];
        Mycolors[0] = Color.parseColor("#212121");
        Mycolors[1] = Color.parseColor("#000000");
        GradientDrawable newGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Mycolors);
        newGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (!nightMode) {

            nightModeOn();
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();
            editor.putBoolean("nightMode", true);
            editor.apply();

            nightModeTextView.setText(R.string.night_mode_off);

            updateStatusBar();
        } else {
            getSavedColors();

            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();
            editor.putBoolean("nightMode", false);
            editor.apply();

            nightModeTextView.setText(R.string.night_mode_on);

            updateStatusBar();
        }
    }

    /**
     * Picks a new random day theme, except in night mode where a toast asks the user to turn night
     * mode off first. The chosen pair is applied at once, saved as colorPrimary and
     * colorPrimaryDark for getSavedColors, and the strip is rebuilt.
     */
    public void switchTheme(View view) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        final boolean nightMode = prefs.getBoolean("nightMode", false);
        if (nightMode) {

            Toast.makeText(this, R.string.turn_off_night_mode_to_change_theme, Toast.LENGTH_LONG).show();

        } else {
            int[] colors = new int[2];
            int primary = getRandomColor();

            // Both theme colours come from one random base, so they share a hue. For a channel of
            // 100, lighten by 0.7 gives 170 and darken by 0.3 gives 70; a channel of 200 lightens
            // to 340, capped at 255.
            colors[0] = lighten(primary, 0.7);
            colors[1] = darken(primary, 0.3);

            setThemeColors(colors[0], colors[1]);
            System.out.println("colors to save " + colors[0] + " - " + colors[1]);
            final SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();
            editor.putInt("colorPrimary", colors[0]);
            editor.putInt("colorPrimaryDark", colors[1]);
            editor.apply();

            updateStatusBar();
        }
    }

    /**
     * Returns an opaque colour with red and blue drawn from 0 to 255 and green from 0 to 55.
     */
    public static int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(56), rnd.nextInt(256));
    }

    /**
     * Scales each of red, green and blue up by the fraction and keeps the alpha. A zero channel
     * stays 0, since growth is proportional to its current value.
     */
    public static int lighten(final int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenColor(red, fraction);
        green = lightenColor(green, fraction);
        blue = lightenColor(blue, fraction);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Scales each of red, green and blue down by the fraction and keeps the alpha.
     */
    public static int darken(final int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenColor(red, fraction);
        green = darkenColor(green, fraction);
        blue = darkenColor(blue, fraction);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Computes channel × (1 − fraction), floored at 0 and truncated by the cast. For example, 101
     * with 0.3 gives 70.7, which becomes 70.
     */
    private static int darkenColor(int color, double fraction) {
        return (int) Math.max(color - (color * fraction), 0);
    }

    /**
     * Computes channel × (1 + fraction), capped at 255 and truncated by the cast. For example, 150
     * with 0.7 reaches exactly 255, and 151 gives 256.7, which the cap turns into 255.
     */
    private static int lightenColor(final int color, double fraction) {
        return (int) Math.min(color + (color * fraction), 255);
    }

    /**
     * Reapplies the saved theme every time the activity returns to the foreground, and when the
     * drawer closes. Only the day-mode branch rebuilds the category strip here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        final boolean nightMode = prefs.getBoolean("nightMode", false);

        final TextView nightModeTextView = findViewById(R.id.nightModeTV);
        if (nightMode) {
            nightModeOn();
            nightModeTextView.setText(R.string.night_mode_off);
        } else {
            getSavedColors();
            updateStatusBar();
            nightModeTextView.setText(R.string.night_mode_on);
        }
    }

    /**
     * Opens SettingsActivity, passing "Archive" as previousIntent to mark where it came from, then
     * closes the drawer and finishes this activity.
     */
    public void loadSettings(View view) {

        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("previousIntent", "Archive");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        drawerLayout.closeDrawers();
        finish();
    }

    /**
     * Opens the app's store listing through a market: URI, handled by whichever store app claims
     * it.
     */
    public void loadRateMe(View view) {
        startActivity(
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.ralrera.ibookmark.free")
                )
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to MainActivity with CLEAR_TOP and a slide to the right, finishing
        // this screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return true; /*to prevent further processing of key event */
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Performs the same navigation to MainActivity as the back-key branch of onKeyDown.
        Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
