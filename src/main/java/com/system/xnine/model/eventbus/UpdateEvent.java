/*
 * Holds an update-check response so it can be posted on the event bus. PersonalFragment keeps the
 * last one to open the update dialog on demand.
 */
package com.system.xnine.model.eventbus;

import com.umeng.update.UpdateResponse;

public class UpdateEvent {
	
	private UpdateResponse updateInfo;
	
	public UpdateEvent(UpdateResponse updateInfo) {
		super();
		this.updateInfo = updateInfo;
	}

	public UpdateResponse getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateResponse updateInfo) {
		this.updateInfo = updateInfo;
	}
	
}
