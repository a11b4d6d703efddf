package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkIsConnect {
    private static final String TAG = "ZQ_17StationGame_NetWorkIsConnect";
    
    //强制更新检查  固定返回 false
    public static boolean needUpdate(Context context){
     return  false;
    }
    
    public static boolean theNetIsOK(Context context,boolean query){
    	
    	boolean result=false;
    	
        ConnectivityManager cManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cManager.getActiveNetworkInfo();
        
        if (info!=null&&info.isAvailable()) {
            Log.d(TAG, "<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
            if (query) {
            	result=true;
			}
        } else {
            Log.e(TAG, "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");  
        }
        return result;
    }
    
    
    
}
