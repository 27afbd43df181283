/*
 * Shows the alarm host's mode on three buttons (vModelHome, vModelOut, vModelDisarm), lets the
 * user switch it, and lists the devices reported for the host's zones. A button click highlights
 * the button through controlModelBg and sends a "+A" order with a digit. handlerState polls the
 * current mode with "+B?", and mHandler asks for the zone list with "+J?". Replies arrive in
 * didReceiveData, which passes them to setModel or setList on the UI thread. setList parses the
 * fixed-position zone reply into three lists, and DeviceAdapter shows them as titled sections
 * under a header row that re-runs the zone query.
 */
package com.system.xnine.devicemodel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.activity.LoginActivity;
import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.event.UpdateDeviceStateEvent;
import com.system.xnine.main.ApplianceControllerActivity;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceModelActivity extends BaseActivity {
    private static final String TAG = "DeviceModelActivity";
    /**
     * Fallback delay of 5000 ms before a dialog is closed; didReceiveData shortens it to 3500 or
     * 2000 ms once a reply has arrived.
     */
    private static final int DELAY_TIME_DISMISS = 5 * 1000;
    private TextView vDeviceName;
    private ImageView vVideo;
    private ImageView vShutDown;
    private ImageView vSetting;
    private ImageView vBack;
    private TextView vModelHome;
    private TextView vModelOut;
    private TextView vModelDisarm;
    private ListView vConnectionDevice;
    /**
     * Index of the highlighted button as controlModelBg numbers them: home 0, out 1, disarm 2.
     * This differs from the protocol digit, where out is 0 and home is 1. didReceiveData reads it
     * to pick its dismiss delay.
     */
    private int mModelIndex;
    private DeviceAdapter mAdapter;
    /**
     * Section contents built by setList from a "+J?" reply; null until the first reply, so the
     * adapter starts empty.
     */
    private List<String> controlList;
    private List<String> wifiList;
    private List<String> rfidList;
    private String mDeviceName;
    private int mDeviceStatus;
    /**
     * Prefix of the set-mode order; controlModelBg appends 0 for out, 1 for home and 2 for disarm.
     */
    private final static String PLUS_A = "+A";
    private ProgressDialog mDialog;
    /**
     * mReceiveState turns true on the first "+B?" reply and stops handlerState's retries;
     * mIsCreate, when true, makes that reply also trigger initList.
     */
    private boolean mIsCreate = false, mReceiveState;
    /**
     * Number of "+B?" queries sent so far, capped at 3 by handlerState.
     */
    private int mTryCount;
    /**
     * what 0 is the timeout that closes the zone-list dialog, and what 1 sends the "+J?" zone
     * query. initList posts both: the timeout delayed, the query at once.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg != null) {
                if(msg.what == 0) {//超时时，停止显示对话框
                	dismissMsgDialog();
                } else if(msg.what == 1) {//发送获取防区信息指令
                	
                	DeviceManager.instance().sendOrder("set_host_data", "+J?");
                
                }
            }
        };
    };
    
    /**
     * Any message closes the operation dialog. Mode clicks schedule it after DELAY_TIME_DISMISS,
     * and didReceiveData schedules it again sooner.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissDialogOnMainThread();
		}
    };

	/**
	 * Polls the mode: each run sends "+B?" and reschedules itself 3000 ms later, until a reply
	 * sets mReceiveState or three queries have gone out. Example: queries go out at 0, 3 and 6 s;
	 * the run at 9 s finds mTryCount at 3 and stops.
	 */
	Handler handlerState = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!mReceiveState && mTryCount < 3) {
				DeviceManager.instance().sendOrder("set_host_data", "+B?");
				mTryCount++;
				handlerState.sendEmptyMessageDelayed(0, 3000);
			}
		}

	};


    public DeviceModelActivity() {
        super(R.layout.xnine_activity_device_model_home);
    }
    @Override
    protected void findViews() {
        // Routes the current device's callbacks to this screen's deviceListener, which delivers
        // didReceiveData and didDisconnected; skipped when no device is selected.
        if(XNineApplication.CURRENT_DEVICE != null) {
            XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
        }
    	// Pairs with the unregister in onDestroy and lets onEventMainThread receive
    	// UpdateDeviceStateEvent.
    	EventBus.getDefault().register(this);
        vBack = findView(R.id.actionBar_imageView_backBtn);
        vDeviceName = findView(R.id.device_model_home_title);
        vSetting = findView(R.id.modify_device_name_finish);
        vVideo = findView(R.id.xnine_device_model_home_video);
        vShutDown = findView(R.id.xnine_device_model_home_shutdown);
        vModelHome = findView(R.id.xnine_model_home);
        vModelOut = findView(R.id.xnine_model_out);
        vModelDisarm = findView(R.id.xnine_model_disarm);
        vConnectionDevice = findView(R.id.xnine_device_model_relationship_device_list);
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The setting, video and shutdown buttons all start their screen with request code 3;
        // onActivityResult re-queries the zone list when any of them returns.
        vSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeviceModelActivity.this, DeviceSettingActivity.class);
                startActivityForResult(i, 3);
            }
        });
        vVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeviceModelActivity.this, LoginActivity.class);
                startActivityForResult(i, 3);
            }
        });
        vShutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeviceModelActivity.this, ApplianceControllerActivity.class);
                startActivityForResult(i, 3);
            }
        });
        vModelHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every mode button follows the same order. It cancels a pending dismiss so an
                // earlier timeout cannot close the new dialog, shows the dialog, highlights the
                // button and sends the order, then schedules the fallback dismiss.
                handler.removeMessages(0);
                showDialog(false);
                mModelIndex = 0;
                controlModelBg(v, true);
                handler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS);
            }
        });
        vModelOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	handler.removeMessages(0);
            	showDialog(false);
            	mModelIndex = 1;
                controlModelBg(v, true);
                handler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS);
            }
        });
        vModelDisarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	handler.removeMessages(0);
			showDialog(false);
                mModelIndex = 2;
                controlModelBg(v, true);
                handler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS);
            }
        });
    }

	@Override
	protected void init() {
		// The order matters. initIntent fills the title from the extras, and initModel starts mode
		// polling. initDevices builds the header and an empty adapter, and initList shows the
		// dialog and asks for the zone list. All of them use views found in findViews.
		super.init();
		initIntent();
		initModel();
		initDevices();
		initList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


    @Override
    protected void didReceiveData(XPGWifiDevice device,
    		ConcurrentHashMap<String, Object> dataMap,
    		int result) {
    	super.didReceiveData(device, dataMap, result);
        Logger.d(TAG, "didReceiveData");
        // Queues a dismiss for every reply without removing earlier ones: 3500 ms when the disarm
        // button was last chosen, 2000 ms otherwise. The dialog therefore closes shortly after the
        // device answers.
        if(mModelIndex == 2) {
        	handler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS - 1500);
        } else {
        	handler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS - 3000);
        }
        if(dataMap != null) {
            // status is the reply text decoded by EncodeUtil.getCode; its leading characters pick
            // the branch below.
            final String status = EncodeUtil.getCode(dataMap);
            Logger.d(TAG, "instr:" + status);
            // Toasts and view changes are posted with runOnUiThread so they run on the main
            // thread, whatever thread delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "SUCCEED" and "ERROR" replies only show a short toast for the last order.
                    if(TextUtils.equals(status, "SUCCEED")){//succeed
                        UIUtil.showShortMessage(R.string.common_operate_success);
                    }else if(TextUtils.equals(status, "ERROR")){//error
                    	UIUtil.showShortMessage(R.string.common_operate_fail);
                    }else if(status.startsWith("+B?")){//获取设备模式+B?
                        Logger.d(TAG, "*********+B?");
						// A mode reply cancels the pending retry and sets mReceiveState so
						// handlerState stops polling.
						handlerState.removeMessages(0);
						
						mReceiveState = true;
                    	setModel(status);
                    	if(mIsCreate) {
                    		mIsCreate = false;
	                    	initList();
                    	}
                    }else if(status.startsWith("+J?")){//获取防区信息+J?
                    	// A zone reply rebuilds the three lists and refreshes the adapter.
                    	setList(status);
                    }
                }
            });
        }
    }

    @Override
    protected void didDisconnected(XPGWifiDevice device) {
    	super.didDisconnected(device);
        Logger.d(TAG, "didDisconnected");
        
    }

    private void initIntent() {
        // device_status uses the same digit as the "+B?" reply. The default -1 matches no case, so
        // no button is highlighted until the device answers.
        mDeviceName = getIntent().getStringExtra("device_name");
        mDeviceStatus = getIntent().getIntExtra("device_status", -1);
        vDeviceName.setText(mDeviceName);
        setModelByIndex(mDeviceStatus);
    }

    private void initModel() {
        handlerState.sendEmptyMessage(0);
    }

    /**
     * Highlights without sending an order: 0 selects out, 1 home, 2 disarm. Any other value leaves
     * the buttons unchanged.
     */
    private void setModelByIndex(int index) {
        switch (index) {
            case 0:
                controlModelBg(vModelOut, false);
                break;
            case 1:
                controlModelBg(vModelHome, false);
                break;
            case 2:
                controlModelBg(vModelDisarm, false);
                break;
        }
    }

    // The mode digit follows the "+B?" prefix
    private void setModel(final String status) {
        Logger.d(TAG, "setModel status:" + status);
        if(!TextUtils.isEmpty(status)) {
        	// Reads the single character at index 3, so a reply needs at least four characters
        	// with a digit there. Example: "+B?1" highlights home without sending anything; digits
        	// other than 0 to 2 change nothing.
        	String tempStatus = status.substring(3, 4);
            switch (Integer.parseInt(tempStatus)) {
                case 0:
                    controlModelBg(vModelOut, false);
                    break;
                case 1:
                    controlModelBg(vModelHome, false);
                    break;
                case 2:
                    controlModelBg(vModelDisarm, false);
                    break;
            }
        }
    }
    
    /**
     * EventBus calls this on the main thread. It closes the operation dialog for any event, then
     * highlights out, home or disarm for state ids 29, 30 or 31 without sending. Other ids only
     * close the dialog.
     */
    public void onEventMainThread(UpdateDeviceStateEvent event) {
        int stateId = event.getStateId();
	    dismissDialogOnMainThread();
	    Logger.d(TAG, "onEventMainThread");
        if(stateId == 29) {
        	controlModelBg(vModelOut, false);
        }else if(stateId == 30) {
        	controlModelBg(vModelHome, false);
        }else if(stateId == 31) {
        	controlModelBg(vModelDisarm, false);
        }
    }

    /**
     * Switches on the clicked view's id. The chosen button gets the selected background and white
     * text; the other two lose their background and turn black. It records mModelIndex and sends
     * "+A" with the protocol digit only when isSend is true. Calls driven by replies and events
     * pass false, so they only mirror the device state.
     */
    private void controlModelBg(View v, boolean isSend) {
        Logger.d(TAG, "controlModelBg");
        switch (v.getId()) {
            case R.id.xnine_model_home:
                vModelHome.setBackgroundResource(R.drawable.xnine_device_model_selected_bg);
                vModelOut.setBackgroundResource(0);
                vModelDisarm.setBackgroundResource(0);
                vModelHome.setTextColor(getResources().getColor(R.color.pure_white));
                vModelOut.setTextColor(getResources().getColor(R.color.black));
                vModelDisarm.setTextColor(getResources().getColor(R.color.black));
                mModelIndex = 0;
                if(isSend) {
                    DeviceManager.instance().sendOrder("set_host_data", PLUS_A + "1");
                }
                break;
            case R.id.xnine_model_out:
                vModelHome.setBackgroundResource(0);
                vModelOut.setBackgroundResource(R.drawable.xnine_device_model_selected_bg);
                vModelDisarm.setBackgroundResource(0);
                vModelHome.setTextColor(getResources().getColor(R.color.black));
                vModelOut.setTextColor(getResources().getColor(R.color.pure_white));
                vModelDisarm.setTextColor(getResources().getColor(R.color.black));
                mModelIndex = 1;
                if(isSend) {
                    DeviceManager.instance().sendOrder("set_host_data", PLUS_A + "0");
                }
                break;
            case R.id.xnine_model_disarm:
                vModelHome.setBackgroundResource(0);
                vModelOut.setBackgroundResource(0);
                vModelDisarm.setBackgroundResource(R.drawable.xnine_device_model_selected_bg);
                vModelHome.setTextColor(getResources().getColor(R.color.black));
                vModelOut.setTextColor(getResources().getColor(R.color.black));
                vModelDisarm.setTextColor(getResources().getColor(R.color.pure_white));
                mModelIndex = 2;
                if(isSend) {
                    DeviceManager.instance().sendOrder("set_host_data", PLUS_A + "2");
                }
                break;
        }
    }

    /**
     * Builds the list's header row with a search icon; tapping it calls initList to query the zone
     * list again. The adapter is created here with the still-null lists, so it shows no rows until
     * setList runs.
     */
    private void initDevices() {
        View v = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_device_model_relationship_device_list_item, null);
        ((TextView) v.findViewById(R.id.relationship_device_list_title)).setText(R.string.xnine_model_devices_title);
        ImageView icon = v.findViewById(R.id.relationship_device_list_arrow);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.xnine_device_model_search_icon);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				initList();
            }
        });
        // The header is added before setAdapter, which ListView requires on older Android
        // versions. Header rows sit above the adapter's position 0, so the adapter's positions are
        // unaffected.
        vConnectionDevice.addHeaderView(v);
        mAdapter = new DeviceAdapter(controlList, wifiList, rfidList);
        vConnectionDevice.setAdapter(mAdapter);
    }
    
    /**
     * Re-attaches the listener and opens a progress dialog kept in mDialog. It then schedules the
     * dialog's 5000 ms timeout on mHandler and sends "+J?" at once through mHandler; the reply
     * reaches setList.
     */
    private void initList() {
        if(XNineApplication.CURRENT_DEVICE != null) {
            XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
        }
    	mDialog = UIUtil.showDialog(this, getString(R.string.xnine_connect_devicelist_tips));
		mHandler.sendEmptyMessageDelayed(0, DELAY_TIME_DISMISS);
    	mHandler.sendEmptyMessage(1);//发送指令
    }

    /**
     * Parses a "+J?" reply by fixed character positions after the three-character prefix. Indices
     * 3 to 12 are ten flags, 13 to 60 hold 24 two-character zone codes, and 61 to 64 are four more
     * flags.
     */
    private void setList(String status) {
    	try {
	    	dismissMsgDialog();
	    	// Fresh lists on each call, so earlier content is replaced rather than appended.
	    	controlList = new ArrayList<String>();
	        wifiList = new ArrayList<String>();
	        rfidList = new ArrayList<String>();
	    	// Controllers are numbered by how many flags were found, not by their position.
	    	// Example: "+J?0101000000" yields controller 1 and controller 2 from the '1's at
	    	// indices 4 and 6.
	    	int j = 1;
	    	for(int i = 3; i < 13; i++) {
	    		String control = status.substring(i, i + 1);
	    		if(TextUtils.equals(control, "1")) {
	    			controlList.add(getString(R.string.xnine_model_devices_controller) + j);
	    			j++;
	    		}
	    	}
	    	// k is the zone number, 1 to 24, zero-padded to two digits: 3 becomes "03" and 12
	    	// stays "12". Code "00" marks an empty zone and is skipped, but it still advances k.
	    	int k = 1;
	    	for(int i = 13; i < 60; i += 2) {
	    		String wifi = status.substring(i, i + 2);
	    		if(!TextUtils.equals(wifi, "00")) {
	    			setWifi(k < 10 ? ("0" + k) : (k + ""), wifi);
	    		}
	    		k++;
	    	}
	    	// Four flags counted like the controllers, each '1' adding the rfid string with a
	    	// running number.
	    	int h = 1;
			for (int i = 61; i < 65; i++) {
				String rfid = status.substring(i, i + 1);
				if (TextUtils.equals(rfid, "1")) {
					rfidList.add(getString(R.string.xnine_model_devices_rfid)
							+ h);
					h++;
				}
			}
	    	// Refreshes only once the adapter exists. A reply shorter than 65 characters throws in
	    	// substring, and the catch swallows it. In that case the dialog is already closed and
	    	// the adapter keeps its previous lists.
	    	if(mAdapter != null){
	    		mAdapter.setList(controlList, wifiList, rfidList);
	    		mAdapter.notifyDataSetChanged();
	    	}
    	}catch (Throwable e) {
		}
    }
    
    /**
     * Closes the zone-list dialog and ignores anything dismiss throws.
     */
    private void dismissMsgDialog(){
    	try{
        	if(mDialog != null){
        		mDialog.dismiss();
        	}
    	}catch (Throwable e) {
		}
    }
    
    /**
     * Maps a two-digit code from "01" to "16" to a string resource and appends "zone:name" to
     * wifiList. Example: area "03" with code "05" gives "03:" plus that resource. Codes 06, 07 and
     * 12 to 14 share one resource, and any other code leaves name empty, giving just "03:".
     */
    private void setWifi(String area, String wifi) {
    	String name = "";
    	if(TextUtils.equals(wifi, "01")) {//燃气
    		name = getString(R.string.xnine_model_devices_wifi_ranqi);
    	} else if(TextUtils.equals(wifi, "02")) {//烟感
    		name = getString(R.string.xnine_model_devices_wifi_yangan);
    	} else if(TextUtils.equals(wifi, "03")) {//玻璃
    		name = getString(R.string.xnine_model_devices_wifi_boli);
    	} else if(TextUtils.equals(wifi, "04")) {//震动
    		name = getString(R.string.xnine_model_devices_wifi_zhendong);
    	} else if(TextUtils.equals(wifi, "05")) {//窗磁
    		name = getString(R.string.xnine_model_devices_wifi_chuangci);
    	} else if(TextUtils.equals(wifi, "06")) {//未定义
    		name = getString(R.string.xnine_model_devices_wifi_weidingyi);
    	} else if(TextUtils.equals(wifi, "07")) {//未定义
    		name = getString(R.string.xnine_model_devices_wifi_weidingyi);
    	} else if(TextUtils.equals(wifi, "08")) {//紧急
    		name = getString(R.string.xnine_model_devices_wifi_jinji);
    	} else if(TextUtils.equals(wifi, "09")) {//水浸
    		name = getString(R.string.xnine_model_devices_wifi_shuiqin);
    	} else if(TextUtils.equals(wifi, "10")) {//门磁
    		name = getString(R.string.xnine_model_devices_wifi_menci);
    	} else if(TextUtils.equals(wifi, "11")) {//红外
    		name = getString(R.string.xnine_model_devices_wifi_hongwai);
    	} else if(TextUtils.equals(wifi, "12")) {//未定义
    		name = getString(R.string.xnine_model_devices_wifi_weidingyi);
    	} else if(TextUtils.equals(wifi, "13")) {//未定义
    		name = getString(R.string.xnine_model_devices_wifi_weidingyi);
    	} else if(TextUtils.equals(wifi, "14")) {//未定义
    		name = getString(R.string.xnine_model_devices_wifi_weidingyi);
    	} else if(TextUtils.equals(wifi, "15")) {//其他探测
    		name = getString(R.string.xnine_model_devices_wifi_qitatance);
    	} else if(TextUtils.equals(wifi, "16")) {//有线探测
    		name = getString(R.string.xnine_model_devices_wifi_youxiantance);
    	}
    	wifiList.add(area + ":" + name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in findViews so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    	super.onActivityResult(arg0, arg1, arg2);
    	if(!mIsCreate) {
	        if(XNineApplication.CURRENT_DEVICE != null) {
	            XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
	        }
	        initList();
    	}
    }


	/**
	 * Flattens the three lists into one list view. Each non-empty section is a title row followed
	 * by its items, in the order controllers, zone codes, rfid.
	 */
	private class DeviceAdapter extends BaseAdapter {
        private List<String> controlList;
        private List<String> wifiList;
        private List<String> rfidList;

        /**
         * Cached by setList and used by getCount and getView, so new content must be passed
         * through setList rather than by changing the lists in place.
         */
        private int controlSize;
        private int wifiSize;
        private int rfidSize;

        public DeviceAdapter(List<String> controlList, List<String> wifiList, List<String> rfidList) {
            setList(controlList, wifiList, rfidList);
        }

        /**
         * A null list leaves its cached size unchanged, so the first call with three nulls keeps
         * every size at 0.
         */
        public void setList(List<String> controlList, List<String> wifiList, List<String> rfidList) {
            this.controlList = controlList;
            this.wifiList = wifiList;
            this.rfidList = rfidList;
            if(controlList != null) {
                controlSize = controlList.size();
            }
            if(wifiList != null) {
                wifiSize = wifiList.size();
            }
            if(rfidList != null) {
                rfidSize = rfidList.size();
            }
        }

        @Override
        public int getCount() {
            // Items plus one title for each non-empty section. Example: 2 controllers, 3 zones and
            // 0 rfid give 2+3+1+1 = 7 rows. The title is at 0, controllers at 1 and 2, the zone
            // title at 3, and zones at 4 to 6.
            return controlSize + wifiSize + rfidSize + (controlSize == 0 ? 0 : 1)
            		+ (wifiSize == 0 ? 0 : 1) + (rfidSize == 0 ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView; the holder only carries the
            // TextView to the filling pass below.
            ViewHolder holder = new ViewHolder();
            if(controlSize == 0 && wifiSize == 0 && rfidSize == 0) {
                convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_device_model_relationship_device_list_item, null);
                holder.name = convertView.findViewById(R.id.relationship_device_list_title);
            } else {
                if(controlSize != 0) {
	                if(position == 0) {
	                    convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_defensearea_list_title, null);
	                    holder.name = convertView.findViewById(R.id.area_title);
	                    holder.name.setText(getString(R.string.xnine_model_devices_controller));
	                    
	                } else if(position >= 1 && position < (controlSize + 1)) {
	                    convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_defensearea_list_item, null);
	                    holder.name = convertView.findViewById(R.id.area_name);
	                }
                }
                
                if(wifiSize != 0) {
					// The zone section starts at 0 when there are no controllers, otherwise right
					// after the controller title and its items (controlSize + 1).
					if (position == (controlSize == 0 ? 0 : controlSize + 1)) {
						convertView = LayoutInflater.from(
								DeviceModelActivity.this).inflate(
								R.layout.xnine_view_defensearea_list_title,
								null);
						holder.name = convertView
								.findViewById(R.id.area_title);
						holder.name.setText(getString(R.string.xnine_model_devices_wifi));
	                    
					} else if (position > (controlSize == 0 ? 0 :(controlSize + 1))
							&& position <= (controlSize == 0 ? 0 : (controlSize + 1)) + wifiSize) {
	                    convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_defensearea_list_item, null);
	                    holder.name = convertView.findViewById(R.id.area_name);
	                }
                }
                
                if(rfidSize != 0) {
					// The rfid title comes after both earlier sections, each counted as its size
					// plus one when non-empty.
					if (position == (controlSize == 0 ? 0 : (controlSize + 1))
							+ (wifiSize == 0 ? 0 : wifiSize + 1)) {
						convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_defensearea_list_title, null);
						holder.name = convertView.findViewById(R.id.area_title);
						holder.name.setText(getString(R.string.xnine_model_devices_rfid));
	                    
					} else if (position > (controlSize == 0 ? 0
							: (controlSize + 1))
							+ (wifiSize == 0 ? 0 : (wifiSize + 1))
							&& position <= (controlSize == 0 ? 0
									: (controlSize + 1))
									+ (wifiSize == 0 ? 0 : (wifiSize + 1))
									+ 1 + rfidSize) {
						convertView = LayoutInflater.from(DeviceModelActivity.this).inflate(R.layout.xnine_view_defensearea_list_item, null);
	                    holder.name = convertView.findViewById(R.id.area_name);
	                }
                }
            }
			// A second pass fills item rows; title rows were already set above. The index
			// subtracts the section's start plus its title. In the example above, position 5 reads
			// wifiList.get(5 - (3 + 1)) = wifiList.get(1).
			if (controlSize > 0 && position >= 1 && position < controlSize + 1) {
                holder.name.setText(controlList.get(position - 1));
            }
			if (wifiSize > 0
					&& position > (controlSize == 0 ? 0 : (controlSize + 1))
					&& position <= (controlSize == 0 ? 0 : (controlSize + 1))
							+ wifiSize) {
				holder.name.setText(wifiList.get(position - ((controlSize == 0 ? 0 : (controlSize + 1)) + 1)));
            }
			if (rfidSize > 0
					&& position > (controlSize == 0 ? 0 : (controlSize + 1))
							+ (wifiSize == 0 ? 0 : (wifiSize + 1))
					&& position <= (controlSize == 0 ? 0 : (controlSize + 1))
							+ (wifiSize == 0 ? 0 : (wifiSize + 1))
							+ rfidSize) {
				holder.name.setText(rfidList.get(position - ((controlSize == 0 ? 0 : (controlSize + 1))
						+ (wifiSize == 0 ? 0 : (wifiSize + 1)) + 1)));
            }
            return convertView;
        }

        /**
         * Holds the row's text view only for the duration of one getView call.
         */
        private class ViewHolder {
            private TextView name;
        }

    }
}
