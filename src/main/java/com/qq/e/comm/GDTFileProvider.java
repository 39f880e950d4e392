package com.qq.e.comm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@link ContentProvider} that shares files living under the roots configured in its
 * XML meta-data through <code>content://</code> {@link Uri}s.
 */
public class GDTFileProvider extends ContentProvider {

	public static final File rootDir = new File(StringDecoder.decode(""));

	// The column names returned by a content URI
	public static final String[] DEFAULT_COLUMNS = {StringDecoder.decode(""), StringDecoder.decode("")};

	// cache of configured providers
	public static HashMap<String, PathStrategy> strategies = new HashMap<String, PathStrategy>();

	public PathStrategy strategy;

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);

		// Sanity check our security
		if (info.exported) {
			throw new SecurityException(StringDecoder.decode(""));
		}
		if (!info.grantUriPermissions) {
			throw new SecurityException(StringDecoder.decode(""));
		}

		strategy = getPathStrategy(context, info.authority);
	}

	@Override
	public String getType(Uri uri) {
		final File file = strategy.getFileForUri(uri);

		final int lastDot = file.getName().lastIndexOf('.');
		if (lastDot >= 0) {
			final String extension = file.getName().substring(lastDot + 1);
			final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mime != null) {
				return mime;
			}
		}

		return StringDecoder.decode("");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException(StringDecoder.decode(""));
	}

	/**
	 * Returns the cached {@link PathStrategy} for the given authority, parsing it from the
	 * provider's XML meta-data on first use.
	 */
	public static PathStrategy getPathStrategy(Context context, String authority) {
		synchronized (strategies) {
			PathStrategy strat = strategies.get(authority);
			if (strat == null) {
				SimplePathStrategy simpleStrat = new SimplePathStrategy( authority );
				strat = simpleStrat;
				XmlResourceParser in = context.getPackageManager()
						.resolveContentProvider(authority, PackageManager.GET_META_DATA).loadXmlMetaData(
								context.getPackageManager(), StringDecoder.decode("") );
				if (in == null) {
					throw new IllegalArgumentException(
							StringDecoder.decode(""));
				}
				try {
					parsePathStrategy(context, simpleStrat, in);
				} catch (IOException e) {
					throw new IllegalArgumentException(StringDecoder.decode(""), e);
				} catch (XmlPullParserException e) {
					throw new IllegalArgumentException(StringDecoder.decode(""), e);
				}
				strategies.put(authority, strat);
			}
			return strat;
		}
	}

	/**
	 * Adds to the given strategy a root for every known tag in the XML meta-data,
	 * then closes the parser.
	 *
	 * @see #getPathStrategy(Context, String)
	 */
	private static void parsePathStrategy(Context context, SimplePathStrategy strat, XmlResourceParser in)
			throws IOException, XmlPullParserException {
		int type;
		while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			final String nodeName = in.getName();
			final String name = in.getAttributeValue(null, StringDecoder.decode(""));
			final String path = in.getAttributeValue(null, StringDecoder.decode("") );

			File target = null;
			if (StringDecoder.decode("").equals(nodeName) )
			{
				target = rootDir;
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				target = context.getFilesDir();
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				target = context.getCacheDir();
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				target = Environment.getExternalStorageDirectory();
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				File[] externalFilesDirs = context.getExternalFilesDirs(null);
				if (externalFilesDirs.length > 0) {
					target = externalFilesDirs[0];
				}
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				File[] externalCacheDirs = getExternalCacheDirs(context);
				if (externalCacheDirs.length > 0) {
					target = externalCacheDirs[0];
				}				
			}
			else if (StringDecoder.decode("").equals(nodeName) )
			{
				File[] externalMediaDirs = context.getExternalMediaDirs();
				if (externalMediaDirs.length > 0) {
					target = externalMediaDirs[0];
				}
			}

			if (target != null) {
				for (String p : new String[]{ path  }) {
					if (p != null) {
						target = new File(target, p);
					}
				}
				strat.addRoot(name, target);
			}
		}
		in.close();
	}


	public static File[] getExternalCacheDirs(Context context) {
		return context.getExternalCacheDirs();
	}

	/**
	 * Strategy for mapping between {@link File} and {@link Uri}.
	 */
	public interface PathStrategy {
		/**
		 * Return a {@link Uri} that represents the given {@link File}.
		 */
		public Uri getUriForFile(File file);

		/**
		 * Return a {@link File} that represents the given {@link Uri}.
		 */
		public File getFileForUri(Uri uri);
	}

	/**
	 * Strategy that provides access to files living under a
	 * {@code addRoot()}.
	 *
	 * @see GDTFileProvider
	 */
	public static final class SimplePathStrategy implements PathStrategy {
		public final String authority;
		public final HashMap<String, File> roots = new HashMap<String, File>();

		public SimplePathStrategy(String authority) {
			this.authority = authority;
		}

		/**
		 * Add a mapping from a name to a filesystem root. The provider only offers
		 * access to files that live under configured roots.
		 */
		public final void addRoot(String name, File root) {
			if (TextUtils.isEmpty( name )) {
				throw new IllegalArgumentException( StringDecoder.decode("") );
			}

			try {
				root = root.getCanonicalFile();
			} catch (IOException e) {
				throw new IllegalArgumentException(
						StringDecoder.decode("") + root, e);
			}

			roots.put(name, root);
		}

		@Override
		public final Uri getUriForFile(File file) {
			String pathToken;
			try {
				pathToken = file.getCanonicalPath();
			} catch (IOException e) {
				throw new IllegalArgumentException(
						StringDecoder.decode("") + file);
			}

			// Pick the longest root that contains the file
			Map.Entry<String, File> mostSpecific = null;
			for (Map.Entry<String, File> current : roots.entrySet()) {
				final String rootPath = current.getValue().getPath();
				if (pathToken.startsWith(rootPath) && (mostSpecific == null
						|| rootPath.length() > mostSpecific.getValue().getPath().length())) {
					mostSpecific = current;
				}
			}

			if (mostSpecific == null) {
				throw new IllegalArgumentException(
						StringDecoder.decode("") + pathToken);
			}

			// Start at first char of path under root
			final String rootPath = mostSpecific.getValue().getPath();
			if (rootPath.endsWith( StringDecoder.decode("") )) {
				pathToken = pathToken.substring(rootPath.length());
			} else {
				pathToken = pathToken.substring(rootPath.length() + 1);
			}
			String encodedPath =
					Uri.encode(mostSpecific.getKey( ))
							+ ""
							+ Uri.encode(pathToken, StringDecoder.decode(""));
			final Uri.Builder uri = new Uri.Builder()
					.scheme( StringDecoder.decode("") )
					.authority(authority).encodedPath(encodedPath);
			return uri.build();
		}

		@Override
		public final File getFileForUri(Uri uri) {
			String path = uri.getEncodedPath();

			final int splitIndex = path.indexOf('/', 1);
			final String tag = Uri.decode(path.substring(1, splitIndex));
			path = Uri.decode(path.substring(splitIndex + 1));

			final File root = roots.get(tag);
			if (root == null) {
				throw new IllegalArgumentException(StringDecoder.decode("")
						+ uri);
			}

			File file = new File(root, path);
			try {
				file = file.getCanonicalFile();
			} catch (IOException e) {
				throw new IllegalArgumentException(StringDecoder.decode("") + file);
			}

			// Refuse files that resolve outside their root
			if (!file.getPath().startsWith(root.getPath())) {
				throw new SecurityException(StringDecoder.decode(""));
			}

			return file;
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Return a content URI for a given {@link File} that lies under one of the roots
	 * configured for the given authority.
	 *
	 * @param context   A {@link Context} for the current component.
	 * @param authority The authority of a {@link GDTFileProvider} as configured
	 *                  in AndroidManifest.xml.
	 * @param file      The {@link File} object
	 *                  for which you would like to get a content URI.
	 * @return A content URI for the file, or an empty {@link Uri} if it fails.
	 */
	public static Uri getUriForFile(Context context, String authority, File file) {
		Uri uri = Uri.EMPTY;
		try {
			PathStrategy strategy = getPathStrategy(context, authority);
			uri = strategy.getUriForFile(file);
		} catch (Throwable throwable) {
		}
		return uri;
	}

	/**
	 * Opens the file behind the content URI with the {@link ParcelFileDescriptor} mode
	 * bits that match the given access mode.
	 *
	 * @throws FileNotFoundException if there is no file associated with the content URI.
	 * @throws IllegalArgumentException if the mode is not supported.
	 */
	@Override
	public ParcelFileDescriptor openFile( Uri uri, String mode)
			throws FileNotFoundException {
		File file = strategy.getFileForUri(uri);
		int modeBits;

		if ( StringDecoder.decode("").equals(mode)) {
			modeBits = ParcelFileDescriptor.MODE_READ_ONLY;
		} else if (StringDecoder.decode("").equals(mode) || StringDecoder.decode("").equals(mode)) {
			modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
					| ParcelFileDescriptor.MODE_TRUNCATE;
		} else if ( StringDecoder.decode("").equals(mode)) {
			modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
					| ParcelFileDescriptor.MODE_APPEND;
		} else if (StringDecoder.decode("").equals(mode)) {
			modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
		} else if (StringDecoder.decode("").equals(mode)) {
			modeBits = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
					| ParcelFileDescriptor.MODE_TRUNCATE;
		} else {
			throw new IllegalArgumentException(StringDecoder.decode("") + mode);
		}
		return ParcelFileDescriptor.open(file, modeBits);
	}

	/**
	 * Queries the file that corresponds to a content URI. Only the name and size columns
	 * are answered; other requested columns are left out. A <code>null</code> projection
	 * means the default columns.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		File file = strategy.getFileForUri(uri);

		if (projection == null) {
			projection = DEFAULT_COLUMNS;
		}

		String[] cols = new String[projection.length];
		Object[] values = new Object[projection.length];
		int i = 0;
		for ( String col : projection) {
			if (StringDecoder.decode("").equals(col)) {
				cols[i] = StringDecoder.decode("");
				values[i++] = file.getName();
			} else if (StringDecoder.decode("").equals(col)) {
				cols[i] = StringDecoder.decode("");
				values[i++] = file.length();
			}
		}

		String[] resultCols = new String[i];
		System.arraycopy(cols, 0, resultCols, 0, i);
		Object[] resultValues = new Object[i];
		System.arraycopy(values, 0, resultValues, 0, i);

		final MatrixCursor cursor = new MatrixCursor(resultCols, 1);
		cursor.addRow(resultValues);
		return cursor;
	}

	/**
	 * Updates are not supported.
	 *
	 * @throws UnsupportedOperationException
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException( StringDecoder.decode(""));
	}

	/**
	 * Deletes the file associated with the specified content URI.
	 *
	 * @param uri A content URI for a file, as returned by
	 *            {@link GDTFileProvider#getUriForFile GDTFileProvider.getUriForFile}.
	 * @return If the file was successfully deleted,
	 * returns 1. Otherwise, returns 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return strategy.getFileForUri( uri ).delete()?1:0;
	}

}
