/*
 * Shows nearby Wi-Fi networks so the user can pick one and, when adding a device, go on to enter
 * its password. init reads the "isadd" extra, turns the radio on if it is off, and loads the
 * current scan results into a WifiListAdapter. It then starts a handler loop that rescans and
 * swaps the list every 10 seconds until onDestroy. A tapped row's SSID text becomes
 * mCurrentEnableSSID and is shown in the header, and the finish button passes it on as
 * "wifi_ssid". The on/off toggle is stored in ConfigurationManager under "wifi_toggle" and only
 * shows or hides the list section; it never calls WifiManager.
 */
package com.system.xnine.wifisetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.util.UIUtil;
import com.system.xnine.util.WifiUtil;

import java.util.List;

public class WifiSetActivity extends BaseActivity{

    private TextView mEnableSSID;
    private WifiManager mWifiManager;
    private ImageView vBack, mFinish;
    private ListView vWifiListView;
    private ImageView vWifiToggle;
    private WifiListAdapter mAdapter;
    private RelativeLayout vEnableLayout;
    private View vEnableBottomLine;
    private TextView vWifiSubTitle;
    private View vListTopLine;
    private ImageView vEnablePwdLogo;
    private ImageView vEnableWifiLogo;
    private ImageView vWifiSubTitleIcon;
    /**
     * Mirrors the stored "wifi_toggle" value; findViews overwrites this default, and each toggle
     * tap flips it and writes it back.
     */
    private boolean mIsOpenWIFI = true;
    private AnimationDrawable mWifiLoadingAnimation;
    /**
     * Latest results from getScanResults; each refresh replaces the whole list rather than
     * merging, and the adapter gets it by reference.
     */
    private List<ScanResult> mWifiList;
    /**
     * Comes from the "isadd" extra and is true when the extra is absent; false hides the finish
     * button and list section, and the toggle then changes only its icon and stored value.
     */
    private boolean isAddDevice;
    /**
     * Label text of the last tapped row; the finish button treats null or empty as no choice made.
     */
    private String mCurrentEnableSSID;
    /**
     * Rescan period in milliseconds: 10 * 1000 = 10 000, so one refresh every 10 s.
     */
    private static final int INTERVAL = 10 * 1000;

    public WifiSetActivity() {
        super(R.layout.xnine_activity_device_setting_wifiset);
    }

