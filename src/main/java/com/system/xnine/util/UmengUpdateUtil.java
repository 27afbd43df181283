/*
 * Registers a listener and then starts the check, so the result arrives through EventBus and is
 * not returned.
 */
package com.system.xnine.util;

import com.system.xnine.XNineApplication;
import com.system.xnine.model.eventbus.UpdateEvent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import de.greenrobot.event.EventBus;

/**
 * Asks the update agent for a new version and posts an UpdateEvent when there is one.
 */
public class UmengUpdateUtil {

	public void checkUpdate() {
		// The listener is set statically on the agent, so each call replaces the previous one.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Any other status posts nothing, so subscribers hear only about an available
				// update.
				if (updateStatus == UpdateStatus.Yes) {
					EventBus.getDefault().post(new UpdateEvent(updateInfo));
				}
			}
		});
		UmengUpdateAgent.update(XNineApplication.getContext());
	}
}
