/*
 * Drives the notification listener by hand under Robolectric. The test posts two notifications,
 * removes a third, and then calls ClearNotification, GetActiveNotifications and ClearAll on
 * notificationservice's listener. After each step, deliver hands the queued service intents to
 * their services. print then shows the events notificationservice recorded and how many
 * notifications the shadow still holds. NotificationListenerTest reuses sbn and deliver.
 */
package anywheresoftware.b4a.objects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.galmerex.appupdater.notificationservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;

/**
 * The notification listener's example (README): Robolectric plays the system, which posts and
 * removes notifications and delivers each intent that a service starts; the app's notificationservice
 * prints what its NotificationListener raises.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {
	public static StatusBarNotification sbn(int id, String ticker) {
		Notification n = new Notification();
		n.tickerText = ticker;
		// Only the id and the ticker differ between calls; the package, the user and the other
		// fields are the same for every notification.
		return new StatusBarNotification("com.example.chat", "com.example.chat", id, null, 1000, 0, n, Process.myUserHandle(), null, 0);
	}

	/** Hands each intent that was started to its service, as the system would. */
	public static void deliver(NotificationListenerWrapper listener, notificationservice appService) {
		Intent i;
		// Takes started intents until the queue is empty, in the order they were started. Intents
		// naming notificationservice go to it; all others go back to the listener, as the system
		// would route them.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(notificationservice.class.getName()))
				appService.onStartCommand(i, 0, 0);
			else
				listener.onStartCommand(i, 0, 0);
		}
	}

	private static void print(String what, NotificationListenerWrapper listener) {
		System.out.println(what + ": events " + notificationservice.events + ", active notifications " + listener.getActiveNotifications().length);
		// Clearing after each print keeps every printed line to the events of one step.
		notificationservice.events.clear();
	}

	@Test
	public void run() {
		NotificationListenerWrapper listener = Robolectric.buildService(NotificationListenerWrapper.class).create().get();
		notificationservice appService = Robolectric.buildService(notificationservice.class).create().get();
		ShadowNotificationListenerService system = Shadow.extract(listener);
		StatusBarNotification hello = sbn(1, "Olá"), update = sbn(2, "Nova versão");
		for (StatusBarNotification n : new StatusBarNotification[] {hello, update}) {
			// Each posted notification is also added to the shadow's active list, so
			// getActiveNotifications counts it. The removed one, id 3, is never added, so two are
			// active after the first step.
			system.addActiveNotification(n);
			listener.onNotificationPosted(n);
		}
		// Only the removed callback is fired; id 3 was never active, so the active count stays
		// two.
		listener.onNotificationRemoved(sbn(3, "Lida"));
		deliver(listener, appService);
		print("two posted, one removed", listener);

		NotificationListenerWrapper.StatusBarNotificationWrapper w = new NotificationListenerWrapper.StatusBarNotificationWrapper();
		w.setObject(hello);
		// Clears the notification with id 1, through the listener that notificationservice holds.
		notificationservice._listener.ClearNotification(w);
		deliver(listener, appService);
		print("ClearNotification(id 1)", listener);
		// NotificationListenerTest shows that this raises a posted event for each notification
		// still active.
		notificationservice._listener.GetActiveNotifications();
		deliver(listener, appService);
		print("GetActiveNotifications", listener);
		notificationservice._listener.ClearAll();
		deliver(listener, appService);
		print("ClearAll", listener);
	}
}
