/*
 * Wraps an Android ListView so that item clicks, long clicks and row building become named events
 * for the app. Rows come from a List held in mData and are served by the inner SimpleListAdapter.
 * For each row, the adapter asks the app to fill an ItemViewLayout through the
 * <EventName>_OnGetView event and stores that layout as the row view's tag. The click listeners
 * read the tag back, so handlers receive the same layout object. Initialization must run first,
 * then setDataSource, before the Item methods edit mData and tell the adapter to refresh.
 */
package com.fendetro.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

@BA.ShortName("JSListView")
@BA.ActivityObject
public class JSListView extends ViewWrapper<ListView> implements Common.DesignerCustomView {
	/**
	 * Backing list read by the adapter. setDataSource stores the caller's List itself, so the Item
	 * methods then change that same List.
	 */
	private List mData = new List();
	private BA mBA = null;
	/**
	 * Prefix for every event name. When it is empty, no listeners are attached and getView raises
	 * no event.
	 */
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
	 * Entry point from app code. It passes no form reference and asks for a new ListView to be
	 * built.
	 */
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
	 * With keepOldObject false, a fresh ListView and a new empty mData are created. With true,
	 * both are kept as they are.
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
				mData = new List();
				mData.Initialize();
			}
			// The parent is passed true because the ListView was already set or kept just above,
			// so the parent must not replace it.
			super.innerInitialize(ba, EventName, true);
			// Listeners are attached only when an event name is given, so a blank name gives a
			// list that raises no click events.
			if (EventName.length() != 0) {
				getObjectOrNull().setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> av, View v,
									int index, long id) {
								String event = mEventName + "_OnItemClick";
								// The tag is the ItemViewLayout set in getView; header and footer
								// views carry no such tag, so clicking them passes null.
								ItemViewLayout iv = v.getTag() instanceof ItemViewLayout ? (ItemViewLayout) v.getTag() : null;
								// The name is lowercased with BA.cul before raising. For example,
								// event name List1 yields list1_onitemclick, passed the row's
								// layout and its position.
								mBA.raiseEvent(JSListView.this, event.toLowerCase(BA.cul), iv, index);
							}
						});
				
				getObjectOrNull().setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {
							public boolean onItemLongClick(AdapterView<?> av, View v,
									int index, long id) {
								String event = mEventName + "_OnItemLongClick";
								ItemViewLayout iv = v.getTag() instanceof ItemViewLayout ? (ItemViewLayout) v.getTag() : null;
								mBA.raiseEvent(JSListView.this, event.toLowerCase(BA.cul), iv, index);
								// Returning true consumes the long click, so the normal click
								// handling does not run after it.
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

	/**
	 * Replaces the data and builds a new adapter over it. This must run before any Item method,
	 * since those methods notify adapter.
	 */
	public void setDataSource(List list) {
		mData = list;
		adapter = new SimpleListAdapter();
		getObjectOrNull().setAdapter(adapter);
	}

	public List getDataSource() {
		return mData;
	}

	/**
	 * Appends to mData, then notifies the adapter so the visible rows refresh. Any exception is
	 * logged, not rethrown.
	 */
	public void ItemAdd(Object item) {
		try {
			mData.Add(item);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}
	}

	/**
	 * Inserts so that item ends up at Index, shifting later rows down. For example, inserting at 0
	 * into [a,b] gives [item,a,b].
	 */
	public void ItemAddAt(int Index, Object item) {

		try {
			mData.InsertAt(Index, item);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}
	}

	/**
	 * Removes the row at Index. Later rows move up one position, so indexes held from earlier
	 * clicks may then point at different items.
	 */
	public void ItemRemoveAt(int Index) {

		try {
			mData.RemoveAt(Index);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}

	}

	/**
	 * Replaces the item at Index in place. The list length is unchanged and the row is redrawn
	 * through _OnGetView.
	 */
	public void ItemUpdateAt(int Index, Object item) {
		try {
			mData.Set(Index, item);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}
	}

	/**
	 * Empties mData but keeps the same List object and adapter. If an empty view was set, it then
	 * shows.
	 */
	public void ItemClearAll() {
		try {
			mData.Clear();
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			BA.LogError(ex.getMessage());
		}
	}

	public boolean IsFastScrollEnabled() {
		return getObjectOrNull().isFastScrollEnabled();
	}

	public void setFastScrollEnabled(boolean enabled) {
		getObjectOrNull().setFastScrollEnabled(enabled);
	}

	public void setFastScrollAlwaysVisible(boolean alwaysShow) {
		getObjectOrNull().setFastScrollAlwaysVisible(alwaysShow);
	}

	public boolean IsFastScrollAlwaysVisible() {
		return getObjectOrNull().isFastScrollAlwaysVisible();
	}

	/**
	 * Animates the scroll until the item at index is visible.
	 */
	public void smoothScrollToPosition(int index) {
		getObjectOrNull().smoothScrollToPosition(index);
	}

	/**
	 * The offset counts items from the current position, not pixels.
	 */
	public void smoothScrollByOffset(int offset) {
		getObjectOrNull().smoothScrollByOffset(offset);
	}

	public void setSelection(int index) {
		getObjectOrNull().setSelection(index);
	}

	public boolean getItemsCanFocus() {
		return getObjectOrNull().getItemsCanFocus();
	}

	public Drawable getDivider() {
		return getObjectOrNull().getDivider();
	}

	public void setDivider(Drawable divider) {
		getObjectOrNull().setDivider(divider);
	}

	public int getDividerHeight() {
		return getObjectOrNull().getDividerHeight();
	}

	public void setDividerHeight(int height) {
		getObjectOrNull().setDividerHeight(height);
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		getObjectOrNull().setHeaderDividersEnabled(headerDividersEnabled);
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		getObjectOrNull().setFooterDividersEnabled(footerDividersEnabled);
	}

	public void setOverscrollHeader(Drawable header) {
		getObjectOrNull().setOverscrollHeader(header);
	}

	public Drawable getOverscrollHeader() {
		return getObjectOrNull().getOverscrollHeader();
	}

	public void setOverscrollFooter(Drawable footer) {
		getObjectOrNull().setOverscrollFooter(footer);
	}

	public Drawable getOverscrollFooter() {
		return getObjectOrNull().getOverscrollFooter();
	}

	public void setOverScrollMode(int mode) {
		getObjectOrNull().setOverScrollMode(mode);
	}

	public int getOverScrollMode() {
		return getObjectOrNull().getOverScrollMode();
	}

	public void setSelector(Drawable sel) {
		getObjectOrNull().setSelector(sel);
	}

	public Drawable getSelector() {
		return getObjectOrNull().getSelector();
	}

	/**
	 * Header views take the first adapter positions, so click indexes count them too. data is what
	 * the list reports for that position, and isSelectable decides whether it can be clicked.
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
	public void setEmptyView(View emptyView) {
		getObjectOrNull().setEmptyView(emptyView);
	}

	public View getEmptyView() {
		return getObjectOrNull().getEmptyView();
	}

	public void setCacheColorHint(int color) {
		getObjectOrNull().setCacheColorHint(color);
	}

	/**
	 * Per-row holder that the app fills in _OnGetView. It carries the container view to show, plus
	 * the width and height used for its AbsListView layout params.
	 */
	@BA.ShortName("ItemViewLayout")
	public static class ItemViewLayout {
		/**
		 * The _OnGetView handler must set this. getView uses it as the row view and the find
		 * helpers search inside it.
		 */
		private ViewGroup container = null;
		private int height;
		private int width;

		public ViewGroup getContainer() {
			return this.container;
		}

		public void setContainer(ViewGroup container) {
			this.container = container;
		}

		public View findViewWithTag(Object tag) {
			return container.findViewWithTag(tag);
		}

		public View findViewById(int id) {
			return container.findViewById(id);
		}

		/**
		 * Gives v an id so it can later be found through findViewById on this layout.
		 */
		public void setViewId(View v, int id) {
			v.setId(id);
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	/**
	 * Created by setDataSource; null until then.
	 */
	private SimpleListAdapter adapter = null;
	@SuppressWarnings("unused")
	@BA.ShortName("SimpleListAdapter")
	@BA.Hide
	public class SimpleListAdapter extends BaseAdapter implements ListAdapter {
		@Override
		public int getCount() {
			return mData.getSize();
		}

		@Override
		public Object getItem(int position) {
			return mData.Get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an item's id changes when items are inserted or removed
			// before it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View re = convertView;
			ItemViewLayout iv;
			String event;
			// A null convertView means there is no recycled row. A new ItemViewLayout is made, and
			// the event's last argument is false, telling the handler to build the views.
			if (convertView == null) {
				if (mEventName.length() != 0) {
					iv = new ItemViewLayout();
					event = mEventName + "_OnGetView";
					mBA.raiseEvent(this, event.toLowerCase(BA.cul), position, iv, false);
					// Layout params come from the width and height the handler set. Both start at
					// 0 in a new layout.
					iv.container.setLayoutParams(new AbsListView.LayoutParams(iv.width, iv.height));
					re = iv.container;
					// Storing the layout as the tag lets recycling and the click listeners get it
					// back.
					re.setTag(iv);
				}
			}
			
			else {
				if (mEventName.length() != 0) {
					// For a recycled row, the tag holds the layout built earlier. Passing true
					// tells the handler to update the existing views rather than create them.
					iv = (ItemViewLayout) convertView.getTag();
					event = mEventName + "_OnGetView";
					mBA.raiseEvent(this, event.toLowerCase(BA.cul), position, iv, true);
					iv.container.setLayoutParams(new AbsListView.LayoutParams(iv.width, iv.height));
					re = iv.container;
					re.setTag(iv);
				}
			}

			// Returns the container the handler filled, which the ListView then shows at this
			// position.
			return re;
		}
	}

}
