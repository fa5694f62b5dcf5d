/*
 * Reads the default display's metrics through the activity's window manager and returns the width
 * or height in pixels as a float. Each call fills a fresh DisplayMetrics.
 */
package com.evmemex.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in pixels.
 */
public class DisplayRelated {

	public static float GetDisplayWidth(Activity activity) {
		return GetMetrics(activity).widthPixels;
	}

	public static float GetDisplayHeight(Activity activity) {
		return GetMetrics(activity).heightPixels;
	}

	private static DisplayMetrics GetMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
