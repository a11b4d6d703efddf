/*
 * Seeds the local database on first use. Each of the four static methods asks a model class
 * whether its data is already stored. Only when nothing is found does it parse entries with
 * PullDBData and insert them one call at a time. Once stored data is found, later calls insert
 * nothing.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.model.ADsModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.model.MobileControlTPModel;
import com.privaria.project.gamehall.WaveBlazer.pull.PullDBData;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;

import java.util.List;

public class InitDBData {

	/**
	 * 获取广告列表信息
	 * 
	 * @param mContext
	 */
	public static void getADSFromXML(Context mContext) {
		// Presence is tested with the LEFT_ADS entry alone. If that lookup is non-null, nothing is
		// inserted even if other ad entries are absent; if it is null, every parsed entry is
		// inserted.
		ADsAll ads = ADsModel.getADsByCategory(Common.LEFT_ADS, mContext);
		if (null == ads) {
			// 解析XML
			List<ADsAll> adsalls = PullDBData.pullADS(mContext);
			// A null parse result inserts nothing, and the check runs again on the next call.
			if (adsalls != null) {
				// 存储到数据库
				for (ADsAll adsall : adsalls) {
					ADsModel.insertSingleADs(adsall, mContext);
				}
			}
		}
	}

	/**
	 * 获取游戏分类列表信息
	 * 
	 * @param mContext
	 */
	public static void getGameTypeFromXML(Context mContext) {
		List<CategoryBean> ct = GameTypeModel.getAllGameType(mContext);

		// Seeding runs when the stored category list is either null or empty.
		if ((ct == null) || (ct.size() < 1)) {
			// 解析XML
			List<CategoryBean> categoryBeanList = PullDBData.pullCategoryBean(mContext);
			if (categoryBeanList != null) {
				// 存储到数据库
				for (CategoryBean categoryBean : categoryBeanList) {
					GameTypeModel.insertSingleGameType(categoryBean, mContext);
				}
			}
		}
	}

	/**
	 * 获取我的游戏列表信息
	 * 
	 * @param mContext
	 */
	public static void getGameListFromXML(Context mContext) {
		List<GameListBeanAll> gamelist = GameListModel.getAllMyGameList(mContext);
		// Only a null list triggers seeding here. An empty but non-null list from getAllMyGameList
		// counts as already seeded.
		if (null == gamelist) {
			// 解析XML
			List<GameListBeanAll> gameBeanList = PullDBData.pullGameList(mContext);
			if (gameBeanList != null) {
				// 存储到数据库
				for (GameListBeanAll gamebean : gameBeanList) {
					GameListModel.insertSingleGame(gamebean, mContext);
				}
			}
		}
	}

	/**
	 * 获取我的游戏手机虚拟按键信息
	 * 
	 * @param context
	 */
	public static void getGameControlTypeFromXML(Context context) {
		List<MobileControlTPBean> mobilecontrolList = MobileControlTPModel.getAllEntity(context);
		// Seeding needs an empty or null stored list. Then a null or empty parsed list inserts
		// nothing.
		if (null == mobilecontrolList || mobilecontrolList.size() == 0) {
			List<MobileControlTPBean> controlTPBeanList = PullDBData.pullMobileControl(context);
			if (controlTPBeanList != null && controlTPBeanList.size() > 0) {
				for (MobileControlTPBean mobilecontroltp : controlTPBeanList) {
					MobileControlTPModel.insertEntity(context, mobilecontroltp);
				}
			}
		}

	}
}
