/*
 * Deferred step posted by ActionBarInsetListener: from the anchor view's root view, it calls
 * applyTopMargin to search at most five levels down.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.view.View;

class ActionBarInsetRunnable implements Runnable {

	final ActionBarInsetListener owner;
	private final View anchorView;

	ActionBarInsetRunnable(ActionBarInsetListener actionbarListener,
			View view) {
		owner = actionbarListener;
		anchorView = view;
	}

	@Override
	public void run() {
		View decorView = anchorView.getRootView();
		if (decorView != null) {
			owner.applyTopMargin(decorView, 0, 5);
		}
	}

}
