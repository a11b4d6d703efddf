/*
 * Turns a server status code into a MyNetException whose message is a localized string from the
 * context's resources. Codes 300, 301, 302, 303 and 600 each throw; any other code returns
 * normally without throwing.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * 抛出公共异常
 */
public class ThrowPublicException {
	public static void throwsException(int code,Context con) throws MyNetException{
		if(code==300)throw new MyNetException(con.getResources().getString(R.string.sysError));
		if(code==301)throw new MyNetException(con.getResources().getString(R.string.lackParam));
		if(code==302)throw new MyNetException(con.getResources().getString(R.string.signError));
		if(code==303)throw new MyNetException(con.getResources().getString(R.string.sidDue));
		if(code==600)throw new MyNetException(con.getResources().getString(R.string.unknownError));
	}
}
