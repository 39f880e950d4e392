/*
 * Checks at runtime that the host app is set up for the ad SDK: three permissions, the ad
 * activities and the download service. It also offers GZIP helpers for byte arrays.
 * checkAdEnvironment chains the checks with && so it stops at the first failure. Each failing
 * check logs the item it could not find through GDTLogger, and any exception makes the result
 * false.
 */
package com.qq.e.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.util.GDTLogger;

import app.crypto2.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SdkSupport {

	public static boolean checkAdEnvironment(Context context) {
		try {
			// Class names come from CustomPkgConstants. If a class is absent, Class.forName
			// throws, and the catch below turns that into false.
			return checkPermissions(context)&&
					checkActivities(context, Class.forName( CustomPkgConstants.getADActivityName() ) ) &&
					checkActivities(context, Class.forName( CustomPkgConstants.getPortraitADActivityName() ) ) &&
					checkActivities(context, Class.forName( CustomPkgConstants.getLandscapeADActivityName() ))&&
					checkServices(context, Class.forName( CustomPkgConstants.getDownLoadServiceName() )) ;
		} catch (Throwable e) {
			GDTLogger.e(StringDecoder.decode(""), e);
		}
		return false;
	}

	public static boolean checkPermissions(Context context) {
		final String[] permissions = {
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""), };
		try {
			for ( String p : permissions) {
				// The first denied permission is logged and ends the loop with false, so later
				// permissions are not checked.
				if (context.checkCallingOrSelfPermission( p ) == PackageManager.PERMISSION_DENIED) {
					GDTLogger.e(String.format(StringDecoder.decode(""), p));
					return false;
				}
			}
		} catch (Throwable e) {
			GDTLogger.e(StringDecoder.decode(""), e);
			return false;
		}
		return true;
	}

	// Only the first given class is checked
	public static boolean checkActivities(Context context,  Class<?> ... pluginActivities) {
		try {
			// An empty varargs array throws ArrayIndexOutOfBoundsException, which is caught and
			// yields false. A null result from resolveActivity means no matching activity is
			// declared for this component.
			Class<?> pc = pluginActivities[0];
			Intent intent = new Intent();
			intent.setClass(context, pc);
			if (context.getPackageManager().resolveActivity( intent,
					PackageManager.MATCH_DEFAULT_ONLY) == null) {
				GDTLogger.e(String.format(
						StringDecoder.decode(""),
						pc.getName()));
				return false;
			}
		} catch (Throwable e) {
			GDTLogger.e(StringDecoder.decode(""), e);
			return false;
		}
		return true;
	}

	// Only the first given class is checked
	public static boolean checkServices(Context context,  Class<?>... pluginServics) {
		try {
			Class<?> pc = pluginServics[0];
			Intent intent = new Intent();
			intent.setClass( context, pc);
			// Works like checkActivities, but resolves a service component instead.
			if (context.getPackageManager().resolveService(intent,
					PackageManager.MATCH_DEFAULT_ONLY) == null) {
				GDTLogger.e(String.format(
						StringDecoder.decode(""),
						pc.getName()));
				return false;
			}
		} catch (Throwable e) {
			GDTLogger.e(StringDecoder.decode(""), e);
			return false;
		}
		return true;
	}

	/**
	 * Null or empty input is returned unchanged. A failure during writing leaves the result null.
	 */
	public static byte[] gzipCompress( byte[] source) {
		if (source == null || source.length == 0) {
			return source;
		}
		byte[] compressed = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(bos);
			gos.write( source );
			// finish() writes the last deflated block and the GZIP trailer into bos. Without it,
			// toByteArray would return truncated data.
			gos.finish();
			compressed = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (gos != null) {
					gos.close();
				}
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return compressed;
	}

	/**
	 * Null or empty input is returned unchanged. Data that is not valid GZIP makes the constructor
	 * or read throw, which is caught, so null is returned.
	 */
	public static byte[] gzipDecompress( byte[] compressed) {
		if (compressed == null || compressed.length == 0) {
			return compressed;
		}
		byte[] decompressed = null;
		ByteArrayInputStream bis = new ByteArrayInputStream( compressed );
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(bis);
			int len = 0;
			// Copies the output in chunks of up to 1024 bytes until read reports -1 at the end of
			// the stream.
			while ((len = gis.read( buffer )) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			decompressed = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (gis != null) {
					gis.close();
				}
				bis.close();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return decompressed;
	}
}
