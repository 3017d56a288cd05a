/*
 * Seeds bookmarks through the shared helpers, starts MainActivity, and picks bookmark-menu entries
 * by their text from menu(), on a grid row or a reminder card. Each test checks one effect: the
 * details dialog's fields, the intents for open, share and edit, or deletion from the database,
 * the notification manager and the screen. The last test checks marking a bookmark done.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bookmark menu of the home screen: a long press on a grid row or a reminder card. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkMenuTest {
    /**
     * The first child of the home grid, which the tests treat as the row of interest.
     */
    static View firstRow(MainActivity activity) {
        return ((GridView) activity.findViewById(R.id.links_listview)).getChildAt(0);
    }

    @Test
    public void detailsShowTheBookmarksRow() {
        // Inserted directly so it can carry notes; the empty tags and the zero alarm are both
        // shown as not_set.
        db().insertLink("https://example.com/a", "A", 0, "Business", 0, 0, "my notes", "");
        MainActivity activity = start(MainActivity.class, null);

        contextMenu(firstRow(activity), menu()[0]);
        AlertDialog details = dialog(AlertDialog.class);
        assertEquals("A", text(details.findViewById(R.id.titleText)));
        assertEquals("Business", text(details.findViewById(R.id.category)));
        assertEquals("my notes", text(details.findViewById(R.id.noteText)));
        assertEquals(activity.getString(R.string.not_set), text(details.findViewById(R.id.tagsText)));
        assertEquals(activity.getString(R.string.not_set), text(details.findViewById(R.id.linkAlarm)));
    }

    @Test
    public void openShareAndEditHandTheLinkOn() {
        link("https://example.com/a", "A", 0, "Business");
        MainActivity activity = start(MainActivity.class, null);

        contextMenu(firstRow(activity), menu()[1]);
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/a"), open.getData());

        contextMenu(firstRow(activity), menu()[2]);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("A", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Edit reopens the share form with the internal action, and previousIntent Main tells it
        // where back should return.
        contextMenu(firstRow(activity), menu()[3]);
        Intent edit = started();
        assertEquals(ReceiverActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("internal", edit.getAction());
        assertEquals("https://example.com/a", edit.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Main", edit.getStringExtra("previousIntent"));
    }

    @Test
    public void deletingAReminderCardRemovesItsRowAndNotification() {
        // The reminder is an hour ahead, so it counts as upcoming. AlarmReceiver is run by hand
        // with the row id as NotificationId, the same id that deletion must cancel.
        int id = link("https://example.com/b", "B", System.currentTimeMillis() + 3_600_000, "Business");
        new AlarmReceiver().onReceive(app(), new Intent().putExtra("NotificationId", id));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity activity = start(MainActivity.class, null);
        RecyclerView reminders = activity.findViewById(R.id.horizontal_recycler);

        // Entry 4 deletes only after its confirmation dialog is accepted, hence confirm().
        contextMenu(reminders.getChildAt(0), menu()[4]);
        confirm();

        assertEquals(0, db().checkIfLinkExist("https://example.com/b"));
        assertNull(shadowOf(notifications).getNotification(id));
        assertEquals(activity.getString(R.string.link_deleted_successfully), toast());
        // With the only bookmark gone, the home screen shows the no_links_saved text.
        assertEquals(activity.getString(R.string.no_links_saved), text(activity.findViewById(R.id.action)));
    }

    @Test
    public void deletingKeepsHiddenRemindersOffTheStrip() {
        link("https://example.com/a", "A", 0, "Business");
        link("https://example.com/b", "B", 0, "Business");
        // Hidden (fifth argument 1) and due in an hour, this is an upcoming reminder that the
        // strip must still leave out after the refresh.
        db().insertLink("https://example.com/h", "H", System.currentTimeMillis() + 3_600_000, "Business", 1, 0, "", "");
        MainActivity activity = start(MainActivity.class, null);

        contextMenu(firstRow(activity), menu()[4]);
        confirm();

        // The strip is rebuilt after deletion from the reminders that are not hidden; none remain,
        // so it is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.horizontal_recycler).getVisibility());
    }

    @Test
    public void markingDoneMovesTheBookmarkOffTheHomeScreen() {
        link("https://example.com/a", "A", 0, "Business");
        MainActivity activity = start(MainActivity.class, null);

        contextMenu(firstRow(activity), menu()[5]);

        // Entry 5 sets the row's done column to 1; with no other link left, the empty layout
        // shows.
        assertEquals(1, row("https://example.com/a").getInt(row("https://example.com/a").getColumnIndex("done")));
        assertEquals(activity.getString(R.string.bookmark_updated_successfully), toast());
        assertTrue(activity.findViewById(R.id.noContentLayout).isShown());
    }
}
