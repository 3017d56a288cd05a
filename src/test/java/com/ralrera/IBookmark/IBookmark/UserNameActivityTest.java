/*
 * Checks the profile screen reached from the home screen's user view. openProfile starts
 * MainActivity, clicks R.id.user and starts the profile screen with the intent that click
 * launched. One test saves a name and a picture, then reads them back from the default
 * SharedPreferences and from the restarted home screen. The other test saves with no name and
 * expects a toast, with no "username" key stored.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserNameActivityTest {
    static UserNameActivity openProfile() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.user).performClick();
        return start(UserNameActivity.class, started());
    }

    @Test
    public void profileNameAndPictureShowInTheDrawer() {
        UserNameActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.userName)).setText("Sam");
        GridView pictures = profile.findViewById(R.id.pictures);
        // Grid position 4 is stored as picID 4 and shown as uas05 on the home screen.
        pictures.performItemClick(pictures.getChildAt(4), 4, 4);
        // click searches the touchable views under the content view for one whose text equals the
        // Save string.
        click(profile.findViewById(android.R.id.content), R.string.save);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals("Sam", prefs.getString("username", null));
        assertEquals(4, prefs.getInt("picID", 0));
        // The intent that saving started is used to restart the home screen, whose user name and
        // image views then show the saved values.
        MainActivity main = start(MainActivity.class, started());
        assertEquals("Sam", text(main.findViewById(R.id.userName)));
        ImageView picture = main.findViewById(R.id.userImg);
        assertEquals(R.drawable.uas05, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyNameIsNotSaved() {
        UserNameActivity profile = openProfile();
        click(profile.findViewById(android.R.id.content), R.string.save);

        assertEquals(profile.getString(R.string.enter_user_name), toast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("username"));
    }
}
