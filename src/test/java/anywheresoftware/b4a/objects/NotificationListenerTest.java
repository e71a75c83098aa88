/*
 * Checks the listener path into the app's service under Robolectric. Each test builds a new
 * listener service and a new notificationservice. The recorded events appear only after deliver
 * has handed over the intents that the listener started. One test covers the posted and removed
 * events and refuses a foreign intent. The other covers clearing one notification, listing the
 * active ones and clearing them all. Because events is static, each test clears it first.
 */
package anywheresoftware.b4a.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static anywheresoftware.b4a.objects.NotificationExample.deliver;
import static anywheresoftware.b4a.objects.NotificationExample.sbn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.service.notification.StatusBarNotification;

import com.galmerex.appupdater.notificationservice;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationListenerWrapper listener = Robolectric.buildService(NotificationListenerWrapper.class).create().get();
	private final notificationservice appService = Robolectric.buildService(notificationservice.class).create().get();

	@Test
	public void postedAndRemovedRaiseTheirEventsInTheAppsService() {
		notificationservice.events.clear();
		listener.onNotificationPosted(sbn(1, "Oi"));
		listener.onNotificationRemoved(sbn(2, "Tchau"));
		// Before delivery, the callbacks have only queued a service start with this action.
		// Peeking leaves that start in the queue for deliver.
		assertEquals("b4a_notificationlistener", shadowOf(app).peekNextStartedService().getAction());
		deliver(listener, appService);
		// Both events arrive in callback order, each with the notification's package, id and
		// ticker.
		assertEquals(Arrays.asList("posted com.example.chat 1 Oi", "removed com.example.chat 2 Tchau"), notificationservice.events);

		IntentWrapper other = new IntentWrapper();
		other.Initialize("android.intent.action.VIEW", "");
		// An intent whose action is not the listener's is not handled, so HandleIntent returns
		// false.
		assertFalse(notificationservice._listener.HandleIntent(other));
	}

	@Test
	public void clearAndListActOnTheActiveNotifications() {
		notificationservice.events.clear();
		ShadowNotificationListenerService shadow = Shadow.extract(listener);
		StatusBarNotification first = sbn(1, "A");
		shadow.addActiveNotification(first);
		// Only the shadow's active list is filled here, with ids 1 and 2; no posted callback is
		// fired.
		shadow.addActiveNotification(sbn(2, "B"));
		NotificationListenerWrapper.StatusBarNotificationWrapper sbn = new NotificationListenerWrapper.StatusBarNotificationWrapper();
		sbn.setObject(first);

		notificationservice._listener.ClearNotification(sbn);
		deliver(listener, appService);
		// One notification is left after id 1 is cleared, the one with id 2.
		assertEquals(1, listener.getActiveNotifications().length);
		notificationservice._listener.GetActiveNotifications();
		deliver(listener, appService);
		// The listing raises one posted event for each active notification, here just id 2 with
		// ticker B.
		assertEquals(Arrays.asList("posted com.example.chat 2 B"), notificationservice.events);
		notificationservice._listener.ClearAll();
		deliver(listener, appService);
		// ClearAll leaves an empty array of active notifications, not null.
		assertArrayEquals(new StatusBarNotification[0], listener.getActiveNotifications());
	}
}
