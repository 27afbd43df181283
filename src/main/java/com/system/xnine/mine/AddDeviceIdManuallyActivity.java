/*
 * Lets the user type a device identifier and hands it back to the calling screen as the "mac"
 * extra with result code 100. The title bar's back action and the system back key both return the
 * result the same way.
 */
package com.system.xnine.mine;

import android.content.Intent;
import android.widget.EditText;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.widget.Titlebar;

public class AddDeviceIdManuallyActivity extends BaseActivity {

	private Titlebar vTitlebar;
	private EditText vSN;
	
	public AddDeviceIdManuallyActivity() {
		super(R.layout.xnine_activity_mine_adddeviceid_manually);
	}

	@Override
	protected void findViews() {
		vTitlebar = findView(R.id.title_bar);
		vSN = findView(R.id.add_deviceid_manually_input);
	}

	@Override
	protected void setListeners() {
		vTitlebar.setBackListener(new Titlebar.BackListener() {
			@Override
			public void back() {
				backResult();
			}

		});
	}
	
	@Override
	public void onBackPressed() {
		backResult();
	}
	
	/**
	 * Sends result 100 even when the field is empty, so the caller has to check the text itself.
	 */
	private void backResult() {
		Intent i = new Intent();
		i.putExtra("mac", vSN.getText().toString());
		setResult(100, i);
		AddDeviceIdManuallyActivity.this.finish();
	}

}
