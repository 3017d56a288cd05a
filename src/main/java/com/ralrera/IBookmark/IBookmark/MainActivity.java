/*
 * Runs the home screen of a bookmark app: it shows bookmarks from DBHelper that are neither hidden
 * nor done in a grid, shows reminders in a snapping horizontal strip, offers a category filter in
 * the right drawer and a side menu in the left drawer. New links come in through the speed-dial
 * button, from the clipboard or from a dialog, and are handed to ReceiverActivity. Long-pressing a
 * row opens a context menu that acts on the row held in the shared tTitle and tText fields. Theme
 * colors or night mode are read from default shared preferences and reapplied in onCreate,
 * onStart, onResume and after drawer closes. updateStatusBar is the one place that rebuilds both
 * lists, the summary line and the category spinner. The integer preference "tat" decides which
 * guided tour onStart shows.
 */
package com.ralrera.IBookmark.IBookmark;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Title and link views of the row whose context menu was opened last. onCreateContextMenu sets
     * them, and onContextItemSelected and its delete dialog read them, so every menu action works
     * on that row's title and link text rather than on a position or database id.
     */
    TextView tTitle, tText;
    RecyclerView horizontalList;
    /**
     * Replaced with a new adapter each time the reminder strip is reloaded, both in
     * updateStatusBar and in the delete handler of onContextItemSelected.
     */
    HorizontalListAdapter horizontalAdapter;
    DrawerLayout drawerLayout;
    RelativeLayout leftRL, rightRL;
    GridView linkList;
    SpeedDialView speedDialView;
    AdView myAdView;
    /**
     * Tour sequence shared by three methods: onWindowFocusChanged and tat2 assign it, and the
     * second click handler inside tat starts it. tat therefore depends on onWindowFocusChanged
     * having already built the sequence, and a later tat2 call replaces it.
     */
    TapTargetSequence sequence;
    /**
     * Set to true after the first onStart check, so the tour decision in onStart runs at most once
     * for each instance of this activity, even though onStart runs again each time the activity
     * returns to the foreground.
     */
    boolean tat = false;
    boolean mIsReceiverRegistered = false;
    MyBroadcastReceiver mReceiver = null;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, so this call
        // has to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //init pref
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        //init GridView
        linkList = findViewById(R.id.links_listview);
        horizontalList = findViewById(R.id.horizontal_recycler);

        // A LinearSnapHelper makes a fling on the reminder strip settle with one item centered
        // instead of stopping between items.
        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(horizontalList);


        LinearLayout leftDrawer = findViewById(R.id.leftMenuHome);
        leftDrawer.setBackground(getResources().getDrawable(R.drawable.side_menu_drawer));
        TextView LeftDrawerText = findViewById(R.id.mainLabel);
        TextView userName = findViewById(R.id.userName);
        TextView appIBook = findViewById(R.id.appNameVersion);
        // The bold font is loaded from the app's assets and applied only to the drawer heading and
        // to the user name. Other views keep their layout fonts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/El_Messiri/ElMessiri-Bold.ttf");
        // Falls back to the app name when no user name has been saved yet.
        String uName = preferences.getString("username", getString(R.string.app_name));
        userName.setText(uName);
        LeftDrawerText.setTypeface(typeface);
        userName.setTypeface(typeface);

        appIBook.setText(getResources().getString(R.string.app_name).concat(" ").concat("1.9.92"));
        ImageView userImageView = findViewById(R.id.userImg);
        // The stored "picID" is an index into the 16-entry avatar array below. Any value from 0 to
        // 15 selects an image, the default 0 selects the first one, and any value outside that
        // range throws when the array is indexed.
        int picId = preferences.getInt("picID", 0);
        int[] picList = {R.drawable.uas01, R.drawable.uas02, R.drawable.uas03, R.drawable.uas04, R.drawable.uas05, R.drawable.uas06, R.drawable.uas07, R.drawable.uas08, R.drawable.uas09, R.drawable.uas10, R.drawable.uas11, R.drawable.uas12, R.drawable.uas13, R.drawable.uas14, R.drawable.uas15, R.drawable.uas16};
        userImageView.setImageResource(picList[picId]);
        // Read once for the button colors set during creation. Later toggles made by
        // nightMode(View) read the preference again rather than this local value.
        final boolean nightMode = preferences.getBoolean("nightMode", false);
        final TextView nightSwitch = findViewById(R.id.nightModeTV);


