/*
 * Exercises the note widget's life from create through start, enter and leave, flings, taps, the
 * tape grid, delete and cleanup, plus the activity that hosts it. Private state is read by
 * reflection because the assertions need values the widget does not expose: the wrapped model, its
 * textures, the current frame and the loader executor. Rows are put straight into the content
 * provider and small PNG files into the cache folder beforehand. This lets each test control what
 * start loads and what delete must remove.
 */
package com.elrilia.nextlauncher.widget.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.elrilia.nextlauncher.widget.cache.NoteBitmapCache;
import com.elrilia.nextlauncher.widget.cache.NoteResourceCache;
import com.elrilia.nextlauncher.widget.component.AnimatedModel;
import com.elrilia.nextlauncher.widget.config.AppConfig;
import com.elrilia.nextlauncher.widget.db.NoteProvider;
import com.elrilia.nextlauncher.widget.model.AbsMS3DModel;
import com.go.gl.graphics.BitmapTexture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

public class WidgetLifecycleTest extends WidgetTestBase {

    /**
     * getDeclaredField does not search superclasses, so the caller must name the class that
     * declares the field, which may be a superclass of owner's runtime class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Unwraps the model held by the AnimatedModel and returns the bitmap of its first texture,
     * showing which picture a note was given.
     */
    private static Bitmap textureOf(AnimatedModel model) throws Exception {
        AbsMS3DModel inner = (AbsMS3DModel) field(model, AnimatedModel.class, "model");
        BitmapTexture[] textures = (BitmapTexture[]) field(inner, AbsMS3DModel.class, "textures");
        return textures[0].getBitmap();
    }

    private static int frameOf(AnimatedModel model) throws Exception {
        return (Integer) field(model, AnimatedModel.class, "currentFrame");
    }

