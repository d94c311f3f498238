/*
 * Reads the advertising id and the limit-ad-tracking flag by binding directly to the Google Play
 * services identifier service and talking to its binder with hand-built parcels.
 * getAdvertisingInfo first refuses the main thread and requires the Play Store package, then binds
 * with an AdIdServiceConnection whose callback passes the binder across threads through a one-slot
 * queue. The calling thread waits for that binder, wraps it in AdIdServiceProxy and makes two
 * transactions. Once the bind has succeeded, it unbinds afterwards whether those calls succeed or
 * throw.
 */
package com.eltetec.offerwall.utils.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdClient2 {

    /**
     * Immutable pair of the id string and the limit flag handed to callers; its constructor is
     * package-private, so only code in this package can build one.
     */
    public static final class AdIdInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdIdInfo(String advertisingId, boolean isLimitAdEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = isLimitAdEnabled;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public boolean getLimitAdTracking() {
            return limitAdTracking;
        }
    }

    // Binds the Google Play services advertising id service directly; blocks, so not on the main thread.
    public static AdIdInfo getAdvertisingInfo(Context context) throws Exception {
        // Checked first because awaitBinder blocks until onServiceConnected runs, and service
        // connection callbacks are posted to the main thread, so waiting there would never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the Play Store package is absent; the caller gets it.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false return means the service could not be bound; nothing needs unbinding then, and
        // the IOException below is thrown.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks with no timeout until onServiceConnected has put the binder into the
                // queue.
                AdIdServiceProxy service = new AdIdServiceProxy(connection.awaitBinder());
                return new AdIdInfo(service.getId(), service.isLimitedAdTracking(true));
            } catch (Exception exception) {
                throw exception;
            } finally {
                // Runs after both binder calls finish or fail, so a successful bindService is
                // always matched by an unbind on the way out.
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    /**
     * Hands the binder from the callback thread to the waiting caller; meant for one wait only,
     * which the started flag enforces.
     */
    private static final class AdIdServiceConnection implements ServiceConnection {
        boolean started;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private AdIdServiceConnection() {
            this.started = false;
            // Capacity one: the slot holds the single binder delivered on connect.
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while the slot is full, for example on a second connect before the
                // first binder is taken; an interrupt drops the binder silently and the waiter
                // keeps blocking.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * A second call on the same connection throws IllegalStateException instead of waiting
         * again.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (this.started) {
                throw new IllegalStateException();
            }
            this.started = true;
            return this.binderQueue.take();
        }
    }

    /**
     * Client stub for the remote identifier interface: each method writes the interface token,
     * transacts a fixed code, rethrows any remote exception through readException, then reads the
     * reply.
     */
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder remoteBinder;

        public AdIdServiceProxy(IBinder binder) {
            this.remoteBinder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remoteBinder;
        }

        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String id;
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 returns the id string; flag 0 makes the call synchronous, so
                // the reply is filled when transact returns.
                this.remoteBinder.transact(1, _data, _reply, 0);
                _reply.readException();
                id = _reply.readString();
            } finally {
                // Both parcels come from the shared pool and are returned in finally, even when
                // transact or readException throws.
                _reply.recycle();
                _data.recycle();
            }
            return id;
        }

        public boolean isLimitedAdTracking(boolean enabled) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean argument travels as the int 1 or 0.
                _data.writeInt(enabled ? 1 : 0);
                this.remoteBinder.transact(2, _data, _reply, 0);
                _reply.readException();
                // Any nonzero reply int counts as true.
                limitAdTracking = 0 != _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return limitAdTracking;
        }
    }
}
