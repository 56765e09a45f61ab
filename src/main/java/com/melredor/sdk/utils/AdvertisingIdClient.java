/*
 * Reads the advertising ID by binding straight to the Play services identifier service and calling
 * it through a raw Binder transaction. getAdvertisingIdInfo checks the thread and the package,
 * binds, waits on AdvertisingConnection for the binder, reads the ID through getId, and unbinds in
 * finally once binding has succeeded.
 */
package com.melredor.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 向Google Play服务的广告标识服务查询广告ID（不能在主线程调用）。
 * 设备上没有Play服务或服务连不上时抛出异常。
 */
public class AdvertisingIdClient {

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// getBinder blocks, and ServiceConnection callbacks arrive on the main thread, so a call
		// from there would only stall until the timeout.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// 没有Play服务时抛出NameNotFoundException
		context.getPackageManager().getPackageInfo("com.google.android.gms", 0);

		AdvertisingConnection connection = new AdvertisingConnection();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		// A false return means the service could not be bound, and it is reported as an
		// IOException before any waiting starts.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play services not available");
		}
		try {
			IBinder binder = connection.getBinder();
			return new AdInfo(getId(binder));
		} finally {
			// Unbinding in finally releases the connection whether the ID was read or getBinder or
			// getId threw.
			context.unbindService(connection);
		}
	}

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private static String getId(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// The request carries only the interface token and is sent as the first transaction
			// code; the first string in the reply is taken as the ID.
			binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// Rethrows any exception the service wrote into the reply, before the string is read.
			reply.readException();
			return reply.readString();
		} finally {
			// Both parcels come from the shared pool and are recycled here even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	private static final class AdvertisingConnection implements ServiceConnection {
		/**
		 * With a capacity of one, the first binder fills the queue, and offer returns false
		 * without blocking for any later one.
		 */
		private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				queue.offer(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		IBinder getBinder() throws Exception {
			// Waits up to 10 seconds for onServiceConnected; a timeout leaves binder null, which
			// becomes an IOException.
			IBinder binder = queue.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IOException("advertising id service did not connect");
			}
			return binder;
		}
	}
}
