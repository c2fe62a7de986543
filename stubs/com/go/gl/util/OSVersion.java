/*
 * Stand-in for the launcher's OS version helper.
 */
package com.go.gl.util;

import android.os.Build;

public class OSVersion {
	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= 14;
	}
}
