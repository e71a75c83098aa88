// Stand-in for the runtime: a list of objects.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayList;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		setObject(new ArrayList<Object>());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void InsertAt(int Index, Object Item) {
		getObject().add(Index, Item);
	}

	public void RemoveAt(int Index) {
		getObject().remove(Index);
	}

	public void Set(int Index, Object Item) {
		getObject().set(Index, Item);
	}

	public void Clear() {
		getObject().clear();
	}

	public int getSize() {
		return getObject().size();
	}

	public Object Get(int Index) {
		return getObject().get(Index);
	}
}
