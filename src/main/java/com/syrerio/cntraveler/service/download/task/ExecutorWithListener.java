package com.syrerio.cntraveler.service.download.task;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that tells its listeners about every runnable it has finished running.
 */
public class ExecutorWithListener extends ThreadPoolExecutor {

	/** Told once for each runnable the executor ran (or took off the queue already cancelled). */
	public interface OnTaskEndListener {
		void onTaskEnd(Runnable r);
	}

	/**
	 * Copy-on-write, so a listener may remove itself from inside onTaskEnd, as
	 * DownloadManager.restartTask does.
	 */
	private final List<OnTaskEndListener> mOnTaskEndListeners = new CopyOnWriteArrayList<OnTaskEndListener>();

	public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	public void addOnTaskEndListener(OnTaskEndListener listener) {
		if (listener != null && !mOnTaskEndListeners.contains(listener)) {
			mOnTaskEndListeners.add(listener);
		}
	}

	public void removeOnTaskEndListener(OnTaskEndListener listener) {
		mOnTaskEndListeners.remove(listener);
	}

	/**
	 * Runs on the worker thread that ran r, so listeners are called there. r is the very object
	 * given to execute, i.e. what PriorityAsyncTask.getRunnable returns.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		for (OnTaskEndListener listener : mOnTaskEndListeners) {
			listener.onTaskEnd(r);
		}
	}
}
