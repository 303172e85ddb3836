// Stand-in for the Umeng update SDK's UmengDownloadListener: told of UmengUpdateAgent.startDownload's progress (end result 1 done, 0 failed).
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
