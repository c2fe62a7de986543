/*
 * Handler that answers message 500 by animating the current note model and the next one, wrapping
 * at modelCount; every other code is ignored.
 */
package com.elrilia.nextlauncher.widget.note;

import android.os.Handler;
import android.os.Message;

import com.elrilia.nextlauncher.widget.component.AbsMs3dView;

class NoteHandler extends Handler {
    final NoteView noteView;

    NoteHandler(NoteView view) {
        noteView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 500:
                // Both models must be non-null, since TextureLoadTask fills indices from 1 onward
                // in the background; the current one then plays frames 121 to 220 and the next 221
                // to 300, both with 2000 as the last argument.
                if (noteView.models[noteView.getCurrentIndex()] != null
                        && noteView.models[(noteView.getCurrentIndex() + 1)
                                % AbsMs3dView.modelCount] != null) {
                    noteView.models[noteView.getCurrentIndex()].playAnimation(121, 220, 2000);
                    noteView.models[(noteView.getCurrentIndex() + 1) % AbsMs3dView.modelCount]
                            .playAnimation(221, 300, 2000);
                }
                break;

            default:
                break;
        }
    }
}
