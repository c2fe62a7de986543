/*
 * Robolectric test that pushes the GL overlay down with a top margin and checks that opening a
 * context menu on the editor gives the action mode bar the same top margin.
 */
package com.elrilia.nextlauncher.widget.GLview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.go.gl.GLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarInsetListenerTest {

    /**
     * Depth-first search of the view tree, returning the first view whose class name contains the
     * given text, or null.
     */
    private static View find(View view, String name) {
        if (view.getClass().getName().contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contextMenuMovesTheActionModeBarBelowTheOverlay() {
        GLActivity activity = Robolectric.buildActivity(GLActivity.class).setup().get();
        GLExpandableEditText editor = new GLExpandableEditText(activity);
        activity.addGLView(editor);
        ViewGroup overlay = editor.getGLRootView().getOverlayedViewGroup();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        params.topMargin = 37;
        overlay.setLayoutParams(params);
        // Runs pending main-thread work so the new margin is laid out before the overlay's top is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, overlay.getTop());

        // The bar is looked up by class-name text and must already exist before any menu is
        // opened.
        View bar = find(activity.getWindow().getDecorView(), "ActionBarContextView");
        assertNotNull(bar);
        editor.getView().createContextMenu(new ContextMenuBuilder(activity));
        // Lets the context-menu work finish before the bar's margin is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).topMargin);
    }
}
