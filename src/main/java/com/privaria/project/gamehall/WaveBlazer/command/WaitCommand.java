/*
 * Blocks the calling thread for time milliseconds; a null or empty time sleeps for 0, and an
 * interrupt is caught and printed, ending the wait early.
 */
package com.privaria.project.gamehall.WaveBlazer.command;

import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

public class WaitCommand extends SuperCommand {

	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_WaitCommand";

	public String time;
	
	@Override
	public void execute(int deviceId,String packageName) {
		LOG.d(DBG, TAG, "WaitCommand -> execute method");

		long lTime = 0;
		if (time != null && !"".equals(time)) {
			lTime = Long.parseLong(time);
			
		}

		try {
			Thread.sleep(lTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		
		
	}
}
