/*
 * Standalone activity hosting the note widget: onCreate builds a NoteView through the static
 * factory from the launch intent's extras and adds it, and onDestroy calls its remove and then
 * delete hooks. The factory reads the callback version and the resident-memory flag from the
 * bundle, sets the global hint and database flags, and may show an update toast before returning
 * the view.
 */
package com.elrilia.nextlauncher.widget.note;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.go.gl.GLActivity;
import com.go.gl.view.GLLayoutInflater;
import com.go.gowidget.core.IGoWidget3D;
import com.elrilia.nextlauncher.widget.config.AppConfig;

import java.io.File;

public class MainActivity extends GLActivity {
    // ===========================================================
    // Fields
    // ===========================================================
    private NoteView noteView;

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle becomes an empty one, so the factory falls back to its defaults:
        // version -1 and resident memory off.
        noteView = (NoteView) create3DWidget(this, GLLayoutInflater.from(this),
                extras != null ? extras : new Bundle());
        addGLView(noteView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs before deletion, and both run after the superclass has finished its own
        // teardown.
        noteView.onRemove();
        noteView.onDelete();
    }

    private static boolean isDatabaseAbsent() {
        return !(new File("/data/data/com.elrilia.nextlauncher.widget.note/databases/note.db").exists());
    }

    public static IGoWidget3D create3DWidget(Context context, GLLayoutInflater inflater, Bundle bundle) {
        // Defaults to -1 when the key is absent; the value is handed to NoteView as its callback
        // version.
        int versionCode = bundle.getInt("WIDGET_CALLBACK_VERSION_KEY", -1);
        NoteSettings.residentMemory = bundle.getBoolean("gowidget_pemanent_memory", false);
        // Hints are turned off only when the release string is exactly 4.2; a release such as
        // 4.2.2 leaves them on.
        if ("4.2".equals(Build.VERSION.RELEASE)) {
            AppConfig.showHints = false;
        } else {
            AppConfig.showHints = true;
        }
        if (AppConfig.debugLog) {
            Log.e("Pat Example", "sResidentMemory = " + NoteSettings.residentMemory);
        }

        // An existing note database clears the flag
        if (!isDatabaseAbsent())
            AppConfig.useDatabase = false;

        NoteView noteView = new NoteView(context, null, versionCode);
        // The toast needs all three: a launcher version key other than 1 (an absent key reads as
        // 0), no database file, and hints on.
        if (bundle.getInt("NEXT_LAUNCHER_VERSION_KEY", 0) != 1
                && isDatabaseAbsent() && AppConfig.showHints) {
            Toast.makeText(context, R.string.tips_for_update_nextLauncher, Toast.LENGTH_LONG).show();
        }
        return noteView;
    }
}
