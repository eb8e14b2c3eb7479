package com.drarono.template.base.controller;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Base of the controllers: runs their work off the main thread and hands the result, or the
 * exception, back to the screen on the main thread.
 */
public abstract class BaseController {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BaseController");
			// Worker threads never keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Calls onPreExecute at once, runs asyncTaskCallback on a worker thread and then posts
	 * onPostExecute with its result, onException with what it threw, or onCancelled if it was
	 * interrupted, to the main looper. A null updateViewCallback runs the work and drops the
	 * outcome.
	 */
	protected <P, R> void doAsyncTask(final UpdateViewCallback<R> updateViewCallback,
			final DoAsyncTaskCallback<P, R> asyncTaskCallback, final P... params) {
		if (updateViewCallback != null) {
			updateViewCallback.onPreExecute();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				R result = null;
				Exception exception = null;
				try {
					result = asyncTaskCallback.doAsyncTask(params);
				} catch (Exception e) {
					exception = e;
				}
				if (updateViewCallback == null) {
					return;
				}
				final R finalResult = result;
				final Exception finalException = exception;
				final boolean cancelled = finalException instanceof InterruptedException;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							updateViewCallback.onCancelled();
						} else if (finalException != null) {
							updateViewCallback.onException(finalException);
						} else {
							updateViewCallback.onPostExecute(finalResult);
						}
					}
				});
			}
		});
	}
}
