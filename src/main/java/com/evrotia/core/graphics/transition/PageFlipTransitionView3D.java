package com.evrotia.core.graphics.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.widget.config.AppConfig;

/**
 * Page-curl transition. The from view is drawn in the flat triangle and again, mirrored across the
 * fold, as the back of the flap. The to view shows through the triangle where the corner was
 * lifted. Geometry is rebuilt by updateFoldGeometry.
 */
public class PageFlipTransitionView3D extends TransitionView3D {
	// Triangles defining the clip regions of the flat and the folded part of
	// the page.
	final float[] frontTriangle = new float[6];
	final float[] backTriangle = new float[6];

	// Points defining the line creasing the paper.
	float pathEndX, pathEndY;
	float pathStartX, pathStartY;

	// Shadow drawn along the fold, on the folded part and on the page below.
	final Paint bitmapPaint;
	Bitmap shadowBitmap;
	Shader shadowShader;

	// Maximum alpha of the shadow
	int shadowAlpha;
	Drawable firstDrawable, secondDrawable;

	// Color painted over the back of the folded page, if not 0
	int backgroundColor;

	// Paint holding the color of the fold edge.
	final Paint strokePaint;

	// Angle of the drag vector, in degrees
	float angle;
	float anchorX, anchorY;

	boolean tinyDrag = true, sizeLocked;

	final Path frontPath = new Path();
	final Path backPath = new Path();
	final Matrix mirrorMatrix = new Matrix();
	final PageFlipAnimator3D flipAnimator;
	final Matrix translateMatrix = new Matrix(), scaleMatrix = new Matrix();

	/** The bounds of the current page. */
	final Rect pageBounds = new Rect();

	/** Drag offset from the anchor corner. */
	float dragX, dragY;

	public PageFlipTransitionView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapPaint = new Paint();
		strokePaint = new Paint();

		LayerTypeHelper.setLayerType(this, LayerTypeHelper.LAYER_SOFTWARE);

		// Create a drawable and a shader to paint a shadow.

