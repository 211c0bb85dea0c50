package com.syrerio.cntraveler.service.download.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask-like task run on a given executor. onPreExecute runs at once on the thread that
 * calls executeOnExecutor, doInBackground on an executor thread, and onPostExecute on the main
 * thread. A task runs once.
 *
 * @param <Params>   type of the values given to doInBackground
 * @param <Progress> type of progress values (kept for the shape of the task; not published here)
 * @param <Result>   type of the result of doInBackground
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

	private static final String TAG = "PriorityAsyncTask";

	/** Delivers results to the main thread. */
	private static Handler sMainHandler;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mExecuted = new AtomicBoolean();
	private volatile Params[] mParams;
	private final FutureTask<Result> mFuture;

	public PriorityAsyncTask() {
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				Result result = doInBackground(mParams);
				postResult(result);
				return result;
			}
		}) {
			@Override
			protected void done() {
				// A cancelled task that never ran ends here with CancellationException, which is
				// expected. Any other failure of doInBackground is logged, not thrown, so the
				// worker thread of the pool survives.
				try {
					get();
				} catch (InterruptedException e) {
					Log.w(TAG, e);
				} catch (ExecutionException e) {
					Log.e(TAG, "An error occurred while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// cancelled
				}
			}
		};
	}

	/** Runs on the thread that calls executeOnExecutor, before the task is queued. */
	protected void onPreExecute() {
	}

	/** Runs on an executor thread. isCancelled should be checked while it works. */
	protected abstract Result doInBackground(Params... params);

	/** Runs on the main thread with the result of doInBackground, unless the task was cancelled. */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Calls onPreExecute, then hands the task to exec.
	 *
	 * @throws IllegalStateException when the task was already executed
	 */
	public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (!mExecuted.compareAndSet(false, true)) {
			throw new IllegalStateException("Cannot execute task: a task can be executed only once");
		}
		onPreExecute();
		mParams = params;
		exec.execute(mFuture);
		return this;
	}

	/**
	 * The runnable handed to the executor. ExecutorWithListener reports this same object to its
	 * OnTaskEndListeners.
	 */
	public final Runnable getRunnable() {
		return mFuture;
	}

	/**
	 * Marks the task cancelled. A task still in the queue will not run doInBackground; a running
	 * one is interrupted only when mayInterruptIfRunning is true, otherwise it should stop when it
	 * sees isCancelled.
	 *
	 * @return false when the task had already finished or been cancelled
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	private void postResult(final Result result) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					onPostExecute(result);
				}
			}
		});
	}

	private static Handler getMainHandler() {
		synchronized (PriorityAsyncTask.class) {
			if (sMainHandler == null) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
			return sMainHandler;
		}
	}
}
