/*
 * Loads the shared model once, builds models 1 through modelCount-1 off the UI thread, then clears
 * notReady and requests a redraw.
 */
package com.elrilia.nextlauncher.widget.note;

import android.os.AsyncTask;

import com.elrilia.nextlauncher.widget.component.AbsMs3dView;
import com.elrilia.nextlauncher.widget.config.AppConfig;

/**
 * An AsyncTask which loads the remaining Ms3d models in the background.
 */
class TextureLoadTask extends AsyncTask<Void, Void, Void> {
    final NoteView noteView;

    TextureLoadTask(NoteView view) {
        noteView = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The shared model is created through models[0], so index 0 must already exist when this
        // task runs.
        if (AppConfig.sharedModel == null) {
            AppConfig.sharedModel = noteView.models[0].createModel(noteView.getContext(), "noteModel.ms3d", false);
        }
        for (int i = 1; i < AbsMs3dView.modelCount; ++i) {
            noteView.models[i] = noteView.modelLoader.createComponent(i);
            noteView.models[i].setAnimationListener(noteView);
        }
        noteView.notReady = false;
        // postInvalidate is needed because this runs on a background thread, where invalidate may
        // not be called.
        noteView.postInvalidate();
        return null;
    }
}
