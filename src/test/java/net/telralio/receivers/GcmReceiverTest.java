/*
 * Drives the push receiver by broadcasting GCM RECEIVE intents on the main looper and reading back
 * the notification posted under GcmReceiver.NOTIFICATION_ID. The intent saved in that
 * notification's content PendingIntent shows what a tap opens. A show_result flag opens
 * ResultActivity, message_activity opens ShowMessageActivity, and url gives a view intent, while a
 * send_error type is notified as an error.
 */
package net.telralio.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.telralio.ui.ResultActivity;
import net.telralio.ui.ShowMessageActivity;
import net.tech.telralio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmReceiverTest {

	/**
	 * Robolectric's application object both sends the broadcasts and owns the notification manager
	 * being inspected.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The extras come as key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException
	 * at extras[i + 1]. Every push carries the same title and msg, and the helper asserts them on
	 * the notification, so each caller also checks that the push text reaches it.
	 */
	private Intent push(String... extras) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Telralio")
				.putExtra("msg", "Hello from Cairo");
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		// Broadcast delivery is queued on the main looper. Without idle the receiver has not run
		// yet and getNotification returns null.
		shadowOf(Looper.getMainLooper()).idle();

		// Each push is read back under the same id, so the sequence of pushes in one test always
		// inspects the latest notification.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(GcmReceiver.NOTIFICATION_ID);
		assertEquals("Telralio", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hello from Cairo", notification.extras.getString(Notification.EXTRA_TEXT));
		// The return value is the intent the PendingIntent wraps, which is what a tap would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aSendErrorBeforeAnyMessageIsNotified() {
		// This broadcast carries only message_type send_error, with no title or msg, and the
		// notified text must start with "Send error: ".
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "send_error"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(GcmReceiver.NOTIFICATION_ID);
		assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: "));
	}

	@Test
	public void pushMessagesOpenTheResultScreenTheMessageScreenOrTheirPage() {
		// The name, newline-joined names and mobile must reach ResultActivity unchanged.
		Intent result = push("show_result", "true", "name", "Mona Ali", "names", "Mona Ali\nMona", "mobile", "01112345678");
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("Mona Ali", result.getStringExtra("name"));
		assertEquals("Mona Ali\nMona", result.getStringExtra("names"));
		assertEquals("01112345678", result.getStringExtra("mobile"));

		// Here the push's title and msg become the title and message extras of
		// ShowMessageActivity.
		Intent message = push("message_activity", "true");
		assertEquals(ShowMessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("Telralio", message.getStringExtra("title"));
		assertEquals("Hello from Cairo", message.getStringExtra("message"));
		// Building the activity with that intent checks that the screen really shows the two
		// extras, not only that the intent holds them.
		ShowMessageActivity activity = Robolectric.buildActivity(ShowMessageActivity.class, message).setup().get();
		assertEquals("Telralio", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("Hello from Cairo", ((TextView) activity.findViewById(R.id.message)).getText().toString());

		// A url alone yields ACTION_VIEW with the URL as data, with no component set.
		Intent page = push("url", "https://example.com/news");
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://example.com/news", page.getDataString());
	}

}
