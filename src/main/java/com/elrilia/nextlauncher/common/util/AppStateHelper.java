/*
 * Answers whether packages are installed and sends the user to a store page. gotoMarket first asks
 * isAppExist about the market app's package and only then builds a VIEW intent for one of two
 * URLs, so every call ends in either a started activity or one of the two toasts the caller
 * supplies.
 */
package com.elrilia.nextlauncher.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Installed-package checks and the way to the market.
 */
public class AppStateHelper {
	private static final String MARKET_PACKAGE = "com.android.vending";

	/**
	 * True when any of the packages is installed.
	 */
	public static boolean isAppExist(Context context, String... packageNames) {
		PackageManager pm = context.getPackageManager();
		for (String packageName : packageNames) {
			try {
				// Throws NameNotFoundException when the package is absent; the first installed
				// name returns at once, and an empty argument list falls through to false.
				pm.getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed, try the next one
			}
		}
		return false;
	}

	/**
	 * Opens the market page that type picks (0 the full version, 1 the free one) when the market
	 * app is installed; otherwise toasts noMarketText. A failed start toasts marketFailText.
	 */
	public static void gotoMarket(Context context, int uid, int type, String normalUrl, String trialUrl,
			String noMarketText, String marketFailText) {
		if (!isAppExist(context, MARKET_PACKAGE)) {
			Toast.makeText(context, noMarketText, Toast.LENGTH_LONG).show();
			return;
		}
		// Any type other than 1 picks normalUrl.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type == 1 ? trialUrl : normalUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, marketFailText, Toast.LENGTH_LONG).show();
		}
	}
}
