package app.choose;

import android.content.pm.PackageInfo;
import android.view.View;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class PackageInstallClickListener implements View.OnClickListener {
    public final AppItemBinder owner;
    public final PackageInfo packageInfo;

    public PackageInstallClickListener(AppItemBinder appListAdapter, PackageInfo packageInfo) {
        this.owner = appListAdapter;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onClick(View view) {
        AppItemBinder appListAdapter = this.owner;
        PackageInfo packageInfo = this.packageInfo;
        Intrinsics.checkNotNullParameter(appListAdapter, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(packageInfo, StringDecoder.decode(""));
        AppItemBinder.OnItemClickListener onItemClickListener = appListAdapter.weakRefActivity.get();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(packageInfo);
        }
    }
}
