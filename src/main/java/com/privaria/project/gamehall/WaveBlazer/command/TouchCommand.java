/*
 * Turns gx and gy into a simulated touch down or up. Both are parsed, scaled by 100 and, under
 * Common.MouseEventImplLock, sent as one MouseEvent to Common.mouseEventImpl, with type 0 for
 * TouchDown and 1 for TouchUp. Unlike GsensorCommand there is no move, and up reports the current
 * coordinates rather than a remembered position. Nothing is sent when the handler is unset or
 * action is null, empty or another value.
 */
package com.privaria.project.gamehall.WaveBlazer.command;

import com.privaria.project.gamehall.WaveBlazer.bean.MouseEvent;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MouseEventImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

public class TouchCommand extends SuperCommand {

	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_TouchCommand";

	private static final String TOUCHDOWN = "TouchDown";
	private static final String TOUCHUP = "TouchUp";

	public static final int ImitateGsensorDown = 0;
	public static final int ImitateGsensorUp = 1;

	public String gx;
	public String gy;

	private float gsensorMx;
	private float gsensorMy;

	@Override
	public void execute(int deviceId,String packageName) {
		LOG.e(DBG, TAG, "TouchCommand execute method");

		// Bad or missing input leaves the field at its last value, which is 0 on a fresh instance;
		// for example, gx "0.5" ends as 50.0 after scaling.
		if (!"".equals(gx) && gx != null) {
			try {
				gsensorMx = Float.parseFloat(gx);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		if (!"".equals(gy) && gy != null) {
			try {
				gsensorMy = Float.parseFloat(gy);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		gsensorMx = gsensorMx * 100;
		gsensorMy = gsensorMy * 100;

		synchronized (Common.MouseEventImplLock) {

			MouseEventImpl mouseEventImpl = Common.mouseEventImpl;
			MouseEvent mouseEvent = new MouseEvent();

			if (mouseEventImpl != null && action != null && !"".equals(action)) {
				if (TOUCHDOWN.equals(action)) {
					mouseEvent.x = gsensorMx;
					mouseEvent.y = gsensorMy;
					mouseEvent.type = ImitateGsensorDown;
					// marks the event as coming from the simulated g-sensor
					mouseEvent.flag = -3;
					mouseEventImpl.onMouseEvent(mouseEvent);
				} else if (TOUCHUP.equals(action)) {
					mouseEvent.x = gsensorMx;
					mouseEvent.y = gsensorMy;
					mouseEvent.type = ImitateGsensorUp;
					mouseEventImpl.onMouseEvent(mouseEvent);
				}
			}
		}
	}
}
