/*
 * Covers the in-app reader: how the home grid and the reminder strip open it, which cache mode it
 * picks, and where back leads. read starts WebViewActivity with a given intent, and page returns
 * its WebView. Bookmarks are stored first through Ui.link or db().insertLink. The intent each
 * opening screen started is then checked, and in the first test it is fed to read.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static WebViewActivity read(Intent intent) {
        return start(WebViewActivity.class, intent);
    }

    static WebView page(WebViewActivity reader) {
        return reader.findViewById(R.id.webView);
    }

    @Test
    public void tappingABookmarkReadsItInTheApp() {
        // Alarm 0, so the bookmark is the grid's only item at position 0.
        link("https://example.com/a", "A", 0, "Business");
        MainActivity activity = start(MainActivity.class, null);
        GridView grid = activity.findViewById(R.id.links_listview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The back test covers the other previousIntent values, Archive, Search and none.
        assertEquals("Main", intent.getStringExtra("previousIntent"));
        WebView page = page(read(intent));
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
        // A row saved with 0 as insertLink's sixth argument must not get LOAD_CACHE_ELSE_NETWORK;
        // the offline test below sets that argument to 1.
        assertNotEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());
    }

    @Test
    public void tappingAReminderCardReadsItToo() {
        // An alarm one minute ahead puts the bookmark into the horizontal strip as its first card.
        link("https://example.com/b", "B", System.currentTimeMillis() + 60_000, "Business");
        MainActivity activity = start(MainActivity.class, null);
        ((RecyclerView) activity.findViewById(R.id.horizontal_recycler)).getChildAt(0).performClick();

        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/b", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineBookmarkLoadsFromTheCacheFirst() {
        // Sixth argument 1 is what the offline case sets; everything else matches the grid test's
        // row.
        db().insertLink("https://example.com/a", "A", 0, "Business", 0, 1, "", "");
        WebView page = page(read(new Intent().putExtra(Intent.EXTRA_TEXT, "https://example.com/a")));
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());
    }

    @Test
    public void backReturnsToTheScreenNamedByPreviousIntent() {
        Intent link = new Intent().putExtra(Intent.EXTRA_TEXT, "https://example.com/a");
        // new Intent(link) copies the extras, so each reader gets the link plus its own
        // previousIntent.
        read(new Intent(link).putExtra("previousIntent", "Archive")).onBackPressed();
        assertEquals(ArchiveActivity.class.getName(), started().getComponent().getClassName());

        // Search must hand whereClause and searchText back so the results screen gets the same
        // query.
        read(new Intent(link).putExtra("previousIntent", "Search").putExtra("whereClause", "title like '%a%'").putExtra("searchText", "a")).onBackPressed();
        Intent search = started();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("title like '%a%'", search.getStringExtra("whereClause"));
        assertEquals("a", search.getStringExtra("searchText"));

        // With no previousIntent, back starts MainActivity and also finishes the reader.
        WebViewActivity fromNotification = read(link);
        fromNotification.onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(true, fromNotification.isFinishing());
    }
}
