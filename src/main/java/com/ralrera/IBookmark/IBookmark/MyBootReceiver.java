/*
 * Re-arms link alarms once the device finishes booting, because alarms registered with
 * AlarmManager do not survive a reboot. For each row from DBHelper.getAllAlarms, it builds a
 * broadcast for AlarmReceiver that carries the row's _id. It then schedules that broadcast at the
 * stored alarm time with the most exact call the API level offers. The cursor and the database
 * helper are closed after the loop.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;

import java.util.Calendar;

public class MyBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts that reach this receiver are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DBHelper dbHelper = new DBHelper(context);

            // Re-schedule all pending alarms after reboot
            Cursor cursor = dbHelper.getAllAlarms();
            if(cursor !=null && cursor.getCount()>0){
                // A new cursor starts before the first row, so moveToNext visits every row in
                // order.
                while (cursor.moveToNext()){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(LinksTable.ALARM)));

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    Intent intent2 = new Intent( "com.android.intent.action.ALARM" );
                    intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    intent2.setAction("android.media.action.DISPLAY_NOTIFICATION");
                    intent2.setClass(context.getApplicationContext(),AlarmReceiver.class);
                    intent2.putExtra("NotificationId",cursor.getInt(cursor.getColumnIndex(LinksTable._ID)));



                    // The row _id serves as the request code, so each link gets its own
                    // PendingIntent. With one shared code the intents would compare equal, since
                    // extras are ignored in that comparison, and every row would reuse the first
                    // PendingIntent and overwrite the previous alarm.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast (
                            context,
                            cursor.getInt(cursor.getColumnIndex(LinksTable._ID))
                            , intent2
                            , 0);


                    // From Marshmallow, setExactAndAllowWhileIdle lets the alarm fire during Doze.
                    // From KitKat, plain set is inexact, so setExact keeps the stored time. Older
                    // releases treat set as exact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        IntentFilter intentFilter = new IntentFilter("com.android.intent.action.ALARM");
                        AlarmReceiver alarmReceiver = new AlarmReceiver();
                        context.getApplicationContext().registerReceiver(alarmReceiver,intentFilter);
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                calendar.getTimeInMillis(), alarmIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                    }
                }
            }
            // The cursor and helper are closed whether or not any rows were found.
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
    }
}
