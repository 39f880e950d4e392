/*
 * Reads three identifiers from fixed content provider URIs, one for each index from 0 to 2, and
 * keeps them current through content observers. readFromProvider queries each index once and
 * substitutes the package digest when the third value is empty. Every query also registers an
 * observer for its URI, and on a change the observer re-queries that index and stores the value
 * through the base class setters. The enabled flag comes from a reflectively invoked static method
 * rather than from the provider.
 */
package com.mob.commons.identity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.mob.commons.StringTable;

import java.lang.reflect.Method;

public class ObserverIdProvider extends IdProvider {

    private UriObserver oaidObserver = null;
    private UriObserver udidObserver = null;
    private UriObserver vaidObserver = null;
    /**
     * Appended to the second and third URIs only; the first URI is used as stored.
     */
    private String urlSuffix = StringDecoder.decode("");

    @Override
    public IdInfo readFromProvider() {
        IdInfo info = new IdInfo();
        info.oaid = queryId(0);
        info.udid = queryId(1);
        info.vaid = queryId(2);
        if (TextUtils.isEmpty(info.vaid)) {
            // With this fallback, vaid is non-empty whenever the package name is non-empty.
            info.vaid = getPackageDigest();
        }
        return info;
    }

    @Override
    public synchronized boolean isEnabled() {
        // Enabled only when the reflected value equals a fixed string. A failed reflection returns
        // the given default.
        return StringDecoder.decode("").equals(reflectProperty(StringTable.get(94), StringDecoder.decode("")));
    }

    private String reflectProperty(String key, String defaultValue) {
        try {
            Class<?> spCls = Class.forName(StringDecoder.decode(""));
            Method get = spCls.getMethod(StringDecoder.decode(""), String.class, String.class);
            // The class object is passed as the receiver, which a static method ignores. The
            // second argument is a fixed string; defaultValue is returned only when reflection
            // throws.
            return (String) get.invoke(spCls, key, StringDecoder.decode(""));
        } catch (Throwable e) {
            ErrorLogger.getInstance().logError(e);
        }
        return defaultValue;
    }

    public static class UriObserver extends ContentObserver {
        private int index;

        private ObserverIdProvider owner;

        public UriObserver(ObserverIdProvider owner, int index) {
            // No Handler is given, so onChange runs on the thread that delivers the notification.
            super(null);
            this.index = index;
            this.owner = owner;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (owner != null) {
                owner.refresh(selfChange, index);
            }
        }
    }

    public String queryId(int index) {
        String typeUrl = buildUri(index);
        if (typeUrl == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(typeUrl);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read. A missing column gives index -1, the read throws into
            // the catch, and the method returns null.
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                return cursor.getString(columnIndex);
            }
        } catch (Throwable e) {
            ErrorLogger.getInstance().logError(e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }
            try {
                // Registration sits in finally, so an observer is set up even when the query
                // failed or found no row.
                registerObserver(index);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    private String buildUri(int index) {
        switch (index) {
            case 0:
                return StringTable.get(95);
            case 1:
                return StringTable.get(96) + urlSuffix;
            case 2:
                return StringTable.get(97) + urlSuffix;
            default:
                break;
        }
        return null;
    }

    private void registerObserver(int index) {
        switch (index) {
            case 0: {
                if (oaidObserver == null) {
                    oaidObserver = new UriObserver(ObserverIdProvider.this, 0);
                    // Only the first URI is observed with notifyForDescendants true, so changes
                    // below it also trigger a refresh.
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(0)), true, oaidObserver);
                }
            }
            break;
            case 1: {
                if (udidObserver == null) {
                    udidObserver = new UriObserver(ObserverIdProvider.this, 1);
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(1)), false, udidObserver);
                }
            }
            break;
            case 2: {
                if (vaidObserver == null) {
                    vaidObserver = new UriObserver(ObserverIdProvider.this, 2);
                    context.getContentResolver().registerContentObserver(Uri.parse(buildUri(2)), false, vaidObserver);
                }
            }
            break;
            default:
                break;
        }
    }

    private void refresh(boolean selfChange, int index) {
        try {
            // queryId also calls registerObserver, which does nothing now that this index's
            // observer exists.
            String value = queryId(index);
            if (index == 0) {
                setOaid(value);
            } else if (index == 2) {
                setVaid(value);
            } else if (index == 1) {
                // The order matches buildUri: 0 is oaid, 1 is udid and 2 is vaid. Unlike
                // readFromProvider, an empty vaid is stored here without the digest fallback.
                setUdid(value);
            }
        } catch (Throwable throwable) {
        }
    }


    public ObserverIdProvider(Context ctx) {
        super(ctx);
    }

}
