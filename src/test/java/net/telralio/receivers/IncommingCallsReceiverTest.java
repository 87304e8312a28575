/*
 * Runs the incoming-call path end to end. It writes a directory file in which one number has two
 * names, starts the local SearchServer on a free port and points RestFulUrls at it, then sets
 * phone states through the TelephonyManager shadow. Each test checks the server's request count,
 * the toast, the notification and the ResultActivity screen. callState must be used for every
 * state change so that queued lookups and main-looper work finish before asserting.
 */
package net.telralio.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.telralio.ui.ResultActivity;
import net.telralio.utils.RestFulUrls;
import net.tech.telralio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class IncommingCallsReceiverTest {

	/**
	 * Gives each test a fresh directory, removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private SearchServer server;

	@Before
	public void setUp() throws Exception {
		// Both lines share one number, so the server answers with name "Ahmed Hassan" and results
		// "Ahmed Hassan\nAhmed (Work)".
		Path directory = folder.newFile("directory.csv").toPath();
		Files.write(directory, "01001234567,Ahmed Hassan\n01001234567,Ahmed (Work)\n".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which port() then reports.
		server = new SearchServer(0, directory);
		// searchUrl reads BASE_URL on each call, so this must be set before any lookup.
		RestFulUrls.BASE_URL = "http://localhost:" + server.port() + "/";
		app = RuntimeEnvironment.getApplication();
		// The static field is reached through the class, so a value set earlier could carry into
		// this test, and it is cleared first.
		IncommingCallsReceiver.listener = null;
		//Each call sends several phone-state broadcasts: one lookup still
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Delivers both setup broadcasts before any test step. The request counts later show they
		// still lead to a single lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Puts an empty FutureTask on AsyncTask.SERIAL_EXECUTOR, which runs tasks one at a time in
	 * order, so its completion means every lookup queued before it has finished. get throws
	 * TimeoutException after 10 seconds. The final idle runs the results that AsyncTask posts back
	 * to the main looper, such as the toast and the notification.
	 */
	private void callState(int state, String number) throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
		FutureTask<Void> lookupsDone = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(lookupsDone);
		lookupsDone.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lists every notification posted so far, in any id.
	 */
	private List<Notification> notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	/**
	 * Reads the text of the TextView with that id inside a toast view or an activity's decor view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void ringingShowsTheCallersNameAndNotifiesTheResultScreen() throws Exception {
		// The international spaced form must still match the directory entry 01001234567.
		// filterMobile turns "+20 100 123 4567" into exactly that.
		callState(TelephonyManager.CALL_STATE_RINGING, "+20 100 123 4567");

		// One request after two setup broadcasts and a ringing state proves that duplicates do not
		// cause extra lookups.
		assertEquals(1, server.requests);
		Toast toast = ShadowToast.getLatestToast();
		// The toast shows the name in text and the number as it arrived, not its normalized form,
		// in textView1.
		assertEquals("Ahmed Hassan", text(toast.getView(), R.id.text));
		assertEquals("+20 100 123 4567", text(toast.getView(), R.id.textView1));

		Notification notification = notifications().get(0);
		// The title is the name followed by the raw number in parentheses.
		assertEquals("Ahmed Hassan(+20 100 123 4567)", notification.extras.getString(Notification.EXTRA_TITLE));
		// The PendingIntent holds a stack of intents, and the last one is the screen that opens on
		// top.
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		Intent result = stack[stack.length - 1];
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

		View screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get().getWindow().getDecorView();
		assertEquals("Ahmed Hassan", text(screen, R.id.name));
		assertEquals("+20 100 123 4567", text(screen, R.id.mobile));
		// The names view shows the server's results, with both directory names joined by a
		// newline.
		assertEquals("Ahmed Hassan\nAhmed (Work)", text(screen, R.id.names));

		// Going idle must cancel the toast shown for this call.
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(shadowOf(toast).isCancelled());
	}

	@Test
	public void unknownNumberDeactivationAndOfflineShowNothing() throws Exception {
		// This is a valid mobile that is not in the directory. The lookup is still sent, but a
		// failed answer shows neither a toast nor a notification.
		callState(TelephonyManager.CALL_STATE_RINGING, "01112345678");
		assertEquals(1, server.requests);
		assertNull(ShadowToast.getLatestToast());
		assertTrue(notifications().isEmpty());
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// commit writes synchronously, so the flag is set before ringing. With it on, no request
		// is made and the count stays 1.
		app.getSharedPreferences("dalil_egypt", 0).edit().putBoolean("deactivate_whos_call", true).commit();
		callState(TelephonyManager.CALL_STATE_RINGING, "01001234567");
		assertEquals(1, server.requests);
		// The flag is cleared before the offline case, so only the missing network can explain the
		// absent request there.
		app.getSharedPreferences("dalil_egypt", 0).edit().putBoolean("deactivate_whos_call", false).commit();
		callState(TelephonyManager.CALL_STATE_IDLE, null);

		// With no active network, no request is sent and nothing is notified.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		callState(TelephonyManager.CALL_STATE_RINGING, "01001234567");
		assertEquals(1, server.requests);
		assertTrue(notifications().isEmpty());
	}
}
