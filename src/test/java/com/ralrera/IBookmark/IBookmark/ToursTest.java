/*
 * Drives the first-run tours end to end under Robolectric. launch builds a screen, gives it window
 * focus and taps a given number of tour steps through tapTarget, which idles the main looper
 * around each tap. The test chains three launches, passing each intent one screen started to the
 * next screen. After each one it checks the count stored under "tat" in the default
 * SharedPreferences and whether the sample link has a database row.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The first-run tours of the home screen and the bookmark form. */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {
    /**
     * The link the home tour hands to ReceiverActivity as EXTRA_TEXT; the database checks below
     * look up exactly this string.
     */
    static final String SAMPLE = "https://play.google.com/store/apps/details?id=com.example.ibookmark.free";

    /** Taps the target of the tour step shown last, as the user's finger does. */
    static void tapTarget(Activity activity) throws Exception {
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView step = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The loop has no break, so a later TapTargetView child overwrites an earlier one; if
            // none is found, step stays null and the reflective get below throws.
            if (decor.getChildAt(i) instanceof TapTargetView) step = (TapTargetView) decor.getChildAt(i);
        }
        // The listener field is private to the library, so it is read by reflection and its
        // onTargetClick is invoked directly.
        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TapTargetView.Listener) listener.get(step)).onTargetClick(step);
        idle();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent, int steps) throws Exception {
        // steps is the number of tour targets to tap on this screen; zero just starts it.
        T activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        for (int i = 0; i < steps; i++) tapTarget(activity);
        return activity;
    }

    @Test
    public void toursAddTheSampleBookmarkAndRemoveItAgain() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // Four taps through the home tour end with a started intent for ReceiverActivity that
        // carries the sample link.
        launch(MainActivity.class, null, 4);
        Intent sample = started();
        assertEquals(ReceiverActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals(SAMPLE, sample.getStringExtra(Intent.EXTRA_TEXT));

        // Seven steps on the bookmark form leave "tat" at 2 and a row for the link, since
        // checkIfLinkExist returns a nonzero id.
        launch(ReceiverActivity.class, sample, 7);
        assertEquals(2, prefs.getInt("tat", 0));
        assertNotEquals(0, db().checkIfLinkExist(SAMPLE));

        // The form's started intent brings back the home screen, whose four further steps raise
        // "tat" to 3 and delete the sample row again.
        launch(MainActivity.class, started(), 4);
        assertEquals(3, prefs.getInt("tat", 0));
        assertEquals(0, db().checkIfLinkExist(SAMPLE));
    }
}
