// Stand-in for the runtime: only the bitmap type that a message box takes as its icon.
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
	public static class BitmapWrapper extends AbsObjectWrapper<android.graphics.Bitmap> {
	}
}
