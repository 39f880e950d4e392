// Stand-in for the payment-security SDK's reader of the phone identifiers it stored before
// (com.alipay.apmobilesecuritysdk.e): the JSON d.c writes, from the app's store or else the shared one.
package com.alipay.apmobilesecuritysdk.e;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.persistence.DeviceInfoStore;
import com.alipay.apmobilesecuritysdk.storage.f_2;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class e_2 {

    public static f_2 a(Context context) {
        String data = DeviceInfoStore.load(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(data)) {
            data = DeviceInfoStore.load(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(data);
            return new f_2(j.optString(StringDecoder.decode("")), j.optString(StringDecoder.decode("")),
                    j.optString(StringDecoder.decode("")), j.optString(StringDecoder.decode("")),
                    j.optString(StringDecoder.decode("")));
        } catch (Exception e) {
            return null;
        }
    }
}
