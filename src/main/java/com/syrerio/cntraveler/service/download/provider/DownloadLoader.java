/*
 * Loads every download task from DownloadManager on a background thread, groups the tasks by album
 * id, and returns one VideoAlbum per group. The album's state, size, progress, speed and played
 * flag come from the manager's aggregate methods. If there are no tasks, the result is an empty
 * list.
 */
package com.syrerio.cntraveler.service.download.provider;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.syrerio.cntraveler.service.download.DownloadManager;
import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoAlbum;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadLoader extends AsyncTaskLoader<List<VideoAlbum>> {
	private DownloadManager mDownloadManager;
	private Context mContext;
	
	public static final String TAG = "DownloadLoader";

	public DownloadLoader(Context context, DownloadManager downloadManager) {
		super(context);
		this.mDownloadManager = downloadManager;
	}

	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// No earlier result is kept, so each start forces a fresh load in the background.
		forceLoad();
	}

	@Override
	public List<VideoAlbum> loadInBackground() {
		List<VideoAlbum> videoAlbumList = new ArrayList<VideoAlbum>();
		List<VideoAlbum> albumList = new ArrayList<VideoAlbum>();
		List<DownloadInfo> infos = mDownloadManager.getAllTask();
		Map<Long, List<DownloadInfo>> albumHashMap = new HashMap<Long, List<DownloadInfo>>();
		
		LogUtil.d(TAG, "loadInBackground infos = " + infos);
		
		// group the download tasks by album
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				DownloadInfo downloadInfo = infos.get(i);
				long albumId = downloadInfo.getAlbumId();
				// Groups tasks by album id. For example, tasks with album ids 7, 7 and 9 give two
				// map entries: 7 with two tasks and 9 with one.
				List<DownloadInfo> fileList = albumHashMap.get(albumId);
				if (fileList == null)
					fileList = new ArrayList<DownloadInfo>();
				fileList.add(downloadInfo);
				albumHashMap.put(albumId, fileList);
			}
		}
		Set<Map.Entry<Long, List<DownloadInfo>>> entrySet = albumHashMap.entrySet();
		// HashMap gives no set iteration order, so the order of albums in the result can vary
		// between loads.
		for (Map.Entry<Long, List<DownloadInfo>> entry : entrySet) {
			Long key = entry.getKey();
			List<DownloadInfo> downloadInfos = entry.getValue();
			VideoAlbum videoAlbum = new VideoAlbum();
			videoAlbum.setAlbumId(key);
			// Each aggregate is computed by the manager from only the tasks in this group.
			videoAlbum.setAlbumState(mDownloadManager.getDownloadState(downloadInfos));
			videoAlbum.setAlbumTotalSize(mDownloadManager.getTotalSize(downloadInfos));
			videoAlbum.setAlbumProgress(mDownloadManager.getProgress(downloadInfos));
			videoAlbum.setAlbumSpeed(mDownloadManager.getNetSpeed(downloadInfos));
			videoAlbum.setPlayedFlag(mDownloadManager.getFirstPlayFlag(downloadInfos));
			videoAlbum.setVideoInfos(downloadInfos);
			// The video count is the number of tasks grouped under this album id.
			videoAlbum.setVideoNum(downloadInfos.size());
			videoAlbumList.add(videoAlbum);
		}
		LogUtil.d(TAG, "loadInBackground albumList = " + videoAlbumList);
		LogUtil.d(TAG, "loadInBackground albumList size  = " + videoAlbumList.size());
		System.out.println("loader = " + videoAlbumList);
		return videoAlbumList;
	}
}
