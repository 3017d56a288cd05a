/*
 * Seeds the "apprater" preferences with a launch count and a first-launch time, then launches
 * ReceiverActivity through a share. It checks whether the rate dialog shows and what its buttons
 * do. The seeded count is the number of launches before this one, so a share that is counted adds
 * one.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate prompt that ReceiverActivity's launches lead to. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds, used to place the first launch four or two days back.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static SharedPreferences rater() {
        return app().getSharedPreferences("apprater", 0);
    }

    static void launchedBefore(long launches, long firstLaunch) {
        // commit stores both values synchronously, before the share starts the activity that reads
        // them.
        rater().edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();
    }

    @Test
    public void thirdLaunchAfterThreeDaysAsksForARating() {
        launchedBefore(2, System.currentTimeMillis() - 4 * DAY);
        ReceiverActivityTest.share("https://example.com/a", "A");

        Dialog dialog = dialog(Dialog.class);
        assertTrue(text(dialog.findViewById(R.id.rateMeTV)).contains("IBookmark"));
        dialog.findViewById(R.id.rateMeBtn).performClick();
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.bookmarks.free"), market.getData());
    }

    @Test
    public void noThanksStopsThePromptForGood() {
        launchedBefore(2, System.currentTimeMillis() - 4 * DAY);
        ReceiverActivityTest.share("https://example.com/a", "A");
        dialog(Dialog.class).findViewById(R.id.noThanksBtn).performClick();

        assertTrue(rater().getBoolean("dontshowagain", false));
        ReceiverActivityTest.share("https://example.com/b", "B");
        // Share a raised the count from 2 to 3. It is still 3 after share b, so once dontshowagain
        // is set, launches are no longer counted.
        assertEquals(3, rater().getLong("launch_count", 0));
    }

    @Test
    public void noPromptBeforeTheThirdLaunchOrTheThirdDay() {
        // From empty preferences, the first launch sets the count to 1 and records its time.
        ReceiverActivityTest.share("https://example.com/a", "A");
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) > 0);

        // This gives three launches but only two days since the first; both limits must be met, so
        // no dialog appears.
        launchedBefore(2, System.currentTimeMillis() - 2 * DAY);
        ReceiverActivityTest.share("https://example.com/b", "B");
        assertEquals(3, rater().getLong("launch_count", 0));
        assertNull(dialog(Dialog.class));
    }
}
