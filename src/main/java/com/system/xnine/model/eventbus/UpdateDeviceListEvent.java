/*
 * Carries no data, so subscribers react to its type alone.
 */
package com.system.xnine.model.eventbus;

public class UpdateDeviceListEvent {
	
	public UpdateDeviceListEvent() {
		super();
	}
	
}
