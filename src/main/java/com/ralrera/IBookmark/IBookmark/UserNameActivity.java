/*
 * Loads the saved name and picture index into the form. A grid of the pictures changes the index
 * held in picID and the preview, and saveUser writes both back only when the trimmed name is
 * non-empty. Saving and back both return to MainActivity with CLEAR_TOP, where the drawers read
 * the new values.
 */
package com.ralrera.IBookmark.IBookmark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Profile screen behind the drawers' user header: the user name and one of the sixteen pictures,
 * saved as the preferences "username" and "picID" (an index into the pictures) that the drawers
 * show.
 */
public class UserNameActivity extends AppCompatActivity {
    /**
     * picID stores a position in this array, so reordering entries changes which picture a saved
     * index shows. An index past the end would throw in onCreate.
     */
    static final int[] PICTURES = {R.drawable.uas01, R.drawable.uas02, R.drawable.uas03, R.drawable.uas04,
            R.drawable.uas05, R.drawable.uas06, R.drawable.uas07, R.drawable.uas08, R.drawable.uas09,
            R.drawable.uas10, R.drawable.uas11, R.drawable.uas12, R.drawable.uas13, R.drawable.uas14,
            R.drawable.uas15, R.drawable.uas16};
    /**
     * The picture index chosen so far; it starts from the saved value and reaches the preferences
     * only through saveUser.
     */
    int picID;
    ImageView userImg;
    EditText userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        userName = findViewById(R.id.userName);
        userName.setText(prefs.getString("username", ""));
        // With no saved choice, index 0 and so the first picture is shown.
        picID = prefs.getInt("picID", 0);
        userImg = findViewById(R.id.userImg);
        userImg.setImageResource(PICTURES[picID]);

        GridView pictures = findViewById(R.id.pictures);
        pictures.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return PICTURES.length;
            }

            @Override
            public Object getItem(int position) {
                return PICTURES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the grid's old ImageView when one is passed in, so scrolling does not
                // create a view per cell.
                ImageView picture = convertView == null ? new ImageView(UserNameActivity.this) : (ImageView) convertView;
                picture.setImageResource(PICTURES[position]);
                return picture;
            }
        });
        pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap changes only the preview and picID; nothing is stored until saveUser.
                picID = position;
                userImg.setImageResource(PICTURES[position]);
            }
        });
    }

    public void saveUser(View view) {
        // The name is trimmed first, so a name of only spaces counts as empty and is refused; "
        // Ann " is saved as "Ann".
        String name = userName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.enter_user_name, Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor.putString("username", name);
        editor.putInt("picID", picID);
        // apply updates the in-memory preferences at once, so MainActivity sees the new values
        // even before the disk write ends.
        editor.apply();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
