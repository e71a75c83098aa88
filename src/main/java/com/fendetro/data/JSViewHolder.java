package com.fendetro.data;

import anywheresoftware.b4a.BA;

/**
 * The tag that an adapter puts on each row of a JSListView2 or JSGridView; the item events hand it
 * back. An adapter may subclass it to keep its row's views.
 */
@BA.ShortName("JSViewHolder")
public class JSViewHolder {
}
