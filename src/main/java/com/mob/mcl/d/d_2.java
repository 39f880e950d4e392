/*
 * Static wrapper over one shared-preferences file that holds two strings, a long and a boolean
 * under decoded keys. Each accessor is synchronized on the class and first calls a(), which opens
 * the file once from the global application context.
 */
package com.mob.mcl.d;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

import app.crypto2.StringDecoder;

public class d_2 {

	private static SharePrefrenceHelper a;

	/**
	 * This method is not synchronized itself, but only the synchronized accessors reach it, so the
	 * one-time open cannot race.
	 */
	private static void a() {
		if (a == null) {
			a = new SharePrefrenceHelper(MobSDK.getContext().getApplicationContext());
			a.open(StringDecoder.decode(""), 0);
		}
	}

	public synchronized static String b() {
		a();
		return a.getString(StringDecoder.decode(""));
	}

	public synchronized static String c() {
		a();
		return a.getString(StringDecoder.decode(""));
	}

	public synchronized static long d() {
		a();
		return a.getLong(StringDecoder.decode(""));
	}


	public synchronized static boolean e() {
		a();
		// Reads true when the key has never been written.
		return a.getBoolean(StringDecoder.decode(""), true);
	}

	public synchronized static void b(String value) {
		a();
		a.putString(StringDecoder.decode(""), value);
	}

	public synchronized static void a(String value) {
		a();
		a.putString(StringDecoder.decode(""), value);
	}

	public synchronized static void a(boolean value) {
		a();
		a.putBoolean(StringDecoder.decode(""), value);
	}

	public synchronized static void a(long value) {
		a();
		a.putLong(StringDecoder.decode(""), value);
	}
}
