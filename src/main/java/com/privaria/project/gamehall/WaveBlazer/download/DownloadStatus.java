package com.privaria.project.gamehall.WaveBlazer.download;

/**
 * The last progress broadcast received for one row of the downloading list.
 */
public class DownloadStatus {
	public int progress;
	public int status;
	public long fileSize;
}
