package com.melredex.dap.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Utility methods for screen density handling. 
 */
public class DensityUtils {

	/**
	 * Calculates the actual pixels for a given amount of density independent pixels (dp) in the current device.
	 * @return the converted value in pixels
	 */
	public static int dpToPx(Context context, int dips) {
		return (int) scaleByDensity(dips, context);
	}

	private static float scaleByDensity(float dips, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 160 dpi is the baseline density for dp. At 480 dpi, 10 dp becomes 30 px, and the cast
		// truncates any fraction.
		return dips * (metrics.densityDpi / 160.0f);	
	}

}
