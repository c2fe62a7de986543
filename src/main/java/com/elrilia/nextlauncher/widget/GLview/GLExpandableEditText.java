/*
 * Puts an ExpandableEditText into the GL view hierarchy and forwards text, style, scrolling and
 * listener calls to it. The constructor sets an ActionBarInsetListener as the edit text's
 * context-menu listener. That listener is built with this wrapper so it can reach the GL root
 * view's overlay. cleanup detaches the listener, clears its weak reference and nulls the inner
 * field. Every forwarding method dereferences that field, so any call after cleanup throws a
 * NullPointerException.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.ExpandableEditText;

/**
 * 这个类的功能主要是为EditText 的作用
 */
public class GLExpandableEditText extends GLViewWrapper {
	private ExpandableEditText editText;
	/**
	 * Kept as a field so cleanup can clear the listener's weak reference.
	 */
	private ActionBarInsetListener contextMenuListener;

	public GLExpandableEditText(Context context) {
		this(context, null);
	}

	public GLExpandableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		editText = new ExpandableEditText(context);
		setView(editText, null);

		// The listener takes this GL wrapper rather than the inner edit text, because its
		// getGLRootView supplies the overlay offset used as the margin.
		contextMenuListener = new ActionBarInsetListener(this);
		editText.setOnCreateContextMenuListener(contextMenuListener);
	}

	/**
	 * 设置相应内容
	 * 
	 * @param text
	 */
	public final void setText(CharSequence text) {
		editText.setText(text);
	}
	/**
	 * 添加文本改变监听器
	 * @param watcher
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}
	/**
	 * 去除文本监听器
	 * @param watcher
	 */
	public void removeTextChangedListener(TextWatcher watcher) {
		editText.removeTextChangedListener(watcher);
	}
	/**
	 * 
	 * @return 返回的文本内容
	 */
	public CharSequence getText() {
		return editText.getText();
	}
	/**
	 * 移除上下文菜单监听器并释放其引用
	 */
	@Override
	public void cleanup() {
		// Detached first, so later context menus on the edit text no longer reach the listener.
		editText.setOnCreateContextMenuListener(null);
		// With the reference cleared, the listener can no longer reach the GL root view, so a
		// later call would use only the default margin.
		contextMenuListener.viewRef.clear();

		// The inner field is dropped before the superclass cleanup runs.
		editText = null;
		super.cleanup();
	}
	/**
	 * 设置光标是否可见
	 * @param visible
	 */
	public void setCursorVisible(boolean visible) {
		editText.setCursorVisible(visible);
	}
	/**
	 * 设置对齐方式
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		editText.setGravity(gravity);
	}
	/**
	 * 是否添加垂直滚动条
	 */
	public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
		editText.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
	}
	
	/**
	 * 设置字体大小
	 */
	public void setTextSize(float size) {
		editText.setTextSize(size);
	}
	/**
	 * 设置字体颜色
	 * @param color
	 */
	public void setTextColor(int color) {
		editText.setTextColor(color);
	}
	/**
	 * 清空文本
	 */
	public void clearText() {
		editText.clearText();
	}
	/**
	 * 设置是否可编辑
	 * @param isEnabled
	 */
	public void setEnabled(boolean isEnabled) {
		editText.setEnabled(isEnabled);
	}
	/**
	 * 相应编辑位置的更新
	 * @param x
	 * @param y
	 */
	public void scrollTo(int x,int y) {
		editText.scrollTo(x, y);
	}
	/**
	 * 是否添加长按点击事件
	 * @param isLongClick
	 */
	public void setLongClickable(boolean isLongClick) {
		editText.setLongClickable(isLongClick);
	}
	
	/**
	 * 监听相应的键盘返回情况和期扩展性
	 * @param expandListener
	 */
	public void setExpandListener(final ExpandListener expandListener){
		// The ExpandListener becomes the edit text's back-key listener.
		editText.setBackKeyListener(expandListener);
	}
	
	

}
