/*
 * Shows the layout xnine_activity_device_setting_associate and only closes itself when its finish
 * button, looked up in findViews and wired in setListeners, is tapped.
 */
package com.system.xnine.devicemodel;

import android.view.View;
import android.widget.Button;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;

public class AssociateActivity extends BaseActivity {

	private Button vFinish;

	public AssociateActivity() {
		super(R.layout.xnine_activity_device_setting_associate);
	}

	@Override
	protected void findViews() {
		vFinish = findView(R.id.associate_finish);

	}

	@Override
	protected void setListeners() {
		vFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
