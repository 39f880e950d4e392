package app.choose;

import android.content.pm.PackageInfo;
import android.view.View;

import app.crypto2.StringDecoder;

import g.o.c.h_2;

public final class PackageInstallClickListener implements View.OnClickListener {
    public final AppListAdapter owner;
    public final PackageInfo packageInfo;

    public PackageInstallClickListener(AppListAdapter appListAdapter, PackageInfo packageInfo) {
        this.owner = appListAdapter;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter appListAdapter = this.owner;
        PackageInfo packageInfo = this.packageInfo;
        h_2.e(appListAdapter, StringDecoder.decode(""));
        h_2.e(packageInfo, StringDecoder.decode(""));
        AppListAdapter.OnItemClickListener onItemClickListener = appListAdapter.listenerRef.get();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(packageInfo);
        }
    }
}
