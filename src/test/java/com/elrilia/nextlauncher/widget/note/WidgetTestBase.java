/*
 * Sets up a Robolectric host for the note widget tests and gives them helpers to drive it. Before
 * each test, setUpLauncher resets static AppConfig state, registers NoteProvider and starts a
 * GLActivity. createWidget and startWidget both need launcher, so they must come after it. The
 * WidgetCallback set in createWidget adds "show", "hide" and "takeAll" to calls in the order the
 * widget fires them. It also keeps the shown full layer in layer, so that a later hide can remove
 * it. The idle helpers advance the main looper's clock, the touch helpers feed events into the
 * activity window and wait for what they post, and after each test stopTimers stops the widget's
 * auto flip.
 */
package com.elrilia.nextlauncher.widget.note;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.nextlauncher.widget.config.AppConfig;
import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.go.gl.GLActivity;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gowidget.core.WidgetCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the launcher's part for the widget tests: a GL window, a mounted SD card, the widget built
 * by create3DWidget and put into the GL root, and a callback that shows the full layer there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WidgetTestBase {
    protected GLActivity launcher;
    protected NoteView widget;
    protected NoteFullLayer layer;
    /**
     * Names of the callbacks in the order the widget called them; for example, one show followed
     * by one hide leaves [show, hide]. JUnit builds a new instance for each test method, so each
     * test starts with an empty list.
     */
    protected final List<String> calls = new ArrayList<String>();

    @Before
    public void setUpLauncher() {
        // These AppConfig fields are static, so values left by an earlier test in the same JVM
        // would otherwise carry into this one.
        AppConfig.firstShow = false;
        AppConfig.sharedModel = null;
        // Registers the provider under this authority, so content URIs with it resolve to a
        // NoteProvider during the test.
        Robolectric.setupContentProvider(NoteProvider.class, "com.elrilia.nextlauncher.widget.note");
        // setup() takes the activity through create, start and resume, so onCreate has built the
        // GL root before any widget is added to it.
        launcher = Robolectric.buildActivity(GLActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected NoteView createWidget(Bundle bundle) {
        // The inflater and the context both come from launcher, so this fails unless setUpLauncher
        // has run first.
        widget = (NoteView) MainActivity.create3DWidget(launcher, GLLayoutInflater.from(launcher), bundle);
        // addGLView also makes the widget long-clickable as it enters the GL root.
        launcher.addGLView(widget);
        widget.setWidgetCallback(new WidgetCallback() {
            @Override
            public void onShowFullWidget(int widgetId, GLView view, Rect bounds, GLView fullLayer) {
                calls.add("show");
                // bounds is an out-parameter: it is overwritten with the visible rectangle of
                // view.
                view.getGlobalVisibleRect(bounds);
                // Kept so that onHideFullWidget, which is not given the layer, can remove the one
                // shown last.
                layer = (NoteFullLayer) fullLayer;
                launcher.addGLView(fullLayer);
            }

            @Override
            public void onHideFullWidget(int widgetId, GLView view) {
                calls.add("hide");
                // Removes the layer stored by the most recent show; the view argument is not used.
                launcher.getGLRoot().removeView(layer);
            }

            @Override
            public void onTakeAllEvent(int duration) {
                calls.add("takeAll");
            }
        });
        return widget;
    }

    /** Builds the widget, waits until all its models are loaded, then starts it with widget id 1. */
    protected NoteView startWidget() {
        Bundle bundle = new Bundle();
        bundle.putInt("WIDGET_CALLBACK_VERSION_KEY", 1);
        createWidget(bundle);
        // Each round lets both real time and looper time pass, so loading that does not run on the
        // main looper can finish. There are at most 500 rounds, which is about 5 s of sleep plus 5
        // s of looper time before the assert below fails.
        for (int i = 0; i < 500 && widget.notReady; i++) {
            waitForWallClock(10);
            idle(10);
        }
        assertFalse(widget.notReady);
        Bundle options = new Bundle();
        options.putInt("gowidget_Id", 1);
        widget.onStart(options);
        // Runs what onStart posted within the next 100 ms of looper time.
        idle(100);
        return widget;
    }

    @After
    public void stopTimers() {
        // A test that never builds a widget leaves this field null.
        if (widget != null) {
            widget.stopAutoFlip();
        }
    }

    protected static void idle(long millis) {
        // The looper is stepped in slices of at most 20 ms. For example, millis 50 gives idleFor
        // calls of 20, 20 and 10 ms, and millis 0 gives none.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, millis - t)));
        }
        // Then comes a 2 ms real sleep and one idle() that runs every task already due, even when
        // millis is 0.
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for the caller to see.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one gesture through the launcher's window, as a finger does: a down at the first point
     * (window coordinates), a move at each middle one and an up at the last, 10 ms apart.
     */
    protected void gesture(float... points) {
        // Every event shares down time t, and event i is stamped t + i*5. Since i steps by 2, the
        // events are 10 ms apart: {x0,y0,x1,y1,x2,y2} gives a down at t, a move at t+10 and an up
        // at t+20.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // Only the first pair is a down and only the last pair an up. Two floats give a lone
            // down with no up, and an odd count makes points[i + 1] run past the end of the array.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 5, action, points[i], points[i + 1], 0);
            launcher.dispatchTouchEvent(event);
            // Each pooled event is returned right after dispatch, so a receiver must not hold on
            // to it.
            event.recycle();
        }
    }

    /** Where a point of the view is in the window. */
    protected static float[] inWindow(View view, float x, float y) {
        // For example, a view at (10, 40) in the window turns the point (5, 5) into (15, 45).
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[] { location[0] + x, location[1] + y };
    }

    /** Taps the point x, y of the widget. */
    protected void tap(float x, float y) {
        // Converts widget coordinates to window ones; a widget at (0, 100) turns (20, 30) into
        // (20, 130).
        float[] at = inWindow(widget, x, y);
        gesture(at[0], at[1], at[0], at[1]);
        // 400 ms of looper time lets work posted by the tap run before the caller checks anything.
        idle(400);
    }

    /** Taps the middle of the part of the view that shows on the screen. */
    protected void tapOn(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view shows, and the assert then
        // fails the test.
        assertTrue(view.getGlobalVisibleRect(shown));
        // Unlike tap, no looper time passes afterwards, so the caller must idle itself.
        gesture(shown.exactCenterX(), shown.exactCenterY(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** Taps the middle of the note and waits for the zoom to open it. */
    protected void openNote() {
        // For example, a 200 by 300 widget is tapped at (100, 180), 30 px below its centre.
        tap(widget.getWidth() / 2f, widget.getHeight() / 2f + 30);
        // Together with the 400 ms inside tap, this gives 1.6 s of looper time.
        idle(1200);
    }

    protected static void waitForWallClock(long millis) {
        try {
            // Only real time passes; the main looper runs no tasks during this sleep.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
