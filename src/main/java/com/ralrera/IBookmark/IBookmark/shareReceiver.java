package com.ralrera.IBookmark.IBookmark;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The "share with" action of the reminder notification: offers the apps to send the link to, and
 * removes the notification.
 */
public class shareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
        send.setType("text/plain");
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_with));
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("NotificationId", 0));
    }
}
