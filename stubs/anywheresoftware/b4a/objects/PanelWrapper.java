// Stand-in for the runtime: a panel, such as the base panel that the layout designer gives a custom view.
package anywheresoftware.b4a.objects;

public class PanelWrapper extends ViewWrapper<android.view.ViewGroup> {
}