		try {
			// A 1x50 strip holds the shadow ramp. If allocation fails it stays null and a
			// LinearGradient over the same 50 px is used instead.
			shadowBitmap = Bitmap.createBitmap(1, 50, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// Don't do anything
		}
		if (shadowBitmap != null) {
			shadowAlpha = 95;
			// The alpha follows a gaussian shaped curve along the bitmap
			for (int i = 0; i < 50; i++) {
				// t runs from 1 at row 0 to 0.02 at row 49. Row 0 gets (1 - e^-0.5) * 95 = 37
				// alpha, and row 49 rounds to 0.
				float t = (1 - i / 50f);
				int c = (int) ((1 - Math.exp(-0.5 * t * t)) * shadowAlpha);
				// Only the alpha byte is set, so the shadow is black with varying opacity.
				shadowBitmap.setPixel(0, i, (c & 0xff) << 24);
			}
			// REPEAT across x lets the 1 px column cover any width, and CLAMP along y holds the
			// end rows.
			shadowShader = new BitmapShader(shadowBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			bitmapPaint.setFilterBitmap(true);
		} else {
			shadowAlpha = 95;
			shadowShader = new LinearGradient(0, 0, 0, 50, shadowAlpha << 24, (0 & 0xff) << 24, Shader.TileMode.CLAMP);
		}
		bitmapPaint.setShader(shadowShader);
		// Paint for the fold edge line
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// This must come after the strip is filled, because setStrokeColor reads pixel (0, 0).
		setStrokeColor(0xffffff);
		// This wraps shadowBitmap, so it must run after the bitmap is created.
		createShadowDrawable();
		flipAnimator = new PageFlipAnimator3D(this);
	}

	/**
	 * This duplicates the other constructor step for step, so any change must be made in both.
	 */
	public PageFlipTransitionView3D(Context context) {
		super(context);
		bitmapPaint = new Paint();
		strokePaint = new Paint();
		LayerTypeHelper.setLayerType(this, LayerTypeHelper.LAYER_SOFTWARE);

		// Create a drawable and a shader to paint a shadow.

		try {
			shadowBitmap = Bitmap.createBitmap(1, 50, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// Don't do anything
		}
		if (shadowBitmap != null) {
			shadowAlpha = 95;
			// The alpha follows a gaussian shaped curve along the bitmap
			for (int i = 0; i < 50; i++) {
				float t = (1 - i / 50f);
				int c = (int) ((1 - Math.exp(-0.5 * t * t)) * shadowAlpha);
				shadowBitmap.setPixel(0, i, (c & 0xff) << 24);
			}
			shadowShader = new BitmapShader(shadowBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			bitmapPaint.setFilterBitmap(true);
		} else {
			shadowAlpha = 95;
			shadowShader = new LinearGradient(0, 0, 0, 50, shadowAlpha << 24, (0 & 0xff) << 24, Shader.TileMode.CLAMP);
		}
		bitmapPaint.setShader(shadowShader);
		// Paint for the fold edge line
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		setStrokeColor(0xffffff);
		createShadowDrawable();
		flipAnimator = new PageFlipAnimator3D(this);
	}

	/**
	 * Shifts by the child's own offset so it draws at the page origin, then shifts back. The
	 * translations are skipped when the offset is zero.
	 */
	private void drawChildAt(GLView child, GLCanvas canvas) {
		final int cl = child.getLeft();
		final int ct = child.getTop();
		if (cl != 0 || ct != 0) {
			canvas.translate(-cl, -ct);
		}
		final long drawingTime = getDrawingTime();
		drawChild(canvas, child, drawingTime);
		if (cl != 0 || ct != 0) {
			canvas.translate(cl, ct);
		}
	}

	/**
	 * Inset in dp, scaled by AppConfig.density. The page is this much narrower and shorter than
	 * the view.
	 */
	private final static int MARGIN = 6;

	/**
	 * Sets what is painted on the back of the folded page.
	 * 
	 * @param frontDrawable
	 *            The drawable painted below the content.
	 * @param backDrawable
	 *            The drawable painted above the content.
	 * @param resolvedBackgroundColor
	 *            The color painted over both, if not 0.
	 */
	public void setDrawables(Drawable frontDrawable, Drawable backDrawable,
			final int resolvedBackgroundColor) {
		this.firstDrawable = frontDrawable;
		this.secondDrawable = backDrawable;
		this.backgroundColor = resolvedBackgroundColor;

		if (firstDrawable != null) {
			// Bounds come from pageBounds at call time; onSizeChanged does not reapply them.
			firstDrawable.setBounds(0, 0, pageBounds.width(), pageBounds.height());
		}
		if (secondDrawable != null) {
			secondDrawable.setBounds((int) (0 + MARGIN * AppConfig.density), 0, pageBounds.width(), pageBounds.height());
		}
	}

	/**
	 * Sets the fold stroke color.
	 */
	public void setStrokeColor(int color) {
		// Darken the color by the strength of the shadow.
		int alpha = 255;
		if (shadowBitmap != null) {
			// With row 0 alpha at 37, this gives 255 - 53 = 202, so white becomes rgb(202, 202,
			// 202). The fallback gives 255 - 98 = 157.
			alpha -= ((shadowBitmap.getPixel(0, 0) >>> 24) + 16);
		} else {
			alpha -= shadowAlpha + 3;
		}
		int r = Color.red(color) * alpha / 255, g = Color.green(color) * alpha / 255, b = Color
				.blue(color) * alpha / 255;
		strokePaint.setColor(Color.rgb(r, g, b));
	}

	private BitmapGLDrawable shadowDrawable = null;

	void createShadowDrawable() {
		shadowDrawable = new BitmapGLDrawable(getResources(), shadowBitmap);
	}

	/**
	 * Drawing order: the to view under the lifted area, then the flat front, then the mirrored
	 * back of the flap, then the shadows.
	 */
	public void dispatchDraw(GLCanvas canvas) {
		enableDrawingCaches();
		// The origin moves to the midpoint of the drag vector, which lies on the fold. After
		// rotating by angle + 90, x runs along the fold.
		translateMatrix.setTranslate(anchorX + dragX * 0.5f, anchorY + dragY * 0.5f);
		translateMatrix.preRotate(angle + 90);
		float dragDistance = (float) Math.hypot(dragX, dragY);

		if (toView != null) {
			canvas.save();

			// Clips to the lifted corner's triangle so only the revealed part of the next page is
			// drawn.
			canvas.startClipRegion();
			canvas.fillTriangle(backTriangle[0], backTriangle[1], backTriangle[2], backTriangle[3],
					backTriangle[4], backTriangle[5]);
			canvas.finishClipRegion();
			canvas.clipRect(pageBounds);
			canvas.translate(pageBounds.left, pageBounds.top);
			drawChildAt(toView, canvas);
			canvas.restore();
		}
		if (fromView != null) {

			// Draw the front view.
			canvas.save();
			canvas.startClipRegion();
			canvas.fillTriangle(frontTriangle[0], frontTriangle[1], frontTriangle[2],
					frontTriangle[3], frontTriangle[4], frontTriangle[5]);
			canvas.finishClipRegion();
			canvas.clipRect(pageBounds);
			canvas.translate(pageBounds.left, pageBounds.top);
			drawChildAt(fromView, canvas);
			canvas.restore();

			// Draw the back of the folded part, mirrored along the fold. Face
			// culling is disabled so the mirrored content is still drawn.
			canvas.save();
			// Culling is saved here and restored before restore(), because the mirror flips
			// winding.
			final boolean cullFace = canvas.isCullFaceEnabled();
			canvas.setCullFaceEnabled(false);
			// The clip is given after the mirror, so the back triangle lands reflected across the
			// fold, where the flap lies.
			canvas.concat(mirrorMatrix);
			canvas.startClipRegion();
			canvas.fillTriangle(backTriangle[0], backTriangle[1], backTriangle[2], backTriangle[3],
					backTriangle[4], backTriangle[5]);
			canvas.finishClipRegion();
			canvas.clipRect(pageBounds);

			// The first drawable goes under the content, the second over it, and the background
			// color over both.
			if (firstDrawable != null) {
				canvas.drawDrawable(firstDrawable);
			}
			canvas.translate(pageBounds.left, pageBounds.top);
			drawChildAt(fromView, canvas);
			canvas.translate(-pageBounds.left, -pageBounds.top);
			if (secondDrawable != null) {
				canvas.drawDrawable(secondDrawable);
			}

			if (backgroundColor != 0) {
				// Page background
				canvas.drawColor(backgroundColor);
			}

			// The height is 20% of the drag, capped at 25. A drag of 100 gives 20, and a scale of
			// 20/50 = 0.4 against the 50-row strip.
			float leftShadowHeight = Math.min(dragDistance * 0.20f, 25f);
			scaleMatrix.setScale(1, leftShadowHeight / 50f);
			canvas.concat(translateMatrix);
			canvas.concat(scaleMatrix);
			// The ±10000 width keeps the strip spanning the whole fold at any angle; the clip
			// trims it.
			shadowDrawable.setBounds(-10000, 0, 10000, (int) leftShadowHeight);
			shadowDrawable.draw(canvas);

			canvas.setCullFaceEnabled(cullFace);
			canvas.restore();

			// Draw the shadow cast on the page below the fold
			float bottomShadowHeight = Math.min(dragDistance * 0.1f, 50f);
			scaleMatrix.setScale(1, bottomShadowHeight / 50f);
			canvas.clipRect(pageBounds);
			canvas.save();
			canvas.concat(translateMatrix);
			canvas.concat(scaleMatrix);

			shadowDrawable.setBounds(-10000, 0, 10000, (int) bottomShadowHeight);
			shadowDrawable.draw(canvas);
			canvas.restore();
			canvas.setDrawColor(strokePaint.getColor());
			canvas.setDrawColor(0xffffffff);
		}
	}

	/**
	 * Updates the fold geometry for the given drag offset from the page
	 * corner and invalidates the view.
	 */
	public void updateFoldGeometry(float newX, float newY) {
		// Same inset as pageBounds, so the corners match the page when the size is not locked.
		final int measuredWidth = (int) (getWidth() - MARGIN * AppConfig.density);
		final int measuredHeight = (int) (getHeight() - MARGIN * AppConfig.density);
		// True when both offsets have the same sign; selects the winding of
		// the triangles.
		boolean corner = true;
		// The page corner under the dragged one and the corner opposite to it.
		float aCornerX, aCornerY, oppositeCornerX, oppositeCornerY;
		// The signs choose the anchored page corner. Drag is kept at least 0.1 from zero, so the
		// divisions by dragX and dragY below never divide by zero.
		if (newX >= 0) {
			dragX = Math.max(0.1f, newX);
			anchorX = pageBounds.left;
			oppositeCornerX = measuredWidth;
			aCornerX = 0;
		} else {
			dragX = Math.min(-0.1f, newX);
			anchorX = pageBounds.right;
			corner = false;
			oppositeCornerX = 0;
			aCornerX = measuredWidth;
		}
		if (newY >= 0) {
			dragY = Math.max(0.1f, newY);
			anchorY = pageBounds.top;
			aCornerY = 0;
			oppositeCornerY = measuredHeight;
		} else {
			dragY = Math.min(-0.1f, newY);
			anchorY = pageBounds.bottom;
			aCornerY = measuredHeight;
			oppositeCornerY = 0;
			corner = !corner;
		}
		// Because of the clamp, this is true only when an axis sits exactly at ±0.1.
		tinyDrag = -0.1f <= dragX && dragX <= 0.1f || -0.1f <= dragY && dragY <= 0.1f;

		// Find the angle of the drag.
		angle = (float) Math.toDegrees(Math.atan2(dragY, dragX));

		// Points where the fold line, the perpendicular bisector of the drag
		// vector, crosses the page edges through both corners.
		float cornerFoldX = ((dragY * dragY - 2f * (aCornerY - anchorY) * dragY) / dragX + dragX) * 0.5f
				+ anchorX;
		float oppositeFoldX = ((dragY * dragY - 2f * (oppositeCornerY - anchorY) * dragY) / dragX + dragX)
				* 0.5f + anchorX;
		float cornerFoldY = ((dragX * dragX - 2f * (aCornerX - anchorX) * dragX) / dragY + dragY) * 0.5f
				+ anchorY;
		float oppositeFoldY = ((dragX * dragX - 2f * (oppositeCornerX - anchorX) * dragX) / dragY + dragY)
				* 0.5f + anchorY;
		// rewind clears the paths but keeps their storage for reuse each update.
		frontPath.rewind();
		backPath.rewind();

		// Triangle between the opposite corner and the fold line: the flat part
		frontPath.moveTo(oppositeCornerX, oppositeCornerY);
		frontTriangle[0] = oppositeCornerX;
		frontTriangle[1] = oppositeCornerY;
		// Triangle between the dragged corner and the fold line: the folded part
		backPath.moveTo(aCornerX, aCornerY);
		backTriangle[0] = aCornerX;
		backTriangle[1] = aCornerY;

		if (corner) {
			frontPath.lineTo(oppositeCornerX, oppositeFoldY);
			frontPath.lineTo(oppositeFoldX, oppositeCornerY);
			frontTriangle[2] = oppositeCornerX;
			frontTriangle[3] = oppositeFoldY;
			frontTriangle[4] = oppositeFoldX;
			frontTriangle[5] = oppositeCornerY;

			backPath.lineTo(aCornerX, cornerFoldY);
			backPath.lineTo(cornerFoldX, aCornerY);
			backTriangle[2] = aCornerX;
			backTriangle[3] = cornerFoldY;
			backTriangle[4] = cornerFoldX;
			backTriangle[5] = aCornerY;
		} else {
			frontPath.lineTo(oppositeFoldX, oppositeCornerY);
			frontPath.lineTo(oppositeCornerX, oppositeFoldY);
			frontTriangle[2] = oppositeFoldX;
			frontTriangle[3] = oppositeCornerY;
			frontTriangle[4] = oppositeCornerX;
			frontTriangle[5] = oppositeFoldY;

			backPath.lineTo(cornerFoldX, aCornerY);
			backPath.lineTo(aCornerX, cornerFoldY);
			backTriangle[2] = cornerFoldX;
			backTriangle[3] = aCornerY;
			backTriangle[4] = aCornerX;
			backTriangle[5] = cornerFoldY;
		}
		frontPath.close();
		backPath.close();

		// Endpoints of the fold on the two edges meeting at the dragged corner.
		pathStartX = aCornerX;
		pathStartY = cornerFoldY;
		pathEndX = cornerFoldX;
		pathEndY = aCornerY;
		// Matrix mirroring the page along the fold line.
		mirrorMatrix.setTranslate(anchorX + dragX, anchorY + dragY);
		mirrorMatrix.preRotate(angle * 2);
		mirrorMatrix.preScale(-1, 1);
		mirrorMatrix.preTranslate(-anchorX, -anchorY);
		invalidate();
	}

	public void startFlipAnimation(float toX, float toY) {
		// The flip starts from the current drag offset.
		flipAnimator.startFlip(dragX, dragY, toX, toY);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// While sizeLocked is set, resizing keeps the previous page bounds.
		if (!sizeLocked) {
			pageBounds.set(0, 0, (int) (w - MARGIN * AppConfig.density),
					(int) (h - MARGIN * AppConfig.density));
		}
		// Recomputes the fold for the new size with the current drag.
		updateFoldGeometry(dragX, dragY);
	}

	@Override
	protected void applyProgress(float fraction) {
		flipAnimator.applyFraction(fraction);
	}
}
