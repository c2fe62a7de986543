/*
 * Stand-in for the launcher's widget callback: what a widget asks of the launcher.
 */
package com.go.gowidget.core;

import android.graphics.Rect;

import com.go.gl.view.GLView;

public interface WidgetCallback {
	void onShowFullWidget(int widgetId, GLView widget, Rect bounds, GLView fullLayer);

	void onHideFullWidget(int widgetId, GLView widget);

	void onTakeAllEvent(int duration);
}
