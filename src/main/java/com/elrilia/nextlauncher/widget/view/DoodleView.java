/*
 * A finger-drawing surface that paints strokes into an offscreen ARGB bitmap through bitmapCanvas
 * and only copies that bitmap to the screen in onDraw. Touch events run startStroke,
 * continueStroke and finishStroke; the last records a DoodleState holding the path, paint and
 * bounds as a one-element list on undoStack, then allocates fresh Path, Paint and Rect objects.
 * undo and redo move these lists between undoStack and redoStack, wipe the bitmap, restore or drop
 * an optional background bitmap and replay every remaining path through redrawAll. onSizeChanged
 * must run before any drawing, since it creates bitmapCanvas; mode 268435457 switches strokes to
 * the clearing eraser paint.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;


public class DoodleView extends View {

	private Bitmap.Config bitmapConfig;
	private float density;
	/**
	 * Starts at 2, the round-cap style; initPaints sets the matching round cap itself without
	 * calling setMode.
	 */
	private int mode = 2;
	private Paint brushPaint;
	private Canvas bitmapCanvas;
	private Bitmap canvasBitmap;
	private Bitmap backgroundBitmap;
	private Paint eraserPaint;
	private Paint bitmapPaint;
	private Path currentPath;
	private float lastX;
	private float lastY;
	private boolean moved;
	/**
	 * Copy of the loaded background kept so undo and redo can recreate backgroundBitmap after it
	 * was dropped and recycled.
	 */
	private Bitmap originalBitmap;
	private boolean touchEnabled = true;
	/**
	 * True until a background is loaded or a stroke finishes; undo, redo and redrawAll recompute
	 * it from what they draw.
	 */
	private boolean empty = true;
	/**
	 * Set on touch-down when the callback reports it cannot drag; while set, moves within 6 dp of
	 * the down point are swallowed.
	 */
	private boolean tapPending;
	private DragListener callback;
	private boolean changed = false;
	private int brushColor = Color.BLACK;
	/**
	 * Both widths start at 0, which Paint draws as a one-pixel hairline until a width is set.
	 */
	private float brushWidth;
	private float eraserWidth;
	private int backgroundColor = Color.TRANSPARENT;
	/**
	 * Raw stacks of ArrayLists of DoodleState, one list per finished stroke; redrawAll replays
	 * undoStack from bottom to top.
	 */
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();
	private DoodleState currentStroke;
	private ArrayList currentStrokes;
	/**
	 * Makes onSizeChanged paint the background only on the first size change that finds one.
	 */
	private boolean backgroundDrawn;
	private int pendingCount = 0;
	/**
	 * Union of the area touched so far, padded by half the brush width; resetDirtyRect inverts it
	 * so the next min/max replaces it.
	 */
	private Rect dirtyRect = new Rect();
	private float pendingOffset = 0;

	public DoodleView(Context context) {
		super(context);
		// ARGB_8888 keeps an alpha channel, so eraser strokes using CLEAR leave transparent pixels
		// rather than a solid colour.
		bitmapConfig = Bitmap.Config.ARGB_8888;
		density = getResources().getDisplayMetrics().density;
		initPaints();
	}

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapConfig = Bitmap.Config.ARGB_8888;
		density = getResources().getDisplayMetrics().density;
		initPaints();
		applyAttributes(context, attrs);
	}

	public DoodleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bitmapConfig = Bitmap.Config.ARGB_8888;
		density = getResources().getDisplayMetrics().density;
		initPaints();
		applyAttributes(context, attrs);
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setCallback(DragListener callback) {
		this.callback = callback;
	}

	public boolean isEmpty() {
		return empty;
	}

	public Bitmap getCanvasBitmap() {

		return canvasBitmap;

	}

	public Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public void loadBackground(Bitmap bitmap, boolean inflate) {

		// Old references are dropped without recycling, so the previous bitmaps are left to their
		// other holders or the collector.
		if (backgroundBitmap != null) {
			backgroundBitmap = null;
		}

		if (originalBitmap != null) {
			originalBitmap = null;
		}

		if (undoStack != null && bitmap != null && !bitmap.isRecycled()) {
			try {
				// The caller's bitmap itself becomes backgroundBitmap, while originalBitmap is a
				// separate copy; if copying throws, originalBitmap stays null.
				backgroundBitmap = bitmap;
				originalBitmap = bitmap.copy(bitmap.getConfig(),
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With inflate false the background is drawn now, which needs bitmapCanvas from
			// onSizeChanged; with inflate true onSizeChanged draws it once later.
			if (!inflate) {
				drawBitmapFitted(backgroundBitmap);
			}
			empty = false;
		}
	}

	/**
	 * Fits the bitmap inside the view, keeping its aspect ratio, at offsetX and offsetY. For a
	 * 400x300 view and an 800x400 bitmap: 2.0 >= 1.33, so it is drawn at 400x200 with offsets 0
	 * and 50. A 200x100 bitmap is not scaled and sits at 100,100.
	 */
	private void drawBitmapFitted(Bitmap bitmap) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int offsetX;
		int offsetY;
		if (bitmapWidth <= getWidth() && bitmapHeight <= getHeight()) {
			offsetX = (getWidth() - bitmap.getWidth()) / 2;
			offsetY = (getHeight() - bitmap.getHeight()) / 2;
		} else {
			final float whRatio = (float) bitmapWidth / (float) bitmapHeight;
			final float wvRatio = (float) getWidth() / (float) getHeight();
			// A bitmap narrower in aspect than the view fills the height and is centred across:
			// 300x600 in a 400x300 view gives 0.5 < 1.33, so it is drawn at 150x300 with offsets
			// 125 and 0.
			if (whRatio < wvRatio) {
				bitmapHeight = getHeight();
				bitmapWidth = (int) (bitmapHeight * whRatio);
				offsetX = (getWidth() - bitmapWidth) / 2;
				offsetY = 0;
			} else {
				bitmapWidth = getWidth();
				bitmapHeight = (int) (bitmapWidth / whRatio);
				offsetX = 0;
				offsetY = (getHeight() - bitmapHeight) / 2;
			}
		}
		Rect rect = new Rect(offsetX, offsetY, bitmapWidth + offsetX,
				bitmapHeight + offsetY);
		if (bitmapCanvas != null) {
			bitmapCanvas.drawBitmap(bitmap, null, rect, bitmapPaint);
		}

		// After resetDirtyRect the rect is inverted (left = width, right = 0), so these min/max
		// calls set it to exactly the drawn rectangle.
		dirtyRect.left = Math.min(offsetX, dirtyRect.left);
		dirtyRect.right = Math.max(offsetX + bitmapWidth, dirtyRect.right);
		dirtyRect.top = Math.min(offsetY, dirtyRect.top);
		dirtyRect.bottom = Math.max(offsetY + bitmapHeight, dirtyRect.bottom);

	}

	public void setPaintColor(int color) {

		// Only the paint changes, not brushColor, so the next setMode puts brushColor back.
		brushPaint.setColor(color);

	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		if (brushPaint == null) {
			ensureBrushPaint();
		}
		// Colour and width are reapplied first for every value, so an unknown mode still resets
		// them while leaving this.mode unchanged.
		brushPaint.setColor(brushColor);
		brushPaint.setStrokeWidth(brushWidth);

		switch (mode) {

		case 1:
			brushPaint.setStrokeCap(Paint.Cap.SQUARE);
			brushPaint.setMaskFilter(null);
			this.mode = mode;
			break;
		case 2:
			brushPaint.setStrokeCap(Paint.Cap.ROUND);
			brushPaint.setMaskFilter(null);
			this.mode = mode;
			break;
		case 3:
			brushPaint.setStrokeCap(Paint.Cap.ROUND);
			// Blur radii (6 here, 2 for mode 4) are in pixels and are not scaled by density.
			BlurMaskFilter blurMaskFilter = new BlurMaskFilter(6,
					BlurMaskFilter.Blur.NORMAL);
			brushPaint.setMaskFilter(blurMaskFilter);
			this.mode = mode;
			break;
		case 4:
			brushPaint.setStrokeCap(Paint.Cap.ROUND);

			BlurMaskFilter markerMaskFilter = new BlurMaskFilter(2,
					BlurMaskFilter.Blur.NORMAL);
			brushPaint.setMaskFilter(markerMaskFilter);
			this.mode = mode;
			break;
		case 268435457:
			// eraser mode
			eraserPaint.setStrokeWidth(eraserWidth);
			this.mode = mode;
			break;
		default:
			break;
		}

	}

	public void setBrushWidth(float width) {
		if (brushPaint != null) {
			ensureBrushPaint();

		}

		// In eraser mode the brush paint takes the new width but brushWidth keeps the old one, so
		// the next setMode restores the old width.
		if (mode != 268435457) {
			this.brushWidth = width;
		}

		brushPaint.setStrokeWidth(width);
	}

	public void setEraserWidth(float width) {
		if (eraserPaint != null) {
			// The width is stored only once eraserPaint exists, which initPaints ensures from
			// every constructor.
			this.eraserWidth = width;
			eraserPaint.setStrokeWidth(width);
		}
	}

	public void setBrushColor(int newColor) {

		if (brushPaint == null) {
			ensureBrushPaint();
		}

		brushPaint.setColor(newColor);
		brushColor = newColor;

	}

	private void initPaints() {
		ensureBrushPaint();
		currentPath = new Path();
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		// Copied after the brush paint gets its style, so the eraser inherits anti-aliasing,
		// stroke style and round joins; CLEAR then turns its stroke pixels transparent.
		eraserPaint = new Paint(brushPaint);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setStrokeWidth(eraserWidth);
		currentStrokes = new ArrayList();
		currentStroke = new DoodleState(this);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {

		pendingOffset = 0;

	}

	private Paint ensureBrushPaint() {

		// Style flags are reapplied even to an existing paint, so each call also restores stroke
		// style and round joins.
		if (brushPaint == null) {

			brushPaint = new Paint();

		}
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		return brushPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (canvasBitmap != null && !canvasBitmap.isRecycled()
				&& bitmapPaint != null) {
			// Strokes are already in canvasBitmap when drawn at touch time, so a frame is only
			// this one copy.
			canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Bitmap newBitmap;
		try {
			// A new bitmap matches the view; the old content is copied in at 0,0 without rescaling
			// and the old bitmap is then recycled.
			newBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					bitmapConfig);
			bitmapCanvas = new Canvas(newBitmap);
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
			// If allocation fails, canvasBitmap and bitmapCanvas keep their previous size and
			// content.
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			bitmapCanvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
			invalidate();
			canvasBitmap.recycle();

		}
		canvasBitmap = newBitmap;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()
				&& !backgroundDrawn) {

			drawBitmapFitted(backgroundBitmap);
			invalidate();
			backgroundDrawn = true;
			changed = true;

		} else {
			// Inverts the rect to w,h,0,0: with width 400 and height 300, a later touch at 100,50
			// and brushWidth 10 yields 95,45 to 105,55.
			resetDirtyRect(w, h);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		float touchX = event.getX();
		float touchY = event.getY();
		if (touchEnabled) {
			result = true;

		} else {
			// Returning false with touch disabled lets the parent receive the gesture.
			return result;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (callback != null && !callback.canDrag()) {

				tapPending = true;
			}
			startStroke(touchX, touchY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A down and up with no move records nothing, so taps leave no dot and push no undo
			// entry.
			if (moved) {
				finishStroke();
				invalidate();
				empty = false;
				changed = true;
			}
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (callback != null && tapPending) {
				// lastX and lastY are still the down point here, so the distance is measured from
				// where the finger landed; at density 2 the slop is 12 px.
				double dis = Math.sqrt((lastX - touchX)
						* (lastX - touchX) + (lastY - touchY)
						* (lastY - touchY));
				if (dis > (6 * density)) {
					tapPending = false;
				} else {
					// movement still within the tap slop
					return false;
				}
			}
			continueStroke(touchX, touchY);
			invalidate();
			moved = true;
			break;
		default:
			break;
		}
		return result;

	}

	private void startStroke(float touchX, float touchY) {
		if (currentPath != null) {
			currentPath.reset();
			currentPath.moveTo(touchX, touchY);
			lastX = touchX;
			lastY = touchY;
			expandDirtyRect(touchX, touchY);
			if (callback != null) {
				callback.onDragStart(this, lastX, lastY);
			}
		}

	}

	private void continueStroke(float touchX, float touchY) {
		if (currentPath != null) {

			float dx = Math.abs(touchX - lastX);
			float dy = Math.abs(touchY - lastY);
			// Moves under 1 px on both axes add no segment but still widen the dirty rect.
			if (dx >= 1 || dy >= 1) {
				// The previous point is the control and the midpoint the end, which smooths
				// corners: last 0,0 and touch 10,4 give control 0,0 and end 5,2.
				currentPath.quadTo(lastX, lastY, (lastX + touchX) / 2,
						(lastY + touchY) / 2);

				lastX = touchX;
				lastY = touchY;
				if (mode == 268435457) {

					if (eraserPaint != null) {
						// The whole path from the stroke's start is drawn again on each move, not
						// only the new segment.
						bitmapCanvas.drawPath(currentPath, eraserPaint);
						currentStroke.setPaint(eraserPaint);
					}

				} else if (brushPaint != null && eraserPaint != null
						&& bitmapCanvas != null) {
					bitmapCanvas.drawPath(currentPath, brushPaint);
					currentStroke.setPaint(brushPaint);
				}


			}
			expandDirtyRect(touchX, touchY);

		}

	}

	private void finishStroke() {

		if (currentPath != null) {
			// Extends the path from the last midpoint to the final touch point, which the quadTo
			// calls stop short of.
			currentPath.lineTo(lastX, lastY);
			if (bitmapCanvas != null) {
				if (mode == 268435457) {
					if (eraserPaint != null) {

						bitmapCanvas.drawPath(currentPath, eraserPaint);
						currentStroke.setPaint(eraserPaint);

					}

				} else {
					if (brushPaint != null) {
						bitmapCanvas.drawPath(currentPath, brushPaint);
						currentStroke.setPaint(brushPaint);

					}
				}
				
				// The stored path and paint are the very objects just drawn, which is why fresh
				// ones are created below.
				currentStroke.setPath(currentPath);
				// The current dirtyRect object is stored and then replaced by a copy; it is not
				// reset between strokes, so bounds keep growing across strokes.
				currentStroke.setBounds(dirtyRect);
				currentStrokes.add(currentStroke);
				undoStack.push(currentStrokes);
				
				// Each stroke gets its own Path, Paints, Rect and DoodleState, so later colour or
				// width changes act on the new Paints.
				currentPath = new Path();
				brushPaint = new Paint(brushPaint);
				eraserPaint = new Paint(eraserPaint);
				dirtyRect = new Rect(dirtyRect);
				currentStroke = new DoodleState(this);
				currentStrokes = new ArrayList();
				if (callback != null) {
					callback.onDragEnd(this, lastX, lastY);
				}
			}
		}
	}

	private void expandDirtyRect(float touchX, float touchY) {

		// Padding always uses brushWidth, also in eraser mode; the int casts truncate fractions.
		dirtyRect.left = (int) Math
				.min(touchX - brushWidth / 2, dirtyRect.left);
		dirtyRect.right = (int) Math.max(brushWidth / 2 + touchX,
				dirtyRect.right);
		dirtyRect.top = (int) Math.min(touchY - brushWidth / 2, dirtyRect.top);
		dirtyRect.bottom = (int) Math.max(brushWidth / 2 + touchY,
				dirtyRect.bottom);
	}

	private void resetDirtyRect(int w, int h) {

		dirtyRect.left = w;
		dirtyRect.right = 0;
		dirtyRect.top = h;
		dirtyRect.bottom = 0;

	}

	public void clear() {
		if (bitmapCanvas != null) {
			// SRC with a transparent colour overwrites every pixel, wiping strokes and the drawn
			// background alike.
			bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			invalidate();
		}

		undoStack.clear();
		redoStack.clear();
		if (backgroundBitmap != null) {
			if (!backgroundBitmap.isRecycled()) {
				// backgroundBitmap may be the very bitmap passed to loadBackground, so this
				// recycles the caller's bitmap; originalBitmap is kept.
				backgroundBitmap.recycle();
			}
			backgroundBitmap = null;
		}
		changed = false;
		empty = true;
	}

	public void redo() {
		if (redoStack != null && !redoStack.isEmpty()) {
			empty = true;

			if (bitmapCanvas != null) {
				bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
				invalidate();
			}
			ArrayList strokes = (ArrayList) redoStack.peek();
			// A background marker is a DoodleState whose paint is bitmapPaint and whose path is
			// null; with no background shown, finding one recreates it from originalBitmap.
			if (backgroundBitmap == null) {
				if (originalBitmap != null) {
					Iterator iterator = strokes.iterator();
					do {
						DoodleState doodlestate;
						if (iterator.hasNext()) {
							doodlestate = (DoodleState) iterator.next();
						} else {
							break;
						}
						if (doodlestate != null
								&& doodlestate.getPaint() == bitmapPaint
								&& doodlestate.getPath() == null) {
							backgroundBitmap = originalBitmap.copy(
									originalBitmap.getConfig(), false);
							if (!backgroundBitmap.isRecycled())
								drawBitmapFitted(backgroundBitmap);
							empty = false;
							break;
						}
					} while (true);
				}
			} else {
				if (originalBitmap != null) {
					boolean backgroundDropped = false;
					for (Iterator iterator = strokes.iterator(); iterator
							.hasNext();) {
						DoodleState doodlestate = (DoodleState) iterator.next();
						if (doodlestate == null
								|| doodlestate.getPaint() != bitmapPaint
								|| doodlestate.getPath() != null)
							continue;
						// With a background shown, a marker drops it, recycling it only if it is
						// not the same object as originalBitmap; otherwise the background is drawn
						// again under the strokes.
						if (!backgroundBitmap.equals(originalBitmap)
								&& !backgroundBitmap.isRecycled()) {
							backgroundBitmap.recycle();
						}
						backgroundBitmap = null;
						backgroundDropped = true;
						break;
					}

					if (!backgroundDropped) {
						drawBitmapFitted(backgroundBitmap);
						empty = false;
					}
				}
			}
			if (!redoStack.isEmpty()) {
				undoStack.push((ArrayList) redoStack.pop());
				if (!undoStack.isEmpty()) {
					if (undoStack.peek() != null &&
							((ArrayList) undoStack.peek()).size() > 0) {
						DoodleState doodlestate = (DoodleState) ((ArrayList) undoStack
								.peek()).get(((ArrayList) undoStack.peek())
								.size() - 1);
						if (doodlestate != null
								&& doodlestate.getBounds() != null) {
							// dirtyRect is set to the bounds stored by the last state in the new
							// top list, so later strokes keep extending that rect.
							dirtyRect = doodlestate.getBounds();
						}
					} else {
						dirtyRect = new Rect();
						// An empty top list leaves an inverted rect sized to the view.
						resetDirtyRect(getWidth(), getHeight());
					}
				}
				redrawAll();
			}
		}
	}

	/**
	 * Moves the top list of undoStack onto redoStack and repaints the rest. The background marker
	 * is handled as in redo.
	 */
	public void undo() {
		if (undoStack != null && !undoStack.isEmpty()) {
			empty = true;
			if (bitmapCanvas != null) {
				bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
				invalidate();
			}
			// Same background-marker check as in redo, applied to the list being undone.
			ArrayList strokes = (ArrayList) undoStack.peek();
			if (backgroundBitmap != null) {
				boolean backgroundDropped = false;
				for (Iterator iterator = strokes.iterator(); iterator
						.hasNext();) {
					DoodleState doodlestate = (DoodleState) iterator.next();
					if (doodlestate.getPaint() != bitmapPaint
							|| doodlestate.getPath() != null)
						continue;
					if (!backgroundBitmap.equals(originalBitmap)
							&& !backgroundBitmap.isRecycled()) {
						backgroundBitmap.recycle();
					}
					backgroundBitmap = null;
					backgroundDropped = true;
					break;
				}

				if (!backgroundDropped) {
					drawBitmapFitted(backgroundBitmap);
					empty = false;
				}
			} else {
				Iterator iterator = strokes.iterator();
				do {
					DoodleState doodlestate;
					if (iterator.hasNext()) {
						doodlestate = (DoodleState) iterator.next();
					} else {
						break;
					}
					if (doodlestate.getPaint() == bitmapPaint
							&& doodlestate.getPath() == null) {
						if (!originalBitmap.isRecycled()) {
							backgroundBitmap = originalBitmap.copy(
									originalBitmap.getConfig(),
									false);
							if (!backgroundBitmap.isRecycled())
								drawBitmapFitted(backgroundBitmap);
							empty = false;
						}
						break;
					}
				} while (true);
			}
			if (!undoStack.isEmpty()) {
				redoStack.push((ArrayList) undoStack.pop());
				// After popping, the rect is taken from the last state of the list now on top, if
				// any lists remain.
				if (!undoStack.isEmpty()) {
					if (undoStack.peek() != null) {
						DoodleState doodlestate = (DoodleState) ((ArrayList) undoStack
								.peek()).get(((ArrayList) undoStack.peek())
								.size() - 1);
						if (doodlestate != null
								&& doodlestate.getBounds() != null) {
							dirtyRect = doodlestate.getBounds();
						}
					} else {
						dirtyRect = new Rect();
						resetDirtyRect(getWidth(), getHeight());
					}
				}
				redrawAll();
			} else {
				resetDirtyRect(getWidth(), getHeight());
			}
		}
	}

	/**
	 * Paths are replayed in push order on top of any background drawn just before, so the
	 * background always sits under the strokes.
	 */
	private Path redrawAll() {
		Path path = null;
		Paint tempPaint;
		if (bitmapCanvas == null) {
			return path;
		}
		int size = undoStack.size();

		for (int i = 0; i < size; i++) {
			ArrayList doodleStates = (ArrayList) undoStack.get(i);
			if (doodleStates == null) {
				empty = true;
				continue;
			}
			for (int k = 0, j = doodleStates.size(); k < j; k++) {
				DoodleState doodleState = (DoodleState) doodleStates.get(k);
				path = doodleState.getPath();
				tempPaint = doodleState.getPaint();
				// Entries without a path or paint, such as background markers, are skipped.
				if (path == null || tempPaint == null) {
					continue;
				}
				bitmapCanvas.drawPath(path, tempPaint);
				empty = false;
			}

		}
		invalidate();
		return path;

	}

	public boolean isUndoStackEmpty() {
		return undoStack == null || undoStack.isEmpty();
	}

	public boolean isRedoStackEmpty() {
		return redoStack == null || redoStack.isEmpty();
	}

	/**
	 * Only stores the colour without calling the superclass, so the view's own background is not
	 * changed.
	 */
	@Override
	public void setBackgroundColor(int color) {

		this.backgroundColor = color;
	}

}
