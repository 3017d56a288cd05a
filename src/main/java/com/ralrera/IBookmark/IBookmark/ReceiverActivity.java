/*
 * Lets the user add or edit one bookmark: a link with a title, category, notes, tags, hidden and
 * offline flags and an optional reminder time, all saved through DBHelper. onCreate themes the
 * screen from preferences and then fills the form, either from text shared by another app or from
 * an internal launch that names a stored link. It also wires the date, time, category and save
 * buttons. Every reminder input meets in the shared calendar field, whose millis become both the
 * stored alarm value and the AlarmManager trigger time. The previousIntent field, set during
 * onCreate, decides where back, home and a successful save lead, and a first-run guided tour gated
 * by the "tat" preference starts in onStart and continues through a sequence built in
 * onWindowFocusChanged.
 */
package com.ralrera.IBookmark.IBookmark;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each instance serves one edit: the fields below are per-screen state, filled in onCreate and
 * read by the button, navigation and tour callbacks.
 */
public class ReceiverActivity extends AppCompatActivity {
    /**
     * Assigned first by loadSpinnerCatData and again later in onCreate; every later call goes
     * through whichever instance was assigned last.
     */
    DBHelper dbHelper;
    /**
     * linkText is the key for looking up the stored row in both launch modes; linkTitle comes from
     * the share subject with double quotes stripped, or is empty when the sender gave no subject.
     */
    String linkText =null , linkTitle = null;
    /**
     * The last picked date and time in millis, used only to format the button labels; the saved
     * reminder is read from calendar, not from these.
     */
    long date=System.currentTimeMillis() , time=System.currentTimeMillis();
    /**
     * Single source of the reminder moment: the date dialog sets its day, month and year, the time
     * dialog sets its hour and minute with seconds zeroed, and saving stores its millis, or 0 when
     * the reminder switch is off.
     */
    Calendar calendar= Calendar.getInstance();
    Switch reminderSwitch ;
    /**
     * Set once tat() runs, so a repeated onStart in the same instance does not show the first tour
     * step again; cleared when the whole tour sequence finishes.
     */
    boolean tat=false;
    /**
     * previousIntent names the screen to return to: "Main", "CatEdit" or "Search", and any other
     * non-null name goes to the main screen. whereClause and searchText are read only on the
     * "Search" route, to reopen the same results.
     */
    String previousIntent, whereClause, searchText;
    /**
     * Scrolled to its bottom during the tour so that the lower targets are visible.
     */
    ScrollView mainScLayout;
    Rect rectf;
    /**
     * Built in onWindowFocusChanged and started only from the click callbacks in tat(), so it must
     * already be assigned when the user taps the first tour target.
     */
    TapTargetSequence sequence;
    AdView myAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);

        myAdView = findViewById(R.id.adView);
        // The free flavour initialises the Mobile Ads SDK with the app id and loads a banner, and
        // the paid flavour hides the banner; a flavour with any other name leaves the view as the
        // layout defines it.
        if (BuildConfig.FLAVOR.equals("free")) {
            MobileAds.initialize(this,getString(R.string.app_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            myAdView.loadAd(adRequest);
            myAdView.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }
            });
        }
        else if (BuildConfig.FLAVOR.equals("paid")) {
            myAdView.setVisibility(View.GONE);
        }

        AppRater.app_launched(this);
        // nightMode defaults to false, so a fresh install uses the light theme built from the
        // colour preferences.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isNightMode= sharedPreferences.getBoolean("nightMode",false);
        // Kept as a field because the tour's step listener scrolls it long after onCreate returns.
        mainScLayout= findViewById(R.id.mainScLayout);
        final TextView linkLabel= findViewById(R.id.linkLabel);
        final TextView titleLabel= findViewById(R.id.titlelabel);
        final EditText tags, note;
        final Switch offlineSwitch= findViewById(R.id.offlineSwitch);
        final TextView categoryLabel = findViewById(R.id.categoryLabel);
        note = findViewById(R.id.noteText);
        tags = findViewById(R.id.tagsText);

        final Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        System.out.println("action "+action);
        System.out.println("type "+type);
        final Button datePickerBtn=findViewById(R.id.datePickerBtn),timePickerBtn=findViewById(R.id.timePickerBtn), addCategoryBtn= findViewById(R.id.addCategory), addLinkBtn=findViewById(R.id.addLink);
        final EditText link = findViewById(R.id.linkText);
        final EditText titleText = findViewById(R.id.titleText);
        reminderSwitch=findViewById(R.id.reminderSwitch);
        final Switch hiddenSw= findViewById(R.id.hiddenSwitch);
        // The hidden switch is offered only in the paid flavour; the free flavour removes it from
        // the layout entirely.
        if (BuildConfig.FLAVOR.equals("free")) {
            hiddenSw.setVisibility(View.GONE);
        }
        else if (BuildConfig.FLAVOR.equals("paid")) {
            hiddenSw.setVisibility(View.VISIBLE);
        }
        // Keeps quote and symbol characters out of typed titles; the rule is described at the
        // filter field.
        titleText.setFilters(new InputFilter[] { filter });
        final Spinner category=findViewById(R.id.category);
        final EditText noteText=findViewById(R.id.noteText);
        final EditText tagsText=findViewById(R.id.tagsText);
        // Fills the category spinner before any stored row is applied, because selecting the
        // stored category further down looks up positions in this adapter's order.
        loadSpinnerCatData();
        GradientDrawable gradientDrawableActionBar;
        // Night mode uses a dark grey to black gradient for both the action bar and the window; on
        // Lollipop and later the status bar takes the top colour so it blends into the bar.
        if (isNightMode){
            int [] gradientColors={Color.parseColor("#212121"),Color.parseColor("#000000")};
            gradientDrawableActionBar=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,gradientColors);
            gradientDrawableActionBar.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getSupportActionBar().setBackgroundDrawable(gradientDrawableActionBar);
            setTheme(gradientColors[1]);
            getWindow().setBackgroundDrawable(gradientDrawableActionBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(gradientColors[0]);
            }

            // One drawable with a fully transparent fill and a 2 px dark grey outline gives the
            // text fields and the spinner a visible edge on the dark window.
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.parseColor("#00ffffff"));
            border.setStroke(2, Color.DKGRAY);
            titleLabel.setTextColor(Color.WHITE);
            titleText.setTextColor(Color.WHITE);
            titleText.setBackground(border);
            linkLabel.setTextColor(Color.WHITE);
            link.setTextColor(Color.WHITE);
            link.setBackground(border);
            hiddenSw.setTextColor(Color.WHITE);
            offlineSwitch.setTextColor(Color.WHITE);
            categoryLabel.setTextColor(Color.WHITE);
            category.setBackground(border);
            note.setTextColor(Color.WHITE);
            note.setBackground(border);
            tags.setTextColor(Color.WHITE);
            tags.setBackground(border);
            reminderSwitch.setTextColor(Color.WHITE);
            datePickerBtn.setTextColor(Color.WHITE);
            datePickerBtn.setBackground(getResources().getDrawable(R.drawable.btn_nit));

            timePickerBtn.setTextColor(Color.WHITE);
            timePickerBtn.setBackground(getResources().getDrawable(R.drawable.btn_nit));

            addCategoryBtn.setTextColor(Color.WHITE);
            addCategoryBtn.setBackground(getResources().getDrawable(R.drawable.btn_nit));

            noteText.setTextColor(Color.WHITE);
            tagsText.setTextColor(Color.WHITE);
            addLinkBtn.setTextColor(Color.WHITE);
            addLinkBtn.setBackground(getResources().getDrawable(R.drawable.btn_nit));
        }
        else{
            // Light mode reads the two user-chosen colours, falling back to the app's resource
            // colours when none are stored, and builds the same top-to-bottom action bar gradient
            // from them.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            int primaryDarkValue= sp.getInt("colorPrimary",getResources().getColor(R.color.colorPrimary));
            int secondaryDarkValue=sp.getInt("colorPrimaryDark",getResources().getColor(R.color.colorPrimaryDark));
            int[] gradientLightModeColors = new int[2];
            gradientLightModeColors[0]=primaryDarkValue;
            gradientLightModeColors[1]=secondaryDarkValue;
            gradientDrawableActionBar=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,gradientLightModeColors);
            gradientDrawableActionBar.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            getSupportActionBar().setBackgroundDrawable(gradientDrawableActionBar);
            setTheme(primaryDarkValue);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(gradientLightModeColors[0]);
            }
        }

        // Turning the reminder on enables the date and time buttons. When none of the three
        // alarm-related permissions is granted, it either explains with a toast or requests all
        // three together under PERMISSIONS_REQUEST_SET_ALARM. Turning it off disables both buttons
        // but leaves calendar unchanged; saving then stores 0 instead.
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    datePickerBtn.setEnabled(true);
                    timePickerBtn.setEnabled(true);
                    if (ContextCompat.checkSelfPermission(ReceiverActivity.this, Manifest.permission.SET_ALARM) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ReceiverActivity.this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ReceiverActivity.this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED){
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ReceiverActivity.this,
                                Manifest.permission.SET_ALARM) && ActivityCompat.shouldShowRequestPermissionRationale(ReceiverActivity.this,
                                Manifest.permission.WAKE_LOCK) && ActivityCompat.shouldShowRequestPermissionRationale(ReceiverActivity.this,
                                Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                            Toast.makeText(ReceiverActivity.this, "Alarm and boot receiver access is required to set reminders.", Toast.LENGTH_LONG).show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(ReceiverActivity.this,
                                    new String[]{Manifest.permission.SET_ALARM, Manifest.permission.WAKE_LOCK,Manifest.permission.RECEIVE_BOOT_COMPLETED},
                                    PERMISSIONS_REQUEST_SET_ALARM);
                        }

                    }
                }
                else{
                    datePickerBtn.setEnabled(false);
                    timePickerBtn.setEnabled(false);
                }
            }
        });
        // Created before either launch path, since both query the database for an existing row.
        dbHelper=new DBHelper(this);
        // Share path: only plain-text ACTION_SEND intents fill the form; any other shared type
        // leaves it empty.
        if (Intent.ACTION_SEND.equals(action) && type != null){
            if ("text/plain".equals(type)){
                // The shared text is taken as the link exactly as received, and back navigation
                // will lead to the main screen.
                linkText = intent.getStringExtra(Intent.EXTRA_TEXT);
                previousIntent="Main";
                if (linkText!=null ){
                    // The subject becomes the title with every double quote removed, the same
                    // cleaning that saving applies to typed titles.
                    if (intent.getStringExtra(Intent.EXTRA_SUBJECT)!=null ){
                        linkTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT).replaceAll("\"","");
                    }
                    else{
                        linkTitle="";
                        Toast.makeText(this, R.string.forwarded_link_has_no_title_please_add_one, Toast.LENGTH_LONG).show();
                    }

                    // A nonzero result means the link is already stored; the same value later
                    // serves as the notification id and the alarm request code. The form is then
                    // filled from the stored row, so saving edits the bookmark instead of starting
                    // blank.
                    if (dbHelper.checkIfLinkExist(linkText)!=0){
                        Toast.makeText(this, R.string.link_already_exist, Toast.LENGTH_LONG).show();
                        Cursor cursor = dbHelper.getRowByLinkText(linkText);
                        // moveToFirst is false for an empty result, so if the row lookup finds
                        // nothing the form is simply left empty.
                        if( cursor.moveToFirst() )
                        {
                            if(cursor.getCount()> 0 ){
                                link.setText(linkText);
                                titleText.setText(cursor.getString(cursor.getColumnIndex("title")));
                                // An alarm of 0 is the stored marker for no reminder. Any other
                                // value restores the switch, both button labels and calendar; for
                                // example, a stored 13:05 shows as 01:05 PM under the hh:mm aa
                                // pattern.
                                if (cursor.getLong(cursor.getColumnIndex("alarm"))!=0)
                                {
                                    reminderSwitch.setChecked(true);
                                    datePickerBtn.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(cursor.getLong(cursor.getColumnIndex("alarm"))));
                                    timePickerBtn.setText(new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cursor.getLong(cursor.getColumnIndex("alarm"))));
                                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("alarm")));
                                }

                                else {
                                    reminderSwitch.setChecked(false);

                                }
                                // hidden and offline are stored as 1 for on, and any other value
                                // shows the switch off.
                                if (cursor.getInt(cursor.getColumnIndex("hidden"))==1){
                                    hiddenSw.setChecked(true);
                                }
                                else {
                                    hiddenSw.setChecked(false);

                                }

                                if (cursor.getInt(cursor.getColumnIndex("offline"))==1){
                                    offlineSwitch.setChecked(true);
                                }
                                else {
                                    offlineSwitch.setChecked(false);

                                }


                                // A throwaway adapter over the same category list serves only
                                // getPosition. Its positions match the spinner's adapter because
                                // both lists come from getAllCategoriesTolist in the same order.
                                List<String> labels = dbHelper.getAllCategoriesTolist();
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
                                category.setSelection(dataAdapter.getPosition(cursor.getString(cursor.getColumnIndex("category"))));
                                noteText.setText(cursor.getString(cursor.getColumnIndex("notes")));
                                tagsText.setText(cursor.getString(cursor.getColumnIndex("tags")));
                                // The button label tells the user that saving will change the
                                // stored bookmark.
                                addLinkBtn.setText(R.string.update_link);
                            }
                        }
                        cursor.close();
                    }
                    else{
                        link.setText(linkText);
                        titleText.setText(linkTitle);
                        // A new link starts its reminder clock at the current moment, so picking
                        // only a date keeps the current time of day.
                        calendar.setTimeInMillis(System.currentTimeMillis());

                    }

                }
            }

        }
        else if (action!=null && action.equals("internal")) {            //internal intent

            // Internal path: the caller sets the action to "internal" with a non-null type, passes
            // the link in EXTRA_TEXT and names itself in the previousIntent extra.
            if (type!=null){
                ActionBar actionBar = getSupportActionBar();
                if (actionBar!=null){
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    Configuration config=getResources().getConfiguration();
                    // The up arrow points right in right-to-left layouts and left in left-to-right
                    // ones, matching the direction of going back.
                    if (config.getLayoutDirection()==View.LAYOUT_DIRECTION_RTL){
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_arrow_forward_white_24);

                    }
                    else if (config.getLayoutDirection()==View.LAYOUT_DIRECTION_LTR){
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_arrow_back_white_24);


                    }
                }

                // Taken as sent; any name other than the three routed ones sends back navigation
                // to the main screen.
                previousIntent=intent.getStringExtra("previousIntent");
                // Only a search caller supplies the query, so it can be handed back to the results
                // screen on return.
                if (previousIntent!=null&& previousIntent.equals("Search")){
                    whereClause = intent.getStringExtra("whereClause");
                    searchText = intent.getStringExtra("searchText");
                }

                linkText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // Unlike the share path, there is no existence check first; an unknown link gives
                // an empty cursor and leaves the form untouched apart from the arrow.
                Cursor cursor = dbHelper.getRowByLinkText(linkText);
                System.out.println("getCount"+cursor.getCount());

                if (cursor.moveToFirst())
                {
                    if(cursor.getCount() > 0)
                    {
                        link.setText(linkText);
                        // The link is the key that rows are looked up by, so on this path the
                        // field is locked against editing.
                        link.setFocusable(false);
                        link.setClickable(false);

                        titleText.setText(cursor.getString(cursor.getColumnIndex("title")));
                        if (cursor.getLong(cursor.getColumnIndex("alarm"))!=0)
                        {
                            reminderSwitch.setChecked(true);
                            datePickerBtn.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(cursor.getLong(cursor.getColumnIndex("alarm"))));
                            timePickerBtn.setText(new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cursor.getLong(cursor.getColumnIndex("alarm"))));
                            calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("alarm")));
                        }
                        else {
                            reminderSwitch.setChecked(false);
                        }
                        if (cursor.getInt(cursor.getColumnIndex("hidden"))==1){
                            hiddenSw.setChecked(true);
                        }
                        else {
                            hiddenSw.setChecked(false);

                        }

                        if (cursor.getInt(cursor.getColumnIndex("offline"))==1){
                            offlineSwitch.setChecked(true);
                        }
                        else {
                            offlineSwitch.setChecked(false);

                        }

                        List<String> labels = dbHelper.getAllCategoriesTolist();
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
                        // As in the share path, the stored category's position is looked up in a
                        // list read in the same order as the spinner's.
                        category.setSelection(dataAdapter.getPosition(cursor.getString(cursor.getColumnIndex("category"))));
                        noteText.setText(cursor.getString(cursor.getColumnIndex("notes")));
                        tagsText.setText(cursor.getString(cursor.getColumnIndex("tags")));
                        addLinkBtn.setText(R.string.update_link);

                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();

            }

        }

        datePickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click inflates a fresh dialog view, so the picker starts anew on every
                // open; the set button applies the choice and dismisses the dialog.
                View dialogView1 = View.inflate(ReceiverActivity.this, R.layout.date_picker, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(ReceiverActivity.this).create();
                final View setDateBtn= dialogView1.findViewById(R.id.date_set);
                setDateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePicker datePicker= dialogView1.findViewById(R.id.date_picker);
                        datePicker.setForeground(gradientDrawableActionBar);
                        // Only the date parts of calendar change; its hour and minute stay from
                        // the stored alarm, from the current time, or from an earlier time pick.
                        calendar.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
                        calendar.set(Calendar.MONTH,datePicker.getMonth());
                        calendar.set(Calendar.YEAR,datePicker.getYear());
                        // date mirrors calendar after the change and feeds only the button label,
                        // in dd/MM/yyyy form.
                        date=calendar.getTimeInMillis();
                        SimpleDateFormat  dateFormat=new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        datePickerBtn.setText(dateFormat.format(date));
                        System.out.println(System.currentTimeMillis());
                        // The calendar keeps its earlier time of day, so picking today's date
                        // may land before now. The end of the picked day is compared instead, which
                        // keeps the time button enabled for today, while earlier dates disable it.
                        Calendar dayEnd = (Calendar) calendar.clone();
                        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
                        dayEnd.set(Calendar.MINUTE, 59);
                        dayEnd.set(Calendar.SECOND, 59);
                        // Suppose it is now 18:00. Picking today gives a day end of 23:59:59
                        // today, which is later than now, so times stay pickable. Picking
                        // yesterday gives a day end that has already passed, so the time button is
                        // disabled.
                        if (dayEnd.getTimeInMillis()>=System.currentTimeMillis()){
                            timePickerBtn.setEnabled(true);
                        }
                        else{
                            timePickerBtn.setEnabled(false);
                        }
                        alertDialog.dismiss();


                    }
                });

                alertDialog.setView(dialogView1);
                alertDialog.show();

            }
        });

        timePickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialogView1 = View.inflate(ReceiverActivity.this, R.layout.time_picker, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(ReceiverActivity.this).create();
                final View setTimeBtn= dialogView1.findViewById(R.id.time_set);
                setTimeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimePicker timePicker= dialogView1.findViewById(R.id.time_picker);
                        // The hour is read in 24-hour form and the seconds are zeroed, so the
                        // alarm lands on the whole minute; the date parts set earlier are kept.
                        calendar.set(Calendar.HOUR_OF_DAY,timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE,timePicker.getCurrentMinute());
                        calendar.set(Calendar.SECOND,0);
                        // time mirrors calendar and feeds only the label; for example, 21:30
                        // becomes 09:30 PM.
                        time=calendar.getTimeInMillis();
                        SimpleDateFormat  dateFormat=new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                        timePickerBtn.setText(dateFormat.format(time));
                        System.out.println(calendar.getTimeInMillis());
                        // A moment at or before now only triggers a warning here and is still kept
                        // in calendar; the save button refuses it while the reminder is on.
                        if (calendar.getTimeInMillis()<=System.currentTimeMillis()){
                            Toast.makeText(ReceiverActivity.this, R.string.picked_time_is_incorrect, Toast.LENGTH_LONG).show();
                        }
                        alertDialog.dismiss();

                    }
                });
                alertDialog.setView(dialogView1);
                alertDialog.show();

            }
        });

        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View dialogView1 = View.inflate(ReceiverActivity.this, R.layout.add_category, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(ReceiverActivity.this).create();
                final EditText cattx = dialogView1.findViewById(R.id.cateText);
                final View addCatBtn= dialogView1.findViewById(R.id.addCat);
                addCatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank input adds nothing, and other input is trimmed before insertion,
                        // so surrounding spaces never reach the stored name.
                        if (!TextUtils.isEmpty(cattx.getText().toString())){
                            dbHelper.insertCategory(cattx.getText().toString().trim());
                        }
                        alertDialog.dismiss();
                        // loadSpinnerCatData rebuilds the spinner adapter so the new name is
                        // listed; the position of the trimmed name is then looked up in a list
                        // read the same way and selected.
                        loadSpinnerCatData();
                        List<String> labels = dbHelper.getAllCategoriesTolist();
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(dialogView1.getContext(), android.R.layout.simple_spinner_item, labels);
                        category.setSelection(dataAdapter.getPosition(cattx.getText().toString().trim()));

                    }
                });
                alertDialog.setView(dialogView1);
                alertDialog.show();
            }
        });

        addLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the link and the title must be non-empty; otherwise a toast appears and
                // nothing is stored.
                if (!TextUtils.isEmpty(link.getText())&& !TextUtils.isEmpty(titleText.getText())){
                    // With the reminder on, a moment at or before now blocks the save, and the
                    // screen stays open so the user can pick again.
                    if (reminderSwitch.isChecked() && calendar.getTimeInMillis()<=System.currentTimeMillis()){
                        Toast.makeText(ReceiverActivity.this, R.string.please_pick_a_correct_time, Toast.LENGTH_LONG).show();
                    }
                    else{
                        if (!reminderSwitch.isChecked()){
                            // With the reminder off, 0 is written as the alarm time, the value
                            // both launch paths read back as no reminder.
                            calendar.setTimeInMillis(0);
                        }
                        // Double quotes are removed from the title before storing, the same as for
                        // shared subjects, and the hidden and offline flags become 1 or 0.
                        dbHelper.insertLink(link.getText().toString(), titleText.getText().toString().replaceAll("\"",""), calendar.getTimeInMillis(), category.getSelectedItem().toString(), (hiddenSw.isChecked())? 1:0, (offlineSwitch.isChecked())? 1:0, noteText.getText().toString(),tagsText.getText().toString());

                        // An alarm is scheduled only for a reminder strictly in the future; with
                        // the switch off, calendar is 0 and this test fails.
                        if ((reminderSwitch.isChecked()&&calendar.getTimeInMillis()> System.currentTimeMillis())){
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // The explicit component sends the broadcast straight to AlarmReceiver
                            // when the alarm fires.
                            Intent intent1 = new Intent(ReceiverActivity.this, AlarmReceiver.class);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);
                            intent1.setAction("android.media.action.DISPLAY_NOTIFICATION");
                            // The second setAction replaces the first, so the broadcast carries
                            // the ALARM action that the runtime receiver filter below also
                            // matches.
                            intent1.setAction("com.android.intent.action.ALARM");
                            // The value from checkIfLinkExist, read after the insert, is both the
                            // notification id extra and the PendingIntent request code, so each
                            // stored link gets its own alarm. Saving the same link again yields a
                            // matching PendingIntent, and AlarmManager then replaces the earlier
                            // alarm instead of adding a second one.
                            intent1.putExtra("NotificationId",dbHelper.checkIfLinkExist(link.getText().toString()));
                            PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(),dbHelper.checkIfLinkExist(link.getText().toString()),intent1,0);
                            // From Marshmallow on, an AlarmReceiver is also registered at runtime
                            // on the application context for the ALARM action, and
                            // setExactAndAllowWhileIdle lets the alarm fire in idle mode. KitKat
                            // and later use setExact, and older releases use set, which is exact
                            // on those releases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                IntentFilter  alarmIntentFilter = new IntentFilter("com.android.intent.action.ALARM");
                                AlarmReceiver alarmReceiver = new AlarmReceiver();
                                getApplicationContext().registerReceiver(alarmReceiver,alarmIntentFilter);
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                            }
                        }

                        Toast.makeText(ReceiverActivity.this, R.string.link_saved_successfully, Toast.LENGTH_LONG).show();
                        // Leaving through onBackPressed returns to the screen named by
                        // previousIntent.
                        onBackPressed();
                    }

                }
                else {
                    Toast.makeText(ReceiverActivity.this, R.string.link_title_and_address_cant_be_blank, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Request code for the alarm permission request, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_SET_ALARM = 104;

    /**
     * Rebuilds the category spinner from the database using the platform's simple item layouts. It
     * also replaces dbHelper with a new helper, which is what lets onCreate call it before
     * creating its own DBHelper.
     */
    void loadSpinnerCatData(){
        Spinner catSpinner = findViewById(R.id.category);
        dbHelper =new DBHelper(this);
        List<String> labels = dbHelper.getAllCategoriesTolist();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        catSpinner.setAdapter(dataAdapter);
    }

    /**
     * Drops an insertion only when the whole inserted text is a substring of the blocked character
     * string. Typing "#" or pasting "$%" is rejected, while pasting "a#" passes because that
     * string is not contained. Returning null keeps the input as typed. An empty source, as in
     * deletions, also matches and returns an empty string, which leaves the deletion as it was.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence  source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if(source != null && "\"~#^|$%&*!".contains(""+source))
                return "";


            return null;
        }
    };
    /**
     * Consumes the back key in every case. It opens the screen named by previousIntent with a
     * slide animation and finishes; when previousIntent is null, the key is swallowed and the
     * screen stays.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previousIntent != null) {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target and drops
                // the activities above it, instead of stacking another copy.
                switch (previousIntent) {
                    case "Main":
                        startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;
                    case "CatEdit":
                        startActivity(new Intent(ReceiverActivity.this, EditCatesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;

                    // The stored query extras let the results screen show the same search the user
                    // came from.
                    case "Search":
                        Intent intent = new Intent(ReceiverActivity.this, SearchResultsActivity.class);
                        intent.putExtra("whereClause", whereClause);
                        intent.putExtra("searchText", searchText);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    default:
                        startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;
                }
                // Called right after startActivity so the new screen slides in from the left and
                // this one slides out to the right, matching the back direction.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (previousIntent != null){
            switch (previousIntent){
                case "Main":
                    startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                case "CatEdit":
                    startActivity(new Intent(ReceiverActivity.this, EditCatesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                case "Search":
                    Intent intent = new Intent(ReceiverActivity.this, SearchResultsActivity.class);
                    intent.putExtra("whereClause", whereClause);
                    intent.putExtra("searchText",searchText);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                if (previousIntent != null){
                    switch (previousIntent){
                        case "Main":
                            startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                        case "CatEdit":
                            startActivity(new Intent(ReceiverActivity.this, EditCatesActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;

                        case "Search":
                            Intent intent = new Intent(ReceiverActivity.this, SearchResultsActivity.class);
                            intent.putExtra("whereClause", whereClause);
                            intent.putExtra("searchText", searchText);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        default:
                            startActivity(new Intent(ReceiverActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            break;
                    }
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


                    finish();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_SET_ALARM: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                else {
                    Toast.makeText(ReceiverActivity.this,"Alarm access is denied, can't set reminder.", Toast.LENGTH_LONG).show();
                }


                return;
            }
        }
    }
    /**
     * First tour step, which highlights the title field. Clicking it leads in the paid flavour to
     * a second step on the hidden switch before the shared sequence, while other flavours go
     * straight to the sequence. With cancelable(false), tapping outside does not dismiss a step.
     */
    public void tat(){
        TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.titleText),  getString(R.string.edit_bookmark_title),"")
                .outerCircleColor(R.color.light_blue)
                .outerCircleAlpha(0.97f)
                .targetCircleColor(R.color.white)
                .titleTextSize(22)
                .titleTextColor(R.color.white)
                .descriptionTextSize(18)
                .descriptionTextColor(R.color.primaryTextColor)
                .textTypeface(Typeface.DEFAULT_BOLD)
                .dimColor(R.color.dark_icon)
                .drawShadow(true)
                .cancelable(false)
                .tintTarget(false)
                .transparentTarget(true)
                .targetRadius(20), new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                if (BuildConfig.FLAVOR.equals("paid")) {
                    TapTargetView.showFor(ReceiverActivity.this, TapTarget.forView(findViewById(R.id.hiddenSwitch), getString(R.string.make_bookmark_hidden),getString(R.string.by_activating_this_option))
                            .outerCircleColor(R.color.light_blue)
                            .outerCircleAlpha(0.97f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(22)
                            .descriptionTextSize(18)
                            .descriptionTextColor(R.color.primaryTextColor)
                            .textTypeface(Typeface.DEFAULT_BOLD)
                            .dimColor(R.color.dark_icon)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(false)
                            .transparentTarget(true)
                            .targetRadius(20), new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            // Hands over to the six-step sequence built in onWindowFocusChanged.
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
                    else{
                        sequence.start();
                    }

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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SharedPreferences sp;
        if (hasFocus) {
            sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            int tatValue = sp.getInt("tat", 1);
            if (tatValue==1) {
                rectf = new Rect();
                this.reminderSwitch.getGlobalVisibleRect(rectf);
                int w;
                int h;
                Drawable d = ContextCompat.getDrawable(this, R.drawable.baseline_add_white_24);
                w = d.getIntrinsicWidth();
                h = d.getIntrinsicHeight();
                Rect bounds = new Rect(0, 0, 2 * w, 2 * h);
                bounds.offset(rectf.right - rectf.left * 5, rectf.top - rectf.height() / 2);
                sequence = new TapTargetSequence(this).targets(TapTarget.forView(findViewById(R.id.reminderSwitch), getString(R.string.Add_reminder), getString(R.string.Activate_to_set_reminders_then_pick_date_and_time))
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(20)
                                .id(1),

                        TapTarget.forView(findViewById(R.id.category), getString(R.string.Select_category), getString(R.string.to_organize_your_bookmarks_by_relevant_subject))
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(20)
                                .id(2),
                        TapTarget.forView(findViewById(R.id.addCategory), getString(R.string.Add_new_category))
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(35)
                                .id(3),
                        TapTarget.forView(findViewById(R.id.noteText), getString(R.string.you_can_add_notes), "")
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(20)
                                .id(4),

                        TapTarget.forView(findViewById(R.id.tagsText), getString(R.string.or_tags), "")
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(20)
                                .id(5),

                        TapTarget.forView(findViewById(R.id.addLink), getString(R.string.Save_bookmark))
                                .outerCircleColor(R.color.light_blue)
                                .outerCircleAlpha(0.80f)
                                .targetCircleColor(R.color.white)
                                .titleTextSize(22)
                                .descriptionTextSize(18)
                                .descriptionTextColor(R.color.primaryTextColor)
                                .textTypeface(Typeface.DEFAULT_BOLD)
                                .dimColor(R.color.dark_icon)
                                .drawShadow(true)
                                .cancelable(false)
                                .tintTarget(false)
                                .transparentTarget(true)
                                .targetRadius(20)
                                .id(6))
                        .listener(new TapTargetSequence.Listener() {
                            // This listener will tell us when interesting(tm) events happen in regards
                            // to the sequence
                            @Override
                            public void onSequenceFinish() {
                                // Storing 2 in "tat" ends the tour for good, because onStart and
                                // onWindowFocusChanged both act only on 1.
                                tat = false;
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("tat", 2);
                                editor.apply();
                                String linkTitle,linkAddress;
                                // Both branches store the same address; only the title text
                                // depends on the display language.
                                if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                                    linkAddress = "https://play.google.com/store/apps/details?id=com.example.ibookmark.free";
                                    linkTitle="IBookmark - التطبيقات على Google Play";
                                } else {
                                    linkAddress = "https://play.google.com/store/apps/details?id=com.example.ibookmark.free";
                                    linkTitle = "IBookmark - Apps on Google Play";
                                }
                                dbHelper.insertLink(linkAddress, linkTitle, System.currentTimeMillis()+10*60*1000, "ToDo", 0, 0, "Rate me", "");

                                onBackPressed();
                            }

                            @Override
                            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                                // After the category and add-category steps, the scroll view jumps
                                // to its bottom so the notes, tags and save targets are on screen
                                // when they are pointed at.
                                switch (lastTarget.id()) {
                                    case 2:
                                        mainScLayout.fullScroll(ScrollView.FOCUS_DOWN);

                                        break;

                                    case 3:
                                        mainScLayout.fullScroll(ScrollView.FOCUS_DOWN);

                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onSequenceCanceled(TapTarget lastTarget) {
                            }
                        });
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!tat && PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("tat", 1)==1) {
            tat();
            tat=true;
        }
    }
}
