/*
 * Click handler for one app item. On click it passes its stored PackageInfo to the
 * OnItemClickListener obtained from the owning AppItemBinder's listenerRef.
 */
package app.choose;

import android.content.pm.PackageInfo;
import android.view.View;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class PackageInstallClickListener implements View.OnClickListener {
    public final AppItemBinder owner;
    public final PackageInfo packageInfo;

    public PackageInstallClickListener(AppItemBinder binder, PackageInfo packageInfo) {
        this.owner = binder;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onClick(View view) {
        AppItemBinder binder = this.owner;
        PackageInfo packageInfo = this.packageInfo;
        Intrinsics.checkNotNullParameter(binder, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(packageInfo, StringDecoder.decode(""));
        // The listener is looked up when the click happens, not when this object is built. If the
        // lookup returns null, the click is silently ignored.
        AppItemBinder.OnItemClickListener onItemClickListener = binder.listenerRef.get();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(packageInfo);
        }
    }
}
