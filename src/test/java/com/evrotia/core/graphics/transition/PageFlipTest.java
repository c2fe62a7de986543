/*
 * Two Robolectric tests of drawing helpers. The first lays out a 200 by 300 PageFlipTransitionView
 * and sets a touch point. It then checks the fold that setTouchPoint built (backPath, pagePath and
 * mirrorMatrix), then draws the view into a bitmap, first without a page and then with a fromView.
 * The second checks that LayerTypeHelper.setLayerType reaches the layer type Android's View
 * reports.
 */
package com.evrotia.core.graphics.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageFlipTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void touchPointBuildsTheFoldAndDrawPaintsTheShade() {
        PageFlipTransitionView view = new PageFlipTransitionView(context);
        // The view is laid out before the touch point is set, because the fold built next is
        // checked against these bounds.
        view.layout(0, 0, 200, 300);
        view.setTouchPoint(-60, -80);

        RectF back = new RectF();
        view.backPath.computeBounds(back, true);
        // The folded-back region must be non-empty and end at least 5.5 px inside the right and
        // bottom edges (200 − 194.5 and 300 − 294.5).
        assertTrue(back.width() > 0 && back.height() > 0);
        assertTrue(back.right <= 194.5f && back.bottom <= 294.5f);
        RectF page = new RectF();
        view.pagePath.computeBounds(page, true);
        // The unfolded page still starts at the left edge, within half a pixel.
        assertEquals(0f, page.left, 0.5f);
        float[] corner = { view.pageRect.right, view.pageRect.bottom };
        view.mirrorMatrix.mapPoints(corner);
        // The mirror carries the page's bottom-right corner by the touch point's offset, within 1
        // px; a corner at (200, 300) must land at (140, 220).
        assertEquals(view.pageRect.right - 60, corner[0], 1f);
        assertEquals(view.pageRect.bottom - 80, corner[1], 1f);

        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(bitmap));
        // Pixel (5, 5), near the top-left, stays transparent, so the shade covers only part of the
        // bitmap.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
        int shaded = 0;
        // Counts the pixels with any alpha in the bottom-right quarter, 100 by 150 = 15000 pixels.
        // More than 100 must be painted even though fromView is still unset.
        for (int y = 150; y < 300; y++) {
            for (int x = 100; x < 200; x++) {
                shaded += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(shaded > 100);

        // with a page to fold, the curl leaves the canvas as it found it
        view.fromView = new View(context);
        // The same bitmap, already shaded, is drawn on again; only the canvas save count is
        // compared this time.
        Canvas canvas = new Canvas(bitmap);
        int saves = canvas.getSaveCount();
        view.onDraw(canvas);
        assertEquals(saves, canvas.getSaveCount());
    }

    @Test
    public void layerTypeIsSetThroughReflection() {
        GLView view = new GLView(context);
        LayerTypeHelper.setLayerType(view, LayerTypeHelper.LAYER_SOFTWARE);
        // getLayerType reads the type Android's View holds, so the reflective call must have
        // reached View.setLayerType.
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
    }
}
