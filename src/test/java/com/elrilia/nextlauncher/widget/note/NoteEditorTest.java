package com.elrilia.nextlauncher.widget.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.elrilia.nextlauncher.widget.storage.NoteStorage;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class NoteEditorTest extends WidgetTestBase {

    private void openEditor() {
        startWidget();
        openNote();
        assertEquals(View.VISIBLE, layer.editLayout.getVisibility());
    }

    /** Clicks a view of the layer; the layer drops a click within 500 ms of wall time. */
    private void click(int id) {
        waitForWallClock(520);
        ((GLView) layer.findViewById(id)).performClick();
        idle(800);
    }

    private EditText editor() {
        return (EditText) layer.textEditor.getView();
    }

    private View doodle() {
        return layer.doodleView.getView();
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        View view = doodle();
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private int pixel(int x, int y) {
        return layer.doodleView.getThumbnail().getPixel(x, y);
    }

    private int rootTopMargin() {
        return ((FrameLayout.LayoutParams) layer.findViewById(R.id.note_view_root_layout).getLayoutParams()).topMargin;
    }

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
        touch(layer.textEditor, MotionEvent.ACTION_DOWN, 20, 20);
        touch(layer.textEditor, MotionEvent.ACTION_UP, 20, 20);
        assertNotEquals(resting, rootTopMargin());
        editor().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(resting, rootTopMargin());

        click(R.id.mode_paint_button);
        assertEquals(NoteMode.doodlemode, layer.mode);
        assertFalse(editor().isEnabled());
    }

    @Test
    public void textSizeAndColourPanelsChangeTheEditor() {
        openEditor();
        click(R.id.mode_text_button);
        float before = editor().getTextSize();
        click(R.id.text_size_button);
        assertEquals(View.VISIBLE, layer.findViewById(R.id.text_size_choosen_layout).getVisibility());
        layer.findViewById(R.id.text_size_4).performClick();
        idle(800);
        assertEquals(4, layer.textSizeId);
        assertTrue(editor().getTextSize() > before);
        assertTrue(layer.saveButton.isEnabled());

        click(R.id.text_color_button);
        layer.findViewById(R.id.text_color_red).performClick();
        idle(800);
        assertEquals(6, layer.textColorId);
        assertEquals(Color.parseColor("#ff3333"), editor().getCurrentTextColor());
    }

    @Test
    public void doodleDrawsInPenColourAndSizeErasesAndUndoes() {
        openEditor();
        click(R.id.pencil_color_choose_button);
        layer.findViewById(R.id.paint_color_red).performClick();
        idle(800);
        click(R.id.pencil_size_choose_button);
        layer.findViewById(R.id.paint_size_4).performClick();
        idle(800);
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
        layer.findViewById(R.id.eraser_size_4).performClick();
        idle(800);
        stroke(20, 50, 200, 50);
        assertEquals(0, pixel(100, 50));
    }

    @Test
    public void pageCornerFoldsToTheBackgroundsAndAPickRecolours() {
        openEditor();
        click(R.id.flip_page);
        assertEquals(View.VISIBLE, layer.bgFlipView.getVisibility());
        assertEquals(View.VISIBLE, layer.bgColorLayout.getVisibility());
        assertEquals(View.INVISIBLE, layer.operationLayout.getVisibility());

        layer.findViewById(R.id.doodle_bg_green).performClick();
        idle(100);
        assertEquals(2, layer.bgId);
        Bitmap note = ((BitmapDrawable) layer.operationLayout.getBackground()).getBitmap();
        assertEquals(Color.parseColor("#ABD4E6"), note.getPixel(0, 0));
        assertTrue(layer.saveButton.isEnabled());

        touch(layer.bottomBar, MotionEvent.ACTION_DOWN, 10, 2);
        idle(800);
        assertEquals(View.VISIBLE, layer.operationLayout.getVisibility());
        assertEquals(View.INVISIBLE, layer.bgColorLayout.getVisibility());
    }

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
        return RuntimeEnvironment.getApplication().getContentResolver().query(NoteProvider.NOTE_TABLE_URI, null,
                "widgetId=1 and noteId=0", null, null);
    }

    /** The save runs on its own thread; waits until the note has closed back into the widget. */
    private void waitForClose() {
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
        Bitmap doodle = BitmapFactory.decodeFile(picture);
        assertEquals(Color.BLACK, doodle.getPixel(100, 50));
        assertNotNull(BitmapFactory.decodeFile(texture));
        assertEquals(texture, widget.getTexturePath(0));

        calls.clear();
        openNote();
        assertEquals("milk", editor().getText().toString());
        click(R.id.flip_page);
        layer.findViewById(R.id.doodle_bg_green).performClick();
        idle(100);
        touch(layer.bottomBar, MotionEvent.ACTION_DOWN, 10, 2);
        idle(800);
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
        click(R.id.cancel);
        idle(2000);
        assertTrue(calls.contains("hide"));
        Cursor cursor = row();
        cursor.moveToFirst();
        assertEquals("", new NoteStorage().readText(cursor.getString(cursor.getColumnIndex("textPath"))));
        cursor.close();

        calls.clear();
        openNote();
        editor().append("eggs");
        widget.onDeactivate(true, null);
        click(R.id.confirm);
        waitForClose();
        cursor = row();
        cursor.moveToFirst();
        assertEquals("eggs", new NoteStorage().readText(cursor.getString(cursor.getColumnIndex("textPath"))));
        cursor.close();
    }
}
