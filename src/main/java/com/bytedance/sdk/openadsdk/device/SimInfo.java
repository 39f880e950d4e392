/*
 * Reads SIM and network operator details once, through TelephonyManager, and keeps them in static
 * fields. Either getter triggers loadSimInfo on first use. loadSimInfo records whether a usable
 * SIM is present and splits the operator code into country and network parts. getMcc prefers the
 * resource configuration's mcc and returns null when the SIM was found absent or its state
 * unknown.
 */
package com.bytedance.sdk.openadsdk.device;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util3.Logger;
import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;

public class SimInfo {
    private static String mcc;
    private static String mnc;
    private static String simOperatorName;
    private static boolean initialized = false;
    /**
     * Starts true and is only ever cleared, by an unknown or absent SIM state.
     */
    private static boolean simReady = true;

    public static String getMcc() {
        try {
            if (!initialized) {
                loadSimInfo();
            }
            Configuration configuration = AppContextHolder.get().getResources().getConfiguration();
            int i = configuration.mcc;
            // A configuration mcc of 0 means unset, so the code falls back to the value taken from
            // the operator code.
            String valueOf = i != 0 ? String.valueOf(i) : mcc;
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + configuration.mcc + StringDecoder.decode("") + mcc);
            // Checked after the value is computed, so a missing SIM gives null even when the
            // configuration has an mcc.
            if (!simReady) {
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + StringDecoder.decode(simReady ? "" : ""));
                return null;
            }
            return valueOf;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String getMnc() {
        if (!initialized) {
            loadSimInfo();
        }
        // May be null when no operator code of at least five characters was readable.
        return mnc;
    }

    private static void loadSimInfo() {
        // Returns without setting initialized, so a later call will try again once a context
        // exists.
        if (AppContextHolder.get() == null) {
            return;
        }
        if (!initialized) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.get().getSystemService(StringDecoder.decode(""));
                try {
                    int simState = telephonyManager.getSimState();
                    // Only SIM_STATE_UNKNOWN and SIM_STATE_ABSENT clear simReady; every other
                    // state leaves it true.
                    if (simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                        if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                            simReady = false;
                        }
                    } else {
                        simReady = false;
                    }
                    Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(simReady ? "" : ""));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                String countryCode = null;
                String operatorName = null;
                try {
                    operatorName = telephonyManager.getSimOperatorName();
                } catch (Throwable unused2) {
                }
                String operator = null;
                try {
                    operator = telephonyManager.getNetworkOperator();
                } catch (Throwable unused3) {
                }
                // A network operator that is null or shorter than five characters gives way to the
                // SIM operator.
                if (operator == null || operator.length() < 5) {
                    try {
                        operator = telephonyManager.getSimOperator();
                    } catch (Throwable unused4) {
                    }
                }
                // The operator code starts with the three-digit country code.
                String networkCode = null;
                // For example, "46000" gives countryCode "460" and networkCode "00"; codes of four
                // characters or fewer leave both null.
                if (!TextUtils.isEmpty(operator) && operator.length() > 4) {
                    countryCode = operator.substring(0, 3);
                    networkCode = operator.substring(3);
                }
                // Only non-empty values are assigned, so earlier values are kept when a read
                // fails.
                if (!TextUtils.isEmpty(operatorName)) {
                    simOperatorName = operatorName;
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    mcc = countryCode;
                }
                if (!TextUtils.isEmpty(networkCode)) {
                    mnc = networkCode;
                }
            } catch (Throwable unused) {
            }
            // Set even when the telephony reads threw, so a failed load is not retried.
            initialized = true;
        }
    }
}
