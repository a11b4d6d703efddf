package com.privaria.project.gamehall.WaveBlazer.utils;

import android.util.Log;

/**
 * 类名称：log日志输入工具类
 */
public class LOG {
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
 
    // default is error
    private static int LEVEL = ERROR;


    public static void v(boolean isDebug,String TAG, String msg) {
        if(isDebug && VERBOSE >= LEVEL) {
            Log.v(TAG, msg);
        }
    }

    public static void d(boolean isDebug,String TAG, String msg) {
        if(isDebug && DEBUG >= LEVEL) {
            Log.d(TAG, msg);
        }
    }

    public static void i(boolean isDebug,String TAG, String msg) {
        if(isDebug && INFO >= LEVEL) {
            Log.i(TAG, msg);
        }
    }

    public static void w(boolean isDebug,String TAG, String msg) {
        if(isDebug && WARN >= LEVEL) {
            Log.w(TAG, msg);
        }
    }

    public static void e(boolean isDebug,String TAG, String msg) {
        if(isDebug && ERROR >= LEVEL) {
            Log.e(TAG, msg);
        }
    }

}
