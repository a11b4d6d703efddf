/*
 * Raises the calling thread to Java's maximum priority and Android's urgent-audio priority,
 * printing any failure instead of throwing it.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

public class ThreadControl {
	
	public static void setThreadPriority(){
		try{
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
