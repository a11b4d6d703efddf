/*
 * Starts the hall's background work once the device finishes booting. The launch activity opens
 * only when the auto-run setting is on. TimingUpdateDataToDBService is started on every boot.
 * GameMappingService, CustomMouseService, MultiTouchService and MobileConnectService are each
 * started only while that service's static checkServiceState flag reads false. Broadcasts with any
 * other action do nothing.
 */
package com.privaria.project.gamehall.WaveBlazer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.gamehall.WaveBlazer.LogoStartActivity;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

public class BootReceiver extends BroadcastReceiver {
	private final static String TAG = "LY_17StationGame_";
	private static final boolean DBG = true;

	@Override
	public void onReceive(Context context, Intent bootIntent) {
		if (bootIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (SystemSettingHelper.getAutoRun(context)) {
				Intent i = new Intent(context, LogoStartActivity.class);
				// A receiver's context is not an activity, so the new-task flag is needed for
				// startActivity to launch from it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			// 启动更新数据的服务
			Intent updateDataService = new Intent(context, TimingUpdateDataToDBService.class);
			// Started without a state check; if the service is already running, startService just
			// delivers another start request to it.
			context.startService(updateDataService);

			LOG.d(DBG, TAG, "在 BootReceiver 启动更新数据的服务");
			/**
			 * 启动键盘转换的服务
			 */
			if (GameMappingService.checkServiceState == false) {
				Intent startGameMappingService = new Intent(context, GameMappingService.class);
				context.startService(startGameMappingService);
				LOG.d(DBG, TAG, "在 BootReceiver 启动键盘转换服务");
			}

			/**
			 * 启动虚拟鼠标服务
			 */
			if (CustomMouseService.checkServiceState == false) {
				Intent startCustomMouseService = new Intent(context, CustomMouseService.class);
				context.startService(startCustomMouseService);
				LOG.d(DBG, TAG, "在 BootReceiver 启动虚拟鼠标服务");
			}

			/**
			 * 启动 MultiTouchService 服务
			 */
			if (MultiTouchService.checkServiceState == false) {
				Intent startMultiTouchService = new Intent(context, MultiTouchService.class);
				context.startService(startMultiTouchService);
				LOG.d(DBG, TAG, "在 BootReceiver 启动MultiTouchService服务");
			}
			
			// Logs the flag before the check so the boot log shows why MobileConnectService was or
			// was not started.
			LOG.d(DBG, TAG, ">>>>>" + "在 BootReceiver 启动 MobileConnectService 服务 checkServiceState 为: " + MobileConnectService.checkServiceState + "<<<<<<");
			
			if (MobileConnectService.checkServiceState == false) {
				context.startService(new Intent(context, MobileConnectService.class));

				LOG.d(DBG, TAG, ">>>>>>>" + "在 BootReceiver 启动MobileConnectService服务成功" + "<<<<<<<");
			}

		}

	}

}
