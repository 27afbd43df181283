/*
 * Shows the news layout. Each instance from getInstance is new, and each one registers the push
 * listener when its components are initialized.
 */
package com.system.xnine.news;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.push.PushUtil;

public class NewsFragment extends BaseFragment {
	
	public NewsFragment() {
		super(R.layout.xnine_fragment_news);
	}
	
	public static NewsFragment getInstance() {
		return new NewsFragment();
	}
	
	@Override
	protected void initComponents() {
		super.initComponents();
		PushUtil.addPushListener();
	}

}
