/*
 * Builds an Intent for binding to another package's identity service and reads an id string back
 * from the bound binder. Before the bind Intent is built, createBindIntent starts a companion
 * service of that same package with startService, passing this app's package name.
 * readInfoFromBinder fills `oaid` through the inherited transactForString and sets `enabled` from
 * whether the target package is installed.
 */
package com.mob.commons.identity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 以服务的方式启动的绑定工具
 */
public class ServiceBinderHelper extends IdProvider {

	public ServiceBinderHelper(Context context) {
		super(context);
	}

	@Override
	public Intent createBindIntent() {
		// The companion service is started first; any failure there is only logged, so the bind
		// Intent is still returned.
		ensureLoaded();
		Intent i = new Intent();
		i.setClassName(com.mob.commons.StringTable.a(138),
				com.mob.commons.StringTable.a(140));
		i.setAction(com.mob.commons.StringTable.a(144));
		i.putExtra(com.mob.commons.StringTable.a(142), packageName);
		return i;
	}

	@Override
	public IdInfo readInfoFromBinder(IBinder binder) {
		IdInfo info = new IdInfo();
		info.oaid = transactForString(com.mob.commons.StringTable.a(69),
				binder, com.mob.commons.StringTable.a(145), 3, new String[0]);
		// `enabled` depends only on whether the package from table entry 138 is installed, not on
		// whether a string came back.
		info.enabled = isPackageInstalled();
		return info;
	}

	private void ensureLoaded() {
		try {
			Intent i = new Intent();
			i.setClassName(com.mob.commons.StringTable.a(138),
					com.mob.commons.StringTable.a(139));
			i.setAction(com.mob.commons.StringTable.a(141));
			i.putExtra(com.mob.commons.StringTable.a(142), packageName);
			i.putExtra(com.mob.commons.StringTable.a(143), true);
			if (context.startService(i) != null) {
				return;
			}
		} catch (Throwable t) {
			ErrorLogger.getInstance().logError(t);
		}
	}

	/**
	 * Returns true only when getPackageInfo finds the package; NameNotFoundException or any other
	 * exception leaves it false.
	 */
	private boolean isPackageInstalled() {
		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(
					com.mob.commons.StringTable.a(138), 0);
			installed = true;
		} catch (Exception e) {
		}
		return installed;
	}

}
