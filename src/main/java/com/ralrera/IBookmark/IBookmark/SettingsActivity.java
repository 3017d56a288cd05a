/*
 * Backup and restore run only once the write-storage permission is granted. Otherwise they ask for
 * both storage permissions, and the request code carries the chosen action into
 * onRequestPermissionsResult, which runs it once the grant shows. Back starts the previous screen
 * with CLEAR_TOP, plays a slide-out animation and finishes this one.
 */
package com.ralrera.IBookmark.IBookmark;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The drawers' settings: backup and restore of the bookmarks database on external storage. Back
 * returns to the screen named by previousIntent: Main, CatEdit or Archive.
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request codes that tell onRequestPermissionsResult which action was held back: 1 resumes a
     * backup, 2 a restore.
     */
    private static final int REQUEST_BACKUP = 1, REQUEST_RESTORE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    public void backup(View view) {
        if (hasStoragePermissions(REQUEST_BACKUP)) BackupRestore.exportDB(this);
    }

    public void restore(View view) {
        if (hasStoragePermissions(REQUEST_RESTORE)) BackupRestore.importDB(this);
    }

    /**
     * Asks for the storage permissions where they are not granted; the request code names the
     * action to run once they are.
     */
    private boolean hasStoragePermissions(int requestCode) {
        // The check looks at write access alone; when it is missing, both storage permissions are
        // requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again rather than reading grantResults; if it is still
        // missing, neither action runs and nothing is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_BACKUP) {
            BackupRestore.exportDB(this);
        } else if (requestCode == REQUEST_RESTORE) {
            BackupRestore.importDB(this);
        }
    }

    @Override
    public void onBackPressed() {
        String previousIntent = getIntent().getStringExtra("previousIntent");
        // MainActivity is the default for an absent or unknown previousIntent.
        Class<?> screen = MainActivity.class;
        if ("CatEdit".equals(previousIntent)) {
            screen = EditCatesActivity.class;
        } else if ("Archive".equals(previousIntent)) {
            screen = ArchiveActivity.class;
        }
        // When the target is already in the task, CLEAR_TOP closes the screens above it rather
        // than adding another copy on top.
        startActivity(new Intent(this, screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
