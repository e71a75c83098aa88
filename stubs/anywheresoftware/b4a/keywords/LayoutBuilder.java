// Stand-in for the runtime's layout loader: loads a layout by name and runs its designer script.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
	public static class ViewWrapperAndAnchor {
		public ViewWrapper<?> vw;
	}

	private static double scaleRate;

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales each view's bounds and text size by 1 + rate * (density - 1). */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		float f = (float) (1 + scaleRate * (Common.Density - 1));
		for (ViewWrapperAndAnchor v : views.values()) {
			View view = v.vw.getObject();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			v.vw.setLeft((int) (lp.leftMargin * f));
			v.vw.setTop((int) (lp.topMargin * f));
			v.vw.setWidth((int) (lp.width * f));
			v.vw.setHeight((int) (lp.height * f));
			if (view instanceof TextView)
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * f);
		}
	}

	/**
	 * Adds the views of layout name (from the app's resources) to parent, attaches their events
	 * under their names and runs the layout's designer script.
	 */
	public static void loadLayout(String name, ViewGroup parent, BA ba) throws Exception {
		int first = parent.getChildCount();
		int id = parent.getResources().getIdentifier(name, "layout", parent.getContext().getPackageName());
		LayoutInflater.from(parent.getContext()).inflate(id, parent, true);
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
		for (int i = first; i < parent.getChildCount(); i++) {
			View view = parent.getChildAt(i);
			ViewWrapperAndAnchor v = new ViewWrapperAndAnchor();
			String viewName = parent.getResources().getResourceEntryName(view.getId());
			ViewWrapper<View> vw = new ViewWrapper<View>();
			vw.setObject(view);
			vw.innerInitialize(ba, viewName, true);
			v.vw = vw;
			views.put(viewName, v);
		}
		DisplayMetrics dm = parent.getResources().getDisplayMetrics();
		int width = parent.getWidth() > 0 ? parent.getWidth() : dm.widthPixels;
		int height = parent.getHeight() > 0 ? parent.getHeight() : dm.heightPixels;
		Class.forName(ba.packageName + ".designerscripts.LS_" + name)
				.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
				.invoke(null, views, width, height, Common.Density);
	}
}
