package com.mivinex.plug.view;

import java.lang.reflect.Field;

/**
 * Sets fields that a framework class does not expose.
 */
public final class ReflectUtils {

	/**
	 * Sets the named field, declared on the object's class or a superclass, even when private.
	 * Nothing happens when no such field exists or it cannot be set.
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) {
		// Searches from the runtime class upward, so a field redeclared in a subclass is the one
		// set.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// Try the superclass.
			} catch (Exception e) {
				// A wrong value type or an access failure ends the search without trying
				// superclasses.
				e.printStackTrace();
				return;
			}
		}
	}
}
