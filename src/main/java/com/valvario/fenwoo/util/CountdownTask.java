/*
 * TimerTask that counts lastSecs down by one per run: each run sends the current value to the
 * listener through a Handler and then decrements it, and the run that finds lastSecs at 0 sends a
 * timeout and cancels the task in TaskEngine by its tag. Example: starting at 3, runs report 3, 2
 * and 1, and the fourth reports the timeout. The Handler holds the task only weakly.
 */
package com.valvario.fenwoo.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    private static final int TAG_COUNT_DOWN_INTERVAL_REACH = 0x100;
    private static final int TAG_COUNT_DOWN_TIMEOUT        = 0x101;

    private OnCountDownListener listener;

    private CountdownHandler cdHandler;

    /**
     * 倒计时剩余秒数
     */
    private long lastSecs;

    /**
     * 任务标识
     */
    private String tag;

    public CountdownTask(long lastSecs, String tag) {
        this.lastSecs = lastSecs;
        this.tag = tag;

        cdHandler = new CountdownHandler(this);
    }
    
    /**
     * This constructor leaves tag null and lastSecs at 0; unless both are set first, the first run
     * takes the end branch.
     */
    public CountdownTask() {
		super();
		// as above: built on a thread with a Looper, whose thread then runs the listener calls
		cdHandler = new CountdownHandler(this);
	}

	@Override
    public void run() {
        if (listener != null) {
            if (lastSecs == 0) {
                // 通知倒计时结束
                cdHandler.sendEmptyMessage(TAG_COUNT_DOWN_TIMEOUT);
                // 取消任务
                TaskEngine.getInstance().cancelScheduledTask(tag);
                return;
            }

            Message message = cdHandler.obtainMessage();
            message.what = TAG_COUNT_DOWN_INTERVAL_REACH;
            // lastSecs is boxed to a Long here, matching the Long cast in the handler.
            message.obj = lastSecs;
            message.sendToTarget();
        } else {
            // Without a listener the count still runs down and the task is still cancelled at 0,
            // just with no messages.
            if (lastSecs == 0) {
                // 取消任务
                TaskEngine.getInstance().cancelScheduledTask(tag);
                return;
            }
        }

        // Decrementing after sending means the listener sees the value before this run's step.
        lastSecs--;
    }

    public long getLastSecs() {
        return lastSecs;
    }

    public void setLastSecs(long lastSecs) {
        this.lastSecs = lastSecs;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public OnCountDownListener getListener() {
        return listener;
    }

    public void setListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownListener {
        /**
         * 当间隔时间达到
         * @param seconds
         */
        void onCountDownIntervalReach(long seconds);

        /**
         * 当超时达到
         */
        void onCountDownTimeout();
    }

    private static class CountdownHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the task; if it has been collected,
         * handleMessage drops the message.
         */
        private WeakReference<CountdownTask> cdtRef;

        public CountdownHandler(CountdownTask cdTask) {
            this.cdtRef = new WeakReference<CountdownTask>(cdTask);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownTask cdTask = this.cdtRef.get();
            if (cdTask != null) {
                switch (msg.what) {
                case TAG_COUNT_DOWN_INTERVAL_REACH:
                    if (cdTask.listener != null)
                        cdTask.listener.onCountDownIntervalReach((Long) msg.obj);
                    break;
                case TAG_COUNT_DOWN_TIMEOUT:
                    if (cdTask.listener != null)
                        cdTask.listener.onCountDownTimeout();
                    break;
                }
                super.handleMessage(msg);
            }
        }
    }

}
