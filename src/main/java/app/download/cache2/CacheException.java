/*
 * Checked exception whose message includes the parser's lastSize, so the ArchiveSource passed in
 * must be a StringTableReader. The wrapped throwable is kept in its own field and printed after
 * the message.
 */
package app.download.cache2;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class CacheException extends Exception
{
	public Throwable cause;

	public CacheException(String message, ArchiveSource parser, Throwable throwable)
	{
		super((message == null ? "" : StringAppender.concat(message, " ")) + StringDecoder.decode("") +
				StringDecoder.decode("") +
				((StringTableReader) parser).lastSize +
				StringDecoder.decode(""));

		this.cause = throwable;
	}

	@Override
	public void printStackTrace()
	{
		if (cause == null)
		{
			super.printStackTrace();
			return;
		}

		// Locking System.err keeps the message line and the cause's trace together while other
		// threads print.
		synchronized (System.err)
		{
			System.err.println(getMessage() + StringDecoder.decode(""));
			cause.printStackTrace();
		}
	}
}
