// Stand-in for the Getui push SDK's PushManager (not served by any registry): initialize only marks it started;
// sendFeedbackMessage records the last feedback (task id, message id, action id) so it can be observed.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public boolean initialized;
	public String lastTaskId;
	public String lastMessageId;
	public int lastActionId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		initialized = true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		lastTaskId = taskid;
		lastMessageId = messageid;
		lastActionId = actionid;
		return true;
	}
}
