/*
 * Bundle keys shared by UpdateService, UpdateSoftActivity and DownloadService; VERSION holds the
 * installed version code and NEWVERSION holds the server's version code.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

public class UpdateCommon {
	public static final String APKURL = "apkurl";// 升级时下载地址

	public static final String SOFTNAME = "softname";// 升级时下载的包名称

	public static final String NEWVERSION = "newVersion";// 新版本号

	public static final String VERSION = "version";// 老版本号

	public static final String INTRODUCE = "introduce";// 此次升级的说明

	public static final String VERSIONNAME = "versionname";// 新版本的名字及版本号
}
