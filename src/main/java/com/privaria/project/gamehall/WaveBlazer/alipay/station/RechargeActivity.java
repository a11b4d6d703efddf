/*
 * Runs an Alipay recharge for the user named in the launching intent. A nonzero amount extra pays
 * at once; otherwise a grid of fixed amounts is shown. Each payment runs in an AsyncTask that
 * checks the secure-pay helper, builds the signed order and hands it to MobileSecurePayer with
 * mHandler and message code 1. The handler parses the returned result string and shows success or
 * the memo. successCallBack then resolves a notify URL off the UI thread and loads it in an
 * off-screen WebView. mProgress is shared by the task, the handler and onDestroy.
 */
package com.privaria.project.gamehall.WaveBlazer.alipay.station;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.BaseHelper;
import com.privaria.project.gamehall.WaveBlazer.alipay.MobileSecurePayHelper;
import com.privaria.project.gamehall.WaveBlazer.alipay.MobileSecurePayer;
import com.privaria.project.gamehall.WaveBlazer.alipay.ResultChecker;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

public class RechargeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RechargeActivity";
	private static final boolean print = true;
	public static final String RECHARGE_TOTAL = "total";
	public static final String RECHARGE_NAME = "username";
	public static final String RECHARGE_ACTION = "com.privaria.project.gamehall.WaveBlazer.alipay.station.recharge";

	ImageButton recharge_amount_10;
	ImageButton recharge_amount_50;
	ImageButton recharge_amount_100;
	ImageButton recharge_amount_200;
	ImageButton recharge_amount_500;
	ImageButton recharge_amount_1000;
	Button recharge_bt;
	ImageButton return_bt;
	private MobileSecurePayHelper mspHelper;
	private ProgressDialog mProgress = null;
	private double mRecharge = 0.0;
	private String mUserName;
	private WebView mSuccessWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// This WebView is never added to a layout; it serves only to request the success notify
		// URL.
		mSuccessWebView = new WebView(this);
		Intent it = this.getIntent();
		mRecharge = it.getDoubleExtra(RECHARGE_TOTAL, 0.0);
		mUserName = it.getStringExtra(RECHARGE_NAME);
		// A missing or empty name ends the activity before the dialog and pay helper are built, so
		// mProgress stays null. The toast still shows after finish().
		if (mUserName == null || mUserName.length() < 1) {
			finish();
			Toast.makeText(this, getString(R.string.user_name_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		mProgress = new ProgressDialog(this);
		mProgress.setTitle(this.getResources().getString(R.string.recharge_title));
		mProgress.setMessage(this.getResources().getString(R.string.recharge_ing));
		mProgress.setIndeterminate(false);
		mProgress.setCancelable(false);
		mspHelper = new MobileSecurePayHelper(this);
		// 0.0, the default when the extra is absent, shows the amount picker. Any other value pays
		// immediately without ever setting a layout.
		if (mRecharge != 0.0) {
			PayoffOrder(mUserName, mRecharge);
		} else {
			this.setContentView(R.layout.pay_layout);
			init();
		}
	}

	public void init() {
		recharge_amount_10 = (ImageButton) findViewById(R.id.recharg_amount_10);
		recharge_amount_10.setOnClickListener(this);
		recharge_amount_50 = (ImageButton) findViewById(R.id.recharg_amount_50);
		recharge_amount_50.setOnClickListener(this);
		recharge_amount_100 = (ImageButton) findViewById(R.id.recharg_amount_100);
		recharge_amount_100.setOnClickListener(this);
		recharge_amount_200 = (ImageButton) findViewById(R.id.recharg_amount_200);
		recharge_amount_200.setOnClickListener(this);
		recharge_amount_500 = (ImageButton) findViewById(R.id.recharg_amount_500);
		recharge_amount_500.setOnClickListener(this);
		recharge_amount_1000 = (ImageButton) findViewById(R.id.recharg_amount_1000);
		recharge_amount_1000.setOnClickListener(this);
		return_bt = (ImageButton) findViewById(R.id.return_button);
		return_bt.setOnClickListener(this);
		recharge_bt = (Button) findViewById(R.id.recharge);
		// The recharge button is hidden because tapping an amount tile starts payment directly.
		recharge_bt.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharg_amount_10:
			PayoffOrder(mUserName, 10.00);
			break;
		case R.id.recharg_amount_50:
			PayoffOrder(mUserName, 50.00);
			break;
		case R.id.recharg_amount_100:
			PayoffOrder(mUserName, 100.00);
			break;
		case R.id.recharg_amount_200:
			PayoffOrder(mUserName, 200.00);
			break;
		case R.id.recharg_amount_500:
			PayoffOrder(mUserName, 500.00);
			break;
		case R.id.recharg_amount_1000:
			PayoffOrder(mUserName, 1000.00);
			break;
		default:
			break;

		}
		// The return button falls through the switch's default branch and is handled here.
		if (R.id.return_button == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Only one payment runs at a time. A tap while the task is RUNNING is dropped silently. A
	 * finished or cancelled task is replaced by a new one.
	 */
	private void PayoffOrder(String name, double payoff) {
		if (mRechargeTaks == null
				|| mRechargeTaks.getStatus() != AsyncTask.Status.RUNNING) {
			PayMessage msg = new PayMessage();
			msg.name = name;
			msg.money = payoff;
			mRechargeTaks = new RechargeTaks();
			mRechargeTaks.execute(msg);
		}
	}

	/**
	 * Reset to null by onPreExecute when the secure-pay component is unavailable.
	 */
	private AsyncTask<PayMessage, Void, TaskMessage> mRechargeTaks;

	class PayMessage {
		String name;
		double money;
	}

	private class RechargeTaks extends AsyncTask<PayMessage, Void, TaskMessage> {

		@Override
		protected void onPostExecute(TaskMessage result) {
			// Code 100 means the pay call was accepted, so the progress dialog stays up until
			// mHandler closes it. Codes 200 and 201 dismiss the dialog and show errorMessage
			// unless the activity is finishing.
			int errorCode = result.errorcode;
			switch (errorCode) {
			case 100:

				break;
			default:
				if (mProgress != null) {
					mProgress.dismiss();
				}
				if (!isFinishing()) {
					BaseHelper.showDialog(RechargeActivity.this,
							getString(R.string.dialogTitle),
							result.errorMessage, android.R.drawable.ic_dialog_alert);
				}

				break;
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// closeProgress before show avoids stacking a second dialog. If detectMobile_sp
			// returns false the task cancels itself. A cancelled AsyncTask does not get
			// onPostExecute, so no error dialog follows.
			if (mspHelper.detectMobile_sp()) {
				closeProgress();
				mProgress.show();
			} else {
				cancel(true);
				mRechargeTaks = null;
			}
		}

		@Override
		protected TaskMessage doInBackground(PayMessage... params) {
			PayMessage msg = params[0];
			TaskMessage taskMessage = new TaskMessage();
			// 201 marks missing partner settings. 200 covers both a refused pay call and a network
			// failure from order creation.
			if (!checkInfo()) {
				taskMessage.errorcode = 201;
				taskMessage.errorMessage = getResources().getString(
						R.string.partner_error);
			} else {
				try {
					OrderInfo order = AlipayCreateOrderUtils
							.createRechargeOrder(RechargeActivity.this,
									msg.money, msg.name);
					MobileSecurePayer msp = new MobileSecurePayer();

					// The result reaches mHandler later with what = 1. bRet only says whether the
					// call was started.
					boolean bRet = msp.pay(order, mHandler,
							1, RechargeActivity.this);
					if (bRet) {
						taskMessage.errorcode = 100;

					} else {
						taskMessage.errorcode = 200;
						taskMessage.errorMessage = getResources().getString(
								R.string.recharge_ing);
					}

				} catch (MyNetException e) {
					taskMessage.errorcode = 200;
					taskMessage.errorMessage = e.getMessage();
				}

			}
			return taskMessage;
		}
	}

	class TaskMessage {
		int errorcode;
		String errorMessage;
	}

	/**
	 * Both values are non-empty literals, so as written this returns true.
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_PARTNER_ID";
		if ((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0))
			return false;

		return true;
	}

	/**
	 * the handler use to receive the pay result. 这里接收支付结果，支付宝手机端同步通知
	 * 
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A wrong or null msg.obj throws here, and the outer catch only prints it.
				MobileSecurePayer.CallBackMessageObj backObj = (MobileSecurePayer.CallBackMessageObj) msg.obj;
				String strRet = backObj.errorMsg;
				LOG.e(print, TAG, "handleMessage strRet=" + strRet);
				String outTradeno = backObj.outTradeno;
				double money = backObj.money;
				switch (msg.what) {
				case 1: {
					closeProgress();
					String status = null;
					try {
						// Example: for "resultStatus={6001};memo={cancelled};result={}", the text
						// between "resultStatus={" and "};memo=" is "6001". The memo is read from
						// after "memo=" to ";result=", braces included: "{cancelled}". If a marker
						// is missing, substring can throw and the catch below shows the raw
						// string.
						String resultStatusStr = "resultStatus={";
						int imemoStart = strRet.indexOf(resultStatusStr);
						imemoStart += resultStatusStr.length();
						int imemoEnd = strRet.indexOf("};memo=");
						String resultStatus = strRet.substring(imemoStart,
								imemoEnd);
						LOG.e(print, TAG, "handleMessage resultStatus="
								+ resultStatus);

						String memo = "memo=";
						imemoStart = strRet.indexOf(memo);
						imemoStart += memo.length();
						imemoEnd = strRet.indexOf(";result=");
						memo = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						// On success status stays null, so the notify URL gets no status
						// parameter.
						if (resultChecker.getSuccess() != null
								&& resultChecker.getSuccess().equalsIgnoreCase(
										"true")) {
							Toast.makeText(
									RechargeActivity.this,
									RechargeActivity.this
											.getString(R.string.recharge_success),
									Toast.LENGTH_SHORT).show();
							RechargeActivity.this.finish();

						} else {

							BaseHelper.showDialog(RechargeActivity.this,
									getString(R.string.dialogTitle), memo, //
									R.drawable.infoicon);
							// This is true when resultStatus is a suffix of "6001": "6001" gives
							// status "9", while "4000" gives "1".
							if ("6001".endsWith(resultStatus)) {
								status = "9";
							} else {
								status = "1";
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(RechargeActivity.this,
								getString(R.string.dialogTitle), strRet, //
								R.drawable.infoicon);
						status = "1";
					} finally {
						// finally makes the notify request run on every path of case 1, including
						// parse failures.
						successCallBack(status, outTradeno, money);
					}

					break;
				}

				// Any other message code only closes progress and shows the raw string, with no
				// notify request.
				default:
					closeProgress();

					BaseHelper.showDialog(RechargeActivity.this,
							getString(R.string.dialogTitle), strRet, //
							R.drawable.infoicon);
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

	/**
	 * Exceptions from dismiss are swallowed, so callers need not guard against a dialog whose
	 * window is gone.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void successCallBack(final String status, final String outTradeno,
			final double money) {
		// The URL lookup runs on a background thread. On MyNetException the thread returns and
		// nothing is loaded.
		new Thread() {
			public void run() {
				String url=null;
				try {
					url = PayInfo.getRechargetSuccessNotifyUrl(RechargeActivity.this, outTradeno,
							money);
					if (status != null) {
						// Example: status "9" appends "&status=9" to the URL from PayInfo.
						url = url + "&status=" + status;
					}
				} catch (MyNetException e) {
					e.printStackTrace();
					return;
				}
				final String notifyUrl = url;
				// WebView calls must run on the UI thread, so loading is posted back with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						mSuccessWebView.loadUrl(notifyUrl);
					}
				});

			};
		}.start();

	}

}
