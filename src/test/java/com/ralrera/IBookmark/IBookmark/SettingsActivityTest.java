/*
 * Robolectric tests for the settings screen, reached from the home screen's left menu. Backup
 * writes IBookmark.bak in the external storage root, and restore reads it back into the database.
 * Both need storage permission, which the tests either grant up front or answer through
 * onRequestPermissionsResult. Back goes to the screen named by the previousIntent extra.
 */
package com.ralrera.IBookmark.IBookmark;

import static com.ralrera.IBookmark.IBookmark.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static SettingsActivity openSettings() {
        MainActivity main = start(MainActivity.class, null);
        // Settings is opened through the left menu entry labelled settings, and the started intent
        // names "Main" as the screen to return to.
        click(main.findViewById(R.id.leftMenuHome), R.string.settings);
        Intent intent = started();
        assertEquals("Main", intent.getStringExtra("previousIntent"));
        return start(SettingsActivity.class, intent);
    }

    static View screen(SettingsActivity settings) {
        return settings.findViewById(android.R.id.content);
    }

    static File backup() {
        return new File(Environment.getExternalStorageDirectory(), "IBookmark.bak");
    }

    @Test
    public void backupAndRestoreTheBookmarks() {
        link("https://example.com/a", "A", 0, "Arts");
        // Both storage permissions are granted before the screen opens, so backup runs without
        // asking.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = openSettings();

        click(screen(settings), R.string.backup);
        assertEquals(settings.getString(R.string.backup_successful), toast());
        assertTrue(backup().exists());

        // The row is deleted by its title and link, then restored from the backup file, which is
        // expected to bring it back.
        db().deleteLinkByTaT("A", "https://example.com/a");
        click(screen(settings), R.string.restore);
        assertEquals(settings.getString(R.string.import_successful), toast());
        assertNotEquals(0, db().checkIfLinkExist("https://example.com/a"));
    }

    @Test
    public void restoreWithoutABackupSaysSo() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = openSettings();
        click(screen(settings), R.string.restore);
        assertEquals(settings.getString(R.string.no_previous_backup_found), toast());
    }

    @Test
    public void storagePermissionIsAskedForFirst() {
        SettingsActivity settings = openSettings();
        click(screen(settings), R.string.backup);
        assertFalse(backup().exists());
        // Without permission, backup writes no file and requests permissions, with write storage
        // second in the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[1]);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answering the request with both grants lets the pending backup run, and the file then
        // exists.
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(backup().exists());
    }

    @Test
    public void backReturnsToThePreviousScreen() {
        // "CatEdit" as previousIntent sends back to the category editing screen.
        Intent intent = new Intent().putExtra("previousIntent", "CatEdit");
        start(SettingsActivity.class, intent).onBackPressed();
        assertEquals(EditCatesActivity.class.getName(), started().getComponent().getClassName());
    }
}
