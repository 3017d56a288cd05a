package com.ralrera.IBookmark.IBookmark;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The "open with" action of the reminder notification: offers the apps that can view the link,
 * and removes the notification.
 */
public class openWithReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(Intent.EXTRA_TEXT)));
        Intent chooser = Intent.createChooser(view, context.getString(R.string.open_with));
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra("NotificationId", 0));
    }
}
