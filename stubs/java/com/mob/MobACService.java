// Stand-in for MobTech's cross-app service (com.mob.MobACService): other apps bind it to exchange APC
// messages; its binder hands each request to the listeners registered with this app's ApcManager.
package com.mob;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mob.apc.ipc.ApcEnvelope;
import com.mob.apc.ipc.ApcManager;
import com.mob.apc.ipc.ApcServiceStub;

public class MobACService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ApcServiceStub() {
            @Override
            public ApcEnvelope exchange(ApcEnvelope request) {
                return ApcManager.getInstance().dispatchMessage(request);
            }
        };
    }
}
