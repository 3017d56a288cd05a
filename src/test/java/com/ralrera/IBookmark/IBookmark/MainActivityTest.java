/*
 * Robolectric tests for the home screen that drive it the way a user would and then check views,
 * toasts, started intents and saved preferences. The speed dial helper opens the dial and taps the
 * small button whose action id matches. The popup menu helper opens the search icon's popup and
 * fires its listener for one item. Each test inserts its links before starting the activity, so
 * the grid, the reminder strip and the summary line show that data. The last test follows theme
 * and night mode choices through the default SharedPreferences and a second screen.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Picks an action of the speed dial, as a tap on its small button does. */
    static void speedDial(MainActivity activity, int action) {
        SpeedDialView speedDial = activity.findViewById(R.id.speedDial);
        // The dial is opened first, as a user's tap on the main button would. The loop then checks
        // every child and clicks each FabWithLabelView whose action id matches, passing over the
        // main button and any other views.
        speedDial.open();
        for (int i = 0; i < speedDial.getChildCount(); i++) {
            View child = speedDial.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == action) {
                ((FabWithLabelView) child).getFab().performClick();
            }
        }
    }

    /** Picks an item of the right popup menu that the search icon opens. */
    static void popupMenu(MainActivity activity, int item) {
        // The search image view is passed as the clicked view, as its own click handler would pass
        // it.
        activity.onRight(activity.findViewById(R.id.searchImgView));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly with the item looked up by id. An id missing
        // from the menu makes findItem return null, and that null goes to the listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    @Test
    public void homeScreenListsOpenBookmarksRemindersAndCounts() {
        link("https://example.com/a", "A", 0, "Business");
        // Link A has no alarm (0), and link B has one an hour ahead (3,600,000 ms). The test
        // expects both links in the grid but only B in the reminder strip.
        link("https://example.com/b", "B", System.currentTimeMillis() + 3_600_000, "Business");
        MainActivity activity = start(MainActivity.class, null);

        GridView grid = activity.findViewById(R.id.links_listview);
        RecyclerView reminders = activity.findViewById(R.id.horizontal_recycler);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, reminders.getAdapter().getItemCount());
        assertEquals("B", text(reminders.getChildAt(0).findViewById(R.id.linkTitle)));
        // The summary line combines both counts: 2 links and 1 alarm.
        assertEquals("You have 2 links saved and 1 alarms", text(activity.findViewById(R.id.action)));
        assertEquals(View.GONE, activity.findViewById(R.id.noContentLayout).getVisibility());
    }

    @Test
    public void emptyHomeScreenShowsTheEmptyLayout() {
        MainActivity activity = start(MainActivity.class, null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContentLayout).getVisibility());
        assertEquals(activity.getString(R.string.no_links_saved), text(activity.findViewById(R.id.action)));
        // With no links the grid gets no adapter at all, rather than an empty one.
        assertNull(((GridView) activity.findViewById(R.id.links_listview)).getAdapter());
    }

    @Test
    public void clipboardLinkOpensTheFormWithHttpAdded() {
        MainActivity activity = start(MainActivity.class, null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", " example.com/page "));

        speedDial(activity, R.id.fab_clipboard);

        Intent intent = started();
        assertEquals(ReceiverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("http://example.com/page", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The home screen finishes once it has handed the link to the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardWithoutALinkIsRefused() {
        MainActivity activity = start(MainActivity.class, null);
        // An empty clipboard and plain text that is not a link each get their own toast, and
        // neither starts an activity.
        speedDial(activity, R.id.fab_clipboard);
        assertEquals(activity.getString(R.string.no_links_in_clipboard), toast());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "not a link"));
        speedDial(activity, R.id.fab_clipboard);
        assertEquals(activity.getString(R.string.text_from_clipboard_is_invalid_url), toast());
        assertNull(started());
    }

    @Test
    public void typedLinkOpensTheFormAndInvalidTextIsRefused() {
        MainActivity activity = start(MainActivity.class, null);
        speedDial(activity, R.id.fab_manually);
        // The explicit type argument is needed because the result is used in a chained call, where
        // Java has no assignment to infer the type from.
        Ui.<EditText>inDialog(R.id.cateText).setText("not a link");
        inDialog(R.id.addCat).performClick();
        assertEquals(activity.getString(R.string.the_input_text_is_invalid_url_format), toast());
        assertNull(started());

        // The dialog is opened again for the second attempt; the refused text did not start the
        // form.
        speedDial(activity, R.id.fab_manually);
        Ui.<EditText>inDialog(R.id.cateText).setText("https://example.com/typed");
        inDialog(R.id.addCat).performClick();
        Intent intent = started();
        assertEquals(ReceiverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/typed", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchByTextOpensResultsForTheCheckedFields() {
        MainActivity activity = start(MainActivity.class, null);
        popupMenu(activity, R.id.searchByText);
        AlertDialog dialog = dialog(AlertDialog.class);
        ((EditText) dialog.findViewById(R.id.searchText)).setText("news");
        ((CheckBox) dialog.findViewById(R.id.tagsBox)).setChecked(true);
        confirm();

        Intent intent = started();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("title", intent.getStringExtra("titleBox"));
        assertEquals("tags", intent.getStringExtra("tagsBox"));
        assertNull(intent.getStringExtra("uRLBox"));
    }

    @Test
    public void searchNeedsTextAndAField() {
        MainActivity activity = start(MainActivity.class, null);
        popupMenu(activity, R.id.searchByText);
        // Confirming with empty text gives one toast. Then, with text but the title box unchecked,
        // the toast asks for a checkbox, which shows title is the only box checked by default.
        confirm();
        assertEquals(activity.getString(R.string.enter_text_to_search_for), toast());

        popupMenu(activity, R.id.searchByText);
        AlertDialog dialog = dialog(AlertDialog.class);
        ((EditText) dialog.findViewById(R.id.searchText)).setText("news");
        ((CheckBox) dialog.findViewById(R.id.titleBox)).setChecked(false);
        confirm();
        assertEquals(activity.getString(R.string.select_at_least_one_checkbox), toast());
        assertNull(started());
    }

    @Test
    public void categoryFilterListsThatCategorysOpenLinks() {
        link("https://example.com/a", "A", 0, "Business");
        link("https://example.com/b", "B", 0, "Arts");
        // B is the only Arts link, and after markItDome the test expects Arts to list nothing, so
        // a link passed to markItDome is left out of the category list.
        db().markItDome("https://example.com/b");
        MainActivity activity = start(MainActivity.class, null);
        popupMenu(activity, R.id.searchByCategory);

        Spinner categories = activity.findViewById(R.id.catSpinner);
        // Position 0 holds a prompt, not a category, so real categories start at 1.
        assertEquals(activity.getString(R.string.select_category), categories.getItemAtPosition(0));
        categories.setSelection(indexOf(categories, "Business"));
        idle();
        GridView side = activity.findViewById(R.id.side_listview);
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals(1, side.getAdapter().getCount());

        categories.setSelection(indexOf(categories, "Arts"));
        assertEquals(activity.getString(R.string.no_links_to_show_under_this_category), toast());
        // An empty category hides the side grid with INVISIBLE, not GONE, and shows a toast.
        assertEquals(View.INVISIBLE, side.getVisibility());
    }

    /**
     * Scans the spinner's items with equals. A missing item throws an AssertionError carrying its
     * text, so the failing test names it.
     */
    static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) return i;
        throw new AssertionError(item);
    }

    @Test
    public void gridShowsTwoColumnsInLandscapeAndOneInPortrait() {
        // buildActivity is used instead of the start helper so the controller is kept for
        // configurationChange.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.links_listview);

        // "+land" changes only the orientation qualifier and keeps the others. The grid is
        // expected to show 2 columns in landscape and 1 in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertEquals(2, grid.getNumColumns());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        assertEquals(1, grid.getNumColumns());
    }

    @Test
    public void themeColoursAreKeptForEveryScreenAndNightModeToggles() {
        MainActivity activity = start(MainActivity.class, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The view argument is not used by the test, so null is passed. A colorPrimary still at
        // its default of 0 afterwards would mean nothing was stored.
        activity.switchTheme(null);
        int primary = prefs.getInt("colorPrimary", 0);
        assertNotEquals(0, primary);
        // The top bar background is a GradientDrawable. Its first colour is expected to be the
        // stored primary and its second the stored primary dark.
        int[] colors = ((GradientDrawable) activity.findViewById(R.id.topLayout).getBackground()).getColors();
        assertEquals(primary, colors[0]);
        assertEquals(prefs.getInt("colorPrimaryDark", 0), colors[1]);
        // A different screen started afterwards shows the same primary, so the colour is read from
        // preferences rather than held by one activity.
        EditCatesActivity categories = start(EditCatesActivity.class, null);
        assertEquals(primary, ((GradientDrawable) categories.findViewById(R.id.topLayout).getBackground()).getColors()[0]);

        // A long click on the theme control resets the stored pair to indigo and light_blue.
        activity.findViewById(R.id.switchTheme).performLongClick();
        assertEquals(activity.getResources().getColor(R.color.indigo), prefs.getInt("colorPrimary", 0));
        assertEquals(activity.getResources().getColor(R.color.light_blue), prefs.getInt("colorPrimaryDark", 0));

        activity.findViewById(R.id.nightModeTV).performClick();
        // The default false means a true result proves the click wrote the key. Once night mode is
        // on, the label offers to turn it off and theme switching is refused with a toast.
        assertTrue(prefs.getBoolean("nightMode", false));
        assertEquals(activity.getString(R.string.night_mode_off), text(activity.findViewById(R.id.nightModeTV)));
        activity.switchTheme(null);
        assertEquals(activity.getString(R.string.turn_off_night_mode_to_change_theme), toast());
        activity.findViewById(R.id.nightModeTV).performClick();
        // The default here is true, so reading false proves the second click stored false rather
        // than leaving the key absent.
        assertEquals(false, prefs.getBoolean("nightMode", true));
    }
}
