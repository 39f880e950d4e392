/*
 * Keeps an in-memory cache of location records and matches new scans against it. Each cache key
 * holds a list of entries, and each entry pairs a record with the scan text it was seen with.
 * resolveLocation is the main entry point: it may reuse the caller's current record, holds back
 * key changes for up to 3 seconds, then calls lookup. lookup builds a composite key and can
 * rebuild the cache from a private SQLite table through loadFromDatabase before findEntry compares
 * the scan against cached entries by token-set similarity. storeEntry adds records, sometimes with
 * a derived copy, and can write them through persistEntry, which uses encodeEntry for the stored
 * key and CryptoUtils with a key derived from the package name for the payload. Once isStale
 * reports more than 360 keys or 48 hours since the last write, the whole cache is dropped.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.location.ext.ExtendedLocation;
import app.location.ext.LocationConfig;

/**
 * All state sits in public mutable fields that callers may read or set directly; the key field
 * starts null and is filled on first use by encodeEntry, loadFromDatabase or persistEntry, all
 * with the same derivation, so rows written by one can be decrypted by the others.
 */
public final class LocationCache2 {

    /**
     * page is the cached record and text is the scan string stored with it after storeEntry's
     * replacement; text may be null, and the similarity search in findEntry skips such entries.
     */
    public static final class Entry {

        public LocationRecord page = null;

        public String text = null;
    }

    // Cached entries grouped by cache key; each entry pairs a location with its scan text.
    public Hashtable<String, ArrayList<Entry>> cacheByKey = new Hashtable<String, ArrayList<Entry>>();

    // Last time an entry was added to the cache.
    public long lastWriteTime = 0L;

    // When set, lookups do not reload entries from the database.
    public boolean paused = false;

    // Suffix of the cache table name.
    public String tableName = StringDecoder.decode("").replace(StringDecoder.decode(""), "");

    // Local encryption key cache for persisted location values.
    public String key = null;

    // Cache enable toggle.
    public boolean enabled = true;

    // Time of the last scan that did not match; reused within 3 seconds.
    public long lastLookupTime = 0L;

    // Previously seen scan string compared against the current one.
    public String previousKey = null;

    // Last cell snapshot compared against the current one.
    public CellRecord lastLocation = null;

    // Buffered scan key during transient mismatch windows.
    public String pendingKey = null;

    // Time the pending key was last refreshed.
    public long pendingKeyTime = 0L;

    // Flags appended to the cache key.
    public boolean includeWifi = true;

    /**
     * lookup appends both flags to the key as the text true or false, so changing either flag
     * makes lookups build different keys.
     */
    public boolean includeCell = true;

    // Mode value appended to the cache key.
    public String versionSuffix = String.valueOf(LocationConfig.LocationMode.DEFAULT);

    public LocationCache2() {
    }

    /**
     * Resetting lastWriteTime to zero also makes isStale return false until the next write, and
     * clearing paused lets the next forced lookup reload from the database.
     */
    public final void clearCache() {
        // Drop all in-memory entries and reset write marker.
        lastWriteTime = 0L;
        if (!cacheByKey.isEmpty()) {
            cacheByKey.clear();
        }
        paused = false;
    }

