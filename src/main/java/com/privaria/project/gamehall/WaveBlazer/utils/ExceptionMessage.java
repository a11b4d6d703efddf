package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;

/**
 * 类描述：异常信息工具类
 */
public class ExceptionMessage {

	/**
	 * 描述：获取异常信息
	 * @param exceptionId
	 * @return String
	 */
	public static String getExceptionMsg(Context context,int exceptionId){
		return context.getResources().getString(exceptionId);
	}
}
