package com.ralrera.IBookmark.IBookmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers that play the user's part and read back what the app did. */
final class Ui {
    private Ui() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DBHelper db() {
        return new DBHelper(app());
    }

    /** Saves a bookmark as ReceiverActivity does and returns its row _id. */
    static int link(String link, String title, long alarm, String category) {
        db().insertLink(link, title, alarm, category, 0, 0, "", "");
        return db().checkIfLinkExist(link);
    }

    static Cursor row(String link) {
        Cursor cursor = db().getRowByLinkText(link);
        cursor.moveToFirst();
        return cursor;
    }

    /** Starts a screen with this intent (null: as the app starts it) and lets it settle. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started() {
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The dialog shown last, of the support library or the platform. */
    static <T> T dialog(Class<T> type) {
        idle();
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Answers OK to the support library's AlertDialog shown last. */
    static void confirm() {
        dialog(android.support.v7.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Long-presses a grid row or a card, then picks the context menu item with this title. */
    static void contextMenu(View item, String title) {
        ((ViewGroup) item.getParent()).showContextMenuForChild(item);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    /** Taps a card of a RecyclerView strip with a finger. */
    static void tap(RecyclerView strip, int position) {
        View card = strip.getChildAt(position);
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Clicks the view of a screen or dialog that shows this text, as a drawer entry or a button. */
    static void click(View root, int text) {
        String label = app().getString(text);
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + label);
    }

    static String[] menu() {
        return app().getResources().getStringArray(R.array.menu);
    }

    /** A view of the platform AlertDialog shown last (add_category, the date and time pickers). */
    static <T extends View> T inDialog(int id) {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }
}
