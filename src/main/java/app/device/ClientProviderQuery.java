/*
 * Reads an identifier from a content provider through a ContentProviderClient and its call()
 * request, and only on devices above API 28. isSupported gates use by SDK level. getIdResult
 * returns an IdResult with the id when the response's status int is 0. It returns null for a
 * missing client, a missing response, a nonzero or absent status, or any exception.
 */
package app.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.crypto2.StringDecoder;

public final class ClientProviderQuery implements IdProvider {

    @Override
    public boolean isSupported(Context context) {
        // Above 28 means API 29 or later.
        return Build.VERSION.SDK_INT > 28;
    }

    @Override
    public IdResult getIdResult(Context context) {
        IdResult idResult = null;
        Uri uri = Uri.parse(StringDecoder.decode(""));
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                return null;
            }

            // The client is released right after the call, so the Bundle is read after the client
            // is gone; only the call needs the client.
            Bundle response = client.call(StringDecoder.decode(""), null, null);
            // close() is only available from API 24, older versions use release()
            if (sdkVersion >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
            if (response == null) {
                return null;
            }
            // A missing status defaults to -1 and counts as failure. For example, status 0 yields
            // the id, while status 1 or no status goes to the error branch.
            if (response.getInt(StringDecoder.decode(""), -1) == 0) {
                IdResult result = new IdResult();
                result.id = response.getString(StringDecoder.decode(""));
                return result;
            } else {
                String errorMsg = response.getString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(OaidFetcher.logTag, errorMsg);
                }
                // idResult is still null here, so a failed status returns null after logging any
                // message.
                return idResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            idResult = null;
        }
        return idResult;
    }
}
