package com.elrilia.nextlauncher.widget.note;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Completes note reads and writes for the full layer. The token identifies the request: saveToken
 * for the open note, insertToken for an info-only insert. Other tokens are ignored.
 */
public class NoteUpdateHandler extends AsyncQueryHandler {
    final NoteFullLayer layer;

    public NoteUpdateHandler(NoteFullLayer layer, ContentResolver cr) {
        super(cr);
        this.layer = layer;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            // Results for any other note are dropped. With no row, color and size fall back to id
            // 2, and the chosen ids become the current selection before the text is redrawn.
            if (token == layer.saveToken) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    layer.textColorId = cursor.getInt(
                            cursor.getColumnIndex("textColorId"));
                    layer.textSizeId = cursor.getInt(
                            cursor.getColumnIndex("textSizeId"));
                } else {
                    layer.textColorId = 2;
                    layer.textSizeId = 2;
                }
                layer.savedTextColorId = layer.textColorId;
                layer.savedTextSizeId = layer.textSizeId;
                layer.restoreSelections();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // An insert for the open note triggers a full texture refresh and closes the note. An
        // insertToken insert passes on only the paths and leaves the note open. Intents go
        // straight to the view and are not broadcast.
        if (token == layer.saveToken) {
            Intent intent = new Intent();
            intent.setAction("display_new_texture");
            intent.putExtra("widgetId", layer.widgetId);
            intent.putExtra("noteId", layer.noteId);
            intent.putExtra("textPath", layer.textPath);
            intent.putExtra("picturePath", layer.picturePath);
            intent.putExtra("texturePath", layer.texturePath);
            intent.putExtra("textColorId", layer.textColorId);
            intent.putExtra("textSizeId", layer.textSizeId);
            intent.putExtra("bgId", layer.bgId);
            layer.noteView.handleIntent(intent);
            layer.noteView.closeFullNote(layer.noteId);
        } else if (token == layer.insertToken) {
            Intent intent = new Intent();
            intent.setAction("update_note_info");
            intent.putExtra("widgetId", layer.widgetId);
            intent.putExtra("noteId", layer.noteId);
            intent.putExtra("textPath", layer.textPath);
            intent.putExtra("picturePath", layer.picturePath);
            intent.putExtra("texturePath", layer.texturePath);
            layer.noteView.handleIntent(intent);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // Only updates for the open note are handled; insertToken is not checked here.
        if (token == layer.saveToken) {
            Intent intent = new Intent();
            intent.setAction("display_new_texture");
            intent.putExtra("widgetId", layer.widgetId);
            intent.putExtra("noteId", layer.noteId);
            intent.putExtra("textPath", layer.textPath);
            intent.putExtra("picturePath", layer.picturePath);
            intent.putExtra("texturePath", layer.texturePath);
            intent.putExtra("textColorId", layer.textColorId);
            intent.putExtra("textSizeId", layer.textSizeId);
            intent.putExtra("bgId", layer.bgId);
            layer.noteView.handleIntent(intent);
            layer.noteView.closeFullNote(layer.noteId);
        }
    }
}
