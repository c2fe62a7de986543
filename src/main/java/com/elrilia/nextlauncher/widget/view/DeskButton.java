/*
 * A Button subclass with no behaviour of its own: its three constructors pass straight to Button
 * and setEnabled only delegates, so it acts like a plain Button.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DeskButton extends Button {
    public DeskButton(Context context) {
        super(context);
    }

    public DeskButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeskButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
