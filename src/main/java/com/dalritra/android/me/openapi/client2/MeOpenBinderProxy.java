/*
 * Client side of a Binder interface: each getter writes the descriptor and its string arguments,
 * makes one synchronous transaction on the held remote binder, and returns the single string in
 * the reply.
 */
package com.dalritra.android.me.openapi.client2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class MeOpenBinderProxy {

	public static final String DESCRIPTOR = "com.dalritra.me.openapi.IMeOpenService";
	public static final int GET_SUB_TOKEN = IBinder.FIRST_CALL_TRANSACTION;
	public static final int GET_ACCOUNT = IBinder.FIRST_CALL_TRANSACTION + 1;
	public static final int GET_ACCOUNT_NAME = IBinder.FIRST_CALL_TRANSACTION + 2;

	private IBinder mRemote;

	public MeOpenBinderProxy(IBinder remote) {
		mRemote = remote;
	}

	public String getSubToken(String packageName, String appKey)
			throws RemoteException {
		return call(GET_SUB_TOKEN, packageName, appKey);
	}

	public String getAccount(String packageName) throws RemoteException {
		return call(GET_ACCOUNT, packageName);
	}

	public String getAccountName(String packageName) throws RemoteException {
		return call(GET_ACCOUNT_NAME, packageName);
	}

	private String call(int code, String... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The remote side checks this token before it reads the arguments, which follow in the
			// order they were passed.
			data.writeInterfaceToken(DESCRIPTOR);
			for (String arg : args)
				data.writeString(arg);
			mRemote.transact(code, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels are recycled in the finally block, even when transact or readException
			// throws.
			reply.recycle();
			data.recycle();
		}
	}

}
