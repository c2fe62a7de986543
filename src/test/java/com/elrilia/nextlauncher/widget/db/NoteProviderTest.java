/*
 * Robolectric tests that drive NoteProvider only through a ContentResolver: a round trip of
 * insert, bulk insert, update, query and delete; bulk inserts that must be refused whole without
 * holding the database; and an unknown URI.
 */
package com.elrilia.nextlauncher.widget.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under the authority the test URIs use, before the resolver is
        // fetched.
        Robolectric.setupContentProvider(NoteProvider.class, "com.elrilia.nextlauncher.widget.note");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds one row; bgId is always 2, so rows differ only by widget, note and texture path.
     */
    private static ContentValues note(int widgetId, int noteId, String texturePath) {
        ContentValues values = new ContentValues();
        values.put("widgetId", widgetId);
        values.put("noteId", noteId);
        values.put("texturePath", texturePath);
        values.put("bgId", 2);
        return values;
    }

    @Test
    public void insertQueryUpdateDeleteRows() {
        Uri uri = resolver.insert(NoteProvider.NOTE_TABLE_URI, note(7, 1, "/a.png"));
        // The returned URI ends in the new row id, which must be positive.
        assertTrue(Long.parseLong(uri.getLastPathSegment()) > 0);
        assertTrue(resolver.bulkInsert(NoteProvider.NOTE_TABLE_URI,
                new ContentValues[] { note(7, 2, "/b.png"), note(8, 0, "/c.png") }) > 0);

        ContentValues change = new ContentValues();
        change.put("texturePath", "/new.png");
        assertEquals(1, resolver.update(NoteProvider.NOTE_TABLE_URI, change, "widgetId=? and noteId=?",
                new String[] { "7", "1" }));
        // Sorting by noteId puts widget 7's note 1 first, the row just updated.
        Cursor cursor = resolver.query(NoteProvider.NOTE_TABLE_URI, null, "widgetId=?", new String[] { "7" }, "noteId");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("/new.png", cursor.getString(cursor.getColumnIndex("texturePath")));
        cursor.close();

        // Both widget 7 rows go, leaving only the widget 8 row.
        assertEquals(2, resolver.delete(NoteProvider.NOTE_TABLE_URI, "widgetId=?", new String[] { "7" }));
        cursor = resolver.query(NoteProvider.NOTE_TABLE_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void bulkInsertRefusalsKeepNothingAndLeaveTheDatabaseFree() throws Exception {
        // An empty array is refused with -1 rather than 0.
        assertEquals(-1, resolver.bulkInsert(NoteProvider.NOTE_TABLE_URI, new ContentValues[0]));
        ContentValues bad = new ContentValues();
        bad.put("noSuchColumn", 1);
        // One unknown column refuses the whole batch; the final count of 3 shows the valid first
        // row was not kept either.
        assertEquals(-1, resolver.bulkInsert(NoteProvider.NOTE_TABLE_URI, new ContentValues[] { note(5, 0, "/a.png"), bad }));
        try {
            resolver.bulkInsert(Uri.parse("content://com.elrilia.nextlauncher.widget.note/tbnotes"),
                    new ContentValues[] { note(5, 1, "/b.png") });
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // An insert from another thread must finish within five seconds, which fails if a refused
        // batch left the database held.
        Thread other = new Thread(() -> resolver.insert(NoteProvider.NOTE_TABLE_URI, note(6, 0, "/c.png")));
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());

        // The value bulkInsert returns here is compared with the ID of the last row it wrote.
        int last = resolver.bulkInsert(NoteProvider.NOTE_TABLE_URI,
                new ContentValues[] { note(5, 2, "/d.png"), note(5, 3, "/e.png") });
        Cursor cursor = resolver.query(NoteProvider.NOTE_TABLE_URI, null, null, null, "ID");
        // Three rows: widget 6's from the other thread and the two just inserted.
        assertEquals(3, cursor.getCount());
        cursor.moveToLast();
        assertEquals(last, cursor.getInt(cursor.getColumnIndex("ID")));
        assertEquals("/e.png", cursor.getString(cursor.getColumnIndex("texturePath")));
        cursor.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        resolver.query(Uri.parse("content://com.elrilia.nextlauncher.widget.note/other"), null, null, null, null);
    }
}
