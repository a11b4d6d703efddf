/*
 * Downloads one file over HTTP into the app's private download directory and reports back through
 * IDownloadNotify. Each constructor starts an AsyncTask at once. The task calls onPreDownload from
 * the background thread, clears the directory, streams the body to disk and publishes percentages.
 * It then returns a result code that onPostExecute passes to onPostDownload on the main thread.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

import android.content.Context;
import android.os.AsyncTask;

import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.FileUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class FileDownloader {
	private static final String TAG = "JK_17StationGame_FileDownloader";
	private static final boolean DBG = true;
	
	private Context context;
	/**
	 * Shared with the finally block so the file is closed on every path.
	 */
	private FileOutputStream stream = null; 
	public List<Map<String, Object>> mList;
	private String progUrl;//下载地址
	private String progName;//下载的名称
	IDownloadNotify idn=null;
	/**
	 * Creating the object starts the download, so it should be built on the main thread where
	 * AsyncTask delivers its callbacks.
	 */
	public FileDownloader(Context context,IDownloadNotify idn,int progVersion,String progUrl,String progName)
	{
		this.context=context;
		this.progName=progName;
		this.progUrl=progUrl;
		this.idn=idn;
		init();
	}
	
	/**列表中多个下载方式*/
	public FileDownloader(Context context,IDownloadNotify idn,List<Map<String, Object>> mList)
	{
		this.context=context;
		this.mList = mList;
		this.idn=idn;	
		init();
	}
	private void init(){
		downTask dt=new downTask(context);
		// The single null argument is ignored by doInBackground.
		dt.execute((Object) null);
	}
	public class downTask extends AsyncTask<Object, Integer, Integer>{

		/**
		 * Applied to both connect and read, in milliseconds.
		 */
		private static final int CONNECT_TIMEOUT = 30000;// 30秒
		
		
		public downTask(Context context)
		{
			
		}
		
		
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            Common.APPVAR=false;
	        }
		@Override
		protected Integer doInBackground(Object... params) {
			int flag=0;
			LOG.e(DBG, TAG, "progName ："+progName);
			// Called on the background thread, before any network access.
			idn.onPreDownload(progName);//下载前通知
			try {
				URL url = new URL(progUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(CONNECT_TIMEOUT);
				conn.setDoInput(true);
				conn.connect();
				// getContentLength is -1 when the server sends no length.
				int length = conn.getContentLength();
				int code = conn.getResponseCode();
				// Only status 200 writes a file; any other status returns code 2 and leaves the
				// directory as it was.
				if (code == 200) {
					//清空旧数据  
					FileUtils.delAllFile("/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/");
					
					
					File file = new File("/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/");
					if (!file.exists()) {
						file.mkdirs();
					}
					file = new File(file, progName);
					stream = new FileOutputStream(file);
					InputStream in = conn.getInputStream();
					byte[] bytes = new byte[4096];
					int len = 0;
					int bytesum = 0;
					int bytexit = 0;
					while ((len = in.read(bytes)) != -1) {
						stream.write(bytes, 0, len);
						bytesum += len;
						// For a length of 2,000,000 and 500,000 bytes received so far, progress is
						// 25.
						int progress = (int) (bytesum * 1.0f / length * 100);
						// 更新进度; without a length (-1) there is no progress to show
						if (length > 0) {
							publishProgress(progress);
						}
					}
					stream.close();
					in.close();
					// If 800 of 1000 announced bytes arrive, bytexit is -200 and the result is 2.
					// With an unknown length of -1, bytexit is always at least 1, so the result is
					// 1.
					bytexit = bytesum - length;
					if (bytexit >= 0) {// 下载完成
						
						flag=1;
					} else {// 下载失败
						flag=2;
					}
				} else {// 下载失败
					flag=2;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				flag=3;
			} catch (IOException e) {
				e.printStackTrace();
				flag=4;
			} catch (Exception e) {
				e.printStackTrace();
				flag=2;
			} finally {
				if (stream != null) {
					try {
						// On success the stream was already closed above; a second close is
						// harmless for FileOutputStream.
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return flag;
		}

		@Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            idn.onPostDownload(result);//下载完成后
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first published value is forwarded.
            idn.onProgressUpdate(values[0]);//下载进度跟新
        }
	}
}
