/*
 * Tests the three controls under Robolectric, with ControlsModule as the app's module. JSListView
 * is checked for rows built by lv_OnGetView and for its item calls, and for an item call made
 * before any data source. JSListView2 is checked for its adapter and its chaining setters.
 * JSGridView is checked for its column layout. Taps and long presses are checked for the events
 * they raise, and every control for designer placement in place of a base panel. JUnit makes a new
 * instance for each test, so each test gets a new activity and BA. load also clears the static
 * events list.
 */
package com.fendetro.widgets;

import static com.fendetro.widgets.ControlsModule.events;
import static com.fendetro.widgets.ControlsModule.layout;
import static com.fendetro.widgets.ControlsModule.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final BA ba = ControlsModule.load(activity);

	/** Taps row 1 and long-presses row 0, as the user would. */
	private static void tap(AbsListView view) {
		view.performItemClick(view.getChildAt(1), 1, 1);
		// The long press calls the listener the control installed, since the view has no public
		// method to perform one.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
	}

	@Test
	public void listViewBuildsRowsThroughOnGetViewAndFollowsItemCalls() {
		JSListView lv = new JSListView();
		lv.Initialize(ba, "lv");
		ControlsModule.data = new List();
		ControlsModule.data.Initialize();
		ControlsModule.data.Add("a");
		ControlsModule.data.Add("b");
		lv.setDataSource(ControlsModule.data);
		ListView view = lv.getObject();
		layout(view);
		assertEquals(Arrays.asList("a", "b"), shown(view));
		// 40 is the height _lv_ongetview gives each row it builds.
		assertEquals(40, view.getChildAt(0).getHeight());

		lv.ItemAdd("c");
		lv.ItemAddAt(0, "z");
		lv.ItemUpdateAt(1, "A");
		// Traced: a, b becomes a, b, c, then z, a, b, c, then z, A, b, c, and after removing index
		// 2 it is z, A, c.
		lv.ItemRemoveAt(2);
		layout(view);
		assertEquals(Arrays.asList("z", "A", "c"), shown(view));
		// The relayout reuses an existing row for position 0, so the sub gets recycled true and
		// only sets the text.
		assertTrue(events.contains("lv_OnGetView 0 recycled"));

		events.clear();
		tap(view);
		// The tap hits row 1 (A) and the long press row 0 (z), and the events come in that order.
		assertEquals(Arrays.asList("lv_OnItemClick 1 A", "lv_OnItemLongClick 0 z"), events);
		lv.ItemClearAll();
		layout(view);
		// Once the list is cleared, layout leaves no child rows.
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void itemCallBeforeTheDataSourceIsLoggedNotThrown() {
		JSListView lv = new JSListView();
		lv.Initialize(ba, "lv");
		lv.ItemAdd("x");
		// An item call with no data source is logged as an error under the B4A tag instead of
		// throwing, so the test goes on.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("B4A").get(0).type);
	}

	@Test
	public void listView2ShowsTheAdapterAndItsSettersChain() {
		JSListView2 lv2 = new JSListView2();
		lv2.Initialize(ba, "lv2");
		lv2.setAdapter(new ControlsModule.Adapter("um", "dois"));
		// Every setter returns the control itself, so the whole chain yields lv2.
		assertSame(lv2, lv2.setTranscriptMode(lv2.TRANSCRIPT_MODE_NORMAL).setStackFromBottom(true).setDividerHeight(3).setSelection(1));
		ListView view = lv2.getObject();
		assertEquals(ListView.TRANSCRIPT_MODE_NORMAL, view.getTranscriptMode());
		assertTrue(view.isStackFromBottom());
		assertEquals(3, view.getDividerHeight());
		layout(view);
		assertEquals(Arrays.asList("um", "dois"), shown(view));
		tap(view);
		assertEquals(Arrays.asList("lv2_OnItemClick 1 dois", "lv2_OnItemLongClick 0 um"), events);

		// a selectable header whose tag is not a holder passes null
		events.clear();
		View header = new View(activity);
		header.setTag("header");
		lv2.addHeaderView(header, null, true);
		// The header's tag is a String, not a JSViewHolder, so the click event receives null.
		view.performItemClick(header, 0, 0);
		assertEquals(Arrays.asList("lv2_OnItemClick 0 null"), events);
	}

	@Test
	public void gridViewShowsTheAdapterInColumns() {
		JSGridView grid = new JSGridView();
		grid.Initialize(ba, "grid");
		grid.setAdapter(new ControlsModule.Adapter("um", "dois", "tres"));
		// STRETCH_MODE_SPACING maps to GridView.STRETCH_SPACING, as checked below.
		grid.setNumColumns(2).setHorizontalSpacing(4).setVerticalSpacing(6).setStretchMode(JSGridView.STRETCH_MODE_SPACING);
		GridView view = grid.getObject();
		layout(view);
		assertEquals(2, grid.getNumColumns());
		assertEquals(GridView.STRETCH_SPACING, grid.getStretchMode());
		assertEquals(Arrays.asList("um", "dois", "tres"), shown(view));
		// With two columns, items 0 and 1 share the first row. Item 2 starts the second row at
		// least the vertical spacing of 6 below it.
		assertEquals(view.getChildAt(0).getTop(), view.getChildAt(1).getTop());
		assertTrue(view.getChildAt(2).getTop() >= view.getChildAt(0).getBottom() + 6);
		tap(view);
		assertEquals(Arrays.asList("grid_OnItemClick 1 dois", "grid_OnItemLongClick 0 um"), events);
	}

	@Test
	public void designerPutsEachControlInPlaceOfItsBasePanel() {
		for (Common.DesignerCustomView control : new Common.DesignerCustomView[] {new JSListView(), new JSListView2(), new JSGridView()}) {
			FrameLayout parent = new FrameLayout(activity);
			// A view is added first so the base panel is child 1. The control must take the base's
			// index, not the end.
			parent.addView(new View(activity));
			PanelWrapper base = ControlsModule.basePanel(parent, 10, 20, 200, 150);

			control._initialize(ba, null, "lv");
			control.DesignerCreateView(base, null, null);
			View view = ((ViewWrapper<?>) control).getObject();
			assertSame(view, parent.getChildAt(1));
			// The base panel is removed from its parent once the control replaces it.
			assertNull(base.getObject().getParent());
			layout(parent);
			// A base at left 10 and top 20, 200 x 150, gives right 210 and bottom 170.
			assertEquals(Arrays.asList(10, 20, 210, 170), Arrays.asList(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
		}
	}
}
