/*
 * Adds a top margin to the window's ActionBarContextView when a context menu is created on Android
 * 4.0 or later. onCreateContextMenu picks the margin. It starts from a 25dp default, and the top
 * of the GL root view's overlay view group replaces it when that overlay exists. If the margin is
 * positive, it posts an ActionBarInsetRunnable to the anchor view. That runnable later calls
 * applyTopMargin, which walks the tree depth-first, skips the overlay view group, and writes
 * topMargin into the first match. The two run at different times and share topMargin.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.util.OSVersion;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

import java.lang.ref.WeakReference;

/**
 * When showing context menu and in Android4.0 or later 
 * OS, this Listener will increase a top margin for ActionBarContextView if its exists in view tree 
 */
public class ActionBarInsetListener implements View.OnCreateContextMenuListener {

	/**
	 * Written by onCreateContextMenu and read later by applyTopMargin from the posted runnable, so
	 * the value used is the one from the most recent context-menu creation.
	 */
	int topMargin;
	/**
	 * Static and set by the first constructor only; -1 marks it as not yet computed, and every
	 * later instance reuses that first view's density.
	 */
	static int defaultTopMargin = -1;
	WeakReference<GLView> viewRef;

	public ActionBarInsetListener(GLView view) {
		if (defaultTopMargin < 0) {

			// 25dp in pixels: at density 1.5, 25 * 1.5 = 37.5, rounded to 38.
			defaultTopMargin = Math.round(25 *
					view.getContext().getResources().getDisplayMetrics().density);
		}
		// Held weakly so this listener does not keep the GL view reachable;
		// GLExpandableEditText.cleanup clears it.
		viewRef = new WeakReference<GLView>(view);
	}
	/**
	 * 创建上下文菜单时调整ActionBarContextView的上边距
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		//如果OS的版本为4.0或以上，进行设置
		if (OSVersion.hasIceCreamSandwich()) {
			// Reset on every call, so a stale overlay offset from an earlier menu is not reused.
			topMargin = defaultTopMargin;
			int top = 0;
			GLView glView = viewRef.get();
			if (glView != null) {
				GLContentView rootView = glView.getGLRootView();
				if (rootView != null) {
					ViewGroup overlayViewGroup = rootView
							.getOverlayedViewGroup();
					if (overlayViewGroup != null) {
						// The overlay's top replaces the default outright, even when it is 0, and
						// a 0 then stops the post below.
						top = overlayViewGroup.getTop();
						topMargin = top;
					}
				}
			}
			// A margin of 0 or less posts nothing, so the tree is left untouched.
			if (topMargin > 0) {
				final ActionBarInsetRunnable runnable = new ActionBarInsetRunnable(
						this, v);
				// The walk runs later from the view's message queue, not inside this callback.
				v.post(runnable);
			}
		}
	}
	
/**
 * 在视图树中查找ActionBarContextView并设置其上边距，跳过覆盖层视图
 * @param view
 * @param depth 当前深度
 * @param maxDepth 最大深度
 * @return 找到ActionBarContextView时返回true
 */
	boolean applyTopMargin(View view, int depth, int maxDepth) {
		// Identity comparison with the overlay tag: the overlay view group and its whole subtree
		// are never searched.
		if (view != null && view.getTag() != GLContentView.OVERLAY_VIEWGROUP_TAG) {
			// Matches on toString text, which for a View starts with its class name, so any class
			// whose name contains this text is treated as the target.
			final String className = view.toString();
			if (className.contains("ActionBarContextView")) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params == null) {
					// A match without layout params still ends the search, but writes no margin.
					return true;
				}
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginParams = 
							(ViewGroup.MarginLayoutParams) params;
					marginParams.topMargin = topMargin;
				}
				return true;
			} else if (depth < maxDepth && view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					// The first match in any child's subtree stops the whole walk, so at most one
					// view gets the margin.
					if (applyTopMargin(viewGroup.getChildAt(i), depth + 1, maxDepth)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
