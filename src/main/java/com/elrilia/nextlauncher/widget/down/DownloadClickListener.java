/*
 * Sends the user toward a market page for the launcher. Each click reads the uid and two message
 * strings, builds market URLs for the regular and the trial package, and passes them with the
 * stored type to AppStateHelper.gotoMarket.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.res.Resources;
import android.view.View;

import com.elrilia.nextlauncher.common.util.AppStateHelper;
import com.elrilia.nextlauncher.widget.note.R;

/**
 * 下载Next桌面的点击事件
 * 
 */
class DownloadClickListener implements View.OnClickListener {
	final DownLoadActivity activity;

	private final int type;

	DownloadClickListener(DownLoadActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View view) {
		Resources resources = activity.getResources();
		// Parsed on every click; a non-numeric uid string throws NumberFormatException.
		int uid = Integer.valueOf(resources.getString(R.string.uid));
		String noAppNotiContent = resources.getString(R.string.install_google_play_first);
		String marketCannotUse = resources.getString(R.string.mark_cannot_use);
		String normalPkgUrl = "market://details?id=com.elrilia.nextlauncher&referrer=utm_source%3DNextWidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextContact";
		String trialPkgUrl = "market://details?id=com.elrilia.nextlauncher.trial&referrer=utm_source%3DNextWidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextContact";
		// The application context is passed, not the activity.
		AppStateHelper.gotoMarket(activity.getApplicationContext(), uid, type, normalPkgUrl, trialPkgUrl, noAppNotiContent, marketCannotUse);
	}
}
