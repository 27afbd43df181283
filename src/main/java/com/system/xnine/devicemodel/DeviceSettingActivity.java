/*
 * Shows the device settings fragments in a swipeable pager, with two page-indicator images that
 * track the selected page. findViews registers the activity's deviceListener on the current device
 * when one is set, then looks up the views that setListeners and init rely on. The back button and
 * the hardware back key both finish with result code 1.
 */
package com.system.xnine.devicemodel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.adapter.SystemFragmentAdapter;
import com.system.xnine.base.BaseActivity;

public class DeviceSettingActivity extends BaseActivity {
	private ImageView vBack;

	private ViewPager mMainPager;
	private SystemFragmentAdapter mAdapter;
	private ImageView page1;
	private ImageView page2;
	/**
	 * Set to the pager's current item on each page selection.
	 */
	private int currentId = 0;
	public DeviceSettingActivity() {
		super(R.layout.xnine_activity_devicesetting);
	}

	@Override
	protected void findViews() {
		if (XNineApplication.CURRENT_DEVICE != null) {
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		}
		vBack = findView(R.id.actionBar_imageView_backBtn);
		mMainPager = findViewById(R.id.set_layout);
		page1 = findViewById(R.id.page1);
		page2 = findViewById(R.id.page2);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		mMainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentId = mMainPager.getCurrentItem();
				// Page 0 highlights page1, and any other index highlights page2, so a third page
				// would still light page2.
				if (arg0 == 0) {
					page1.setImageResource(R.drawable.gudie_tab_p);
					page2.setImageResource(R.drawable.guide_tab_n);
				} else{
					page2.setImageResource(R.drawable.gudie_tab_p);
					page1.setImageResource(R.drawable.guide_tab_n);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		// Keeps up to three pages on each side of the current one attached, so those fragments are
		// not torn down while swiping.
		mMainPager.setOffscreenPageLimit(3);
		mAdapter = new SystemFragmentAdapter(getSupportFragmentManager());
		mMainPager.setAdapter(mAdapter);
	}
	//键盘返回
    @Override
   public void onBackPressed() {
    	// Uses the same result code 1 as the action-bar back button, so both exits look the same
    	// to the caller.
    	setResult(1);
    	finish();
	}

}
