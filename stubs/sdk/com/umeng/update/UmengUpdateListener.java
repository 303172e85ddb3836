// Stand-in for the Umeng update SDK's UmengUpdateListener: told 0 (an update) or 1 (no update) by UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
