// Stand-in for the Getui push SDK's PushManager (not served by any registry): initialize does nothing;
// sendFeedbackMessage records the last feedback (task id, message id, action id) so it can be observed.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public String lastTaskId;
	public String lastMessageId;
	public int lastActionId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		lastTaskId = taskid;
		lastMessageId = messageid;
		lastActionId = actionid;
		return true;
	}
}
