/*
 * Record list fragment that registers with EventBus. It reloads stored push records through
 * PushUtil.getMsg(0, 0) on the pool executor on every resume and every PushEvent. Tapping a row
 * marks it read both in PushHelper and in the adapter. The finish image opens RecordEditActivity.
 */
package com.system.xnine.record;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseFragment;
import com.system.xnine.core.YohoPoolExecutor;
import com.system.xnine.db.PushHelper;
import com.system.xnine.model.PushMsg;
import com.system.xnine.push.ListAdapter;
import com.system.xnine.push.PushEvent;
import com.system.xnine.push.PushUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RecordFragment extends BaseFragment{
	
	private ListView vRecordList;
	private ImageView vFinish;
	
	private ListAdapter mAdapter;
	private List<PushMsg> mList;
	
	public RecordFragment() {
		super(R.layout.xnine_fragment_record);
	}
	
	public static RecordFragment getInstance(){
		return new RecordFragment();
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		// Registered here and unregistered in onDestroy, so events keep arriving while the
		// fragment is paused.
		EventBus.getDefault().register(this);
		PushUtil.addPushListener();
		vRecordList = findView(R.id.record_list);
		vFinish = findView(R.id.modify_device_name_finish);
		// init must come after the findView calls because it sets listeners on those views.
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getMsg();
	}
	
	/**
	 * EventBus delivers methods named onEventMainThread on the main thread; each PushEvent
	 * triggers a full reload.
	 */
	public void onEventMainThread(PushEvent event){
		getMsg();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void getMsg(){
		AsyncTask<Void, Void, List<PushMsg>> task = new AsyncTask<Void, Void, List<PushMsg>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Each load shows its own dialog, so a resume and an event close together each
				// show and dismiss one.
				showDialog();
			}
			
			@Override
			protected List<PushMsg> doInBackground(Void... params) {
				return PushUtil.getMsg(0, 0);
			}
			
			@Override
			protected void onPostExecute(List<PushMsg> result) {
				super.onPostExecute(result);
				dismissDialog();
				mList = result;
				if(mAdapter==null){
					// Created with the flag false, unlike the edit screen's adapter.
					mAdapter = new ListAdapter(mList, false);
					vRecordList.setAdapter(mAdapter);
				}else{
					mAdapter.setList(mList);
				}
			}
		};
		task.executeOnExecutor(YohoPoolExecutor.getInstance().getExecutor());
	}
	
	private void init(){
		vFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, RecordEditActivity.class);
				startActivity(i);
			}
		});
		
		vRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The record is marked read by its time in the database, and the adapter updates
				// that row by position without a reload.
				PushMsg msg = (PushMsg) parent.getItemAtPosition(position);
				PushHelper helper = new PushHelper(mActivity);
				helper.read(msg.getTime());
				mAdapter.read(position);
			}});
	}

}
