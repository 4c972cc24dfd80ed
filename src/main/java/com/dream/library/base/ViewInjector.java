/*
 * Fills each non-static BindView field with the view that the root finds under the annotation's
 * id. It walks from the target's runtime class up through its superclasses. Fields declared in
 * stopClass, in Object or above them are never touched, and a found view of the wrong type fails
 * fast with IllegalStateException.
 */
package com.dream.library.base;

import android.view.View;

import com.dream.library.utils.viewinject.BindView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把 @BindView 字段（含私有字段和中间父类的字段）按 id 从根 View 中找出并赋值。
 */
final class ViewInjector {

	private ViewInjector() {
	}

	/** 从 target 的实际类向上注入，直到 stopClass（不含）。 */
	static void inject(Object target, Class<?> stopClass, View root) {
		if (target == null || root == null) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null && c != stopClass && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = root.findViewById(bind.value());
				// A missing id leaves view null, and that null is still written to the field
				// below, replacing any earlier value.
				if (view != null && !field.getType().isInstance(view)) {
					throw new IllegalStateException("@BindView " + c.getName() + "." + field.getName()
							+ ": view 0x" + Integer.toHexString(bind.value()) + " is a "
							+ view.getClass().getName() + ", not a " + field.getType().getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("@BindView cannot set " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}
}
