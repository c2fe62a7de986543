/*
 * No-argument callback that GLExpandableEditText hands to its edit text as the back-key listener.
 */
package com.elrilia.nextlauncher.widget.GLview;

/**
 * 回调，扩展性操作
 */
public interface ExpandListener {
	
	public void onExpandChanged();

}
