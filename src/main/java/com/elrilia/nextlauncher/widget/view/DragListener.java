package com.elrilia.nextlauncher.widget.view;

import android.view.View;

/**
 * 拖动监听器
 * 功能简述:定义拖动时相关方法
 */
public interface DragListener {
	/**
	 * 开始拖动动作
	 */
	public void onDragStart(View v, float x, float y);
	/**
	 * Whether a touch may draw at once; false holds it as a tap until it moves past the slop.
	 */
	public boolean canDrag();
	/**
	 * 停止拖动动作
	 */
	public void onDragEnd(View v, float x, float y);
}
