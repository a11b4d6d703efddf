/*
 * Routes the update broadcast to one of two screens. When the action equals Common.DIALOGRECEIVER
 * and the intent carries extras, the auto-update setting decides: on opens UpdateDialogActivity,
 * off opens UpdateSoftActivity. In both cases the whole extras bundle is copied onto the new
 * intent, so the screen gets the same data.
 */
package com.privaria.project.gamehall.WaveBlazer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privaria.project.gamehall.WaveBlazer.activity.UpdateDialogActivity;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateSoftActivity;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

public class DialogReceiver extends BroadcastReceiver {
	private static final String TAG = "DialogReceiver";
	private static final boolean DBG = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.e(DBG, TAG, "dialogReceive");
		if (intent != null) {
			String action = intent.getAction();
			LOG.e(DBG, TAG, "dialogReceive");
			if (Common.DIALOGRECEIVER.equals(action)) {
				// 获取intent包含的数据
				Bundle bundle = intent.getExtras();
				// A matching broadcast with no extras is dropped without opening either screen.
				if (bundle != null) {
					// 是否开启自动更新

					boolean autoUpdate = SystemSettingHelper
							.getAutoUpdate(context);
					if (autoUpdate) {
						// 获取意图(跳转到显示更新提示窗口的Activity)
						Intent updateDialogActivityIntent = new Intent(
								context, UpdateDialogActivity.class);

						// Both branches need the new-task flag because the context belongs to a
						// receiver, not an activity; on a fresh intent setFlags and addFlags give
						// the same result.
						updateDialogActivityIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						updateDialogActivityIntent.putExtras(bundle);

						context.startActivity(updateDialogActivityIntent);

					} else {
						// 获取意图(跳转到软件更新的Activity)
						Intent update_intent = new Intent(context,
								UpdateSoftActivity.class);
						update_intent.putExtras(bundle);

						update_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(update_intent);
						LOG.e(DBG, TAG, "start  UpdateSoftActivity");
					}

				}

			}
		}
	}

}
