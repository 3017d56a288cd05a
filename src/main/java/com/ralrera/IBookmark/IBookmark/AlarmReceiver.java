/*
 * Posts a reminder notification when an alarm for a saved link fires. The broadcast carries the
 * link's row id under "NotificationId", and onReceive reads that row through DBHelper. It then
 * builds three intents that carry the link and the id: one opens the link in WebViewActivity with
 * MainActivity as its back-stack parent, and two are broadcasts for the open-with and share
 * actions. The row id serves as the pending-intent request code, as the channel id on Android O
 * and later, and as the notification id. So each link gets its own notification, and a later alarm
 * for the same row replaces it.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra yields 0, which matches no row because SQLite row ids start at 1, so
		// nothing is posted.
		int rowId = intent.getIntExtra("NotificationId", 0);
		DBHelper myDb = new DBHelper(context);
		Cursor res = myDb.getRowByID(rowId);
		if (res != null && res.moveToFirst() && res.getCount() > 0) {
			String title = res.getString(res.getColumnIndex("title"));
			String link = res.getString(res.getColumnIndex("link"));

			// in app web view
			Intent w_Intent = new Intent(context, WebViewActivity.class);
			w_Intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
			w_Intent.putExtra("NotificationId", rowId);
			// open with
			Intent i_Intent = new Intent(context, openWithReceiver.class);
			i_Intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
			i_Intent.putExtra("NotificationId", rowId);
			// for sharing
			Intent s_Intent = new Intent(context, shareReceiver.class);
			s_Intent.putExtra(android.content.Intent.EXTRA_TEXT, link);
			s_Intent.putExtra("NotificationId", rowId);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(w_Intent);

			// All three use request code rowId but target different components, so the system
			// keeps them as separate PendingIntents. FLAG_UPDATE_CURRENT refreshes their extras if
			// the stored link has changed.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(rowId, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent PI = PendingIntent.getBroadcast(context, rowId, i_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent sharePI = PendingIntent.getBroadcast(context, rowId, s_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager notif = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// Channels exist only on API 26 and later. One channel is made per row id to match
			// setChannelId below, which older versions ignore.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String Id = String.valueOf(rowId);
				CharSequence name = context.getString(R.string.app_name);
				String description = title;
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel = new NotificationChannel(Id, name, importance);
				// Configure the notification channel.
				mChannel.setDescription(description);
				mChannel.enableLights(true);
				// Sets the notification light color for notifications posted to this
				// channel, if the device supports this feature.
				mChannel.setLightColor(Color.RED);
				mChannel.setShowBadge(false);
				notif.createNotificationChannel(mChannel);

			}

			Notification n = builder.setContentTitle(context.getString(R.string.app_name))
					.setContentIntent(resultPendingIntent)
					.setContentText(title)
					.setChannelId(String.valueOf(rowId))
					.setTicker(context.getString(R.string.new_msg_alart))
					.setAutoCancel(Boolean.TRUE)
					.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
					.setSmallIcon(R.drawable.ic_launcher)
					.addAction(0, context.getString(R.string.open_with), PI)
					.addAction(0, context.getString(R.string.share_with), sharePI)
					.build();

			notif.notify(rowId, n);
		}
		// The cursor and the helper are closed whether or not a row was found.
		if (res != null) res.close();
		myDb.close();
	}
}
