// Stand-in for the analytics SDK's receiver in the main process (com.bytedance.embedapplog.collector.Collector):
// events packed as JSON strings by other processes are handed to the main process's dispatcher.
package com.bytedance.embedapplog.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.crypto2.StringDecoder;
import app.device.EventDispatcher;

public class Collector extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] events = intent.getStringArrayExtra(StringDecoder.decode(""));
        EventDispatcher dispatcher = EventDispatcher.instance;
        if (events != null && dispatcher != null && dispatcher.workHandler != null) {
            dispatcher.workHandler.obtainMessage(5, events).sendToTarget();
        }
    }
}
