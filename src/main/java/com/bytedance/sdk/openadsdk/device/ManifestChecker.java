/*
 * Checks how the host app's manifest is set up for this SDK and reports each finding through
 * Logger at error level, with some results also stored via AdCacheStore under key 3.
 * runDiagnostics is the only entry point. It scans the content providers of the app's process,
 * checks one provider matched by class name and another matched by authority, and for the latter
 * parses a meta-data XML resource with parseEntries and compares its entries against
 * expectedProviders and additionalProviders. It then compares the declared permissions against
 * requiredPermissions and checks four runtime permissions; each list is built fresh per call, so
 * the removals done during checking never carry over to a later run.
 */
package com.bytedance.sdk.openadsdk.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.text.StringAppender;
import app.util3.Logger;
import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.persistence.AdCacheStore;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class ManifestChecker {

	/**
	 * Returns a new mutable list of ten decoded names on every call, because runDiagnostics
	 * removes each declared permission from it and reads whatever remains as missing.
	 */
	private static List<String> requiredPermissions() {
		final List<String> l = new ArrayList<String>();
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		l.add(StringDecoder.decode(""));
		return l;
	}
	
	/**
	 * One start tag from the provider meta-data XML: its tag name plus the values of two
	 * attributes picked out by decoded attribute names.
	 */
	public static class ManifestEntry {
		public String tag;
		public String firstValue;
		public String secondValue;
		
		public ManifestEntry(final String tag, final String firstValue, final String secondValue) {
			this.tag = tag;
			this.firstValue = firstValue;
			this.secondValue = secondValue;
		}
		
		/**
		 * Equality looks only at tag and secondValue and ignores firstValue; a null tag or
		 * secondValue on this side never matches. List.remove in runDiagnostics depends on this,
		 * and any other type falls back to Object identity.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof ManifestEntry) {
				final ManifestEntry entry = (ManifestEntry) o;
				if (tag != null && tag.equals(entry.tag)) {
					if (secondValue != null && secondValue.equals(entry.secondValue)) {
						return true;
					}
				}
				return false;
			}
			
			return super.equals(o);
		}
		
		/**
		 * Puts decoded separators around the three fields; if building the string throws, the
		 * default Object text is returned instead.
		 */
		@Override
		public String toString() {
			try {
				return StringDecoder.decode("") + this.tag + StringDecoder.decode("") + this.firstValue + StringDecoder.decode("") + this.secondValue + StringDecoder.decode("");
			} catch (Throwable e) {
				
			}
			
			return super.toString();
		}
	}
	
	/**
	 * Built fresh on each call with four entries that runDiagnostics expects to find in the parsed
	 * XML; matched entries are removed from this copy.
	 */
	private static List<ManifestEntry> expectedProviders() {
		final List<ManifestEntry> l = new ArrayList<ManifestEntry>();
		l.add(new ManifestEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		l.add(new ManifestEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		l.add(new ManifestEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		l.add(new ManifestEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		return l;
	}
	
	/**
	 * One further entry, tracked in its own list but treated the same way as expectedProviders
	 * during the check.
	 */
	private static List<ManifestEntry> additionalProviders() {
		final List<ManifestEntry> l = new ArrayList<ManifestEntry>();
		l.add(new ManifestEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		return l;
	}
	
	/**
	 * Returns one entry per start tag whose name and both attributes are non-empty, an empty list
	 * if no tag qualifies, or null if anything throws, closing the parser in both outcomes.
	 */
	@Nullable
	private static List<ManifestEntry> parseEntries(Context ctx, int xml) {
		List<ManifestEntry> arr = null;
		XmlResourceParser pullParser = null;
		try {
			arr = new ArrayList<ManifestEntry>();
			pullParser = ctx.getResources().getXml(xml);
			int eventType = pullParser.getEventType();
			// Only START_TAG events produce entries; every other event just advances the parser
			// until END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = pullParser.getName();
					final int attributeCount = pullParser.getAttributeCount();
					String firstValue = null;
					String secondValue = null;
					// If an attribute name repeats within a tag, the value read last wins.
					for (int i = 0; i < attributeCount; i++) {
						final String name = pullParser.getAttributeName(i);
						if (name.equals(StringDecoder.decode(""))) {
							firstValue = pullParser.getAttributeValue(i);
						} else if (name.equals(StringDecoder.decode(""))) {
							secondValue = pullParser.getAttributeValue(i);
						}
					}
					
					// A tag that has the first attribute but an empty or absent second one is
					// dropped here, so it later counts as missing.
					if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(firstValue)
							&& !TextUtils.isEmpty(secondValue)) {
						arr.add(new ManifestEntry(tag, firstValue, secondValue));
					}
					
					break;
				}
				
				eventType = pullParser.next();
			}
		} catch (Throwable e) {
			if (pullParser != null) {
				pullParser.close();
			}
			return null;
		}
		
		pullParser.close();
		
		return arr;
	}
	
	/**
	 * Finds the running process whose pid equals this one. It falls back to a decoded default when
	 * there is no manager or no match, or when the loop throws, including when
	 * getRunningAppProcesses returns null.
	 */
	private static String currentProcessName(Context ctx) {
		try {
			final int pid = android.os.Process.myPid();
			final ActivityManager m = (ActivityManager) ctx.getSystemService(StringDecoder.decode(""));
			if (m != null) {
				for (ActivityManager.RunningAppProcessInfo processInfo : m.getRunningAppProcesses()) {
					if (processInfo.pid == pid) {
						return processInfo.processName;
					}
				}
			}
		} catch (Throwable e) {
			
		}
		
		return StringDecoder.decode("");
	}

	/**
	 * Returns at once without a context or when Logger is disabled, so nothing is checked or
	 * stored in that case.
	 */
	public static void runDiagnostics() {
		final Context context = AppContextHolder.getContext();
		if (context == null || !Logger.enabled) {
			return;
		}

		{
			final String processName = currentProcessName(context);
			Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + processName);
		}
		Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
		boolean namedProviderFound = false;
		boolean authorityProviderFound = false;
		final String packageName = context.getPackageName();
		final int target = context.getApplicationInfo().targetSdkVersion;
		final PackageManager pm = context.getPackageManager();
		// Each provider of the app's process and uid is tested by class name first, and only
		// otherwise by authority.
		for (ProviderInfo pi : pm.queryContentProviders(context.getApplicationInfo().processName, context.getApplicationInfo().uid, 131072)) {
			if (StringDecoder.decode("").equals(pi.name)) {
				namedProviderFound = true;
				// The expected authority is built from the package name and a decoded string
				// through StringAppender, then compared exactly with the provider's declared
				// authority.
				final String inferAuthority = StringAppender.appendAndBuild(StringDecoder.decode(""), StringAppender.newBuilder(packageName));
				if (!TextUtils.isEmpty(inferAuthority) && inferAuthority.equals(pi.authority)) {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
					AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
				} else {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
					AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
				}
			} else {
				// Any other provider is matched when its authority equals the package name
				// followed by a decoded suffix.
				if (pi.authority.equals(StringAppender.newBuilder(packageName).append(StringDecoder.decode("")).toString())) {
					authorityProviderFound = true;
					// Device and target SDK must both be at least N (24). For example, target 23
					// on an API 30 device logs both levels here and skips the remaining provider
					// checks.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || target < Build.VERSION_CODES.N) {
						Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + target + StringDecoder.decode("") + Build.VERSION.SDK_INT + StringDecoder.decode("") + Build.VERSION_CODES.N);
						AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
					} else {
						// The exported and grantUriPermissions checks are independent, so a
						// provider can log and store both findings.
						if (pi.exported) {
							Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
							AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
						}
						
						if (!pi.grantUriPermissions) {
							Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
							AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
						}
						
						try {
							final ComponentName component = new ComponentName(packageName, pi.name);
							// The meta-data value is turned into a resource id through
							// String.valueOf and Integer.valueOf. A missing key yields "null" and
							// throws NumberFormatException, and absent metaData throws
							// NullPointerException; both are caught below.
							final ProviderInfo detial = pm.getProviderInfo(component, PackageManager.GET_META_DATA);
							final int xml = Integer.valueOf(String.valueOf(detial.metaData.get(StringDecoder.decode(""))));
							final List<ManifestEntry> staticFile = parseEntries(context, xml);
							if (staticFile != null && !staticFile.isEmpty()) {
								final List<ManifestEntry> expectedProviders = expectedProviders();
								final List<ManifestEntry> additionalProviders = additionalProviders();
								// Each parsed entry removes its match from both lists, and extra
								// entries in the file are ignored. For example, a file holding
								// three of the four expected entries leaves one in
								// expectedProviders, which is then logged.
								for (ManifestEntry entry : staticFile) {
									if (entry != null) {
										expectedProviders.remove(entry);
										additionalProviders.remove(entry);
									}
								}
								if (expectedProviders.isEmpty() && additionalProviders.isEmpty()) {
									Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
									AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
								} else {
									// 声明条目缺失
									for (ManifestEntry entry : expectedProviders) {
										Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + entry.toString());
									}
									
									for (ManifestEntry entry : additionalProviders) {
										Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + entry.toString());
									}
									AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
								}
							} else {
								// 声明文件为空
								Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
								AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
							}
						} catch (Throwable e) {
							// 声明文件解析失败
							Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
							AdCacheStore.upsertIntString(3, StringDecoder.decode(""));
						}
					}
				}
			}
		}
		
		// 检测权限
		try {
			// requestedPermissions can be null when the app declares none, which leads to the else
			// branch below.
			final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			final String[] arr = pi.requestedPermissions;
			if (arr != null && arr.length > 0) {
				final List<String> required = requiredPermissions();
				for (String permission : arr) {
					if (permission != null) {
						// remove drops only the first match, and the required list has no repeats,
						// so duplicate declarations do no harm.
						required.remove(permission);
					}
				}
				
				if (required.isEmpty()) {
					// 权限完整
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				} else {
					// 缺失权限
					for (String s : required) {
						Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + s + StringDecoder.decode(""));
					}
				}
			} else {
				// 没有声明依赖任何权限
				Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		} catch (Throwable e) {
			Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
		}
		
		try {
			final int os = Build.VERSION.SDK_INT;
			// Runtime permission checks run only when the target is at least M (23); below that,
			// the target, OS level and threshold are logged instead.
			if (target < Build.VERSION_CODES.M) {
				// targetSdk低于23跳过运行时权限检测
				Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + target + StringDecoder.decode("") + os + StringDecoder.decode("") + Build.VERSION_CODES.M);
			} else {
				// All four permissions are queried before any logging, and each then logs either a
				// granted or a missing message.
				final boolean firstGranted = PermissionChecker.getInstance().hasPermission(context, StringDecoder.decode(""));
				final boolean secondGranted = PermissionChecker.getInstance().hasPermission(context, StringDecoder.decode(""));
				final boolean thirdGranted = PermissionChecker.getInstance().hasPermission(context, StringDecoder.decode(""));
				final boolean fourthGranted = PermissionChecker.getInstance().hasPermission(context, StringDecoder.decode(""));
				if (!firstGranted) {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				} else {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				
				if (!secondGranted) {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				} else {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				
				if (!thirdGranted) {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				} else {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				
				if (!fourthGranted) {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				} else {
					Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
				}
			}
		} catch (Throwable e) {
			Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
		}
		
		// These flags stay false when no provider matched in the loop above, so an absent
		// declaration is reported only after every other check has run.
		if (!namedProviderFound) {
			Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		
		if (!authorityProviderFound) {
			Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		
		// Final log line, written on every run that got past the early return.
		Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
	}
}
