/*
 * Stores long values by string key in the database opened by helper a. It can upsert a value, read
 * it, delete it by key, or delete rows using the current time. Each call opens its own database
 * handle and closes it on the normal path. Exceptions are logged through b instead of being
 * thrown.
 */
package com.mob.mcl.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.crypto2.StringDecoder;

public class c {

	private a a;

	public c(Context context) {
		// The application context keeps the helper from holding a shorter-lived Context.
		a = new a(context.getApplicationContext());
	}

	public void a(String key, long value) {
		SQLiteDatabase db;
		ContentValues values;
		try {
			db = a.getWritableDatabase();
			values = new ContentValues();
			values.put(StringDecoder.decode(""), key);
		} catch (Throwable t) {
			b.a().a(t);
			return;
		}
		String valueColumn = StringDecoder.decode("");
		try {
			values.put(valueColumn, value);
			// replace inserts the row, or replaces an existing row that collides on a unique
			// constraint.
			db.replace(StringDecoder.decode(""), null, values);
			db.close();
		} catch (Throwable t) {
			b.a().a(t);
		}
	}

	public long b(String key) {
		try {
			SQLiteDatabase db = a.getReadableDatabase();
			String selectSql = StringDecoder.decode("") + key + StringDecoder.decode("");
			Cursor cursor = db.rawQuery(selectSql, null);
			if (cursor.moveToFirst()) {
				long value = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
				cursor.close();
				db.close();
				return value;
			}
			cursor.close();
			db.close();
		} catch (Throwable t) {
			b.a().a(t);
		}
		// Reached when no row matches or the query fails, so a missing key reads as 0.
		return 0;
	}

	public void a() {
		try {
			SQLiteDatabase db = a.getWritableDatabase();
			// The current time in milliseconds is appended to a decoded SQL prefix.
			String deleteSql = StringDecoder.decode("") + System.currentTimeMillis();
			db.execSQL(deleteSql);
			db.close();
		} catch (Throwable t) {
			b.a().a(t);
		}
	}

	public void a(String key) {
		try {
			SQLiteDatabase db = a.getWritableDatabase();
			String deleteSql = StringDecoder.decode("") + key + StringDecoder.decode("");
			db.execSQL(deleteSql);
			db.close();
		} catch (Throwable t) {
			b.a().a(t);
		}
	}
}
