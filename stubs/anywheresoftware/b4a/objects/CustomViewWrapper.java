// Stand-in for the runtime: places a custom view made by the layout designer.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

public class CustomViewWrapper {
	/** Puts view in base's place in base's parent, with its position and size. */
	public static void replaceBaseWithView2(PanelWrapper base, View view) {
		ViewGroup b = base.getObject();
		ViewGroup parent = (ViewGroup) b.getParent();
		int index = parent.indexOfChild(b);
		ViewGroup.LayoutParams lp = b.getLayoutParams();
		parent.removeViewAt(index);
		parent.addView(view, index, lp);
	}
}
