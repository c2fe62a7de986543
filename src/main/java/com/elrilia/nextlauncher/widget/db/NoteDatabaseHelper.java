/*
 * Opens the note.db SQLite database at schema version 1 and creates the tbnote table when the
 * database file is first made; NoteProvider creates it in its own onCreate.
 */
package com.elrilia.nextlauncher.widget.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库初始化、创建数据库表
 */
class NoteDatabaseHelper extends SQLiteOpenHelper {

	private Context context = null;

	NoteDatabaseHelper(Context context) {
		super(context, "note.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tbnote (ID INTEGER PRIMARY KEY,WIDGETID INT, NOTEID INT, PICTUREPATH TEXT,TEXTPATH TEXT, TEXTUREPATH TEXT, BGID int, TEXTCOLORID INT, TEXTSIZEID INT)";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
	}

	/**
	 * An empty override keeps SQLiteOpenHelper from throwing when the stored database has a
	 * version higher than 1.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
