/*
 * Reads the advertising ID by binding to the service named in the intent and making one raw Binder
 * transaction on it. getAdvertisingId drives the whole sequence. It refuses the main thread,
 * checks that the required package is installed, and binds with an AdIdConnection. It then blocks
 * in takeBinder until onServiceConnected hands over the binder, wraps the binder in AdIdBinder to
 * read the string, and unbinds in a finally block. Any Throwable, checked or not, reaches the
 * caller unchanged through rethrowUnchecked.
 */
package app.util;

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

import java.util.concurrent.LinkedBlockingQueue;

/**
 * ============================================================
 *
 * 功能描述:获取广告id
 *
 * ==============================================================
 */

public class AdIdFetcher {

    public static String getAdvertisingId(Context context) {
        try {
            // This check comes first because takeBinder blocks until the connection callback runs,
            // and that callback is delivered on the main thread, so waiting there would never end;
            // the caller gets a fixed message string instead of an ID.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "Cannot call in the main thread, You must call in the other thread";
            }
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // checked exception leaves through the catch below rather than becoming an empty
            // result.
            pm.getPackageInfo("com.android.vending", 0);
            AdIdConnection connection = new AdIdConnection(null);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // A false return means no binding was made, so nothing is unbound and an empty string
            // is returned.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    AdIdBinder binder = new AdIdBinder(connection.takeBinder());
                    return binder.getId();
                } finally {
                    context.unbindService(connection);
                }
            } else {
                return "";
            }
        } catch (Throwable e) {
            // 异常不包装，原样抛给调用方
            throw rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Hands the binder from the main-thread callback to the waiting caller through a one-slot
     * queue; each instance serves a single takeBinder call.
     */
    private static final class AdIdConnection implements ServiceConnection {

        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
        public boolean connected = false;

        public AdIdConnection() {
        }

        public AdIdConnection(ConstructorTag tag) {
            this();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        public IBinder takeBinder() throws InterruptedException {
            // A second call fails at once, since the only binder has already been taken and
            // another take would wait forever.
            if (this.connected)
                throw new IllegalStateException();
            this.connected = true;
            return this.binderQueue.take();
        }
    }

    private static final class AdIdBinder implements IInterface {
        public IBinder binder;

        public AdIdBinder(IBinder pBinder) {
            this.binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, sends transaction code 1, then reads the exception header
         * before the string, because the reply carries it ahead of the result; both parcels are
         * recycled even when the transaction throws.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}
