// Stand-in for the runtime that this project's modules are written against: only the members that
// they call, done on the Android and Java APIs.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	@Retention(RetentionPolicy.RUNTIME) public @interface Hide {}
	@Retention(RetentionPolicy.RUNTIME) public @interface ActivityObject {}
	@Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }
	@Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }

	/** A sub that can stop at a Wait For and go on from its state when the awaited event comes. */
	public abstract static class ResumableSub {
		public int state;
		public int catchState;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public static Context applicationContext;
	public static final Locale cul = Locale.US;
	/** The activity of a module that is running and not paused, where dialogs and results go. */
	public static Activity activityInFront;
	/** Wait For registrations: {ba, event, sender, sub}. */
	private static final ArrayList<Object[]> waiting = new ArrayList<Object[]>();
	private static final HashMap<Integer, IOnActivityResult> pendingResults = new HashMap<Integer, IOnActivityResult>();
	private static int lastRequestCode;

	public final Context context;
	public final String packageName;
	public android.app.Service service;
	public HashMap<String, Method> htSubs = new HashMap<String, Method>();
	private boolean paused;
	private Exception lastException;

	public BA(Context context, Object layout, Object sharedProcessBA, String packageName, String className) {
		this.context = context;
		this.packageName = packageName;
		applicationContext = context.getApplicationContext();
		anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
	}

	/** Runs r later on the main looper. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void Log(String message) {
		Log.i("B4A", String.valueOf(message));
	}

	public static void LogInfo(String message) {
		Log(message);
	}

	public static void LogError(String message) {
		Log.e("B4A", String.valueOf(message));
	}

	public static void printException(Throwable e, boolean fullTrace) {
		Log.e("B4A", "", e);
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	/** Maps each sub of the module (its _name methods) by its lower-case name. */
	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * Resumes the sub that waits for this event (from this sender), else calls the module's sub of
	 * that name, if any and unless the module is paused.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		event = event.toLowerCase(cul);
		try {
			for (Object[] w : waiting) {
				if (w[0] == this && w[1].equals(event) && (w[2] == null || w[2] == sender)) {
					waiting.remove(w);
					((ResumableSub) w[3]).resume(this, params);
					return null;
				}
			}
			Method m = htSubs.get(event);
			if (m == null) {
				if (throwErrorIfMissingSub)
					throw new RuntimeException("Sub " + event + " was not found.");
				return null;
			}
			if (paused && !allowDuringPause)
				return null;
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the module's sub of that name, when it has one. */
	public boolean runHook(String hook, Object target, Object[] args) {
		if (!subExists(hook))
			return false;
		raiseEvent2(target, true, hook, false, args == null ? new Object[0] : args);
		return true;
	}

	public void setActivityPaused(boolean value) {
		paused = value;
		if (context instanceof Activity)
			activityInFront = value ? null : (Activity) context;
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	/** Makes the next raise of event on ba (from sender, or from any when null) resume rs. */
	public static void waitFor(String event, BA ba, ResumableSub rs, Object sender) {
		waiting.add(new Object[] {ba, event.toLowerCase(cul), sender, rs});
	}

	/** The BA whose Wait For expects this event from this sender. */
	public static BA findWaiting(String event, Object sender) {
		for (Object[] w : waiting) {
			if (w[1].equals(event) && w[2] == sender)
				return (BA) w[0];
		}
		return null;
	}

	/** Starts the intent from the activity in front; its result goes to callback.ResultArrived. */
	public void startActivityForResult(IOnActivityResult callback, Intent intent) {
		pendingResults.put(++lastRequestCode, callback);
		activityInFront.startActivityForResult(intent, lastRequestCode);
	}

	/** An activity hands its results here. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		IOnActivityResult callback = pendingResults.remove(requestCode);
		if (callback != null)
			callback.ResultArrived(resultCode, data);
	}
}
