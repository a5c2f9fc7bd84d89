// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	/** 为 activity 及其父类(到 Activity 为止)中每个 @ViewInject 字段设上对应 id 的 View。 */
	public static void inject(Activity activity) {
		// Only @ViewInject fields are set; xUtils also applies @ContentView and event annotations.
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(activity, activity.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
