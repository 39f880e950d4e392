/*
 * Answers identifier requests by querying a content provider with the key of one cached entry, and
 * caches the returned value together with an absolute expiry time. Each getter overrides the base
 * class lookup and goes straight to queryProvider, which returns the cached value while its expiry
 * is still in the future. When the provider reports a status other than 1000, a broadcast receiver
 * is registered; a later broadcast that lists this package can then expire one cache and force a
 * fresh query. A separate cache holds the enabled flag, which isTrackingLimited compares or
 * re-reads from the same provider.
 */
package com.mob.commons.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import app.crypto2.StringDecoder;

import com.mob.commons.StringTable;

import java.util.ArrayList;

public class BroadcastIdProvider extends IdProvider {

    private BroadcastReceiver receiver;
    /**
     * Each cache is keyed by the name passed to the provider as the selection argument. All start
     * with expiry 0, so isValid is false and the first call always queries.
     */
    private CachedValue aaidCache;
    private CachedValue oaidCache;
    private CachedValue udidCache;
    private CachedValue vaidCache;
    /**
     * Holds the enabled flag and is read only through isTrackingLimited. Unlike the four
     * identifier caches, the refresh broadcast never expires it.
     */
    private CachedValue enabledCache;

    public BroadcastIdProvider(Context ctx) {
        super(ctx);
        aaidCache = new CachedValue(StringTable.get(71));
        oaidCache = new CachedValue(StringTable.get(69));
        udidCache = new CachedValue(StringTable.get(70));
        vaidCache = new CachedValue(StringTable.get(75));
        enabledCache = new CachedValue(StringTable.get(125));
    }

    private void registerRefreshReceiver() {
        try {
            // The receiver field doubles as a once-only guard, so repeated non-1000 responses
            // register a single receiver. If registration throws after the assignment, no later
            // attempt is made.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringTable.get(131));
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            if (context != null && intent != null) {
                                // Only command 2 is acted on. A missing extra reads as 0 and is
                                // ignored.
                                int cmd = intent.getIntExtra(StringTable.get(127), 0);
                                boolean match = false;
                                if (cmd == 2) {
                                    ArrayList<String> targets = intent.getStringArrayListExtra(StringTable.get(128));
                                    // The broadcast is addressed by package list, so it affects
                                    // this app only when its own package name is listed.
                                    if (targets != null && targets.contains(context.getPackageName())) {
                                        match = true;
                                    }
                                }

                                // Expire the cached value named in the broadcast so it is queried again
                                if (match) {
                                    String key = intent.getStringExtra(StringTable.get(129));
                                    if (key != null) {
                                        // A key matching none of the four identifier names,
                                        // including the enabled key, changes nothing.
                                        if (key.equals(StringTable.get(71))) {
                                            aaidCache.setExpiry(0L);
                                        } else if (key.equals(StringTable.get(69))) {
                                            oaidCache.setExpiry(0L);
                                        } else if (key.equals(StringTable.get(70))) {
                                            udidCache.setExpiry(0L);
                                        } else if (key.equals(StringTable.get(75))) {
                                            vaidCache.setExpiry(0L);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }

                    }
                };
                // The permission string restricts delivery to senders holding that permission. Any
                // failure while registering is swallowed.
                context.registerReceiver(receiver, filter, StringTable.get(132), null);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public synchronized String getOaid() {
        // Overrides the base getter, so no ensureLoaded or service binding happens here. A null
        // context yields null.
        return context == null ? null : queryProvider(context.getApplicationContext(), oaidCache, false);
    }

    @Override
    public synchronized String getAaid() {
        return context == null ? null : queryProvider(context.getApplicationContext(), aaidCache, false);
    }

    @Override
    public synchronized String getUdid() {
        return context == null ? null : queryProvider(context.getApplicationContext(), udidCache, false);
    }

    private String queryProvider(Context context, CachedValue cache, boolean isOnce) {
        if (cache == null) {
            return null;
        }
        // isOnce bypasses the cache check. Otherwise, with an expiry of now plus 60000, a call
        // within the next minute returns the stored value without any query, even if that value is
        // null.
        if (!isOnce && cache.isValid()) {
            return CachedValue.peekValue(cache);
        }

        String oaid = null;
        Uri uri = Uri.parse(StringTable.get(124));
        try {
            // The cache key is the only selection argument; the projection, selection and sort
            // order are null.
            Cursor c = context.getContentResolver().query(uri, null, null, new String[]{CachedValue.peekKey(cache)}, null);
            if (c != null) {
                // The result of moveToFirst is not checked. On an empty cursor the reads below
                // throw into the catch, and the method returns null.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(StringTable.get(126));
                if (columnIndex >= 0) {
                    oaid = c.getString(columnIndex);
                    // The value is stored even when it is null, replacing any earlier value.
                    cache.setValue(oaid);
                }

                if (!isOnce) {
                    columnIndex = c.getColumnIndex(StringTable.get(130));
                    if (columnIndex >= 0) {
                        // isValid compares this column against System.currentTimeMillis, so it is
                        // an absolute wall-clock time in milliseconds, not a duration.
                        long expiry = c.getLong(columnIndex);
                        cache.setExpiry(expiry);
                    }

                    columnIndex = c.getColumnIndex(StringTable.get(119));
                    if (columnIndex >= 0) {
                        int rsp = c.getInt(columnIndex);
                        // Any status other than 1000 arms the refresh receiver. If the cached
                        // enabled comparison is false, the flag is also re-read with a one-off
                        // query.
                        if (rsp != 1000) {
                            registerRefreshReceiver();
                            if (!isTrackingLimited(false)) {
                                isTrackingLimited(true);
                            }
                        }
                    }
                }

                c.close();
                return oaid;
            } else {
                // A null cursor on a one-off query stores a fixed decoded value in the cache
                // instead of leaving it unset.
                if (isOnce) {
                    cache.setValue(StringDecoder.decode(""));
                }

                // Here the flag is re-read only when the cached comparison is true, the reverse of
                // the status-code branch above.
                if (isTrackingLimited(false)) {
                    isTrackingLimited(true);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.getInstance().logError(e);
        }

        return null;
    }

    @Override
    public synchronized String getVaid() {
        return context == null ? null : queryProvider(context.getApplicationContext(), vaidCache, false);
    }

    private boolean isTrackingLimited(boolean isOnce) {
        // A cached non-null flag is compared directly. Otherwise, or when isOnce is true, a
        // one-off query skips the expiry and status columns. Its null-cursor path stores a value
        // before checking, so the nested check compares that value instead of querying again.
        if (!isOnce && enabledCache != null && enabledCache.getValue() != null) {
            return enabledCache.getValue().equals(StringDecoder.decode(""));
        } else {
            String enabled = this.queryProvider(this.context, this.enabledCache, true);
            return enabled != null && StringDecoder.decode("").equals(enabled);
        }
    }

    /**
     * Pairs a provider key with its last value and an absolute expiry. The static peek methods
     * read the fields of the given instance directly.
     */
    public static class CachedValue {
        private String key;
        private String value;
        private long expiry;

        public CachedValue(String key) {
            this.key = key;
        }

        public static String peekValue(CachedValue cache) {
            return cache.value;
        }

        public static String peekKey(CachedValue cache) {
            return cache.key;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        /**
         * The test is strictly greater, so an expiry equal to the current millisecond already
         * counts as stale.
         */
        public boolean isValid() {
            return expiry > System.currentTimeMillis();
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
