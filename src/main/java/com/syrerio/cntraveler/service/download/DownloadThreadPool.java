package com.syrerio.cntraveler.service.download;

import com.syrerio.cntraveler.service.download.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool that runs DownloadTasks. At most MAX_DOWNLOADING tasks download at once; the others
 * wait in the queue in the order they were created (state 1, WAITING, meanwhile).
 */
public class DownloadThreadPool {

	/** 同时下载的最大任务数 */
	private static final int MAX_DOWNLOADING = 3;
	/** Idle threads end after this long, so an idle pool holds no threads. */
	private static final long KEEP_ALIVE_SECONDS = 30;

	private volatile ExecutorWithListener mExecutor;

	public ExecutorWithListener getExecutor() {
		if (mExecutor == null) {
			synchronized (this) {
				if (mExecutor == null) {
					ExecutorWithListener executor = new ExecutorWithListener(MAX_DOWNLOADING, MAX_DOWNLOADING,
							KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
							new DownloadThreadFactory());
					executor.allowCoreThreadTimeOut(true);
					mExecutor = executor;
				}
			}
		}
		return mExecutor;
	}

	/** Names the threads and makes them daemons, so they never keep the process alive. */
	private static class DownloadThreadFactory implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DownloadThreadPool #" + mCount.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	}
}
