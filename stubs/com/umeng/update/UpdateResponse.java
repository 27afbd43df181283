package com.umeng.update;

/**
 * Stand-in for the Umeng update client: what the update server says about a new version.
 */
public class UpdateResponse {

	/**
	 * Only two fields; Umeng's class carries more, such as the download path.
	 */
	public String version;

	public String updateLog;
}
