/*
 * Edits the settings for the GSM channel: a SIM number, a host password and an on/off toggle, all
 * kept in ConfigurationManager under the keys gsm_num, gsm_pwd and gsm_toggle. When the screen
 * opens, init loads all three into the views. Each tap on the toggle flips it and saves it at
 * once. The two text fields are saved only when the finish button is tapped and checkData accepts
 * them, so backing out leaves the stored number and password unchanged.
 */
package com.system.xnine.wifisetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.util.UIUtil;

public class GSMSetActivity extends BaseActivity {

	private ImageView vBack;
	private ImageView vFinish;
	private ImageView vToggle;
	/**
	 * Mirrors the toggle's shown state, so the click handler can flip it without reading the view
	 * back.
	 */
	private boolean mIsToggleOn;
	private EditText vSimNum;
	private EditText vPwd;

	public GSMSetActivity() {
		super(R.layout.xnine_activity_device_setting_gsm_set);
	}

	@Override
	protected void findViews() {
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vToggle = findView(R.id.device_name_clean);
		vSimNum = findView(R.id.xnine_setting_gsm_input_sim);
		vPwd = findView(R.id.xnine_setting_gsm_input_hostpwd);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkData()){
					ConfigurationManager.instance().setString("gsm_num", vSimNum.getText().toString());
					ConfigurationManager.instance().setString("gsm_pwd", vPwd.getText().toString());
					finish();
				}
			}
		});
		vToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inverts the flag, redraws the view and saves the new value, so the
				// stored state always matches the screen even if the user then backs out.
				if (mIsToggleOn) {
					mIsToggleOn = false;
				} else {
					mIsToggleOn = true;
				}
				UIUtil.setToggle(vToggle, mIsToggleOn);
				ConfigurationManager.instance().setBoolean("gsm_toggle", mIsToggleOn);
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initToggle();
	}

	/**
	 * Needs the views bound by findViews. When gsm_toggle has never been saved the toggle starts
	 * on, because the default passed is true.
	 */
	private void initToggle() {
		mIsToggleOn = ConfigurationManager.instance().getBoolean("gsm_toggle", true);
		vSimNum.setText(ConfigurationManager.instance().getString("gsm_num"));
		vPwd.setText(ConfigurationManager.instance().getString("gsm_pwd"));
		UIUtil.setToggle(vToggle, mIsToggleOn);
	}

	/**
	 * Checks the SIM number first, so when both fields are empty only the SIM hint is shown. It
	 * returns true only when both fields hold text.
	 */
	private boolean checkData() {
		boolean result = false;
		if (TextUtils.isEmpty(vSimNum.getText())) {
			UIUtil.showShortMessage(R.string.xnine_setting_gsm_input_sim_hint);
		} else if (TextUtils.isEmpty(vPwd.getText())) {
			UIUtil.showShortMessage(R.string.xnine_setting_gsm_input_host_hint);
		} else {
			result = true;
		}
		return result;
	}

}
