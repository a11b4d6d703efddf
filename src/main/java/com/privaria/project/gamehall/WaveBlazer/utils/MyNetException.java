package com.privaria.project.gamehall.WaveBlazer.utils;

/**
 * 类名称：网络异常创建
 */
public class MyNetException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public MyNetException(String msg){
		super(msg);
	}
}
