/*
 * Wraps one shared SQLite database, opened through a helper built from the application context,
 * and runs fixed queries and statements against it. Every data method opens the database with a(),
 * does its work inside a transaction, then ends the transaction and calls b() in its finally
 * block, which keeps the open count in b_3 balanced. The first a() call opens the writable
 * database and the matching last b() closes it. Work is committed only when
 * setTransactionSuccessful runs. Corruption errors are reported through the return value, while
 * other failures are swallowed.
 */
package com.umeng.cconfig.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.umeng.cconfig.report.d_2;
import com.umeng.commonsdk.statistics.common.ULog;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class b {


    /**
     * Captured once, from the first non-null context passed to a(Context); later contexts are
     * ignored.
     */
    private static Context d;
    /**
     * Built from d at the same moment; it stays null if a(Context) has only ever been called with
     * null, and then a() throws inside the callers' try blocks.
     */
    private static SQLiteOpenHelper c;
    public SQLiteDatabase a_4;
    /**
     * Counts the callers currently holding the database open, so every a() call must be matched by
     * one b() call.
     */
    private AtomicInteger b_3 = new AtomicInteger();

    private b() {
    }

    /**
     * The byte argument is ignored; this constructor only gives the holder class a non-private way
     * to create the instance.
     */
    public b(byte marker) {
        this();
    }

    /**
     * 单例持有者
     */
    public static final class a {
        /**
         * Created when the holder class is first used, so one instance is shared by all callers.
         */
        private static final b a = new b((byte) 0);

        public static b a() {
            return a;
        }
    }

    /**
     * Returns the same instance on every call; the context only matters on the first non-null
     * call, which stores its application context and builds the open helper.
     */
    public static b a(Context cxt) {

        if (d == null && cxt != null) {
            d = cxt.getApplicationContext();
            c = com.umeng.cconfig.a.a.a(d);
        }
        return a.a();
    }

    /**
     * Synchronized together with b() so the 0-to-1 open and the 1-to-0 close cannot interleave;
     * nested callers reuse the already open a_4.
     */
    public final synchronized SQLiteDatabase a() {
        if (b_3.incrementAndGet() == 1) {
            a_4 = c.getWritableDatabase();
        }
        return a_4;
    }

    /**
     * 方法功能： 执行sql语句
     */
    public final boolean a(String sql) {
        // If a() throws, b_3 has already been incremented, and the b() call in the finally block
        // decrements it again.
        try {
            a();
            a_4.beginTransaction();
            String executeSql = new StringBuilder(StringDecoder.decode("")).append(sql)
                    .append(StringDecoder.decode("")).toString();
            ULog.i(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(executeSql)));
            a_4.execSQL(executeSql);
            // Reached only when execSQL succeeds; otherwise endTransaction rolls the statement
            // back.
            a_4.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable th) {
            // 其他异常被忽略，仍返回 true
        } finally {
            try {
                if (a_4 != null) {
                    a_4.endTransaction();
                }
            } catch (Throwable th2) {
            }
            b();
        }
        // Any non-corruption failure also ends here, so true does not prove the statement ran.
        return true;
    }


    public final synchronized void b() {
        try {
            // Closes only when the last holder releases the database; errors during close are
            // dropped.
            if (b_3.decrementAndGet() == 0) {
                a_4.close();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * 方法功能：收集首列非空且不等于 exclude 的记录，拼接成一条语句后执行
     */
    public final boolean b(String exclude) {
        ArrayList<d_2> records = new ArrayList<>();
        try {
            a();
            a_4.beginTransaction();
            String query = StringDecoder.decode("");
            Cursor rawQuery = a_4.rawQuery(query, null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    String first = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String second = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String third = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String fourth = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    new StringBuilder()
                            .append(String.format(StringDecoder.decode(""), first, second, third, fourth))
                            .append("\n");
                    // Only the first three columns are kept; the fourth is read solely for the
                    // formatted text.
                    d_2 record = new d_2();
                    record.a = first;
                    record.b = second;
                    record.c = third;
                    // Rows whose first column is empty or equal to exclude are skipped. A null
                    // exclude throws here at the first non-empty value, and the Throwable catch
                    // turns that into a true result.
                    if (!TextUtils.isEmpty(first) && !exclude.equals(first)) {
                        records.add(record);
                    }
                }
            }
            String prefix = StringDecoder.decode("");
            String joined = "";
            int length = records.size();
            for (int k = 0; k < length; k++) {
                d_2 record = records.get(k);
                if (k != length - 1) {
                    joined = joined + StringDecoder.decode("") + record.a + StringDecoder.decode("");
                } else {
                    joined = joined + StringDecoder.decode("") + record.a + StringDecoder.decode("");
                }
            }
            // With no qualifying rows nothing is executed and the transaction is not marked
            // successful, yet the method still returns true.
            if (length > 0) {
                String sql = prefix + joined;
                ULog.i(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(sql)));
                a_4.execSQL(sql);
                a_4.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable th) {
            // 其他异常被忽略，仍返回 true
        } finally {
            try {
                if (a_4 != null) {
                    a_4.endTransaction();
                }
            } catch (Throwable th2) {
            }
            b();
        }
        return true;
    }

    /**
     * 方法功能：读取查询结果的第一行，无结果时返回空记录
     */
    public final d_2 c() {
        d_2 eventRecord = new d_2();
        try {
            a();
            a_4.beginTransaction();
            String query = StringDecoder.decode("");
            Cursor rawQuery = a_4.rawQuery(query, null);
            // Only the first row is read. A null or empty cursor falls through, marks the
            // transaction successful and returns the empty record.
            if (rawQuery != null && rawQuery.moveToNext()) {
                String first = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                String second = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                String third = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                String fourth = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                String line = String.format(StringDecoder.decode(""), first, second, third, fourth) + "\n";
                ULog.i(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(line)));
                d_2 eventRecord2 = new d_2();
                eventRecord2.a = first;
                eventRecord2.b = second;
                eventRecord2.c = third;
                // Returning here skips setTransactionSuccessful, so the finally block ends the
                // transaction without marking it successful.
                return eventRecord2;
            }
            a_4.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // 其他异常被忽略，返回空记录
        } finally {
            try {
                if (a_4 != null) {
                    a_4.endTransaction();
                }
            } catch (Throwable th2) {
            }
            b();
        }
        // Reached when no row was found or an exception was caught; the record's fields keep their
        // defaults.
        return eventRecord;
    }

    /**
     * 方法功能：对除最后 5 条以外的记录拼接成一条语句后执行
     */
    public final boolean d() {
        ArrayList<String> values = new ArrayList<>();
        try {
            a();
            a_4.beginTransaction();
            String query = StringDecoder.decode("");
            Cursor rawQuery = a_4.rawQuery(query, null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    values.add(rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode(""))));
                }
            }
            String prefix = StringDecoder.decode("");
            String joined = "";
            // For example, 8 rows give a count of 3, so values 0 to 2 are joined; 5 or fewer rows
            // give zero or less, and nothing is executed.
            int count = values.size() - 5;
            if (count > 0) {
                int i = 0;
                while (i < count) {
                    joined = i != count - 1
                            ? joined + StringDecoder.decode("") + values.get(i) + StringDecoder.decode("")
                            : joined + StringDecoder.decode("") + values.get(i) + StringDecoder.decode("");
                    i++;
                }
                String sql = prefix + joined;
                ULog.i(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(sql)));
                a_4.execSQL(sql);
                a_4.setTransactionSuccessful();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // 其他异常被忽略
        } finally {
            try {
                if (a_4 != null) {
                    a_4.endTransaction();
                }
            } catch (Throwable th2) {
            }
            b();
        }
        // Returns false on every path, whether or not the statement ran.
        return false;
    }

    /**
     * 方法功能： 逐行读取，直到首列不为空的一行
     */
    public final d_2 e() {
        d_2 eventRecord = new d_2();
        try {
            a();
            a_4.beginTransaction();
            String query = StringDecoder.decode("");
            Cursor rawQuery = a_4.rawQuery(query, null);
            if (rawQuery != null) {
                // Each row overwrites the record's fields, so if no row qualifies the record ends
                // up holding the last row's values.
                while (rawQuery.moveToNext()) {
                    String first = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String second = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String third = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String fourth = rawQuery.getString(rawQuery.getColumnIndex(StringDecoder.decode("")));
                    String line = String.format(StringDecoder.decode(""), first, second, third, fourth) + "\n";
                    ULog.i(StringDecoder.decode(""), StringDecoder.decode("").concat(String.valueOf(line)));
                    eventRecord.a = first;
                    eventRecord.b = second;
                    eventRecord.c = third;
                    // A non-null first column qualifies even when it is an empty string, unlike
                    // the TextUtils check in b(String).
                    if (first != null) {
                        // 找到后不标记事务成功，直接返回
                        return eventRecord;
                    }
                }
            }
            // Reached only when no row had a non-null first column.
            a_4.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // 其他异常被忽略
        } finally {
            try {
                if (a_4 != null) {
                    a_4.endTransaction();
                }
            } catch (Throwable th2) {
            }
            b();
        }
        return eventRecord;
    }
}
