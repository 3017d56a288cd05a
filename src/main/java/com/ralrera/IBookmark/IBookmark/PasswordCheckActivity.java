/*
 * Compares the typed text with the stored "password" preference. On a match it starts the screen
 * chosen from the NextInt extra and closes itself, so back does not return to the check. On a
 * mismatch it shows a toast and stays open.
 */
package com.ralrera.IBookmark.IBookmark;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the password kept in the preferences before opening the screen named by NextInt
 * (UserData, EditCategories or Archive). Only the paid flavour's branches open it.
 */
public class PasswordCheckActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_check);
    }

    public void checkPassword(View view) {
        String password = ((EditText) findViewById(R.id.passwordText)).getText().toString();
        // When no password is stored, getString returns null and equals(null) is false, so every
        // entry counts as wrong.
        if (!password.equals(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("password", null))) {
            Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_LONG).show();
            return;
        }
        String next = getIntent().getStringExtra("NextInt");
        // Archive is the default: any NextInt other than UserData or EditCategories opens it, and
        // so does a missing extra.
        Class<?> screen = ArchiveActivity.class;
        if ("UserData".equals(next)) {
            screen = UserNameActivity.class;
        } else if ("EditCategories".equals(next)) {
            screen = EditCatesActivity.class;
        }
        startActivity(new Intent(this, screen));
        finish();
    }
}
