/*
 * A TextView subclass adding no behaviour; its three constructors forward their arguments
 * unchanged to TextView, so it works as a plain TextView in layouts.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeskTextView extends TextView {

    public DeskTextView(Context context) {
        super(context);
    }

    public DeskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeskTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
