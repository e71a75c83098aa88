package com.fendetro.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;

import com.fendetro.data.JSViewHolder;

import java.util.ArrayList;

/**
 * An app's module that uses the controls, as the example and the tests play it: its subs build the
 * rows of a JSListView ("lv") and note the events that the controls raise.
 */
public class ControlsModule {
	public static final ArrayList<String> events = new ArrayList<String>();
	public static List data;

	/** The module's BA, loaded with its subs, on the activity that holds the views. */
	public static BA load(Activity activity) {
		// The events are static, so each load starts a fresh record.
		events.clear();
		BA ba = new BA(activity, null, null, activity.getPackageName(), ControlsModule.class.getName());
		// Makes the _lv_, _lv2_ and _grid_ methods below reachable as the controls' event subs.
		ba.loadHtSubs(ControlsModule.class);
		return ba;
	}

	public static void _lv_ongetview(int position, JSListView.ItemViewLayout row, boolean recycled) {
		// A recycled row already holds the container and its text view, so only the text is set.
		if (!recycled) {
			FrameLayout container = new FrameLayout(BA.applicationContext);
			TextView text = new TextView(BA.applicationContext);
			text.setTag("text");
			container.addView(text);
			row.setContainer(container);
			row.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// Rows are 40 px high; ControlsTest checks this height.
			row.setHeight(40);
		}
		((TextView) row.findViewWithTag("text")).setText(String.valueOf(data.Get(position)));
		events.add("lv_OnGetView " + position + (recycled ? " recycled" : ""));
	}

	public static void _lv_onitemclick(JSListView.ItemViewLayout row, int position) {
		events.add("lv_OnItemClick " + position + " " + ((TextView) row.findViewWithTag("text")).getText());
	}

	public static void _lv_onitemlongclick(JSListView.ItemViewLayout row, int position) {
		events.add("lv_OnItemLongClick " + position + " " + ((TextView) row.findViewWithTag("text")).getText());
	}

	public static void _lv2_onitemclick(JSViewHolder holder, int position) {
		events.add("lv2_OnItemClick " + position + " " + holder);
	}

	public static void _lv2_onitemlongclick(JSViewHolder holder, int position) {
		events.add("lv2_OnItemLongClick " + position + " " + holder);
	}

	public static void _grid_onitemclick(JSViewHolder holder, int position) {
		events.add("grid_OnItemClick " + position + " " + holder);
	}

	public static void _grid_onitemlongclick(JSViewHolder holder, int position) {
		events.add("grid_OnItemLongClick " + position + " " + holder);
	}

	/** The row tag of the adapter below. */
	public static class Holder extends JSViewHolder {
		final String text;

		Holder(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			// The events print the holder, so this text names the row.
			return text;
		}
	}

	/** The caller's adapter for JSListView2 and JSGridView: a TextView a row, tagged with a Holder. */
	public static class Adapter extends BaseAdapter {
		final String[] items;

		public Adapter(String... items) {
			this.items = items;
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the old TextView, but the tag is replaced each time so the events see the
			// current item's Holder.
			TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
			row.setText(items[position]);
			row.setTag(new Holder(items[position]));
			return row;
		}
	}

	/** The base panel that the layout designer puts in parent at these bounds. */
	public static PanelWrapper basePanel(ViewGroup parent, int left, int top, int width, int height) {
		PanelWrapper base = new PanelWrapper();
		base.setObject(new FrameLayout(parent.getContext()));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		// Added with margins, so its bounds are left, top, left + width, top + height.
		parent.addView(base.getObject(), lp);
		return base;
	}

	/** Lays the view out at 320 x 400, as a window would. */
	public static void layout(View view) {
		// EXACTLY fixes the size at 320 x 400 whatever the view asks for.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 400);
	}

	/** The texts of the rows that the list or grid shows. */
	public static ArrayList<String> shown(ViewGroup view) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			// Adapter rows are TextViews; JSListView rows find the TextView tagged "text" inside
			// their container.
			texts.add(((TextView) (row instanceof TextView ? row : row.findViewWithTag("text"))).getText().toString());
		}
		return texts;
	}
}
