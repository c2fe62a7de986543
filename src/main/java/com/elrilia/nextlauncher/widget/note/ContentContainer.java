/*
 * Group that draws one assigned GL view without ever laying it out, shifted back by that view's
 * own left and top.
 */
package com.elrilia.nextlauncher.widget.note;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

class ContentContainer extends GLViewGroup {
    GLView content;

    final NoteFullLayer layer;

    public ContentContainer(NoteFullLayer layer, Context context) {
        super(context);
        this.layer = layer;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Intentionally empty: the content is only drawn, not laid out
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // With no content set, nothing is drawn at all.
        if (content != null) {
            // Translating by the negated position offsets the child's placement, e.g. content at
            // left 40, top 120 is drawn shifted by -40 and -120.
            canvas.translate(-content.getLeft(), -content.getTop());
            drawChild(canvas, content, 0);
        }
    }

    void setContent(GLView view) {
        content = view;
    }
}
