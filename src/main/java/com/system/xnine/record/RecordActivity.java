/*
 * Shows alarm records for XNineApplication.CURRENT_DEVICE. On start it fills the list with records
 * held by PushHelper, clears that store and asks the device for pages with "+B<index>?" orders,
 * index 1 up to 5. Each "+B" reply is parsed into 8-byte records, which are saved back through
 * PushHelper and collected in mList. The list is swapped in after a zero time stamp or after page
 * 5. It also saves the police, low and faults times from the intent under per-device keys and
 * posts UpdateDeviceStateEvent.
 */
package com.system.xnine.record;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.db.PushHelper;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.model.PushMsg;
import com.system.xnine.push.ListAdapter;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RecordActivity extends BaseActivity{

	private static final String TAG = "RecordActivity";
	/**
	 * Page to request next; it starts at 1, and didReceiveData raises it to 5 at most.
	 */
	private int index = 1;
	
	private PushHelper push = new PushHelper(XNineApplication.getContext());
	private ProgressDialog mDialog;
	
	private ImageView vBack;
	
	public RecordActivity() {
		super(R.layout.xnine_fragment_record);
	}

	@Override
	protected void findViews() {
		vRecordList = findView(R.id.record_list);
		vBack = findView(R.id.actionBar_imageView_backBtn);
	}

	@Override
	protected void setListeners() {
		if(XNineApplication.CURRENT_DEVICE!=null)
			XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		// initIntent reads CURRENT_DEVICE without a null check, so it must be set before this
		// screen starts. getRecordListByDB must run before getRecord because it creates mAdapter
		// and mDialog and resets mList, which the replies then use.
		super.init();
		initIntent();
		getRecordListByDB();
		getRecord();
		
	}
	
	private void initIntent(){
		// Each key is the MAC address, then the did, then a suffix, so values stay per device. A
		// missing time extra is stored as "0".
		isYeJin = ConfigurationManager.instance().getBoolean(XNineApplication.CURRENT_DEVICE.getMacAddress()+XNineApplication.CURRENT_DEVICE.getDid()+"device_is_yejin", false);
		ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress()+XNineApplication.CURRENT_DEVICE.getDid()+"device_police_time", String.valueOf(getIntent().getLongExtra("police_time", 0)));
		ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress()+XNineApplication.CURRENT_DEVICE.getDid()+"device_low_time", String.valueOf(getIntent().getLongExtra("low_time", 0)));
		ConfigurationManager.instance().setString(XNineApplication.CURRENT_DEVICE.getMacAddress()+XNineApplication.CURRENT_DEVICE.getDid()+"device_faults_time", String.valueOf(getIntent().getLongExtra("faults_time", 0)));
		UpdateDeviceStateEvent ude = new UpdateDeviceStateEvent();
		// The event is posted after the three times are saved, so the new values are already
		// stored when it goes out.
		ude.setUpdatePolice("updatepolice");
		EventBus.getDefault().post(ude);
	}
	
	private void dismissMsgDialog(){
		// Errors from dismissing, for example once the window has gone, are ignored.
		try {
			if(mDialog!=null)
				mDialog.dismiss();
		} catch (Throwable e) {
		}
	}
	
	private void getRecord(){
		// Sends "+B1?" on the first call and up to "+B5?" as paging goes on.
		DeviceManager.instance().sendOrder("set_host_data", "+B"+index+"?");
	}
	
	private boolean isFirstPolice = true;
	private boolean isFirstLow = true;
	private boolean isFirstFaults = true;
	private boolean isYeJin = false;
	
	/**
	 * Only replies whose code starts with "+B" are handled. Any exception while parsing dismisses
	 * the loading dialog and stops paging.
	 */
	@Override
	protected void didReceiveData(XPGWifiDevice device,
			ConcurrentHashMap<String, Object> dataMap, int result) {
		super.didReceiveData(device, dataMap, result);
		try {
			if(dataMap!=null){
				if(EncodeUtil.getCode(dataMap).startsWith("+B")){
					// The binary payload becomes a hex string, so each byte takes two characters.
					String binary = EncodeUtil.bytesToHex(EncodeUtil.getBinary(dataMap));
					Logger.d(TAG, "instr record binary "+index+":"+binary);
					if(!TextUtils.isEmpty(binary)){
						binary = binary.replaceAll(" ", "");
						// strip the 4-byte header and trailer, leaving 8-byte records
						binary = binary.substring(8,binary.length()-8);
						// Each record is 16 hex characters. For example, 48 characters left after
						// stripping give 3 records; characters beyond a multiple of 16 are
						// ignored.
						int sum = binary.length()/16;
						boolean finish = false;
						for(int i=0; i<sum; i++){
							String subBinary = binary.substring(i * 16, i*16+16);
							// The first 4 bytes are read as an unsigned number, so "0000003C"
							// gives the time "60".
							String record = String.valueOf(Long.parseLong(subBinary.substring(0, 8),16));
							// The next two bytes are each cast to a char, forming a two-character
							// area number; bytes 0x30 and 0x31 would give "01".
							String areaNum = String.valueOf((char)Integer.parseInt(subBinary.substring(8,10),16))+String.valueOf((char)Integer.parseInt(subBinary.substring(10,12),16));
							// The last two bytes form the detector code in the same way.
							String tanceqiCode = String.valueOf((char)Integer.parseInt(subBinary.substring(12,14),16))+String.valueOf((char)Integer.parseInt(subBinary.substring(14,16),16));
							
							
							PushMsg msg = new PushMsg();
							msg.setRecordTime(record);
							msg.setAreaNum(areaNum);
							msg.setTanceqiCode(tanceqiCode);
							
							// A time of zero or less marks the end of the data. Later records on
							// this page are skipped, and no further page is requested.
							if(Long.parseLong(record)<=0){
								finish = true;
								break;
							}
							
							mList.add(msg);
							push.addPushMsg(device, getString(R.string.app_name),areaNum, tanceqiCode, record);
							Logger.d(TAG, "record time:"+record);
						}
						// Without an end marker, the next page is requested on the UI thread.
						// After page 5 the collected list is shown anyway.
						if(!finish){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(index<5){
										index++;
										getRecord();
									}else{
										dismissMsgDialog();
										// The adapter gets the device list only here; until then
										// it keeps showing the stored records.
										mAdapter.setList(mList);
									}
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissMsgDialog();
									mAdapter.setList(mList);
								}
							});
						}
					}else{
						// For an empty reply, the dialog is dismissed but the list is not replaced
						// and no further page is requested.
						dismissMsgDialog();
					}
				}
			}
		} catch (Throwable e) {
			dismissMsgDialog();
		}
	}

	private ListView vRecordList;
	private List<PushMsg> mList = new ArrayList<PushMsg>();
	private ListAdapter mAdapter;

	private void getRecordListByDB() {
		// Stored records are read and then removed from the store. Records parsed from the device
		// are written back through addPushMsg as they arrive.
		mList = push.getAllMsg(0, 0);
		push.removeAll();
		mAdapter = new ListAdapter(mList, false);
		mAdapter.setYeJin(isYeJin);
		vRecordList.setAdapter(mAdapter);
		// The adapter keeps the stored list, while mList starts empty to collect device records;
		// those replace the stored ones once paging ends.
		mList = new ArrayList<PushMsg>();
		// The loading dialog stays up until paging finishes, a reply is empty, or parsing fails.
		mDialog = UIUtil.showDialog(this, getString(R.string.xnine_devicelist_record_loading));
	}
}
