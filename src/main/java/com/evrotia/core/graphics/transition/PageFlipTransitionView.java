/*
 * Draws a page-curl transition between two views. setTouchPoint turns a drag offset into fold
 * geometry: the offset's signs pick the corner being lifted, and it rebuilds the curve points,
 * four clip paths and a reflection matrix, then invalidates. onDraw reads only that stored state,
 * painting toView where the corner has lifted away, a shade band along the fold, fromView in three
 * clipped layers (one through the reflection), and gradient shadows along the curl. onSizeChanged
 * sets the page rectangle and reruns setTouchPoint with the last drag, and applyProgress hands
 * each animation fraction to flipHelper.
 */
package com.evrotia.core.graphics.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.nextlauncher.widget.config.AppConfig;

public class PageFlipTransitionView extends TransitionView {
	/**
	 * Page edge point the drag is measured from: pageRect.left or right and pageRect.top or
	 * bottom, chosen by the drag's signs in setTouchPoint.
	 */
	float originX;
	float originY;
	/**
	 * Drag offset, clamped to a magnitude of at least 0.1 because setTouchPoint divides by both
	 * components.
	 */
	float dragX;
	float dragY;
	/**
	 * cornerX keeps endX from the last setTouchPoint; cornerY is where the fold line crosses the
	 * vertical page edge through the lifted corner.
	 */
	float cornerX;
	float cornerY;
	/**
	 * foldX is where the fold line crosses the horizontal page edge through the lifted corner;
	 * foldY keeps endY.
	 */
	float foldX;
	float foldY;
	/**
	 * Drag direction in degrees from atan2(dragY, dragX); onDraw rotates the fold band by angle +
	 * 90, and the reflection rotates by 2 * angle.
	 */
	float angle;
	/**
	 * When set, onSizeChanged leaves pageRect as it is instead of fitting it to the new view size.
	 */
	boolean sizeLocked;
	/**
	 * True while either drag component, after clamping, is within 0.1 of zero.
	 */
	boolean nearlyFlat = true;
	/**
	 * Clip outlines rebuilt on every setTouchPoint; curlPath and shadowPath are instead rebuilt
	 * inside onDraw for the curl shadows.
	 */
	final Path pagePath = new Path();
	final Path frontPath = new Path();
	final Path backPath = new Path();
	final Path bottomPath = new Path();
	final Path shadowPath = new Path();
	final Path curlPath = new Path();
	/**
	 * Reflects page coordinates across the fold line, so content drawn through it appears mirrored
	 * onto the lifted flap.
	 */
	final Matrix mirrorMatrix = new Matrix();
	final Rect pageRect = new Rect();
	Drawable background;
	Drawable overlay;

	/**
	 * Painted over each fromView layer only when it is not transparent.
	 */
	int maskColor = Color.TRANSPARENT;

	final FlipCornerAnimator flipHelper = new FlipCornerAnimator(this);
	final Matrix rotateMatrix = new Matrix();
	final Matrix tempMatrix = new Matrix();
	final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stroke paint whose colour is derived by setShadowColor from the shadow strength.
	 */
	final Paint edgePaint = new Paint();

	/**
	 * Sets only density, arcBounds and shadowWidth; the shadow column, its shader and the paint
	 * setup are done by the two-argument constructor.
	 */
	public PageFlipTransitionView(Context context) {
		super(context);

		float den = getContext().getResources().getDisplayMetrics().density;
		density = den;
		arcBounds = new RectF(0, 0, 0, 0);
		shadowWidth = 1.0f;
	}

