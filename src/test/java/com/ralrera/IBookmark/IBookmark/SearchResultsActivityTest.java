/*
 * Robolectric tests for the search results screen. search builds the intent the search dialog
 * sends, with the text and one extra per checked box naming its column. The tests then check the
 * results grid's count, the header labels and status bar colour, deleting through a context menu,
 * and returning from the reader.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    /** Searches as the search dialog does: each checked box names its column. */
    static SearchResultsActivity search(String text, String... boxes) {
        Intent intent = new Intent().putExtra(Intent.EXTRA_TEXT, text);
        // Each box string is split at "=": "titleBox=title" becomes the extra titleBox holding
        // "title".
        for (String box : boxes) intent.putExtra(box.split("=")[0], box.split("=")[1]);
        return start(SearchResultsActivity.class, intent);
    }

    static GridView results(SearchResultsActivity activity) {
        return activity.findViewById(R.id.search_listview);
    }

    @Test
    public void resultsListMatchesOfTheCheckedFieldsWithACount() {
        db().insertLink("https://example.com/a", "Daily news", 0, "Arts", 0, 0, "", "");
        db().insertLink("https://example.com/b", "Cooking", 0, "Arts", 0, 0, "", "news");
        // The seventh argument is the notes and the eighth the tags. Rows a and b match on title
        // and tags, but c matches only on notes, which is not checked, so the expected count is 2.
        db().insertLink("https://example.com/c", "Other", 0, "Arts", 0, 0, "news", "");

        SearchResultsActivity activity = search("news", "titleBox=title", "tagsBox=tags");

        assertEquals(2, results(activity).getAdapter().getCount());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());
        // The count is put directly in front of the string, with nothing between them.
        assertEquals("2" + activity.getString(R.string.links_match_your_search), text(activity.findViewById(R.id.action)));
        // The label ends with the search text followed by a closing double quote.
        assertEquals(activity.getString(R.string.search_results_for) + "news\"", text(activity.findViewById(R.id.verticalLabel)));
    }

    @Test
    public void quotesInTheTextAndEveryFieldAreSearched() {
        db().insertLink("https://example.com/a", "Cook's notes", 0, "Arts", 0, 0, "", "");
        db().insertLink("https://example.com/cook's", "Other", 0, "Arts", 0, 0, "", "");
        db().insertLink("https://example.com/c", "Other", 0, "Cook's", 0, 0, "", "");

        // The apostrophe appears in a title, a link and a category. With all five boxes checked
        // each of the three rows is found, so the quote in the text does not break the search.
        SearchResultsActivity activity = search("cook's", "titleBox=title", "uRLBox=link", "noteBox=notes", "tagsBox=tags", "catBox=category");

        assertEquals(3, results(activity).getAdapter().getCount());
    }

    @Test
    public void noMatchSaysSo() {
        link("https://example.com/a", "A", 0, "Arts");
        SearchResultsActivity activity = search("zzz", "titleBox=title");
        assertEquals(activity.getString(R.string.no_results_found), text(activity.findViewById(R.id.verticalLabel)));
    }

    @Test
    public void deletingAResultRemovesIt() {
        link("https://example.com/a", "Daily news", 0, "Arts");
        link("https://example.com/b", "Weekly news", 0, "Arts");
        link("https://example.com/c", "Other", 0, "Arts");
        SearchResultsActivity activity = search("news", "titleBox=title");

        // The first result is link a. The fifth context menu entry, followed by confirming the
        // dialog, deletes it.
        contextMenu(results(activity).getChildAt(0), menu()[4]);
        confirm();

        // checkIfLinkExist gives 0 for a link that is gone. The grid drops the deleted row from 2
        // to 1 and a toast reports the deletion.
        assertEquals(0, db().checkIfLinkExist("https://example.com/a"));
        assertEquals(1, results(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.link_deleted_successfully), toast());
    }

    @Test
    public void readingAResultComesBackToTheSameSearch() {
        link("https://example.com/a", "Daily news", 0, "Arts");
        SearchResultsActivity activity = search("news", "titleBox=title");
        GridView grid = results(activity);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent read = started();
        assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
        // The reader is told it came from "Search". Back from the reader starts the results screen
        // again with an intent that still carries the search, so the same single result shows.
        assertEquals("Search", read.getStringExtra("previousIntent"));
        WebViewActivity reader = start(WebViewActivity.class, read);
        reader.onBackPressed();
        SearchResultsActivity again = start(SearchResultsActivity.class, started());
        assertEquals(1, results(again).getAdapter().getCount());
    }
}
