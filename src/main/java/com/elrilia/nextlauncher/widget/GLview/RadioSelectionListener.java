package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLViewGroup;

/**
 * 定义监听操作的类，内部的功能主要集中于相应的选中相应的功能
 */
public interface RadioSelectionListener {

	/**
	 * 关于点击相关的方法
	 */
	public void onSelected(GLViewGroup group, int position);
}
