/*
 * Counts app launches in the "apprater" preferences and, once enough launches and days have
 * passed, shows a dialog asking the user to rate the app. app_launched records the first-launch
 * time, increments the count, then hands its unsaved editor to showRateDialog. The editor is
 * applied right after the dialog is shown. The "No thanks" button later writes the flag that stops
 * every future prompt.
 */
package com.ralrera.IBookmark.IBookmark;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class AppRater
{
	/**
	 * Both thresholds must be met: with 3 and 3, the prompt first appears on the third or later
	 * launch that happens at least 3 days after the first.
	 */
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;
	
	private final static String APP_PNAME = "com.example.bookmarks.free";// Package Name
	
	static void app_launched(Context mContext)
	{
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) return ;
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		
		// Get date of first launch
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int before it is added to
			// the long.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT*24*60*60*1000))
			{
				showRateDialog(mContext, editor);
			}
		}
		editor.apply();
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
	{
		final String APP = mContext.getString(R.string.app_name);
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + APP);
		dialog.setContentView(R.layout.rating_layout);
		
		// Customize alert message
		TextView rateMeTV = dialog.findViewById(R.id.rateMeTV);
		rateMeTV.setText(mContext.getString(R.string.if_you_enjoy_using) + APP + mContext.getString(R.string.please_take_a_moment_to_rate_it));
		
		// if button is clicked, open the Link in play store
		Button rateMeBtn = dialog.findViewById(R.id.rateMeBtn);
		rateMeBtn.setText(mContext.getString(R.string.rate) + APP);
		rateMeBtn.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v){
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_PNAME)));
			dialog.dismiss();
        }
        });
		// if button is clicked, close the custom dialog
		
		Button remindMeBtn = dialog.findViewById(R.id.remindMeBtn);
		remindMeBtn.setText(mContext.getString(R.string.remind_me_later));
		// Only dismisses, so the count keeps rising and the dialog shows again on each later
		// launch that meets the thresholds.
		remindMeBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
        }
        });

		// save the preferences
		
		Button noThanksBtn = dialog.findViewById(R.id.noThanksBtn);
		noThanksBtn.setText(mContext.getString(R.string.no_thanks));
		noThanksBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// commit writes the flag synchronously; on the next launch app_launched checks it
			// first and returns before counting.
			if (editor != null)
        	{
				editor.putBoolean("dontshowagain", true);
				editor.commit();
        	}
			
			dialog.dismiss();
        }
        });
		
		dialog.show();
    }
}
