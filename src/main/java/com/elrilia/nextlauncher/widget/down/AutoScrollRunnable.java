/*
 * Reads the view's scrolling flag and scroll group only when run, so a touch in progress at that
 * moment skips that turn.
 */
package com.elrilia.nextlauncher.widget.down;

/**
 * Turns the download guide to its next page unless the user is scrolling; the page change makes
 * DownloadShowView post it again.
 */
class AutoScrollRunnable implements Runnable {
	final DownloadShowView view;

	AutoScrollRunnable(DownloadShowView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.scrolling) {
			view.scrollGroup.scrollToNextPage();
		}
	}
}
