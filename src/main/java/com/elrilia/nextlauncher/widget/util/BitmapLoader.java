package com.elrilia.nextlauncher.widget.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 加载BitmapUtil
 * 
 */
public class BitmapLoader {
	public static Bitmap loadBitmap(Context context, String name) {
		Resources resources = context.getResources();
		// name is a drawable resource name in this package, not a file path. getIdentifier returns
		// 0 for an unknown name.
		return BitmapFactory.decodeResource(resources, resources.getIdentifier(name, "drawable", context.getPackageName()));
	}
}
