// Stand-in for the runtime: wraps an Intent.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	/** An empty Uri leaves the data unset. */
	public void Initialize(String Action, String Uri) {
		Intent i = new Intent(Action);
		if (Uri != null && Uri.length() > 0)
			i.setData(android.net.Uri.parse(Uri));
		setObject(i);
	}

	public int getFlags() {
		return getObject().getFlags();
	}

	public void setFlags(int flags) {
		getObject().setFlags(flags);
	}

	/** Keeps the data: Intent.setType alone would clear it. */
	public void SetType(String Type) {
		Uri data = getObject().getData();
		getObject().setDataAndType(data, Type);
	}

	public String getAction() {
		return getObject().getAction();
	}

	public Object GetExtra(String Name) {
		return getObject().getExtras().get(Name);
	}
}
