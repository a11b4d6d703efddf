/*
 * Keeps a local database of game categories, game lists, control templates and ads in step with a
 * server, and copies bundled zip and apk assets to local folders. Each start command or timer tick
 * spawns a FormNetUpdataToDb worker thread. The worker runs two phases, each guarded by its own
 * AtomicBoolean so that overlapping workers skip a phase instead of waiting. Phase one seeds the
 * database on first run, refreshes categories, the "第一屏" games and ads, then broadcasts. Phase two
 * refreshes control templates and every other category's games. Database writes are wrapped in the
 * shared locks held in Common.
 */
package com.privaria.project.gamehall.WaveBlazer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.privaria.project.gamehall.WaveBlazer.alipay.BaseHelper;
import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.CategorySumAndUpdateTime;
import com.privaria.project.gamehall.WaveBlazer.bean.GameDetailsAdsBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.GoodsDetailBean;
import com.privaria.project.gamehall.WaveBlazer.bean.InnerAdvertisementBean;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.bean.RightAdvertisementBean;
import com.privaria.project.gamehall.WaveBlazer.db.InitDBData;
import com.privaria.project.gamehall.WaveBlazer.model.ADsModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameTypeModel;
import com.privaria.project.gamehall.WaveBlazer.model.MobileControlTPModel;
import com.privaria.project.gamehall.WaveBlazer.net.Advertisement;
import com.privaria.project.gamehall.WaveBlazer.net.GameMessage;
import com.privaria.project.gamehall.WaveBlazer.net.UserInfo;
import com.privaria.project.gamehall.WaveBlazer.utils.AppUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.FileUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.NetWorkIsConnect;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从网络获取信息并存入到数据库的服务对象
 */
public class TimingUpdateDataToDBService extends Service {
	
	/**
	 * Every LOG call in this class passes DBG, so this single flag switches all of its debug
	 * output.
	 */
	private static final boolean DBG = true;
	private static final String TAG = "LY_17StationGame_TimingUpdateDataToDBService";
	
	/**
	 * Milliseconds between network checks when the device is offline at creation: 10000 ms, so one
	 * check every 10 s until a connection appears.
	 */
	private static final long RESTART = 10000;
	/**
	 * Delay before the first periodic update when online at creation: 1000*20 = 20000 ms.
	 */
	private static final long TIMER = 1000*20;
	
	/**
	 * Category codes stored in each ADsAll row by updateAdvertisementData, so the three ad kinds
	 * can share one table.
	 */
	private static final int LEFT_ADS = 1;
	private static final int POPUP_ADS = 2;
	private static final int GAMEDETAILS_ADS = 3;
	
	//记录从网络上更新下来的game_type的id
	private Map<Integer, Object> updateCategoryId; 
	
	private Context mContext;
	
	/**
	 * Main periodic timer. periodExecute declares a local Timer with the same name, so the offline
	 * path must qualify this field explicitly.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	
	/**
	 * Both clients are rebuilt at the start of every worker run. They are fields, so they stay
	 * null until the first run and are shared by all worker threads.
	 */
	private GameMessage game;
	private Advertisement adv;
	
