/*
 * Turns each incoming Google Cloud Messaging broadcast into a notification. onReceive saves the
 * context and the intent extras in fields, and sendNotification reads them back, so it must only
 * run after onReceive has set them. The extras decide where a tap leads: ResultActivity when
 * "show_result" is "true", ShowMessageActivity when "message_activity" is "true", and otherwise an
 * ACTION_VIEW intent built from the "url" extra.
 */
package net.telralio.receivers;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import net.telralio.ui.ResultActivity;
import net.telralio.ui.ShowMessageActivity;
import net.tech.telralio.R;

public class GcmReceiver extends BroadcastReceiver {
	Context ctx;

	Bundle bundle;

	NotificationCompat.Builder builder;

	/**
	 * Every notification posted here uses this id, so a new one replaces any earlier one still on
	 * screen.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

		ctx = context;

		String messageType = gcm.getMessageType(intent);

		bundle = intent.getExtras();
		// Send-error and deleted message types show the whole extras bundle as text; every other
		// type shows only the "msg" extra.
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
		{
			sendNotification("Send error: " + intent.getExtras().toString());
		}
		else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{
			sendNotification("Deleted messages on server: " +
					intent.getExtras().toString());
		}
		else
		{
			// Any exception while reading the message or posting it, for example when there are no
			// extras, is printed and swallowed, so the result code below is still set.
			try {
				sendNotification(bundle.getString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reports success back to the broadcast that delivered this message.
		setResultCode(Activity.RESULT_OK);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager)
				ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// Both flags must equal the exact string "true"; null or any other value falls through. If
		// both flags are set, "show_result" wins because it is checked first.
		String showResultActivity = bundle.getString("show_result");
		String showMessageActivity = bundle.getString("message_activity");
		if (showResultActivity !=null && showResultActivity.equals("true")){
			Intent intent = new Intent(ctx, ResultActivity.class);
			intent.putExtra("name", bundle.getString("name"));
			intent.putExtra("names", bundle.getString("names"));
			intent.putExtra("mobile", bundle.getString("mobile"));

			// Request code 0 together with FLAG_UPDATE_CURRENT reuses one pending intent and swaps
			// in the newest extras, so a tap always opens the latest payload.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			// BigTextStyle shows the full message when the notification is expanded, and
			// auto-cancel removes the notification once it is tapped.
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(ctx)
							.setSmallIcon(R.drawable.ic_launcher)
							.setSound(alarmSound)
							.setContentTitle(bundle.getString("title"))
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(msg))
							.setContentText(msg)
							.setContentText(msg)
							.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		} else if (showMessageActivity !=null && showMessageActivity.equals("true")){
			Intent intent = new Intent(ctx, ShowMessageActivity.class);
			intent.putExtra("title", bundle.getString("title"));
			intent.putExtra("message", bundle.getString("msg"));

			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					ctx).setSmallIcon(R.drawable.ic_launcher)
					.setSound(alarmSound)
					.setContentTitle(bundle.getString("title"))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg).setContentText(msg)
					.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		} else {
			// The fallback opens the "url" extra with whatever app handles ACTION_VIEW, and it
			// uses a system star icon instead of the app's launcher icon.
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(bundle.getString("url", "")));

			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					ctx).setSmallIcon(android.R.drawable.btn_star)
					.setSound(alarmSound)
					.setContentTitle(bundle.getString("title"))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setContentText(msg).setContentText(msg)
					.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}
}