	public PageFlipTransitionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		float den = getContext().getResources().getDisplayMetrics().density;
		density = den;
		arcBounds = new RectF(0, 0, 0, 0);
		shadowWidth = 1.0f;
		// The shadow is a 1×50 column of alpha values; if allocating it fails, a linear gradient
		// with the same top alpha is used instead.
		try {
			shadowBitmap = Bitmap.createBitmap(1, 50, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			shadowBitmap = null;
		}
		if (shadowBitmap != null) {
			// (int) (255 * 0.375) = 95, the strongest alpha the shadow may reach.
			shadowAlpha = (int) (255 * 0.5 * 0.75);
			int xx = 0;
			// Row alpha is 95 * (1 - exp(-0.5 * (1 - y / 50)^2)): row 0 gets 37 and row 49 rounds
			// to 0, so the shadow fades out along y.
			for (int y = 0; y < 50; ++y) {
				xx = 50;
				float ddx = 1.0f;
				float ddy = 1.0f * y / xx;
				ddx -= ddy;
				double t = 0.5 * ddx * ddx;
				double g = 1.0 - Math.exp(-t);

				shadowBitmap.setPixel(0, y, ((int) (g * shadowAlpha)) << 24);
			}
			// REPEAT in x lets the single column cover any width; CLAMP in y extends the last,
			// transparent row past 50.
			shadowShader = new BitmapShader(shadowBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

			bitmapPaint.setFilterBitmap(true);
		} else {
			shadowAlpha = (int) (255 * 0.5 * 0.75);
			// Fades from black at alpha 95 at y = 0 to fully transparent at y = 50.
			shadowShader = new LinearGradient(0, 0, 0, 50, shadowAlpha << 24, 0, Shader.TileMode.CLAMP);
		}

		bitmapPaint.setShader(shadowShader);

		edgePaint.setAntiAlias(true);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setStrokeWidth(3.0f);
		edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Starts the edge colour from white; the alpha byte of 0x00ffffff plays no part, because
		// setShadowColor keeps only the RGB.
		setShadowColor(0x00ffffff);
	}

	/**
	 * Draws fromView or toView at the canvas origin, preferring its cached bitmap and falling back
	 * to drawing the live view; any other view draws nothing.
	 */
	private void drawPage(View source, Canvas canvas) {
		if (source.equals(fromView)) {
			if (fromBitmap != null) {
				canvas.drawBitmap(fromBitmap, 0, 0, null);
			} else {
				source.draw(canvas);
			}
		}

		if (source.equals(toView)) {
			if (toBitmap != null) {
				canvas.drawBitmap(toBitmap, 0, 0, null);
			} else {
				source.draw(canvas);
			}
		}
	}

	Bitmap shadowBitmap;
	Shader shadowShader;
	int shadowAlpha;

	/**
	 * Scales the colour's RGB by an alpha derived from the shadow strength and returns it opaque:
	 * with the column, row 0 alpha 37 gives 255 - 37 - 16 = 202, so white becomes rgb(202, 202,
	 * 202); with the gradient fallback it is 255 - 95 - 3 = 157.
	 */
	public void setShadowColor(int color) {
		int alpha;

		if (shadowBitmap != null) {
			alpha = 255 - (shadowBitmap.getPixel(0, 0) >>> 24) - 16;
		} else {
			alpha = 255 - shadowAlpha - 3;
		}
		int r = (Color.red(color) * alpha) / 255;
		int g = (Color.green(color) * alpha) / 255;
		int b = (Color.blue(color) * alpha) / 255;
		edgePaint.setColor(Color.rgb(r, g, b));
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Turns on antialiasing and bitmap filtering for the paints used in this draw.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Local frame for the fold band: the origin sits at midPoint and the x axis runs
		// perpendicular to the drag, along the fold line.
		rotateMatrix.setTranslate(midPoint.x, midPoint.y);
		rotateMatrix.preRotate(angle + 90);

		// Length of the drag, used below to size the curl shadows.
		float dis = (float) Math.hypot(dragX, dragY);

		// Layers are painted back to front, each inside its own save/restore so its clip and
		// transform do not leak into the next.
		if (toView != null) {
			canvas.save();
			canvas.clipPath(frontPath);
			canvas.clipRect(pageRect);
			canvas.translate(pageRect.left, pageRect.top);
			drawPage(toView, canvas);
			canvas.restore();
		}

		canvas.save();
		// Band depth is a quarter of the drag length; a (30, 40) drag gives 12.5, so with stops
		// from 0.5 to 0.75 the shade is solid up to 6.25 and gone by 9.375.
		shadowWidth = ((float) Math.sqrt(dragX * dragX + dragY * dragY)) / 4;
		LinearGradient ledgeGradientPaint = new LinearGradient(0, 0, 0, shadowWidth, shadeColors, shadeStopsA,
				Shader.TileMode.CLAMP);
		shadePaint.setShader(ledgeGradientPaint);
		canvas.clipRect(pageRect);
		canvas.concat(rotateMatrix);
		// The very wide rectangle spans the whole fold line in the rotated frame; the earlier
		// pageRect clip trims it to the page.
		canvas.drawRect(-10000, 0, 10000, shadowWidth, shadePaint);
		canvas.restore();

		if (fromView != null) {
			canvas.save();
			canvas.clipPath(backPath);
			canvas.clipRect(pageRect);
			// Background, page image, overlay and optional mask are stacked inside the same clip,
			// and the translation is undone before the overlay so it stays in view coordinates.
			if (background != null) {
				background.draw(canvas);
			}

			canvas.translate(pageRect.left, pageRect.top);
			drawPage(fromView, canvas);
			canvas.translate(-pageRect.left, -pageRect.top);
			if (overlay != null) {
				overlay.draw(canvas);
			}

			if (maskColor != Color.TRANSPARENT) {
				canvas.drawColor(maskColor);
			}
			canvas.restore();

			canvas.save();
			// Through the reflection, bottomPath and the page image drawn inside it land mirrored
			// across the fold line.
			canvas.concat(mirrorMatrix);
			canvas.clipPath(bottomPath);
			canvas.clipRect(pageRect);
			if (background != null) {
				background.draw(canvas);
			}

			// Shifted by borderWidth * 6, the same amount taken off the page size in
			// onSizeChanged.
			canvas.translate(pageRect.left + AppConfig.borderWidth * 6, pageRect.top);
			drawPage(fromView, canvas);
			canvas.translate(-pageRect.left - AppConfig.borderWidth * 6, -pageRect.top);
			if (overlay != null) {
				overlay.draw(canvas);
			}

			if (maskColor != Color.TRANSPARENT) {
				canvas.drawColor(maskColor);
			}
			canvas.restore();

			canvas.save();
			// pagePath outlines the whole page, with the lifted corner replaced by the outline of
			// the flap.
			canvas.clipPath(pagePath);
			canvas.clipRect(pageRect);
			canvas.translate(pageRect.left, pageRect.top);
			drawPage(fromView, canvas);
			canvas.restore();

			canvas.save();
			canvas.concat(mirrorMatrix);
			// Coordinates from here on are measured from originY in the reflected frame, which is
			// why each fold point has originY subtracted.
			canvas.translate(0, originY);

			// Curl shadow depth grows with the drag and caps at 50: a 50-pixel drag gives 10 and a
			// width of 8 * density, and any drag of 250 or more gives the full 40 * density.
			shadowWidth = Math.min(0.2f * dis, 50);
			float width = 40 * density * (shadowWidth / 50);
			LinearGradient gradientPaint = new LinearGradient(0, 0, 0, gradientDirY * width, shadeColors, shadeStopsB,
					Shader.TileMode.CLAMP);
			shadePaint.setShader(gradientPaint);
			curlPath.rewind();
			// The strip follows the fold curve, then runs along the edge at originX and out by
			// width; gradientDirY, set per quadrant, picks which side of the edge it extends to.
			curlPath.moveTo(topFold.x, topFold.y - originY);
			curlPath.quadTo(foldControl.x, foldControl.y - originY, bottomFold.x, bottomFold.y - originY);
			curlPath.lineTo(originX, 0);
			curlPath.lineTo(originX, gradientDirY * width);
			curlPath.lineTo(foldCurveMid.x, gradientDirY * width);

			canvas.drawPath(curlPath, shadePaint);

			canvas.translate(originX, 0);
			// A quarter wedge at the corner joins the two strips; startAngle picks which quadrant
			// it fills.
			arcBounds.set(0 - width, 0 - width, width, width);

			RadialGradient radialGradient = new RadialGradient(0, 0, width, shadeColors, shadeStopsB, Shader.TileMode.CLAMP);
			shadePaint.setShader(radialGradient);
			canvas.drawArc(arcBounds, startAngle, 90, true, shadePaint);

			canvas.translate(0, -originY);

			gradientPaint = new LinearGradient(0, 0, gradientDirX * width, 0, shadeColors, shadeStopsB, Shader.TileMode.CLAMP);
			shadePaint.setShader(gradientPaint);

			// The same strip construction, built along x for the curve on the corner edge and
			// pointed by gradientDirX.
			shadowPath.rewind();
			shadowPath.moveTo(topCorner.x - originX, topCorner.y);
			shadowPath.quadTo(cornerControl.x - originX, cornerControl.y, bottomCorner.x - originX, bottomCorner.y);
			shadowPath.lineTo(0, originY);
			shadowPath.lineTo(gradientDirX * width, originY);
			shadowPath.lineTo(gradientDirX * width, cornerCurveMid.y);

			canvas.drawPath(shadowPath, shadePaint);
			canvas.restore();

			curlPath.close();
			shadowPath.close();

		}
	}

	/**
	 * Takes the drag offset of the lifted corner. Each sign picks the page edge the corner sits
	 * on, so x ≥ 0 and y ≥ 0 lift the corner at (0, 0) while the opposite corner (w, h) stays put.
	 */
	public void setTouchPoint(float x, float y) {
		// Page size with the border taken off, matching pageRect as set in onSizeChanged.
		int w = (int) (getWidth() - AppConfig.borderWidth * 6);
		int h = (int) (getHeight() - AppConfig.borderWidth * 6);
		int fromLeft;
		float startX, endX;

		if (x >= 0) {
			// Clamping to at least 0.1 in magnitude keeps the later divisions by dragX and dragY
			// finite.
			dragX = Math.max(0.1f, x);
			originX = pageRect.left;
			fromLeft = 1;
			startX = w;
			endX = 0;
		} else {
			dragX = Math.min(-0.1f, x);
			originX = pageRect.right;
			startX = 0;
			endX = w;
			fromLeft = 0;
		}

		float startY, endY;
		if (y >= 0) {
			dragY = Math.max(0.1f, y);
			originY = pageRect.top;
			startY = h;
			endY = 0;
		} else {
			dragY = Math.min(-0.1f, y);
			originY = pageRect.bottom;
			startY = 0;
			endY = h;
		}
		// Per quadrant, startAngle picks the quarter arc drawn at the corner and the gradient
		// directions pick the sides the shadow strips extend toward.
		if (x >= 0 && y >= 0) {
			startAngle = 180;
			gradientDirX = -1;
			gradientDirY = -1;
		} else if (x >= 0 && y < 0) {
			startAngle = 90;
			gradientDirX = -1;
			gradientDirY = 1;
		} else if (x < 0 && y < 0) {
			startAngle = 0;
			gradientDirX = 1;
			gradientDirY = 1;
		} else if (x < 0 && y >= 0) {
			startAngle = 270;
			gradientDirX = 1;
			gradientDirY = -1;
		}

		// After the clamps, this holds when an input component lies in [-0.1, 0.1].
		if (-0.1f <= dragX && dragX <= 0.1f || -0.1f <= dragY && dragY <= 0.1f) {
			nearlyFlat = true;
		} else {
			nearlyFlat = false;
		}

		double ang = Math.atan2(dragY, dragX);
		angle = (float) Math.toDegrees(ang);

		// deltaX and deltaY are 0 while pageRect starts at 0 and matches w and h; they shift the
		// fold when pageRect differs.
		float deltaX = endX - originX;
		float deltaY = endY - originY;
		// foldX and cornerY are where the perpendicular bisector of the drag meets the two edges
		// at the corner: a (30, 40) drag from (0, 0) gives foldX = 2500 / 60 ≈ 41.7 and cornerY =
		// 2500 / 80 = 31.25.
		foldX = 0.5f * (dragX + (dragY * dragY - 2 * dragY * deltaY) / dragX) + originX;
		cornerY = 0.5f * (dragY + (dragX * dragX - 2 * dragX * deltaX) / dragY) + originY;

		cornerControl.x = endX;
		cornerControl.y = cornerY;

		foldControl.x = foldX;
		foldControl.y = endY;

		// midPoint and midFoldPoint lie 1.5 times as far from the corner as the fold crossings (y
		// = 46.875 and x = 62.5 for the (30, 40) drag), and the curl curves start there.
		midPoint.x = endX;
		midPoint.y = 0.25f * (((3 * dragX * dragX - 4 * dragX * deltaX) / dragY) + 3 * dragY) + originY;

		midFoldPoint.x = 0.25f * (((3 * dragY * dragY - 4 * dragY * deltaY) / dragX) + 3 * dragX) + originX;
		midFoldPoint.y = endY;

		// cornerMid and foldMid are halfway between each fold crossing and the moved tip at (endX
		// + dragX, endY + dragY).
		cornerMid.x = endX + dragX / 2;
		cornerMid.y = (dragY + endY + cornerY) / 2;
		foldMid.x = (dragX + endX + foldX) / 2;
		foldMid.y = endY + dragY / 2;

		// (P0 + 2P1 + P2) / 4 is the point at t = 0.5 on a quadratic curve, so these are the
		// middles of the two flap curves drawn below.
		topBlend.x = (midPoint.x + 2 * cornerControl.x + cornerMid.x) / 4;
		topBlend.y = (midPoint.y + 2 * cornerControl.y + cornerMid.y) / 4;
		bottomBlend.x = (midFoldPoint.x + 2 * foldControl.x + foldMid.x) / 4;
		bottomBlend.y = (midFoldPoint.y + 2 * foldControl.y + foldMid.y) / 4;

		// bottomCorner and bottomFold lie halfway between the corner (endX, endY) and each fold
		// crossing.
		bottomCorner.x = endX;
		bottomCorner.y = 0.5f * (endY + cornerY);

		bottomFold.x = 0.5f * (endX + foldX);
		bottomFold.y = endY;

		// topCorner and topFold move each bottom point by the vector from the drag midpoint (endX
		// + dragX / 2, endY + dragY / 2) to its control point.
		topCorner.x = cornerControl.x - (dragX / 2 + endX) + bottomCorner.x;
		topCorner.y = cornerControl.y - (dragY / 2 + endY) + bottomCorner.y;

		topFold.x = foldControl.x - (dragX / 2 + endX) + bottomFold.x;
		topFold.y = foldControl.y - (dragY / 2 + endY) + bottomFold.y;

		// Curve middles of the shadow curves, used as the strip ends in onDraw and as the start of
		// bottomPath.
		cornerCurveMid.x = (topCorner.x + 2 * cornerControl.x + bottomCorner.x) / 4;
		cornerCurveMid.y = (topCorner.y + 2 * cornerControl.y + bottomCorner.y) / 4;

		foldCurveMid.x = (topFold.x + 2 * foldControl.x + bottomFold.x) / 4;
		foldCurveMid.y = (topFold.y + 2 * foldControl.y + bottomFold.y) / 4;

		// All four paths are rewound and rebuilt from scratch on every call.
		pagePath.rewind();
		frontPath.rewind();
		bottomPath.rewind();
		backPath.rewind();

		// pagePath runs from the far corner (startX, startY) along the page edges, in along the
		// curl, around the moved tip and back out, then closes via (startX, endY).
		pagePath.moveTo(startX, startY);
		frontPath.moveTo(midPoint.x, midPoint.y);
		backPath.moveTo(midPoint.x, midPoint.y);
		bottomPath.moveTo(cornerCurveMid.x, cornerCurveMid.y);

		pagePath.lineTo(endX, startY);
		pagePath.lineTo(midPoint.x, midPoint.y);
		pagePath.quadTo(cornerControl.x, cornerControl.y, cornerMid.x, cornerMid.y);

		pagePath.lineTo(dragX + endX, dragY + endY);
		pagePath.lineTo(foldMid.x, foldMid.y);
		pagePath.quadTo(foldControl.x, foldControl.y, midFoldPoint.x, midFoldPoint.y);

		pagePath.lineTo(startX, endY);

		// frontPath is the region from the two curve middles back to the original corner (endX,
		// endY), where toView is drawn.
		frontPath.lineTo(topBlend.x, topBlend.y);
		frontPath.lineTo(bottomBlend.x, bottomBlend.y);
		frontPath.lineTo(midFoldPoint.x, midFoldPoint.y);
		frontPath.lineTo(endX, endY);

		// backPath is the flap: from midPoint along the corner curve to the tip, back along the
		// fold curve, and closed through the two curve middles.
		backPath.quadTo(cornerControl.x, cornerControl.y, cornerMid.x, cornerMid.y);
		backPath.lineTo(dragX + endX, dragY + endY);
		backPath.lineTo(foldMid.x, foldMid.y);
		backPath.quadTo(foldControl.x, foldControl.y, midFoldPoint.x, midFoldPoint.y);
		backPath.lineTo(bottomBlend.x, bottomBlend.y);
		backPath.lineTo(topBlend.x, topBlend.y);

		// bottomPath is the small region bounded by the two shadow-curve middles, the bottom
		// points and the corner; onDraw draws it through mirrorMatrix.
		bottomPath.lineTo(foldCurveMid.x, foldCurveMid.y);
		bottomPath.lineTo(bottomFold.x, bottomFold.y);
		bottomPath.lineTo(endX, endY);
		bottomPath.lineTo(bottomCorner.x, bottomCorner.y);

		pagePath.close();
		frontPath.close();

		bottomPath.close();
		backPath.close();

		cornerX = endX;
		foldY = endY;

		// Read from the last call up, a point p maps to R(2 * angle) * flipX(p - origin) + origin
		// + drag, which is a reflection across the perpendicular bisector of the origin and the
		// moved tip, that is, across the fold line; the origin itself lands on the tip.
		mirrorMatrix.setTranslate(dragX + originX, dragY + originY);
		mirrorMatrix.preRotate(2 * angle);
		mirrorMatrix.preScale(-1, 1);
		mirrorMatrix.preTranslate(-originX, -originY);

		invalidate();
	}

	/**
	 * Reruns setTouchPoint with the stored drag so the paths follow the new size; before any drag
	 * that is (0, 0), clamped to a 0.1 offset.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!sizeLocked) {
			pageRect.set(0, 0, (int) (w - AppConfig.borderWidth * 6), (int) (h - AppConfig.borderWidth * 6));
		}

		setTouchPoint(dragX, dragY);
	}

	@Override
	protected void applyProgress(float fraction) {
		// Forwards each animation fraction to flipHelper.
		flipHelper.applyFraction(fraction);
	}

	/**
	 * Curve points written by setTouchPoint and read by onDraw, all in page coordinates.
	 */
	PointF bottomCorner = new PointF();
	PointF bottomFold = new PointF();
	PointF topCorner = new PointF();
	PointF topFold = new PointF();
	PointF cornerCurveMid = new PointF();
	PointF foldCurveMid = new PointF();
	PointF cornerControl = new PointF();
	PointF foldControl = new PointF();
	PointF midPoint = new PointF();
	PointF midFoldPoint = new PointF();
	PointF cornerMid = new PointF();
	PointF foldMid = new PointF();
	PointF topBlend = new PointF();
	PointF bottomBlend = new PointF();
	/**
	 * Set per quadrant in setTouchPoint: the arc start in degrees and ±1 directions for the shadow
	 * strips.
	 */
	int startAngle = 0;
	int gradientDirX = 0;
	int gradientDirY = 0;
	// 以下用于渲染折角阴影
	private int[] shadeColors = new int[] { 0x44000000, 0x2e000000, 0x11000000, 0 };
	private Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stops for the fold band, which shades between 50% and 75% of its depth, and for the curl
	 * strips and wedge, which shade from the edge out to 72%.
	 */
	float[] shadeStopsA = new float[] { 0.5f, 0.6f, 0.7f, 0.75f };
	float[] shadeStopsB = new float[] { 0.0f, 0.22f, 0.43f, 0.72f };
	/**
	 * Pixels per dp; the curl shadow width scales with it.
	 */
	float density = getContext().getResources().getDisplayMetrics().density;
	RectF arcBounds;
	/**
	 * Reused by onDraw, first as the fold band depth and then as the curl shadow depth.
	 */
	float shadowWidth = 1.0f;
}
