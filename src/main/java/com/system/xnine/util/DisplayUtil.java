/*
 * Returns the given context's current display metrics on each call, with nothing cached.
 */
package com.system.xnine.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