	//锁
	private AtomicBoolean lock_game_type = new AtomicBoolean(true);
	/**
	 * true means free. lock_game_type guards phase one and lock_game_list guards phase two, so a
	 * new worker can run phase one while an older one is still in phase two.
	 */
	private AtomicBoolean lock_game_list = new AtomicBoolean(true);
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Scheduling happens once per service instance. Later start commands only spawn extra
		// workers.
		periodExecute();
	}
	
	public boolean tryLock(AtomicBoolean lock){
		// Only the one caller that flips true to false gets true. Others get false at once and
		// never block.
		return lock.compareAndSet(true, false);
	}
	
	public void unlock(AtomicBoolean lock){
		// Sets the flag back unconditionally. Callers release it only in a finally after a
		// successful tryLock.
		lock.set(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.d(DBG, TAG,"......普通  .......... 线程执行了...............");
		// A new thread per start command. If a worker is already inside a phase, this one returns
		// from that phase through tryLock.
		new Thread ( new FormNetUpdataToDb() ).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Online at creation: the task runs after 20 s, then every Common.UPDATESERVICETIME. Offline:
	 * a separate polling timer checks the network every RESTART ms. Once online, it schedules the
	 * same task on the field timer after 100 ms and cancels itself.
	 */
	private void periodExecute() {
		task = new TimerTask() {
			@Override
			public void run() {
				LOG.d(DBG, TAG,"..........task......... 里面的 线程执行了..............");
				new Thread ( new FormNetUpdataToDb() ).start();	
			}
		};
		if ( NetWorkIsConnect.theNetIsOK(getApplicationContext(), Common.needUpdate)) {
			timer.schedule(task,TIMER,Common.UPDATESERVICETIME);//每2天执行一次
		}else {
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
						
				@Override
				public void run() {
					//如果网络连接成功
					if (NetWorkIsConnect.theNetIsOK(getApplicationContext(), Common.needUpdate)) {
						// The field task has not been scheduled on this path, so it can be
						// scheduled here. A TimerTask may be scheduled only once.
						TimingUpdateDataToDBService.this.timer.schedule(TimingUpdateDataToDBService.this.task, 100, Common.UPDATESERVICETIME);//每2天执行一次
						// Cancelling stops further polling. The current poll run still finishes.
						timer.cancel();
					}
				}
			};
			// First check at once, then every 10 s.
			timer.schedule(task,0,RESTART);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is offered.
		return null;
	}

	/**
	 * Resolves both paths canonically and accepts only a target whose parent is exactly the base
	 * folder. For example, name "a/b.xml" resolves under base/a and returns false, and so do names
	 * that climb out with "..". Any IOException during resolution also returns false.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	// 自动登陆
	public void autoLogin() {
		boolean autoLoginState = SystemSettingHelper.getAutoLogin(mContext);
		// 网络连接成功
		if (NetWorkIsConnect.theNetIsOK(mContext, Common.needUpdate)) {
			// 处于自动登陆状态
			if (autoLoginState) {
				// 获得用户名和密码
				String userName = SystemSettingHelper.getUsername(mContext);
				String passWord = SystemSettingHelper.getPassword(mContext);
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
					// 用户保存过密码
					if (SystemSettingHelper.getSavePassword(mContext)) {
						try {
							// 初始化
							UserInfo userInfo = new UserInfo(mContext);
							LoginBean bean = userInfo.login(userName, passWord);
							if (bean != null) {
								Common.USERBEAN = bean;
								// 从网络更新用户信息
								Intent updataUserMsg = new Intent(mContext,TimingUpdateDataToDBUserMsgService.class);
								// 将服务添加到集合中
								Common.service.add(updataUserMsg);
								// 将用户信息从网络更新到手机中
								startService(updataUserMsg);
							}
						} catch (MyNetException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			// 清空用户信息
			Common.USERBEAN = null;
		}
	}
	
	/** 压缩文件第一次从assets复制到 /data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/typezip/ */
	private void copyZipFileToSdcard() {
		for (int i = 0; i < Common.copyZipName.length; i++) {
			try {
				InputStream is = mContext.getAssets().open("zip/"+Common.copyZipName[i]);
				// 判断zip存放的文件夹是否存在
				File localFile = new File(Common.SAVEZIP_ROOT_PATH);
				// Permissions are set only when the folder is first created: 711 on the parent
				// folder and 755 on the zip folder.
				if (localFile.exists() == false) {
					localFile.mkdirs();
					BaseHelper.chmod("711", Common.INSTALL_STATIONGAMW_PATH);
					BaseHelper.chmod("755", Common.SAVEZIP_ROOT_PATH);
				} else {
					LOG.d(DBG, TAG,"/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/typezip/ has created");
				}
				// 判断该zip是否被复制完毕
				File zipFile = new File(Common.SAVEZIP_ROOT_PATH	+ Common.copyZipName[i]);
				// 已经存在该文件
				if (zipFile.exists() == true) {
					LOG.d(DBG, TAG, Common.copyZipName[i] + " has created");
				} else {
					zipFile.createNewFile();
					// The file is created and set to 644 before any bytes are written.
					BaseHelper.chmod("644", Common.SAVEZIP_ROOT_PATH	+ Common.copyZipName[i]);
					FileOutputStream fos = new FileOutputStream(zipFile);
					byte[] temp = new byte[1024];
					int j = 0;
					// read returns -1 at end of stream, so the loop copies 1 KB chunks until then.
					while ((j = is.read(temp)) > 0) {
						fos.write(temp, 0, j);
					}
					LOG.d(DBG, TAG, ">>>>>>>>>>  Create " + Common.copyZipName[i] + " to /data/data/com.privaria.project.gamehall.WaveBlazer success  <<<<<<<<<");
					fos.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** apk第一次从assets中复制到 /data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/apk/ */
	private void copyApkFileToSdcard() {
		// 判断所有的应用程序是否在手机中
		for (int i = 0; i < Common.installApkPackageName.length; i++) {
			// 判断该apk是否已经在手机中安装
			boolean checkApkExist = AppUtils.checkApkExist(mContext, Common.installApkPackageName[i]);
			try {
				// 没有安装该应用程序
				if (checkApkExist == false) {
					InputStream is = mContext.getAssets().open("apk/" + Common.installApkName[i] + ".wav");
					// 判断apk存放的文件夹是否存在
					File localFile = new File(Common.INSTALL_TEMP_PATH);
					if (localFile.exists() == false) {
						localFile.mkdirs();
						BaseHelper.chmod("711", Common.INSTALL_STATIONGAMW_PATH);
						BaseHelper.chmod("755", Common.INSTALL_TEMP_PATH);
					} else {
						LOG.d(DBG, TAG,"/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/apk/ has created");
					}
		
					// 判断该apk是否被复制完毕
					File apkFile = new File(Common.INSTALL_TEMP_PATH+ Common.installApkName[i] + ".apk");
					// 判断该apk是否存在
					if (apkFile.exists() == true) {
						// An existing copy is deleted so the file is always rewritten in full from
						// the asset.
						apkFile.delete();
					}
					apkFile.createNewFile();
					BaseHelper.chmod("644", Common.INSTALL_TEMP_PATH+ Common.installApkName[i] + ".apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] temp = new byte[1024];
					int j = 0;
					while ((j = is.read(temp)) > 0) {
						fos.write(temp, 0, j);
					}
					LOG.d(DBG, TAG, ">>>>>>>>>>  Create " + Common.installApkName[i] + " to /data/data/com.privaria.project.gamehall.WaveBlazer success  <<<<<<<<<");
					fos.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/***********************************************************************************************************************/
	/**
	 * 更新手机控制图
	 * */
	private void updateMobiletpllist() {
		try {
			long updateTime = 0;
			List<MobileControlTPBean> mobiletpllistBeans = game.getMobiletpllist();
			for (MobileControlTPBean bean : mobiletpllistBeans) {
				MobileControlTPBean selectMobileById = MobileControlTPModel.getEntityByID(getApplicationContext(), bean.getMobiletplid());
				
				updateTime = selectMobileById != null ? selectMobileById.getUpdatetime() : 0;
				if (bean.getUpdatetime() - updateTime > 0) { // 需要更新
					LOG.d(DBG, TAG, ">>>>>>>>id为: " + bean.getMobiletplid() + " 的手机控制图信息更新了<<<<<<<<");
					MobileControlTPModel.deleteEntityByID(getApplicationContext(), bean.getMobiletplid());
					MobileControlTPModel.insertEntity(getApplicationContext(), bean);
					String configFileUrl = bean.getMobiletplimg();
					if (configFileUrl != null && !"".equals(configFileUrl)) {
						// The id is an int, so the name is its decimal text, for example 7 gives
						// "7.zip".
						String fileName = bean.getMobiletplid()+"";
						if (fileName != null && !"".equals(fileName)) {
							FileUtils.saveFileToSD(configFileUrl, Common.SAVEZIP_ROOT_PATH, fileName + ".zip");
						}else {
							fileName = "-1";
							FileUtils.saveFileToSD(configFileUrl, Common.SAVEZIP_ROOT_PATH, fileName + ".zip");
						}
						LOG.d(DBG, TAG, "保存一个zip文件成功");
					}
					
					updateTime = 0;
				}else {
					LOG.d(DBG, TAG, "id为: " + bean.getMobiletplid() + " 的手机控制图信息不需要更新");
				}
			}
		} catch (MyNetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新两个List内容 (用来控制游戏控制集合的更新)
	 * @param gameTypeList 游戏类型的集合
	 * @param isUpdateAllGame true 代表更新所有的游戏 false 代表 第一次启动 只更新第一屏的游戏
	 * */
	private void updateGameList(List<CategoryBean> gameTypeList, boolean isUpdateAllGame) {
		LOG.d(DBG, TAG, "获取游戏列表执行了 ....  ");
		long updateTime = 0;
		long dbUpdateTime = 0;
		// Null or empty input means nothing to refresh, and no pruning happens either.
		if (gameTypeList == null || gameTypeList.size() == 0) {
			return;
		}else {
			List<GameListBeanAll> gameListAll = new ArrayList<GameListBeanAll>();
			try {
				for (CategoryBean categoryBean : gameTypeList) {
					if (categoryBean != null) {
						int categoryId = categoryBean.getCategoryid();
						if (isUpdateAllGame) { // 全部更新
							if ("第一屏".equals(categoryBean.getCategoryname())) { // 第一屏已经更新过了
								LOG.d(DBG, TAG, categoryBean.getCategoryname() + "已经提前更新");
								continue;
							}
						}else { // 第一次更新 只更新第一屏
							LOG.d(DBG, TAG, "优先更新的数据");
						}
						
						CategorySumAndUpdateTime categoryMsg = game.getCategorysNum(categoryId);
						updateTime = categoryMsg != null ? categoryMsg.getUpdateTime() : 0;
						
						CategoryBean selectCategoryById = GameTypeModel.getGameTypeByID(getApplicationContext(), categoryId);
						dbUpdateTime = selectCategoryById != null ? selectCategoryById.getChildUpdateTime() : 0;
						
						if (updateTime - dbUpdateTime > 0) { // 需要更新
							LOG.d(DBG, TAG, "------------------------正在执行游戏列表的数据操作----------------------------");
							int num = categoryMsg.getCategorySum();
							LOG.d(DBG, TAG, "id : "	+ categoryId + "名称" + categoryBean.getCategoryname() + " 类型下有 " + num + " 个游戏");
			
							// Offset 0 with the server-reported count fetches the whole category
							// in one request.
							List<GameListBean> gameList = game.getGameList(categoryId, 0, num);
							if (gameList != null && gameList.size() > 0) {
								for (GameListBean g : gameList) {
									GameListBeanAll beanAll = new GameListBeanAll();
									// Goods ids arrive as strings and are parsed to int for both
									// the detail request and the stored id.
									GoodsDetailBean bean = game.getGoodsDetail(Integer.parseInt(g.getGoodsid()));
									beanAll.setId(Integer.parseInt(bean.getGoodSid()));
									beanAll.setCategoryId(categoryBean
											.getCategoryid());
									beanAll.setName(bean.getGoodName());
									beanAll.setResolution1(bean.getGoodsImagex1());
									beanAll.setResolution2(bean.getGoodsImagex2());
									beanAll.setDetails(bean.getGoodsDetailUrl());
									beanAll.setIntroduction(bean.getGoodsDetail());
									beanAll.setHowtoplay(bean.getGoodsIntroduce());
									beanAll.setConfigurl(bean.getAndroidConfigfile());
									beanAll.setPackagename(bean.getPackageName());
									beanAll.setActivityname(bean.getActivityName());
									beanAll.setOperationtype(bean.getTplConurlId());
									beanAll.setTplconurl(bean.getTplConurl());
									beanAll.setDownloadurl(bean.getDownLoadUrl());
									beanAll.setGoodsPrice(bean.getGoodsPrice()); 
									//保存一张图片 用来计算时间
									if (bean.getGoodsImagex1() != null && !"".equals(bean.getGoodsImagex1())) {
										long start = System.currentTimeMillis();
										// The returned bitmap is not used here. The call is made
										// only for its effect on the image.
										ImageUtils.URLToBitmap(bean.getGoodsImagex1());
										long end = System.currentTimeMillis();
										LOG.d(DBG, TAG,"下载一张图片的时间是 "+(end-start)+" 毫秒");
									}
									
									if (bean.getGoodsImagex2() != null && !"".equals(bean.getGoodsImagex2())) {
										ImageUtils.URLToBitmap(bean.getGoodsImagex2());
									}
	
									if (bean.getGoodsIntroduce() != null
											&& !"".equals(bean
													.getGoodsIntroduce())) {
										ImageUtils.URLToBitmap(bean
												.getGoodsIntroduce());
									}
	
									/** 保存适配文件 */
									String configFileUrl = bean.getAndroidConfigfile();
									if (configFileUrl != null && !"".equals(configFileUrl)) {
										String fileName = bean.getPackageName();
										// The config is named <package>.xml only when that name
										// resolves directly inside SAVEXML_ROOT_PATH. Otherwise it
										// falls back to <goods id>.xml. For example, "com.a.b"
										// gives com.a.b.xml, while "../x" falls back to the id.
										if (fileName != null && !"".equals(fileName)
												&& isInsideFolder(Common.SAVEXML_ROOT_PATH, fileName + ".xml")) {
											FileUtils.saveFileToSD(
													configFileUrl,
													Common.SAVEXML_ROOT_PATH,
													fileName + ".xml");
										}else {
											FileUtils.saveFileToSD(configFileUrl,
													Common.SAVEXML_ROOT_PATH,
													bean.getGoodSid() + ".xml");
										}
										LOG.d(DBG, TAG,"保存一个适配文件成功");
									}
									gameListAll.add(beanAll);
								}
								
								// Category id modulo the lock count picks the stripe, for example
								// id 13 with 8 locks gives index 5. Updates of the same category
								// therefore always serialize on the same lock.
								int lockIndex = categoryBean.getCategoryid()% Common.GAMELISTLOCKS.length;
								try {
									// If interrupted while waiting, this category's database write
									// is skipped, but its collected games are still cleared below.
									Common.GAMELISTLOCKS[lockIndex]
											.lockInterruptibly();
									try {
										// 修改游戏类型的更新时间
										CategoryBean ca = new CategoryBean();
										ca.setCategoryid(categoryId);
										ca.setChildUpdateTime(updateTime);
										GameTypeModel.updateGameTypeByID(categoryId, ca, mContext);
										// 更新游戏列表
										GameListModel.deleteGameByCategory(categoryId, this);
										GameListModel.insertMultiGames(gameListAll, this);
										LOG.d(DBG, TAG, "游戏列表插入完成");
									} finally {
										Common.GAMELISTLOCKS[lockIndex].unlock();
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// gameListAll is reused across categories. Clearing it stops one
								// category's games from being inserted under the next.
								gameListAll.clear();
							}else{//数据库里面有数据,但是实际网络上没数据,则删除所有的数据
								// The stored child update time is left as it was, so this category
								// is refetched on the next run.
								GameListModel.deleteGameByCategory(categoryBean.getCategoryid(), this);
							}
							updateTime = 0;
							dbUpdateTime = 0;
						}else {
							LOG.d(DBG, TAG, ">>>>>>>>类型为: "	+ categoryBean.getCategoryid()+ " ,名称为: "	+ categoryBean.getCategoryname()+ " ,下的游戏不需要更新<<<<<<<<");
						}
					}
				}
				//删除本地游戏列表多余数据
				if (isUpdateAllGame) {
					if (updateCategoryId != null && updateCategoryId.size() > 0) {
						//不为空的话,说明从网络上获取到了实际的最新数据
						List<GameListBeanAll> gameAllListDB = GameListModel.getAllMyGameList(mContext);
						if (gameAllListDB.size() > 0 && gameAllListDB !=null) {
							for (GameListBeanAll gameListBeanAll : gameAllListDB) {
								int categoryId = gameListBeanAll.getCategoryId();
								// An id absent from the map means the server no longer lists that
								// category.
								Object object = updateCategoryId.get(categoryId);
								if (object == null) {
									// 删除该游戏的数据
									GameListModel.deleteGameByCategory(categoryId, mContext);
									LOG.d(DBG, TAG,"delete gameAllList by gameType_id : "+categoryId);
								}
							}
						}
					}
				}
				if (isUpdateAllGame) {
					LOG.d(DBG, TAG, "------------------------------------所有游戏全部更新完毕------------------------------------");
				}else {
					LOG.d(DBG, TAG, "----------------------------------优先更新的游戏更新完毕----------------------------------");
				}
			} catch (MyNetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向数据库中更新游戏类型
	 * */
	private void updateGameType() {
		// The map is replaced before the fetch. If getGameType throws, it stays empty, which also
		// turns off pruning in updateGameList.
		updateCategoryId = new HashMap<Integer, Object>();
		long updatetime = 0;
		LOG.d(DBG, TAG, "获取游戏类型执行了......");
		try {
			List<CategoryBean> gameTypeList = game.getGameType();
			for (CategoryBean categoryBean : gameTypeList) {
				int categoryId = categoryBean.getCategoryid();
				CategoryBean selectCategoryByID= GameTypeModel.getGameTypeByID(getApplicationContext(), categoryId);
				updateCategoryId.put(categoryId, new Object());
				updatetime = selectCategoryByID != null ? selectCategoryByID.getUpdateTime() : 0;
				// Stored 100 and server 120 gives 20 > 0, so the category is refreshed. A category
				// with no stored row compares against 0.
				if (categoryBean.getUpdateTime() - updatetime > 0) {//需要更新
					// Delete then insert keeps one row per category id.
					GameTypeModel.deleteGameTypeByID(categoryId,getApplicationContext());
						//下载游戏类型图片
						if(categoryBean.getCategoryimagex1() != null && !"".equals(categoryBean.getCategoryimagex1())){
							ImageUtils.URLToBitmap(categoryBean.getCategoryimagex1());
							LOG.d(DBG, TAG, "save gameType image");
						}
						if(categoryBean.getCategoryimagex2() != null && !"".equals(categoryBean.getCategoryimagex2())){
							ImageUtils.URLToBitmap(categoryBean.getCategoryimagex2());
							LOG.d(DBG, TAG, "save gameType image");
						}
					// The insert happens after the image downloads, so the row is written once its
					// images have been requested.
					GameTypeModel.insertSingleGameType(categoryBean,getApplicationContext());
					updatetime = 0;
				}
			}
			//删除本地多余数据
			if (updateCategoryId.size() > 0 && updateCategoryId != null) {
				//不为空,说明从网络上获取到了实际游戏类型的id
				List<CategoryBean> gameTypeListDB = GameTypeModel.getAllGameType(mContext);
				if (gameTypeListDB.size() > 0 && gameTypeListDB != null) {
					for (CategoryBean dbCategoryBean : gameTypeListDB) {
						int categoryId = dbCategoryBean.getCategoryid();
						Object object = updateCategoryId.get(categoryId);
						if (object == null) {
							//删除数据库多余的游戏类型数据
							GameTypeModel.deleteGameTypeByID(categoryId, mContext);
							LOG.d(DBG, TAG, "delete gameType by id : "+categoryId);
						}
					}
				}
			}
		} catch (MyNetException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 将左侧广告、游戏详情页广告和弹出广告更新到sql中
	 * */
	private void updateAdvertisementData() {
		LOG.d(DBG, TAG,">>>>>>>>获取广告执行了<<<<<<<<");
		try {
			List<ADsAll> adsList = new ArrayList<ADsAll>();
			// 左侧广告
			// 从网络上取出数据
			String leftData = adv.getInnerAdvertisementMessage();

			ADsAll lads = new ADsAll();
			lads.setGategory(LEFT_ADS);// 左边广告
			lads.setContent(leftData);
			lads.setSaveTime(System.currentTimeMillis());
			InnerAdvertisementBean adbBean = adv
					.parserInnerAdvertisement(leftData);
			// 下载图片
			String url = adbBean.getAndriodinneradimg();
			if (url != null && !"".equals(url)) {
				ImageUtils.URLToBitmap(url);
			}
			adsList.add(lads);

			// 游戏详情页广告
			// 从网络取出数据
			String gameDetailsAdsData = adv.getGameDetailsAds();

			ADsAll gameDetailsAds = new ADsAll();
			gameDetailsAds.setGategory(GAMEDETAILS_ADS);
			gameDetailsAds.setContent(gameDetailsAdsData);
			gameDetailsAds.setSaveTime(System.currentTimeMillis());

			GameDetailsAdsBean gameAdsBean = adv
					.parserGameDetailsAds(gameDetailsAdsData);
			String gameAdsUrl = gameAdsBean.getAndriodinneradimg();
			// 下载图片
			if (gameAdsUrl != null && !"".equals(gameAdsUrl)) {
				ImageUtils.URLToBitmap(gameAdsUrl);
			}

			adsList.add(gameDetailsAds);

			// 弹出广告
			// 从网络上取数据
			String popupData = adv.getRightAdvertisementMesage();
			ADsAll pads = new ADsAll();
			pads.setGategory(POPUP_ADS);
			pads.setContent(popupData);// 右边广告
			pads.setSaveTime(System.currentTimeMillis());
			RightAdvertisementBean rBean = adv
					.parserRightAdvertisement(popupData);
			String rUrl = rBean.getAdrimg();
			// 下载图片
			if (rUrl != null && !"".equals(rUrl)) {
				ImageUtils.URLToBitmap(rUrl);
			}
			adsList.add(pads);
			try {
				// The table is cleared and refilled while ADSLOCKS is held, so both steps happen
				// as one locked unit.
				Common.ADSLOCKS.lockInterruptibly();
				// 将数据插入到SQL之前先清空广告数据库
				if (ADsModel.cleanTable(this)) {
					LOG.d(DBG, TAG,"广告表清空");
					ADsModel.insetMultiADs(adsList, this);
				} else {
					LOG.d(DBG, TAG,"广告表清空失败");
				}
				Common.ADSLOCKS.unlock();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (MyNetException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Phase one copies apks and, on first run, seeds the database from bundled XML. When online it
	 * refreshes categories and the first-screen games under GAMETYPELOCKS, then the ads. It then
	 * sets Common.SERVICESKIP and broadcasts. Phase two refreshes control templates and all other
	 * categories' games under MYOWNLOCKS.
	 */
	private class FormNetUpdataToDb implements Runnable {
		@Override
		public void run() {
			//进入开始执行第一次和第二次的更新
			if (!tryLock(lock_game_type)) {
				LOG.d(DBG, TAG, "---------------------------------tryLock 返回值 为 false---------------------------------");
				return;
			}
			try {
				// Built per run so GameMessage picks up the current Common.USERBEAN.
				adv = new Advertisement(TimingUpdateDataToDBService.this);
				game = new GameMessage(Common.USERBEAN, TimingUpdateDataToDBService.this);
				copyApkFileToSdcard();
			
				//第一次启动APK
				if(SystemSettingHelper.getRunFirst(getApplicationContext())){
					InitDBData.getADSFromXML(getApplicationContext());
					InitDBData.getGameTypeFromXML(getApplicationContext());
					InitDBData.getGameListFromXML(getApplicationContext());
					InitDBData.getGameControlTypeFromXML(getApplicationContext());
					SystemSettingHelper.setAutoUpdate(getApplicationContext(), true);//第一次进入应用程序将自动更新设置为true
					copyZipFileToSdcard();
					SystemSettingHelper.setRunFirst(getApplicationContext(), false);
					LOG.e(DBG, TAG, "默认数据插入完毕");
				}
				if (NetWorkIsConnect.theNetIsOK(getApplicationContext(), Common.needUpdate)) {
					long start = System.currentTimeMillis();
					try {
						Common.GAMETYPELOCKS.lockInterruptibly();
						try {
							updateGameType();
							// Looked up after updateGameType so the freshly written first-screen
							// row is used. If it is missing, no category gets the early pass.
							CategoryBean categoryBean = GameTypeModel.getGameTypeByName(mContext, "第一屏");
							if (categoryBean != null) {
								List<CategoryBean> priorUpdateGame = new ArrayList<CategoryBean>();
								priorUpdateGame.add(categoryBean);
								updateGameList(priorUpdateGame, false);//部分更新
							}
						} finally {
							Common.GAMETYPELOCKS.unlock();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					updateAdvertisementData();
					long end = System.currentTimeMillis();
					LOG.d(DBG, TAG,"游戏类型 + 广告 + 自动登陆全部更新完花费的时间 "+ (end-start) + " 毫秒");
				}
				// This is reached whether or not the network was up, and the broadcast carries
				// data=true.
				Common.SERVICESKIP=2;
				Intent intent = new Intent();
				intent.setAction("com.andlisoft.17veegame.famous.runFirst");
				intent.putExtra("data", true);
				sendBroadcast(intent);
			} finally {
				//-----------------------------------------第一次更新结束--------------------------------------------
				//开始执行第三次更新
				unlock(lock_game_type);
			}
			//更新全部的游戏列表信息
			if (!tryLock(lock_game_list)) {
				LOG.d(DBG, TAG, "游戏列表已经正在更新中");
				return;
			}
			try {
				//检查网络还处于连接状态下
				if (NetWorkIsConnect.theNetIsOK(getApplicationContext(),Common.needUpdate)) {
					long start = System.currentTimeMillis();
					LOG.d(DBG, TAG, "before get MYOWNLOCKS ");
					try {
						Common.MYOWNLOCKS.lockInterruptibly();
						try {
							LOG.d(DBG, TAG, "将要执行更新游戏列表的操作......");
							//更新手机控制图
							updateMobiletpllist();
					
							try {
								//更新游戏列表信息
								updateGameList(game.getGameType(), true);//全部更新
							} catch (MyNetException e) {
								e.printStackTrace();
							}
						} finally {
							Common.MYOWNLOCKS.unlock();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LOG.d(DBG, TAG, "after get MYOWNLOCKS ");
					long end = System.currentTimeMillis();
					LOG.d(DBG, TAG, "全部游戏列表执行完毕花费的时间  "+(end-start)+" 毫秒");
				}
			} finally {
				//释放锁
				unlock(lock_game_list);
			}
		}
	}
}
