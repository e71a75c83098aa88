// Stand-in for the runtime's keywords: only the members that this project's modules call.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	/** The screen's density, set when the first BA is made. */
	public static float Density = 1;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();

	public static class Application {
		public static String getPackageName() {
			return BA.applicationContext.getPackageName();
		}
	}

	public static class Bit {
		public static int Or(int a, int b) {
			return a | b;
		}
	}

	/** A view that the layout designer creates in place of a base panel. */
	public interface DesignerCustomView {
		void _initialize(BA ba, Object activityClass, String EventName);
		void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props);
	}

	/** What a resumable sub gives its caller to wait for its completion. */
	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
		if (sender instanceof ResumableSubWrapper)
			sender = ((ResumableSubWrapper) sender).getObject();
		BA.waitFor(event, ba, rs, sender);
	}

	/** Raises complete, with rs as the sender, once the caller waits for it. */
	public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
		BA.post(new Runnable() {
			public void run() {
				BA ba = BA.findWaiting("complete", rs);
				if (ba != null)
					ba.raiseEvent(rs, "complete", value);
			}
		});
	}

	/** Shows a dialog; the chosen button raises msgbox_result with its DialogInterface code. */
	public static void Msgbox2Async(CharSequence Message, CharSequence Title, String Positive, String Cancel, String Negative,
			CanvasWrapper.BitmapWrapper Icon, final BA ba, boolean Cancelable) {
		final DialogInterface.OnClickListener raise = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ba.raiseEvent(dialog, "msgbox_result", which);
			}
		};
		// Icon is ignored in this stub, unlike B4A, which shows the bitmap near the title when one
		// is given.
		AlertDialog.Builder b = new AlertDialog.Builder(BA.activityInFront).setMessage(Message).setCancelable(Cancelable);
		if (Title.length() > 0)
			b.setTitle(Title);
		if (Positive.length() > 0)
			b.setPositiveButton(Positive, raise);
		if (Cancel.length() > 0)
			b.setNeutralButton(Cancel, raise);
		if (Negative.length() > 0)
			b.setNegativeButton(Negative, raise);
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				raise.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
			}
		});
		b.show();
	}

	public static void LogImpl(String logId, String Message, int Color) {
		BA.Log(Message);
	}

	public static Exception LastException(BA ba) {
		return ba.getLastException();
	}

	/** A module given by its class or by its name. */
	private static Class<?> module(BA ba, Object component) throws ClassNotFoundException {
		if (component instanceof Class)
			return (Class<?>) component;
		return Class.forName(ba.packageName + "." + component.toString().toLowerCase(BA.cul));
	}

	public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
		Intent i = activity instanceof Intent ? (Intent) activity : new Intent(ba.context, module(ba, activity));
		if (!(ba.context instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ba.context.startActivity(i);
	}

	public static void StartService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.startService(new Intent(ba.context, module(ba, service)));
	}

	public static void StopService(BA ba, Object service) throws ClassNotFoundException {
		ba.context.stopService(new Intent(ba.context, module(ba, service)));
	}

	/** Runs the sub later, on the main looper, in the module (its name or its class). */
	public static void CallSubDelayed(final BA ba, final Object component, final String sub) {
		BA.post(new Runnable() {
			public void run() {
				try {
					BA target = (BA) module(ba, component).getField("processBA").get(null);
					if (target != null)
						target.raiseEvent2(null, true, sub, false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
