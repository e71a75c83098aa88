// Stand-in for the runtime: what a service module is given to start and to leave the foreground.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	private final Service service;
	public int AutomaticForegroundMode;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
	}

	/** Leaves the foreground and removes the service's notification. */
	public void StopForeground(int Id) {
		service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
	}

	public static class StarterHelper {
		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> cls) {
			context.startService(intent);
		}

		public static boolean startFromServiceCreate(BA ba, boolean wait) {
			return true;
		}

		/** Runs the start at once; the stand-in has no starter service to wait for. */
		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			r.run();
		}

		public static void removeWaitForLayout() {
		}

		/** The intent that a receiver wrapped in b4a_internal_intent, else the intent itself. */
		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
			IntentWrapper iw = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = intent.getParcelableExtra("b4a_internal_intent");
			iw.setObject(intent);
			return iw;
		}
	}
}
