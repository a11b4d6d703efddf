// stand-in for the payment app, which can't be had here; answers every order unpaid unless a
// test's own call sets it to answer paid.
// Its pay service is a Messenger: an order message carries the order string as "order" in its data
// and a replyTo; the reply carries the payment app's answer string as "result". Nothing in the app
// creates or registers it: a test hands newBinder() to Robolectric's bindService and "installs"
// PACKAGE with ShadowPackageManager.
package com.privaria.standin.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class PaymentAppStandIn {

	/** The payment app's package and its pay service's action, as the app binds them. */
	public static final String PACKAGE = "com.alipay.android.app";
	public static final String ACTION = PACKAGE + ".IAlixPay";
	public static final String KEY_ORDER = "order";
	public static final String KEY_RESULT = "result";

	/** Status of a paid order and of one the user cancelled. */
	public static final String STATUS_PAID = "9000";
	public static final String STATUS_CANCELLED = "6001";

	private static boolean nextPaid;
	private static String lastOrder;

	/** The next order is answered paid; later ones unpaid again. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	/** The order string of the last order received, or null. */
	public static synchronized String getLastOrder() {
		return lastOrder;
	}

	/** Forgets the orders and the paid setting (static state outlives a test). */
	public static synchronized void reset() {
		nextPaid = false;
		lastOrder = null;
	}

	/** The answer the payment app gives to an order. */
	private static String answer(String order, boolean paid) {
		if (paid) {
			return "resultStatus={" + STATUS_PAID + "};memo={};result={" + order + "&success=\"true\"}";
		}
		return "resultStatus={" + STATUS_CANCELLED + "};memo={payment cancelled};result={" + order
				+ "&success=\"false\"}";
	}

	/** A pay service binder whose messages are handled on the main looper. */
	public static IBinder newBinder() {
		return new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String order = msg.getData().getString(KEY_ORDER);
				boolean paid;
				synchronized (PaymentAppStandIn.class) {
					paid = nextPaid;
					nextPaid = false;
					lastOrder = order;
				}
				if (msg.replyTo == null) {
					return;
				}
				Message reply = Message.obtain();
				Bundle data = new Bundle();
				data.putString(KEY_RESULT, answer(order, paid));
				reply.setData(data);
				try {
					msg.replyTo.send(reply);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).getBinder();
	}
}
