/*
 * Starts the home, categories, archive and share-form screens in turn. For each one it checks that
 * the R.id.adView banner is visible and has an ad listener attached.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free flavour's banner on every screen that holds one. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void everyScreenLoadsItsBanner() {
        // The archive and the form come from other tests' helpers, which also seed the bookmarks
        // they need; the form is opened by sharing a link.
        Activity[] screens = {start(MainActivity.class, null), start(EditCatesActivity.class, null), ArchiveActivityTest.openArchive(),
                ReceiverActivityTest.share("https://example.com/a", "A")};
        for (Activity screen : screens) {
            AdView banner = screen.findViewById(R.id.adView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertNotNull(banner.getAdListener());
        }
    }
}
