package com.syrerio.cntraveler.service.download.listener;

import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;

/**
 * Told when a download task is added or removed. Set through
 * DownloadManager.setmDownloadCallback, which hands it to the DownloadUIHandler where both
 * callers read it.
 */
public interface DownloadCallback {

	/**
	 * A task for this record was started. Called from DownloadTask.onPreExecute, on the thread
	 * that created the task.
	 */
	void onAdd(DownloadInfo downloadInfo);

	/**
	 * The record is about to leave the download list; its files and database row go after.
	 */
	void onRemove(DownloadInfo downloadInfo);
}
