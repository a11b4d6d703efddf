/*
 * Refreshes the local purchased-games table from the server for Common.USERBEAN, then stops the
 * service. Each onStartCommand tries to flip lock_buy_list from true to false. Only a call that
 * succeeds starts an UpdateUserMsg thread, and that thread sets the flag back to true when it
 * ends, so start requests made during a refresh start no second thread.
 */
package com.privaria.project.gamehall.WaveBlazer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.privaria.project.gamehall.WaveBlazer.bean.BuyListBean;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.bean.PaidGameListBean;
import com.privaria.project.gamehall.WaveBlazer.model.BuyListModel;
import com.privaria.project.gamehall.WaveBlazer.net.GameMessage;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从网络更新登录用户的信息到数据库：用户已购买的游戏（buylist 表），完成后服务自行停止
 */
public class TimingUpdateDataToDBUserMsgService extends Service {

	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_TimingUpdateDataToDBUserMsgService";

	private Context mContext;

	//锁：同一时间只有一个更新线程
	private AtomicBoolean lock_buy_list = new AtomicBoolean(true);

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Atomic test-and-set: true means idle; a false result means a refresh is already running
		// and this request only returns.
		if (lock_buy_list.compareAndSet(true, false)) {
			new Thread(new UpdateUserMsg()).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 用服务器上的已购买列表替换 buylist 表的内容，然后停止服务 */
	class UpdateUserMsg implements Runnable {

		@Override
		public void run() {
			// With no logged-in user the table is left untouched, but the flag is still reset and
			// the service stopped.
			LoginBean bean = Common.USERBEAN;
			if (bean != null) {
				try {
					GameMessage game = new GameMessage(bean, mContext);
					List<PaidGameListBean> paidList = game.getGamePaidList();
					List<BuyListBean> buyList = new ArrayList<BuyListBean>();
					if (paidList != null) {
						for (PaidGameListBean paid : paidList) {
							BuyListBean buy = new BuyListBean();
							// goodsid arrives as text and is parsed as a decimal int.
							buy.setGameid(Integer.parseInt(paid.getGoodsid()));
							buy.setName(paid.getGoodsname());
							// A missing pay time is stored as 0; otherwise Date.getTime gives
							// milliseconds since the epoch.
							buy.setBuytime(paid.getGoodspaytime() == null ? 0 : paid.getGoodspaytime().getTime());
							buy.setResolution1(paid.getGoodsimagex1());
							buyList.add(buy);
						}
					}
					// The table is cleared and then refilled, so a null list from the server
					// leaves it empty.
					BuyListModel.cleanTable(mContext);
					BuyListModel.insertMultBuyGames(buyList, mContext);
					LOG.d(DBG, TAG, "buylist updated: " + buyList.size());
				} catch (MyNetException e) {
					e.printStackTrace();
					LOG.e(DBG, TAG, "" + e);
				}
			}
			// Reset before stopSelf, so a later start request can run a new refresh.
			lock_buy_list.set(true);
			stopSelf();
		}
	}
}
