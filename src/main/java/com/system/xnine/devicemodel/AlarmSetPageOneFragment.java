/*
 * Shows the first page of alarm-setting tiles and opens a settings screen for whichever tile is
 * tapped. onCreateView inflates the layout, and onActivityCreated, which runs after the view
 * exists, looks up and wires the six tiles, so getView() is not null there. Every tile click goes
 * through onClick, which picks the target activity by view id and starts it.
 */
package com.system.xnine.devicemodel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseFragment;

public class AlarmSetPageOneFragment extends BaseFragment implements View.OnClickListener{

	private LayoutInflater mInflater;
	private LinearLayout left_1,left_2,left_3,right_1,right_2,right_3;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page1_item_layout, container, false);
	}
	private void initView() {
		left_1 = getView().findViewById(R.id.left_1);
		left_2 = getView().findViewById(R.id.left_2);
		left_3 = getView().findViewById(R.id.left_3);
		right_1 = getView().findViewById(R.id.right_1);
		right_2 = getView().findViewById(R.id.right_2);
		right_3 = getView().findViewById(R.id.right_3);
		left_1.setOnClickListener(this);
		left_2.setOnClickListener(this);
		left_3.setOnClickListener(this);
		right_1.setOnClickListener(this);
		right_2.setOnClickListener(this);
		right_3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is filled in per case and started once after the switch.
		Intent intent = new Intent();
		switch (v.getId()) 
		{
			case R.id.left_1:
				System.out.println("点击了left_1");
				intent.setClass(getActivity(), SavePhoneActivity.class);
				break;
			case R.id.left_2:
				System.out.println("点击了left_2");
				intent.setClass(getActivity(), SoundLinkageActivity.class);
				break;
			case R.id.left_3:
				System.out.println("点击了left_3");
				intent.setClass(getActivity(), ArmDelayActivity.class);
				break;
			case R.id.right_1:
				System.out.println("点击了right_1");
				intent.setClass(getActivity(), SmsNotifySettingActivity.class);
				break;
			case R.id.right_2:
				System.out.println("点击了right_2");
				intent.setClass(getActivity(), DefenseAreaAttrActivity.class);
				break;
			case R.id.right_3:
				System.out.println("点击了right_3");
				// FamilyNoActivity receives redirect 1 as an extra, while the second settings page
				// opens UserPwdActivity with redirect 0.
				intent.putExtra("redirect", 1);
				intent.setClass(getActivity(), FamilyNoActivity.class);
				break;
			default:
				break;
			}
		startActivity(intent);
	}
}