//init AdMob
        myAdView = findViewById(R.id.adView);

        // The two literals are compared to each other, so this test is always true as written. The
        // ad branch always runs and the else-if branch that hides the ad view never does.
        if ("free".equals("free")) {
            // The ads SDK is initialised with the app id resource before the banner's first
            // request is built and loaded.
            MobileAds.initialize(this, getString(R.string.app_id));
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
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
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
        } else if ("free".equals("paid")) {
            myAdView.setVisibility(View.GONE);
        }

        speedDialView = findViewById(R.id.speedDial);
        // Night mode uses black and dark gray for the main button. Otherwise it uses the light
        // blue and indigo resources, the same pair the long-press reset on the theme label stores.
        speedDialView.setMainFabClosedBackgroundColor(nightMode ? Color.BLACK : getResources().getColor(R.color.light_blue));
        speedDialView.setMainFabOpenedBackgroundColor(nightMode ? Color.DKGRAY : getResources().getColor(R.color.indigo));


        // The ids fab_clipboard and fab_manually given to the two actions are the keys the
        // selection listener below switches on.
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_clipboard, R.drawable.baseline_add_white_24)
                        .setFabImageTintColor(Color.WHITE)
                        .setFabBackgroundColor(nightMode ? Color.DKGRAY : getResources().getColor(R.color.light_blue))
                        .setLabel(R.string.add_from_clipboard)
                        .setLabelColor(Color.WHITE)
                        .setLabelBackgroundColor(Color.DKGRAY)
                        .create());
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_manually, R.drawable.baseline_keyboard_white_24)
                        .setFabImageTintColor(Color.WHITE)
                        .setFabBackgroundColor(nightMode ? Color.DKGRAY : getResources().getColor(R.color.light_blue))
                        .setLabel(R.string.manually)
                        .setLabelColor(Color.WHITE)
                        .setLabelBackgroundColor(Color.DKGRAY)
                        .create());

        // This literal comparison is always false as written, so this block is skipped and the
        // speed dial keeps its layout parameters from the XML. The block would otherwise pin it to
        // the bottom-end corner with 10dp margins converted by pxfromDp.
        if ("free".equals("paid")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.bottomMargin = pxfromDp(10);
            layoutParams.setMarginEnd(pxfromDp(10));
            speedDialView.setLayoutParams(layoutParams);
        }

        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {

                switch (actionItem.getId()) {
                    case R.id.fab_clipboard:
                        //get text from clipboard
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // An empty clipboard and a clip that is not plain text both produce the
                        // same "no links" toast, so getPrimaryClip is only read once plain text is
                        // known to be there.
                        if (!clipboard.hasPrimaryClip()) {
                            Toast.makeText(getBaseContext(), getString(R.string.no_links_in_clipboard), Toast.LENGTH_LONG).show();
                        } else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            Toast.makeText(getBaseContext(), getString(R.string.no_links_in_clipboard), Toast.LENGTH_LONG).show();

                        } else {
                            ClipData item = clipboard.getPrimaryClip();
                            // Only the first item of the clip is used, and surrounding whitespace
                            // is trimmed before the URL pattern is tested.
                            String text = item.getItemAt(0).getText().toString().trim();
                            if (Patterns.WEB_URL.matcher(text).matches()) {
                                if (!text.startsWith("http://") && !text.startsWith("https://"))
                                    text = "http://" + text;
                                Intent intent = new Intent(getBaseContext(), ReceiverActivity.class);
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                                // The subject extra carries the string resource id as an int, not
                                // the resolved text, so the receiving activity gets a number under
                                // EXTRA_SUBJECT.
                                intent.putExtra(Intent.EXTRA_SUBJECT, R.string.please_add_title);
                                intent.setType("text/plain");
                                // CLEAR_TOP combined with finish() makes the add screen replace
                                // this one instead of stacking on top of it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.text_from_clipboard_is_invalid_url), Toast.LENGTH_LONG).show();
                            }
                        }

                        break;
                    case R.id.fab_manually:
                        //crate view
                        final View addCatDialogView = View.inflate(MainActivity.this, R.layout.add_category, null);
                        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

                        final EditText cattx = addCatDialogView.findViewById(R.id.cateText);
                        View add = addCatDialogView.findViewById(R.id.addCat);
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String text = cattx.getText().toString().trim();
                                // Empty input skips the URL check and no toast is shown. The
                                // dialog still closes below.
                                if (!TextUtils.isEmpty(text)) {
                                    // we got a link
                                    if (Patterns.WEB_URL.matcher(text).matches()) {
                                        if (!text.startsWith("http://") && !text.startsWith("https://"))
                                            text = "http://" + text;
                                        Intent intent = new Intent(getBaseContext(), ReceiverActivity.class);
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_TEXT, text);
                                        intent.putExtra(Intent.EXTRA_SUBJECT, R.string.please_add_title);
                                        intent.setType("text/plain");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(getBaseContext(), getString(R.string.the_input_text_is_invalid_url_format), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Dismissal runs on every path, including invalid input. An
                                // invalid URL closes the dialog after the toast, and the user has
                                // to reopen it to retry.
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setView(addCatDialogView);
                        alertDialog.show();
                        break;
                    default:
                        // Ids other than the two actions report the event as not handled.
                        return false;
                }


                return false; // true to keep the Speed Dial open
            }
        });


        leftRL = findViewById(R.id.leftDrawer);
        rightRL = findViewById(R.id.rightDrawer);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Only the close event is acted on. The other callbacks are required by the interface and
        // left empty.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Calling onResume directly reapplies the theme or night mode and rebuilds the
                // lists, so changes made while a drawer was open, for example through the category
                // grid's context menu, show once it closes.
                onResume();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        final Spinner catSpinner = findViewById(R.id.catSpinner);
        // Each selection rebuilds the side grid in the right drawer. A real category shows its
        // visible bookmarks that are not done, and the placeholder entry clears the grid.
        catSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                GridView sideListView = findViewById(R.id.side_listview);
                DBHelper dbHelper = new DBHelper(getApplicationContext());
                Cursor cursor = null;
                // The placeholder is recognised by comparing the selected text with the
                // select_category string, the same string loadSpinnerCatData puts first. A
                // category whose name equals that string would be treated as the placeholder.
                if (!catSpinner.getSelectedItem().toString().equals(getString(R.string.select_category))) {
                    // get data from category and display it on grid view
                    String catText = catSpinner.getSelectedItem().toString();

                    // The category name goes into a double-quoted SQL literal with each embedded
                    // quote doubled. For example, a category typed as Big "A" becomes "Big ""A"""
                    // in the clause.
                    cursor = dbHelper.searchFor("category =\"" + catText.replace("\"", "\"\"") +
                            "\" AND hidden = '0' AND done= '0'");
                    // moveToFirst only succeeds when at least one row exists, so the inner count
                    // check always passes once this test does.
                    if (cursor != null && cursor.moveToFirst()) {
                        if (cursor.getCount() > 0) {

                            cursor.moveToFirst();
                            VerticalListAdapter verticalListAdapter = new VerticalListAdapter(getApplicationContext(), cursor);
                            sideListView.setAdapter(verticalListAdapter);
                            sideListView.setVisibility(View.VISIBLE);
                            // Registering the side grid sends long-presses on it to
                            // onCreateContextMenu, which accepts side_listview as well as the main
                            // grid.
                            registerForContextMenu(sideListView);


                        }
                    } else if (cursor != null && cursor.getCount() == 0) {
                        sideListView.setAdapter(null);
                        sideListView.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.no_links_to_show_under_this_category, Toast.LENGTH_LONG).show();
                    }
                } else if (catSpinner.getSelectedItem().toString().equals(getString(R.string.select_category))) {
                    sideListView.setAdapter(null);
                    sideListView.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //go to user page
        LinearLayout us = findViewById(R.id.user);

        // The literal test is always false as written, so tapping the user area opens
        // UserNameActivity with a slide-in animation and finishes this screen. The password-check
        // branch never runs.
        us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("free".equals("paid")) {
                    Intent intent = new Intent(MainActivity.this, PasswordCheckActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("NextInt", "UserData");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.this, UserNameActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }


            }
        });


        TextView themes = findViewById(R.id.switchTheme);
        // A long press resets the theme to the built-in indigo and light blue pair instead of
        // picking a random one. It is refused while night mode is stored as on, because night mode
        // overrides the theme colors.
        themes.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("nightMode", false)) {
                    Toast.makeText(getBaseContext(), R.string.turn_off_night_mode_to_change_theme, Toast.LENGTH_LONG).show();

                } else {
                    int[] colors = new int[2];
                    colors[1] = getResources().getColor(R.color.light_blue);
                    colors[0] = getResources().getColor(R.color.indigo);


                    // The pair is applied first and then saved under the same "colorPrimary" and
                    // "colorPrimaryDark" keys that getSavedColors reads, so it survives restarts.
                    setThemeColors(colors[0], colors[1]);
                    System.out.println("colors to save " + colors[0] + " - " + colors[1]);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                    editor.putInt("colorPrimary", colors[0]);
                    editor.putInt("colorPrimaryDark", colors[1]);
                    editor.apply();
//                update theme
                    updateStatusBar();

                }
                return true;
            }
        });

        // Night mode wins over saved colors. The switch label shows the action a tap would take,
        // so it reads "off" while night mode is on.
        if (nightMode) {
            nightModeOn();
            nightSwitch.setText(R.string.night_mode_off);
        } else {
            getSavedColors();
            nightSwitch.setText(R.string.night_mode_on);
        }

        // Fills the main grid, the reminder strip, the summary line and the spinner once the theme
        // has been applied.
        updateStatusBar();

        // The link is read back from the tapped row's linkText view rather than from the adapter,
        // and WebViewActivity is told with "previousIntent" that it was opened from Main before
        // this activity finishes.
        linkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView routeText = view.findViewById(R.id.linkText);
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, routeText.getText().toString());
                intent.putExtra("previousIntent", "Main");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        });

    }

    //method for Night Mode
    private void nightModeOn() {

        // Night mode paints the main area and both drawers with a dark top-to-bottom gradient,
        // removes the top bar's background and turns the two labels white. It does not write the
        // preference; nightMode(View) does that.
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        RelativeLayout leftRL = findViewById(R.id.leftDrawer);
        RelativeLayout rightRL = findViewById(R.id.rightDrawer);
        TextView verticalTextView = findViewById(R.id.verticalLabel);
        TextView textView = findViewById(R.id.action);

        SpeedDialView sd_fab = findViewById(R.id.speedDial);
        LinearLayout toplayout = findViewById(R.id.topLayout);

        sd_fab.setMainFabClosedBackgroundColor(Color.BLACK);
        sd_fab.setMainFabOpenedBackgroundColor(Color.DKGRAY);

        int[] colors = {Color.parseColor("#212121"), Color.parseColor("#000000")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mainLayout.setBackground(gradientDrawable);
        toplayout.setBackground(null);
        leftRL.setBackground(gradientDrawable);
        rightRL.setBackground(gradientDrawable);
        verticalTextView.setTextColor(Color.WHITE);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(colors[1]);


        // setStatusBarColor only exists from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#212121"));
        }

    }


    private void loopViews(ViewGroup mainLayout) {

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View v = mainLayout.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(getResources().getColor(R.color.red));
            } else if (v instanceof ViewGroup) {

                loopViews((ViewGroup) v);
            }
        }
    }


    //open left drawer layout
    public void onLeft(View view) {
        // Depends on drawerLayout and leftRL, which onCreate assigns, so this cannot run before
        // creation has finished.
        drawerLayout.openDrawer(leftRL);
    }

    //open right drawer pop me filter by category
    public void onRight(View view) {

        // Create a rotate an 360deg clockwise Animation
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(350);
        view.startAnimation(rotate);

        // Anchors a popup built from drawer_menu at the tapped view. Its two known items open a
        // text-search dialog or the right drawer's category filter.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.searchByText:
                        android.support.v7.app.AlertDialog.Builder searchDialogBuilder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this, R.style.MyWhiteDialogTheme);

                        searchDialogBuilder.setView(getLayoutInflater().inflate(R.layout.search_dialog_layout, null))
                                .setTitle(R.string.search_for)
                                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                                    @SuppressLint("IntentReset")
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        Intent intent = null;
                                        // The dialog passed to the listener is the support
                                        // AlertDialog the builder created. Casting it gives access
                                        // to findViewById on the inflated search layout, whose
                                        // fields are read here when the button is pressed.
                                        android.support.v7.app.AlertDialog alertDialog = ((android.support.v7.app.AlertDialog) dialog);


                                        //get inputText
                                        EditText inputText = alertDialog.findViewById(R.id.searchText);
                                        // get check boxes
                                        CheckBox tB = alertDialog.findViewById(R.id.titleBox);
                                        CheckBox uB = alertDialog.findViewById(R.id.uRLBox);
                                        CheckBox nB = alertDialog.findViewById(R.id.noteBox);
                                        CheckBox tagB = alertDialog.findViewById(R.id.tagsBox);
                                        CheckBox cB = alertDialog.findViewById(R.id.catBox);

                                        // Search needs non-empty text. Without it the toast at the
                                        // bottom is shown, and the dialog closes anyway because an
                                        // AlertDialog button dismisses its dialog after the click.
                                        if (inputText != null && inputText.getText().length() > 0) {
                                            intent = new Intent(searchDialogBuilder.getContext(), SearchResultsActivity.class);
                                            intent.putExtra(Intent.EXTRA_TEXT, inputText.getText().toString());
                                            // Each checked box adds its own extra whose value is a
                                            // field name: title, link, notes, tags or category.
                                            // Unchecked boxes add nothing, so the receiver can
                                            // tell which fields to search by which extras are
                                            // present.
                                            if (tB.isChecked()) {
                                                intent.putExtra("titleBox", "title");
                                            }
                                            if (uB.isChecked()) {
                                                intent.putExtra("uRLBox", "link");
                                            }
                                            if (nB.isChecked()) {
                                                intent.putExtra("noteBox", "notes");
                                            }
                                            if (tagB.isChecked()) {
                                                intent.putExtra("tagsBox", "tags");
                                            }
                                            if (cB.isChecked()) {
                                                intent.putExtra("catBox", "category");
                                            }


                                            // With text but no box checked, the intent is built
                                            // and then dropped, only a toast is shown, and the
                                            // user stays on this screen.
                                            if (!tB.isChecked() && !uB.isChecked() && !nB.isChecked() && !tagB.isChecked() && !cB.isChecked()) {
                                                Toast.makeText(MainActivity.this, getString(R.string.select_at_least_one_checkbox), Toast.LENGTH_LONG).show();

                                            } else {
                                                // Search results replace this activity, consistent
                                                // with the other navigation paths that finish it.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                                finish();
                                            }

                                        } else {
                                            Toast.makeText(MainActivity.this, getString(R.string.enter_text_to_search_for), Toast.LENGTH_LONG).show();

                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                    }
                                });
                        searchDialogBuilder.show();
                        break;


                    case R.id.searchByCategory:
                        // The category filter is the right drawer itself. The spinner inside it
                        // drives the side grid through the listener set in onCreate.
                        drawerLayout.openDrawer(rightRL);
                        break;

                    default:
                        // Any other popup item is passed to the activity's options handling, which
                        // decides what the click returns.
                        return onOptionsItemSelected(item);

                }

                return true;
            }
        });
        // The menu content is inflated after the listener is attached, and the ids it contains are
        // the ones the switch above expects.
        popupMenu.inflate(R.menu.drawer_menu);
        popupMenu.show();
    }


    /**
     * Rebuilds the home screen from the database despite the name: the main grid of bookmarks
     * neither hidden nor done, the reminder strip, the summary line and the category spinner. It
     * is called from lifecycle methods, theme changes, the context-menu handlers and the second
     * tour, so each call queries the database again.
     */
    public void updateStatusBar() {


        //get all cursosr
        DBHelper dbHelper = new DBHelper(this);
        // The cursor is handed to the grid's adapter and is not closed here, because the adapter
        // reads rows from it while the grid is shown.
        Cursor cursor = dbHelper.getAllExceptHiddenAndDone();

        horizontalList.setHasFixedSize(true);
        TextView HorizontalTextView = findViewById(R.id.horizontalLabel);
        TextView VerticalTextView = findViewById(R.id.verticalLabel);
        LinearLayout noCnLayout = findViewById(R.id.noContentLayout);
        linkList = findViewById(R.id.links_listview);
        TextView textView = findViewById(R.id.action);

        // moveToFirst fails on an empty result, so a database with no visible bookmarks takes the
        // empty branch even though the cursor is not null.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            noCnLayout.setVisibility(View.GONE);
            VerticalTextView.setVisibility(View.VISIBLE);
            VerticalListAdapter verticalListAdapter = new VerticalListAdapter(this, cursor);
            linkList.setAdapter(verticalListAdapter);

            // Reminders are only queried when there are visible bookmarks. With an empty main list
            // the strip is hidden without looking at reminders.
            Cursor cursor2 = dbHelper.getAllAlarmsButHidden();
            // Stays 0 unless the reminder query returns rows, so the summary reports zero
            // reminders in that case.
            int aCnt = 0;
            if (cursor2 != null && cursor2.moveToFirst() && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                horizontalList.setVisibility(View.VISIBLE);
                HorizontalTextView.setVisibility(View.VISIBLE);
                VerticalTextView.setVisibility(View.VISIBLE);

                //get Alrarms count
                aCnt = cursor2.getCount();
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                horizontalList.setLayoutManager(layoutManager);
                horizontalAdapter = new HorizontalListAdapter(this, cursor2);
                horizontalList.setAdapter(horizontalAdapter);
            } else {
                // With no reminders both section labels are hidden, including the label above the
                // main grid, even though that grid still has items.
                horizontalList.setVisibility(View.GONE);
                HorizontalTextView.setVisibility(View.GONE);
                VerticalTextView.setVisibility(View.GONE);
            }

            // get count
            int cnt = cursor.getCount();
            textView.clearComposingText();
            // The locale's display-language name is compared with the Arabic-script name of
            // Arabic. Only then are both counts passed through convertToArabic, so 12 bookmarks
            // and 3 reminders show as Arabic-Indic digits inside the same sentence resources.
            String currentLan = Locale.getDefault().getDisplayLanguage();
            String statistics;
            if (currentLan.equals("العربية")) {
                statistics = getString(R.string.you_have) + convertToArabic(String.valueOf(cnt)) + getString(R.string.links_saved_and) + convertToArabic(String.valueOf(aCnt)) + getString(R.string.alarms_s);
            } else {

                // Every other language gets the counts as Western digits, for example 12 and 3,
                // between the same three string resources.
                statistics = getString(R.string.you_have) + cnt + getString(R.string.links_saved_and) + aCnt + getString(R.string.alarms_s);
            }
            textView.setText(statistics);
            // Registration is repeated on every refresh. Registering the same view again only
            // reinstalls the same context-menu listener.
            registerForContextMenu(linkList);
        } else {
            // With nothing to show, both adapters are removed so stale rows disappear, and the
            // empty-content layout takes their place.
            noCnLayout.setVisibility(View.VISIBLE);
            linkList.setAdapter(null);
            horizontalList.setAdapter(null);
            horizontalList.setVisibility(View.GONE);
            HorizontalTextView.setVisibility(View.GONE);
            VerticalTextView.setVisibility(View.GONE);
            textView.setText(R.string.no_links_saved);
        }
        // The spinner is rebuilt on every refresh so categories added or removed elsewhere appear,
        // whichever branch ran above.
        loadSpinnerCatData();


    }

    /**
     * Menus come from two sources: rows of the main or side grid, where the adapter's info gives
     * the row view, and items whose parent is the reminder strip, where the long-pressed view is
     * itself the row.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // Both grids share one menu built from the R.array.menu strings. Item ids and order equal
        // each string's index, but the handler matches on titles.
        if (v.getId() == R.id.links_listview || v.getId() == R.id.side_listview) {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Saving the row's title and link views here is what lets onContextItemSelected act on
            // the right bookmark later.
            tTitle = info.targetView.findViewById(R.id.linkTitle);
            tText = info.targetView.findViewById(R.id.linkText);
            menu.setHeaderTitle(tTitle.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        } else if (v.getParent().equals(horizontalList)) {
            tTitle = v.findViewById(R.id.linkTitle);
            tText = v.findViewById(R.id.linkText);
            menu.setHeaderTitle(tTitle.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    /**
     * Chooses the action by comparing the clicked title with the first six entries of
     * R.array.menu: details, open, share, edit, delete and mark done. Every branch uses the tTitle
     * and tText saved by onCreateContextMenu, so this only works after that method has run for the
     * same long-press.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        String[] menu = getResources().getStringArray(R.array.menu);
        final DBHelper dbHelper = new DBHelper(this);

        // Looked up again because the delete handler below rebuilds the grid through this field.
        linkList = findViewById(R.id.links_listview);


        String selectedTitle = item.getTitle().toString();

        if (menu[0].equals(selectedTitle)) {

            // Builds a details dialog. Title and link are copied from the saved row views, and
            // category, notes, tags and alarm come from the database row that matches both
            // exactly.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.MyWhiteDialogTheme);
            View showDetailsLayout = getLayoutInflater().inflate(R.layout.show_details_layout, null);
            builder.setView(showDetailsLayout).setTitle(R.string.bookmark_details);
            TextView title = showDetailsLayout.findViewById(R.id.titleText);
            title.setText(tTitle.getText().toString());
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            TextView textView = showDetailsLayout.findViewById(R.id.linkText);
            textView.setText(tText.getText().toString());
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            //get cursor and get data
            Cursor cursor = dbHelper.searchFor("title =" + "\"" + tTitle.getText().toString().replace("\"", "\"\"") + "\"" +
                    " AND link =" + "\"" + tText.getText().toString().replace("\"", "\"\"") + "\"");
            // The lookup uses the same quote doubling as the category filter. If several rows
            // share the title and link, the first one returned fills the dialog. If none match,
            // the dialog shows only the title and link.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    TextView categoryTV = showDetailsLayout.findViewById(R.id.category);
                    categoryTV.setText(category);
                    String notes = cursor.getString(cursor.getColumnIndex("notes"));
                    TextView noteText = showDetailsLayout.findViewById(R.id.noteText);
                    // Empty notes and empty tags are shown as the not_set string rather than as a
                    // blank line.
                    noteText.setText(notes.length() > 0 ? notes : getString(R.string.not_set));
                    String tags = cursor.getString(cursor.getColumnIndex("tags"));
                    TextView tagsTV = showDetailsLayout.findViewById(R.id.tagsText);
                    tagsTV.setText(tags.length() > 0 ? tags : getString(R.string.not_set));
                    final SimpleDateFormat tF = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                    final SimpleDateFormat dF = new SimpleDateFormat("dd MMM. yyyy", Locale.getDefault());
                    // An alarm value of 0 means no reminder. Any other value is treated as epoch
                    // milliseconds and shown as a 12-hour time with a marker, a dash, then the
                    // day, abbreviated month and year in the default locale.
                    String a = cursor.getLong(cursor.getColumnIndex("alarm")) == 0 ? getString(R.string.not_set) : tF.format(cursor.getLong(cursor.getColumnIndex("alarm"))) + " - " + dF.format(cursor.getLong(cursor.getColumnIndex("alarm")));
                    TextView tv = showDetailsLayout.findViewById(R.id.linkAlarm);
                    tv.setText(a);
                    categoryTV.setMaxLines(1);


                }
            }
            cursor.close();
            // The dialog is shown after the cursor is closed, because every value it needs has
            // already been copied into its text views.
            builder.show();
        } else if (menu[1].equals(selectedTitle)) {

            // The link text is handed to whatever app handles ACTION_VIEW for that URI, leaving
            // this activity running.
            Uri uri = Uri.parse(tText.getText().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } else if (menu[2].equals(selectedTitle)) {
            //share
            Intent shareIntent = new Intent();
            // Shares the link as the message text and the title as the subject through the system
            // share chooser flow, without leaving the app for good.
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, tText.getText().toString());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, tTitle.getText().toString());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (menu[3].equals(selectedTitle)) {
            //edit
            Intent intent = new Intent(this, ReceiverActivity.class);
            // Editing reopens ReceiverActivity with the custom action "internal" instead of
            // ACTION_SEND, plus "previousIntent" = "Main", which lets the receiver tell an edit
            // apart from a new share.
            intent.putExtra(Intent.EXTRA_TEXT, tText.getText().toString());
            intent.setAction("internal");
            intent.setType("text/plain");
            intent.putExtra("previousIntent", "Main");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (menu[4].equals(selectedTitle)) {
            //delete
            android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
            // Deletion waits for confirmation. Cancel does nothing, and OK runs the handler that
            // deletes, rebuilds both lists and reports the result.
            adb.setTitle(R.string.delete_q);
            adb.setMessage(R.string.are_you_sure_you_want_to_delete);
            adb.setNegativeButton(R.string.cancel, null);
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    //get the ID first
                    int noteID = 0;
                    // The row's _id is read before deleting because the row no longer exists
                    // afterwards. The id is kept for cancelling the matching notification, and
                    // stays 0 when no row matches.
                    Cursor cursor = dbHelper.searchFor("title =" + "\"" + tTitle.getText().toString().replace("\"", "\"\"") + "\"" +
                            " AND link =" + "\"" + tText.getText().toString().replace("\"", "\"\"") + "\"");
                    if (cursor != null && cursor.moveToFirst()) {
                        if (cursor.getCount() > 0) {
                            noteID = cursor.getInt(cursor.getColumnIndex("_id"));

                        }
                    }
                    cursor.close();

                    //get text from position tv and delete it from DB
                    boolean deleteLink = dbHelper.deleteLinkByTaT(tTitle.getText().toString(), tText.getText().toString());

                    // The handler rebuilds the lists itself instead of calling updateStatusBar, so
                    // the summary line is only changed when the list becomes empty.
                    TextView HorizontalTextView = findViewById(R.id.horizontalLabel);
                    TextView VerticalTextView = findViewById(R.id.verticalLabel);
                    LinearLayout noCnLayout = findViewById(R.id.noContentLayout);

                    //reload data from DB
                    Cursor cursor2 = dbHelper.getAllExceptHiddenAndDone();
                    // After deleting, the lists are rebuilt here. The reminder strip uses
                    // getAllAlarmsButHidden, as updateStatusBar does.
                    if (cursor2 != null && cursor2.moveToFirst() && cursor2.getCount() > 0) {
                        // Same visibility rules as updateStatusBar: the main grid is refilled, the
                        // reminder strip is shown only when reminders remain, and when none remain
                        // both labels are hidden.
                        noCnLayout.setVisibility(View.GONE);
                        VerticalTextView.setVisibility(View.VISIBLE);
                        VerticalListAdapter verticalListAdapter = new VerticalListAdapter(adb.getContext(), cursor2);
                        linkList.setAdapter(verticalListAdapter);

                        Cursor cursor3 = dbHelper.getAllAlarmsButHidden();
                        if (cursor3 != null && cursor3.moveToFirst() && cursor3.getCount() > 0) {
                            cursor3.moveToFirst();
                            horizontalList.setVisibility(View.VISIBLE);
                            HorizontalTextView.setVisibility(View.VISIBLE);
                            VerticalTextView.setVisibility(View.VISIBLE);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            horizontalList.setLayoutManager(layoutManager);
                            horizontalAdapter = new HorizontalListAdapter(MainActivity.this, cursor3);
                            horizontalList.setAdapter(horizontalAdapter);

                        } else {
                            horizontalList.setVisibility(View.GONE);
                            HorizontalTextView.setVisibility(View.GONE);
                            VerticalTextView.setVisibility(View.GONE);

                        }
                    } else {
                        // After the last visible bookmark is deleted, both adapters are dropped
                        // and the summary text is switched to the "no links saved" message.
                        noCnLayout.setVisibility(View.VISIBLE);
                        horizontalList.setVisibility(View.GONE);
                        horizontalList.setAdapter(null);
                        linkList.setAdapter(null);
                        HorizontalTextView.setVisibility(View.GONE);
                        VerticalTextView.setVisibility(View.GONE);
                        TextView TVaction = findViewById(R.id.action);
                        TVaction.setText(R.string.no_links_saved);
                    }
                    // On success, any notification posted under the row's _id is cancelled. On
                    // failure only an error toast appears and notifications are left alone.
                    if (deleteLink) {
                        Toast.makeText(MainActivity.this, R.string.link_deleted_successfully, Toast.LENGTH_LONG).show();
                        //remove the notification as well
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(noteID);


                    } else {
                        Toast.makeText(MainActivity.this, R.string.error_deleting_link, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // show() does not block, so the refresh on the next line and the one at the end of
            // this method run before the user answers. The positive handler does its own rebuild.
            adb.show();
            updateStatusBar();
        } else if (menu[5].equals(selectedTitle)) {
            //mark as done
            boolean deleteLink = dbHelper.markItDome(tText.getText().toString());

            // Marking done is keyed by the link text alone, so every row with that link is
            // affected by whatever markItDome updates. A true result gives the success toast.
            if (deleteLink) {
                Toast.makeText(MainActivity.this, getString(R.string.bookmark_updated_successfully), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.error_updating_bookmark), Toast.LENGTH_LONG).show();
            }

        }

        // Runs after every branch, including edit, which has already called finish(). A row marked
        // done drops out of the main grid here because the query excludes done items.
        updateStatusBar();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape and gets two grid columns, while 1 is portrait and gets one.
        // Spacing is the same in both. This only runs if the manifest tells the system to deliver
        // configuration changes to the activity instead of recreating it.
        if (newConfig.orientation == 2) {
            linkList.setNumColumns(2);
            linkList.setVerticalSpacing(16);
            linkList.setHorizontalSpacing(10);
        } else if (newConfig.orientation == 1) {
            linkList.setNumColumns(1);
            linkList.setVerticalSpacing(16);
            linkList.setHorizontalSpacing(10);

        }
    }

    @Override
    protected void onStart() {
        // Reapplies night mode or saved colors each time the activity becomes visible, because
        // another screen may have changed the preferences.
        super.onStart();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean nightMode = preferences.getBoolean("nightMode", false);
        final TextView nightSwitch = findViewById(R.id.nightModeTV);

        if (nightMode) {
            nightModeOn();
            nightSwitch.setText(R.string.night_mode_off);
        } else {
            getSavedColors();
            updateStatusBar();
            nightSwitch.setText(R.string.night_mode_on);
        }

        WindowManager windowManager =
                (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Rotation 90 gets two columns and rotation 0 gets one. Rotations 180 and 270 leave the
        // column count as it was.
        if (display.getRotation() == Surface.ROTATION_90) {
            linkList.setNumColumns(2);
            linkList.setVerticalSpacing(16);
        } else if (display.getRotation() == Surface.ROTATION_0) {
            linkList.setNumColumns(1);
            linkList.setVerticalSpacing(16);
        }
        // The refresh runs unconditionally here, so in night mode the lists are rebuilt too, even
        // though only the day branch above refreshes them.
        updateStatusBar();
        if (!tat) {
            // A missing "tat" key reads as 1 and starts the welcome tour. The value 2 starts the
            // second tour, and any other value, such as the 3 that tat2 stores, shows nothing.
            if (preferences.getInt("tat", 1) == 1) {
                tat();
            } else if (preferences.getInt("tat", 0) == 2) {
                tat2();
            }
            tat = true;
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reapplies the theme and, in day mode, rebuilds the lists. onDrawerClosed also calls this
        // method directly to get the same refresh.
        super.onResume();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean nightMode = preferences.getBoolean("nightMode", false);
        final TextView nightSwitch = findViewById(R.id.nightModeTV);

        if (nightMode) {
            nightModeOn();
            nightSwitch.setText(R.string.night_mode_off);
        } else {
            getSavedColors();
            updateStatusBar();
            nightSwitch.setText(R.string.night_mode_on);
        }
    }

    public static class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Picks a random base color and derives a light top and a dark bottom shade from it. The pair
     * is applied at once and saved for getSavedColors. It is refused while night mode is on.
     */
    public void switchTheme(View view) {


        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("nightMode", false)) {
            Toast.makeText(this, R.string.turn_off_night_mode_to_change_theme, Toast.LENGTH_LONG).show();


        } else {
            int[] colors = new int[2];
            int c1 = getRandomColor();
            // For a base of red 200, green 40, blue 100, lighten by 0.7 gives 255, 68, 170 (200 is
            // clamped), and darken by 0.3 gives 140, 28, 70.
            colors[0] = lighten(c1, 0.7);
            colors[1] = darken(c1, 0.3);


            setThemeColors(colors[0], colors[1]);
            System.out.println("colors to save " + colors[0] + " - " + colors[1]);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putInt("colorPrimary", colors[0]);
            editor.putInt("colorPrimaryDark", colors[1]);
            editor.apply();
//                update theme
            updateStatusBar();

        }
    }


    /**
     * Alpha is fully opaque. Red and blue span 0 to 255, while green is limited to 0 to 55 because
     * nextInt excludes its bound, which keeps random themes away from strong greens.
     */
    public static int getRandomColor() {
        Random r = new Random();
        return Color.argb(255, r.nextInt(256), r.nextInt(56), r.nextInt(256));
    }

    /**
     * Each RGB channel is scaled up by the fraction and clamped at 255, and alpha is copied
     * unchanged. Because the increase is proportional, a channel at 0 stays at 0.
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
     * Each RGB channel is scaled down to (1 - fraction) of its value, and alpha is kept. With
     * fraction 0.3, a channel of 100 becomes 70.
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
        // The max with 0 only matters for fractions above 1. The int cast truncates, so 45
        // darkened by 0.3 gives 31.5 and then 31.
        return (int) Math.max(color - (color * fraction), 0);
    }

    private static int lightenColor(int color, double fraction) {
        // Clamping keeps the result a valid channel value, so 200 lightened by 0.7 gives 340,
        // which becomes 255. The cast drops any fraction.
        return (int) Math.min(color + (color * fraction), 255);
    }

    /**
     * c is the top of the gradient, the open color of the main button and the status bar color. c2
     * is the bottom of the gradient and the closed button color. The gradient covers the top bar
     * and both drawers, while the main area gets a fixed white gradient.
     */
    private void setThemeColors(int c, int c2) {
        // get all the views
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        LinearLayout toplayout = findViewById(R.id.topLayout);
        RelativeLayout leftRL = findViewById(R.id.leftDrawer);
        RelativeLayout rightRL = findViewById(R.id.rightDrawer);
        TextView verticalTextView = findViewById(R.id.verticalLabel);
        TextView textView = findViewById(R.id.action);
        SpeedDialView sd_fab = findViewById(R.id.speedDial);
        sd_fab.setMainFabClosedBackgroundColor(c2);
        sd_fab.setMainFabOpenedBackgroundColor(c);


        int[] colors = {c, c2};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The main area and the summary label always switch back to the white gradient and normal
        // text color, which undoes the dark look nightModeOn applied.
        mainLayout.setBackground(getResources().getDrawable(R.drawable.gradient_white));
        toplayout.setBackground(gradientDrawable);
        leftRL.setBackground(gradientDrawable);
        rightRL.setBackground(gradientDrawable);
        verticalTextView.setTextColor(getResources().getColor(R.color.main_text_color));
        textView.setTextColor(getResources().getColor(R.color.main_text_color));
        textView.setBackground(getResources().getDrawable(R.drawable.gradient_white));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar follows the lighter top color, matching the top of the gradient. It
            // is only set on Lollipop and later.
            getWindow().setStatusBarColor(colors[0]);
        }

    }

    /**
     * Colors stored by switchTheme or by the long-press reset are used when present. Otherwise the
     * app's colorPrimary and colorPrimaryDark resources are applied.
     */
    private void getSavedColors() {
//        get colors and apply to other views
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        int c = preferences.getInt("colorPrimary", getResources().getColor(R.color.colorPrimary));
        int c2 = preferences.getInt("colorPrimaryDark", getResources().getColor(R.color.colorPrimaryDark));

        setThemeColors(c, c2);
        System.out.println("Saved colors " + c + " - " + c2);
    }

    /**
     * Fills the category spinner with the placeholder entry followed by the category names, using
     * the layout spinner_item for the closed view and the platform dropdown layout for the list.
     */
    void loadSpinnerCatData() {
        //prepare spinner adapter add it to the spinner and populate it
        Spinner spinner = findViewById(R.id.catSpinner);
        DBHelper dbHelper = new DBHelper(this);
        List<String> list = dbHelper.getAllCategoriesTolist();
        Cursor cursor = dbHelper.getAllCategories();
        // Each pass clears the list and refills it from the whole cursor, so for any row count
        // above zero the result is the placeholder plus column 1 of every row, and later passes
        // only repeat the same work. With zero rows the list stays exactly as
        // getAllCategoriesTolist returned it, without the placeholder.
        for (int i = 0; i < cursor.getCount(); i++) {
            list.clear();
            list.add(getString(R.string.select_category));
            if (cursor.moveToFirst()) {

                do {
                    list.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();


        // A new adapter is set each time, which replaces the spinner's items and its current
        // selection.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);

// Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }


    /**
     * Toggles night mode: it applies the new look, stores the flag that onCreate, onStart and
     * onResume read, flips the switch label and rebuilds the lists.
     */
    public void nightMode(View view) {


        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean nightMode = preferences.getBoolean("nightMode", false);
        final TextView nightSwitch = findViewById(R.id.nightModeTV);


        int[] colors = {Color.parseColor("#212121"), Color.parseColor("#000000")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        if (!nightMode) {
            nightModeOn();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putBoolean("nightMode", true);
            editor.apply();
            nightSwitch.setText(R.string.night_mode_off);
            updateStatusBar();
        } else {
            // Turning night mode off restores the saved theme pair through getSavedColors before
            // the flag is cleared, so the screen never keeps the dark backgrounds.
            getSavedColors();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putBoolean("nightMode", false);
            editor.apply();
            nightSwitch.setText(R.string.night_mode_on);
            updateStatusBar();
        }
    }

    public void editCates(View view) {

        // Always false as written, so category editing opens EditCatesActivity directly and the
        // password-check route is never taken.
        if ("free".equals("paid")) {
            Intent intent = new Intent(this, PasswordCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NextInt", "EditCategories");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {
            Intent intent = new Intent(this, EditCatesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    public void loadArchive(View view) {

        // Always false as written, so the archive opens ArchiveActivity directly. Like the other
        // menu navigations, this screen finishes so the target replaces it.
        if ("free".equals("paid")) {
            Intent intent = new Intent(this, PasswordCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NextInt", "Archive");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {
            Intent intent = new Intent(this, ArchiveActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }

    public void returnHome(View view) {
        // Closes whichever drawer is open and leaves the home content as it is.
        drawerLayout.closeDrawers();
    }

    public void loadSettings(View view) {
        // Settings are told with "previousIntent" that they came from Main. The drawer is closed
        // before finishing so it is not left open during the transition.
        Intent intent = new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("previousIntent", "Main");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        drawerLayout.closeDrawers();
        finish();
    }

    /**
     * Maps each ASCII digit to the matching Arabic-Indic digit and replaces "am" and "pm" with
     * single Arabic letters. For example "12" becomes "١٢". The patterns contain no regex
     * metacharacters, so replaceAll acts as a plain substitution.
     */
    public String convertToArabic(String value) {
        String newValue = ("" + value);

        newValue = newValue.replaceAll("1", "١");
        newValue = newValue.replaceAll("2", "٢");
        newValue = newValue.replaceAll("3", "٣");
        newValue = newValue.replaceAll("4", "٤");
        newValue = newValue.replaceAll("5", "٥");
        newValue = newValue.replaceAll("6", "٦");
        newValue = newValue.replaceAll("7", "٧");
        newValue = newValue.replaceAll("8", "٨");
        newValue = newValue.replaceAll("9", "٩");
        newValue = newValue.replaceAll("0", "٠");
        newValue = newValue.replaceAll("am", "ص");
        newValue = newValue.replaceAll("pm", "م");


        return newValue;
    }


    public void loadRateMe(View view) {
        // Uses the store's market scheme, which opens the app's listing in a store app that
        // handles that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.ibookmark.free"));

        startActivity(intent);
    }

    public int pxfromDp(float dp) {
        // Converts density-independent pixels to whole pixels for the current screen. At density
        // 3.0, 10dp gives 30px, and any fraction is truncated by the cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Every time the window gains focus, the clipboard tour is rebuilt into the sequence field but
     * not started. tat starts it later, once its own second target is clicked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            Point point = new Point();
            getWindowManager().getDefaultDisplay()
                    .getSize(point);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.baseline_add_white_24);
            // The second target's bounds are twice the add icon's intrinsic size, with the
            // top-left corner at 0,0 before offsetting.
            Rect targetBounds = new Rect(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);

            // Always false as written, so the second branch runs. It places the target 40dp from
            // the side and 150dp above the bottom, on the left for an Arabic display language and
            // on the right otherwise.
            if ("free".equals("paid")) {
                if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                    targetBounds.offset(pxfromDp(30), point.y - targetBounds.height() - pxfromDp(100));

                } else {
                    targetBounds.offset(point.x - targetBounds.width() - pxfromDp(30), point.y - targetBounds.height() - pxfromDp(100));
                }
            } else {
                if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                    targetBounds.offset(pxfromDp(40), point.y - targetBounds.height() - pxfromDp(150));
                } else {
                    // With a 1080 by 1920 screen, a 144-pixel square and density 3.0, the offset
                    // is x = 1080 - 144 - 120 = 816 and y = 1920 - 144 - 450 = 1326.
                    targetBounds.offset(point.x - targetBounds.width() - pxfromDp(40), point.y - targetBounds.height() - pxfromDp(150));

                }
            }

            //make 2nd step
            sequence = new TapTargetSequence(this)
                    .targets(TapTarget.forView(findViewById(R.id.speedDial), getString(R.string.alternatively), getString(R.string.Click_this_icon_to_add_links_from_clipboard_or_manually))
                                    .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                    .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                    .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(false)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(65)                  // Specify the target radius (in dp)
                                    .id(1)
                            ,

                            TapTarget.forBounds(targetBounds, getString(R.string.To_add_from_clipboard), getString(R.string.Copy_links_and_click_here_to_add_it_to_bookmarks))
                                    .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                    .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                    .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(false)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(35)                  // Specify the target radius (in dp)
                                    .id(2)

                    )

                    .listener(new TapTargetSequence.Listener() {
                        // This listener will tell us when interesting(tm) events happen in regards
                        // to the sequence
                        @Override
                        public void onSequenceFinish() {
                            // do nothing
                        }

                        // Steps are told apart by the ids given above. Step 1 is the speed dial
                        // itself and step 2 is the clipboard action beside it.
                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            switch (lastTarget.id()
                            ) {
                                case 1:
                                    // Opening the speed dial after step 1 reveals the actions, so
                                    // the clipboard action is on screen when the step 2 circle is
                                    // drawn over it.
                                    speedDialView.open();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, 1000);
                                    break;
                                // Ending the tour stores 1 under "tat" and adds a sample bookmark
                                // through ReceiverActivity. Its title and link must stay identical
                                // to the pair tat2 deletes when the second tour ends, or the
                                // sample is left behind.
                                case 2:
                                    //insert a Google Play link

                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                                    editor.putInt("tat", 1);
                                    editor.apply();
                                    Intent intent = new Intent(getBaseContext(), ReceiverActivity.class);
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, "https" +
                                            "://play.google.com/store/apps/details?id=com.example.ibookmark.free");
                                    // The sample title is chosen by the same display-language test
                                    // used elsewhere, and tat2 repeats that test, so both sides
                                    // pick the same string.
                                    String appTitle = Locale.getDefault().getDisplayLanguage().equals("العربية") ? "IBookmark - التطبيقات على Google Play" : "IBookmark - Apps on Google Play";
                                    intent.putExtra(Intent.EXTRA_SUBJECT, appTitle);
                                    intent.setType("text/plain");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    });

        }

    }

    /**
     * Shows a centered welcome target drawn with the launcher icon. Clicking it shows a second
     * centered target with the share icon, and clicking that starts the sequence built in
     * onWindowFocusChanged. Because the first target is not cancelable, the tour only moves on by
     * clicking it.
     */
    public void tat() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay()
                .getSize(point);

        Drawable drawable = ContextCompat.getDrawable(this,
                R.drawable.ic_launcher);
        Rect targetBounds = new Rect(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
        // The bounds are centered on the screen. With a 1080 by 1920 screen and a 144-pixel
        // square, the offset is (1080 - 144) / 2 = 468 across and (1920 - 144) / 2 = 888 down.
        targetBounds.offset((point.x - targetBounds.width()) / 2, (point.y - targetBounds.height()) / 2);


        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forBounds(targetBounds, getString(R.string.welcome_to_ibookmark), getString(R.string.lets_have_a_little_show))

                        .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(24)                  // Specify the size (in sp) of the title text
                        .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                        .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                        .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(35)                  // Specify the target radius (in dp)
                        .icon(drawable)
                        .id(0),
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels

                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        // show how to add bookmarks
                        Drawable drawable2 = ContextCompat.getDrawable(getBaseContext(),
                                R.drawable.baseline_share_black_36);
                        Rect targetBounds2 = new Rect(0, 0, drawable2.getIntrinsicWidth() * 2, drawable2.getIntrinsicHeight() * 2);
                        // The share target reuses the screen size captured for the first target
                        // and is centered the same way. Unlike the first target it is cancelable,
                        // so tapping outside it ends the tour without starting the sequence.
                        targetBounds2.offset((point.x - targetBounds2.width()) / 2, (point.y - targetBounds2.height()) / 2);

                        TapTargetView.showFor(MainActivity.this,                 // `this` is an Activity
                                TapTarget.forBounds(targetBounds2, getString(R.string.To_add_a_bookmark), getString(R.string.share_links_from_other_apps))

                                        // All options below are optional
                                        .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                        .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                        .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                        .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                        .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                        .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                        .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                                        .tintTarget(true)                   // Whether to tint the target view's color
                                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                                        .targetRadius(35)                  // Specify the target radius (in dp)
                                        .icon(getResources().getDrawable(R.drawable.baseline_share_black_36))
                                        .id(0)
                                ,
                                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels

                                    @Override
                                    public void onTargetClick(TapTargetView view) {
                                        // Starts the clipboard tour held in sequence, so this
                                        // assumes onWindowFocusChanged has already assigned it.
                                        super.onTargetClick(view);
                                        //move to 2nd setp
                                        sequence.start();
                                    }


                                    @Override
                                    public void onOuterCircleClick(TapTargetView view) {
                                        super.onOuterCircleClick(view);

                                    }

                                    @Override
                                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                                    }

                                });
                    }


                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                    }

                });
    }

    /**
     * Runs the second tour: the reminder strip, a centered target for the bookmark grid, the
     * search icon, and a centered heart target for the side menu. It then records that the tour
     * has been shown.
     */
    public void tat2() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay()
                .getSize(point);


        Drawable drawable = ContextCompat.getDrawable(this,
                R.drawable.baseline_add_white_24);
        Rect targetBounds = new Rect(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
        targetBounds.offset((point.x - targetBounds.width()) / 2, (point.y - targetBounds.height()) / 2);

        Drawable drawable2 = ContextCompat.getDrawable(this,
                R.drawable.heart);
        Rect targetBounds2 = new Rect(0, 0, drawable2.getIntrinsicWidth() * 2, drawable2.getIntrinsicHeight() * 2);
        // Both centered targets use twice their icon's intrinsic size, offset to the screen center
        // in the same way as in tat.
        targetBounds2.offset((point.x - targetBounds2.width()) / 2, (point.y - targetBounds2.height()) / 2);


        // Replaces the sequence field with a four-step tour whose ids are 1 to 4. None of the
        // steps is cancelable, so the user must tap through every one to reach the finish
        // callback.
        sequence = new TapTargetSequence(this)
                .targets(TapTarget.forView(findViewById(R.id.horizontal_recycler), getString(R.string.Reminders_at_the_top), getString(R.string.you_can_swipe_left_or_right_to_see_more_reminders))
                                .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                .outerCircleAlpha(0.97f)            // Specify the alpha amount for the outer circle
                                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                .titleTextColor(R.color.white)      // Specify the color of the title text
                                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                .drawShadow(true)                   // Whether to draw a drop shadow or not
                                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(false)                   // Whether to tint the target view's color
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .targetRadius(65)                  // Specify the target radius (in dp)
                                .id(1),
                        TapTarget.forBounds(targetBounds, getString(R.string.At_this_section_below_reminders), getString(R.string.you_can_find_all_your_bookmarks))
                                .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                .outerCircleAlpha(0.97f)            // Specify the alpha amount for the outer circle
                                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                .drawShadow(true)                   // Whether to draw a drop shadow or not
                                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(false)                   // Whether to tint the target view's color
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .targetRadius(65)                  // Specify the target radius (in dp)
                                .id(2),
                        TapTarget.forView(findViewById(R.id.searchImgView), getString(R.string.Search_for_everything), "")
                                .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                .outerCircleAlpha(0.97f)            // Specify the alpha amount for the outer circle
                                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                .drawShadow(true)                   // Whether to draw a drop shadow or not
                                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(false)                   // Whether to tint the target view's color
                                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                .targetRadius(35)                  // Specify the target radius (in dp)
                                .id(3),
                        TapTarget.forBounds(targetBounds2, getString(R.string.See_side_menu_for_more_options), getString(R.string.Thats_it_and_hope_you_enjoy_the_app))
                                .outerCircleColor(R.color.light_blue)      // Specify a color for the outer circle
                                .outerCircleAlpha(1.0f)            // Specify the alpha amount for the outer circle
                                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                .titleTextSize(22)                  // Specify the size (in sp) of the title text
                                .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                .descriptionTextColor(R.color.primaryTextColor)  // Specify the color of the description text
                                .textTypeface(Typeface.DEFAULT_BOLD)  // Specify a typeface for the text
                                .dimColor(R.color.dark_icon)            // If set, will dim behind the view with 30% opacity of the given color
                                .drawShadow(true)                   // Whether to draw a drop shadow or not
                                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                .tintTarget(false)                   // Whether to tint the target view's color
                                .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                                .targetRadius(35)                  // Specify the target radius (in dp)
                                .icon(drawable2)
                                .id(4)

                )

                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence

                    @Override
                    public void onSequenceFinish() {
                        //delete tabtarget
                        String appTitle = Locale.getDefault().getDisplayLanguage().equals("العربية") ? "IBookmark - التطبيقات على Google Play" : "IBookmark - Apps on Google Play";
                        // Removes the sample bookmark that the first tour's last step added,
                        // matched by the same title and link, and then refreshes the lists so it
                        // disappears from the screen.
                        DBHelper dbHelper1 = new DBHelper(getBaseContext());
                        dbHelper1.deleteLinkByTaT(appTitle, "https://play.google.com/store/apps/details?id=com.example.ibookmark.free");
                        updateStatusBar();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                        // Only step 3 has an effect. The other ids fall through with no action.
                        switch (lastTarget.id()) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                // After the search icon step the left drawer opens, so the final
                                // side-menu target is shown with the menu visible.
                                drawerLayout.openDrawer(leftRL);

                                break;
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });

        // The sequence is started before the preference is written. The write does not wait for
        // the tour to end, so leaving the screen mid-tour still counts as seen.
        sequence.start();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        // Storing 3 matches neither test in onStart, so no tour is offered on later starts.
        editor.putInt("tat", 3);
        editor.apply();

    }

}
