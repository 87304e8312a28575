/*
 * Caller lookup for incoming calls. On its first phone-state broadcast the receiver registers a
 * call-state listener for the rest of the process. When a call rings, lookup is not switched off
 * and the network is up, the listener posts the caller's identifiers to a search URL on a
 * background thread. A successful JSON reply shows a custom toast with the caller's name and
 * number, kept on screen by a timer, and posts a notification that opens ResultActivity. Any other
 * call state cancels a running lookup and hides the toast. The listener is an inner class, so it
 * reads the fields of the receiver instance that created it.
 */
package net.telralio.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.telralio.ui.ResultActivity;
import net.telralio.ui.SearchActivity;
import net.telralio.utils.RestFulUrls;
import net.telralio.utils.Utils;
import net.tech.telralio.R;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IncommingCallsReceiver extends BroadcastReceiver {

	private final String TAG = getClass().getSimpleName();

	Context ctx;

	Bundle bundle;

    private NotificationManager mNotificationManager;

    /**
     * Starts at 1 and is overwritten with an id derived from the caller's number each time a
     * notification is posted.
     */
    public int NOTIFICATION_ID = 1;

	//Toast to show phone number and name
	Toast toast;

	//Request to Get Caller information
	AsyncTask<List<? extends NameValuePair>, Object, String> searchTask;

	//Caller is only looked up while this is set
	boolean firstCall = true;

	//Keeps the toast shown for about 20 sec
	CountDownTimer mTimer = null;

	//Registered once, on the first phone-state broadcast
	static PhoneStateListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {

		//Start Listening to Phone Calls
		firstCall = true;
		// Later broadcasts only refresh these fields on their own receiver instance; the
		// registered listener keeps using the fields of the instance that created it.
		ctx = context;

		try {
			TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Because the field is static, TelephonyManager.listen runs only once per process,
			// however many broadcasts arrive.
			if (listener == null) {
				MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
				tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				listener = PhoneListener;
			}
		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}
	}

	private class MyPhoneStateListener extends PhoneStateListener  {

		public void onCallStateChanged(int state,final String incomingNumber){
			Log.d(TAG, "onCallStateChanged: "+state +" incomming number: "+incomingNumber);
			// When "deactivate_whos_call" is true, nothing happens for any state, including the
			// cancel-and-hide branch below.
			SharedPreferences pref = ctx.getSharedPreferences("dalil_egypt", Context.MODE_PRIVATE);
			Boolean isDeactivated = pref.getBoolean("deactivate_whos_call" , false);
			if (!isDeactivated) {
				if (state == TelephonyManager.CALL_STATE_RINGING && firstCall) {
					if (Utils.isNetworkAvailable(ctx)) {
						// A null result from filterMobile skips the lookup for this ring.
						String _number = SearchActivity.filterMobile(incomingNumber);
						if (_number != null) {
							int user_id = pref.getInt("user_id", 0);
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
							nameValuePairs.add(new BasicNameValuePair("user", Utils.getUserAccount(ctx).getGoogleAccount()));
							// The stored registration id, encoded by
							// SearchActivity.encodePassword, is sent as the password; user_id
							// defaults to 0 when it has not been stored.
							nameValuePairs.add(new BasicNameValuePair("password", SearchActivity.encodePassword(pref.getString("registration_id", ""))));
							nameValuePairs.add(new BasicNameValuePair("user_id", user_id+""));
							nameValuePairs.add(new BasicNameValuePair("number", SearchActivity.encodeMobileNumber(_number)));
							nameValuePairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
							nameValuePairs.add(new BasicNameValuePair("country", "eg"));

							// doInBackground runs the HTTP POST off the main thread, and
							// onPostExecute runs on the main thread, which is what allows it to
							// inflate views and show the toast.
							searchTask = new AsyncTask<List<? extends NameValuePair>, Object, String>() {
								@Override
								protected void onPostExecute(String result) {
									try {
										// A null result means the request failed, so nothing is
										// shown.
										if (result != null) {
											String callerName = "";
											JSONObject jsonObject = new JSONObject(result);
											boolean success = jsonObject.getBoolean("success");
											if (success) {
												// If the reply has no "name", callerName stays empty
												// and the toast and notification still appear.
												try {
													callerName = jsonObject.getString("name");
												} catch (Exception e) {
												}
												LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

												View layout = inflater.inflate( R.layout.incomming_call_toast,
														null);

												TextView text = layout.findViewById(R.id.text);
												text.setText(callerName);

												TextView textView = layout.findViewById(R.id.textView1);
												textView.setText(incomingNumber);

												toast = new Toast(ctx);
												toast.setView(layout);
												toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
												toast.setDuration(500000);
												toast.show();

												// Showing the toast again every 1000 ms for 19000
												// ms, about 19 ticks plus onFinish, keeps it visible
												// for roughly 20 seconds, longer than a single toast
												// lasts.
												mTimer = new CountDownTimer(19000, 1000) {
													@Override
													public void onTick(long millisUntilFinished) {
														toast.show();
													}
													@Override
													public void onFinish() {
														toast.show();
													}
												};
												mTimer.start();
												Log.d("Tag", "Show Toast");
												sendNotification(callerName + "(" + incomingNumber + ")", callerName, jsonObject.getString("results"), incomingNumber);
											} else {
												// On failure the server's "message" is only logged;
												// if that key is missing, the outer catch handles
												// the exception.
												Log.d(TAG, "success: " + success + "  message: " + jsonObject.getString("message"));
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								protected String doInBackground(List<? extends NameValuePair>... params) {
									// A new client is made for each lookup and its connection
									// manager is shut down in finally; any exception makes the
									// method return null.
									DefaultHttpClient hc = new DefaultHttpClient();
									ResponseHandler<String> res = new BasicResponseHandler();
									HttpPost postMethod = new HttpPost(
											RestFulUrls.searchUrl());
									try {
										postMethod.setEntity(new UrlEncodedFormEntity(
												params[0], "UTF-8"));
										return hc.execute(postMethod, res);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (Exception e){
										e.printStackTrace();
									} finally {
										hc.getConnectionManager().shutdown();
									}
									return null;
								}
							};

							searchTask.execute(nameValuePairs);
						}
					}
				} else {
					// Reached for every state other than ringing, such as idle or off-hook, and
					// also when ringing while firstCall is false.
					Log.d(TAG, "state != 1 state = "+state);
					//Cancel Task if in progress
					if (searchTask != null) {
						if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
							// Cancelling a running AsyncTask stops onPostExecute from running, so
							// no toast or notification appears for a call that has already ended.
							searchTask.cancel(true);
						}
					}
					//Hide Toast and cancel Timer if shown
					if (toast != null) {
						// mTimer is set in the same step as toast, so once a toast exists the
						// timer does too.
						toast.cancel();
						mTimer.cancel();
					}
				}

			}
		}
	}

	/**
	 * Posts a notification for one caller, titled "name(number)" with no body text. Tapping it
	 * opens ResultActivity with the name, the results string and the number, on top of its parent
	 * back stack.
	 */
	private void sendNotification(String title,String name,String names,String mobile) {
		mNotificationManager = (NotificationManager)
				ctx.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(ctx, ResultActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("names", names);
			intent.putExtra("mobile", mobile);
			// NEW_TASK is set because the activity is started from a receiver context rather than
			// from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Adds the back stack
			final TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
			// Adds the Intent to the top of the stack
			stackBuilder.addNextIntentWithParentStack(intent);

		// Gets a PendingIntent containing the entire back stack
		try {
			// Uses the digits after the first four characters as the id: for "01012345678",
			// substring(4) is "2345678", giving 2345678, so different callers get separate
			// notifications. A short number, non-digits or an int overflow throws, and the
			// previous id is kept.
			NOTIFICATION_ID = Integer.parseInt(mobile.substring(4));
		} catch (Exception e){}
			// Using the id as the request code keeps each caller's pending intent separate;
			// FLAG_ONE_SHOT lets it fire only once.
			PendingIntent pendingIntent =  stackBuilder.getPendingIntent(NOTIFICATION_ID,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(ctx)
							.setSmallIcon(R.drawable.ic_launcher)
							.setSound(alarmSound)
							.setContentTitle(title)
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(""))
							.setContentText("")
							.setAutoCancel(true);

			mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

	}
}
