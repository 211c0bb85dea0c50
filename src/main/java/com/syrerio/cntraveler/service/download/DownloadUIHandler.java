package com.syrerio.cntraveler.service.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;
import com.syrerio.cntraveler.service.download.listener.DownloadCallback;
import com.syrerio.cntraveler.service.utils.LogUtil;

/**
 * Carries download state changes from the task threads to the main thread, and holds the
 * DownloadCallback that DownloadTask and DownloadManager read. Each message's obj is a
 * MessageBean.
 */
public class DownloadUIHandler extends Handler {

	private static final String TAG = "DownloadUIHandler";

	private DownloadCallback mDownloadCallback;

	/** One state change of a download: the record, and for a failure a text and/or an exception. */
	public static class MessageBean {
		public DownloadInfo downloadInfo;
		public String errorMsg;
		public Exception e;
	}

	public DownloadUIHandler() {
		super(Looper.getMainLooper());
	}

	public DownloadCallback getmDownloadCallback() {
		return mDownloadCallback;
	}

	public void setmDownloadCallback(DownloadCallback downloadCallback) {
		mDownloadCallback = downloadCallback;
	}

	/**
	 * Runs on the main thread. The record is shared with the task, so it may already show a later
	 * state than the one it had when the message was sent; the state is logged as read here.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof MessageBean)) {
			return;
		}
		MessageBean bean = (MessageBean) msg.obj;
		DownloadInfo info = bean.downloadInfo;
		if (info == null) {
			return;
		}
		if (bean.errorMsg != null || bean.e != null) {
			LogUtil.e(TAG, info.getTaskKey() + " state " + info.getState() + " error: " + bean.errorMsg
					+ (bean.e != null ? " (" + bean.e + ")" : ""));
		} else {
			LogUtil.d(TAG, info.getTaskKey() + " state " + info.getState() + " progress " + info.getProgress()
					+ " speed " + info.getNetworkSpeed());
		}
	}
}
