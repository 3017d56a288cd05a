/*
 * Runs a category editing screen: a horizontal, snapping strip of categories loaded through
 * DBHelper sits above a grid showing the links of whichever category is tapped, next to a side
 * drawer for navigation, night mode and random themes. onCreate applies the saved look, loads a
 * banner ad, wires the listeners and calls updateStatusBar, which rebuilds the strip from the
 * database. Adding, renaming or deleting categories, toggling themes, resuming and closing the
 * drawer all end by calling updateStatusBar again. Long presses go to onCreateContextMenu, which
 * stores the pressed category or link in fields. onContextItemSelected and its dialog callbacks
 * read those fields later. Theme colors, night mode and the last strip position are kept in the
 * default SharedPreferences.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class EditCatesActivity extends AppCompatActivity{

    RecyclerView horizonCatList;
    HorizonCatListAdapter horizonCatAdapter;
    /**
     * clickedViewText holds the category name captured when that category's context menu opened.
     * tappedCategory holds the name of the category last tapped in the strip, whose links
     * currently fill linkCatList, and is used to reload the grid after a link is deleted.
     */
    GridView linkCatList; String clickedViewText, tappedCategory;
    /**
     * The listener is kept in a field so the next rebuild in updateStatusBar can detach it before
     * attaching a new one.
     */
    RecyclerItemClickListener catClickListener;
    AdView myAdView;
    /**
     * tText and tTitle hold the link and title of the grid row whose context menu opened last. The
     * link actions and their confirmation callbacks read them after the menu has closed, so they
     * must be set before any of those actions run.
     */
    String tText, tTitle;
    DrawerLayout drawerLayout;
    RelativeLayout leftRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cates);
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        linkCatList = findViewById(R.id.catLinksLV);
        horizonCatList = findViewById(R.id.cat_hori_recycler);

        // The snap helper makes a fling come to rest with one category item aligned, instead of
        // stopping between items.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(horizonCatList);

        LinearLayout leftNavMenu = findViewById(R.id.leftMenuCategory);
        Resources res = getResources();
        Drawable backgroundSideColored = res.getDrawable(R.drawable.side_menu_drawer);
        leftNavMenu.setBackground(backgroundSideColored);

        TextView mainLabel = findViewById(R.id.mainLabel);
        TextView userName = findViewById(R.id.userName);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/El_Messiri/ElMessiri-Bold.ttf");
        userName.setText(myPrefs.getString("username", getString(R.string.app_name)));

        mainLabel.setTypeface(myTypeface);
        userName.setTypeface(myTypeface);

        ImageView userImage = findViewById(R.id.userImg);
        // picID indexes picArray below, so only values 0 through 15 map to an image. The default 0
        // shows the first avatar.
        int picID = myPrefs.getInt("picID", 0);
        int[] picArray = {R.drawable.uas01, R.drawable.uas02, R.drawable.uas03, R.drawable.uas04,
                R.drawable.uas05, R.drawable.uas06, R.drawable.uas07, R.drawable.uas08, R.drawable.uas09,
                R.drawable.uas10, R.drawable.uas11, R.drawable.uas12, R.drawable.uas13, R.drawable.uas14,
                R.drawable.uas15, R.drawable.uas16};

        userImage.setImageResource(picArray[picID]);

        // Night mode takes precedence over saved theme colors. The label shows the action the
        // toggle would perform next, so it reads the "night mode off" string while night mode is
        // on.
        boolean nightMode = myPrefs.getBoolean("nightMode", false);
        TextView nightModeTV = findViewById(R.id.nightModeTV);
        if (nightMode){
            nightModeOn();
            nightModeTV.setText(R.string.night_mode_off);
        }
        else{
            getSavedColors();
            nightModeTV.setText(R.string.night_mode_on);
        }

        myAdView = findViewById(R.id.adView);
        // The ad branch initializes Mobile Ads with the app id string, builds a default request
        // and loads it into the banner. Every listener callback below is left empty, so load
        // results are not acted on.
        if ("free".equals("free")) {
            MobileAds.initialize(this, getString(R.string.app_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            myAdView.loadAd(adRequest);
            myAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }
                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }
                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        }
        else if ("free".equals("paid")){
            // This branch removes the banner from layout and pins the action label to the bottom
            // of its parent, where the banner would have been.
            myAdView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = findViewById(R.id.action);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tv.setLayoutParams(layoutParams);
        }

        //Nav drawer
        leftRL = findViewById(R.id.leftDrawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Only the closed event does work; the slide, open and state callbacks are empty.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }
            //will be called when drawer closed
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

                // Calling onResume directly reapplies night mode or the saved colors from
                // preferences and rebuilds the strip, so the screen reflects choices made while
                // the drawer was open.
                onResume();
            }
            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        //Username
        LinearLayout uName = findViewById(R.id.user);
        uName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches finish this activity after starting the next one, so this screen
                // leaves the back stack. The first branch goes through PasswordCheckActivity and
                // passes "UserData" as NextInt.
                if ("free".equals("paid")){
                    Intent i = new Intent(EditCatesActivity.this, PasswordCheckActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("NextInt", "UserData");
                    startActivity(i);
                    finish();
                }
                else {
                    Intent userN = new Intent(EditCatesActivity.this, UserNameActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(userN);
                    finish();
                }
            }
        });

        ImageView addCat = findViewById(R.id.addNewCat);
        addCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh add_category layout and dialog. The dialog's own add
                // button does the work, not a positive dialog button.
                View addLayout = View.inflate(EditCatesActivity.this, R.layout.add_category, null);

                final AlertDialog addAlertDialog = new AlertDialog.Builder(EditCatesActivity.this).create();
                addAlertDialog.setTitle(getString(R.string.add_cate));

                // The helper is captured as final so the button callback below can use it after
                // this click handler has returned.
                final DBHelper dbHelper = new DBHelper(EditCatesActivity.this);

                final EditText categoryText = addLayout.findViewById(R.id.cateText);
                addLayout.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty entry is stored with surrounding spaces trimmed. An empty
                        // field shows a toast instead, and in both cases the dialog closes.
                        if(!(TextUtils.isEmpty(categoryText.getText().toString()))) {
                            dbHelper.insertCategory(categoryText.getText().toString().trim());
                        }else {
                            Toast.makeText(getBaseContext(), getString(R.string.no_category_added), Toast.LENGTH_LONG).show();
                        }
                        addAlertDialog.dismiss();
                        // The grid is emptied and the strip rebuilt so the new category appears.
                        // The user has to tap a category again to see links.
                        linkCatList.setAdapter(null);
                        updateStatusBar();
                    }
                });
                addAlertDialog.setView(addLayout);
                addAlertDialog.show();
            }
        });

        // First build of the category strip. It needs horizonCatList and linkCatList, which were
        // looked up above.
        updateStatusBar();

        linkCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL passed on is read back from the row's linkText view rather than from a
                // cursor, so the row must show the full link text.
                TextView textText = view.findViewById(R.id.linkText);
                Intent intnt = new Intent(EditCatesActivity.this, WebViewActivity.class);
                intnt.putExtra(Intent.EXTRA_TEXT, textText.getText().toString());
                // "CatEdit" tells the web view screen which screen launched it; this activity
                // finishes right after, with a slide animation.
                intnt.putExtra("previousIntent", "CatEdit");
                intnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                EditCatesActivity.this.startActivity(intnt);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });
    }

    /**
     * Applies a fixed two-color vertical gradient to the main area and the drawer, clears the top
     * bar background and turns the label texts white. It writes nothing to preferences;
     * nightMode(View) stores the flag. The status bar color is only set from Lollipop on, since
     * Window.setStatusBarColor does not exist earlier.
     */
    private void nightModeOn(){
        RelativeLayout mainR = findViewById(R.id.mainLayout);
        LinearLayout upperR = findViewById(R.id.topLayout);
        RelativeLayout sideR = findViewById(R.id.leftDrawer);
        TextView verticalTextView = findViewById(R.id.verticalLabel);
        TextView action = findViewById(R.id.action);

        int[] colors={Color.parseColor("#212121"),Color.parseColor("#000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mainR.setBackground(gd);

        upperR.setBackground(null);
        sideR.setBackground(gd);
        verticalTextView.setTextColor(Color.WHITE);
        action.setTextColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setStatusBarColor(Color.parseColor("#212121"));
        }
    }

    public void onLeft(View view) {
        // Opens the left drawer panel leftRL inside drawerLayout; both are found in onCreate, so
        // this must not run before that.
        drawerLayout.openDrawer(leftRL);
    }

    /**
     * Rebuilds the category strip from the database: it loads all categories, attaches a new
     * horizontal layout manager and adapter, restores the saved scroll position and replaces the
     * tap listener. The tap listener fills linkCatList with the tapped category's links. Most
     * actions on this screen call it afterwards so the strip matches the database.
     */
    public void updateStatusBar(){
        final DBHelper dbHelper = new DBHelper(this);
        Cursor myCat = dbHelper.getAllCategories();
        horizonCatList.setHasFixedSize(true);
        TextView tvCheck = findViewById(R.id.action);

        // The strip is rebuilt only when the cursor exists and has at least one row. Otherwise the
        // old adapter stays and only the action label changes to the no-links message.
        if ((myCat != null) && (myCat.moveToFirst()) && (myCat.getCount() >0)){
            myCat.moveToFirst();

            LinearLayoutManager horizontalManager = new LinearLayoutManager(EditCatesActivity.this, LinearLayoutManager.HORIZONTAL, false);
            horizonCatList.setLayoutManager(horizontalManager);
            horizonCatAdapter = new HorizonCatListAdapter(EditCatesActivity.this, myCat);
            horizonCatList.setAdapter(horizonCatAdapter);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Position 0 is both the default and the natural starting place, so only a saved
            // non-zero position causes a scroll. For example, after tapping the fourth category
            // (position 3), every later rebuild scrolls back to it.
            if (prefs.getInt("CatPosition", 0) != 0){
                horizonCatList.scrollToPosition(prefs.getInt("CatPosition", 0));
            }
            // The listener of the last rebuild is removed first, so the strip keeps exactly one.
            horizonCatList.removeOnItemTouchListener(catClickListener);
            horizonCatList.addOnItemTouchListener(catClickListener = new RecyclerItemClickListener(this, horizonCatList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    //save the position of selected category
                    SharedPreferences.Editor myPrefsEditor = prefs.edit();
                    // The position is written at tap time with apply(), so the next rebuild and
                    // the next launch of the screen restore it.
                    myPrefsEditor.putInt("CatPosition", position);
                    myPrefsEditor.apply();
                    // getting clicked cat name
                    TextView cat = view.findViewById(R.id.catName);
                    tappedCategory = cat.getText().toString();
                    DBHelper dbHelper = new DBHelper(view.getContext());
                    final Cursor linksCursor;

                    //check if Cat is hidden
                    if (cat.getText().toString().equals(getString(R.string.hidden))){
                        // searchFor receives a raw condition string; here it selects every link
                        // whose hidden column equals '1'.
                        linksCursor = dbHelper.searchFor("hidden ='1'");
                        if ((linksCursor != null) && (linksCursor.moveToFirst()) && (linksCursor.getCount() > 0)){
                            linksCursor.moveToFirst();
                            //display the links under selected cat.
                            VerticalListAdapter cateLinksAdapter = new VerticalListAdapter(getApplicationContext(), linksCursor);
                            linkCatList.setAdapter(cateLinksAdapter);
                            linkCatList.setVisibility(View.VISIBLE);
                            // The context menu is registered again after each new adapter, so a
                            // long press on a grid row opens the link menu.
                            registerForContextMenu(linkCatList);
                        }else{
                            // An empty hidden category clears the grid without a toast, unlike the
                            // normal branch below.
                            linkCatList.setAdapter(null);
                        }
                    }else{
                        linksCursor = dbHelper.getLinksByCateName(cat.getText().toString());
                        if ((linksCursor != null) && (linksCursor.moveToFirst())){
                            //setting cate links to vertical list adapter
                            VerticalListAdapter adapter = new VerticalListAdapter(view.getContext(), linksCursor);
                            linkCatList.setAdapter(adapter);
                            registerForContextMenu(linkCatList);
                        }else if ((linksCursor != null) && (linksCursor.getCount() == 0)){
                            linkCatList.setAdapter(null);
                            Toast.makeText(view.getContext(), R.string.no_links_to_show_under_this_category, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            // This scroll listener only forwards to the base class.
            horizonCatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

        }else{
            tvCheck.setText(R.string.no_links_saved);
        }

    }

    private void getSavedColors(){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // If no theme was ever picked, the app's resource colors are used. switchTheme writes
        // these two keys.
        int colorPrimary = myPrefs.getInt("colorPrimary", getResources().getColor(R.color.colorPrimary));
        int colorPrimaryDark = myPrefs.getInt("colorPrimaryDark", getResources().getColor(R.color.colorPrimaryDark));
        setThemeColors(colorPrimary,colorPrimaryDark);
        System.out.println("Saved colors "+ colorPrimary + " - " + colorPrimaryDark);
    }

    /**
     * first becomes the top of the gradient and the status bar color, and second the bottom. The
     * main area always gets the gradient_white drawable, so only the top bar and the drawer take
     * the chosen colors.
     */
    private void setThemeColors(int first,int second){
        RelativeLayout mainR = findViewById(R.id.mainLayout);
        LinearLayout upperR = findViewById(R.id.topLayout);
        RelativeLayout sideR = findViewById(R.id.leftDrawer);
        TextView verticalTextView = findViewById(R.id.verticalLabel);
        TextView action = findViewById(R.id.action);

        int[] colors={first,second};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mainR.setBackground(getResources().getDrawable(R.drawable.gradient_white));
        upperR.setBackground(gd);
        sideR.setBackground(gd);
        verticalTextView.setTextColor(getResources().getColor(R.color.main_text_color));
        action.setTextColor(getResources().getColor(R.color.main_text_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setStatusBarColor(colors[0]);
        }
    }

    // Doubles embedded double quotes so the value stays inside a double-quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // A view is treated as a category when its parent is the strip. Its name becomes the menu
        // title and is stored in clickedViewText, and each item's id and order equal its index in
        // cateMenu.
        if (v.getParent().equals(horizonCatList)) {
            TextView tv = v.findViewById(R.id.catName);
            clickedViewText = tv.getText().toString();
            menu.setHeaderTitle(tv.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.cateMenu);
            for (int i = 0; i<menuItems.length; i++)
            {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }

        }
        else if (v.equals(linkCatList)){
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            TextView title = (TextView)(info.targetView).findViewById(R.id.linkTitle);
            TextView text = (TextView)(info.targetView).findViewById(R.id.linkText);
            tTitle = title.getText().toString();
            tText = text.getText().toString();
            menu.setHeaderTitle(title.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i<menuItems.length; i++)
            {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final DBHelper dbHelper = new DBHelper(this);
        String[] menuCateItems = getResources().getStringArray(R.array.cateMenu);
        String[] menuLinkItems = getResources().getStringArray(R.array.menu);
        // Items are matched by title rather than id because both menus number their items from 0,
        // so the ids overlap. Because the category checks come first, they win if both arrays
        // contain the same string.
        String menuItemName = item.getTitle().toString();
        Cursor cursorCate;

        if(menuCateItems[0].equals(menuItemName)){// new category
            View addLayout = View.inflate(this, R.layout.add_category, null);

            final AlertDialog addAlertDialog = new AlertDialog.Builder(this).create();
            addAlertDialog.setTitle(getString(R.string.add_cate));

            final EditText categoryText = addLayout.findViewById(R.id.cateText);
            addLayout.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!(TextUtils.isEmpty(categoryText.getText().toString()))) {
                        dbHelper.insertCategory(categoryText.getText().toString().trim());
                    }else {
                        Toast.makeText(getBaseContext(), getString(R.string.no_category_added), Toast.LENGTH_LONG).show();
                    }
                    addAlertDialog.dismiss();
                    linkCatList.setAdapter(null);
                    updateStatusBar();
                }
            });
            addAlertDialog.setView(addLayout);
            addAlertDialog.show();
        }else if (menuCateItems[1].equals(menuItemName)){// edit this category
            // Whether the category still has links decides the rename path: with links, the user
            // first confirms that the links move to the new name; without links, only the category
            // row is renamed.
            cursorCate = dbHelper.getLinksByCateName(clickedViewText);
            if ((cursorCate != null) && (cursorCate.moveToFirst())){
                final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this);
                adb.setTitle(R.string.update_q);
                adb.setMessage(getString(R.string.there_are_some_bookmarks_linked_to) + clickedViewText + getString(R.string.category_do_you_want_to_move_them_to_the_new_category));
                adb.setNegativeButton(R.string.cancel, null);
                adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        View addLayout = View.inflate(adb.getContext(), R.layout.add_category, null);
                        final AlertDialog dialog1 = new AlertDialog.Builder(EditCatesActivity.this).create();
                        final EditText text = addLayout.findViewById(R.id.cateText);
                        dialog1.setTitle(getString(R.string.enter_new_name));
                        addLayout.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!(TextUtils.isEmpty(text.getText().toString()))) {
                                    // editLinksAndCategory takes the new trimmed name first and
                                    // the old name second. An empty field closes the dialog
                                    // without changes.
                                    dbHelper.editLinksAndCategory(text.getText().toString().trim(), clickedViewText);
                                    updateStatusBar();
                                }
                                dialog1.dismiss();
                            }
                        });
                        dialog1.setView(addLayout);
                        dialog1.show();
                    }});
                adb.show();
            }else if ((cursorCate != null) && (cursorCate.getCount() == 0)){
                View addLayout = View.inflate(this, R.layout.add_category, null);

                final AlertDialog editAlertDialog = new AlertDialog.Builder(this).create();
                editAlertDialog.setTitle(getString(R.string.enter_new_name));

                final EditText editCattx = addLayout.findViewById(R.id.cateText);
                addLayout.findViewById(R.id.addCat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!(TextUtils.isEmpty(editCattx.getText().toString()))) {
                            // editCategory uses the same argument order as editLinksAndCategory:
                            // new name first, then the old one.
                            dbHelper.editCategory(editCattx.getText().toString().trim(), clickedViewText);
                            updateStatusBar();
                        }
                        editAlertDialog.dismiss();
                    }
                });
                editAlertDialog.setView(addLayout);
                editAlertDialog.show();
            }
            // This clears and rebuilds right away, before either dialog is answered. Both paths
            // rebuild again after a successful rename.
            cursorCate.close();
            linkCatList.setAdapter(null);
            updateStatusBar();
        }else if (menuCateItems[2].equals(menuItemName)){// delete this category
            final android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this);
            adb.setTitle(R.string.delete_q);
            adb.setMessage(getString(R.string.are_you_sure_you_want_to_delete) + clickedViewText);
            adb.setNegativeButton(R.string.cancel, null);
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The links are counted again when the user confirms, not when the menu
                    // opened. Deletion is refused with a toast while any link still uses this
                    // category.
                    Cursor linksCursor = dbHelper.getLinksByCateName(clickedViewText);
                    if ((linksCursor != null) && (linksCursor.moveToFirst())){
                        Toast.makeText(EditCatesActivity.this, R.string.move_links_to_another_category_first, Toast.LENGTH_LONG).show();
                    }else if ((linksCursor != null) && (linksCursor.getCount() == 0)){
                        // On success the strip is rebuilt directly from a fresh cursor. When the
                        // last category is gone, the strip is given a null adapter, because
                        // updateStatusBar would leave the old adapter in place on an empty cursor.
                        boolean result = dbHelper.deleteCate(clickedViewText);
                        if (result){
                            Cursor myCat = dbHelper.getAllCategories();
                            if ((myCat != null) && (myCat.moveToFirst()) && (myCat.getCount() >0)){
                                myCat.moveToFirst();

                                LinearLayoutManager horizontalManager = new LinearLayoutManager(adb.getContext(), LinearLayoutManager.HORIZONTAL, false);
                                horizonCatList.setLayoutManager(horizontalManager);
                                horizonCatAdapter = new HorizonCatListAdapter(EditCatesActivity.this, myCat);
                                horizonCatList.setAdapter(horizonCatAdapter);
                            }else{
                                horizonCatList.setAdapter(null);
                            }
                            Toast.makeText(EditCatesActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(EditCatesActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                        }
                    }
                    linksCursor.close();
                }});
            adb.show();
            // show() returns immediately, so this clearing and rebuilding happen before the user
            // answers. The confirm handler rebuilds the strip again itself.
            linkCatList.setAdapter(null);
            updateStatusBar();
        }else if (menuLinkItems[0].equals(menuItemName)){// show link details
            // The details dialog uses MyWhiteDialogTheme. Title and link texts are capped at two
            // and three lines with a trailing ellipsis.
            android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyWhiteDialogTheme);
            LayoutInflater inflater = EditCatesActivity.this.getLayoutInflater();
            final View dia_view = inflater.inflate(R.layout.show_details_layout, null);
            adb.setView(dia_view).setTitle(R.string.bookmark_details);
            TextView linkTitle = dia_view.findViewById(R.id.titleText);
            linkTitle.setText(tTitle);
            linkTitle.setMaxLines(2);
            linkTitle.setEllipsize(TextUtils.TruncateAt.END);
            TextView linkLink = dia_view.findViewById(R.id.linkText);
            linkLink.setText(tText);
            linkLink.setMaxLines(3);
            linkLink.setEllipsize(TextUtils.TruncateAt.END);
            // The row is found by exact title and link, each wrapped in double quotes. For
            // example, a title a"b is sent as "a""b", so the quote stays inside the literal.
            Cursor linkCursor = dbHelper.searchFor("title =\"" + escapeQuotes(tTitle) + "\" AND link =\"" + escapeQuotes(tText) + "\"");
            if ((linkCursor != null) && (linkCursor.moveToFirst()) && (linkCursor.getCount() > 0)) {
                String category = linkCursor.getString(linkCursor.getColumnIndex("category"));
                TextView linkCat = dia_view.findViewById(R.id.category);
                linkCat.setText(category);
                String notes = linkCursor.getString(linkCursor.getColumnIndex("notes"));
                TextView linkNotes = dia_view.findViewById(R.id.noteText);
                // An empty notes or tags value shows the not_set string instead of a blank field.
                if (notes.length() > 0) {
                    linkNotes.setText(notes);
                } else {
                    linkNotes.setText(getString(R.string.not_set));
                }
                String tags = linkCursor.getString(linkCursor.getColumnIndex("tags"));
                TextView linkTags = dia_view.findViewById(R.id.tagsText);
                if (tags.length() > 0) {
                    linkTags.setText(tags);
                } else {
                    linkTags.setText(getString(R.string.not_set));
                }
                SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                SimpleDateFormat format1 = new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());
                String alarm;
                // The alarm column holds a millisecond timestamp, and 0 means no alarm. Otherwise
                // the same value is formatted as a 12-hour time with an AM/PM marker, then " - ",
                // then day, short month and year, using the default locale.
                if (linkCursor.getLong(linkCursor.getColumnIndex("alarm")) == 0) {
                    alarm = getString(R.string.not_set);
                } else {
                    alarm = format2.format(linkCursor.getLong(linkCursor.getColumnIndex("alarm"))) + " - " + format1.format(linkCursor.getLong(linkCursor.getColumnIndex("alarm")));
                }
                TextView linkAlarm = dia_view.findViewById(R.id.linkAlarm);
                linkAlarm.setText(alarm);
                linkCat.setMaxLines(1);
            }
            linkCursor.close();
            adb.show();
        }else if (menuLinkItems[1].equals(menuItemName)){// open link
            // The stored link text is parsed as a URI and handed to whatever app handles
            // ACTION_VIEW for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tText)));
        }else if (menuLinkItems[2].equals(menuItemName)){// share link
            // Shares only the link text as plain text through ACTION_SEND.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, tText);
            intent.setType("text/plain");
            startActivity(intent);
        }else if (menuLinkItems[3].equals(menuItemName)){// edit link
            // Editing goes to ReceiverActivity with the action "internal", the link as EXTRA_TEXT
            // and "CatEdit" as the caller tag. This screen then finishes.
            Intent intent = new Intent(this, ReceiverActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, tText);
            intent.setAction("internal");
            intent.setType("text/plain");
            intent.putExtra("previousIntent", "CatEdit");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }else if (menuLinkItems[4].equals(menuItemName)){// delete link
            final android.support.v7.app.AlertDialog.Builder deladb = new android.support.v7.app.AlertDialog.Builder(this);
            deladb.setTitle(R.string.delete_q);
            deladb.setMessage(R.string.are_you_sure_you_want_to_delete);
            deladb.setNegativeButton(R.string.cancel, null);
            deladb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //to retrieve the saved ID in alarm to cancel notification in the next lines
                    String searchQuery = "title =\"" + escapeQuotes(tTitle) + "\" AND link =\"" + escapeQuotes(tText) + "\"";
                    Cursor cursor = dbHelper.searchFor(searchQuery);
                    int alarmId = 0;
                    if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() > 0)) {
                        // To cancel any alarm and notification related to this link on deletion
                        alarmId = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    cursor.close();

                    // The grid is reloaded from tappedCategory, the category whose links are on
                    // screen.
                    boolean deleted = dbHelper.deleteLinkByTaT(tTitle, tText);
                    // The strip is rebuilt before the grid so category contents reflect the
                    // deletion; an emptied category then shows a toast instead of an empty grid.
                    updateStatusBar();
                    Cursor cursor1 = dbHelper.getLinksByCateName(tappedCategory);
                    if ((cursor1 != null) && (cursor1.moveToFirst())){
                        VerticalListAdapter cateLinksAdapter = new VerticalListAdapter(deladb.getContext(), cursor1);
                        linkCatList.setAdapter(cateLinksAdapter);
                        registerForContextMenu(linkCatList);
                    }else if ((cursor1 != null) && (cursor1.getCount() == 0)){
                        linkCatList.setAdapter(null);
                        Toast.makeText(deladb.getContext(), R.string.no_links_to_show_under_this_category, Toast.LENGTH_LONG).show();
                    }

                    if (deleted){
                        Toast.makeText(EditCatesActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();
                        //to cancel notification from bar
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // This cancels any notification whose id equals the deleted row's _id, and
                        // only when the deletion succeeded.
                        notificationManager.cancel(alarmId);
                    }
                    else
                        Toast.makeText(EditCatesActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                }});
            deladb.show();
            // As with category deletion, this runs before the confirmation is answered, because
            // show() does not wait for the user.
            updateStatusBar();
        }else if (menuLinkItems[5].equals(menuItemName)){// Mark as done
            // markItDome is called with the link text only; the toast reports the boolean it
            // returns.
            boolean updated = dbHelper.markItDome(tText);
            if (updated)
                Toast.makeText(this, getString(R.string.bookmark_updated_successfully), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, getString(R.string.error_updating_bookmark), Toast.LENGTH_LONG).show();
        }
        // Every menu action ends with another strip rebuild. Returning true marks the selection as
        // handled.
        updateStatusBar();
        return true;
    }

    //Nav Drawer Menu
    public void editCates(View view) {
        // Choosing the current screen in the drawer only closes the drawer.
        drawerLayout.closeDrawers();
    }

    public void loadArchive(View view) {
        // Both branches finish this screen after starting the archive flow and slide in from the
        // right. The first branch goes through PasswordCheckActivity with NextInt "Archive".
        if ("free".equals("paid")){
            Intent i = new Intent(EditCatesActivity.this, PasswordCheckActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("NextInt", "Archive");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
        else{
            Intent archiveActivityIntent = new Intent(EditCatesActivity.this, ArchiveActivity.class);
            archiveActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(archiveActivityIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    public void returnHome(View view) {
        // Goes back to MainActivity with CLEAR_TOP so an existing instance is reused, then
        // finishes this screen with a left-to-right slide.
        Intent returnMain = new Intent(EditCatesActivity.this, MainActivity.class);
        returnMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnMain);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    public void nightMode(View view) {
        // Toggles the stored night-mode flag. It applies the new look first, then saves the
        // opposite flag, relabels the toggle with the next action and rebuilds the strip.
        boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("nightMode", false);
        TextView nightModeTV = findViewById(R.id.nightModeTV);
        int[] colors={Color.parseColor("#212121"),Color.parseColor("#000000")};
        GradientDrawable gd;
        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (!nightMode){
            nightModeOn();
            SharedPreferences.Editor myPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            myPrefsEditor.putBoolean("nightMode", true);
            myPrefsEditor.apply();
            nightModeTV.setText(R.string.night_mode_off);
            updateStatusBar();
        }
        else{
            getSavedColors();
            SharedPreferences.Editor myPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            myPrefsEditor.putBoolean("nightMode", false);
            myPrefsEditor.apply();
            nightModeTV.setText(R.string.night_mode_on);
            updateStatusBar();
        }
    }

    public void switchTheme(View view) {
        boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("nightMode", false);
        // Themes cannot change while night mode is on, because the saved colors would stay hidden
        // under the night gradient.
        if (nightMode){
            Toast.makeText(EditCatesActivity.this, R.string.turn_off_night_mode_to_change_theme, Toast.LENGTH_LONG).show();
        }
        else{
            int primaryColor = getRandomColor();
            int[] newColors = new int[2];
            // One random base color yields both stops: lightened by 0.7 for the top and darkened
            // by 0.3 for the bottom.
            newColors[0] = lighten(primaryColor, 0.7);
            newColors[1] = darken(primaryColor, 0.3);

            setThemeColors(newColors[0],newColors[1]);

            System.out.println("colors to save " + newColors[0] + " - " + newColors[1]);

            SharedPreferences.Editor myPrefsEditor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            // The pair is saved under the keys getSavedColors reads, so onResume and the next
            // launch recreate the same theme.
            myPrefsEditor.putInt("colorPrimary", newColors[0]);
            myPrefsEditor.putInt("colorPrimaryDark", newColors[1]);
            myPrefsEditor.apply();
            updateStatusBar();
        }
    }

    public static int getRandomColor(){
        Random rnd = new Random();
        // Alpha is fully opaque and red and blue range over 0..255, but nextInt(56) limits green
        // to 0..55.
        int a = Color.argb(255, rnd.nextInt(256),rnd.nextInt(56),rnd.nextInt(256));
        return a;
    }

    /**
     * Scales each RGB channel by (1 + fraction), capped at 255, and keeps alpha. With fraction
     * 0.7, a channel of 100 becomes 170, and 200 becomes 340, capped to 255. A channel of 0 stays
     * 0 because the change is proportional.
     */
    public static int lighten(int color, double fraction) {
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
     * Scales each RGB channel by (1 - fraction), floored at 0, and keeps alpha. With fraction 0.3,
     * a channel of 100 becomes 70, and 55 gives 38.5, which the int cast truncates to 38.
     */
    public static int darken(int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenColor(red, fraction);
        green = darkenColor(green, fraction);
        blue = darkenColor(blue, fraction);
        int alpha = Color.alpha(color);

        return Color.argb(alpha, red, green, blue);
    }

    private static int darkenColor(int color, double fraction) {
        // Math.max keeps the result from going below 0 when fraction is above 1.
        return (int)Math.max(color - (color * fraction), 0);
    }

    private static int lightenColor(int color, double fraction) {
        // Math.min caps the result at 255, the highest value Color.argb accepts for a channel.
        return (int)Math.min(color + (color * fraction), 255);
    }


    @Override
    protected void onResume() {
        // Reapplies the look on every return to the screen. The strip is rebuilt here only when
        // night mode is off; in night mode it keeps its current contents.
        super.onResume();
        boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("nightMode", false);
        TextView nightModeTV = findViewById(R.id.nightModeTV);
        if (nightMode){
            nightModeOn();
            nightModeTV.setText(R.string.night_mode_off);
        }
        else{
            getSavedColors();
            updateStatusBar();
            nightModeTV.setText(R.string.night_mode_on);
        }
    }

    public void loadSettings(View view) {
        // Opens settings with "CatEdit" as the caller tag. It closes the drawer, then finishes
        // this screen.
        Intent sttings = new Intent(this, SettingsActivity.class);
        sttings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sttings.putExtra("previousIntent", "CatEdit");
        startActivity(sttings);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        drawerLayout.closeDrawers();
        finish();
    }

    public void loadRateMe(View view) {
        // Opens the store details page through ACTION_VIEW on a market URI; this needs an app on
        // the device that handles that scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.ibookmark.free")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns to MainActivity with CLEAR_TOP and finishes this screen.
        // Returning true consumes the key, so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back-key branch in onKeyDown: it starts MainActivity with
        // CLEAR_TOP, slides left to right and finishes.
        Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

}
