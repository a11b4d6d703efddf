package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Intent;

import com.privaria.project.gamehall.WaveBlazer.bean.BlueToothBean;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.ButtonEventImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.DevicesConnectionImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.DevicesConnectionStateImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MouseEventImpl;
import com.privaria.project.gamehall.WaveBlazer.interfaceimpl.MultiTouchImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于定义全局变量 常量 等
 * 
 */
public class Common {

	public static final String STORE_NAME = "com.privaria.project.gamehall.WaveBlazer.GUILD_FLAG";
	public static final String DIALOGRECEIVER = "com.privaria.project.gamehall.WaveBlazer.dialogReceiver";
	public static final String ALERTKEY = "alertOperateGuid";

	/**
	 * 官网
	 */
	public static final String OFFICIAL_WEBSITE ="17VEE官网";
	
	
	/**
	 * 市场
	 */
	public static final String MARKET ="17VEE市场";
	
	
	public static final String PREINSTALL="preinstallgame";

	
	public static boolean APPVAR = true;
	
	/**
	 * 加载Json过程数据使用
	 */
	public static String JSONDATAPATH = null;
	
	/**
	 * 服务器端预安装游戏ID
	 */
	public static int PREINSTALLGAMEID_SERVER;
	
	/**
	 * 本地预安装游戏ID
	 */
	public static int PREINSTALLGAMEID_LOCAL;
	
	public final static String SEND_FILE = "send_file";

	public final static String SEND_CMD = "send_cmd";
	
	public static final String DATABASE_NAME = "station.db";
	public static final int DATABASE_VERSION = 1;
	public static final String BLUETOOTH_CONNECT_UUID_SERVER = "C42FA7C3-0E13-2289-27CE-0EFFEE9C7931";
	public static final String BLUETOOTH_CONNECT_UUID_CLIENT = "C42FA7C2-BF40-5581-BF33-7941CA6BC74F";
	
	/**
	 *  udp 使用
	 */
	public static int UDPPORT = -1;
	
	/**此常量判断发送的数据是否为  文件生成表时间戳*/
	public static final String SEND_YYYYMMDDhhmmssZZZ="YYYYMMDDhhmmssZZZ";
	
	
	/**
	 * gsensor发送指令标志位
	 */
	public static final int GSENSORFLAG = -3;
	
	
	/**
	 * 程序开始数据 sdcard 数据文件的存放位置  
	 */
	public static final String DOWNLOAD_SDCARD_PATH = "/sdcard/.17StationGame/download/";

	/**
	 * 程序私有目录下载文件的存放位置  
	 */
	public static final String DOWNLOAD_SELF_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/";


	/*
	 * 超时请求
	 */
	public static final int UITIMEOUT = 1;
	
	public static final int SUCCESSSKIP = 2;
	
	/*
	 * LogCat 在LogCat中的输出标志位
	 */
	public static final String TAG_DENGXIBIN = "DENGXIBIN_17StationGame_";
	public static final String TAG_ZHOU = "ZQ_17StationGame_";
	public static final String TAG_LY = "LY_17StationGame_";
	public static final String TAG_JK = "JK_17StationGame_";
	public static final String TAG_GMM = "GMM_17StationGame_download_";
	
	
	/*
	 * 主题游戏 广告区域
	 */
	public static final int LEFT_ADS = 1;

	public static final int POPUP_ADS = 2;
	
	/*
	 * 游戏详情 广告区域
	 */
	public static final int GAMEDETAILS_ADS = 3;
	
	/*
	 * 游戏大厅 搭建方式 1
	 */
	public static final int GameType_Flag = 1;
	
	/*
	 * 游戏大厅 搭建方式 2
	 */
	public static final int GameList_Flag = 2;
	
	/*
	 * 存储下载apk包的位置  .apk文件
	 */
	public static final String SAVEDOWNLOAD_ROOT_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/";

	/*
	 * 存储主题的位置
	 */
	public static final String SAVETHEME_ROOT_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/theme/";
	

