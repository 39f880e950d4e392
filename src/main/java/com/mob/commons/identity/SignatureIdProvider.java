/*
 * Obtains identifiers by binding a fixed service component and making one Binder call per
 * identifier. Each call carries the app's package name and a hex digest of its first signing
 * certificate. readFromProvider is not overridden, so the base class always takes the binding path
 * to readInfoFromBinder. isEnabled reports whether the package hosting that service is installed
 * with a version code of at least 1.
 */
package com.mob.commons.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.mob.commons.StringTable;

import java.security.MessageDigest;

public class SignatureIdProvider extends IdProvider {

    /**
     * Computed on the first transaction and reused. If hashing fails it stays null and is tried
     * again on the next call.
     */
    private String signatureHash;

    @Override
    public Intent createBindIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(StringTable.get(87), StringTable.get(88)));
        intent.setAction(StringTable.get(89));
        return intent;
    }

    @Override
    public synchronized boolean isEnabled() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(StringTable.get(87), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                long versionCode = pi != null ? pi.getLongVersionCode() : 0L;
                // From API 28 the long version code is used, and below that the deprecated int
                // field. A missing package throws NameNotFoundException and yields false.
                return versionCode >= 1L;
            }
            int vc = pi != null ? pi.versionCode : 0;
            return vc >= 1;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public IdInfo readInfoFromBinder(IBinder binder) {
        IdInfo info = new IdInfo();
        info.vaid = transactField(binder, StringTable.get(90));
        info.oaid = transactField(binder, StringTable.get(91));
        info.udid = transactField(binder, StringTable.get(92));
        // aaid is not requested here, so it stays null.
        return info;
    }

    private final String transactField(IBinder binder, final String methodName) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(signatureHash)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) {
                    byte[] cert = signatures[0].toByteArray();
                    MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
                    if (messageDigest != null) {
                        byte[] digested = messageDigest.digest(cert);
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : digested) {
                            // OR-ing 0x100 forces three hex digits, and substring(1, 3) keeps the
                            // last two, giving zero-padded lowercase output: byte 0x0A becomes
                            // 0x10A, then "10a", then "0a".
                            hexString.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        this.signatureHash = hexString.toString();
                    }
                }
            } catch (Throwable t) {
            }
        }

        // Every identifier uses transaction code 1 and is told apart by the method name sent as
        // the last argument. A null hash is written as a null string.
        return transactForString(methodName, binder, StringTable.get(93), 1, packageName, signatureHash, methodName);
    }

    public SignatureIdProvider(Context ctx) {
        super(ctx);
    }


}
