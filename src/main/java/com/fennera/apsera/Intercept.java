/*
 * Defines a four-call binder interface, plus the Stub and Proxy pair that carries those calls
 * across processes. A caller wraps an IBinder with Stub.asInterface. In the same process this
 * returns the local Stub directly. Otherwise it returns a Proxy, which writes the descriptor token
 * and the arguments into a Parcel, transacts with a numeric code and reads the reply.
 * Stub.onTransact reverses this on the receiving side: it checks the token, reads the arguments in
 * the order the Proxy wrote them, calls the abstract method and writes the result. Both sides must
 * agree on every code and on the argument order.
 */
package com.fennera.apsera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Intercept extends IInterface {

	abstract class Stub extends Binder implements Intercept {
		/**
		 * Written by every Proxy call and checked by enforceInterface in onTransact, which throws
		 * a SecurityException if the token differs.
		 */
		private static final String DESCRIPTOR = "com.fennera.apsera.Intercept";
		/**
		 * The codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and each one must
		 * match between the Proxy call and its onTransact case.
		 */
		static final int TRANSACTION_getAdditionalDelay = 4;
		static final int TRANSACTION_getSavedResponse = 2;
		static final int TRANSACTION_registerResponse = 1;
		static final int TRANSACTION_shouldOverride = 3;

		public Stub() {
			// Registering this object as the local interface lets queryLocalInterface return it
			// when the caller shares this process.
			attachInterface(this, DESCRIPTOR);
		}

		public static Intercept asInterface(IBinder binder) {
			if (binder == null)
				return null;
			// A non-null local interface means both sides share one process, so the Stub is
			// returned and no parceling happens; a remote binder gets a Proxy instead.
			IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iinterface != null && (iinterface instanceof Intercept))
				return (Intercept)iinterface;
			else
				return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each handled code returns true after writing a reply, and any other code is passed to
		 * Binder's default handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_registerResponse:
				data.enforceInterface(DESCRIPTOR);
				registerResponse(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_getSavedResponse:
				data.enforceInterface(DESCRIPTOR);
				String savedResponse = getSavedResponse(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(savedResponse);
				return true;
			case TRANSACTION_shouldOverride:
				data.enforceInterface(DESCRIPTOR);
				boolean flag = shouldOverride(data.readString(), data.readString());
				reply.writeNoException();
				// The boolean is sent as 1 or 0, and Proxy.shouldOverride reads any nonzero value
				// as true.
				reply.writeInt(flag ? 1 : 0);
				return true;
			case TRANSACTION_getAdditionalDelay:
				data.enforceInterface(DESCRIPTOR);
				int i = getAdditionalDelay();
				reply.writeNoException();
				reply.writeInt(i);
				return true;
			// Answers a descriptor query without checking the interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements Intercept {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				mRemote = iBinder;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public int getAdditionalDelay() throws RemoteException {
				Parcel parcel1 = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel1.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getAdditionalDelay, parcel1, parcel2, 0);
					// Rethrows any exception that the remote side wrote into the reply before the
					// int is read; the finally block recycles both parcels even when this throws.
					parcel2.readException();
					return parcel2.readInt();
				} finally {
					parcel2.recycle();
					parcel1.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public String getSavedResponse(String s, String s1) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					parcel.writeString(s1);
					mRemote.transact(TRANSACTION_getSavedResponse, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public void registerResponse(String s, String s1, String s2) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					parcel.writeString(s1);
					parcel.writeString(s2);
					mRemote.transact(TRANSACTION_registerResponse, parcel, parcel1, 0);
					parcel1.readException();
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			public boolean shouldOverride(String s, String s1) throws RemoteException {
				boolean flag;
				Parcel parcel;
				Parcel parcel1;
				flag = false;
				parcel = Parcel.obtain();
				parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					parcel.writeString(s1);
					mRemote.transact(TRANSACTION_shouldOverride, parcel, parcel1, 0);
					parcel1.readException();
					int i = parcel1.readInt();
					// Any nonzero reply gives true; zero gives the initial false.
					return i != 0 ? true : flag;
				} finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}
		}

	}

	int getAdditionalDelay() throws RemoteException;

	String getSavedResponse(String s, String s1) throws RemoteException;

	void registerResponse(String s, String s1, String s2) throws RemoteException;

	boolean shouldOverride(String s, String s1) throws RemoteException;
}
