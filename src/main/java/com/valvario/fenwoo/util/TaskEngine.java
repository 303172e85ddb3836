package com.valvario.fenwoo.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs TimerTasks on one timer and keeps them by tag (a CountdownTask's getTag()), so that a screen
 * opened again finds a countdown still running.
 */
public class TaskEngine {

	private static final TaskEngine instance = new TaskEngine();

	private final Timer timer = new Timer("TaskEngine", true);

	private final Map<String, TimerTask> tasks = new HashMap<String, TimerTask>();

	public static TaskEngine getInstance() {
		return instance;
	}

	public synchronized void schedule(TimerTask task, long delay, long period) {
		if (task instanceof CountdownTask) {
			tasks.put(((CountdownTask) task).getTag(), task);
		}
		timer.schedule(task, delay, period);
	}

	public synchronized TimerTask getTask(String tag) {
		return tasks.get(tag);
	}

	public synchronized void cancelScheduledTask(String tag) {
		TimerTask task = tasks.remove(tag);
		if (task != null) {
			task.cancel();
		}
	}
}
