/*
 * Runnable example under Robolectric with two paths chosen by the example.start property: with
 * none, a GLActivity plays the launcher, creates the note widget, starts it, idles and prints the
 * widget's size and each note's model, background and saved state; with a name, that activity is
 * started and idled instead. Both paths end by drawing the window into a PNG under target.
 */
package com.elrilia.nextlauncher.widget.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elrilia.nextlauncher.widget.down.DownLoadActivity;
import com.elrilia.nextlauncher.widget.note.MainActivity;
import com.elrilia.nextlauncher.widget.note.NoteView;
import com.elrilia.nextlauncher.widget.note.OperationTipsActivity;
import com.go.gl.GLActivity;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the launcher's part and no more. Run with
 * {@code mvn test -Dtest=WidgetExample}; add {@code -Dexample.start=MainActivity} (or
 * DownLoadActivity, OperationTipsActivity) to start that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetExample {
    @Test
    public void run() throws Exception {
        String start = System.getProperty("example.start", "");
        if (start.isEmpty()) {
            runWidget();
        } else {
            // Any other non-empty value falls through to OperationTipsActivity.
            Class<? extends Activity> type = start.equals("MainActivity") ? MainActivity.class
                    : start.equals("DownLoadActivity") ? DownLoadActivity.class : OperationTipsActivity.class;
            Activity activity = Robolectric.buildActivity(type).setup().get();
            idle(3000);
            System.out.println(type.getSimpleName() + " started, finishing: " + activity.isFinishing());
            screenshot(activity, start);
        }
    }

    private void runWidget() throws Exception {
        // the launcher's window and the device's SD card
        final GLActivity launcher = Robolectric.buildActivity(GLActivity.class).setup().get();
        // Marks external storage as mounted before the widget is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Version and memory keys handed to create3DWidget along with the launcher and its
        // inflater.
        Bundle bundle = new Bundle();
        bundle.putInt("NEXT_LAUNCHER_VERSION_KEY", 1);
        bundle.putInt("WIDGET_CALLBACK_VERSION_KEY", 1);
        bundle.putBoolean("gowidget_pemanent_memory", false);
        final IGoWidget3D widget = MainActivity.create3DWidget(launcher, GLLayoutInflater.from(launcher), bundle);
        launcher.addGLView(widget.getContentView());
        widget.setWidgetCallback(new WidgetCallback() {
            @Override
            public void onShowFullWidget(int widgetId, GLView view, Rect bounds, GLView fullLayer) {
                // Fills the bounds the widget passed with the view's on-screen rectangle and adds
                // the full layer to the launcher window so it gets drawn.
                view.getGlobalVisibleRect(bounds);
                launcher.addGLView(fullLayer);
            }

            @Override
            public void onHideFullWidget(int widgetId, GLView view) {
            }

            @Override
            public void onTakeAllEvent(int duration) {
            }
        });
        // The options carry widget id 1 into onStart; onEnter follows, then a second of idling.
        Bundle options = new Bundle();
        options.putInt("gowidget_Id", 1);
        widget.onStart(options);
        widget.onEnter();
        idle(1000);

        // The cast holds only while create3DWidget returns a NoteView.
        NoteView note = (NoteView) widget;
        System.out.println("widget: " + widget.getClass().getSimpleName() + " id " + note.getWidgetId()
                + ", size " + note.getWidth() + "x" + note.getHeight() + ", current note " + note.getCurrentIndex());
        for (int i = 0; i < NoteView.modelCount; i++) {
            // A note whose model is still null is reported as not loaded rather than dereferenced.
            System.out.println("note " + i + ": model " + (note.getModel(i) == null ? "not loaded"
                    : note.getModel(i).getSizeX() + "x" + note.getModel(i).getSizeY())
                    + ", background " + note.getBackground(i) + ", saved " + note.isEdited(i));
        }
        screenshot(launcher, "widget");
    }

    private static void idle(long millis) throws InterruptedException {
        // Each 100 ms step of looper time also sleeps 5 ms of real time, giving other threads a
        // chance to run: 3000 ms means 30 steps and about 150 ms of real sleep.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero width or height, as a window not yet
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, so the file lands in the build's target folder.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
