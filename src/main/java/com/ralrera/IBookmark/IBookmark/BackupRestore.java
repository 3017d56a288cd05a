/*
 * Copies the SQLite database file to and from a "<app_name>.bak" file at the root of external
 * storage, and reports the outcome with toasts. Both directions find the live database path from
 * DBHelper's name and copy the whole file with a FileChannel transfer. Any exception ends in a
 * failure toast instead of propagating.
 */
package com.ralrera.IBookmark.IBookmark;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

class BackupRestore
{
	static void  importDB(Context context) {
		try {
			File sd = Environment.getExternalStorageDirectory();
	
			// When external storage is not writable, import returns without showing any toast.
			if (sd.canWrite()) {
				DBHelper dbHelper = new DBHelper(context);
				// The helper is used only for the file name; constructing it does not open the
				// database.
				File currentDB = context.getDatabasePath(dbHelper.getDBName());

				String tempDB = String.format("%s.bak", context.getString(R.string.app_name));
				File backupDB = new File(sd, tempDB);
				
				if (!backupDB.exists()) {
					Toast.makeText(context, R.string.no_previous_backup_found, Toast.LENGTH_SHORT).show();
				} else {
					// The restore overwrites the live database file in place with the backup's
					// bytes.
					try (FileChannel src = new FileInputStream(backupDB).getChannel();
						 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
						// transferFrom copies up to src.size() bytes, starting at offset 0 of the
						// destination.
						dst.transferFrom(src, 0, src.size());
					}
					Toast.makeText(context, R.string.import_successful, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.restore_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	@TargetApi(Build.VERSION_CODES.M)
	private static void askPermissions()
	{
			String[] ps = { Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}
	
	private static boolean shouldAskPermissions() {
        // True on API 23 and later, where storage permissions are granted at runtime.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
	
	static void exportDB(Context context)
	{
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();
			if (sd.canWrite()) {
				DBHelper dbHelper  = new DBHelper(context);
				ContextWrapper contextWrapper  = new ContextWrapper(context);
				String tempDB = String.format("%s.bak", context.getString(R.string.app_name));
				File currentDB = context.getDatabasePath(dbHelper.getDBName());
				
				File backupDB = new File(sd, tempDB);
				
				// try-with-resources closes both channels even when the transfer throws.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
					 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				Toast.makeText(context, R.string.backup_successful, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_SHORT).show();
		}
	  
	}
}
