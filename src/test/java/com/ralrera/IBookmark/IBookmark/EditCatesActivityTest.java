/*
 * Drives the category screen: a horizontal strip of category cards, a grid of the tapped card's
 * links, and a context menu to rename or delete a category. Helpers read the strip, its card texts
 * and its touch listeners, and fill the add_category dialog. The tests cover counts, toasts,
 * renaming that moves links, deletes refused while links remain, and the edit form's return to
 * this screen.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditCatesActivityTest {
    static RecyclerView strip(android.app.Activity activity) {
        return activity.findViewById(R.id.cat_hori_recycler);
    }

    /** The touch listeners on the strip, where a tap on a card is heard. */
    static int touchListeners(android.app.Activity activity) throws Exception {
        // Reads RecyclerView's private mOnItemTouchListeners by reflection, since RecyclerView
        // offers no public getter for its touch listeners.
        Field listeners = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(strip(activity))).size();
    }

    /**
     * position is a child index, so only cards laid out on screen can be read.
     */
    static String cardText(android.app.Activity activity, int position, int id) {
        return text(strip(activity).getChildAt(position).findViewById(id));
    }

    static String[] cateMenu() {
        return app().getResources().getStringArray(R.array.cateMenu);
    }

    /** Types a name into the add_category dialog shown last and presses its button. */
    static void typeName(String name) {
        Ui.<EditText>inDialog(R.id.cateText).setText(name);
        inDialog(R.id.addCat).performClick();
        idle();
    }

    @Test
    public void drawerOpensTheStripOfDefaultCategoriesWithTheirCounts() {
        link("https://example.com/a", "A", 0, "Agriculture");
        link("https://example.com/b", "B", 0, "Agriculture");
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.leftMenuHome), R.string.categories);
        EditCatesActivity activity = start(EditCatesActivity.class, started());

        // There are fifteen default categories. Agriculture comes first and holds both seeded
        // links; the second card has none.
        assertEquals(15, strip(activity).getAdapter().getItemCount());
        assertEquals("Agriculture", cardText(activity, 0, R.id.catName));
        assertEquals(activity.getString(R.string.number_of_links) + 2, cardText(activity, 0, R.id.linksCount));
        assertEquals(activity.getString(R.string.no_links_to_show_under_this_category), cardText(activity, 1, R.id.linksCount));
    }

    @Test
    public void tappingACategoryListsItsLinks() throws Exception {
        link("https://example.com/a", "A", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);
        GridView links = activity.findViewById(R.id.catLinksLV);

        tap(strip(activity), 0);
        assertEquals(1, links.getAdapter().getCount());

        tap(strip(activity), 1);
        // A tap on an empty category shows a toast and removes the grid's adapter instead of
        // showing an empty list.
        assertEquals(activity.getString(R.string.no_links_to_show_under_this_category), toast());
        assertNull(links.getAdapter());
        activity.updateStatusBar();
        assertEquals(1, touchListeners(activity));
    }

    @Test
    public void theCategoryNamedHiddenListsHiddenLinksOrNothing() {
        // Keeps only Agriculture and adds the category named by R.string.hidden, which becomes
        // card 1.
        for (String name : db().getAllCategoriesTolist()) if (!name.equals("Agriculture")) db().deleteCate(name);
        db().insertCategory(app().getString(R.string.hidden));
        link("https://example.com/a", "A", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);
        GridView links = activity.findViewById(R.id.catLinksLV);

        tap(strip(activity), 0);
        tap(strip(activity), 1);
        // No link is hidden, so the hidden category leaves the grid without an adapter.
        assertNull(links.getAdapter());
    }

    @Test
    public void deletingALinkKeepsTheRestOfItsCategoryListed() {
        link("https://example.com/a", "A", 0, "Agriculture");
        link("https://example.com/b", "B", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);
        tap(strip(activity), 0);
        GridView links = activity.findViewById(R.id.catLinksLV);

        contextMenu(links.getChildAt(0), menu()[4]);
        confirm();
        assertEquals(0, db().checkIfLinkExist("https://example.com/a"));
        // After the delete, the grid is refreshed and lists the category's remaining link.
        assertEquals(1, links.getAdapter().getCount());
    }

    @Test
    public void addingACategoryNeedsAName() {
        EditCatesActivity activity = start(EditCatesActivity.class, null);
        activity.findViewById(R.id.addNewCat).performClick();
        // An empty name is refused with no_category_added; the padded name that follows is stored
        // trimmed.
        typeName("");
        assertEquals(activity.getString(R.string.no_category_added), toast());

        activity.findViewById(R.id.addNewCat).performClick();
        typeName(" Zoology ");
        assertTrue(db().getAllCategoriesTolist().contains("Zoology"));
        // 16 cards, the 15 defaults plus the new one, so the strip is refreshed after an add.
        assertEquals(16, strip(activity).getAdapter().getItemCount());
    }

    @Test
    public void renamingACategoryMovesItsLinks() {
        link("https://example.com/a", "A", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);

        // cateMenu entry 1 renames: after confirming, the new name is typed into the same dialog
        // used for adding.
        contextMenu(strip(activity).getChildAt(0), cateMenu()[1]);
        confirm();
        typeName("Agronomy");

        assertTrue(db().getAllCategoriesTolist().contains("Agronomy"));
        assertFalse(db().getAllCategoriesTolist().contains("Agriculture"));
        // The link filed under Agriculture is now found under Agronomy, and the renamed card keeps
        // first place.
        assertEquals(1, db().getLinksByCateName("Agronomy").getCount());
        assertEquals("Agronomy", cardText(activity, 0, R.id.catName));
    }

    @Test
    public void deletingACategoryIsRefusedWhileLinksUseIt() {
        link("https://example.com/a", "A", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);

        contextMenu(strip(activity).getChildAt(0), cateMenu()[2]);
        // Entry 2 deletes; with a link still in Agriculture, the delete is refused with a toast
        // and the category stays.
        confirm();
        assertEquals(activity.getString(R.string.move_links_to_another_category_first), toast());
        assertTrue(db().getAllCategoriesTolist().contains("Agriculture"));

        contextMenu(strip(activity).getChildAt(1), cateMenu()[2]);
        confirm();
        assertFalse(db().getAllCategoriesTolist().contains("Architecture"));
        // Architecture has no links, so it is removed and the strip drops to 14 cards.
        assertEquals(14, strip(activity).getAdapter().getItemCount());
    }

    @Test
    public void editingALinkOfACategoryReturnsHere() {
        link("https://example.com/a", "A", 0, "Agriculture");
        EditCatesActivity activity = start(EditCatesActivity.class, null);
        tap(strip(activity), 0);
        View row = ((GridView) activity.findViewById(R.id.catLinksLV)).getChildAt(0);

        contextMenu(row, menu()[3]);
        Intent edit = started();
        assertEquals("internal", edit.getAction());
        // Edit from this screen passes previousIntent CatEdit, so back in the form returns to
        // EditCatesActivity.
        assertEquals("CatEdit", edit.getStringExtra("previousIntent"));
        ReceiverActivity form = start(ReceiverActivity.class, edit);
        assertEquals("A", text(form.findViewById(R.id.titleText)));
        form.onBackPressed();
        assertEquals(EditCatesActivity.class.getName(), started().getComponent().getClassName());
    }
}
