/*
 * Opens a SQLite database at schema version 1 under a decoded name, and runs one decoded SQL
 * statement when the file is first created.
 */
package com.mob.mcl.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.crypto2.StringDecoder;

public class a extends SQLiteOpenHelper {

	public a(Context context) {
		super(context, StringDecoder.decode(""), null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createTableSql = StringDecoder.decode("");
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * This empty override replaces SQLiteOpenHelper's default, which throws when the stored
	 * version is newer than 1.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
