/*
 * Passes its layout id to BaseActivity's constructor and leaves both view hooks empty. It finds no
 * views and sets no listeners of its own.
 */
package com.system.xnine.personal;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;

/**
 * The Personal tab's Device screen: a title bar with back and the text from strings.
 */
public class DeviceActivity extends BaseActivity {

	public DeviceActivity() {
		super(R.layout.xnine_activity_device);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}
}