	/*
	 * 存储类别zip包的位置
	 */
	public static final String SAVEZIP_ROOT_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/typezip/";
	
	
	/*
	 * xml apk数据 解析成功后   下载保存的位置
	 */
	public static final String SAVEXML_ROOT_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/xml/";
	
	
	/**
	 * 图片记载保存的位置  
	 */
	public static final String SAVEIMAGE_ROOT_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/images/";
	
	
	/*
	 * 临时存储安装包的位置
	 */
	public static final String INSTALL_TEMP_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/apk/";
	
	
	/*
	 * StationGame 数据的根目录
	 */
	public static final String INSTALL_STATIONGAMW_PATH = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/";

	
	public static final long UPDATESERVICETIME = (long) 1000*60*60*48;
	
	/*
	 * 包名
	 */
	public static final String PACKAGENAME = "com.privaria.project.gamehall.WaveBlazer";
	
	/**额外商店packageName*/
	public static final String tvStorePackageName = "com.uucun106370.android.cms";
	

	public static int SERVICESKIP = 0;
	
	public static int ANIMASKIP = 0;
	public static CategoryBean NOW_CLICK_CATEGORYBEAN = null;
	
	public static GameListBeanAll GAMESDETAILA = null;
	
	/*
	 * 临界资源使用  广告
	 */
	public static final ReentrantLock ADSLOCKS = new ReentrantLock();

	/*
	 * 临界资源使用 游戏类别加载锁
	 */
	public static final ReentrantLock GAMETYPELOCKS = new ReentrantLock();

	/*
	 * 临界资源使用 游戏列表加载锁
	 */
	public static final ReentrantLock[] GAMELISTLOCKS = new ReentrantLock[9];
	static {
		for (int i = 0; i < GAMELISTLOCKS.length; i++) {
			GAMELISTLOCKS[i] = new ReentrantLock();
		}
	}

	/*
	 * 临界资源使用 我的游戏加载锁
	 */
	public static final ReentrantLock MYOWNLOCKS = new ReentrantLock();
	
	
	public static LoginBean USERBEAN = null;
	
	
	/**
	 * 
	 * function: 获取 用于游戏登录的  用户状态
	 *
	 * @return 
	 * boolean false=游客模式登录   true = 正常用户登录
	 */
	public static boolean getUserLoginState(){
		if (USERBEAN == null) {
			return false;
		}else {
			return true;
		}
	}
	
	
	
	/**
	 * Intent 集合
	 */
	public static List<Intent> service = new ArrayList<Intent>();
	
	public static final int TCP_CMD_CONNECT    	= 0;//连接标志
	public static final int TCP_CMD_STARTGAME  	= 1;//开始游戏命令
	public static final int TCP_CMD_DISCONNECT  = 2;//断开标志
	public static final int TCP_CMD_EXIT_GAME   = 3;//退出游戏
	public static final int TCP_CMD_HEART_BEAT  = 4;//心跳命令
	
	
	
	
	/**
	 * 状态回调  
	 */
	public static MouseEventImpl mouseEventImpl = null;
	public static ButtonEventImpl buttonEventImpl = null;
	public static DevicesConnectionImpl devicesConnectionImpl = null;
	public static MultiTouchImpl multiTouchImpl = null;
	public static DevicesConnectionStateImpl devicesConnectionStateImpl = null;
	
	
	
	public static Object MouseEventImplLock =  new Object();
	public static Object buttonEventImplLock =  new Object();
	public static Object gsensorEventImpllock =  new Object();
	public static Object devicesConnectionImplLock =  new Object();
	public static Object MultiTouchImplLock =  new Object();
	public static Object DevicesConnectionStateImplLock =  new Object();
	
	
	public static String[] installApkName =  null;
	public static String[] installApkPackageName =  null;
	
	
	
	/**
	 * 连蓝牙时存储的连接设备
	 */
	public static Map<String, BlueToothBean> connectDevices = new HashMap<String, BlueToothBean>(); 
	
	
	public final static String ADD_WIFI_CONNECT_INTENT = "add_wifi_connect"; 
	
	
	public static final String[] copyZipName={"10.zip","11.zip","13.zip","15.zip"};
	
	public static boolean gameCenterToMainActivity = false;
	public static boolean systemSettingToMainActivity = false;
	public static boolean gameCenterChildToMainActivity = false;
	
	
	/**
	 * 用于判断各界面返回
	 */
	public static boolean gameBack = false;
	
	
	public static boolean needUpdate = false;

}
