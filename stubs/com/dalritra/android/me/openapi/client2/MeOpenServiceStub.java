/*
 * Returns fixed strings for the account and name codes; any other code gets a name-based UUID.
 */
package com.dalritra.android.me.openapi.client2;

import android.os.*;
import java.util.UUID;

/** Stand-in for the ME open service, a sign-in service that another app hosts. */
public class MeOpenServiceStub extends Binder {

	private String account, accountName;

	public MeOpenServiceStub(String account, String accountName) {
		this.account = account;
		this.accountName = accountName;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		data.enforceInterface(MeOpenBinderProxy.DESCRIPTOR);
		String packageName = data.readString();
		reply.writeNoException();
		reply.writeString(code == MeOpenBinderProxy.GET_ACCOUNT ? account
				: code == MeOpenBinderProxy.GET_ACCOUNT_NAME ? accountName
				: UUID.nameUUIDFromBytes((account + "/" + packageName + "/"
						+ data.readString()).getBytes()).toString());
		return true;
	}

}
