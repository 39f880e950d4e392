// Stand-in for MobTech's cross-app binder (com.mob.apc.ipc): one transaction that carries an envelope
// there and the answer back.
package com.mob.apc.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ApcServiceStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.mob.apc.ipc.ApcService";
    private static final int EXCHANGE = FIRST_CALL_TRANSACTION;

    public ApcServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract ApcEnvelope exchange(ApcEnvelope request) throws RemoteException;

    public static ApcServiceStub asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ApcServiceStub) {
            return (ApcServiceStub) local;
        }
        final IBinder remote = binder;
        return new ApcServiceStub() {
            @Override
            public ApcEnvelope exchange(ApcEnvelope request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(request.toBundle());
                    remote.transact(EXCHANGE, data, reply, 0);
                    reply.readException();
                    Bundle answer = reply.readBundle(ApcServiceStub.class.getClassLoader());
                    return answer == null ? null : ApcEnvelope.fromBundle(answer);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBinderAlive() {
                return remote.isBinderAlive();
            }
        };
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != EXCHANGE) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        ApcEnvelope answer = exchange(ApcEnvelope.fromBundle(data.readBundle(ApcServiceStub.class.getClassLoader())));
        reply.writeNoException();
        reply.writeBundle(answer == null ? null : answer.toBundle());
        return true;
    }
}
