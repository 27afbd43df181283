/*
 * Only shows its layout. It looks up no views and attaches no listeners, so the screen has no
 * behavior of its own.
 */
package com.system.xnine.mine;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;

public class AddDeviceResultActivity extends BaseActivity {
	
	public AddDeviceResultActivity() {
		super(R.layout.xnine_activity_mine_adddeviceid_result);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}

}
