/*
 * Calls View.setLayerType through reflection, so the code also loads on platforms before API 11,
 * where that method doesn't exist. The first failure of any kind sets noLayerSupport and stops all
 * later attempts.
 */
package com.evrotia.core.graphics.transition;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import com.go.gl.view.GLView;

import java.lang.reflect.Method;

public class LayerTypeHelper {
	public static int SIZE_DEFAULT = 72;
	public static int LAYER_NONE = 0;
	public static int LAYER_SOFTWARE = 1;
	public static int LAYER_HARDWARE = 2;
	public static boolean noLayerSupport = Build.VERSION.SDK_INT < 11;
	private static Method layerTypeMethod = null;

	public static void setLayerType(GLView v, int layerType) {
		if (noLayerSupport == false) {
			try {
				if (layerTypeMethod == null) {
					// Looked up once and cached in the static field for later calls.
					layerTypeMethod = View.class.getMethod("setLayerType", new Class[] { int.class,
							Paint.class });
				}
				layerTypeMethod.invoke(v, new Object[] { layerType, null });
			} catch (Throwable t) {
				noLayerSupport = true;
			}
		}
	}

}
