/*
 * Callbacks through which FileDownloader reports the start, the progress percentage and the result
 * code of a download.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

public interface IDownloadNotify {
	public void onPostDownload(Integer result);//完成下载事件通知
	public void onPreDownload(String progName);//下载前 事件通知
	public void onProgressUpdate(Integer progress);//下载更新进度事件通知
}
