/*
 * Puts a DoodleView drawing surface into the GL view hierarchy and forwards each call to it:
 * background loading, paint and brush settings, eraser width, mode, undo, redo, clear and state
 * queries. The wrapper keeps no state besides the inner view, which is created once in the
 * constructor. Undo and redo availability come from the inner view's own stacks.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.DoodleView;
import com.elrilia.nextlauncher.widget.view.DragListener;

/**
 * 对DoodleView的包装
 */
public class GLDoodleView extends GLViewWrapper {

	private DoodleView doodleView;

	public GLDoodleView(Context context) {
		this(context, null);
	}

	public GLDoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		doodleView =  new DoodleView(context);
		setView(doodleView, null);
	}

	/**
	 * The editable flag is passed unchanged to the inner loadBackground.
	 */
	public void setBitmap(Bitmap bitmap, boolean editable) {
		doodleView.loadBackground(bitmap, editable);
	}

	public void setDoodleListener(DragListener listener) {
		doodleView.setCallback(listener);
	}

	public boolean isUndoStackEmpty() {
		return doodleView.isUndoStackEmpty();
	}

	public boolean isRedoStackEmpty() {
		return doodleView.isRedoStackEmpty();
	}

	public boolean isEmpty() {
		return doodleView.isEmpty();
	}

	/**
	 * Returns the inner view's background bitmap, while getThumbnail returns its canvas bitmap, so
	 * the two getters draw on different sources.
	 */
	public Bitmap getBitmap() {
		return doodleView.getBackgroundBitmap();
	}

	public int getMode() {
		return doodleView.getMode();
	}

	/**
	 * Forwards to setPaintColor, a separate inner setter from the one setBrushColor uses.
	 */
	public void setPaintColor(int color) {
		doodleView.setPaintColor(color);
	}

	public void setTouchEnabled(boolean enabled) {
		doodleView.setTouchEnabled(enabled);
	}

	/**
	 * Comes from the inner canvas bitmap, not from the background that getBitmap returns.
	 */
	public Bitmap getThumbnail() {
		return doodleView.getCanvasBitmap();
	}

	public void setBrushColor(int color) {
		doodleView.setBrushColor(color);
	}

	public void setBrushWidth(float width) {
		doodleView.setBrushWidth(width);
	}

	public void setEraserWidth(float width) {
		doodleView.setEraserWidth(width);
	}

	public void setMode(int mode) {
		doodleView.setMode(mode);
	}

	public void undo() {
		doodleView.undo();
	}

	public void redo() {
		doodleView.redo();
	}

	public void clear() {
		doodleView.clear();
	}
}
