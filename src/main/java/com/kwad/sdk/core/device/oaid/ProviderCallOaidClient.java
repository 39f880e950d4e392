/*
 * Reads an id by invoking a provider's call method instead of querying rows.
 */
package com.kwad.sdk.core.device.oaid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.kwad.sdk.core.log.Logger;

import app.crypto2.StringDecoder;

/**
 * 通过provider call方法获取ID
 */
public class ProviderCallOaidClient {

    private Context context;

    public ProviderCallOaidClient(Context context) {
        this.context = context;
    }

    /**
     * Acquires a provider client for the URI and invokes call with no argument or extras. It then
     * frees the client, using close on API 24 and later and release before that. In the returned
     * Bundle, a status code of 0 means the id is read from a named key; any other code, including
     * the default -1 when the key is missing, leaves "". Exceptions are logged and also give "".
     */
    public String fetchOaid() {
        String id = "";
        try {
            Uri oaidLocalUri = Uri.parse(StringDecoder.decode(""));
            int version = Build.VERSION.SDK_INT;
            ContentProviderClient contentProviderClient = context.getContentResolver()
                    .acquireContentProviderClient(oaidLocalUri);
            Bundle extras = contentProviderClient.call(StringDecoder.decode(""), null, null);
            // close was added in API 24 (Build.VERSION_CODES.N); older releases only offer
            // release.
            if (version >= Build.VERSION_CODES.N) {
                contentProviderClient.close();
            } else {
                contentProviderClient.release();
            }
            if (extras != null) {
                int code = extras.getInt(StringDecoder.decode(""), -1);
                if (code == 0) {
                    id = extras.getString(StringDecoder.decode(""));
                }
                // The message is logged together with the id whether or not the code was 0.
                String message = extras.getString(StringDecoder.decode(""));
                Logger.info(StringDecoder.decode(""),
                        StringDecoder.decode("") + id + StringDecoder.decode("") + message);
            }
        } catch (Exception e) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            Logger.logError(e);
        }
        return id;
    }

}
