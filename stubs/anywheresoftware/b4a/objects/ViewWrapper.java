// Stand-in for the runtime: wraps a view, raises its click events and places it in its parent.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public void Initialize(BA ba, String EventName) {
		innerInitialize(ba, EventName, false);
	}

	/**
	 * Raises EventName_Click and EventName_LongClick, attached only when the module has those subs
	 * (an AdapterView refuses a click listener).
	 */
	public void innerInitialize(final BA ba, final String EventName, boolean keepOldObject) {
		final String event = EventName.toLowerCase(BA.cul);
		if (ba.subExists(event + "_click")) {
			getObject().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(ViewWrapper.this, event + "_click");
				}
			});
		}
		if (ba.subExists(event + "_longclick")) {
			getObject().setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					ba.raiseEvent(ViewWrapper.this, event + "_longclick");
					return true;
				}
			});
		}
	}

	private ViewGroup.MarginLayoutParams params() {
		if (!(getObject().getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
			getObject().setLayoutParams(new FrameLayout.LayoutParams(0, 0));
		return (ViewGroup.MarginLayoutParams) getObject().getLayoutParams();
	}

	public void setLeft(int left) {
		params().leftMargin = left;
		getObject().requestLayout();
	}

	public void setTop(int top) {
		params().topMargin = top;
		getObject().requestLayout();
	}

	public void setWidth(int width) {
		params().width = width;
		getObject().requestLayout();
	}

	public void setHeight(int height) {
		params().height = height;
		getObject().requestLayout();
	}
}
