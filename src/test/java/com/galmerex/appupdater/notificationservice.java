package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.NotificationListenerWrapper;

import java.util.ArrayList;

/**
 * The app's side of the notification listener, as the listener's example supplies it: the service
 * that NotificationListenerWrapper starts by this name. It hands each starting intent to a
 * NotificationListener, whose events its subs note.
 */
public class notificationservice extends android.app.Service {
	/**
	 * This list is static and only ever appended to here, so it gathers events from every instance
	 * until something clears it.
	 */
	public static final ArrayList<String> events = new ArrayList<String>();
	public static BA processBA;
	public static NotificationListenerWrapper.NotificationListener _listener;
	public static boolean _handled;

	@Override
	public void onCreate() {
		processBA = new BA(this, null, null, getPackageName(), getClass().getName());
		// This registers the _listener_... methods below as subs under their lower-case names
		// without the leading underscore.
		processBA.loadHtSubs(getClass());
		_listener = new NotificationListenerWrapper.NotificationListener();
		// The event name "listener" must match the prefix of the sub names below, or no event
		// reaches them.
		_listener.Initialize(processBA, "listener");
	}

	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		IntentWrapper startingIntent = new IntentWrapper();
		startingIntent.setObject(intent);
		// _handled records whether HandleIntent accepted the intent. START_NOT_STICKY keeps the
		// system from restarting the service with a null intent.
		_handled = _listener.HandleIntent(startingIntent);
		return START_NOT_STICKY;
	}

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}

	public static void _listener_notificationposted(NotificationListenerWrapper.StatusBarNotificationWrapper n) {
		// Each event is recorded as "posted <package> <id> <ticker>". A null ticker appears as the
		// text null.
		events.add("posted " + n.getPackageName() + " " + n.getId() + " " + n.getTickerText());
	}

	public static void _listener_notificationremoved(NotificationListenerWrapper.StatusBarNotificationWrapper n) {
		events.add("removed " + n.getPackageName() + " " + n.getId() + " " + n.getTickerText());
	}
}
