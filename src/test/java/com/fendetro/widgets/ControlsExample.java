/*
 * Shows the three controls working on a Robolectric activity through ControlsModule. It prints the
 * rows each control displays after a 320 x 400 layout, fires one click or long click on each, and
 * finally prints the events the module recorded, in order. JSListView builds its rows through
 * lv_OnGetView over ControlsModule.data. JSListView2 and JSGridView show a ControlsModule.Adapter.
 * The grid is put in place of a base panel, as the layout designer would do.
 */
package com.fendetro.widgets;

import static com.fendetro.widgets.ControlsModule.layout;
import static com.fendetro.widgets.ControlsModule.shown;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The controls' example (README): an app's module, ControlsModule, uses the three controls on an
 * activity under Robolectric; this prints the rows shown and the events raised.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsExample {
	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BA ba = ControlsModule.load(activity);

		JSListView lv = new JSListView();
		lv.Initialize(ba, "lv");
		ControlsModule.data = new List();
		ControlsModule.data.Initialize();
		for (String fruit : new String[] {"Maçã", "Banana", "Uva"})
			ControlsModule.data.Add(fruit);
		// _lv_ongetview reads ControlsModule.data by position, so the data source has to be this
		// same list.
		lv.setDataSource(ControlsModule.data);
		layout(lv.getObject());
		System.out.println("JSListView rows: " + shown(lv.getObject()));
		lv.ItemAdd("Pera");
		lv.ItemAddAt(0, "Kiwi");
		lv.ItemUpdateAt(1, "Manga");
		// Traced: Maçã, Banana, Uva, then Pera is appended, Kiwi is put first, row 1 becomes Manga
		// and row 2, Banana, is removed. That leaves Kiwi, Manga, Uva, Pera.
		lv.ItemRemoveAt(2);
		layout(lv.getObject());
		System.out.println("after ItemAdd(Pera), ItemAddAt(0, Kiwi), ItemUpdateAt(1, Manga), ItemRemoveAt(2): " + shown(lv.getObject()));
		// Child 1 now shows Manga, so the event printed is lv_OnItemClick 1 Manga.
		lv.getObject().performItemClick(lv.getObject().getChildAt(1), 1, 1);

		JSListView2 lv2 = new JSListView2();
		lv2.Initialize(ba, "lv2");
		lv2.setAdapter(new ControlsModule.Adapter("Um", "Dois", "Três"));
		// Each setter returns the control, so the calls chain.
		lv2.setDividerHeight(2).setStackFromBottom(true);
		ListView view2 = lv2.getObject();
		layout(view2);
		System.out.println("JSListView2 rows: " + shown(view2));
		// The long click goes through the listener the control set on the view, since
		// performItemClick covers only clicks.
		view2.getOnItemLongClickListener().onItemLongClick(view2, view2.getChildAt(2), 2, 2);

		FrameLayout parent = new FrameLayout(activity);
		// The base panel sits at (10, 50) and measures 300 x 200 inside parent; the grid takes
		// over that place.
		PanelWrapper base = ControlsModule.basePanel(parent, 10, 50, 300, 200);
		JSGridView grid = new JSGridView();
		grid._initialize(ba, null, "grid");
		grid.DesignerCreateView(base, null, null);
		grid.setAdapter(new ControlsModule.Adapter("A", "B", "C", "D", "E"));
		// The setters chain. With three columns, the five items fill one row of three and a second
		// row of two.
		grid.setNumColumns(3).setHorizontalSpacing(4).setVerticalSpacing(4);
		layout(parent);
		System.out.println("JSGridView in place of the base panel at (" + grid.getObject().getLeft() + ", " + grid.getObject().getTop()
				+ "), " + grid.getObject().getWidth() + " x " + grid.getObject().getHeight() + ", rows: " + shown(grid.getObject()));
		// Child 4 is "E", in the second row, so the event carries the holder that prints as E.
		grid.getObject().performItemClick(grid.getObject().getChildAt(4), 4, 4);

		System.out.println("events raised:");
		for (String event : ControlsModule.events)
			System.out.println("  " + event);
	}
}
