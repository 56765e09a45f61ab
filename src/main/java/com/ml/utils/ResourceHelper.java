/*
 * Looks up a resource id from a dotted "R.type.name" string.
 */
package com.ml.utils;

import android.content.Context;

/**
 * 按名称查找资源 id，名称形如 "R.string.hw_yy_login_1"（在应用自己的包里查找）
 */
public class ResourceHelper {

	public static int getIdentifier(Context context, String name) {
		// "R.type.name" -> type, name
		String[] parts = name.split("\\.", 3);
		// The split limit of 3 keeps any further dots inside the name; getIdentifier returns 0
		// when no resource matches.
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
