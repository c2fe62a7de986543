/*
 * Turns gestures on the note view into widget actions: a single tap opens the full layer once an
 * SD card is mounted, and a fling plays a page-turn animation forward or back. Both stop auto flip
 * first, and the remaining gestures are left unconsumed.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.elrilia.nextlauncher.widget.component.AbsMs3dView;
import com.elrilia.nextlauncher.widget.config.AppConfig;
import com.elrilia.nextlauncher.widget.storage.PictureStorage;

/**
 * A gesture listener which processes the single touch up and fling events.
 */
public class NoteGestureListener implements GestureDetector.OnGestureListener {
    final NoteView noteView;

    public NoteGestureListener(NoteView view) {
        noteView = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Without a mounted SD card the tap only shows a toast, and only when hints are on; it is
        // still reported as consumed.
        if (!PictureStorage.isSdCardMounted()) {
            if (AppConfig.showHints) {
                Toast.makeText(noteView.getContext(), R.string.notSDCard, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A tap on the tape also stops the current and next models and opens the layer in
            // tablet mode; any other tap opens it with tablet mode off.
            if (noteView.touchedTape) {
                noteView.stopAutoFlip();
                if (noteView.widgetCallback != null && noteView.callbackVersion >= 1) {
                    // All events are requested from the launcher only when its callback version is
                    // at least 1.
                    noteView.widgetCallback.onTakeAllEvent(800);
                }
                // Drops any queued message 500 so it cannot fire after the full layer opens.
                noteView.noteHandler.removeMessages(500);
                noteView.models[noteView.getCurrentIndex()].stop();
                // The next index wraps with modulo, e.g. with a modelCount of 4 the current index
                // 3 pairs with 0.
                noteView.models[(noteView.getCurrentIndex() + 1) % AbsMs3dView.modelCount].stop();
                noteView.tabletMode = true;
                noteView.showFullLayer();
            } else {
                noteView.stopAutoFlip();
                noteView.noteHandler.removeMessages(500);
                if (noteView.widgetCallback != null && noteView.callbackVersion >= 1) {
                    noteView.widgetCallback.onTakeAllEvent(800);
                }
                noteView.tabletMode = false;
                noteView.showFullLayer();
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        noteView.stopAutoFlip();
        noteView.models[noteView.getCurrentIndex()].stop();
        noteView.models[(noteView.getCurrentIndex() + 1) % AbsMs3dView.modelCount].stop();

        // A negative vertical velocity (upward fling) plays frames 100 to 120 on the current
        // model; otherwise frames 120 down to 101 play on the previous model.
        if (velocityY < 0) {
            noteView.flippingNext = true;
            noteView.models[noteView.getCurrentIndex()].playAnimation(100, 120, 400);
        } else {
            noteView.flippingPrev = true;
            // Adding modelCount before the modulo keeps the index non-negative: with 4 models,
            // index 0 gives 3 rather than -1.
            noteView.models[(noteView.getCurrentIndex() + AbsMs3dView.modelCount - 1) % AbsMs3dView.modelCount]
                    .playAnimation(120, 101, 400);
        }
        return true;
    }
}
