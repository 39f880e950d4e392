package com.mob.apc.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.mob.MobACService;
import com.mob.MobSDK;
import com.mob.apc.APCException;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Mob's cross-app messaging: a message goes over the service binder to the channel's listener and back. */
@RunWith(RobolectricTestRunner.class)
public class ApcManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MobAPC.init(app);
        ApcManager.getInstance().addListener("echo", new MobAPC.MobAPCMessageListener() {
            @Override
            public APCMessage onMessageReceive(String packageName, APCMessage message, long sourceId) {
                APCMessage reply = new APCMessage();
                reply.what = message.what + 1;
                reply.data = new Bundle();
                reply.data.putString("from", packageName);
                reply.data.putString("echo", message.data.getString("text"));
                return reply;
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), MobACService.class.getName()),
                Robolectric.buildService(MobACService.class).create().get().onBind(new Intent()));
    }

    private Object send() throws InterruptedException {
        final APCMessage message = new APCMessage();
        message.what = 7;
        message.data = new Bundle();
        message.data.putString("text", "hello");
        final AtomicReference<Object> result = new AtomicReference<>();
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(ApcManager.getInstance().sendMessage(1, app.getPackageName(), "echo", message, 5000));
                } catch (Throwable t) {
                    result.set(t);
                }
            }
        });
        caller.start();
        while (caller.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            caller.join(20);
        }
        return result.get();
    }

    @Test
    public void messageRoundTripsThroughTheServiceBinder() throws Exception {
        MobSDK.submitPolicyGrantResult(true, null);

        Object reply = send();

        assertTrue(String.valueOf(reply), reply instanceof APCMessage);
        assertEquals(8, ((APCMessage) reply).what);
        assertEquals("hello", ((APCMessage) reply).data.getString("echo"));
        assertEquals(app.getPackageName(), ((APCMessage) reply).data.getString("from"));
    }

    @Test
    public void nothingIsSentBeforeThePolicyIsGranted() throws Exception {
        MobSDK.submitPolicyGrantResult(false, null);

        assertTrue(send() instanceof APCException);
    }

    @Test
    public void aServiceThatConnectsBeforeTheCallWaitsIsNotWaitedForTillTheTimeout() throws Throwable {
        final IBinder service = Robolectric.buildService(MobACService.class).create().get().onBind(new Intent());
        MobAPC.init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
                conn.onServiceConnected(intent.getComponent(), service); // connected at once
                return true;
            }
        });
        APCMessage message = new APCMessage();
        message.what = 7;
        message.data = new Bundle();
        long start = System.currentTimeMillis();

        ApcEnvelope answer = ApcConnection.invokeRemote(new ApcConnection(), app.getPackageName(),
                new ApcEnvelope(message, "echo", 3000), 3000);

        assertEquals(8, answer.message.what);
        assertTrue(System.currentTimeMillis() - start < 3000);
    }
}
