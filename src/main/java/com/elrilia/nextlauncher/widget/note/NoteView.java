/*
 * Renders a widget of four stacked notes with a tape strip on the front one, drives their open,
 * close, flip and spread animations, and connects them to the host launcher and a content
 * provider. Three animations advance inside drawModels on each frame: a linear transition that
 * moves all four notes between their stack poses and screen slots, an eased rotation that moves
 * and scales one focused note, and a slide that moves the front note away. They share one start
 * time, so starting one resets the clock of any other that is still running. Model frame
 * animations call back into onAnimationEnd, which chains the next step: opening the full layer,
 * closing it, sliding or changing the front index. onStart loads the per-note data through a query
 * handler, handleIntent updates it later, and onDelete and cleanup remove files and rows for this
 * widget id.
 */
package com.elrilia.nextlauncher.widget.note;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.elrilia.nextlauncher.widget.cache.NoteBitmapCache;
import com.elrilia.nextlauncher.widget.cache.NoteCacheBase;
import com.elrilia.nextlauncher.widget.cache.NoteResourceCache;
import com.elrilia.nextlauncher.widget.component.AbsMs3dView;
import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.component.AnimationEndListener;
import com.elrilia.nextlauncher.widget.config.AppConfig;
import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.elrilia.nextlauncher.widget.util.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class NoteView extends AbsMs3dView implements IGoWidget3D, AnimationEndListener {
	/**
	 * Static, so every instance shares these screen slot centers; onLayout fills them from the
	 * display size and the animations read them as start or end points.
	 */
	public static float[] slotX = { 0, 0, 0, 0 };
	public static float[] slotY = { 0, 0, 0, 0 };
	public static float cardSize = 0;
	public static float tapeWidth = 0;
	public static float tapeHeight = 0;
	private static float centerX = 0, centerY = 0;
	WidgetCallback widgetCallback;
	private int widgetId;
	/**
	 * Draw order for drawModels, holding pose codes 0 front, 1 right, 2 back, 3 left; with depth
	 * testing off, the pose listed last is painted over the others.
	 */
	private int noteOrder[] = { 3, 2, 1, 0 };
	/**
	 * Starts as dp and is turned into pixels in the constructor, then serves as the margin kept
	 * around the model when sizing it.
	 */
	private float minSize = 40;
	private float zoomFactor = 1;
	private float density; // 像素密度
	private GLLayoutInflater layoutInflater;
	private GestureDetector gestureDetector;
	/**
	 * Center of this view's bounds in the parent, set on each touch, used as the reference point
	 * for the full-screen scale and spread offsets.
	 */
	private float touchAnchorX;
	private float touchAnchorY;
	private int screenWidth;
	private int screenHeight;
	public boolean rotating;
	private long rotateDuration;
	/**
	 * Rotation start and end offsets and the current offsets, indexed by note; only the entry of
	 * focusedNote is updated by updateRotation.
	 */
	private float rotStartX[] = { 0, 0, 0, 0 };
	private float rotStartY[] = { 0, 0, 0, 0 };
	private float rotEndX[] = { 0, 0, 0, 0 };
	private float rotEndY[] = { 0, 0, 0, 0 };
	private float rotOffsetX[] = { 0, 0, 0, 0 };
	private float rotOffsetY[] = { 0, 0, 0, 0 };

	public boolean animating;
	private long animStartTime;
	/**
	 * Per-note offsets and start or target points of the spread transition, indexed by note, not
	 * by slot.
	 */
	private float fullOffsetX[] = { 0, 0, 0, 0 };
	private float fullOffsetY[] = { 0, 0, 0, 0 };
	private float targetX[] = { 0, 0, 0, 0 };
	private float targetY[] = { 0, 0, 0, 0 };
	private float startX[] = { 0, 0, 0, 0 };
	private float startY[] = { 0, 0, 0, 0 };
	/**
	 * Current uniform scale of the spread transition, interpolated from animStartValue to
	 * animEndValue.
	 */
	private float animProgress;
	private float animStartValue;
	private float animEndValue;
	private float fullScale;

	public int focusedNote = -1;
	private float scaleCurrent[] = { 0, 0, 0, 0 };
	private float scaleStart[] = { 0, 0, 0, 0 };
	private float scaleEnd[] = { 0, 0, 0, 0 };

	private int drawIndex;
	private boolean hideAfterAnim;

	private Timer timer;
	private boolean sliding;
	private long slideDuration = 800;
	private long animDuration = 800;
	public boolean fullRequested = false;

	/**
	 * Note being slid away by startSlide, or -1 before the first slide.
	 */
	private int slideIndex = -1;
	/**
	 * True while the four notes are spread in tablet full mode; the draw methods then add
	 * fullOffset and animProgress.
	 */
	private boolean inFullMode = false;
	private float slideStartX[] = { 0, 0, 0, 0 };
	private float slideStartY[] = { 0, 0, 0, 0 };
	private float slideOffsetX[] = { 0, 0, 0, 0 };
	private float slideOffsetY[] = { 0, 0, 0, 0 };
	private boolean portrait;

	// Set by initModels, which runs before the field initializers, so it has none of its own.
	boolean notReady;
	/**
	 * Whether the last touch landed on the tape rectangle, updated before the gesture detector
	 * sees the event.
	 */
	boolean touchedTape = false;
	private NoteFullLayer fullLayer = null;
	boolean tabletMode = false;

	/**
	 * Background ids per note, replaced by the "bgId" extra in handleIntent.
	 */
	int[] backgrounds = new int[] { 1, 3, 2, 5 };

	boolean enabled = true;
	// 管理资源加载的类
	NoteCacheBase modelLoader;
	int callbackVersion = -1;
	boolean flippingNext = false;
	boolean flippingPrev = false;
	/**
	 * Per-note flag that a note is turned open; animateIn and animateOut set it and the frame 100
	 * end clears it, and while the front note's flag is set, touches are swallowed.
	 */
	public boolean pageOpened[] = new boolean[4];
	/**
	 * Left, right, top and bottom of this view in its parent, written on each touch.
	 */
	int[] touchBounds = new int[4];
	NoteHandler noteHandler;
	private NoteGestureListener gestureListener;
	private NoteQueryHandler queryHandler;
	/**
	 * While false, each pose method skips the note that is currently focused.
	 */
	private boolean forceDraw = true;

	/**
	 * Per-note file paths and style ids, filled by the query handler and by handleIntent; null
	 * values can arrive from intent extras.
	 */
	String[] texturePaths = new String[] { "", "", "", "" };
	String[] picturePaths = new String[] { "", "", "", "" };
	String[] textPaths = new String[] { "", "", "", "" };
	int[] textSizes = new int[] { 2, 2, 2, 2 };
	int[] textColors = new int[] { 1, 1, 1, 1 };
	boolean[] noteEdited = new boolean[4];

	public Context appContext = null;

	/**
	 * The models array must already be filled when super(...) returns, because the first line
	 * after it reads models[getCurrentIndex()].
	 */
	public NoteView(Context context, AttributeSet attrs, int callbackVersion) {
		super(context, attrs);
		this.callbackVersion = callbackVersion;
		gestureListener = new NoteGestureListener(this);
		gestureDetector = new GestureDetector(gestureListener);
		layoutInflater = GLLayoutInflater.from(context);
		setDrawingCacheDepthBuffer(true);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 记录当前屏幕的大小
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 得到当前屏幕的像素密度
		density = dm.density;
		AppConfig.density = density;
		minSize = density * minSize;
		// modelScale makes the model's width fill the shorter screen side less minSize; for a
		// 1080x1920 screen at density 3, minSize is 120 px and the model's width becomes 960 px.
		float modelMaxSize = Math.max(models[getCurrentIndex()].getSizeX(), 0);
		modelScale = (Math.min(screenWidth, screenHeight) - minSize)
				/ modelMaxSize;
	}

	/**
	 * zoomFactor shrinks the model when the view is smaller than the scaled model plus its margin;
	 * if the width is 300 and that width is 600, w2 is 0.5, and with the height fitting, zoom is
	 * 0.5, never below 0.1.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0) {
			float w2 = 1, h2 = 1;

			float modelWidth = models[getCurrentIndex()].getSizeX() * modelScale
					+ minSize;
			if (w < modelWidth) {
				w2 = w * 1.0f / modelWidth;
			}
			if (h > 0) {
				float modelHeight = models[getCurrentIndex()].getSizeY() * modelScale
						+ minSize;
				if (h < modelHeight) {
					h2 = h * 1.0f / modelHeight;
				}
			}
			zoomFactor = Math.min(w2, h2);
			zoomFactor = Math.max(zoomFactor, 0.1f);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 记录当前屏幕的大小
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 得到当前屏幕的像素密度
		density = dm.density;
		// Slots form a 2x2 grid of half-cells around the screen center: on a portrait 1080x1920
		// screen they are (270,690), (810,690), (270,1230) and (810,1230), and cardSize is 450.
		// Landscape swaps the roles of x and y, so slots 0 and 1 form the left column.
		portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		boolean inFull = false;
		// In full mode the spread is restarted against the new slot positions: slideToFull resets
		// noteOrder, and slideFromFull, called after layout, overwrites its transition with one
		// running from the center to the fresh slots.
		if (inFullMode) {
			slideToFull();
			inFull = true;
		}
		if (portrait) {
			slotX[0] = screenWidth * 1 / 4;
			slotY[0] = screenHeight * 1 / 2 - screenWidth * 1 / 4;
			slotX[1] = screenWidth * 3 / 4;
			slotY[1] = screenHeight * 1 / 2 - screenWidth * 1 / 4;
			slotX[2] = screenWidth * 1 / 4;
			slotY[2] = screenHeight * 1 / 2 + screenWidth * 1 / 4;
			slotX[3] = screenWidth * 3 / 4;
			slotY[3] = screenHeight * 1 / 2 + screenWidth * 1 / 4;
			// 每个便签的宽度
			cardSize = screenWidth * 5 / 12;
			// Tape size relative to a card, using the same 1.5 factor as isInsideTape.
			tapeWidth = cardSize * model.getSizeX() * 1.5f
					/ models[getCurrentIndex()].getSizeX();
			tapeHeight = cardSize * model.getSizeY() * 1.5f
					/ models[getCurrentIndex()].getSizeY();
		} else {
			slotY[0] = screenHeight * 1 / 4;
			slotX[0] = screenWidth * 1 / 2 - screenHeight * 1 / 4;
			slotY[1] = screenHeight * 3 / 4;
			slotX[1] = screenWidth * 1 / 2 - screenHeight * 1 / 4;
			slotY[2] = screenHeight * 1 / 4;
			slotX[2] = screenWidth * 1 / 2 + screenHeight * 1 / 4;
			slotY[3] = screenHeight * 3 / 4;
			slotX[3] = screenWidth * 1 / 2 + screenHeight * 1 / 4;
			// 每个便签的宽度
			cardSize = screenHeight * 5 / 12;
			tapeWidth = cardSize * model.getSizeX() * 1.5f
					/ models[getCurrentIndex()].getSizeX();
			tapeHeight = cardSize * model.getSizeY() * 1.5f
					/ models[getCurrentIndex()].getSizeY();
		}
		super.onLayout(changed, left, top, right, bottom);
		if (inFull) {
			slideFromFull();
		}
	}

	/**
	 * At most one timer exists; the task first runs 3 s after the call and then every 3 s until
	 * stopAutoFlip.
	 */
	public void startAutoFlip() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new AutoHideTask(this), 3000, 3000);
		}
	}

	public void stopAutoFlip() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (noteHandler != null) {
			// Also drops any message with what 500 still queued on the handler.
			noteHandler.removeMessages(500);
		}
	}

	public void loadTape() {
		if (model != null) {
			Bitmap pic = BitmapLoader.loadBitmap(mContext, "tape");
			model.setBitmap(pic);
		}
	}

	public AnimatedModel getModel(int index) {
		return models[index];
	}

	public int getBackground(int index) {
		return backgrounds[index];
	}

	public int getWidgetId() {
		return this.widgetId;
	}

	public String getTexturePath(int index) {
		return texturePaths[index];
	}

	public String getPicturePath(int index) {
		return picturePaths[index];
	}

	public String getTextPath(int index) {
		return textPaths[index];
	}

	public boolean isEdited(int index) {
		return noteEdited[index];
	}

	public int getTextSize(int index) {
		return textSizes[index];
	}

	public int getTextColor(int index) {
		return textColors[index];
	}

	public int getBgId(int index) {
		return backgrounds[index];
	}

	public boolean isWidgetEnabled() {
		return enabled;
	}

	/**
	 * The argument is a slot number: it picks note (current + slot) % modelCount and moves that
	 * slot's pose to the end of noteOrder so it paints on top. From {3,2,1,0}, flipTo(1) gives
	 * {3,2,0,1}; if the slot is already last the order is unchanged.
	 */
	public void flipTo(int model) {
		if (!animating) {
			int target = (getCurrentIndex() + model) % modelCount;
			// 将选中的便签放到左边便签的绘制位置
			int swap = noteOrder[3];
			noteOrder[3] = model;

			for (int i = 0; i < modelCount; i++)
				if (noteOrder[i] == model) {
					noteOrder[i] = swap;
					break;
				}
			centerX = getRootView().getWidth() / 2.0f;
			centerY = getRootView().getHeight() / 2.0f;
			// fullScale is the root view's size less 20 dp on each side over cardSize; with a 1080
			// px root width at density 3 that is 960 / 450, about 2.13.
			if (portrait) {
				fullScale = (centerX - density * 20) * 2 * 12
						/ (screenWidth * 5);
			} else {
				fullScale = (centerY - density * 20) * 2 * 12
						/ (screenHeight * 5);
			}
			// The note starts at its slot offset from the center and ends at the center; the y
			// difference is taken the other way round from x because the canvas's y runs opposite
			// to the screen's.
			animateIn(target, 0, 0, centerX - slotX[model], slotY[model]
					- centerY, 1, fullScale);
		}

	}

	/**
	 * Reverses flipTo for a given note index: the slot is recovered as (index - current +
	 * modelCount) % modelCount, for example index 1 with current 3 gives slot 2, and the note
	 * shrinks from fullScale back to 1 at its slot.
	 */
	public void focusNote(int index) {
		centerX = getRootView().getWidth() / 2.0f;
		centerY = getRootView().getHeight() / 2.0f;
		if (portrait) {
			fullScale = (centerX - density * 20) * 2 * 12
					/ (screenWidth * 5);
		} else {
			fullScale = (centerY - density * 20) * 2 * 12
					/ (screenHeight * 5);
		}
		int slot = (index - getCurrentIndex() + modelCount) % modelCount;
		animateOut(index, centerX - slotX[slot], slotY[slot] - centerY,
				0, 0, fullScale, 1);
	}

	/**
	 * Scales the front note so its scaled model width spans the root view less 40 dp, moving it
	 * from its place to the offset between the root center and touchAnchor.
	 */
	public void scaleUpCurrent() {
		centerX = getRootView().getWidth() / 2.0f;
		centerY = getRootView().getHeight() / 2.0f;
		if (portrait) {
			fullScale = (centerX - density * 20)
					* 2
					/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor);

		} else {
			fullScale = (centerY - density * 20)
					* 2
					/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor);
		}
		animateIn(getCurrentIndex(), 0, 0, centerX - touchAnchorX, touchAnchorY
				- centerY, 1, fullScale);

	}

	public void scaleDownCurrent() {
		centerX = getRootView().getWidth() / 2.0f;
		centerY = getRootView().getHeight() / 2.0f;
		if (portrait) {
			fullScale = (centerX - density * 20)
					* 2
					/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor);
		} else {
			fullScale = (centerY - density * 20)
					* 2
					/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor);
		}

		animateOut(getCurrentIndex(), centerX - touchAnchorX, touchAnchorY
				- centerY, 0, 0, fullScale, 1);
	}

	/**
	 * The model's frames 0 to 50 last 20 ms longer than the 700 ms offset and scale interpolation,
	 * so onAnimationEnd(50) fires after the rotation reached its end values.
	 */
	public void animateIn(int index, float fromX, float fromY, float toX,
			float toY, float fromSize, float toSize) {
		pageOpened[index] = true;
		rotateDuration = 700;
		startRotation(index, fromX, fromY, toX, toY, fromSize, toSize);
		models[index].playAnimation(0, 50, rotateDuration + 20);
	}

	public void animateOut(int index, float fromX, float fromY, float toX,
			float toY, float fromSize, float toSize) {
		pageOpened[index] = true;
		rotateDuration = 700;
		startRotation(index, fromX, fromY, toX, toY, fromSize, toSize);
		models[index].playAnimation(50, 100, rotateDuration + 20);
	}

	/**
	 * Gathers all notes from their slots to a zero offset while the scale goes from card size back
	 * to 1, then hides the full widget once the transition ends.
	 */
	public void slideToFull() {
		for (int i = 0; i < modelCount; i++)
			noteOrder[i] = modelCount - 1 - i;

		float[] targetXs = new float[modelCount];
		float[] targetYs = new float[modelCount];
		float[] startXs = new float[modelCount];
		float[] startYs = new float[modelCount];
		for (int i = 0; i < modelCount; i++) {
			targetXs[i] = 0;
			targetYs[i] = 0;
			startXs[i] = slotX[i] - touchAnchorX;
			startYs[i] = touchAnchorY - slotY[i];
		}
		
		// Scale that makes one model the size of a card, cardSize divided by the model's on-screen
		// width.
		float targetSize = (portrait ? screenWidth * 5 / 12
				/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor)
				: screenHeight * 5 / 12
						/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor));
		startTransition(startXs, targetXs, startYs, targetYs, targetSize, 1,
				600, true);

	}

	/**
	 * Spreads the notes from the center to their slots, growing each from 1 to card size; sets
	 * inFullMode first so the draw methods use the full offsets.
	 */
	public void slideFromFull() {
		inFullMode = true;
		float[] targetXs = new float[modelCount];
		float[] targetYs = new float[modelCount];
		float[] startXs = new float[modelCount];
		float[] startYs = new float[modelCount];
		for (int i = 0; i < modelCount; i++) {
			targetXs[i] = slotX[i] - touchAnchorX;
			targetYs[i] = touchAnchorY - slotY[i];
			startXs[i] = 0;
			startYs[i] = 0;
		}
		float fromSize = (portrait ? screenWidth * 5 / 12
				/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor)
				: screenHeight * 5 / 12
						/ (models[getCurrentIndex()].getSizeX() * modelScale * zoomFactor));
		startTransition(startXs, targetXs, startYs, targetYs, 1, fromSize, 600,
				false);

	}

	/**
	 * The input arrays are by slot and are stored by note, note (current + slot) % modelCount;
	 * with current 2, slot 0 fills note 2 and slot 3 fills note 1.
	 */
	private void startTransition(float[] startXs, float[] targetXs,
			float[] startYs, float[] targetYs, float start, float end,
			long duration, boolean hideAfter) {
		animating = true;
		animStartValue = start;
		animEndValue = end;
		int ci = getCurrentIndex();
		animDuration = duration;
		hideAfterAnim = hideAfter;
		for (int i = 0; i < modelCount; i++) {
			targetX[(ci + i) % modelCount] = targetXs[i];
			targetY[(ci + i) % modelCount] = targetYs[i];
			startX[(ci + i) % modelCount] = startXs[i];
			startY[(ci + i) % modelCount] = startYs[i];
		}
		animStartTime = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	/**
	 * Linear in time; at t == 1 the transition stops, and if it was started with hideAfter, the
	 * full widget is hidden and auto flip restarts, but only while a callback is still set.
	 */
	private void updateTransition() {
		float t = (float) (AnimationUtils.currentAnimationTimeMillis() - animStartTime)
				/ animDuration;
		t = Math.max(0, Math.min(t, 1));
		if (t == 1) {
			animating = false;
			if (hideAfterAnim) {
				if (widgetCallback != null) {
					widgetCallback.onHideFullWidget(widgetId, this);
					fullLayer = null;
					inFullMode = false;
					startAutoFlip();
				}
			}
		}
		for (int i = 0; i < modelCount; i++) {
			fullOffsetX[i] = startX[i] + t * (targetX[i] - startX[i]);
			fullOffsetY[i] = startY[i] + t * (targetY[i] - startY[i]);
		}
		animProgress = animStartValue + t * (animEndValue - animStartValue);
		invalidate();
	}

	private void startRotation(int index, float startx, float starty,
			float targetx, float targety, float start, float end) {
		rotating = true;
		focusedNote = index;
		rotStartX[focusedNote] = startx;
		rotStartY[focusedNote] = starty;
		rotEndX[focusedNote] = targetx;
		rotEndY[focusedNote] = targety;
		scaleStart[focusedNote] = start;
		scaleEnd[focusedNote] = end;
		animStartTime = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	/**
	 * Quadratic easing: halfway through the 700 ms, t is 0.5 and the note has moved and scaled a
	 * quarter of the way.
	 */
	private void updateRotation() {
		float t = (float) (AnimationUtils.currentAnimationTimeMillis() - animStartTime)
				/ rotateDuration;
		t = Math.max(0, Math.min(t, 1));
		if (t == 1)
			rotating = false;
		t = easeIn(t);
		scaleCurrent[focusedNote] = scaleStart[focusedNote] + t
				* (scaleEnd[focusedNote] - scaleStart[focusedNote]);
		rotOffsetX[focusedNote] = rotStartX[focusedNote] + t
				* (rotEndX[focusedNote] - rotStartX[focusedNote]);
		rotOffsetY[focusedNote] = rotStartY[focusedNote] + t
				* (rotEndY[focusedNote] - rotStartY[focusedNote]);
		invalidate();
	}

	public float easeIn(float t) {
		return t * t;
	}

	/**
	 * The duration is the y distance over the speed in pixels per ms; the x distance plays no
	 * part.
	 */
	private void startSlide(int index, float startx, float starty, float speed) {
		sliding = true;
		slideIndex = index;
		slideStartX[slideIndex] = startx;
		slideStartY[slideIndex] = starty;
		float distance = Math.abs(starty);
		slideDuration = (long) (distance / speed);
		animStartTime = AnimationUtils.currentAnimationTimeMillis();
		invalidate();
	}

	/**
	 * The offset grows from 0 to the start values; at the end it resets, the old front note
	 * returns to frame 0, and the front index advances by one.
	 */
	private void updateSlide() {
		float t = (float) (AnimationUtils.currentAnimationTimeMillis() - animStartTime)
				/ slideDuration;
		t = Math.max(0, Math.min(t, 1));
		if (t == 1) {
			sliding = false;
			slideOffsetX[slideIndex] = 0;
			slideOffsetY[slideIndex] = 0;
			models[getCurrentIndex()].setFrame(0);
			int nextFront = (getCurrentIndex() + 1) % modelCount;
			setCurrentIndex(nextFront);
			flippingNext = false;
			invalidate();
		} else {
			slideOffsetX[slideIndex] = slideStartX[slideIndex] * t;
			slideOffsetY[slideIndex] = slideStartY[slideIndex] * t;
			invalidate();
		}
	}

	/**
	 * Left pose is note current + 3, tilted -6 degrees and pushed back in z outside full mode.
	 * While flippingPrev it shows note current + 2, which is the left note after the index moves
	 * back.
	 */
	private void drawLeftNote(GLCanvas canvas) {
		drawIndex = (getCurrentIndex() + 3) % modelCount;
		if (!forceDraw && drawIndex == focusedNote)
			return;
		canvas.save();
		if (!inFullMode) {
			canvas.rotateAxisAngle(-6, 0, 0, 1);
			canvas.translate(-1 * density * modelScale * zoomFactor, -3
					* density * modelScale * zoomFactor,
					-12 * density * modelScale * zoomFactor);
		}
		if (flippingPrev) {
			canvas.save();
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[(getCurrentIndex() + 2) % modelCount].draw(canvas);
			canvas.restore();
		} else {

			if (focusedNote == drawIndex) {
				canvas.translate(rotOffsetX[drawIndex], rotOffsetY[drawIndex], 0);
			}
			if (slideIndex == drawIndex) {
				canvas.translate(slideOffsetX[drawIndex],
						slideOffsetY[drawIndex], 0);
			}
			if (inFullMode) {
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
				canvas.scale(animProgress, animProgress, animProgress);
			}
			if (focusedNote == drawIndex) {
				canvas.scale(scaleCurrent[drawIndex], scaleCurrent[drawIndex],
						scaleCurrent[drawIndex]);
			}
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[drawIndex].draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Back pose is note current + 2; during a flip it shows the note that will sit here
	 * afterwards, current + 3 when flipping forward and current + 1 when flipping back.
	 */
	private void drawBackNote(GLCanvas canvas) {
		drawIndex = (getCurrentIndex() + 2) % modelCount;
		if (!forceDraw && drawIndex == focusedNote)
			return;
		canvas.save();
		if (!inFullMode) {
			canvas.rotateAxisAngle(5, 0, 0, 1);
			canvas.translate(0, -2 * density * modelScale * zoomFactor, -8
					* density * modelScale * zoomFactor);
		}
		if (flippingNext) {
			canvas.save();
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[(getCurrentIndex() + 3) % modelCount].draw(canvas);
			canvas.restore();
		} else if (flippingPrev) {
			canvas.save();
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[(getCurrentIndex() + 1) % modelCount].draw(canvas);
			canvas.restore();
		} else {

			if (focusedNote == drawIndex) {
				canvas.translate(rotOffsetX[drawIndex], rotOffsetY[drawIndex], 0);
			}
			if (slideIndex == drawIndex) {
				canvas.translate(slideOffsetX[drawIndex],
						slideOffsetY[drawIndex], 0);
			}
			if (inFullMode) {
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
				canvas.scale(animProgress, animProgress, animProgress);
			}
			if (focusedNote == drawIndex) {
				canvas.scale(scaleCurrent[drawIndex], scaleCurrent[drawIndex],
						scaleCurrent[drawIndex]);
			}
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);

			models[drawIndex].draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Right pose is note current + 1; during a flip it shows current + 2 forward or current back,
	 * matching the order after the index changes.
	 */
	private void drawRightNote(GLCanvas canvas) {
		drawIndex = (getCurrentIndex() + 1) % modelCount;
		if (!forceDraw && drawIndex == focusedNote)
			return;
		canvas.save();

		if (!inFullMode) {
			canvas.rotateAxisAngle(-3, 0, 0, 1);
			canvas.translate(3 * density * modelScale * zoomFactor, -1 * density
					* modelScale * zoomFactor, -3 * density * modelScale
					* zoomFactor);
		}
		if (flippingNext) {
			canvas.save();
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[(getCurrentIndex() + 2) % modelCount].draw(canvas);
			canvas.restore();
		} else if (flippingPrev) {
			canvas.save();
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[(getCurrentIndex()) % modelCount].draw(canvas);
			canvas.restore();
		} else {

			if (slideIndex == drawIndex) {
				canvas.translate(slideOffsetX[drawIndex],
						slideOffsetY[drawIndex], 0);
			}
			canvas.translate(-getWidth() >> 1, getHeight() >> 1, 0);
			if (focusedNote == drawIndex) {
				canvas.translate(rotOffsetX[drawIndex], rotOffsetY[drawIndex], 0);
			}
			if (inFullMode) {
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
			}
			canvas.translate(getWidth() >> 1, -getHeight() >> 1, 0);
			if (focusedNote == drawIndex) {
				canvas.scale(scaleCurrent[drawIndex], scaleCurrent[drawIndex],
						scaleCurrent[drawIndex]);
			}
			if (inFullMode) {
				canvas.scale(animProgress, animProgress, animProgress);
			}
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			models[drawIndex].draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * The unopened front note gets the tape drawn after it, 2 units closer in z and half a note
	 * height up; that tape follows only the full-mode offset and scale, not rotation or slide.
	 */
	private void drawFocusNote(GLCanvas canvas) {
		canvas.save();
		if (!pageOpened[getCurrentIndex()]) {
			// 便签加胶带
			drawIndex = getCurrentIndex();
			// Flipping forward draws the next note slightly behind the front note, which is still
			// drawn on top by the branch below while it slides.
			if (flippingNext) {
				canvas.save();
				canvas.translate(0, 0, -2 * density);
				canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
						modelScale * zoomFactor);
				models[(getCurrentIndex() + 1) % modelCount].draw(canvas);
				canvas.restore();
			}
			if (flippingPrev) {
				canvas.save();
				canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
						modelScale * zoomFactor);
				models[(getCurrentIndex() + 3) % modelCount].draw(canvas);
				canvas.restore();
			} else {
				canvas.save();
				canvas.translate(-getWidth() >> 1, getHeight() >> 1, 0);
				if (inFullMode)
					canvas.translate(fullOffsetX[drawIndex],
							fullOffsetY[drawIndex], 0);
				if (focusedNote == drawIndex)
					canvas.translate(rotOffsetX[drawIndex],
							rotOffsetY[drawIndex], 0);
				if (slideIndex == drawIndex) {
					canvas.translate(slideOffsetX[drawIndex],
							slideOffsetY[drawIndex], 0);
				}
				canvas.translate(getWidth() >> 1, -getHeight() >> 1, 0);
				if (inFullMode)
					canvas.scale(animProgress, animProgress, animProgress);
				if (focusedNote == drawIndex)
					canvas.scale(scaleCurrent[drawIndex],
							scaleCurrent[drawIndex], scaleCurrent[drawIndex]);
				canvas.scale(modelScale * zoomFactor,
						modelScale * zoomFactor, modelScale * zoomFactor);
				if (focusedNote != drawIndex || forceDraw)
					models[drawIndex].draw(canvas);
				canvas.restore();
			}
			if (inFullMode) {
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
				canvas.scale(animProgress, animProgress, animProgress);
			}
			canvas.translate(
					0,
					models[getCurrentIndex()].getSizeY() * modelScale * zoomFactor / 2,
					0);
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);

			canvas.translate(0, 0, 2);
			model.draw(canvas);
		} else {
			// For an opened note the tape is drawn in its own save block first, so the note's
			// rotation, slide and scale don't move it.
			canvas.save();
			drawIndex = getCurrentIndex();
			if (inFullMode) {
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
				canvas.scale(animProgress, animProgress, animProgress);
			}
			canvas.translate(
					0,
					models[getCurrentIndex()].getSizeY() * modelScale * zoomFactor / 2,
					0);
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			canvas.translate(0, 0, 2);
			model.draw(canvas);
			canvas.restore();
			canvas.translate(-getWidth() >> 1, getHeight() >> 1, 0);
			if (inFullMode)
				canvas.translate(fullOffsetX[drawIndex], fullOffsetY[drawIndex],
						0);
			if (focusedNote == drawIndex)
				canvas.translate(rotOffsetX[drawIndex], rotOffsetY[drawIndex],
						0);
			if (slideIndex == drawIndex) {
				canvas.translate(slideOffsetX[drawIndex],
						slideOffsetY[drawIndex], 0);
			}
			canvas.translate(getWidth() >> 1, -getHeight() >> 1, 0);
			if (inFullMode)
				canvas.scale(animProgress, animProgress, animProgress);
			if (focusedNote == drawIndex)
				canvas.scale(scaleCurrent[drawIndex], scaleCurrent[drawIndex],
						scaleCurrent[drawIndex]);
			canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
					modelScale * zoomFactor);
			if (focusedNote != drawIndex || forceDraw)
				models[drawIndex].draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Resting pose with no animation offsets: left, back and right notes at fixed tilts and
	 * depths, then the front note with the tape on it.
	 */
	private void drawAllNotes(GLCanvas canvas) {
		canvas.translate(getWidth() >> 1, -getHeight() >> 1, 0);
		canvas.save();
		canvas.setDepthEnable(true);
		canvas.setCullFaceEnabled(false);

		// ///////////////////左边的便签///////////////////
		drawIndex = (getCurrentIndex() + 3) % modelCount;
		canvas.rotateAxisAngle(-6, 0, 0, 1);
		canvas.translate(-1 * density * modelScale * zoomFactor, -3 * density
				* modelScale * zoomFactor, -12 * density * modelScale
				* zoomFactor);
		canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
				modelScale * zoomFactor);
		models[drawIndex].draw(canvas);
		canvas.restore();

		canvas.save();
		// ///////////////////后边的便签///////////////////
		drawIndex = (getCurrentIndex() + 2) % modelCount;
		canvas.rotateAxisAngle(5, 0, 0, 1);
		canvas.translate(0, -2 * density * modelScale * zoomFactor, -8 * density
				* modelScale * zoomFactor);
		canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
				modelScale * zoomFactor);
		models[drawIndex].draw(canvas);
		canvas.restore();

		// ///////////////////右边的便签///////////////////
		canvas.save();
		drawIndex = (getCurrentIndex() + 1) % modelCount;
		canvas.rotateAxisAngle(-3, 0, 0, 1);
		canvas.translate(3 * density * modelScale * zoomFactor, -1 * density
				* modelScale * zoomFactor, -3 * density * modelScale
				* zoomFactor);
		canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
				modelScale * zoomFactor);
		models[drawIndex].draw(canvas);
		canvas.restore();

		// /////////////////当前的页面/////////////////
		canvas.save();
		drawIndex = getCurrentIndex();
		canvas.scale(modelScale * zoomFactor, modelScale * zoomFactor,
				modelScale * zoomFactor);
		models[drawIndex].draw(canvas);
		canvas.translate(0, models[getCurrentIndex()].getSizeY() / 2, 2);
		model.draw(canvas);
		canvas.setDepthEnable(false);
		canvas.setCullFaceEnabled(true);

		canvas.restore();
	}

	@Override
	protected void drawModels(GLCanvas canvas) {
		// Nothing is drawn until initModels' notReady flag is cleared.
		if (models == null || notReady)
			return;

		canvas.clearBuffer(false, true, false);

		// Any flip, full layer or spread takes the animated path, where the update calls advance
		// state before drawing; otherwise the static stack is drawn.
		if (flippingNext || flippingPrev || fullLayer != null || inFullMode) {
			if (animating)
				updateTransition();
			if (sliding)
				updateSlide();

			if (rotating)
				updateRotation();

			// Depth testing is on only during flips, so the z offsets of the poses decide overlap;
			// otherwise noteOrder alone does.
			if (!flippingNext && !flippingPrev)
				canvas.setDepthEnable(false);
			else
				canvas.setDepthEnable(true);

			canvas.setCullFaceEnabled(false);
			canvas.translate(getWidth() >> 1, -getHeight() >> 1, 0);
			// 0: 当前便签, 1: 右边, 2: 后边, 3: 左边
			for (int i = 0; i < modelCount; i++)
				switch (noteOrder[i]) {
				case 0:
					drawFocusNote(canvas);
					break;
				case 1:
					drawRightNote(canvas);
					break;
				case 2:
					drawBackNote(canvas);
					break;
				case 3:
					drawLeftNote(canvas);
					break;
				}
			canvas.setDepthEnable(false);
			canvas.setCullFaceEnabled(true);

		} else {
			drawAllNotes(canvas);
		}

	}

	/**
	 * Creates the tape model and only the first note model here; the loader type depends on
	 * NoteSettings.residentMemory, and drawing stays off while notReady is set, which is set just
	 * before TextureLoadTask starts.
	 */
	@Override
	protected void initModels() {
		model = new AnimatedModel(modelCount, this, "tapeModel.ms3d", false);
		loadTape();
		models = new AnimatedModel[modelCount];
		if (NoteSettings.residentMemory) {
			modelLoader = new NoteResourceCache(this, "noteModel.ms3d");
		} else {
			modelLoader = new NoteBitmapCache(this, "noteModel.ms3d");
		}
		models[0] = modelLoader.createComponent(0);
		models[0].setAnimationListener(this);
		notReady = true;
		new TextureLoadTask(this).execute();
	}

	public int getVersion() {
		return 0;
	}

	public GLView getContentView() {
		return this;
	}

	public void setWidgetCallback(WidgetCallback callback) {
		if (callback != null) {
			widgetCallback = callback;
		}
	}

	/**
	 * Starts one query per note, with the note number as the token, for the row of this widget id
	 * and that note id; the handler is made after them.
	 */
	public void onStart(Bundle options) {
		widgetId = options.getInt("gowidget_Id");
		if (queryHandler == null) {
			queryHandler = new NoteQueryHandler(this, mContext
					.getContentResolver());
		}
		for(int i = 0; i < modelCount; i++) {
			if (queryHandler != null) {
				queryHandler.startQuery(i, null, NoteProvider.NOTE_TABLE_URI,
						null, "widgetId=" + widgetId + " and noteId=" + i, null, null);
			}
		}
		if (noteHandler == null) {
			noteHandler = new NoteHandler(this);
		}
	}

	public void onStop() {

	}

	/**
	 * Deletes the files named by every row of this widget before its rows are removed elsewhere.
	 */
	public void onDelete() {
		stopAutoFlip();
		Cursor cursor = mContext.getContentResolver().query(NoteProvider.NOTE_TABLE_URI, null,
				"widgetId=" + widgetId, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int textPathIndex = cursor.getColumnIndex("textPath");
				String deleteTextPath = cursor.getString(textPathIndex);
				File fileText = new File(deleteTextPath);
				fileText.delete();

				int imagePathIndex = cursor.getColumnIndex("picturePath");
				String deleteImagePath = cursor.getString(imagePathIndex);
				File fileImage = new File(deleteImagePath);
				fileImage.delete();

				int texturePathIndex = cursor.getColumnIndex("texturePath");
				String deleteTexturePath = cursor.getString(texturePathIndex);
				// A note opened but never saved has no texture file yet.
				if (deleteTexturePath != null) {
					File fileTexture = new File(deleteTexturePath);
					fileTexture.delete();
				}

				cursor.moveToNext();
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

	}

	public void onRemove() {
		enabled = false;
		widgetCallback = null;
	}

	public boolean onApplyTheme(Bundle bundle) {
		return false;
	}

	public void onEnter() {
		enabled = true;
		startAutoFlip();
	}

	public void onLeave() {
		enabled = false;
		stopAutoFlip();
	}

	public boolean onActivate(boolean active, Bundle data) {
		return false;
	}

	public boolean onDeactivate(boolean fromUser, Bundle data) {
		// Only a shown full layer takes the back key.
		boolean consume = fullLayer != null;
		// Requests that come while a page is open, an animation runs, the widget is disabled or
		// the layer is busy are still consumed but do nothing.
		if (fullLayer != null
				&& !((focusedNote != -1) && pageOpened[focusedNote])
				&& !animating && !rotating && enabled && !fullLayer.busy) {
			fullLayer.setEditing(false);
			if (fullLayer.isDialogShowing()) {
				fullLayer.hideDialog();
			} else if (fullLayer != null) {
				if (fullLayer.isInteractive() && !fullLayer.animating) {

					// In tablet mode, with a note open in the layer, a closing request asks to
					// save or leaves edit mode; with no note open it gathers the spread notes and
					// closes the full widget.
					if (tabletMode) {
						if (fullRequested) {
							if (fullLayer.canSave()) {
								fullLayer.showConfirmDialog(true);
							} else {
								fullLayer.disableInteraction();
								fullLayer.exitEditMode(true);
							}
						} else {
							slideToFull();
						}
					} else {
						if (fullLayer.canSave()) {
							fullLayer.showConfirmDialog(true);
						} else {
							fullLayer.exitEditMode(true);
						}

					}
				}
			} else {
				consume = false;
			}
		}
		return consume;
	}

	public void onClearMemory() {

	}

	@Override
	public void cleanup() {
		// A failed delete is logged and the models are still released.
		try {
			mContext.getContentResolver().delete(NoteProvider.NOTE_TABLE_URI,
					"widgetId=" + widgetId, null);
		} catch (Exception e) {
			Log.e("NoteView", "delete db error!");
		}

		for (int i = 0; i < modelCount; i++) {
			if (models[i] != null)
				models[i].release(true);
		}
		if (model != null)
			model.release(true);
		if (modelLoader instanceof NoteBitmapCache)
			((NoteBitmapCache) modelLoader).shutdown();
		super.cleanup();
	}

	/**
	 * The tape is a rectangle centered horizontally and centered on the note's top edge; in a
	 * 600x600 view with a 400 high note and 120x40 tape, it spans x 240 to 360 and y 80 to 120.
	 */
	public boolean isInsideTape(float x, float y) {
		float hei = this.getHeight();
		float wid = this.getWidth();

		float tapeWid = model.getSizeX() * 1.5f * modelScale * zoomFactor;
		float tapeHei = model.getSizeY() * 1.5f * modelScale * zoomFactor;
		float noteHei = models[getCurrentIndex()].getSizeY() * modelScale * zoomFactor;

		// 胶带的左右端x坐标与上下端y坐标
		float tapeLx = (wid - tapeWid) / 2.0f;
		float tapeRx = (wid + tapeWid) / 2.0f;
		float tapeTy = (hei - noteHei - tapeHei) / 2.0f;
		float tapeDy = (hei - noteHei + tapeHei) / 2.0f;

		return x >= tapeLx && x <= tapeRx && y >= tapeTy && y <= tapeDy;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each check below returns true, so the event counts as handled but is ignored; this holds
		// until onStart has made noteHandler.
		if (isDrawingCacheEnabled())
			return true;
		if (animating || !enabled || flippingNext || sliding
				|| pageOpened[getCurrentIndex()] || flippingPrev)
			return true;

		if(noteHandler == null){
			return true;
		}
		touchBounds[0] = getLeft();
		touchBounds[1] = getRight();
		touchBounds[2] = getTop();
		touchBounds[3] = getBottom();
		// The anchor is lifted by a quarter of density times modelScale; integer division drops
		// the half pixel of an odd width.
		touchAnchorX = (touchBounds[0] + touchBounds[1]) / 2;
		touchAnchorY = (touchBounds[2] + touchBounds[3]) / 2 - 0.25f * density
				* modelScale;
		bringToFront();
		touchedTape = isInsideTape(event.getX(), event.getY());
		boolean consumed = gestureDetector.onTouchEvent(event);
		if (!consumed) {
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	/**
	 * Frame 50 ends an opening and shows the note in the layer; frame 100 ends a closing and,
	 * outside full mode, hides the full widget; frame 120 starts the slide that ends a forward
	 * flip; frame 101 ends a backward flip by moving the index back.
	 */
	@Override
	public void onAnimationEnd(int frame) {
		switch (frame) {
		case 50:
			openNoteFull(focusedNote);
			break;
		case 100:
			fullRequested = false;
			pageOpened[focusedNote] = false;
			if (!inFullMode) {
				if (widgetCallback != null) {
					widgetCallback.onHideFullWidget(widgetId, this);
					fullLayer = null;
				}
				startAutoFlip();
			}
			if (tabletMode) {
				fullLayer.enableInteraction();
			}
			break;
		case 120:
			// The slide distance is top plus height at 4 px per ms, so a view at top 100 with
			// height 500 slides for 150 ms.
			startSlide(getCurrentIndex(), 0, getTop() + getHeight(), 4);
			startAutoFlip();
			break;
		case 101:
			flippingPrev = false;
			int prevFront = (getCurrentIndex() + modelCount - 1) % modelCount;
			setCurrentIndex(prevFront);
			invalidate();
			startAutoFlip();
			break;
		}

	}

	/**
	 * Two passes over the file: the first reads only its bounds, the second decodes using a sample
	 * size of width over screen width, so 4000 px on a 1080 px screen gives 3. Any failure returns
	 * null.
	 */
	public Bitmap loadBitmap(String filePath) {
		Bitmap targetBmp = null;
		if (filePath == null || filePath == "") {
			return targetBmp;
		}
		File file = new File(filePath);
		if (file == null) {
			return targetBmp;
		}
		Uri uri = Uri.fromFile(file);

		InputStream inputStream = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			inputStream = getApplicationContext().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		opts.inSampleSize = Math.max(opts.outWidth / screenWidth, 1);
		opts.inJustDecodeBounds = false;
		try {
			inputStream = getApplicationContext().getContentResolver().openInputStream(uri);
			targetBmp = BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return targetBmp;
	}

	public void updateNoteTexture(int index) {
		modelLoader.refreshBitmap(index);
	}

	/**
	 * Only runs with a callback set. On the first show ever, the widget is disabled and two
	 * runnables are posted: one after 700 ms in tablet mode or 2000 ms otherwise, and one a second
	 * later.
	 */
	final void showFullLayer() {

		if (widgetCallback != null) {
			fullLayer = (NoteFullLayer) layoutInflater.inflate(
					R.layout.full_layer_layout, (GLViewGroup) getGLParent(),
					false);
			if (appContext == null) {
				appContext = getRootView().getContext();
				if (appContext == null) {
					appContext = getContext();
				}
			}

			if (AppConfig.firstShow) {
				AppConfig.firstShow = false;
				enabled = false;
				long time = 0;
				if (tabletMode) {
					time = 700;
				} else {
					time = 2000;
				}
				new Handler().postDelayed(new RefreshViewRunnable(this), time);
				new Handler().postDelayed(new EnableFlagRunnable(this),
						time + 1000);
			}

			// The host fills the anchor rect, which the layer then uses to attach to this view.
			Rect anchor = new Rect();
			widgetCallback.onShowFullWidget(widgetId, this, anchor, fullLayer);

			fullLayer.attachView(this, anchor, tabletMode);

			if (tabletMode) {
				slideFromFull();
			} else {
				scaleUpCurrent();
			}
		}
	}

	public void openNoteFull(int index) {
		if (fullLayer != null) {
			fullLayer.showNote(index);
			fullRequested = true;
		}

	}

	/**
	 * The note that was focused is marked edited, whatever index is passed; the close animation is
	 * the spread-mode or single-note one depending on inFullMode.
	 */
	public void closeFullNote(int index) {
		if (focusedNote != -1 && !noteEdited[focusedNote]) {
			noteEdited[focusedNote] = true;
		}
		if (fullLayer != null) {
			fullLayer.busy = false;
			fullLayer.setEditing(false);
			this.setForceDraw(true);
			fullLayer.hideLoading();
			if (inFullMode) {
				focusNote(index);
			} else {
				scaleDownCurrent();
			}
		}

	}

	/**
	 * Only intents for this widget id are handled. The note id indexes the arrays directly,
	 * missing style extras become 0, and the texture is reloaded only when a texture path came
	 * with the intent.
	 */
	public void handleIntent(Intent intent) {
		if (intent == null)
			return;
		if (intent.getIntExtra("widgetId", -1) == widgetId) {
			if (intent.getAction().equals("display_new_texture")) {
				int id = intent.getIntExtra("noteId", -1);
				if (id != -1) {
					texturePaths[id] = intent
							.getStringExtra("texturePath");
					textPaths[id] = intent.getStringExtra("textPath");
					picturePaths[id] = intent
							.getStringExtra("picturePath");
					backgrounds[id] = intent.getIntExtra("bgId", 0);
					textColors[id] = intent.getIntExtra(
							"textColorId", 0);
					textSizes[id] = intent.getIntExtra("textSizeId", 0);
				}
				if (id != -1 && texturePaths[id] != null) {
					updateNoteTexture(id);
				}
			} else if (intent.getAction().equals("update_note_info")) {
				int id = intent.getIntExtra("noteId", -1);
				if (id != -1) {
					texturePaths[id] = intent
							.getStringExtra("texturePath");
					textPaths[id] = intent.getStringExtra("textPath");
					picturePaths[id] = intent
							.getStringExtra("picturePath");
				}
			}
		}
	}

	/**
	 * Redraws at once so the focused note appears or disappears with the flag.
	 */
	public void setForceDraw(boolean b) {

		forceDraw = b;

		invalidate();

	}
	public void openTips(){
		Intent intent = new Intent();
		intent.setClass(mContext, OperationTipsActivity.class);
		// A new task flag is needed to start an activity from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}
}
