/*
 * Binds to a remote service through an explicit intent and exposes account and token queries over
 * it. connect must run on the main thread; it moves the state to connecting and starts the bind.
 * The ServiceConnection callback then stores a binder proxy, marks the state connected and
 * notifies the optional listener. Each query checks for the connected state under the instance
 * lock and passes the caller's package name to the proxy. disconnect, or a disconnect reported by
 * the system, clears the proxy and sets DISCONNECT, after which connect may run again.
 */
package com.dalritra.android.me.openapi.client2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

public class MeOpenApi {

	public static final String ME_OPEN_SERVICE = "com.dalritra.me.openapi.ME_OPEN_SERVICE";

	public static final int DEF = 0;
	public static final int CONNECTTING = 1;
	public static final int CONNECTED = 2;
	public static final int DISCONNECT = 3;

	private Context mContext;
	/**
	 * Holds one of the four constants above and is read and written under the instance lock;
	 * connect rejects only CONNECTTING and CONNECTED.
	 */
	private int state = DEF;

	private MeOpenBinderProxy mBinder;

	private String appKey;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	private ConntectListener conntectListener;

	public void connect(Context context) throws MeOpenExctption {
		synchronized (this) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new MeOpenExctption("must do it in main thread!!!!");
			}
			if (state == CONNECTED) {
				throw new MeOpenExctption("has inited!!!!");
			}
			if (state == CONNECTTING) {
				throw new MeOpenExctption("initing!!!!");
			}
			// Set before bindService, so a second call while the bind is pending fails with the
			// "initing" exception.
			state = CONNECTTING;
			mContext = context;
			Intent mIntent = new Intent();
			mIntent.setAction(ME_OPEN_SERVICE);
			// the service is hosted by a separate app package
			mIntent.setPackage("com.dalritra.android.me.henan");
			if (!mContext.bindService(mIntent, mRemoteConnection,
					Context.BIND_AUTO_CREATE)) {
				// Returning to DEF after a refused bind lets connect be retried.
				state = DEF;
				throw new MeOpenExctption("can't bind the service!!!!");
			}
			mContext.startService(mIntent);
		}

	}

	public void setConntectListener(ConntectListener conntectListener) {
		this.conntectListener = conntectListener;
	}

	public ConntectListener getConntectListener() {
		return conntectListener;
	}

	/**
	 * State becomes DISCONNECT here, so connect can be called again.
	 */
	public synchronized void disconnect() {
		// Only unbinds when connect has stored a context; a repeated disconnect finds it null and
		// skips unbinding.
		if (null != mContext)
			mContext.unbindService(mRemoteConnection);
		mContext = null;
		state = DISCONNECT;
		mBinder = null;
	}

	private ServiceConnection mRemoteConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (MeOpenApi.this) {
				// Locks the outer instance, so state changes here cannot interleave with connect,
				// disconnect or the query state checks.
				mBinder = new MeOpenBinderProxy(service);
				state = CONNECTED;
				ConntectListener mConntectListener = getConntectListener();
				if (null != mConntectListener)
					mConntectListener.onServiceConnected();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			synchronized (MeOpenApi.this) {
				state = DISCONNECT;
				mBinder = null;
				ConntectListener mConntectListener = getConntectListener();
				if (null != mConntectListener)
					mConntectListener.onServiceDisconnected();
			}
		}
	};

	public interface ConntectListener {
		void onServiceConnected();

		void onServiceDisconnected();
	}

	public String getSubToken(Context context) throws MeOpenExctption,
			RemoteException {
		synchronized (this) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		// Checked after the lock is released; setAppKey must have been called before this.
		if (appKey == null) {
			throw new MeOpenExctption("appKey can't be null!!!!");
		}
		// The lock covers only the state check, so the proxy may already be cleared by a
		// disconnect; a null proxy yields null instead of an exception.
		MeOpenBinderProxy mBinder = getBinder();
		// A RemoteException from the proxy propagates to the caller here, unlike getAccount and
		// getAccountName.
		return null != mBinder ? mBinder.getSubToken(context.getPackageName(),
				appKey) : null;
	}

	public String getAccount(Context context) throws MeOpenExctption {
		synchronized (this) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy mBinder = getBinder();
		try {
			return null != mBinder ? mBinder.getAccount(context
					.getPackageName()) : null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAccountName(Context context) throws MeOpenExctption {
		synchronized (this) {
			if (state != CONNECTED) {
				throw new MeOpenExctption("the service is not inited!!!!");
			}
		}
		MeOpenBinderProxy mBinder = getBinder();
		try {
			return null != mBinder ? mBinder.getAccountName(context
					.getPackageName()) : null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	private MeOpenBinderProxy getBinder() {
		return mBinder;
	}

}
