/*
 * Edit screen for stored push records. It loads them off the main thread with PushUtil.getMsg(0,
 * 0) into a ListAdapter created with the flag true. Its three menu buttons act on the adapter: one
 * toggles select-all, one removes the selection and one marks it read.
 */
package com.system.xnine.record;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.YohoPoolExecutor;
import com.system.xnine.model.PushMsg;
import com.system.xnine.push.ListAdapter;
import com.system.xnine.push.PushUtil;

import java.util.List;

public class RecordEditActivity extends BaseActivity {
	
	private ListView vListView;
	private TextView vChooseAll;
	private TextView vRemoveMap;
	private TextView vReadMap;
	
	private List<PushMsg> mList;
	private ListAdapter mAdapter;
	
	private boolean chooseAll;
	
	public RecordEditActivity() {
		super(R.layout.xnine_activity_record_edit);
	}

	@Override
	protected void findViews() {
		vListView = findView(R.id.record_list);
		vChooseAll = findView(R.id.record_menu_all);
		vRemoveMap = findView(R.id.record_menu_delete);
		vReadMap = findView(R.id.record_menu_read);
	}

	@Override
	protected void setListeners() {
		vChooseAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle reads the adapter's state, not the chooseAll field. When everything
				// is selected it clears the selection; otherwise it selects all.
				if(mAdapter!=null){
					if(mAdapter.getChooseAll()){
						chooseAll = false;
					}else{
						chooseAll = true;
					}
					mAdapter.chooseAll(chooseAll);
				}
			}
		});
		vRemoveMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAdapter!=null){
					// removeMap runs on the main thread between show and dismiss, so the dialog is
					// up only while that call runs.
					showDialog();
					mAdapter.removeMap();	
					dismissDialog();
				}
			}
		});
		vReadMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAdapter!=null){
					showDialog();
					// readMap runs synchronously in the same way, between show and dismiss.
					mAdapter.readMap();
					
					dismissDialog();
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		getMsg();
	}
	
	private void getMsg(){
		AsyncTask<Void, Void, List<PushMsg>> task = new AsyncTask<Void, Void, List<PushMsg>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showDialog();
			}
			
			@Override
			protected List<PushMsg> doInBackground(Void... params) {
				// Runs on a pool thread. mList is assigned from the result in onPostExecute on
				// the main thread.
				return PushUtil.getMsg(0, 0);
			}
			
			@Override
			protected void onPostExecute(List<PushMsg> result) {
				super.onPostExecute(result);
				dismissDialog();
				mList = result;
				// The first load creates the adapter and attaches it; later loads only swap its
				// list.
				if(mAdapter==null){
					mAdapter = new ListAdapter(mList, true);
					vListView.setAdapter(mAdapter);
				}else{
					mAdapter.setList(mList);
				}
			}
		};
		// Runs on the shared pool executor rather than AsyncTask's default one.
		task.executeOnExecutor(YohoPoolExecutor.getInstance().getExecutor());
	}
}
