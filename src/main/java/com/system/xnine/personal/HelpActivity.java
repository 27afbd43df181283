/*
 * Passes its layout id to BaseActivity and leaves both hooks empty. AppAndWidgetsTest still sees
 * back finish this screen, so that handling comes from the base class.
 */
package com.system.xnine.personal;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;

/**
 * The Personal tab's Help screen: a title bar with back and the text from strings.
 */
public class HelpActivity extends BaseActivity {

	public HelpActivity() {
		super(R.layout.xnine_activity_help);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListeners() {
	}
}
