/*
 * Posts a reminder notification and logs an analytics event for each broadcast it receives. The
 * title joins the app name with a random line from the motivation array, and the text ends with a
 * random symbol from play_button_unicode. Tapping the notification opens MainActivity with
 * FROM_NOTIFICATION set to true, and the notification then dismisses itself.
 */
package com.belvolio.kingofmath;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class ReminderService extends BroadcastReceiver {
	
	/**
	 * Intent extra key that marks a launch from the reminder notification.
	 */
	public static final String FROM_NOTIFICATION = "from_notification";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context);
		AnalyticsApplication.trackEventSentReminder(context);
	}
	
	public void showNotification(Context context) {
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(FROM_NOTIFICATION, true);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		
		// get random symbol for notification
		String[] entries = context.getResources().getStringArray(R.array.play_button_unicode);
	  	// nextInt needs a positive bound, so both string arrays must be non-empty.
	  	int idx = new Random().nextInt(entries.length);

	  	String randomSymbol = entries[idx];
	  	
		// get random motivation line
		entries = context.getResources().getStringArray(R.array.motivation);
	  	idx = new Random().nextInt(entries.length);

	  	String randomMotivation = entries[idx];
		
	  	String title = context.getString(R.string.app_name) + ": " + randomMotivation;
	  	String message = context.getString(R.string.notification_reminder_text) + " " + randomSymbol;
	  	
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_favorite_black_48dp)
			.setColor(0xFFF0494F)
			.setContentTitle(title)
			.setContentText(message);
		builder.setContentIntent(pi);
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new reminder replace the previous one instead of stacking.
		mNotificationManager.notify(0, builder.build());
	}

	
}
