/*
 * Forwards Android notification listener callbacks to the app's own notificationservice class, and
 * carries clear and list requests back the other way. The StatusBarNotification object does not
 * travel inside the Intent. A static map keyed by a rising counter holds it, and the Intent
 * carries only the key in the "sbn" extra. On the receiving side, HandleIntent takes the object
 * out of the map and raises a posted or removed event. Requests go to onStartCommand as Intents
 * with marker extras. Each map entry is meant to be read once through getSbnFromIntent, which
 * removes it.
 */
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.HashMap;

@BA.Hide
public class NotificationListenerWrapper extends NotificationListenerService {

	/**
	 * Holds notifications from addSbnToIntent until getSbnFromIntent claims them. It is static so
	 * that code elsewhere in the process can look them up by the key carried in the Intent.
	 */
	private static final HashMap<Integer, StatusBarNotification> sbns = new HashMap<Integer, StatusBarNotification>();
	
	public NotificationListener nl;
	/**
	 * The counter is incremented before each use, so the first key is 1. The -1 default used by
	 * getSbnFromIntent therefore never matches a stored entry.
	 */
	public static int index;

	@Override
	public void onCreate() {
		super.onCreate();
		BA.Log("Notification internal service created");
		try {
			// This only checks that the target class loads. A failure is logged and the service
			// keeps running, but each later createIntent call will then throw
			// ClassNotFoundException.
			Class.forName(getPackageName() + ".notificationservice");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			BA.LogError("NotificationService not found.");
		}
	}

	private Intent createIntent(String event, StatusBarNotification sbn) throws ClassNotFoundException
	{
		Intent i = new Intent(this, Class.forName(getPackageName() + ".notificationservice"));
		i.setAction("b4a_notificationlistener");
		addSbnToIntent(sbn, i);
		i.putExtra("event", event);
		return i;
	}
	
	/**
	 * Example: if index is 5, it becomes 6, the Intent gets "sbn"=6, and the map gains the entry 6
	 * -> sbn.
	 */
	public static void addSbnToIntent(StatusBarNotification sbn, Intent i) {
		index++;
		i.putExtra("sbn", index);
		sbns.put(index, sbn);
	}
	
	public static StatusBarNotification getSbnFromIntent(Intent i) {
		// A missing extra yields -1, and the lookup then returns null. Because the entry is
		// removed, a second call with the same Intent also returns null.
		int index = i.getIntExtra("sbn", -1);
		StatusBarNotification sbn = sbns.get(index);
		sbns.remove(index);
		return sbn;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The marker extras are tested in this order, so an Intent carrying more than one acts
		// only on the first that matches.
		if (intent.hasExtra("b4a_cancel_all"))
			cancelAllNotifications();
		else if (intent.hasExtra("b4a_cancel")) {
			StatusBarNotification sbn = getSbnFromIntent(intent);
			// On API 21 and above the notification is cancelled by its key through reflection.
			// Older versions cancel by package, tag and id.
			if (Build.VERSION.SDK_INT >= 21) {
				try {
					Class<?> cls = sbn.getClass();
					String key = (String)cls.getMethod("getKey").invoke(sbn);
					getClass().getMethod("cancelNotification", String.class).invoke(this, key);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			else {
				cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
			}
		}
		else if (intent.hasExtra("b4a_getactive")) {
			// Each active notification is replayed as a "posted" event, so the receiver sees it
			// exactly like a newly posted one.
			StatusBarNotification[] sbns = getActiveNotifications();
			if (sbns != null) {
				for (StatusBarNotification sbn : sbns) {
					try {
						startService(createIntent("posted", sbn));
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try {
			startService(createIntent("posted", sbn));
		} catch (ClassNotFoundException e) {
			BA.printException(e, true);
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		try {
			startService(createIntent("removed", sbn));
		} catch (ClassNotFoundException e) {
			BA.printException(e, true);
		}
	}

	@BA.ShortName("StatusBarNotification")
	public static class StatusBarNotificationWrapper extends AbsObjectWrapper<StatusBarNotification> {
		public String getPackageName() {
			return getObject().getPackageName();
		}
		
		public int getId() {
			return getObject().getId();
		}
		
		public String getTickerText() {
			// A missing ticker text is returned as an empty string rather than null.
			CharSequence cs = getObject().getNotification().tickerText;
			return cs == null ? "" : cs.toString();
		}
		
		public NotificationWrapper getNotification() {
			NotificationWrapper nw = new NotificationWrapper();
			nw.setObject(getObject().getNotification());
			return nw;
		}
	}
	
	@BA.ShortName("NotificationListener")
	@BA.Version(1.10f)
	public static class NotificationListener {
		@BA.Hide
		public String eventName;
		@BA.Hide
		public BA ba;
		
		public void Initialize(BA ba, String EventName) {
			this.ba = ba;
			// The name is lowercased because it is joined with lowercase suffixes such as
			// "_notificationposted" to form the event names that are raised.
			eventName = EventName.toLowerCase(BA.cul);
			
		}
		public boolean HandleIntent(IntentWrapper StartingIntent) {
			
			// Returns false for an uninitialized Intent or one with another action, so the caller
			// can handle it some other way. Otherwise the method returns true, even when the event
			// is neither posted nor removed.
			if (!StartingIntent.IsInitialized() || !StartingIntent.getAction().equals("b4a_notificationlistener")) {
				return false;
			}
			
			String event = (String)StartingIntent.GetExtra("event");
			StatusBarNotification sbn = getSbnFromIntent(StartingIntent.getObject());
				if (event.equals("posted")) {
					ba.raiseEvent(this, eventName + "_notificationposted", AbsObjectWrapper.ConvertToWrapper(new StatusBarNotificationWrapper(), sbn));
				} else if (event.equals("removed")) {
					ba.raiseEvent(this, eventName + "_notificationremoved", AbsObjectWrapper.ConvertToWrapper(new StatusBarNotificationWrapper(), sbn));
				}
			return true;
			
		}
		public void ClearAll() {
			Intent in = new Intent(BA.applicationContext, NotificationListenerWrapper.class);
			in.putExtra("b4a_cancel_all", true);
			BA.applicationContext.startService(in);
		}
		public void ClearNotification(StatusBarNotificationWrapper SBN) {
			Intent in = new Intent(BA.applicationContext, NotificationListenerWrapper.class);
			in.putExtra("b4a_cancel", true);
			// Parks the object in the static map so that onStartCommand's getSbnFromIntent can
			// retrieve it by key.
			addSbnToIntent(SBN.getObject(), in);
			BA.applicationContext.startService(in);
		}
		public void GetActiveNotifications() {
			Intent in = new Intent(BA.applicationContext, NotificationListenerWrapper.class);
			in.putExtra("b4a_getactive", true);
			BA.applicationContext.startService(in);
		}
	}

}
