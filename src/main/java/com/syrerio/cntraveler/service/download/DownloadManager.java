/*
 * Keeps one process-wide registry of video download records, loaded from the download database on
 * first use, and drives each record's DownloadTask by a key built from album and video ids.
 * addTask creates or refreshes a record, saves it, and attaches a new task when the record is new,
 * paused or failed; the pause, stop, restart and remove methods look records up by key and act on
 * that task. Normal and VR records share one list and are told apart by the VR flag, and each kind
 * has its own save folder under external storage. Several state queries compare a FINISH record
 * with the files in its folder and turn it into ERROR, saving the change, when the count does not
 * match.
 */
package com.syrerio.cntraveler.service.download;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.service.download.db.DownloadDBManager;
import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoAlbum;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoInfo;
import com.syrerio.cntraveler.service.download.listener.DownloadCallback;
import com.syrerio.cntraveler.service.download.task.ExecutorWithListener;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DownloadManager {

	private static final String TAG = "DownloadManager";
	/**
	 * Prefix of every task key; getTaskKey and getDownloadHttpUrl both append the ids to it, so
	 * lookups by key only match records built with this same prefix.
	 */
	private static final String TASKTAG_TEMP = "com.syrerio.cntraveler.service.download";
	/**
	 * Created lazily by getInstance; the constructor loads all saved records, so the first call
	 * also reads the database.
	 */
	private static DownloadManager mInstance;
	/** 文件保存的根目录 */
	private static final String ENVIRONMENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	// 挂载目录
	public static final String DM_TARGET_FOLDER = ENVIRONMENT_DIR + "cnt/m3u8/general" + File.separator;
	/**
	 * Both folders end in a separator, so getSavePath can append "albumId/videoId/" directly; VR
	 * and normal downloads of the same ids therefore never share a folder.
	 */
	public static final String DM_VR_TARGET_FOLDER = ENVIRONMENT_DIR + "cnt/m3u8/vr" + File.separator;

	/**
	 * Shared registry that every lookup, start, pause and removal walks; the constructor replaces
	 * this empty list with the records read from the database.
	 */
	private List<DownloadInfo> mDownloadInfoList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
	/**
	 * Only read and written through getTargetFolder and setTargetFolder; getSavePath builds paths
	 * from the folder constants instead.
	 */
	private String mTargetFolder;
	/**
	 * Its executor gives restartTask the hook that reports when a task's runnable has ended.
	 */
	private DownloadThreadPool threadPool;
	private DownloadCallback mDownloadCallback;
	/**
	 * Holds the callback that removeTaskByKey notifies; setmDownloadCallback keeps it in step with
	 * mDownloadCallback.
	 */
	private DownloadUIHandler mDownloadUIHandler = new DownloadUIHandler();

	/** 状态常量：0创建、1等待、2下载、3停止、4完成,5error,6 delete */
	public static final int NONE = 0;
	public static final int WAITING = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int FINISH = 4;
	public static final int ERROR = 5;
	/**
	 * In the shown code DELETE is produced only by resetState, for a FINISH record whose folder is
	 * gone or empty.
	 */
	public static final int DELETE = 6;

	/**
	 * The outer null check skips the lock once the instance exists; the inner one stops two
	 * threads that both saw null from each building a manager.
	 */
	public static DownloadManager getInstance() {
		if (mInstance == null) {
			synchronized (DownloadManager.class) {
				if (mInstance == null) {
					mInstance = new DownloadManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The callback is stored both here and in the UI handler; removal reads it from the handler,
	 * so a callback set only on the field would not hear onRemove.
	 */
	public void setmDownloadCallback(DownloadCallback mDownloadCallback) {
		this.mDownloadCallback = mDownloadCallback;
		getHandler().setmDownloadCallback(this.mDownloadCallback);
	}

	/**
	 * 通过专辑ID和视频ID生成keyId
	 * 
	 * @param albumId
	 * @param videoId
	 * @return
	 */
	public static String getTaskKey(long albumId, int videoId) {
		// A separator keeps the two ids apart: albumId 12 and videoId 3 give TASKTAG_TEMP + "12_3",
		// albumId 1 and videoId 23 give "1_23". getDownloadHttpUrl builds the same string inline,
		// so both must change together.
		return TASKTAG_TEMP + albumId + "_" + videoId;
	}

	/**
	 * mDownloadCallback is still null at this point, so the handler starts with no callback until
	 * setmDownloadCallback is called.
	 */
	private DownloadManager() {
		mDownloadUIHandler.setmDownloadCallback(mDownloadCallback);
		threadPool = new DownloadThreadPool();
		mDownloadInfoList = DownloadDBManager.INSTANCE.getAll();
	}

	/**
	 * 批量添加下载任务
	 * 
	 * @param videoUrlInfoList
	 * @param startNow
	 */
	public void addTasks(List<VideoInfo> videoUrlInfoList, boolean startNow) {
		if (videoUrlInfoList != null && videoUrlInfoList.size() > 0) {
			for (int i = 0; i < videoUrlInfoList.size(); i++) {
				// Each entry goes through addTask as a normal record; addVRTask differs only in
				// passing true for isVR.
				addTask(videoUrlInfoList.get(i), startNow, false);
			}
		}
	}

	/**
	 * 批量添加VR下载任务
	 * 
	 * @param videoUrlInfoList
	 * @param startNow
	 */
	public void addVRTask(List<VideoInfo> videoUrlInfoList, boolean startNow) {
		if (videoUrlInfoList != null && videoUrlInfoList.size() > 0) {
			for (int i = 0; i < videoUrlInfoList.size(); i++) {
				addTask(videoUrlInfoList.get(i), startNow, true);
			}
		}
	}

	/**
	 * 添加下载任务
	 * 
	 * @param videoInfo
	 * @param autostart
	 * @param isVR
	 */
	public void addTask(VideoInfo videoInfo, boolean autostart, boolean isVR) {

		// The values below are only copied into a record when none exists for the key, so for an
		// existing record the new album, image and name data, and the isVR flag, are ignored.
		long albumId = videoInfo.getAlbumId();
		int videoId = videoInfo.getVideoId();
		String backImage = videoInfo.getBackImage();
		String albumImgUrl = videoInfo.getAlbumImgUrl();
		String albumName = videoInfo.getAlbumName();
		LogUtil.d(TAG, "albumName = " + albumName);
		String videoImgUrl = videoInfo.getVideoImgUrl();
		String videoName = videoInfo.getVideoName();
		String desc = videoInfo.getDesc();
		int playedFlag = videoInfo.getPlayedFlag();

		String taskKey = getTaskKey(albumId, videoId);

		DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		Log.d(TAG, "downloadInfo = " + downloadInfo);
		// New record: state NONE, no file name yet, and a save path from getSavePath; for album
		// 12, video 3 and isVR true the path is DM_VR_TARGET_FOLDER + "12/3/".
		if (downloadInfo == null) {
			downloadInfo = new DownloadInfo();
			downloadInfo.setTaskKey(getTaskKey(albumId, videoId));
			downloadInfo.setFileName(null);// 初始为null
			downloadInfo.setBackImage(backImage);
			downloadInfo.setAlbumImgUrl(albumImgUrl);
			downloadInfo.setAlbumName(albumName);
			downloadInfo.setVideoImgUrl(videoImgUrl);
			downloadInfo.setVideoName(videoName);
			downloadInfo.setDesc(desc);
			downloadInfo.setState(NONE);
			downloadInfo.setVideoId(videoId);
			downloadInfo.setAlbumId(albumId);
			downloadInfo.setPlayedFlag(playedFlag);
			downloadInfo.setVR(isVR ? 1 : 0);
			downloadInfo.setTargetPath(getSavePath(albumId, videoId, isVR));
		} else {
			// A record that failed earlier restarts from zero: speed, progress, downloaded ts
			// count and length are cleared before it is saved again.
			if (downloadInfo.getState() == ERROR) {
				downloadInfo.setNetworkSpeed(0);
				downloadInfo.setProgress(0);
				downloadInfo.setTsDownloadCount(0);
				downloadInfo.setDownloadLength(0);
			}
		}

		// 将需要下载的视频信息放入集合中
		DownloadDBManager.INSTANCE.replace(downloadInfo);

		// The record is added only once; when it came from getDownloadInfo it is already the same
		// object in the list, so nothing is added.
		if (mDownloadInfoList != null) {
			if (!mDownloadInfoList.contains(downloadInfo)) {
				mDownloadInfoList.add(downloadInfo);
			}
		}

		// WAITING, DOWNLOADING and FINISH records keep their current task; only NONE, PAUSE and
		// ERROR records get a fresh DownloadTask, which is how starting a stopped record takes
		// effect.
		if ((downloadInfo.getState() == NONE) || (downloadInfo.getState() == PAUSE) || (downloadInfo.getState() == ERROR)) {
			// 创建任务
			downloadInfo.setTask(new DownloadTask(downloadInfo));
		}
	}

	/**
	 * 获取下载任务列表
	 * 
	 * @return
	 */
	public List<DownloadTask> getDownloadTask() {

		// One entry per record, in list order; each entry is whatever the record's getTask
		// returns, which setIsNetWorkConned allows to be null.
		List<DownloadTask> downloadTask = new ArrayList<DownloadTask>();
		if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {
			for (int i = 0; i < mDownloadInfoList.size(); i++) {
				downloadTask.add(mDownloadInfoList.get(i).getTask());
			}
		}

		return downloadTask;
	}

	/**
	 * 设置任务的网络状态
	 * 
	 * @param downloadTask
	 * @param isNetWorkConned
	 */
	public void setIsNetWorkConned(List<DownloadTask> downloadTask, boolean isNetWorkConned) {

		LogUtil.d("DownloadTask", "isNetWorkConned = " + isNetWorkConned);

		// The flag is passed to every non-null task in the given list; records not in the list are
		// not changed.
		if (downloadTask != null && downloadTask.size() > 0) {

			for (int i = 0; i < downloadTask.size(); i++) {
				DownloadTask task = downloadTask.get(i);
				if (task != null) {
					task.setmIsNetWorkConned(isNetWorkConned);
				}
			}
		}
	}

	public void startAllTask() {

		// Every record here is already in the list, so addTask finds it by key and adds nothing,
		// which keeps the iterator valid while the loop runs.
		Iterator iterator = mDownloadInfoList.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			boolean isVR = downloadInfo.isVR();
			if (!isVR) {
				addTask(downloadInfo, true, isVR);
			}
		}
	}

	public void startTask(List<DownloadInfo> downloadInfos) {

		if (downloadInfos == null)
			return;

		Iterator iterator = downloadInfos.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			if (!downloadInfo.isVR()) {
				addTask(downloadInfo, true, false);
			}
		}
	}

	public void startVRTask(long albumId, int videoId) {

		// Only a VR record is started; a normal record with the same ids is left alone.
		DownloadInfo downloadInfo = getDownloadInfo(getTaskKey(albumId, videoId));
		if (downloadInfo == null) {
			return;
		}

		if (downloadInfo.isVR()) {
			addTask(downloadInfo, true, true);
		}
	}

	public void startVRTask() {

		Iterator iterator = mDownloadInfoList.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			boolean isVR = downloadInfo.isVR();
			if (isVR) {
				addTask(downloadInfo, true, isVR);
			}
		}
	}

	public void startVRTask(List<DownloadInfo> downloadInfos) {

		if (downloadInfos == null)
			return;

		Iterator iterator = downloadInfos.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			if (downloadInfo.isVR()) {
				addTask(downloadInfo, true, true);
			}
		}
	}

	public void pauseVRTask(long albumId, int videoId) {

		DownloadInfo downloadInfo = getDownloadInfo(getTaskKey(albumId, videoId));
		if (downloadInfo == null) {
			return;
		}

		// Acts only on a VR record that is DOWNLOADING or WAITING, the same states pauseTask
		// accepts.
		int state = downloadInfo.getState();
		if (downloadInfo.isVR()) {
			if (state == DOWNLOADING || state == WAITING) {
				if (downloadInfo.getTask() != null) {
					downloadInfo.getTask().pause();
				}
			}
		}
	}

	public void pauseTask(String taskKey) {
		DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		if (downloadInfo == null) {
			return;
		}

		int state = downloadInfo.getState();
		// PAUSE, FINISH, ERROR and NONE records are left as they are, so pausing a record twice is
		// harmless.
		if (state == DOWNLOADING || state == WAITING) {
			if (downloadInfo.getTask() != null) {
				downloadInfo.getTask().pause();
			}
		}
	}

	public void pauseAllTask() {

		// Two passes: the first reaches records that are not DOWNLOADING, of which pauseTask acts
		// only on WAITING ones; the second pauses the running ones. States are read again in the
		// second pass, after the first has run.
		Iterator iterator01 = mDownloadInfoList.iterator();
		while (iterator01.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator01.next();
			if (!downloadInfo.isVR() && downloadInfo.getState() != DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
			LogUtil.d(TAG, "mDownloadInfoList downloadInfo11111111 = " + downloadInfo);
		}
		Iterator iterator02 = mDownloadInfoList.iterator();
		while (iterator02.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator02.next();
			if (!downloadInfo.isVR() && downloadInfo.getState() == DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
			LogUtil.d(TAG, "mDownloadInfoList downloadInfo22222222 = " + downloadInfo);
		}
	}

	public void pauseTask(List<DownloadInfo> downloadInfos) {

		if (downloadInfos == null)
			return;

		// Same two-pass order as pauseAllTask, but over the given records and their keys; a record
		// in the list that is no longer registered is skipped by pauseTask.
		Iterator iterator01 = downloadInfos.iterator();
		while (iterator01.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator01.next();
			if (!downloadInfo.isVR() && downloadInfo.getState() != DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}

		Iterator iterator02 = downloadInfos.iterator();
		while (iterator02.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator02.next();
			if (!downloadInfo.isVR() && downloadInfo.getState() == DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}
	}

	public void pauseVRTask() {

		// VR counterpart of pauseAllTask: waiting VR records are handled in the first pass,
		// running ones in the second.
		Iterator iterator01 = mDownloadInfoList.iterator();
		while (iterator01.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator01.next();
			if (downloadInfo.isVR() && downloadInfo.getState() != DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}

		Iterator iterator02 = mDownloadInfoList.iterator();
		while (iterator02.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator02.next();
			if (downloadInfo.isVR() && downloadInfo.getState() == DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}
	}

	public void pauseVRTask(List<DownloadInfo> downloadInfos) {

		if (downloadInfos == null)
			return;

		Iterator iterator01 = downloadInfos.iterator();
		while (iterator01.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator01.next();
			if (downloadInfo.isVR() && downloadInfo.getState() != DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}

		Iterator iterator02 = downloadInfos.iterator();
		while (iterator02.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator02.next();
			if (downloadInfo.isVR() && downloadInfo.getState() == DOWNLOADING) {
				pauseTask(downloadInfo.getTaskKey());
			}
		}
	}

	public void removeAllVRTask() {

		// Keys are collected first because removeTask deletes entries from mDownloadInfoList, and
		// removing from a list while its iterator is open would disturb that iterator.
		List<String> keyList = new ArrayList<String>();
		Iterator infoIterator = mDownloadInfoList.iterator();
		while (infoIterator.hasNext()) {
			DownloadInfo video = (DownloadInfo) infoIterator.next();
			if (video.isVR()) {
				keyList.add(video.getTaskKey());
			}
		}

		Iterator iterator = keyList.iterator();
		while (iterator.hasNext()) {
			String str = (String) iterator.next();
			removeTask(str);
		}
	}

	public void stopTask(String taskKey) {

		DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		if (downloadInfo == null) {
			return;
		}

		int state = downloadInfo.getState();
		// NONE and FINISH records are skipped; any other state has its task stopped if it has one.
		if (state != NONE && downloadInfo.getState() != FINISH) {
			if (downloadInfo.getTask() != null) {
				downloadInfo.getTask().stop();
			}
		}
	}

	public void stopAllTask() {

		// Same two-pass order as pauseAllTask, but for all records, VR included, and through stop
		// rather than pause.
		Iterator iterator01 = mDownloadInfoList.iterator();
		while (iterator01.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator01.next();
			if (downloadInfo.getState() != DOWNLOADING) {
				stopTask(downloadInfo.getTaskKey());
			}
		}

		Iterator iterator02 = mDownloadInfoList.iterator();
		while (iterator02.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator02.next();
			if (downloadInfo.getState() == DOWNLOADING) {
				stopTask(downloadInfo.getTaskKey());
			}
		}
	}

	/**
	 * Removing by key alone also deletes the downloaded files; use removeTask(taskKey, false) to
	 * keep them.
	 */
	public void removeTask(String taskKey) {
		removeTask(taskKey, true);
	}

	public void removeTask(DownloadInfo downloadInfo) {
		removeTask(downloadInfo.getTaskKey());
	}

	public void removeTask(VideoAlbum videoAlbum) {
		// Keys are copied out first, since each removal changes mDownloadInfoList; a null video
		// list removes nothing.
		List<DownloadInfo> videoInfoList = videoAlbum.getVideoInfos();

		List<String> keyList = new ArrayList<>();

		if (videoInfoList != null) {

			for (VideoInfo videoInfo : videoInfoList) {
				// The album's list holds DownloadInfo objects, so the cast always matches.
				DownloadInfo downloadInfo = (DownloadInfo) videoInfo;
				keyList.add(downloadInfo.getTaskKey());
			}

			Iterator iterator = keyList.iterator();
			while (iterator.hasNext()) {
				String str = (String) iterator.next();
				removeTask(str);
			}

		}
	}

	public void removeTask(String taskKey, boolean isDelete) {

		// Order matters: the task is paused before the record leaves the list, because pauseTask
		// finds the record by key; then the folder is deleted and the database row last. An
		// unknown key returns early and leaves the database untouched.
		DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		if (downloadInfo == null) {
			return;
		}
		pauseTask(taskKey);
		removeTaskByKey(taskKey);
		if (isDelete) {
			deleteFile(downloadInfo.getTargetPath());
		}

		DownloadDBManager.INSTANCE.delete(taskKey);
	}

	public void removeAllTask() {
		List<String> keyList = new ArrayList<String>();
		// Keys are gathered from a snapshot so each removal can change the list safely.
		for (DownloadInfo info : mDownloadInfoList) {
			keyList.add(info.getTaskKey());
		}

		Iterator iterator = keyList.iterator();
		while (iterator.hasNext()) {
			String str = (String) iterator.next();
			removeTask(str);
		}
	}

	public void reStartTask(DownloadInfo downloadInfo, boolean autostart) {
		if (downloadInfo != null) {
			DownloadInfo perDownloadInfo = getDownloadInfo(downloadInfo.getTaskKey());
			if (perDownloadInfo != null) {
				// The counterpart of addTask: only records still marked DOWNLOADING or WAITING,
				// such as ones saved mid-download, get a fresh task; other states are unchanged.
				int state = perDownloadInfo.getState();

				if ((state == DOWNLOADING) || (state == WAITING)) {
					// 创建任务
					perDownloadInfo.setTask(new DownloadTask(perDownloadInfo));
				}
			}
		}
	}

	public void reStartTask(List<DownloadInfo> downloadInfos, boolean autostart) {

		if (downloadInfos != null && downloadInfos.size() > 0) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				reStartTask(downloadInfos.get(i), autostart);
			}
		}
	}

	/**
	 * 停止再开始下载
	 * 
	 * @param taskKey
	 */
	public void restartTask(final String taskKey) {

		final DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		// A DOWNLOADING record is paused, and a listener is added that, once the runnable of the
		// record's task ends, removes itself and gives the record a new task. In any other state
		// the record is paused and gets a new task at once, unless it is still DOWNLOADING.
		if (downloadInfo != null && (downloadInfo.getState() == DOWNLOADING)) {
			pauseTask(taskKey);
			threadPool.getExecutor().addOnTaskEndListener(new ExecutorWithListener.OnTaskEndListener() {

				@Override
				public void onTaskEnd(Runnable r) {
					// The listener matches by identity against the record's current runnable, so
					// ends of other tasks leave it registered and waiting.
					if (r == downloadInfo.getTask().getRunnable()) {
						threadPool.getExecutor().removeOnTaskEndListener(this);
						restartTaskByKey(taskKey);
					}
				}
			});
		} else {
			pauseTask(taskKey);
			restartTaskByKey(taskKey);
		}
	}

	private void restartTaskByKey(String taskKey) {
		// The record is read again by key because it may have been removed while the old task was
		// ending; a record still DOWNLOADING keeps its task.
		DownloadInfo downloadInfo = getDownloadInfo(taskKey);
		if (downloadInfo == null) {
			return;
		}
		if (downloadInfo.getState() != DOWNLOADING) {
			downloadInfo.setTask(new DownloadTask(downloadInfo));
		}
	}

	public DownloadInfo getDownloadInfo(String keyID) {

		// Linear search that returns the first record whose key equals keyID; keyID must not be
		// null since equals is called on it.
		Iterator iterator = mDownloadInfoList.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			if (keyID.equals(downloadInfo.getTaskKey())) {
				return downloadInfo;
			}
		}
		return null;
	}

	/**
	 * 获取DownloadInfo
	 * 
	 * @param albumId
	 * @param videoId
	 * @return
	 */
	public DownloadInfo getDownloadInfo(long albumId, int videoId) {

		// Same search as getDownloadInfo(String), with the key built by getTaskKey.
		String taskKey = getTaskKey(albumId, videoId);

		Iterator iterator = mDownloadInfoList.iterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			if (taskKey.equals(downloadInfo.getTaskKey())) {
				return downloadInfo;
			}
		}

		return null;
	}

	private void removeTaskByKey(String keyID) {
		ListIterator iterator = mDownloadInfoList.listIterator();
		while (iterator.hasNext()) {
			DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
			if (keyID.equals(downloadInfo.getTaskKey())) {
				// The callback sees the record before it leaves the list; only the first matching
				// record is removed.
				DownloadCallback callback = mDownloadUIHandler.getmDownloadCallback();
				if (callback != null) {
					callback.onRemove(downloadInfo);
				}
				iterator.remove();
				return;
			}
		}
	}

	/**
	 * 删除文件夹及文件夹中的内容
	 * 
	 * @param deletePath
	 * @return
	 */
	private boolean deleteFile(String deletePath) {

		// A null or empty path and a path that no longer exists both count as success, so removing
		// a record with nothing on disk still goes on to delete its database row.
		if (TextUtils.isEmpty(deletePath)) {
			return true;
		}
		File rootFile = new File(deletePath);
		if (!rootFile.exists()) {
			System.out.println("deleteFile11111111111");
			return true;
		}
		if (rootFile.isDirectory()) {
			File childFile[] = rootFile.listFiles();
			if (childFile == null || childFile.length == 0) {
				rootFile.delete();
				return true;
			}
			// Each direct child is deleted with File.delete, which removes files and empty
			// folders; the folder itself is deleted last and its result is returned.
			for (int i = 0; i < childFile.length; i++) {
				childFile[i].delete();
			}
			System.out.println("deleteFile2222222222");
			return rootFile.delete();
		}
		return false;
	}

	public String getTargetFolder() {
		return mTargetFolder;
	}

	public void setTargetFolder(String targetFolder) {
		mTargetFolder = targetFolder;
	}

	public DownloadThreadPool getThreadPool() {
		return threadPool;
	}

	public DownloadUIHandler getHandler() {
		return mDownloadUIHandler;
	}

	public List<DownloadInfo> getAllTask() {
		List<DownloadInfo> result = new ArrayList<DownloadInfo>();
		// Returns normal records only; as a side effect any FINISH record whose folder fails
		// isFinished is reset to ERROR with zeroed counters and saved.
		for (DownloadInfo info : mDownloadInfoList) {
			if (null != info && !info.isVR()) {
				if (info.getState() == DownloadManager.FINISH && (!isFinished(info))) {
					info.setProgress(0);
					info.setTsDownloadCount(0);
					info.setDownloadLength(0);
					info.setNetworkSpeed(0);
					info.setState(DownloadManager.ERROR);
					DownloadDBManager.INSTANCE.update(info);
				}

				result.add(info);
			}

		}

		return result;
	}

	public static boolean isFinished(DownloadInfo info) {
		if (null != info) {
			// The folder must hold exactly tsTotalCount + 1 entries: with tsTotalCount 10, 11
			// entries return true, while 9 or 12 entries, or a missing folder, return false.
			String path = info.getTargetPath();
			File file;
			file = new File(path);
			if (file.exists() && file.isDirectory()) {
				// 文件夹中的文件数量
				long length = file.listFiles().length;
				// ts文件的总数
				int count = info.getTsTotalCount() + 1;
				// 已下载的Ts文件数
				int downloadCount = info.getTsDownloadCount() + 1;

				Log.d(TAG, "length = " + length);
				Log.d(TAG, "count = " + count);
				Log.d(TAG, "downloadCount = " + downloadCount);

				// 1. 本地无文件 : Error
				if (length <= 0) {
					return false;
				}

				// 2. 本地文件数==total_ts : FINISH
				if (length == count) {
					return true;
				}

				// 3. 本地文件数<total_ts : Error
				if (length < count) {
					return false;
				}

			}
		}

		return false;
	}

	public List<DownloadInfo> getAllVRTask() {
		List<DownloadInfo> result = new ArrayList<DownloadInfo>();

		// Only VR records that are FINISH and still pass isFinished are returned; unlike
		// getAllTask, a failing record is left unchanged.
		for (DownloadInfo info : mDownloadInfoList) {

			if (null != info) {
				int state = info.getState();
				if (info.isVR() && state == DownloadManager.FINISH && isFinished(info)) {
					result.add(info);
				}
			}
		}

		return result;
	}

	/**
	 * 获取正在等待或下载的非VR任务数量
	 */
	public int getTaskNum() {

		int taskNumber = 0;

		if (mDownloadInfoList != null && mDownloadInfoList.size() > 0) {

			for (int i = 0; i < mDownloadInfoList.size(); i++) {

				DownloadInfo downloadInfo = mDownloadInfoList.get(i);

				// Counts only normal records that are WAITING or DOWNLOADING; VR and all other
				// states are ignored.
				if (!downloadInfo.isVR()) {
					int state = downloadInfo.getState();
					if (state == WAITING || state == DOWNLOADING) {
						taskNumber++;
					}
				}
			}
		}

		return taskNumber;
	}

	/**
	 * 获取下载状态
	 * 
	 * @param list
	 * @return
	 */
	public int getDownloadState(List<DownloadInfo> list) {

		if (list != null) {
			int waitingNum = 0;
			int downloadingNum = 0;
			int stopNum = 0;
			int finishNum = 0;
			int errorNum = 0;
			int initState = 0;
			// Null entries fall in no bucket but still count in list.size(), so one null prevents
			// the all-WAITING and all-FINISH results below.
			for (int i = 0; i < list.size(); i++) {
				DownloadInfo info = list.get(i);
				if (info != null) {
					initState = info.getState();
					if (initState == WAITING) {
						waitingNum++;
					} else if (initState == DOWNLOADING) {
						downloadingNum++;
					} else if (initState == PAUSE) {
						stopNum++;
					} else if (initState == FINISH) {
						finishNum++;
					} else if (initState == ERROR) {
						errorNum++;
					}
				}
			}
			// Priority order: any PAUSE wins, then any ERROR, then any DOWNLOADING, then all
			// WAITING, then all FINISH, else NONE. For FINISH, FINISH, WAITING no rule matches and
			// NONE is returned; an empty list gives WAITING, since 0 equals its size, and a null
			// list gives NONE.
			if (stopNum != 0) {// 暂停状态
				int ret = DownloadManager.PAUSE;
				LogUtil.d(TAG, "stop ret = " + ret);
				return ret;
			}
			if (errorNum != 0) {// error状态
				int ret = DownloadManager.ERROR;
				LogUtil.d(TAG, "error ret = " + ret);
				return ret;
			}
			if (downloadingNum != 0) {// 下载状态
				int ret = DownloadManager.DOWNLOADING;
				LogUtil.d(TAG, "start ret = " + ret);
				return ret;
			}
			if (waitingNum == list.size()) {// 等待状态
				int ret = DownloadManager.WAITING;
				LogUtil.d(TAG, "wait ret = " + ret);
				return ret;
			} else if (finishNum == list.size()) {// 完成状态
				int ret = DownloadManager.FINISH;
				LogUtil.d(TAG, "finish ret = " + ret);
				return ret;
			}
		}
		return DownloadManager.NONE;
	}

	/**
	 * 刷新获取下载状态
	 * 
	 * @param downloadInfo
	 * @param state
	 * @return
	 */
	private int resetState(DownloadInfo downloadInfo, int state) {
		// Checks a state against the folder contents: the folder must hold at least
		// tsDownloadCount + 1 entries for DOWNLOADING or PAUSE, and exactly tsTotalCount + 1 for
		// FINISH. With tsTotalCount 10, tsDownloadCount 4 and state PAUSE, 6 entries keep PAUSE
		// and 3 entries give ERROR.
		String path;
		File file;
		int length = 0;
		int tsNum = 0;
		int count = 0;

		if (null != downloadInfo) {
			path = downloadInfo.getTargetPath();
			file = new File(path);
			if (file.exists() && file.isDirectory()) {
				length = file.listFiles().length;
				tsNum = downloadInfo.getTsTotalCount() + 1;
				Log.d(TAG, "files.length = " + length);
				Log.d(TAG, "info count  = " + tsNum);
				count = downloadInfo.getTsDownloadCount() + 1;
				Log.d(TAG, "tsDownloadCount  = " + count);
				// 1. 本地文件无文件时走else分支
				if (length > 0) {
					// For DOWNLOADING or PAUSE, a count below the downloaded ts count but not
					// below the total falls through to NONE; a FINISH folder with more entries
					// than the total also ends in NONE, as do all other states.
					switch (state) {
					case DownloadManager.DOWNLOADING:
					case DownloadManager.PAUSE:
						// 2. 本地文件数>=已下载ts数 : 保持原状态
						if (length >= count) {
							return state;
						}

						// 3. 本地文件数<total_ts : Error
						if (length < tsNum) {
							return DownloadManager.ERROR;
						}
						break;

					case DownloadManager.FINISH:

						// 2.本地文件有文件下载total_ts==本地ts : FINISH
						if (length == tsNum) {
							return state;
						}

						// 3.本地文件有文件下载total_ts<本地ts : Error
						if (length < tsNum) {
							return DownloadManager.ERROR;
						}
						break;

					default:
						break;
					}
				} else {
					// An empty folder, or a missing one below, turns a running or paused record
					// into ERROR and a finished one into DELETE; any other state gives NONE.
					if (state == DownloadManager.DOWNLOADING || state == DownloadManager.PAUSE) {
						return DownloadManager.ERROR;
					} else if (state == FINISH) {
						return DownloadManager.DELETE;
					}
				}
			} else {
				// 保存目录不存在
				if (state == DownloadManager.DOWNLOADING || state == DownloadManager.PAUSE) {
					return DownloadManager.ERROR;
				} else if (state == FINISH) {
					return DownloadManager.DELETE;
				}
			}
		}

		return DownloadManager.NONE;
	}

	/**
	 * 刷新获取下载状态
	 * 
	 * @param albumId
	 * @param videoId
	 * @param state
	 * @return
	 */

	private int resetState(long albumId, int videoId, int state) {

		return resetState(getDownloadInfo(getTaskKey(albumId, videoId)), state);
	}

	/**
	 * 刷新获取下载状态
	 * 
	 * @param albumId
	 * @param videoId
	 * @return
	 */

	public int getDownloadState(long albumId, int videoId) {
		// An unknown key yields NONE, because getDownloadState(DownloadInfo) returns NONE for
		// null.
		return getDownloadState(getDownloadInfo(getTaskKey(albumId, videoId)));
	}

	public int getDownloadState(DownloadInfo downloadInfo) {
		int state = DownloadManager.NONE;
		if (null != downloadInfo) {
			state = downloadInfo.getState();
			// Same check as getAllTask: a FINISH record whose folder fails isFinished is reset,
			// saved as ERROR, and ERROR is returned instead.
			if (state == DownloadManager.FINISH && !isFinished(downloadInfo)) {
				downloadInfo.setProgress(0);
				downloadInfo.setTsDownloadCount(0);
				downloadInfo.setDownloadLength(0);
				downloadInfo.setNetworkSpeed(0);
				downloadInfo.setState(ERROR);
				DownloadDBManager.INSTANCE.update(downloadInfo);
				state = DownloadManager.ERROR;
			}
		}
		return state;
	}

	/**
	 * Sums getTotalLength over the non-null records; a null list gives 0.
	 */
	public long getTotalSize(List<DownloadInfo> downloadInfos) {
		long size = 0;
		if (downloadInfos != null) {
			for (int i = 0; i < downloadInfos.size(); i++) {
				DownloadInfo info = downloadInfos.get(i);
				if (null != info) {
					size += info.getTotalLength();
				}
			}
		}
		return size;
	}

	public int getProgress(List<DownloadInfo> videoUrls) {

		int progress = 0;

		int vauleProgress = 0;

		// The list must not be null. The average divides by the full size, nulls included, and
		// truncates: progress values 100 and 51 give 151 / 2 = 75, and 100, 50 and a null entry
		// give 150 / 3 = 50.
		int creatRecordNum = videoUrls.size();

		if (creatRecordNum > 0) {
			for (int i = 0; i < creatRecordNum; i++) {

				DownloadInfo info = videoUrls.get(i);

				if (null != info) {
					vauleProgress += info.getProgress();
				}
			}

			progress = vauleProgress / creatRecordNum;
		}

		return progress;
	}

	public long getNetSpeed(List<DownloadInfo> videoUrls) {

		long netSpeed = 0;

		int size = videoUrls.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				DownloadInfo info = videoUrls.get(i);
				if (null != info) {
					netSpeed += info.getNetworkSpeed();
				}
			}
			// Averaged over all entries, nulls included, with integer division; speeds 300 and 100
			// give 200.
			netSpeed = netSpeed / size;
		}

		return netSpeed;
	}

	public int getFirstPlayFlag(List<DownloadInfo> videoUrls) {

		// Returns 0 as soon as any non-null record has played flag 0, otherwise 1, which an empty
		// list also gives.
		int size = videoUrls.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {

				DownloadInfo info = videoUrls.get(i);
				if (null != info && info.getPlayedFlag() == 0) {
					return 0;
				}
			}
		}

		return 1;
	}

	public static String getSavePath(long albumId, int videoId, boolean isVR) {
		// Layout is root folder, album id, then video id, each ending in "/": album 12, video 3
		// gives DM_TARGET_FOLDER + "12/3/".
		String path = DM_TARGET_FOLDER + albumId + "/" + videoId + "/";
		if (isVR) {
			path = DM_VR_TARGET_FOLDER + albumId + "/" + videoId + "/";
		}

		return path;
	}

	/**
	 * 获取下载链接
	 * 
	 * @param albumId
	 * @param videoId
	 * @return
	 */
	public String getDownloadHttpUrl(long albumId, int videoId) {

		// The key is built the same way as getTaskKey, and getDownloadState may turn a FINISH
		// record with missing files into ERROR first, so a URL is returned only for a record that
		// is still FINISH after the folder check; otherwise the result is null.
		String key = TASKTAG_TEMP + albumId + "_" + videoId;
		DownloadInfo info = getDownloadInfo(key);
		int state = getDownloadState(albumId, videoId);
		String playUrl = null;
		if (state == DownloadManager.FINISH) {
			playUrl = info.getHttpUrl();
		}
		return playUrl;
	}

}
