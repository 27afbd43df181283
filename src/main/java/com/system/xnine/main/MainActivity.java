/*
 * Main tabbed screen: three fragments sit in a ViewPager kept in step with a footer RadioGroup.
 * Checking a button moves the pager to its mapped index, and page changes record the current
 * position. The activity registers with EventBus during view setup and unregisters in onDestroy. A
 * SeeRecordEvent returns to the first tab and posts a request to update the device list. Setup
 * also runs an update check and honours a "seerecord" intent extra. The Back key goes through a
 * confirmation dialog that ends the process.
 */
package com.system.xnine.main;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.event.SeeRecordEvent;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.mine.MineFragment;
import com.system.xnine.news.NewsFragment;
import com.system.xnine.personal.PersonalFragment;
import com.system.xnine.util.UIUtil;
import com.system.xnine.util.UmengUpdateUtil;
import com.system.xnine.widget.DoubleDialog;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	private ViewPager vFragmentContainerVPager;

	private RadioGroup vFooterMenuContainerRg;

	/**
	 * Array order fixes each fragment's page index and must match the indices stored in
	 * mFooterRbIds.
	 */
	private Fragment[] mFragments = new Fragment[] { MineFragment.getInstance(), NewsFragment.getInstance(),
			PersonalFragment.getInstance() };

	private FragmentAdapter mFragmentAdapter;

	private int mCurrentPostion;

	/**
	 * Maps each footer radio button id to its page index. SparseIntArray.get returns 0 for an
	 * unmapped id, so an unknown id falls back to the first page.
	 */
	private static SparseIntArray mFooterRbIds = new SparseIntArray();

	static {
		mFooterRbIds.put(R.id.tabMain_radioButton_mine, 0);
		mFooterRbIds.put(R.id.tabMain_radioButton_news, 1);
		mFooterRbIds.put(R.id.tabMain_radioButton_personal, 2);
	}

	/**
	 * 是否退出应用
	 */
	private static boolean mIsExit = false;

	/**
	 * 间隔时间
	 */
	private static final int TIME = 2000;

	private boolean mSeeRecord;

	public MainActivity() {
		super(R.layout.xnine_activity_main);
	}

	@Override
	protected void findViews() {
		vFragmentContainerVPager = findView(R.id.tabMain_viewPager_fragmentContainer);
		vFooterMenuContainerRg = findView(R.id.tabMain_radioGroup_menuContainer);
		// 设置缓存
		vFragmentContainerVPager.setOffscreenPageLimit(3);
		// Registration is paired with the unregister in onDestroy; without that pairing the bus
		// would keep delivering to, and referencing, a destroyed activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus delivers this on the main thread because of the method name. Checking the first
	 * radio button also fires the checked-change listener, which selects page 0 again without
	 * animation.
	 */
	public void onEventMainThread(SeeRecordEvent event) {
		vFragmentContainerVPager.setCurrentItem(0, true);
		((RadioButton) vFooterMenuContainerRg.getChildAt(0)).setChecked(true);
		EventBus.getDefault().post(new UpdateDeviceStateEvent("updateDeviceList"));
	};

	@Override
	protected void setListeners() {
		vFooterMenuContainerRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// For example, checking the news button maps to 1 and shows the second page at
				// once, since smooth scrolling is off.
				vFragmentContainerVPager.setCurrentItem(mFooterRbIds.get(checkedId), false);
			}
		});
		vFragmentContainerVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Tracks the selected page for getmCurrentPostion, covering both swipes and footer
				// taps.
				mCurrentPostion = pos;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void init() {
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		vFragmentContainerVPager.setAdapter(mFragmentAdapter);
		mFragmentAdapter.appendToList(mFragments);

		// 检查升级
		UmengUpdateUtil umeng = new UmengUpdateUtil();
		umeng.checkUpdate();

		initIntent();
	}

	private void initIntent() {
		// With the extra set, only the pager moves to the first page; the footer buttons are left
		// as they are.
		mSeeRecord = getIntent().getBooleanExtra("seerecord", false);
		if(mSeeRecord){
			vFragmentContainerVPager.setCurrentItem(0, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the exit dialog instead of the default handling. Confirming dismisses
		// it, runs the normal back handling and then terminates the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final DoubleDialog dialog = new DoubleDialog(this, getString(R.string.xnine_exit_app_content),
					getString(R.string.xnine_device_reset_alert_sure), getString(R.string.xnine_device_reset_alert_cancel));
			dialog.setOkBtnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onBackPressed();
					System.exit(0);
				}
			});
			dialog.show();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public int getmCurrentPostion() {
		return mCurrentPostion;
	}

	private void exit() {
		// Double-press pattern: the first call sets the static flag, shows a notice for TIME ms
		// and has mHandler clear the flag after 2000 ms. A second call inside that window finishes
		// and exits the process.
		if (!mIsExit) {
			mIsExit = true;
			UIUtil.showToastMessage(this, getString(R.string.common_exit_app), TIME);
			mHandler.sendEmptyMessageDelayed(0, TIME);
		} else {
			finish();
			System.exit(0);
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing the flag closes the window, so a later call starts over with the notice.
			mIsExit = false;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