    /**
     * Writes a solid 4 by 4 PNG into the cache folder and returns its path. The delete test also
     * uses it for files named .txt, which only need to exist.
     */
    private static String writePng(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void insertRow(int widgetId, int noteId, String texture, String text, String picture) {
        ContentValues values = new ContentValues();
        values.put("widgetId", widgetId);
        values.put("noteId", noteId);
        values.put("texturePath", texture);
        values.put("textPath", text);
        values.put("picturePath", picture);
        // Every inserted row gets these fixed ids; the start test expects bgId 4 back from
        // getBackground.
        values.put("bgId", 4);
        values.put("textColorId", 3);
        values.put("textSizeId", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NoteProvider.NOTE_TABLE_URI, values);
    }

    /**
     * With permanent memory set, models load through NoteResourceCache and the update tip is
     * shown. With it cleared and a launcher version key given, NoteBitmapCache is used and no
     * toast appears.
     */
    @Test
    public void createPicksTheCacheAndShowsTheUpdateTip() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("gowidget_pemanent_memory", true);
        createWidget(bundle);
        assertTrue(widget.modelLoader instanceof NoteResourceCache);
        assertTrue(widget.getModel(0).getSizeX() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_for_update_nextLauncher),
                ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        bundle.putBoolean("gowidget_pemanent_memory", false);
        bundle.putInt("NEXT_LAUNCHER_VERSION_KEY", 1);
        createWidget(bundle);
        assertTrue(widget.modelLoader instanceof NoteBitmapCache);
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Only rows of widget 1 are loaded. Note 2 gets its texture path, the edited flag, background
     * 4 and a red texture. Note 1, whose row belongs to widget 9, keeps an empty path and a plain
     * #F8F7B8 texture.
     */
    @Test
    public void startLoadsSavedNotesAndPlainBackgrounds() throws Exception {
        String texture = writePng("saved.png", Color.RED);
        insertRow(1, 2, texture, "/t.txt", "/p.png");
        insertRow(9, 1, writePng("other.png", Color.BLUE), "", "");
        startWidget();

        assertEquals(texture, widget.getTexturePath(2));
        assertTrue(widget.isEdited(2));
        assertEquals(4, widget.getBackground(2));
        assertEquals(Color.RED, textureOf(widget.getModel(2)).getPixel(0, 0));
        assertFalse(widget.isEdited(1));
        assertEquals("", widget.getTexturePath(1));
        Bitmap plain = textureOf(widget.getModel(1));
        assertEquals(Color.parseColor("#F8F7B8"), plain.getPixel(0, 0));
    }

    @Test
    public void enterStartsTheAutoFlipAndLeaveStopsIt() throws Exception {
        startWidget();
        widget.onLeave();
        widget.onEnter();
        // The flip begins only after about three seconds of wall time, so the loop then polls the
        // private animating flag for up to 50 rounds of 50 ms.
        waitForWallClock(2900);
        for (int i = 0; i < 50 && !(Boolean) field(widget.getModel(0), AnimatedModel.class, "animating"); i++) {
            waitForWallClock(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        idle(1000);
        // One second into the flip, model 0 is expected between frames 121 and 220, and model 1
        // already past frame 221.
        int frame = frameOf(widget.getModel(0));
        assertTrue("frame " + frame, frame > 121 && frame < 220);
        assertTrue(frameOf(widget.getModel(1)) > 221);
        idle(1500);

        // After stop, calling enter and then leave at once must cancel the delayed flip, so 3.3 s
        // later model 0 is expected at frame 0.
        widget.getModel(0).stop();
        widget.onEnter();
        widget.onLeave();
        waitForWallClock(3300);
        idle(1000);
        assertEquals(0, frameOf(widget.getModel(0)));
    }

    private void fling(float fromY, float toY) {
        // Both ends lie on the widget's vertical centre line. The gesture passes through their
        // midpoint and then idles a second so the flip can finish.
        float[] from = inWindow(widget, widget.getWidth() / 2f, fromY);
        float[] to = inWindow(widget, widget.getWidth() / 2f, toY);
        gesture(from[0], from[1], from[0], (from[1] + to[1]) / 2, to[0], to[1]);
        idle(1000);
    }

    /**
     * Four notes wrap around: a fling up goes from 0 to 1, a fling down returns to 0, and another
     * fling down wraps to 3. The flipping flags must be false once each flip has ended.
     */
    @Test
    public void flingUpShowsTheNextNoteAndDownThePrevious() {
        startWidget();
        fling(300, 100);
        assertEquals(1, widget.getCurrentIndex());
        assertFalse(widget.flippingNext);
        fling(100, 300);
        assertEquals(0, widget.getCurrentIndex());
        fling(100, 300);
        assertEquals(3, widget.getCurrentIndex());
        assertFalse(widget.flippingPrev);
    }

    /**
     * Opening a note records takeAll then show and sets fullRequested. Back adds hide and clears
     * both fullRequested and the note's pageOpened flag.
     */
    @Test
    public void tapOpensTheNoteAndBackClosesIt() {
        startWidget();
        openNote();
        assertEquals("[takeAll, show]", calls.toString());
        assertNotNull(layer);
        assertTrue(widget.fullRequested);
        assertEquals(0, layer.noteId);
        assertEquals(View.VISIBLE, layer.editLayout.getVisibility());

        widget.onDeactivate(true, null);
        idle(2000);
        assertEquals("[takeAll, show, hide]", calls.toString());
        assertFalse(widget.fullRequested);
        assertFalse(widget.pageOpened[0]);
    }

    /**
     * Without the card, the tap records no calls at all and only shows the notSDCard hint.
     */
    @Test
    public void tapWithoutSdCardOnlyShowsTheHint() {
        startWidget();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openNote();
        assertTrue(calls.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notSDCard),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapeOpensTheGridWhereASlotOpensItsNoteAndTheTapeFoldsBack() {
        // With firstShow set, this first opening of the grid also starts OperationTipsActivity.
        AppConfig.firstShow = true;
        startWidget();
        // (height - model height * modelScale) / 2 is the top edge of the vertically centred,
        // scaled note, and a tap there opens the grid.
        tap(widget.getWidth() / 2f, (widget.getHeight() - widget.getModel(0).getSizeY() * NoteView.modelScale) / 2);
        idle(800);
        assertTrue(widget.tabletMode);
        assertEquals("[takeAll, show]", calls.toString());
        Intent tips = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OperationTipsActivity.class.getName(), tips.getComponent().getClassName());

        idle(1200);
        tapOn(layer.slotTouch2);
        idle(1600);
        assertEquals(2, widget.focusedNote);
        assertEquals(2, layer.noteId);
        assertEquals(View.VISIBLE, layer.editLayout.getVisibility());

        // Back closes only the note, and calls stay at takeAll, show. Hide is added only when the
        // tape is tapped after a 600 ms wall-clock pause.
        widget.onDeactivate(true, null);
        idle(2000);
        assertFalse(widget.fullRequested);
        waitForWallClock(600);
        tapOn(layer.tapeTouch);
        idle(1000);
        assertEquals("[takeAll, show, hide]", calls.toString());
    }

    /**
     * Opening and closing note 0 leaves a row with text and picture paths but no texture path.
     * onDelete must still remove those two files along with all three files of note 2's row.
     */
    @Test
    public void deleteRemovesTheFilesOfNotesOpenedOrSavedAndCleanupTheRows() throws Exception {
        startWidget();
        openNote();
        widget.onDeactivate(true, null);
        idle(2000);
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NoteProvider.NOTE_TABLE_URI, null, "widgetId=?", new String[] { "1" }, null);
        cursor.moveToFirst();
        File openedText = new File(cursor.getString(cursor.getColumnIndex("textPath")));
        File openedPicture = new File(cursor.getString(cursor.getColumnIndex("picturePath")));
        assertNull(cursor.getString(cursor.getColumnIndex("texturePath")));
        cursor.close();
        String texture = writePng("t.png", Color.RED), text = writePng("x.txt", 0), picture = writePng("p.png", 0);
        insertRow(1, 2, texture, text, picture);

        widget.onDelete();
        assertFalse(openedText.exists());
        assertFalse(openedPicture.exists());
        assertFalse(new File(texture).exists());
        assertFalse(new File(text).exists());
        assertFalse(new File(picture).exists());

        // cleanup removes widget 1's rows and shuts down the NoteBitmapCache loader executor.
        widget.cleanup();
        cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NoteProvider.NOTE_TABLE_URI, null, "widgetId=?", new String[] { "1" }, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertTrue(((ExecutorService) field(widget.modelLoader, NoteBitmapCache.class, "loader")).isShutdown());
    }

    @Test
    public void mainActivityShowsItsWidgetAndDeletesItOnDestroy() throws Exception {
        String texture = writePng("m.png", Color.RED);
        insertRow(0, 0, texture, texture, texture);
        // MainActivity shows the widget for the row of widget 0. Destroying the activity disables
        // that widget and deletes the row's files, so the shared PNG is gone afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NoteView shown = (NoteView) controller.get().getGLRoot().getChildAt(0);
        assertTrue(shown.isWidgetEnabled());
        controller.destroy();
        assertFalse(shown.isWidgetEnabled());
        assertFalse(new File(texture).exists());
    }
}
