package com.privaria.project.gamehall.WaveBlazer.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.privaria.project.gamehall.WaveBlazer.alipay.station.OrderInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

/**
 * Hands an order to the payment app's pay service and posts its answer to the caller's handler.
 * The service is reached through a Messenger: the order goes out as the "order" string of the
 * message data, the answer comes back as the "result" string of the reply.
 */
public class MobileSecurePayer {

	private static final String TAG = "MobileSecurePayer";
	private static final boolean print = true;

	/** Action of the payment app's pay service. */
	private static final String PAY_SERVICE_ACTION = MobileSecurePayHelper.PAY_PACKAGE + ".IAlixPay";
	private static final int MSG_PAY = 1;
	private static final String KEY_ORDER = "order";
	private static final String KEY_RESULT = "result";

	/** What the handler gets as msg.obj: the payment app's answer and the order it answers. */
	public static class CallBackMessageObj {
		public String errorMsg;
		public String outTradeno;
		public double money;
	}

	/**
	 * Binds the pay service and sends it the order; the answer is posted to callback as what.
	 * Returns false if the service could not be bound. Called from a worker thread.
	 */
	public boolean pay(final OrderInfo order, final Handler callback, final int what,
			Activity activity) {
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(PAY_SERVICE_ACTION);
		intent.setPackage(MobileSecurePayHelper.PAY_PACKAGE);
		ServiceConnection connection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final ServiceConnection self = this;
				// The reply is read on the looper of the caller's handler.
				Messenger replyTo = new Messenger(new Handler(callback.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						context.unbindService(self);
						postResult(callback, what, order, msg.getData().getString(KEY_RESULT));
					}
				});
				Message msg = Message.obtain(null, MSG_PAY);
				Bundle data = new Bundle();
				data.putString(KEY_ORDER, order.orderStr);
				msg.setData(data);
				msg.replyTo = replyTo;
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					LOG.e(print, TAG, "pay " + e);
					context.unbindService(this);
					postResult(callback, what, order, e.toString());
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Nothing is held but the binding, which the answer ends.
			}
		};
		return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private void postResult(Handler callback, int what, OrderInfo order, String result) {
		CallBackMessageObj obj = new CallBackMessageObj();
		obj.errorMsg = result;
		obj.outTradeno = order.outTradeno;
		obj.money = order.money;
		callback.sendMessage(callback.obtainMessage(what, obj));
	}
}
