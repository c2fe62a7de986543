/*
 * Stand-in for the launcher's 3D widget interface: what the launcher calls on a widget.
 */
package com.go.gowidget.core;

import android.os.Bundle;

import com.go.gl.view.GLView;

public interface IGoWidget3D {
	int getVersion();

	GLView getContentView();

	void setWidgetCallback(WidgetCallback callback);

	void onStart(Bundle options);

	void onStop();

	void onDelete();

	void onRemove();

	boolean onApplyTheme(Bundle bundle);

	void onEnter();

	void onLeave();

	boolean onActivate(boolean active, Bundle data);

	boolean onDeactivate(boolean fromUser, Bundle data);

	void onClearMemory();

	void cleanup();
}
