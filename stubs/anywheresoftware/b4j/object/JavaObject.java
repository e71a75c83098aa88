// Stand-in for the runtime's JavaObject: reaches Java and Android members by reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class JavaObject extends AbsObjectWrapper<Object> {
	public void InitializeContext(BA ba) {
		setObject(ba.context);
	}

	/** Static members of the class: RunMethod and GetField then act on the class. */
	public void InitializeStatic(String ClassName) throws ClassNotFoundException {
		setObject(Class.forName(ClassName));
	}

	public JavaObject InitializeNewInstance(String ClassName, Object[] Args) throws Exception {
		for (Constructor<?> c : Class.forName(ClassName).getConstructors()) {
			if (fits(c.getParameterTypes(), Args)) {
				setObject(c.newInstance(Args));
				return this;
			}
		}
		throw new NoSuchMethodException(ClassName + " has no constructor for these arguments.");
	}

	private boolean isStatic() {
		return getObject() instanceof Class;
	}

	private Class<?> type() {
		return isStatic() ? (Class<?>) getObject() : getObject().getClass();
	}

	/** Calls the method of that name that takes these arguments. */
	public Object RunMethod(String MethodName, Object[] Args) throws Exception {
		if (Args == null)
			Args = new Object[0];
		for (Method m : type().getMethods()) {
			if (m.getName().equals(MethodName) && fits(m.getParameterTypes(), Args))
				return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : getObject(), Args);
		}
		throw new NoSuchMethodException(type().getName() + "." + MethodName);
	}

	public Object GetField(String Field) throws Exception {
		return type().getField(Field).get(isStatic() ? null : getObject());
	}

	/** Whether args can be passed as these parameter types (boxed primitives for primitives). */
	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			if (t.isPrimitive())
				t = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(t, 1), 0).getClass();
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
				return false;
		}
		return true;
	}

	/**
	 * A proxy of the interface: each call raises EventName_Event with the method's name and its
	 * arguments, and returns DefaultReturnValue.
	 */
	public Object CreateEvent(final BA ba, String Interface, String EventName, final Object DefaultReturnValue) throws ClassNotFoundException {
		final String event = EventName.toLowerCase(BA.cul) + "_event";
		Class<?> cls = Class.forName(Interface);
		return Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				ba.raiseEvent(proxy, event, method.getName(), args);
				return DefaultReturnValue;
			}
		});
	}
}
