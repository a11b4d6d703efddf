/*
 * Turns incoming gx and gy readings into simulated g-sensor events. execute parses both, scales
 * them by 100 and, under Common.MouseEventImplLock, builds one MouseEvent for
 * Common.mouseEventImpl according to action: GsDown, GsMove or GsUp. Down and move remember the
 * position in oldX and oldY, so a later up on the same instance reports where the motion ended. If
 * no handler is set, or action is null, empty or unknown, nothing is sent.
 */
package com.privaria.project.gamehall.WaveBlazer.command;

import com.privaria.project.gamehall.WaveBlazer.bean.MouseEvent;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MouseEventImpl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

public class GsensorCommand extends SuperCommand {
	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_GsensorCommand";

	private static final String GSENSORDOWN = "GsDown";
	private static final String GSENSORMOVE = "GsMove";
	private static final String GSENSORUP = "GsUp";

	public static final int ImitateGsensorDown = 0;
	public static final int ImitateGsensorUp = 1;
	public static final int ImitateGsensorMove = 3;

	public String gx;
	public String gy;

	private float gsensorMx;
	private float gsensorMy;

	private float oldX;
	private float oldY;

	@Override 
	public void execute(int deviceId,String packageName) {
		LOG.d(DBG, TAG, "GsensorCommand -> execute method");

		// On null, empty or unparsable input the field keeps its earlier value, so a fresh
		// instance sends 0.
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

		// Example: gx "0.25" becomes 25.0 here.
		gsensorMx = gsensorMx * 100;
		gsensorMy = gsensorMy * 100;

		synchronized (Common.MouseEventImplLock) {

			MouseEventImpl mouseEventImpl = Common.mouseEventImpl;
			MouseEvent mouseEvent = new MouseEvent();

			if (mouseEventImpl != null && action != null && !"".equals(action)) {
				if (GSENSORDOWN.equals(action)) {
					mouseEvent.x = gsensorMx;
					mouseEvent.y = gsensorMy;
					oldX = gsensorMx;
					oldY = gsensorMy;
					mouseEvent.type = ImitateGsensorDown;
					// marks the event as coming from the simulated g-sensor
					mouseEvent.flag = -3;
					mouseEventImpl.onMouseEvent(mouseEvent);
				} else if (GSENSORMOVE.equals(action)) {
					mouseEvent.x = gsensorMx;
					mouseEvent.y = gsensorMy;
					oldX = gsensorMx;
					oldY = gsensorMy;
					mouseEvent.type = ImitateGsensorMove;
					mouseEventImpl.onMouseEvent(mouseEvent);
				} else if (GSENSORUP.equals(action)) {
					// Up ignores the current gx and gy and repeats the last down or move position.
					mouseEvent.x = oldX;
					mouseEvent.y = oldY;

					mouseEvent.type = ImitateGsensorUp;
					mouseEventImpl.onMouseEvent(mouseEvent);
				}
			}
		}

	}

}
