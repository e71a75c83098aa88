/*
 * Wraps an Android ListView like JSListView, but leaves all rows to an adapter object the app
 * supplies through setAdapter. Initialization creates the ListView. When an event name is given,
 * it also wires click and long-click listeners that raise <EventName>_OnItemClick and
 * _OnItemLongClick with the row view's JSViewHolder tag and position. Most setters return this, so
 * calls can be chained from the app. Everything else passes straight through to the underlying
 * ListView.
 */
package com.fendetro.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.fendetro.data.JSViewHolder;

@BA.ShortName("JSListView2")
@BA.Author("Example Author")
@BA.Version(1.00f)
@BA.ActivityObject
public class JSListView2 extends ViewWrapper<ListView> implements
		Common.DesignerCustomView {
	private BA mBA = null;
	private String mEventName = "";

	// Layout cell selection mode
	@SuppressWarnings("unused")
	private final int CHOICE_MODE_NONE = ListView.CHOICE_MODE_NONE;
	@SuppressWarnings("unused")
	private final int CHOICE_MODE_SINGLE = ListView.CHOICE_MODE_SINGLE;
	@SuppressWarnings("unused")
	private final int CHOICE_MODE_MULTIPLE = ListView.CHOICE_MODE_MULTIPLE;

	/**
	 * Public copies of the View over-scroll modes, for passing to setOverScrollMode.
	 */
	public final int OVER_SCROLL_ALWAYS = View.OVER_SCROLL_ALWAYS;
	public final int OVER_SCROLL_IF_CONTENT_SCROLLS = View.OVER_SCROLL_IF_CONTENT_SCROLLS;
	public final int OVER_SCROLL_NEVER = View.OVER_SCROLL_NEVER;

	/**
	 * Public copies of the ListView transcript modes. NORMAL scrolls to new items only when the
	 * last item is already visible, while ALWAYSSCROLL always scrolls to them.
	 */
	public final int TRANSCRIPT_MODE_DISABLED = ListView.TRANSCRIPT_MODE_DISABLED;
	public final int TRANSCRIPT_MODE_NORMAL = ListView.TRANSCRIPT_MODE_NORMAL;
	public final int TRANSCRIPT_MODE_ALWAYSSCROLL = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL;

	@Override
	public void Initialize(BA ba, String EventName) {
		this._initialize(ba, null, EventName);
	}

	@BA.Hide
	@Override
	public void _initialize(BA ba, Object mFrmRef, String EventName) {
		innerInitialize(ba, EventName, false);
	}

	/**
	 * This class keeps no data list of its own. keepOldObject only decides whether a new ListView
	 * is created.
	 */
	@BA.Hide
	@Override
	public void innerInitialize(final BA ba, String EventName,
			boolean keepOldObject) {
		mBA = ba;
		mEventName = EventName;
		try {
			if (!keepOldObject) {
				ListView lv = new ListView(ba.context);
				setObject(lv);
			}
			// Passing true stops the parent from replacing the ListView set just above.
			super.innerInitialize(ba, EventName, true);
			// With a blank event name, no listeners are attached and clicks raise nothing.
			if (EventName.length() != 0) {
				getObjectOrNull().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> av, View v,
									int index, long id) {
								String event = mEventName + "_OnItemClick";
								// The tag is whatever the adapter put on the row view; rows or
								// headers without a JSViewHolder tag pass null.
								JSViewHolder holder = v.getTag() instanceof JSViewHolder ? (JSViewHolder) v.getTag() : null;
								// For example, event name Chat yields chat_onitemclick with the
								// holder (or null) and the position, which counts any header
								// views.
								mBA.raiseEvent(JSListView2.this, event.toLowerCase(BA.cul), holder, index);
							}
						});

				getObjectOrNull().setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							public boolean onItemLongClick(AdapterView<?> av,
									View v, int index, long id) {
								String event = mEventName + "_OnItemLongClick";
								JSViewHolder holder = v.getTag() instanceof JSViewHolder ? (JSViewHolder) v.getTag() : null;
								mBA.raiseEvent(JSListView2.this, event.toLowerCase(BA.cul), holder, index);
								// Returning true consumes the long click, so the click listener
								// does not also fire.
								return true;
							}
						});
			}
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}
	}

	/**
	 * Swaps the designer's placeholder panel for the ListView created during initialization.
	 */
	@Override
	public void DesignerCreateView(PanelWrapper mView, LabelWrapper mProperties,
			Map mKeysValues) {
		CustomViewWrapper.replaceBaseWithView2(mView, getObjectOrNull());
	}

	private ListAdapter adapter = null;

	/**
	 * The object must implement ListAdapter, or the cast throws ClassCastException. That exception
	 * is not caught here.
	 */
	public void setAdapter(Object adp) {
		getObjectOrNull().setAdapter((ListAdapter) adp);
	}

	/**
	 * Returns what the ListView holds. If header or footer views were added, that is a wrapping
	 * adapter.
	 */
	public Object getAdapter() {
		return getObjectOrNull().getAdapter();
	}

	public boolean IsFastScrollEnabled() {
		return getObjectOrNull().isFastScrollEnabled();
	}

	/**
	 * Returns this so setters can be chained, for example setDivider(d).setDividerHeight(1).
	 */
	public JSListView2 setFastScrollEnabled(boolean enabled) {
		getObjectOrNull().setFastScrollEnabled(enabled);
		return this;
	}

	public JSListView2 setFastScrollAlwaysVisible(boolean alwaysShow) {
		getObjectOrNull().setFastScrollAlwaysVisible(alwaysShow);
		return this;
	}

	public boolean IsFastScrollAlwaysVisible() {
		return getObjectOrNull().isFastScrollAlwaysVisible();
	}

	public void smoothScrollToPosition(int index) {
		getObjectOrNull().smoothScrollToPosition(index);
	}

	/**
	 * The offset counts items from the current position, not pixels.
	 */
	public void smoothScrollByOffset(int offset) {
		getObjectOrNull().smoothScrollByOffset(offset);
	}

	/**
	 * Jumps to index without animation, with the index counted including headers.
	 * smoothScrollToPosition animates instead.
	 */
	public JSListView2 setSelection(int index) {
		getObjectOrNull().setSelection(index);
		return this;
	}

	public boolean getItemsCanFocus() {
		return getObjectOrNull().getItemsCanFocus();
	}

	public Drawable getDivider() {
		return getObjectOrNull().getDivider();
	}

	public JSListView2 setDivider(Drawable divider) {
		getObjectOrNull().setDivider(divider);
		return this;
	}

	public int getDividerHeight() {
		return getObjectOrNull().getDividerHeight();
	}

	public JSListView2 setDividerHeight(int height) {
		getObjectOrNull().setDividerHeight(height);
		return this;
	}

	public JSListView2 setHeaderDividersEnabled(boolean headerDividersEnabled) {
		getObjectOrNull().setHeaderDividersEnabled(headerDividersEnabled);
		return this;
	}

	public JSListView2 setFooterDividersEnabled(boolean footerDividersEnabled) {
		getObjectOrNull().setFooterDividersEnabled(footerDividersEnabled);
		return this;
	}

	public JSListView2 setOverscrollHeader(Drawable header) {
		getObjectOrNull().setOverscrollHeader(header);
		return this;
	}

	public Drawable getOverscrollHeader() {
		return getObjectOrNull().getOverscrollHeader();
	}

	public JSListView2 setOverscrollFooter(Drawable footer) {
		getObjectOrNull().setOverscrollFooter(footer);
		return this;
	}

	public Drawable getOverscrollFooter() {
		return getObjectOrNull().getOverscrollFooter();
	}

	public JSListView2 setOverScrollMode(int mode) {
		getObjectOrNull().setOverScrollMode(mode);
		return this;
	}

	public int getOverScrollMode() {
		return getObjectOrNull().getOverScrollMode();
	}

	public JSListView2 setSelector(Drawable sel) {
		getObjectOrNull().setSelector(sel);
		return this;
	}

	public Drawable getSelector() {
		return getObjectOrNull().getSelector();
	}

	/**
	 * Header views take the first positions, so the indexes in click events count them too.
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		getObjectOrNull().addHeaderView(v, data, isSelectable);
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		getObjectOrNull().addFooterView(v, data, isSelectable);
	}

	/**
	 * The ListView shows this view in place of the rows while the adapter has no items.
	 */
	public JSListView2 setEmptyView(View emptyView) {
		getObjectOrNull().setEmptyView(emptyView);
		return this;
	}

	public View getEmptyView() {
		return getObjectOrNull().getEmptyView();
	}

	public JSListView2 setCacheColorHint(int color) {
		getObjectOrNull().setCacheColorHint(color);
		return this;
	}

	/**
	 * Takes one of the TRANSCRIPT_MODE_* values above.
	 */
	public JSListView2 setTranscriptMode(int transcriptMode) {
		getObjectOrNull().setTranscriptMode(transcriptMode);
		return this;
	}

	public int getTranscriptMode() {
		return getObjectOrNull().getTranscriptMode();
	}

	/**
	 * When true, items fill from the bottom of the view upward.
	 */
	public JSListView2 setStackFromBottom(boolean stackFromBottom) {
		getObjectOrNull().setStackFromBottom(stackFromBottom);
		return this;
	}

	public boolean isStackFromBottom() {
		return getObjectOrNull().isStackFromBottom();
	}

	/**
	 * When true, the selector drawable is drawn over the row content instead of behind it.
	 */
	public JSListView2 setDrawSelectorOnTop(boolean onTop) {
		getObjectOrNull().setDrawSelectorOnTop(onTop);
		return this;
	}
}
