/*
 * Robolectric tests for the form that receives a shared link. The share helper starts it with an
 * ACTION_SEND text/plain intent, optionally with a subject. The tests fill the title, category,
 * notes, tags and the offline and reminder switches, press the add button, and read the stored row
 * back by its link. pickDate opens the date dialog, sets a day and confirms it. Reminder tests
 * also inspect the AlarmManager shadow for the alarm the save scheduled.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReceiverActivityTest {
    /** Shares text/plain to the app, as another app's share sheet does. */
    static ReceiverActivity share(String link, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // The subject is optional, and a null subject leaves EXTRA_SUBJECT out of the intent
        // altogether, as the blank title test needs.
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return start(ReceiverActivity.class, intent);
    }

    static void pickDate(ReceiverActivity activity, Calendar day) {
        activity.findViewById(R.id.datePickerBtn).performClick();
        // Calendar.MONTH is zero based, which is what DatePicker.updateDate expects, so the fields
        // pass straight through.
        Ui.<DatePicker>inDialog(R.id.date_picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        inDialog(R.id.date_set).performClick();
    }

    @Test
    public void sharedLinkIsSavedWithTheForm() {
        ReceiverActivity activity = share("https://example.com/news", "Big \"news\" today");
        // The shared subject arrives with its double quotes removed: Big "news" today becomes Big
        // news today.
        assertEquals("Big news today", text(activity.findViewById(R.id.titleText)));
        Spinner category = activity.findViewById(R.id.category);
        // The category spinner is expected to hold 15 entries.
        assertEquals(15, category.getCount());
        category.setSelection(MainActivityTest.indexOf(category, "Education"));
        ((EditText) activity.findViewById(R.id.noteText)).setText("read later");
        ((EditText) activity.findViewById(R.id.tagsText)).setText("daily");
        ((Switch) activity.findViewById(R.id.offlineSwitch)).setChecked(true);

        activity.findViewById(R.id.addLink).performClick();

        Cursor row = row("https://example.com/news");
        assertEquals("Big news today", row.getString(row.getColumnIndex("title")));
        assertEquals("Education", row.getString(row.getColumnIndex("category")));
        assertEquals("read later", row.getString(row.getColumnIndex("notes")));
        assertEquals("daily", row.getString(row.getColumnIndex("tags")));
        assertEquals(1, row.getInt(row.getColumnIndex("offline")));
        // With the reminder switch left off the stored alarm is 0. After saving, a toast confirms
        // it and the home screen is started.
        assertEquals(0, row.getLong(row.getColumnIndex("alarm")));
        assertEquals(activity.getString(R.string.link_saved_successfully), toast());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void knownLinkFillsTheFormAndIsUpdated() {
        db().insertLink("https://example.com/news", "Old title", 0, "Arts", 0, 0, "kept", "");
        // The id is kept so the test can check later that the update rewrote this row instead of
        // adding another.
        int id = db().checkIfLinkExist("https://example.com/news");
        ReceiverActivity activity = share("https://example.com/news", "New title");

        // A known link brings a toast and fills the form from the stored row, so the shared
        // subject "New title" is ignored. The button then reads as an update.
        assertEquals(activity.getString(R.string.link_already_exist), toast());
        assertEquals("Old title", text(activity.findViewById(R.id.titleText)));
        assertEquals("kept", text(activity.findViewById(R.id.noteText)));
        assertEquals("Arts", ((Spinner) activity.findViewById(R.id.category)).getSelectedItem());
        assertEquals(activity.getString(R.string.update_link), text(activity.findViewById(R.id.addLink)));

        ((EditText) activity.findViewById(R.id.titleText)).setText("Edited");
        activity.findViewById(R.id.addLink).performClick();
        // Still one row under the same id, with only the edited title changed.
        assertEquals(1, db().getAll().getCount());
        assertEquals(id, db().checkIfLinkExist("https://example.com/news"));
        Cursor row = row("https://example.com/news");
        assertEquals("Edited", row.getString(row.getColumnIndex("title")));
    }

    @Test
    public void blankTitleIsRefused() {
        ReceiverActivity activity = share("https://example.com/news", null);
        // A missing subject gets a toast asking for a title, and saving with the title still blank
        // is refused without writing a row.
        assertEquals(activity.getString(R.string.forwarded_link_has_no_title_please_add_one), toast());

        activity.findViewById(R.id.addLink).performClick();
        assertEquals(activity.getString(R.string.link_title_and_address_cant_be_blank), toast());
        assertEquals(0, db().getAll().getCount());
    }

    @Test
    public void titleFilterDropsASingleTypedSymbol() {
        ReceiverActivity activity = share("https://example.com/news", "");
        EditText title = activity.findViewById(R.id.titleText);
        // A single "#" or a single double quote appended alone is dropped. The two-character "A#"
        // is kept whole, so only one-character insertions of those symbols are filtered.
        title.append("#");
        title.append("\"");
        assertEquals("", title.getText().toString());
        title.append("A#");
        assertEquals("A#", title.getText().toString());
    }

    @Test
    public void reminderIsStoredAndArmedForThePickedTime() {
        ReceiverActivity activity = share("https://example.com/news", "News");
        ((Switch) activity.findViewById(R.id.reminderSwitch)).setChecked(true);
        Calendar day = Calendar.getInstance();
        // Two days ahead keeps 09:30 in the future whatever the current time is.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(activity, day);
        activity.findViewById(R.id.timePickerBtn).performClick();
        TimePicker time = inDialog(R.id.time_picker);
        time.setHour(9);
        time.setMinute(30);
        inDialog(R.id.time_set).performClick();

        activity.findViewById(R.id.addLink).performClick();

        Cursor row = row("https://example.com/news");
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(row.getLong(row.getColumnIndex("alarm")));
        // The stored alarm must land on the picked day at 09:30. The scheduled alarm must fire at
        // that same instant and target AlarmReceiver, with the row's _id as NotificationId.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(alarm.getTimeInMillis(), scheduled.getTriggerAtMs());
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(row.getInt(row.getColumnIndex("_id")), fired.getIntExtra("NotificationId", 0));
    }

    @Test
    public void todayKeepsTheTimeButtonWhenTheStoredReminderHasPassed() {
        // Hour and minute are set to 0, which puts the stored reminder earlier today, already
        // passed. The intent's action is not ACTION_SEND.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        link("https://example.com/news", "News", midnight.getTimeInMillis(), "Arts");
        ReceiverActivity activity = start(ReceiverActivity.class,
                new Intent("internal").setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/news"));
        // Picking today must leave the time button enabled even though the stored reminder is in
        // the past.
        pickDate(activity, Calendar.getInstance());
        assertTrue(activity.findViewById(R.id.timePickerBtn).isEnabled());
    }

    @Test
    public void reminderInThePastIsRefused() {
        ReceiverActivity activity = share("https://example.com/news", "News");
        ((Switch) activity.findViewById(R.id.reminderSwitch)).setChecked(true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(activity, yesterday);
        // A date in the past disables the time button. Saving is then refused with a toast, and no
        // row or alarm is created.
        assertTrue(!activity.findViewById(R.id.timePickerBtn).isEnabled());

        activity.findViewById(R.id.addLink).performClick();

        assertEquals(activity.getString(R.string.please_pick_a_correct_time), toast());
        assertEquals(0, db().getAll().getCount());
        assertEquals(0, shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
