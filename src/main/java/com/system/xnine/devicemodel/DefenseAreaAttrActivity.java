/*
 * Lists a device's defense areas under three section titles, and opens ModifyDefenseAreaActivity
 * to rename the area that was tapped. setList builds three name lists: one fixed entry, areas 1 to
 * 24 and areas 29 to 32. Each area name is read from ConfigurationManager under a key made of the
 * current device's MAC address, "area" and the area number, with a numbered default.
 * DefenseAreaListAdapter lays these out at fixed positions: titles at 0, 2 and 27, and items at 1,
 * 3 to 26 and 28 to 31. When the edit screen returns, onActivityResult rebuilds the lists and the
 * adapter redraws with any stored new names.
 */
package com.system.xnine.devicemodel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.core.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class DefenseAreaAttrActivity extends BaseActivity {
	/**
	 * Request code for the edit screen; onActivityResult does not check it.
	 */
	private static final int REQUEST_CODE = 100;
	private List<String> yaokongqiList;
	private List<String> tanceqiList;
	private List<String> rfidList;
	private DefenseAreaListAdapter mAdapter;
	private ImageView vBack;
	private ImageView vFinish;
	private ListView vAreaListview;

	public DefenseAreaAttrActivity() {
		super(R.layout.xnine_activity_device_setting_defense_area_attr);
	}

	@Override
	protected void findViews() {
		vBack = findView(R.id.actionBar_imageView_backBtn);
		vFinish = findView(R.id.modify_device_name_finish);
		vAreaListview = findView(R.id.defense_area_list);
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void init() {
		super.init();
		initList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lists are rebuilt whatever the request and result codes, so saved names appear even
		// after a cancel.
		setList();
		if (mAdapter != null) {
			mAdapter.setList(yaokongqiList, tanceqiList, rfidList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initList() {
		setList();
		mAdapter = new DefenseAreaListAdapter(yaokongqiList, tanceqiList, rfidList);
		vAreaListview.setAdapter(mAdapter);
	}

	private void setList() {
		yaokongqiList = new ArrayList<String>();
		tanceqiList = new ArrayList<String>();
		rfidList = new ArrayList<String>();

		// Runs once, so this list always holds exactly one entry.
		for (int i = 0; i < 1; i++) {
			yaokongqiList.add(getString(R.string.xnine_device_setting_defense_area_list_title_one));
		}

		for (int i = 1; i < 25; i++) {
			// Requires XNineApplication.CURRENT_DEVICE to be set, because its MAC address forms
			// every lookup key.
			tanceqiList.add(ConfigurationManager.instance().getString(
					XNineApplication.CURRENT_DEVICE.getMacAddress() + "area" + String.valueOf(i),
					String.format(getString(R.string.xnine_device_setting_defense_area_attr_replace),
							String.valueOf(i))));
		}

		// Areas 29 to 32 fall back to title three followed by 1 to 4.
		for (int i = 29; i < 33; i++) {
			rfidList.add(ConfigurationManager.instance().getString(
					XNineApplication.CURRENT_DEVICE.getMacAddress() + "area" + String.valueOf(i),
					getString(R.string.xnine_device_setting_defense_area_list_title_three) + (i - 28)));
		}

	}

	private class DefenseAreaListAdapter extends BaseAdapter {
		private List<String> yaokongqiList;
		private List<String> tanceqiList;
		private List<String> rfidList;
		private int yaokongSize;
		private int tanceqiSize;
		private int rfidSize;

		public DefenseAreaListAdapter(List<String> yaokongqiList, List<String> tanceqiList, List<String> rfidList) {
			setList(yaokongqiList, tanceqiList, rfidList);
		}

		private void setList(List<String> yaokongqiList, List<String> tanceqiList, List<String> rfidList) {
			this.yaokongqiList = yaokongqiList;
			this.tanceqiList = tanceqiList;
			this.rfidList = rfidList;
			// A null list leaves the size from the previous call in place.
			if (yaokongqiList != null) {
				yaokongSize = yaokongqiList.size();
			}
			if (tanceqiList != null) {
				tanceqiSize = tanceqiList.size();
			}
			if (rfidList != null) {
				rfidSize = rfidList.size();
			}
		}

		@Override
		public int getCount() {
			// With lists of 1, 24 and 4 entries, this gives 32 rows.
			return yaokongSize + tanceqiSize + rfidSize + 3;// three section titles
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// convertView is ignored and a new row is inflated on every call; the holder is not
			// kept.
			ViewHolder holder = new ViewHolder();
			// These title positions are fixed and assume list sizes of 1, 24 and 4.
			if (position == 0 || position == 2 || position == 27) {
				view = LayoutInflater.from(DefenseAreaAttrActivity.this).inflate(R.layout.xnine_view_defensearea_list_title,
						null);
				holder.title = view.findViewById(R.id.area_title);
			} else {
				view = LayoutInflater.from(DefenseAreaAttrActivity.this).inflate(R.layout.xnine_view_defensearea_list_item, null);
				holder.title = view.findViewById(R.id.area_name);
				holder.itemLayout = view.findViewById(R.id.item_layout);
			}

			if (position == 0) {
				holder.title.setText(getString(R.string.xnine_device_setting_defense_area_list_title_one));
			}

			if (position == 2) {
				holder.title.setText(getString(R.string.xnine_device_setting_defense_area_list_title_two));
			}

			if (position == 27) {
				holder.title.setText(getString(R.string.xnine_device_setting_defense_area_list_title_three));
			}

			if (yaokongqiList != null && yaokongSize > 0) {
				if (position == 1) {
					holder.title.setText(yaokongqiList.get(0));
				}
			}

			if (tanceqiList != null && tanceqiSize > 0) {
				// Rows 3 to 26 map to tanceqiList indexes 0 to 23.
				if (position > 2 && position <= 26) {
					holder.title.setText(tanceqiList.get(position - 3));
				}
			}

			if (rfidList != null && rfidSize > 0) {
				if (position > 27) {
					// Rows 28 to 31 map to rfidList indexes 0 to 3.
					holder.title.setText(rfidList.get(position - 28));
				}
			}

			if (holder.itemLayout != null) {
				if (!(position == 0 || position == 2 || position == 27)) {
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The name passed on is the one currently displayed in the row.
							TextView area = view.findViewById(R.id.area_name);

							Intent intent = new Intent(DefenseAreaAttrActivity.this, ModifyDefenseAreaActivity.class);
							intent.putExtra("defense_area_name", area.getText().toString());
							if (position == 1) {
								// The single entry is sent as index "00".
								intent.putExtra("index", "00");
							} else if (position > 2 && position <= 26) {
								// Zero-padded to two digits: row 3 gives "01", and row 14 gives
								// "12".
								intent.putExtra("index", position - 2 > 9 ? String.valueOf(position - 2) : ("0" + (position - 2)));
							} else if (position > 27) {
								// Row 28 gives "29" and row 31 gives "32", matching the area
								// numbers used in setList.
								intent.putExtra("index", String.valueOf(position + 1));
							}
							startActivityForResult(intent, REQUEST_CODE);
						}
					});
				}
			}

			return view;
		}

		private class ViewHolder {
			private TextView title;
			private RelativeLayout itemLayout;
		}
	}

}
