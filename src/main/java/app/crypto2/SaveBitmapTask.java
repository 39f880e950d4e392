/*
 * Captures the preview container into a bitmap and writes it as a PNG through MediaStore. It
 * inserts a row with a path value under Environment.DIRECTORY_PICTURES, a name built from the
 * widget's catalog title, timestamp entries in seconds, and a flag entry set to 1 that is reset to
 * 0 after the bytes are written. On an IOException the row is deleted instead; either way a toast
 * follows.
 */
package app.crypto2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import app.common.ViewUtils;
import app.ui.binding.LoginFormBinding;
import app.widget.catalog.WidgetCatalog;
import app.download3.CoroutineUtils;
import app.text.StringAppender;

import com.orange.widget.master.PreviewActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class SaveBitmapTask implements Runnable {

    public final PreviewActivity activity;

    public SaveBitmapTask(PreviewActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public final void run() {
	PreviewActivity self = activity;
	Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));

	LoginFormBinding binding = self.binding;
	if (binding == null) {
	    Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
	    throw null;
	}
	View container = binding.previewContainer;
	Intrinsics.checkNotNullExpressionValue(container, StringDecoder.decode(""));
	int width = container.getWidth();
	int height = container.getHeight();
	// createBitmap rejects a zero width or height, so the container must have a non-empty size by
	// the time this runs.
	Bitmap bitmap = Bitmap.
		createBitmap(width, height, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(bitmap);
	// Lays the container out at the origin so draw renders it in the bitmap's coordinate space at
	// its current size.
	container.layout(0, 0, width, height);
	container.draw(canvas);
	Intrinsics.checkNotNullExpressionValue(bitmap, StringDecoder.decode(""));
	WidgetCatalog catalog = WidgetCatalog.INSTANCE;
	String title = Intrinsics.stringPlus(
		catalog.getWidgetTitle(catalog.getWidgetType(self.getAppWidgetId())),
		StringDecoder.decode(""));
	Intrinsics.checkNotNullParameter(self, StringDecoder.decode(""));
	Intrinsics.checkNotNullParameter(title, StringDecoder.decode(""));
	Intrinsics.checkNotNullParameter(bitmap, StringDecoder.decode(""));
	long now = System.currentTimeMillis();
	String fileName = Intrinsics.stringPlus(title,
		StringDecoder.decode(""));
	ContentValues values = new ContentValues();
	values.put(StringDecoder.decode(""),
		Environment.DIRECTORY_PICTURES +
			File.separator +
			StringDecoder.decode(""));
	values.put(StringDecoder.decode(""), fileName);
	values.put(StringDecoder.decode(""),
		StringDecoder.decode(""));
	long millisPerSecond = 1000L;
	String dateKey = StringDecoder.decode("");
	// Times are stored in seconds: for now = 1,000,000 ms, seconds is 1,000 and the value under
	// the putLong-built key is (1,000,000 + 86,400,000) / 1000 = 87,400, one day later.
	long seconds = now / millisPerSecond;
	values.put(StringAppender.putLong(seconds, values,
			StringAppender.putLong(seconds, values, dateKey, ""), ""),
		Long.valueOf((now + 86400000L) / millisPerSecond));
	values.put(StringDecoder.decode(""), 1);

	ContentResolver resolver = self.getContentResolver();
	Intrinsics.checkNotNullExpressionValue(resolver, StringDecoder.decode(""));
	Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	// insert can return null; this check throws in that case, before any stream is opened.
	Intrinsics.checkNotNull(uri);
	try {
	    // Uri was created successfully:
	    OutputStream stream = resolver.openOutputStream(uri);
	    try {
		// PNG ignores the quality argument; a false result becomes an IOException so it takes the
		// delete path below.
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
		    throw new IOException(StringDecoder.decode(""));
		}

	    } catch (Throwable error) {
		// Closes the stream with the original error attached, then rethrows that error unchanged
		// to the outer handler.
		try {
		    throw error;

		} catch (Throwable rethrown) {
		    CoroutineUtils.closeFinally(stream, error);
		    throw rethrown;
		}
	    }
	    CoroutineUtils.closeFinally(stream, null);

	    // values is cleared and reused so the update touches only the flag reset to 0 and the
	    // entry set to null.
	    values.clear();
	    values.put(StringDecoder.decode(""), 0);
	    values.putNull(StringDecoder.decode(""));

	    resolver.update(uri, values, null, null);

	} catch (IOException e) {
	    // Only IOException removes the inserted row; any other failure propagates out of run,
	    // leaving the row and skipping the toast.
	    resolver.delete(uri, null, null);
	}

	ViewUtils.showToast(self, StringDecoder.decode(""));
    }
}
