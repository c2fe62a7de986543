/*
 * Lays children side by side, each as wide as the group, and shows one by setting the horizontal
 * scroll offset to page times width. Touch tracks only where a gesture started and ended; swipes
 * and scrollToNextPage both go through snapToPage, which wraps or clamps the index, jumps without
 * animation and notifies the listener.
 */
package com.elrilia.nextlauncher.widget.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrilia.nextlauncher.widget.note.R;

/**
 * Horizontal pages, one screen wide each, paged by a swipe or by scrollToNextPage. Every page
 * change tells the listener start, page and end.
 */
public class WeatherDetailScrollGroup extends ViewGroup {
	/**
	 * initPages adds one ImageView per entry, so the group holds three pages unless more children
	 * are added.
	 */
	private static final int[] PAGES = { R.drawable.preview_1, R.drawable.preview_2, R.drawable.preview_3 };
	private boolean circular;
	private int currentPage;
	private float downX;
	private OnScrollListener scrollListener;

	public WeatherDetailScrollGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	/** Adds the preview images as pages. */
	public void initPages() {
		for (int page : PAGES) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(page);
			addView(image);
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** Shows the next page; after the last one it wraps to the first when circular. */
	public void scrollToNextPage() {
		snapToPage(currentPage + 1);
	}

	/**
	 * An empty group does nothing and notifies no one.
	 */
	private void snapToPage(int page) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		if (circular) {
			// Wraps: with 3 pages, 3 becomes 0 and -1 becomes 2.
			page = (page + count) % count;
		} else {
			// Clamps to the first or last page instead.
			page = Math.max(0, Math.min(page, count - 1));
		}
		if (scrollListener != null) {
			scrollListener.onScrollStart(this, getScrollX());
		}
		currentPage = page;
		scrollTo(page * getWidth(), 0);
		if (scrollListener != null) {
			scrollListener.onPageSelected(this, page);
			scrollListener.onScrollEnd(this, getScrollX());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				if (scrollListener != null) {
					scrollListener.onScrollStart(this, getScrollX());
				}
				// Consuming the down event is what delivers the later up or cancel here.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float dx = event.getX() - downX;
				// a swipe over a quarter of the width turns the page
				if (Math.abs(dx) > getWidth() / 4f) {
					// A finger moving left gives dx below zero and the next page: at width 400 a
					// move of -120 passes the 100 threshold.
					snapToPage(dx < 0 ? currentPage + 1 : currentPage - 1);
				} else if (scrollListener != null) {
					scrollListener.onScrollEnd(this, getScrollX());
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page gets the group's own specs, so it can be as large as the group.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applies the offset after a size change so the current page stays in view.
		scrollTo(currentPage * width, 0);
	}
}
