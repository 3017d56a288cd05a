/*
 * Seeds rows through link and insertLink and checks the counts that the home, archive and hidden
 * queries return. It also checks that past reminders drop out, that saving a stored link updates
 * its row, and what deleteCate reports.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queries that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    @Test
    public void homeQueriesSkipHiddenAndDoneLinks() {
        // An hour ahead, so both the open and the hidden reminder count as upcoming.
        long future = System.currentTimeMillis() + 3_600_000;
        link("https://example.com/open", "Open", future, "Arts");
        db().insertLink("https://example.com/hidden", "Hidden", future, "Arts", 1, 0, "", "");
        link("https://example.com/done", "Done", 0, "Arts");
        db().markItDome("https://example.com/done");

        Cursor home = db().getAllExceptHiddenAndDone();
        assertEquals(1, home.getCount());
        // Of the open and the hidden reminder, only the open one is listed; the done link has no
        // alarm.
        assertEquals(1, db().getAllAlarmsButHidden().getCount());
        assertEquals(1, db().getOnlyDoen().getCount());
        assertEquals(1, db().getOnlyHidden().getCount());
    }

    @Test
    public void remindersWhoseTimeHasPassedAreNotUpcoming() throws Exception {
        db().getAllAlarm(); // the app has asked for reminders before this one passes
        Thread.sleep(5);
        link("https://example.com/a", "A", System.currentTimeMillis() - 1, "Arts");
        // A reminder one millisecond in the past is left out by all three reminder queries.
        assertEquals(0, db().getAllAlarm().getCount());
        assertEquals(0, db().getAllAlarmsButHidden().getCount());
        assertEquals(0, db().getFirstAlarmButHidden().getCount());
    }

    @Test
    public void savingAKnownLinkUpdatesItsRowAndReopensIt() {
        int id = link("https://example.com/a", "First", 0, "Arts");
        db().markItDome("https://example.com/a");
        // Same link with a new title and category: the row keeps its id, its done flag goes back
        // to 0, and no second row is added.
        db().insertLink("https://example.com/a", "Second", 0, "Legal", 0, 0, "", "");

        assertEquals(1, db().getAll().getCount());
        assertEquals(id, db().checkIfLinkExist("https://example.com/a"));
        Cursor row = row("https://example.com/a");
        assertEquals("Second", row.getString(row.getColumnIndex("title")));
        assertEquals(0, row.getInt(row.getColumnIndex("done")));
        // checkIfLinkExist returns 0 for a link that has no row.
        assertEquals(0, db().checkIfLinkExist("https://example.com/unknown"));
    }

    @Test
    public void deletingACategoryReportsWhetherItWasThere() {
        // The first delete returns true and the second false once the category is gone; 15
        // defaults minus Arts leaves 14.
        assertTrue(db().deleteCate("Arts"));
        assertFalse(db().deleteCate("Arts"));
        assertEquals(14, db().getAllCategoriesTolist().size());
    }
}
