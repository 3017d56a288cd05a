/*
 * openArchive seeds one done and one open bookmark in Agriculture. It reaches the archive through
 * the home drawer's archive entry and starts the activity from the intent that entry fired. The
 * tests check that only done links are counted and listed, then walk the archive's context menu:
 * details, open, share and delete.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveActivityTest {
    static ArchiveActivity openArchive() {
        link("https://example.com/done", "Done", 0, "Agriculture");
        // Only this link is marked done, so the archive's Agriculture card counts 1 while the open
        // link stays on the home screen.
        db().markItDome("https://example.com/done");
        link("https://example.com/open", "Open", 0, "Agriculture");
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.leftMenuHome), R.string.archive);
        // started() yields the intent the drawer click fired, and the archive is started from it
        // with its extras.
        return start(ArchiveActivity.class, started());
    }

    static String[] archiveMenu() {
        return app().getResources().getStringArray(R.array.archive_menu);
    }

    @Test
    public void archiveListsDoneLinksByCategory() throws Exception {
        ArchiveActivity activity = openArchive();
        assertEquals(activity.getString(R.string.number_of_links) + 1, EditCatesActivityTest.cardText(activity, 0, R.id.linksCount));

        tap(EditCatesActivityTest.strip(activity), 0);
        GridView links = activity.findViewById(R.id.catLinksLV);
        assertEquals(1, links.getAdapter().getCount());
        assertEquals("Done", text(links.getChildAt(0).findViewById(R.id.linkTitle)));
        // After updateStatusBar the strip still has exactly one item touch listener, so a refresh
        // adds no second tap handler.
        activity.updateStatusBar();
        assertEquals(1, EditCatesActivityTest.touchListeners(activity));
    }

    @Test
    public void archivedLinkShowsOpensSharesAndDeletes() {
        ArchiveActivity activity = openArchive();
        link("https://example.com/done2", "Done 2", 0, "Agriculture");
        db().markItDome("https://example.com/done2");
        tap(EditCatesActivityTest.strip(activity), 0);
        View row = ((GridView) activity.findViewById(R.id.catLinksLV)).getChildAt(0);

        // Menu entries are picked by their text from archive_menu: 0 details, 1 open, 2 share, 3
        // delete.
        contextMenu(row, archiveMenu()[0]);
        assertEquals("Agriculture", text(dialog(AlertDialog.class).findViewById(R.id.category)));
        contextMenu(row, archiveMenu()[1]);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        contextMenu(row, archiveMenu()[2]);
        assertEquals("https://example.com/done", started().getStringExtra(Intent.EXTRA_TEXT));

        contextMenu(row, archiveMenu()[3]);
        confirm();
        assertEquals(0, db().checkIfLinkExist("https://example.com/done"));
        assertEquals(activity.getString(R.string.link_deleted_successfully), toast());
        // Two done links were listed; after deleting one, the grid is refreshed and shows the
        // other.
        assertEquals(1, ((GridView) activity.findViewById(R.id.catLinksLV)).getAdapter().getCount());
    }
}
