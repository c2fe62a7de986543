/*
 * Drives the note editor layer through taps, strokes and key events, then checks its mode, panels,
 * doodle pixels, dialogs and saved records. Each test starts the widget and opens a note through
 * WidgetTestBase, then acts on layer views found by id. The click helper waits out the layer's
 * click guard, while pick taps at once inside a panel that a click has just opened. Saving runs on
 * its own thread, so the save and back paths poll the recorded calls for "hide" before reading the
 * provider row and the files it names.
 */
package com.elrilia.nextlauncher.widget.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.widget.GLview.GLColorRadioButton;
import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.elrilia.nextlauncher.widget.storage.NoteStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class NoteEditorTest extends WidgetTestBase {

    /**
     * Fails early if the edit layout did not become visible, so later taps never land on a note
     * that stayed closed.
     */
    private void openEditor() {
        startWidget();
        openNote();
        assertEquals(View.VISIBLE, layer.editLayout.getVisibility());
    }

    /** Taps a view of the layer once it is laid out; the layer drops a click within 500 ms of wall time. */
    private void click(int id) {
        // Waiting 520 ms clears the 500 ms guard with 20 ms to spare, so back-to-back clicks in
        // one test are not dropped. The 800 ms idle afterwards lets whatever the click started
        // settle before the caller asserts.
        waitForWallClock(520);
        idle(20);
        tapOn(layer.findViewById(id));
        idle(800);
    }

    /** Taps a swatch of an open panel. */
    private void pick(int id) {
        // There is no wall-clock wait here because a swatch is tapped right after the click that
        // opened its panel, and the tests expect that tap to register.
        tapOn(layer.findViewById(id));
        idle(800);
    }

    private EditText editor() {
        return (EditText) layer.textEditor.getView();
    }

    private View doodle() {
        return layer.doodleView.getView();
    }

    /** Draws a line on the doodle, from x0, y0 to x1, y1 of the doodle's own coordinates. */
    private void stroke(float x0, float y0, float x1, float y1) {
        // Builds twelve evenly spaced points, stored x then y. Using i / 11 puts the first point
        // on x0, y0 and the last on x1, y1; stroke(20, 50, 200, 50) steps about 16.4 in x. Each
        // point goes through inWindow because gesture is given window coordinates.
        float[] points = new float[24];
        for (int i = 0; i < 12; i++) {
            float[] at = inWindow(doodle(), x0 + (x1 - x0) * i / 11, y0 + (y1 - y0) * i / 11);
            points[2 * i] = at[0];
            points[2 * i + 1] = at[1];
        }
        gesture(points);
    }

    /** Folds the page back by a press on the upper half of the fold. */
    private void foldBack() {
        // A quarter of the height from the top lies inside the upper half of the fold. Pressing
        // and releasing on the same point makes this a tap, not a drag.
        float[] at = inWindow(layer.bgFlipView, layer.bgFlipView.getWidth() / 2f, layer.bgFlipView.getHeight() / 4f);
        gesture(at[0], at[1], at[0], at[1]);
        idle(800);
    }

    private int pixel(int x, int y) {
        // Reads the doodle thumbnail, so x and y are thumbnail pixels; a value of 0 marks a spot
        // left empty or erased.
        return layer.doodleView.getThumbnail().getPixel(x, y);
    }

    private int rootTopMargin() {
        // This margin changes when the text editor is tapped and returns when back is pressed,
        // which the mode test compares.
        return ((FrameLayout.LayoutParams) layer.findViewById(R.id.note_view_root_layout).getLayoutParams()).topMargin;
    }

    /**
     * The save button stays disabled until the text changes; appending sets savePending and
     * enables it. Back is sent through onKeyPreIme, the path a key takes before the input method
     * handles it.
     */
    @Test
    public void modeButtonsSwitchAndTypingTapAndBackDriveTheEditor() {
        openEditor();
        assertEquals(NoteMode.doodlemode, layer.mode);
        click(R.id.mode_text_button);
        assertEquals(NoteMode.textmode, layer.mode);
        assertTrue(editor().isEnabled());
        assertFalse(layer.saveButton.isEnabled());

        editor().append("shopping");
        assertTrue(layer.savePending);
        assertTrue(layer.saveButton.isEnabled());

        int resting = rootTopMargin();
        tapOn(layer.textEditor);
        assertNotEquals(resting, rootTopMargin());
        editor().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(resting, rootTopMargin());

        click(R.id.mode_paint_button);
        assertEquals(NoteMode.doodlemode, layer.mode);
        assertFalse(editor().isEnabled());
    }

    /**
     * Text size swatch 4 must make the text larger than the default. Red is colour id 6 and must
     * turn the editor text #ff3333.
     */
    @Test
    public void textSizeAndColourPanelsChangeTheEditor() {
        openEditor();
        click(R.id.mode_text_button);
        float before = editor().getTextSize();
        click(R.id.text_size_button);
        assertEquals(View.VISIBLE, layer.findViewById(R.id.text_size_choosen_layout).getVisibility());
        pick(R.id.text_size_4);
        assertEquals(4, layer.textSizeId);
        assertTrue(editor().getTextSize() > before);
        assertTrue(layer.saveButton.isEnabled());

        click(R.id.text_color_button);
        pick(R.id.text_color_red);
        assertTrue(((GLColorRadioButton) layer.findViewById(R.id.text_color_red)).isChecked());
        assertEquals(6, layer.textColorId);
        assertEquals(Color.parseColor("#ff3333"), editor().getCurrentTextColor());
    }

    /**
     * A size-4 red pen drawn along y 50 covers y 55 but not y 80, so its half width lies between 5
     * and 30 pixels. Undo clears the line and disables undo, and resume redraws it.
     */
    @Test
    public void doodleDrawsInPenColourAndSizeErasesAndUndoes() {
        openEditor();
        click(R.id.pencil_color_choose_button);
        pick(R.id.paint_color_red);
        click(R.id.pencil_size_choose_button);
        pick(R.id.paint_size_4);
        assertFalse(layer.undoButton.isEnabled());

        stroke(20, 50, 200, 50);
        assertEquals(Color.parseColor("#ff3333"), pixel(100, 50));
        assertEquals(Color.parseColor("#ff3333"), pixel(100, 55));
        assertEquals(0, pixel(100, 80));
        assertTrue(layer.undoButton.isEnabled());
        assertTrue(layer.saveButton.isEnabled());

        click(R.id.doodle_undo_button);
        assertEquals(0, pixel(100, 50));
        assertFalse(layer.undoButton.isEnabled());
        click(R.id.doodle_resume_button);
        assertEquals(Color.parseColor("#ff3333"), pixel(100, 50));

        click(R.id.doodle_eraser_button);
        pick(R.id.eraser_size_4);
        // The size-4 eraser, run along the same path, clears both rows the pen covered.
        stroke(20, 50, 200, 50);
        assertEquals(0, pixel(100, 50));
        assertEquals(0, pixel(100, 55));

        // a narrower eraser picked later does not narrow the erase already made
        click(R.id.doodle_eraser_button);
        pick(R.id.eraser_size_0);
        click(R.id.doodle_undo_button);
        assertEquals(Color.parseColor("#ff3333"), pixel(100, 55));
        click(R.id.doodle_resume_button);
        assertEquals(0, pixel(100, 55));
    }

    /**
     * Folding the corner shows the fold and the background swatches and hides the operation
     * layout. Green is background id 2 and must also enable saving.
     */
    @Test
    public void pageCornerFoldsToTheBackgroundsAndAPickRecolours() {
        openEditor();
        click(R.id.flip_page);
        assertEquals(View.VISIBLE, layer.bgFlipView.getVisibility());
        assertEquals(View.VISIBLE, layer.bgColorLayout.getVisibility());
        assertEquals(View.INVISIBLE, layer.operationLayout.getVisibility());

        pick(R.id.doodle_bg_green);
        assertEquals(2, layer.bgId);
        assertEquals(View.VISIBLE, layer.bgColorLayout.getVisibility());
        Bitmap note = ((BitmapDrawable) layer.operationLayout.getBackground()).getBitmap();
        assertEquals(Color.parseColor("#ABD4E6"), note.getPixel(0, 0));
        assertTrue(layer.saveButton.isEnabled());

        // Folding back restores the operation layout and the bottom bar and hides both background
        // views.
        foldBack();
        assertEquals(View.VISIBLE, layer.operationLayout.getVisibility());
        assertEquals(View.INVISIBLE, layer.bgColorLayout.getVisibility());
        assertEquals(View.INVISIBLE, layer.bgFlipView.getVisibility());
        assertEquals(View.VISIBLE, layer.findViewById(R.id.note_edit_bottom).getVisibility());
    }

    /**
     * Reset asks with the delTip text. Cancel keeps the typed text, while confirm clears both the
     * text and the doodle line at y 50.
     */
    @Test
    public void resetAsksThenConfirmClearsAndCancelKeeps() {
        openEditor();
        click(R.id.mode_text_button);
        editor().append("keep me");
        click(R.id.reset_button);
        assertTrue(layer.isDialogShowing());
        TextView tip = (TextView) ((com.go.gl.view.GLViewWrapper) layer.findViewById(R.id.dialog_tips)).getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.delTip), tip.getText().toString());
        click(R.id.cancel);
        assertFalse(layer.isDialogShowing());
        assertEquals("keep me", editor().getText().toString());

        click(R.id.mode_paint_button);
        stroke(20, 50, 200, 50);
        click(R.id.reset_button);
        click(R.id.confirm);
        assertFalse(layer.isDialogShowing());
        assertEquals("", editor().getText().toString());
        assertEquals(0, pixel(100, 50));
    }

    private Cursor row() {
        // Widget 1 and note 0 are the ids that startWidget and openNote use in these tests; the
        // caller must close the returned cursor.
        return RuntimeEnvironment.getApplication().getContentResolver().query(NoteProvider.NOTE_TABLE_URI, null,
                "widgetId=? and noteId=?", new String[] { "1", "0" }, null);
    }

    /** What the text file named in the note's row holds. */
    private String savedText() {
        // Follows the row's textPath column to its file and reads it through NoteStorage, so the
        // check is on disk and not in the editor.
        Cursor cursor = row();
        cursor.moveToFirst();
        String text = new NoteStorage().readText(cursor.getString(cursor.getColumnIndex("textPath")));
        cursor.close();
        return text;
    }

    /** The save runs on its own thread; waits until the note has closed back into the widget. */
    private void waitForClose() {
        // Runs at most 100 rounds of 20 ms wall time and 50 ms idle. If hide is still missing, the
        // assert fails instead of letting later reads see a save that has not finished.
        for (int i = 0; i < 100 && !calls.contains("hide"); i++) {
            waitForWallClock(20);
            idle(50);
        }
        assertTrue(calls.contains("hide"));
    }

    private void save() {
        click(R.id.save_button);
        waitForClose();
    }

    /**
     * The first save writes one row. Its text file holds milk inside notesPath, its picture has
     * the default black pen at 100, 50, and its texture is the one the widget also reports.
     */
    @Test
    public void saveWritesTheFilesAndTheRowAndASecondSaveUpdatesIt() {
        openEditor();
        stroke(20, 50, 200, 50);
        click(R.id.mode_text_button);
        editor().append("milk");
        save();

        Cursor cursor = row();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String text = cursor.getString(cursor.getColumnIndex("textPath"));
        String picture = cursor.getString(cursor.getColumnIndex("picturePath"));
        String texture = cursor.getString(cursor.getColumnIndex("texturePath"));
        cursor.close();
        assertEquals("milk", new NoteStorage().readText(text));
        assertEquals(new File(NoteStorage.notesPath), new File(text).getParentFile());
        Bitmap doodle = BitmapFactory.decodeFile(picture);
        assertEquals(Color.BLACK, doodle.getPixel(100, 50));
        assertNotNull(BitmapFactory.decodeFile(texture));
        assertEquals(texture, widget.getTexturePath(0));

        // Clearing calls lets waitForClose see the second hide. Reopening must show the saved
        // text. The second save must update the same row: still one row, bgId 2, a new texture
        // path that contains the colour, and the old texture file deleted.
        calls.clear();
        openNote();
        assertEquals("milk", editor().getText().toString());
        click(R.id.flip_page);
        pick(R.id.doodle_bg_green);
        foldBack();
        save();
        cursor = row();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String texture2 = cursor.getString(cursor.getColumnIndex("texturePath"));
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("bgId")));
        cursor.close();
        assertTrue(texture2.contains("_#ABD4E6_"));
        assertFalse(new File(texture).exists());
        assertNotNull(BitmapFactory.decodeFile(texture2));
    }

    @Test
    public void savingWithTheSdCardRemovedShowsTheHintKeepsTheAppTextAndClosesTheNote() {
        // a note first opened without the card keeps its text in the app's own folder
        String appText = "/data/data/com.elrilia.nextlauncher.widget.note/files/note/APP_#F8F7B8_1.txt";
        new NoteStorage().createDirectory(new File(appText).getParent());
        new NoteStorage().writeText(appText, "");
        ContentValues values = new ContentValues();
        values.put("widgetId", 1);
        values.put("noteId", 0);
        values.put("textPath", appText);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteProvider.NOTE_TABLE_URI, values);
        openEditor();
        stroke(20, 50, 200, 50);
        save();
        calls.clear();
        openNote();
        // With the card removed, the save still closes the note and shows the notSDCard hint, and
        // the text file reads back as tea.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        stroke(20, 80, 200, 80);
        click(R.id.mode_text_button);
        editor().append("tea");
        save();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notSDCard),
                ShadowToast.getTextOfLatestToast());
        assertEquals("tea", savedText());
    }

    /**
     * Back goes through onDeactivate. The first call only dismisses the reset dialog and keeps the
     * text; the next one asks with saveTip.
     */
    @Test
    public void backDismissesTheDialogThenAsksToSaveChanges() {
        openEditor();
        click(R.id.mode_text_button);
        editor().append("bread");
        click(R.id.reset_button);
        widget.onDeactivate(true, null);
        assertFalse(layer.isDialogShowing());
        assertEquals("bread", editor().getText().toString());

        widget.onDeactivate(true, null);
        assertTrue(layer.isDialogShowing());
        TextView tip = (TextView) ((com.go.gl.view.GLViewWrapper) layer.findViewById(R.id.dialog_tips)).getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.saveTip), tip.getText().toString());
        // Cancel on the save dialog closes the note without writing bread, leaving the row's text
        // file empty.
        click(R.id.cancel);
        idle(2000);
        assertTrue(calls.contains("hide"));
        assertEquals("", savedText());

        calls.clear();
        openNote();
        editor().append("eggs");
        widget.onDeactivate(true, null);
        // Confirm saves before closing, so the file then holds eggs.
        click(R.id.confirm);
        waitForClose();
        assertEquals("eggs", savedText());
    }
}
