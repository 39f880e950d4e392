/*
 * Eagerly created singleton that sends debug messages and throwables to the shared logger. Both
 * string methods write the message through the same joined-string path.
 */
package com.mob.mcl.d;

import com.mob.tools.MobLog;
import com.mob.tools.log.NLog;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class b {

	private static b a_4 = new b();

	private b() {
	}

	public static b a() {
		return a_4;
	}

	public void b(String msg) {
		MobLog.getInstance().d(StringAppender.join("", new StringBuilder(), msg));
	}

	public void a(String msg) {
		MobLog.getInstance().d(StringAppender.join("", new StringBuilder(), msg));
	}

	public void a(Throwable throwable) {
		NLog log = MobLog.getInstance();
		// The throwable is logged with a decoded format and one decoded argument.
		Object[] args = {StringDecoder.decode("")};
		log.d(throwable, StringDecoder.decode(""), args);
	}
}
