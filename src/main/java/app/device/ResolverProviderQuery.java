/*
 * Reads an identifier through a ContentResolver query after checking that the target content
 * provider resolves on the device. isSupported runs that check through a LazyValue, so later calls
 * can reuse the first answer. getIdResult queries a fixed URI and returns the value of one named
 * column from the first row.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import app.crypto2.StringDecoder;

public final class ResolverProviderQuery implements IdProvider {

    // Checks once whether the content provider is installed
    public LazyValue<Boolean> providerChecker = new LazyValue<Boolean>() {
        @Override
        public Boolean compute(Object[] objs) {
            // A failed lookup or a null PackageManager reports the provider as absent.
            try {
                PackageManager pm = ((Context) objs[0]).getPackageManager();
                if (pm != null) {
                    return pm.resolveContentProvider(StringDecoder.decode(""), 0) != null;
                }
            } catch (Exception ignored) {
            }
            return Boolean.FALSE;
        }
    };

    @Override
    public boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        // The context goes in as the first array element, which compute casts back to Context.
        return providerChecker.get(new Object[]{context}).booleanValue();
    }

    @Override
    public IdResult getIdResult(Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(""));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The selection is null and a single decoded selection argument is sent; how it is
            // used is up to the provider.
            cursor = contentResolver.query(uri, null, null,
                    new String[]{StringDecoder.decode("")}, null);
            if (cursor == null) {
                return null;
            }
            String id = null;
            if (!cursor.isClosed()) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                // If the column is absent, the result still comes back with a null id instead of
                // being null.
                if (columnIndex >= 0) {
                    id = cursor.getString(columnIndex);
                }
            }
            // A non-null IdResult is returned whenever a cursor came back; null means no cursor or
            // an exception.
            IdResult idResult = new IdResult();
            idResult.id = id;
            return idResult;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on both the success path and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
