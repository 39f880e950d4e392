// Stand-in for MobTech's cross-app envelope (com.mob.apc.ipc): a message with its channel tag, time,
// sender package and failure, and its form in a Bundle for the binder.
package com.mob.apc.ipc;

import android.os.Bundle;

import com.mob.apc.APCException;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;

public class ApcEnvelope {
    public APCMessage message;
    public String tag;
    public long timestamp;
    public String packageName;
    public Throwable error;

    public ApcEnvelope(APCMessage message, String tag, long timestamp) {
        this.message = message;
        this.tag = tag;
        this.timestamp = timestamp;
        this.packageName = MobAPC.getContext() == null ? null : MobAPC.getContext().getPackageName();
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("tag", tag);
        b.putLong("timestamp", timestamp);
        b.putString("package", packageName);
        if (message != null) {
            b.putInt("what", message.what);
            b.putBundle("data", message.data);
        }
        if (error != null) {
            b.putString("error", String.valueOf(error.getMessage()));
        }
        return b;
    }

    public static ApcEnvelope fromBundle(Bundle b) {
        APCMessage message = null;
        if (b.containsKey("what")) {
            message = new APCMessage();
            message.what = b.getInt("what");
            message.data = b.getBundle("data");
        }
        ApcEnvelope envelope = new ApcEnvelope(message, b.getString("tag"), b.getLong("timestamp"));
        envelope.packageName = b.getString("package");
        if (b.containsKey("error")) {
            envelope.error = new APCException(b.getString("error"));
        }
        return envelope;
    }

    @Override
    public String toString() {
        return "ApcEnvelope{tag=" + tag + ", package=" + packageName + ", message=" + message + "}";
    }
}
