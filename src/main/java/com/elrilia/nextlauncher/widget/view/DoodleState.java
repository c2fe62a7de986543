/*
 * Holds a path, a paint and a bounds rectangle tied to one DoodleView, read and written through
 * plain getters and setters; the view is fixed at construction and the other three stay null until
 * set.
 */
package com.elrilia.nextlauncher.widget.view;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

class DoodleState {
	final DoodleView view;
	private Path mPath;
	private Paint mPaint;
	private Rect bounds;
	
	DoodleState(DoodleView view) {
		this.view = view;
	}

	public Path getPath() {
		return mPath;
	}

	public void setPath(Path mPath) {
		this.mPath = mPath;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}


	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	
}
