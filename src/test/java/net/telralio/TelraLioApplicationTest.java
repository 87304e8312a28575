/*
 * Checks under Robolectric that the running Application is the app's own subclass and that
 * getDefaultTracker gives a non-null tracker, the same instance on each call.
 */
package net.telralio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelraLioApplicationTest {

	@Test
	public void hostStartsTheApplicationWithOneDefaultTracker() {
		// The cast throws ClassCastException if the manifest names another application class.
		TelraLioApplication application = (TelraLioApplication) RuntimeEnvironment.getApplication();
		assertNotNull(application.getDefaultTracker());
		assertSame(application.getDefaultTracker(), application.getDefaultTracker());
	}
}
