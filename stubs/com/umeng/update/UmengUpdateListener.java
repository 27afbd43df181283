package com.umeng.update;

/**
 * Stand-in for the Umeng update client: receives the answer of UmengUpdateAgent.update.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