    @Override
    protected void findViews() {
        vBack = findView(R.id.actionBar_imageView_backBtn);
        mFinish = findView(R.id.modify_device_name_finish);
        mEnableSSID = findView(R.id.xnine_setting_wifi_set_enable_name);
        vWifiListView = findView(R.id.xnine_setting_wifi_set_list);
        vWifiToggle = findView(R.id.device_name_clean);
        vEnableLayout = findView(R.id.xnine_setting_wifi_set_enable_name_layout);
        vEnableBottomLine = findView(R.id.xnine_setting_wifi_set_line_bottom_enable);
        vWifiSubTitle = findView(R.id.xnine_setting_wifi_set_wifisubtitle);
        vListTopLine = findView(R.id.xnine_setting_wifi_set_list_top_line);
        vEnablePwdLogo = findView(R.id.xnine_setting_wifi_set_pwd_logo);
        vEnableWifiLogo = findView(R.id.xnine_setting_wifi_set_wifi_logo);
        vWifiSubTitleIcon = findView(R.id.xnine_setting_wifi_set_wifisubtitle_logo);

        // Restores the last toggle state, defaulting to on; either branch also clears the header
        // selection through controlEnableState("").
        mIsOpenWIFI = ConfigurationManager.instance().getBoolean("wifi_toggle", true);
        if (mIsOpenWIFI) {
            vWifiToggle.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
            controlWifiState(true);
        } else {
            vWifiToggle.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
            controlWifiState(false);
        }
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row layout reuses the header's id, but findViewById on the tapped row finds
                // the row's own label, so the stored value is the text getView set from
                // WifiUtil.getSSID, not ScanResult.SSID itself.
                mCurrentEnableSSID = ((TextView) view.findViewById(R.id.xnine_setting_wifi_set_enable_name)).getText().toString();
                controlEnableState(mCurrentEnableSSID);
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside add mode nothing happens, and controlWifisetLayout has already hidden
                // this button.
                if (isAddDevice) {
                    if (!TextUtils.isEmpty(mCurrentEnableSSID)) {
                        Intent i = new Intent(WifiSetActivity.this, WifiPwdInputActivity.class);
                        // The chosen name is passed under the "wifi_ssid" key.
                        i.putExtra("wifi_ssid", mCurrentEnableSSID);
                        startActivity(i);
                    } else {
                        UIUtil.showShortMessage(R.string.xnine_setting_wifi_choose_alert);
                    }
                }
            }
        });

        vWifiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpenWIFI) {
                    mIsOpenWIFI = false;
                    vWifiToggle.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_off);
                    // Outside add mode the list section stays hidden, so only the icon and the
                    // stored value change.
                    if (isAddDevice) {
                        controlWifiState(false);
                    }
                } else {
                    mIsOpenWIFI = true;
                    vWifiToggle.setImageResource(R.drawable.xnine_device_setting_wifi_set_toggle_on);
                    if (isAddDevice) {
                        controlWifiState(true);
                    }
                }
                // Saved on every tap so that findViews restores it the next time the screen opens.
                ConfigurationManager.instance().setBoolean("wifi_toggle", mIsOpenWIFI);
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        initIntent();
        // The manager must be set before getScanList, which uses it straight away.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        getScanList();
        // If the first read gives null, no adapter is made, and the handler's later refreshes have
        // nothing to update.
        if (null != mWifiList) {
            mAdapter = new WifiListAdapter(this, mWifiList);
            vWifiListView.setAdapter(mAdapter);
        }
        performFlash();
        // Starts the refresh loop; the first rescan comes INTERVAL ms after init.
        mHandler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    private void initIntent() {
        isAddDevice = getIntent().getBooleanExtra("isadd", true);
        controlWifisetLayout();
    }

    private void controlWifisetLayout() {
        if (!isAddDevice) {
            // Hides the list section and clears the header selection whatever the stored toggle
            // says.
            controlWifiState(false);
            mFinish.setVisibility(View.GONE);
        }
    }

    private void performFlash() {
        // The subtitle icon's background must be an AnimationDrawable, or this cast throws.
        mWifiLoadingAnimation = (AnimationDrawable) vWifiSubTitleIcon.getBackground();
        mWifiLoadingAnimation.start();
    }

    private void getScanList() {
        openWifi();
        // startScan only requests a scan, and getScanResults returns the last completed results,
        // so a fresh scan shows up on a later read.
        mWifiManager.startScan();
        mWifiList = mWifiManager.getScanResults();
    }

    private void openWifi() {
        // setWifiEnabled is called only when the radio is off.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    // Rescans periodically and refreshes the list
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mWifiManager.startScan();
            getScanList();
            if (null != mAdapter) {
                // Swaps the whole list and notifies the ListView; this has no effect when init
                // made no adapter.
                mAdapter.setList(mWifiList);
            }
            // Each run queues the next message 0, which keeps the 10 s cycle going.
            mHandler.sendEmptyMessageDelayed(0, INTERVAL);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the rescan loop with the screen.
        mHandler.removeMessages(0);
    }

    /**
     * true makes the header row, its bottom line, the subtitle, the list's top line, the list and
     * the loading icon VISIBLE; false makes them GONE.
     */
    private void controlWifiState(boolean isShow) {
        if (isShow) {
            vEnableLayout.setVisibility(View.VISIBLE);
            vEnableBottomLine.setVisibility(View.VISIBLE);
            vWifiSubTitle.setVisibility(View.VISIBLE);
            vListTopLine.setVisibility(View.VISIBLE);
            vWifiListView.setVisibility(View.VISIBLE);
            vWifiSubTitleIcon.setVisibility(View.VISIBLE);
        } else {
            vEnableLayout.setVisibility(View.GONE);
            vEnableBottomLine.setVisibility(View.GONE);
            vWifiSubTitle.setVisibility(View.GONE);
            vListTopLine.setVisibility(View.GONE);
            vWifiListView.setVisibility(View.GONE);
            vWifiSubTitleIcon.setVisibility(View.GONE);
        }
        // Any show or hide resets the header to no selection, but mCurrentEnableSSID keeps its
        // previous value.
        controlEnableState("");
    }

    private void controlEnableState(String enable) {
        // Null or empty hides both logos and the name, and any other text shows them; the text is
        // set in both cases, so "" also blanks the label.
        if (TextUtils.isEmpty(enable)) {
            vEnablePwdLogo.setVisibility(View.GONE);
            vEnableWifiLogo.setVisibility(View.GONE);
            mEnableSSID.setVisibility(View.GONE);
        } else {
            vEnablePwdLogo.setVisibility(View.VISIBLE);
            vEnableWifiLogo.setVisibility(View.VISIBLE);
            mEnableSSID.setVisibility(View.VISIBLE);
        }
        mEnableSSID.setText(enable);
    }

    /**
     * Binds one ScanResult to each row; it holds the list by reference, so setList is how a new
     * scan reaches the screen.
     */
    public class WifiListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ScanResult> list;

        public WifiListAdapter(Context context, List<ScanResult> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public void setList(List<ScanResult> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its views once; recycled rows reuse the ViewHolder kept
            // in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.xnine_view_wifi_item, null);
                holder.vSSID = convertView.findViewById(R.id.xnine_setting_wifi_set_enable_name);
                holder.vLevel = convertView.findViewById(R.id.xnine_setting_wifi_set_wifi_logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fills the row's label from the ScanResult at this position, passed through
            // WifiUtil.getSSID.
            if (null != list && list.size() > 0) {
                ScanResult scanResult = list.get(position);
                holder.vSSID.setText(WifiUtil.getSSID(scanResult.SSID));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView vSSID;
            private ImageView vLevel;
        }
    }
}
