package com.valvario.fenwoo.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small AsyncTask: doInBackground runs on a worker thread, onPreExecute and onPostExecute on the
 * main thread. Unlike AsyncTask, execute may be called from any thread: off the main thread,
 * onPreExecute is posted to the main looper ahead of onPostExecute.
 */
public abstract class CommandTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "CommandTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	public abstract Result doInBackground(Params... params);

	public void onPreExecute() {
	}

	public void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final CommandTask<Params, Progress, Result> execute(final Params... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onPreExecute();
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					onPreExecute();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
