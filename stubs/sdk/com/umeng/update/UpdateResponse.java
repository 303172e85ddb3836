// Stand-in for the Umeng update SDK's UpdateResponse: the offered version, its log and the package's address.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
	public String path;
}