    /**
     * Returns null for an empty key, a disabled config flag, a null filterScan or a key holding
     * the rejected marker. allowExpired is used twice: as includeNew for the database reload,
     * which widens the window to 48 hours, and as findEntry's third argument, which keeps expired
     * hits instead of dropping them.
     */
    public final LocationRecord lookup(Context context, String key, StringBuilder filterScan, boolean isFuture, boolean allowExpired) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!RemoteConfig.sessionTimeoutEnabled) {
            return null;
        }

        StringBuilder keyBuilder = new StringBuilder(key);
        keyBuilder.append(StringDecoder.decode(""));
        final boolean wifiCond = includeWifi;
        keyBuilder.append(wifiCond);
        keyBuilder.append("");
        final boolean cellCond = includeCell;
        keyBuilder.append(cellCond);
        keyBuilder.append("");
        // The flags follow their separators as true or false text, for example true then false for
        // wifi on and cell off, and versionSuffix is added last.
        final String keyStr = keyBuilder + this.versionSuffix;
        if (keyStr.contains(StringDecoder.decode("")) || !RemoteConfig.sessionTimeoutEnabled || filterScan == null) {
            return null;
        }

        // A stale cache is cleared and never read, so this call returns null even when the
        // database still holds matching rows.
        if (isStale()) {
            clearCache();
            return null;
        }

        // Reload entries from the database when requested.
        if (isFuture && !paused) {
            try {
                // encodeEntry returns null when context is null or encoding fails;
                // loadFromDatabase then adds no key condition and loads every row inside the time
                // window.
                final String seed = encodeEntry(keyStr, filterScan, context);
                // Clearing first means the reloaded rows replace the cache contents instead of
                // merging with them; a failed reload is swallowed and may leave the cache empty.
                clearCache();
                loadFromDatabase(context, seed, allowExpired);
            } catch (Throwable ignored) {
            }
        }

        if (cacheByKey.isEmpty()) {
            return null;
        }

        return findEntry(keyStr, filterScan, allowExpired);
    }

    // Returns a cached location for the current scan, or null.
    public final LocationRecord resolveLocation(CellScanner activeCellSession, boolean persist, LocationRecord current, WifiScanner metadata, StringBuilder filterScan, String key, Context context, boolean isFuture) {
        // Scanning must be enabled or forced.
        final boolean scanEnabled = RemoteConfig.sessionTimeoutEnabled || isFuture;
        // The cache layer must be enabled or forced.
        final boolean cacheEnabled = enabled || RemoteConfig.debugEnabled || isFuture;
        // Both gates must pass; isFuture satisfies either gate on its own, while debugEnabled only
        // satisfies the cache gate.
        if (scanEnabled && cacheEnabled) {
        } else {
            return null;
        }
        // Ignore cache when current record is stale.
        if (current == null || RemoteConfig.isSessionActive(current.getTime()) || isFuture) {
        } else {
            // Reached only with a non-null current record whose time is no longer active and no
            // forced call.
            return null;
        }

        // Any throwable in this pass, for example from a null cell session or scanner, is
        // swallowed and gives null; a null key with a non-null pendingKey also ends here through
        // key.equals.
        try {
            // Capture the current cell once per pass.
            final CellRecord currentCell = activeCellSession.current();
            // The cell changed since the last snapshot.
            boolean needReset = (currentCell != null || lastLocation != null) && (lastLocation == null || !lastLocation.equals(currentCell));
            // needReset is false when both cells are null, true when exactly one is null, and
            // otherwise the negation of equals; broadFilter stays false without a current record.
            boolean broadFilter = false;
            if (current != null) {
                // Scan results are only counted when a current record exists, so metadata may be
                // null when current is null.
                final int totalBursts = metadata.getResults().size();
                // Poor accuracy together with many scan results.
                if (((double) current.getAccuracy()) > 299.0 && totalBursts > 5) {
                    // The accuracy test is strict: 350 with 6 results is broad, 350 with 5 results
                    // is not, and exactly 299 is never broad.
                    broadFilter = true;
                } else {
                    broadFilter = false;
                }
            }
            boolean tokenMatch = false;
            // Reuse needs a current record, a previous key, a narrow filter and an unchanged cell.
            if (current != null && previousKey != null && !broadFilter && !needReset) {
                tokenMatch = NetworkUtils.checkTokens(previousKey, filterScan.toString());
                // elapsedRealtime is monotonic, so wall-clock changes do not affect this window; a
                // miss at 10000 ms and a call at 12500 ms gives 2500 < 3000, so current is reused.
                boolean recentScan = lastLookupTime != 0L && SystemClock.elapsedRealtime() - lastLookupTime < 3000L;
                if ((tokenMatch || recentScan) && NetworkUtils.isValid(current)) {
                    // Reuse the current location for an unchanged scan or within 3 seconds of the last miss.
                    current.sourceTag = StringDecoder.decode("");
                    // Precision 2 marks a reused current record, while cache hits get 4.
                    current.precision = 2;
                    return current;
                }
            }

            // Remember when the scan last changed.
            if (!tokenMatch) {
                // Any pass without a token match, including one that skipped the reuse block,
                // records the miss time that the next call's 3-second reuse test reads.
                lastLookupTime = SystemClock.elapsedRealtime();
            } else {
                // Tokens matched, but the record failed validation; clearing the time stops the
                // 3-second window from reusing it.
                lastLookupTime = 0L;
            }

            // A changed key is only adopted once the pending one is older than 3 seconds.
            final String effectiveKey;
            // Unlike lastLookupTime, this window uses wall-clock time. With pending A set at 0 and
            // key B arriving at 1000, A is still used; B arriving at 3500 is adopted and restarts
            // the window at 3500.
            if (pendingKey != null && !key.equals(pendingKey)) {
                if ((System.currentTimeMillis() - pendingKeyTime) < 3000L) {
                    effectiveKey = pendingKey;
                } else {
                    pendingKeyTime = System.currentTimeMillis();
                    pendingKey = key;
                    effectiveKey = key;
                }
            } else {
                // A repeated key refreshes the timestamp on every call, so the window keeps
                // sliding; the first call with no pending key adopts the key at once.
                if (pendingKey != null) {
                    pendingKeyTime = System.currentTimeMillis();
                } else {
                    pendingKeyTime = System.currentTimeMillis();
                    pendingKey = key;
                }
                effectiveKey = key;
            }

            // Skip lookup for broad filters and forced calls.
            final LocationRecord looked = broadFilter || isFuture ? null : lookup(context, effectiveKey, filterScan, false, false);

            // Forced calls skip the lookup and then return null here, and broad filters fall
            // through to null; otherwise only a valid hit is returned.
            if ((isFuture || NetworkUtils.isValid(looked)) && !broadFilter) {
                if (isFuture) {
                    return null;
                }
                // Clearing the miss time after a hit stops the next call from taking the 3-second
                // reuse path.
                lastLookupTime = 0L;
                looked.precision = 4;
                return looked;
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * The third argument keeps expired hits when true. A returned hit is the shared cached object
     * itself, changed in place: its sourceTag, scanText and precision are overwritten. Errors are
     * reported and give null.
     */
    public final LocationRecord findEntry(String key, StringBuilder filterScan, boolean isFuture) {
        try {
            Entry match = null;
            // Keys carrying either of two markers use the similarity search; keys with only the
            // third marker take the first entry of their list.
            if (key.contains(StringDecoder.decode("")) || key.contains(StringDecoder.decode(""))) {
                if (!cacheByKey.isEmpty() && !TextUtils.isEmpty(filterScan)) {
                    if (cacheByKey.containsKey(key)) {
                        final Hashtable<String, String> allKeys = new Hashtable<String, String>();
                        final Hashtable<String, String> captchaLowHits = new Hashtable<String, String>();
                        final Hashtable<String, String> keyIntersection = new Hashtable<String, String>();
                        // This is the float 0.8 widened to double, the cosine threshold for direct
                        // acceptance.
                        final double usableCacheRatio = 0.800000011920929;
                        final double denseCacheRatio = 0.618;

                        ArrayList<Entry> queue = cacheByKey.get(key);
                        // storeEntry appends entries, so walking backwards tries the newest first
                        // and the most recent match wins.
                        for (int ii = queue.size() - 1; ii >= 0; ii--) {
                            final Entry candidate = queue.get(ii);
                            if (TextUtils.isEmpty(candidate.text)) {
                                continue;
                            }

                            final String cacheFilter = candidate.text;
                            boolean devSuffixMatch = false;
                            boolean forceNew = false;
                            // Both texts must carry the marker. The cached text's first segment,
                            // after its last inner marker, must appear in the scan followed by the
                            // suffix; split treats the decoded separator as a regular expression.
                            if (!TextUtils.isEmpty(cacheFilter) && !TextUtils.isEmpty(filterScan) && cacheFilter.contains(StringDecoder.decode("")) && filterScan.indexOf(StringDecoder.decode("")) != -1) {
                                final String[] parts = cacheFilter.split(StringDecoder.decode(""));
                                String forcedKey = parts[0].contains(StringDecoder.decode("")) ? parts[0].substring(parts[0].lastIndexOf(StringDecoder.decode("")) + 1) : parts[0];
                                if (!TextUtils.isEmpty(forcedKey)) {
                                    devSuffixMatch = filterScan.toString().contains(forcedKey + StringDecoder.decode(""));
                                }
                            }

                            // When the prefixes match but the tokens do not, forceNew lets the
                            // cosine score pass against the lower threshold further down.
                            if (devSuffixMatch) {
                                // A matching scan prefix with matching tokens is accepted directly.
                                if (NetworkUtils.checkTokens(candidate.text, filterScan.toString())) {
                                    match = candidate;
                                    break;
                                }
                                forceNew = true;
                            }
                            // Both buckets are rebuilt for every candidate; neither text can be
                            // empty here, so fillTokenSet clears each bucket before filling it.
                            fillTokenSet(candidate.text, allKeys);
                            fillTokenSet(filterScan.toString(), captchaLowHits);
                            // keyIntersection is reused as scratch space and gets every token of
                            // both sides.
                            keyIntersection.clear();
                            for (String token : allKeys.keySet()) {
                                keyIntersection.put(token, "");
                            }
                            for (String token : captchaLowHits.keySet()) {
                                keyIntersection.put(token, "");
                            }
                            // One vector slot per token of either side: 1 if the side has the token.
                            final Set<String> union = keyIntersection.keySet();
                            double[] cachedVector = new double[union.size()];
                            double[] scanVector = new double[union.size()];
                            Iterator<String> iter = union.iterator();
                            int i = 0;
                            while (iter != null && iter.hasNext()) {
                                final String token = iter.next();
                                cachedVector[i] = allKeys.containsKey(token) ? 1.0 : 0.0;
                                scanVector[i] = captchaLowHits.containsKey(token) ? 1.0 : 0.0;
                                i++;
                            }
                            // keySet is a live view, so this clears keyIntersection itself.
                            union.clear();
                            // Cached tokens {a,b,c,d} and scan tokens {a,b,c,e} give a union of 5
                            // and a cosine of 3/(2·2)=0.75, below 0.8; the scan share 3/4=0.75
                            // still passes the second test.
                            double[] sim = cosineSimilarity(cachedVector, scanVector);
                            if (sim[0] >= usableCacheRatio) {
                                match = candidate;
                                break;
                            }

                            // Math.min caps this threshold at 0.618 whatever samplingRatio is, so
                            // a share of 0.75 always passes it.
                            if (sim[1] >= Math.min(RemoteConfig.samplingRatio, denseCacheRatio)) {
                                match = candidate;
                                break;
                            }

                            if (forceNew) {
                                if (sim[0] >= Math.min(RemoteConfig.samplingRatio, denseCacheRatio)) {
                                    match = candidate;
                                    break;
                                }
                            }
                        }
                        // Scratch tables are emptied before the method returns so no token set
                        // lingers.
                        allKeys.clear();
                        captchaLowHits.clear();
                        keyIntersection.clear();
                    }
                }
            } else if (key.contains(StringDecoder.decode(""))) {
                // Index 0 is the oldest entry, since new entries are appended.
                if (cacheByKey.containsKey(key) && cacheByKey.get(key).size() > 0) {
                    match = cacheByKey.get(key).get(0);
                }
            }

            if (match != null && NetworkUtils.isValid(match.page)) {
                final LocationRecord cached = match.page;
                cached.sourceTag = StringDecoder.decode("");
                cached.scanText = match.text;
                // Expired hits are dropped from the cache.
                if (!isFuture && !RemoteConfig.isSessionActive(cached.getTime())) {
                    // ArrayList.remove uses equals, which Entry does not override, so exactly this
                    // entry is removed and the method then returns null.
                    if (cacheByKey != null && cacheByKey.containsKey(key)) {
                        cacheByKey.get(key).remove(match);
                    }
                } else {
                    if (NetworkUtils.isValid(cached)) {
                        // Clearing the miss time after a valid hit stops resolveLocation's
                        // 3-second reuse from firing on the next call.
                        lastLookupTime = 0L;
                    }
                    cached.precision = 4;
                    return cached;
                }
            }
        } catch (Throwable e) {
            // Any failure, such as an out-of-range split index, is reported and the lookup returns
            // null.
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return null;
    }

    /**
     * Builds a small JSON of ids parsed from the cache key, encrypts it with the lazily derived
     * key and encodes the bytes. It returns null for a null context or on any exception; when
     * neither key type applies, the encrypted JSON is empty.
     */
    public final String encodeEntry(String input, StringBuilder filterScan, Context context) {
        if (context == null) {
            return null;
        }
        final JSONObject filterIds = new JSONObject();
        try {
            if (key == null) {
                key = CryptoUtils.deriveKey(StringDecoder.decode(""),
                    AppInfo.getPackageName(context));
            }
            String cachedKey = input;
            if (cachedKey.contains(StringDecoder.decode(""))) {
                cachedKey = cachedKey.substring(0, cachedKey.indexOf(StringDecoder.decode("")));
            }
            final String type = cachedKey.substring(cachedKey.lastIndexOf(StringDecoder.decode("")) + 1);
            if (type.equals(StringDecoder.decode(""))) {
                // This kind of key loses its last 12 characters; a key shorter than that throws,
                // and the result is null.
                final String ids = cachedKey.substring(0, cachedKey.length() - 12);
                filterIds.put(StringDecoder.decode(""), ids);
            } else {
                if (!TextUtils.isEmpty(filterScan) && filterScan.indexOf(StringDecoder.decode("")) != -1) {
                    // The stripped tail is the type plus 9 characters, so a 3-character type on a
                    // 20-character key keeps the first 8.
                    final int length = type.length() + 9;
                    final String prefix = cachedKey.substring(0,
                        cachedKey.length() - length);
                    filterIds.put(StringDecoder.decode(""), prefix);

                    final String[] parts = filterScan.toString().split(StringDecoder.decode(""));
                    String forcedKey = parts[0].contains(StringDecoder.decode("")) ? parts[0].substring(parts[0].lastIndexOf(StringDecoder.decode("")) + 1) : parts[0];
                    filterIds.put(StringDecoder.decode(""), forcedKey);
                }
            }

            // getBytes takes a charset name, so an unknown name raises
            // UnsupportedEncodingException and the result is null.
            return CipherUtil.encode(CryptoUtils
                .encrypt(filterIds.toString().getBytes(StringDecoder.decode("")), key));
        } catch (UnsupportedEncodingException ignored) {
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Fills the cache from the table: the time cutoff is sessionTimeoutMs when includeNew is false
     * and 48 hours when true, plus a key condition when input is non-null. Rows go through
     * storeEntry and its filters but are not written back.
     */
    public final void loadFromDatabase(Context context, String input, boolean includeNew) throws Exception {

        if (!RemoteConfig.sessionTimeoutEnabled) {
            return;
        }

        if (context == null) {
            return;
        }

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // The database is opened on each call and closed in the finally block.
            db = context.openOrCreateDatabase(StringDecoder.decode(""), Context.MODE_PRIVATE, null);
            if (NetworkUtils.tableHasRow(db, StringDecoder.decode(""))) {
                StringBuilder whereClause = new StringBuilder();

                if (!includeNew) {
                    final long freshnessCutoff = System.currentTimeMillis() - RemoteConfig.sessionTimeoutMs;
                    whereClause.append(StringDecoder.decode(""))
                        .append(freshnessCutoff);
                    if (input != null) {
                        whereClause.append(StringDecoder.decode(""))
                            .append(input + StringDecoder.decode(""));
                    }
                } else {
                    // 172800000 ms is 48 hours, the same span isStale uses.
                    final long freshnessCutoff = System.currentTimeMillis() - 172800000L;
                    whereClause.append(StringDecoder.decode(""))
                        .append(freshnessCutoff);
                    if (input != null) {
                        whereClause.append(StringDecoder.decode(""))
                            .append(input + StringDecoder.decode(""));
                    }
                }

                cursor = db.query(StringDecoder.decode("") + tableName,
                    new String[] {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")},
                    whereClause.toString(),
                    null,
                    null,
                    null,
                    StringDecoder.decode(""),
                    null);

                // One builder is reused across rows and emptied before each row's scan text is
                // built.
                StringBuilder sb = new StringBuilder();
                if (key == null) {
                    key = CryptoUtils.deriveKey(StringDecoder.decode(""),
                        AppInfo.getPackageName(context));
                }

                if (cursor != null && cursor.moveToFirst()) {
                    JSONObject ids;
                    JSONObject meta;
                    do {
                        // The prefix of the first column decides whether a row holds plain JSON or
                        // encoded, encrypted values; both paths give ids, scan text and meta.
                        if (cursor.getString(0).startsWith(StringDecoder.decode(""))) {
                            // Plain-text row.
                            ids = new JSONObject(cursor.getString(0));
                            sb.delete(0, sb.length());

                            // An empty scan column rebuilds the scan text from one id field placed
                            // between two markers.
                            if (TextUtils.isEmpty(cursor.getString(1))) {
                                if (Codec.hasKey(ids, StringDecoder.decode(""))) {
                                    sb.append(StringDecoder.decode(""))
                                        .append(ids.getString(StringDecoder.decode("")))
                                        .append(StringDecoder.decode(""));
                                }
                            } else {
                                sb.append(cursor.getString(1));
                            }

                            meta = new JSONObject(cursor.getString(2));
                            if (Codec.hasKey(meta, StringDecoder.decode(""))) {
                                // Replace this field with a fixed marker.
                                meta.put(StringDecoder.decode(""), StringDecoder.decode(""));
                            }
                        } else {
                            // Encrypted row.
                            byte[] packedMeta = CipherUtil.decode(cursor.getString(0));
                            ids = new JSONObject(
                                new String(CryptoUtils.decrypt(packedMeta, key), StringDecoder.decode("")));
                            sb.delete(0, sb.length());
                            if (TextUtils.isEmpty(cursor.getString(1))) {
                                if (Codec.hasKey(ids, StringDecoder.decode(""))) {
                                    sb.append(StringDecoder.decode(""))
                                        .append(ids.getString(StringDecoder.decode("")))
                                        .append(StringDecoder.decode(""));
                                }
                            } else {
                                packedMeta = CipherUtil.decode(cursor.getString(1));
                                sb.append(new String(
                                    CryptoUtils
                                        .decrypt(packedMeta, key),
                                    StringDecoder.decode("")));
                            }

                            packedMeta = CipherUtil.decode(cursor.getString(2));
                            meta = new JSONObject(
                                new String(CryptoUtils.decrypt(packedMeta, key), StringDecoder.decode("")));
                            if (Codec.hasKey(meta, StringDecoder.decode(""))) {
                                // Replace this field with a fixed marker.
                                meta.put(StringDecoder.decode(""), StringDecoder.decode(""));
                            }
                        }

                        final LocationRecord prefetched = new LocationRecord("");
                        prefetched.fromJson(meta);
                        // Rebuild the cache key from the stored ids.
                        String storageKey = null;
                        // With both id fields present, one of two suffixes is chosen by the
                        // contents; with only one field, a key is made only when it holds the
                        // marker, and other rows are skipped.
                        if (Codec.hasKey(ids, StringDecoder.decode(""))
                                && Codec.hasKey(ids, StringDecoder.decode(""))) {
                            final String keyBase = ids.getString(StringDecoder.decode("")) + StringDecoder.decode("")
                                + StringDecoder.decode("");
                            if (ids.getString(StringDecoder.decode("")).contains(StringDecoder.decode(""))) {
                                storageKey = keyBase + StringDecoder.decode("");
                            } else {
                                storageKey = keyBase + StringDecoder.decode("");
                            }
                        } else if (Codec.hasKey(ids, StringDecoder.decode(""))) {
                            final String keyBase = ids.getString(StringDecoder.decode("")) + StringDecoder.decode("")
                                + StringDecoder.decode("");
                            if (ids.getString(StringDecoder.decode("")).contains(StringDecoder.decode(""))) {
                                storageKey = keyBase + StringDecoder.decode("");
                            }
                        }
                        if (storageKey != null) {
                            // Passing false stops reloaded rows from being written to the database
                            // again.
                            storeEntry(storageKey,
                                sb,
                                prefetched,
                                context,
                                false);
                        }

                        // The loop ends after the last row and empties both builders.
                        if (!cursor.moveToNext()) {
                            sb.delete(0, sb.length());
                            whereClause.delete(0, whereClause.length());
                            break;
                        }
                    } while (true);
                }
            }
        } catch (Throwable e) {
            // A bad row stops the whole load, but rows already passed to storeEntry stay in the
            // cache.
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Writes one cache entry. The first statement is built around tableName, and the second
     * inserts four bound values: the encoded key (null if encodeEntry failed), the encrypted scan,
     * the encrypted record JSON and the record time. Failures are reported, not thrown.
     */
    public final void persistEntry(String key, ExtendedLocation sql, StringBuilder filterScan, Context context) throws Exception {
        if (context == null) {
            return;
        }
        if (this.key == null) {
            this.key = CryptoUtils.deriveKey(StringDecoder.decode(""),
                AppInfo.getPackageName(context));
        }
        // Encrypt/encode the cache payload so cached location data is not persisted in plain text.
        final String packedKey = encodeEntry(key, filterScan, context);
        SQLiteDatabase outerDb = null;
        String provator = "";
        StringBuilder databaseAction = new StringBuilder();
        try {
            outerDb = context.openOrCreateDatabase(StringDecoder.decode(""),
                Context.MODE_PRIVATE, null);
            databaseAction.append(StringDecoder.decode("")).append(tableName).append(StringDecoder.decode(""));
            outerDb.execSQL(databaseAction.toString());
            databaseAction.delete(0, databaseAction.length());
            databaseAction.append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(tableName)
                .append(StringDecoder.decode(""));
            provator = databaseAction.toString();
            Object[] bindArgs = new Object[4];
            bindArgs[0] = packedKey;
            bindArgs[1] =
                CryptoUtils.encrypt(filterScan.toString().getBytes(StringDecoder.decode("")), this.key);
            bindArgs[2] = CryptoUtils
                .encrypt(sql.toJsonString().getBytes(StringDecoder.decode("")), this.key);
            bindArgs[3] = sql.getTime();
            // Slots 1 and 2 hold encrypted byte arrays and are replaced by their encoded strings;
            // slot 0 is already a string and slot 3 is a long.
            for (int ii = 1; ii < 3; ii++) {
                bindArgs[ii] = CipherUtil.encode((byte[]) bindArgs[ii]);
            }
            outerDb.execSQL(provator, bindArgs);
            databaseAction.delete(0, databaseAction.length());
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            databaseAction.delete(0, databaseAction.length());

            if (outerDb != null && outerDb.isOpen()) {
                outerDb.close();
            }
        }
    }

    // Adds a location to the in-memory cache and optionally persists it.
    public final void storeEntry(String key, StringBuilder filterScan, LocationRecord sql, Context context, boolean alsoStore) {
        try {
            if (!NetworkUtils.isValid(sql)) {
                return;
            }

            final String localCacheKey = key + StringDecoder.decode("")
                + sql.primaryKeyPart + StringDecoder.decode("") + sql.secondaryKeyPart + StringDecoder.decode("") + sql.tertiaryKeyPart;
            // Only keys of the accepted kinds are cached.
            if ((!TextUtils.isEmpty(localCacheKey) && NetworkUtils.isValid(sql)
                && !localCacheKey.startsWith(StringDecoder.decode(""))) ? !localCacheKey.contains(StringDecoder.decode("")) : true) {
                // Reached when the key is empty, the record is invalid, the key starts with one
                // marker or lacks the other; only a non-empty key without the first and with the
                // second goes on.
                return;
            }
            // Records with any of three source tags, or a matching origin tag, are never cached; a
            // null sourceTag throws here and is reported.
            if (sql.sourceTag.equals(StringDecoder.decode("")) || sql.sourceTag.equals(StringDecoder.decode(""))
                || sql.sourceTag.equals(StringDecoder.decode(""))
                || StringDecoder.decode("").equals(sql.originTag)) {
                return;
            }

            // A stale cache is dropped before adding, so this entry starts the new cache and
            // resets the write time.
            if (this.isStale()) {
                clearCache();
            }

            // Drop one field from the extras before caching.
            JSONObject safeJson = sql.extraJson;
            // The field is removed from the record's own JSON object, and the assignment stores
            // that same object back.
            if (Codec.hasKey(safeJson, StringDecoder.decode(""))) {
                safeJson.remove(StringDecoder.decode(""));
                sql.extraJson = safeJson;
            }

            // For this key kind, accuracy of 300 or more with 8 or more marked scan parts is
            // rejected, while 7 is kept; accuracy of 3 or less is rejected, including exactly 3.
            if (localCacheKey.contains(StringDecoder.decode(""))) {
                // Avoid ambiguous or unusable filter scans for cell caching.
                if (TextUtils.isEmpty(filterScan)) {
                    return;
                }
                if (sql.getAccuracy() >= 300.0F) {
                    final String[] parts = filterScan.toString().split(StringDecoder.decode(""));
                    int captchaLowHits = 0;

                    for (final String part : parts) {
                        if (part.contains(StringDecoder.decode(""))) {
                            captchaLowHits++;
                        }
                    }

                    if (captchaLowHits >= 8) {
                        return;
                    }
                } else if (sql.getAccuracy() <= 3.0F) {
                    return;
                }

                // Also store the derived record under a derived key.
                if (localCacheKey.contains(StringDecoder.decode(""))
                    && !TextUtils.isEmpty(sql.alternateData)) {
                    // The derived copy is stored with an empty scan and alsoStore true, so it is
                    // persisted whatever the outer flag; if its key still holds this branch's
                    // marker, the empty-scan check rejects it.
                    final String cellDebug = localCacheKey.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                    final LocationRecord cachedCellSql = sql.toSingleRecord();
                    if (NetworkUtils.isValid(cachedCellSql)) {
                        storeEntry(cellDebug, new StringBuilder(), cachedCellSql, context, true);
                    }
                }
            } else if (localCacheKey.contains(StringDecoder.decode(""))) {
                // For the other key kind, a scan holding the marker or a matching origin tag
                // blocks caching.
                if (filterScan != null
                    && filterScan.indexOf(StringDecoder.decode("")) != -1) {
                    return;
                }

                if (StringDecoder.decode("").equals(sql.originTag)) {
                    return;
                }
            }

            // The duplicate check reuses findEntry, which can change an existing record's
            // precision and tags, clear lastLookupTime or drop an expired entry; a new entry is
            // only added when no valid hit exists or its JSON differs.
            final LocationRecord cachedResult = findEntry(localCacheKey, filterScan, false);
            if (!NetworkUtils.isValid(cachedResult) || !cachedResult.toJsonString().equals(sql.toJsonString(3))) {
                // The write time uses elapsedRealtime, the clock isStale compares against.
                lastWriteTime = SystemClock.elapsedRealtime();
                Entry e = new Entry();
                e.page = sql;

                if (TextUtils.isEmpty(filterScan)) {
                    e.text = null;
                } else {
                    final String filterKey = filterScan.toString();
                    e.text = !TextUtils.isEmpty(filterKey) ? filterKey.replace(StringDecoder.decode(""), StringDecoder.decode("")) : null;
                }
                final ArrayList<Entry> entryList;
                if (cacheByKey.containsKey(localCacheKey)) {
                    entryList = cacheByKey.get(localCacheKey);
                    entryList.add(e);
                } else {
                    entryList = new ArrayList<Entry>();
                    entryList.add(e);
                    cacheByKey.put(localCacheKey, entryList);
                }

                // Persistence is opt-in; loadFromDatabase passes false, and persistence errors are
                // reported without undoing the in-memory add.
                if (alsoStore) {
                    try {
                        persistEntry(localCacheKey, sql, filterScan, context);
                    } catch (Throwable e2) {
                        CrashReporter2.reportThrowable(e2, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    }
                }
            }
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Never stale before the first write; after that, more than 360 keys (keys, not entries), for
     * example 361, or over 48 hours since the last write makes it stale.
     */
    public final boolean isStale() {
        final long writeTime = SystemClock.elapsedRealtime();
        return lastWriteTime != 0L
            && (cacheByKey.size() > 360 || writeTime - lastWriteTime > 172800000L);
    }

    /**
     * Splits text by a regular expression and keeps each non-empty token without the marker; empty
     * text returns early and leaves the bucket's previous contents untouched.
     */
    public static void fillTokenSet(String text, Hashtable<String, String> wordBucket) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        wordBucket.clear();
        final String filters = StringDecoder.decode("");
        String[] tokens = text.split(filters);
        for (String w :
                tokens) {
            if (!TextUtils.isEmpty(w) && !w.contains(StringDecoder.decode(""))) {
                wordBucket.put(w, "");
            }
        }
    }

    // Returns the cosine similarity, the share of the second vector's set slots also set in the first,
    // and the count of those shared slots.
    public static double[] cosineSimilarity(double[] vec1, double[] vec2) {
        // vec2 must be at least as long as vec1. With 0/1 vectors, the cosine is shared/√(|A|·|B|)
        // and the share is shared/|B|. An all-zero side gives NaN, and findEntry's comparisons
        // treat NaN as no match.
        double val = 0.0;
        double d1 = 0;
        double d2 = 0;
        double numL1Hits = 0;
        double l1Lines = 0;
        for (int i = 0; i < vec1.length; i++) {
            d1 += vec1[i] * vec1[i];
            d2 += vec2[i] * vec2[i];
            val += vec1[i] * vec2[i];
            if (vec2[i] == 1) {
                l1Lines++;
                if (vec1[i] == 1) {
                    numL1Hits++;
                }
            }
        }
        d1 = Math.sqrt(d1);
        d2 = Math.sqrt(d2);
        double[] sa = new double[3];
        sa[0] = val / (d1 * d2);
        sa[1] = (numL1Hits * 1.0) / l1Lines;
        sa[2] = numL1Hits;
        // Clamp the two ratios to 1.
        for (int i = 0; i < 2; i++) {
            if (sa[i] > 1.0) {
                sa[i] = 1;
            }
        }
        return sa;
    }
}
