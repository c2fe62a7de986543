/*
 * Receives an asynchronous note query's result and copies the first row's three paths and its text
 * size, text colour and background ids into the note view's arrays at the slot named by the token.
 * It then either reloads the model frames or applies the stored texture, and records whether the
 * note was edited. The cursor is closed on every path.
 */
package com.elrilia.nextlauncher.widget.note;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * A handler used to query the note contents asynchronously.
 */
class NoteQueryHandler extends AsyncQueryHandler {
    final NoteView noteView;

    public NoteQueryHandler(NoteView view, ContentResolver cr) {
        super(cr);
        noteView = view;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The token doubles as the note index, so it must lie within every array's bounds.
                noteView.texturePaths[token] = cursor.getString(
                        cursor.getColumnIndex("texturePath"));
                noteView.textPaths[token] = cursor.getString(
                        cursor.getColumnIndex("textPath"));
                noteView.picturePaths[token] = cursor.getString(
                        cursor.getColumnIndex("picturePath"));

                noteView.textSizes[token] = cursor.getInt(
                        cursor.getColumnIndex("textSizeId"));
                noteView.textColors[token] = cursor.getInt(
                        cursor.getColumnIndex("textColorId"));
                noteView.backgrounds[token] = cursor.getInt(
                        cursor.getColumnIndex("bgId"));

                // A null or empty texture path falls back to reloading frames, the same as an
                // empty result.
                if (noteView.texturePaths[token] == null || noteView.texturePaths[token].equals("")) {
                    noteView.modelLoader.reloadFrames(token);
                } else {
                    noteView.updateNoteTexture(token);
                }
                noteView.noteEdited[token] = true;
            } else {
                // With no row, the slot's paths and ids keep their previous values; only the
                // frames and the edited flag change.
                noteView.modelLoader.reloadFrames(token);
                noteView.noteEdited[token] = false;
            }
        } catch (Exception e) {
            // Any exception is printed and dropped; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
