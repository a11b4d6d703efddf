/*
 * A plain holder for one download-table row; GameDB fills it column by column and DownloadService
 * changes its progress fields while a worker thread owns it.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

/**
 * One row of the download table. downloadstatus: 1 downloaded, 2 cancelled, 3 downloading,
 * 6 paused.
 */
public class GameObject {
	private int id;
	private String name;
	private String url;
	/**
	 * Null until DownloadService.start assigns the save directory plus id plus ".apk".
	 */
	private String downloadpath;
	private int downloadstatus;
	/**
	 * Total bytes of the file; 0 while unknown.
	 */
	private long size;
	/**
	 * Bytes saved so far; a resume sends it as the Range start.
	 */
	private long downloadedsize;
	/**
	 * Milliseconds since the epoch, set on insert and again on completion, and used to sort
	 * finished tracks.
	 */
	private long downloadtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadpath() {
		return downloadpath;
	}

	public void setDownloadpath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public int getDownloadstatus() {
		return downloadstatus;
	}

	public void setDownloadstatus(int downloadstatus) {
		this.downloadstatus = downloadstatus;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownloadedsize() {
		return downloadedsize;
	}

	public void setDownloadedsize(long downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public long getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(long downloadtime) {
		this.downloadtime = downloadtime;
	}
}
