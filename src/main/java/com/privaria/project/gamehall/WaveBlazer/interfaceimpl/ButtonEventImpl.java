package com.privaria.project.gamehall.WaveBlazer.interfaceimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privaria.project.gamehall.WaveBlazer.bean.ButtonEvent;
import com.privaria.project.gamehall.WaveBlazer.interfaces.IButtonEventListener;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;

/**
 * Hands a phone button to GameMappingService's handler, in the bundle form its sendMessageMethod
 * uses: flag 2 (from the phone), type 1 (look it up in the key map), key code -1 (no raw key to
 * fall back to).
 */
public class ButtonEventImpl implements IButtonEventListener {

	private static final int WHAT = 0;
	private static final int NOKEYCODE = -1;

	private Handler handler;

	public ButtonEventImpl(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onButtonEvent(ButtonEvent event) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(GameMappingService.KEYCOADE, NOKEYCODE);
		bundle.putInt(GameMappingService.ACTION, event.action);
		bundle.putString(GameMappingService.BUTTON, event.buttonId);
		bundle.putInt(GameMappingService.TYPE, GameMappingService.TYPENUM);
		bundle.putInt(GameMappingService.DEVICE_ID, event.device);
		bundle.putInt(GameMappingService.FLAG, GameMappingService.FROMPHONEFLAG);

		message.setData(bundle);
		message.what = WHAT;
		handler.sendMessage(message);
	}
}
