/*
 * Serves the note widget data through a ContentProvider under the
 * com.elrilia.nextlauncher.widget.note authority. A static UriMatcher maps the path tbnote to code
 * 1 and tbnotestatus to code 2. Query, insert, update, delete and bulkInsert each open the
 * database through NoteDatabaseHelper and choose the table from that code, and they throw
 * IllegalArgumentException for any other URI. Every write notifies observers of the request URI
 * afterwards, and only tbnote queries go through the column projection map.
 */
package com.elrilia.nextlauncher.widget.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

/**
 * 为便签Widget提供数据库表
 * 支持单个插入，批量插入，更新，查询，删除
 */
public class NoteProvider extends ContentProvider {
	/**
	 * Created in onCreate; the database itself opens on the first getWritableDatabase call.
	 */
	private NoteDatabaseHelper dbHelper;
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.nextlauncher.widget.note");
	
	/********* 存放各个表的地址uri ********/
	public static final Uri NOTE_TABLE_URI = CONTENT_URI.buildUpon().appendEncodedPath("tbnote").build();
	
	/**
	 * When the projection is null, SQLiteQueryBuilder selects every value of this map, which gives
	 * each column as "name AS name".
	 */
	private static final HashMap<String, String> NOTE_COLUMNS = new HashMap<String, String>();
	//Uri匹配：1 为 tbnote，2 为 tbnotestatus
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		static {
			uriMatcher.addURI("com.elrilia.nextlauncher.widget.note", "tbnote", 1);
			uriMatcher.addURI("com.elrilia.nextlauncher.widget.note", "tbnotestatus", 2);
			// The table declares its columns in capitals; readers look them up by these names.
			for (String column : new String[] { "ID", "widgetId", "noteId", "picturePath", "textPath",
					"texturePath", "bgId", "textColorId", "textSizeId" }) {
				NOTE_COLUMNS.put(column, column + " AS " + column);
			}
		}
	
	public NoteProvider() {
	}

	@Override
	public boolean onCreate() {
		dbHelper = new NoteDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A writable handle serves reads too, and the first open of the helper creates tbnote.
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder(); 
		String tableName = "";
		Cursor result = null;
		
		switch (uriMatcher.match(uri)) {
			case 1:
				tableName = "tbnote";
				queryBuilder.setProjectionMap(NOTE_COLUMNS);
				break;
			// No projection map is set for tbnotestatus, so requested columns pass through
			// unchanged.
			case 2:
				tableName = "tbnotestatus";
				break;
			default:
				throw new IllegalArgumentException("Unknown Query URI " + uri);
		}
		
		if(!tableName.equals("")){
			queryBuilder.setTables(tableName);
			// No grouping, having or limit is applied; selection and sortOrder go to SQLite as
			// given.
			result = queryBuilder.query(db,
					projection, selection, selectionArgs, null, null, sortOrder, null); 
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		long id;
		
		switch (uriMatcher.match(uri)) {
			case 1:
				// db.insert returns the new row ID, or -1 on failure; -1 is still appended to the
				// returned Uri and still sent as a change.
				id = db.insert("tbnote", null, values);
				break;
			case 2:
				id = db.insert("tbnotestatus", null, values);
				break;
			default:
				throw new IllegalArgumentException("Unknown Insert URI " + uri);
		}
		
		System.out.println("insert count = " + id);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		
		int count;
		
		switch (uriMatcher.match(uri)) {
			case 1:
				// A null selection updates every row of the table; count is the number of rows
				// changed.
				count = db.update("tbnote", values, selection, selectionArgs);
				break;
			case 2:
				count = db.update("tbnotestatus", values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown Update URI " + uri);
		}
		
		System.out.println("update count = " + count);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		
		int count;
		
		switch (uriMatcher.match(uri)) {
			case 1:
				// A null selection deletes every row and still reports how many were removed.
				count = db.delete("tbnote", selection, selectionArgs);
				break;
			case 2:
				count = db.delete("tbnotestatus", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown Delete URI " + uri);
		}
		System.out.println("delete count = " + count);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		// Stays -1 for an empty array or a failed row; otherwise it becomes the row ID of the last
		// insert, not a row count. For example, rows given IDs 5, 6 and 7 return 7.
		int result = -1;
		switch (uriMatcher.match(uri)) {
			case 1:
				// All rows go into one transaction, committed only when every insert succeeded.
				db.beginTransaction();
				try {
					if (values.length <= 0) {
						return result;
					}
					int id = -1;
					for (int i = 0;i < values.length; i ++ ) {
						// The long row ID is narrowed to int here.
						id = (int) db.insert("tbnote", null, values[i]);
						System.out.println("insert count = " + id);
						// A failed row rolls the whole batch back.
						if (id == -1) {
							return result;
						}
					}
					db.setTransactionSuccessful();
					result = id;
					return result;
				} finally {
					db.endTransaction();
					// Runs after commit and rollback alike, so observers are notified even when
					// nothing was stored.
					getContext().getContentResolver().notifyChange(uri, null);
				}
				
			// Only tbnote accepts bulk inserts; tbnotestatus URIs land here and throw.
			default:
				throw new IllegalArgumentException("Unknown bulkInsert URI " + uri);
		}
	}

}
