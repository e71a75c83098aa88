// Stand-in for the runtime: what an activity result is handed to.
package anywheresoftware.b4a;

public interface IOnActivityResult {
	void ResultArrived(int resultCode, android.content.Intent intent);
}
