/*
 * Wraps an Android GridView as a B4A view that can be built from code or from the designer, and
 * turns item clicks and long clicks into B4A events named from the event prefix. Initialize goes
 * through _initialize to innerInitialize, which creates the grid, binds it to the base wrapper and
 * then attaches the listeners; every other method works on that grid, so it must run first. Most
 * setters return the wrapper so calls can be chained.
 */
package com.fendetro.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.fendetro.data.JSViewHolder;

@BA.ShortName("JSGridView")
@BA.ActivityObject
public class JSGridView extends ViewWrapper<GridView> implements Common.DesignerCustomView {
	/**
	 * Kept from innerInitialize so the click listeners can raise events through the same BA and
	 * prefix later.
	 */
	private BA mBA = null;
	private String mEventName = "";

	@Override
	public void Initialize(final BA ba, final String eventName) {
		_initialize(ba, null, eventName);
	}

	@Override
	@BA.Hide
	public void _initialize(final BA ba, final Object arg, final String eventName) {
		innerInitialize(ba, eventName, false);
	}

	@Override
	@BA.Hide
	public void innerInitialize(final BA ba, final String eventName, final boolean keepOldObject) {
		mBA = ba;
		mEventName = eventName;

		try {
			// When keepOldObject is true the grid already held by the wrapper is kept; otherwise a
			// fresh GridView is built from the BA context.
			if (!keepOldObject) {
				setObject(new GridView(ba.context));
			}
			// Passing true makes the base wrapper keep the grid set above rather than create its
			// own, and it runs before the listeners so getObjectOrNull returns that grid.
			super.innerInitialize(ba, eventName, true);

			// An empty prefix leaves the grid without click listeners, so no events are raised.
			if (eventName.length() != 0) {
				getObjectOrNull().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter,View view,int position,long id) {
						// For prefix "Grid1" this gives "Grid1_OnItemClick", lowercased with
						// BA.cul to "grid1_onitemclick" before raising, together with the holder
						// and the clicked position.
						String event = mEventName + "_OnItemClick";
						// The event passes the row view's tag; a row without a JSViewHolder tag
						// passes null.
						JSViewHolder holder = view.getTag() instanceof JSViewHolder ? (JSViewHolder) view.getTag() : null;
						mBA.raiseEvent(JSGridView.this,event.toLowerCase(BA.cul),holder,position);
					}
				});

				getObjectOrNull().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapter,View view,int position,long id) {
						String event = mEventName + "_OnItemLongClick";
						JSViewHolder holder = view.getTag() instanceof JSViewHolder ? (JSViewHolder) view.getTag() : null;
						mBA.raiseEvent(JSGridView.this,event.toLowerCase(BA.cul),holder,position);
						// Returning true consumes the long press, so no normal click follows.
						return true;
					}
				});
			}

		} catch (Exception ex) {
			// Any failure while building or wiring the grid is only logged, so the wrapper can be
			// left without a grid or without listeners.
			BA.LogError(ex.getMessage());
		}
	}

	/**
	 * These mirror GridView's own values, the stretch ones for setStretchMode and
	 * NUM_COLUMNS_AUTO_FIT for setNumColumns.
	 */
	public static final int STRETCH_MODE_NO_STRETCH = GridView.NO_STRETCH;
	public static final int STRETCH_MODE_COLUMN_WIDTH = GridView.STRETCH_COLUMN_WIDTH;
	public static final int STRETCH_MODE_SPACING = GridView.STRETCH_SPACING;
	public static final int STRETCH_MODE_SPACING_UNIFORM = GridView.STRETCH_SPACING_UNIFORM;
	public static final int NUM_COLUMNS_AUTO_FIT = GridView.AUTO_FIT;
	
	@Override
	public void DesignerCreateView(final PanelWrapper pw,final LabelWrapper lw,anywheresoftware.b4a.objects.collections.Map DeviceProperties) {
		// Swaps the designer's placeholder panel for the grid created in innerInitialize, so
		// initialization has to come first.
		CustomViewWrapper.replaceBaseWithView2(pw, getObjectOrNull());
	}
	
	/**
	 * The argument is cast to ListAdapter, so an object that is not one fails with
	 * ClassCastException.
	 */
	public void setAdapter(Object jsViewAdapter) {
		getObjectOrNull().setAdapter((ListAdapter)jsViewAdapter);
	}

	public Object getAdapter() {
		return getObjectOrNull().getAdapter();
	}

	public boolean IsFastScrollEnabled() {
		return getObjectOrNull().isFastScrollEnabled();
	}

	public JSGridView setFastScrollEnabled(boolean enabled) {
		getObjectOrNull().setFastScrollEnabled(enabled);
		return this;
	}

	public JSGridView setFastScrollAlwaysVisible(boolean enabled) {
		getObjectOrNull().setFastScrollAlwaysVisible(enabled);
		return this;
	}

	public boolean IsFastScrollAlwaysVisible() {
		return getObjectOrNull().isFastScrollAlwaysVisible();
	}
	
	public void smoothScrollToPosition(int position){
		getObjectOrNull().smoothScrollToPosition(position);
	}
	
	public void smoothScrollByOffset(int offset) {
		getObjectOrNull().smoothScrollByOffset(offset);
	}

	public JSGridView setSelection(int position) {
		getObjectOrNull().setSelection(position);
		return this;
	}

	public JSGridView setSelector(Drawable sel) {
		getObjectOrNull().setSelector(sel);
		return this;
	}

	public Drawable getSelector() {
		return getObjectOrNull().getSelector();
	}

	public JSGridView setEmptyView(View emptyView) {
		getObjectOrNull().setEmptyView(emptyView);
		return this;
	}

	public View getEmptyView() {
		return getObjectOrNull().getEmptyView();
	}

	public JSGridView setCacheColorHint(int color) {
		getObjectOrNull().setCacheColorHint(color);
		return this;
	}

	public JSGridView setDrawSelectorOnTop(boolean onTop) {
		getObjectOrNull().setDrawSelectorOnTop(onTop);
		return this;
	}

	public JSGridView setGravity(int gravity) {
		getObjectOrNull().setGravity(gravity);
		return this;
	}

	public JSGridView setHorizontalSpacing(int horizontalSpacing) {
		getObjectOrNull().setHorizontalSpacing(horizontalSpacing);
		return this;
	}

	public JSGridView setVerticalSpacing(int verticalSpacing) {
		getObjectOrNull().setVerticalSpacing(verticalSpacing);
		return this;
	}

	public JSGridView setStretchMode(final int stretchMode) {
		getObjectOrNull().setStretchMode(stretchMode);
		return this;
	}

	public int getStretchMode() {
		return getObjectOrNull().getStretchMode();
	}

	/**
	 * GridView takes the column width in pixels.
	 */
	public JSGridView setColumnWidth(int columnWidth) {
		getObjectOrNull().setColumnWidth(columnWidth);
		return this;
	}

	public JSGridView setNumColumns(final int numColumns) {
		getObjectOrNull().setNumColumns(numColumns);
		return this;
	}

	public int getNumColumns() {
		return getObjectOrNull().getNumColumns();
	}
}
