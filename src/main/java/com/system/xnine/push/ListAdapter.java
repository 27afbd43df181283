/*
 * Feeds a list view of stored push messages; each row shows the record's date and time, a colored
 * label built from its code and area, and optionally a checkbox. Selections live in mChooser,
 * keyed by row position. removeMap and readMap pass that map to the database helper and clear it,
 * then reload every message on a pool executor and swap the result in on the main thread. getCount
 * reports the cached mListSize rather than mList.size(), so every path that replaces the list must
 * also reset that count.
 */
package com.system.xnine.push;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.core.YohoPoolExecutor;
import com.system.xnine.db.PushHelper;
import com.system.xnine.model.PushMsg;
import com.system.xnine.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class ListAdapter extends BaseAdapter {

	/**
	 * Selected rows, keyed by adapter position rather than by message identity. Checkbox taps fill
	 * it, and so does getView while choose-all is on; each bulk action empties it, as does turning
	 * choose-all off.
	 */
	private HashMap<Integer, PushMsg> mChooser = new HashMap<Integer, PushMsg>();

	private List<PushMsg> mList;

	/**
	 * This is the count getCount reports. It is set from the list at construction, in setList and
	 * after each reload, and stays 0 if the constructor receives null.
	 */
	private int mListSize;

	private boolean isShowCheckBox;
	/**
	 * One database helper per adapter, built on the application context; removeMap and readMap
	 * share it.
	 */
	private PushHelper mHelper = new PushHelper(XNineApplication.getContext());
	private boolean mChooseAll;
	/**
	 * When true, dates and times are formatted in GMT instead of the device's default zone.
	 */
	private boolean mIsYeJin;

	public ListAdapter(List<PushMsg> list, boolean isShowCheckBox) {
		this.mList = list;
		this.isShowCheckBox = isShowCheckBox;
		if (mList != null) {
			this.mListSize = mList.size();
		}
	}

	public void setYeJin(boolean isYeJin) {
		this.mIsYeJin = isYeJin;

	}

	public boolean getChooseAll() {
		return mChooseAll;
	}

	public void setList(List<PushMsg> list) {
		this.mList = list;
		if (mList != null) {
			this.mListSize = mList.size();
		}
		notifyDataSetChanged();
	}

	public HashMap<Integer, PushMsg> getChooser() {
		return mChooser;
	}

	private boolean isMapEmpty() {
		return mChooser.isEmpty();
	}

	/**
	 * Deletes the selected messages. With no rows it does nothing, and with nothing selected it
	 * shows a short prompt. Otherwise the helper gets the whole map, then the selection and
	 * choose-all flag are reset and the list reloads, so positions again match fresh data.
	 */
	public void removeMap() {
		if (mListSize == 0) {
			return;
		}
		if (isMapEmpty()) {
			UIUtil.showShortMessage(R.string.xnine_push_record_choose_alert);
		} else {
			mChooseAll = false;
			mHelper.removeMap(mChooser);
			mChooser.clear();
			getMsg();

		}
	}

	/**
	 * Follows the same guards and reload as removeMap, but hands the selection to the helper's
	 * readMap.
	 */
	public void readMap() {
		if (mListSize == 0) {
			return;
		}
		if (isMapEmpty()) {
			UIUtil.showShortMessage(R.string.xnine_push_record_choose_alert);
		} else {
			mChooseAll = false;
			mHelper.readMap(mChooser);
			mChooser.clear();
			getMsg();
		}
	}

	/**
	 * Stores the flag; clearing it empties the selection. The map is filled later, as rows are
	 * bound in getView.
	 */
	public void chooseAll(boolean chooseAll) {
		mChooseAll = chooseAll;
		if (!chooseAll) {
			mChooser.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks only the in-memory message as read, by setting its flag to "1"; nothing is written to
	 * storage here.
	 */
	public void read(int position) {
		mList.get(position).setIsread("1");
		notifyDataSetChanged();
	}

	/**
	 * Reloads the full message list off the main thread through PushUtil.getMsg; clearing the
	 * selection before this call keeps stale positions from pointing at shifted rows.
	 */
	private void getMsg() {
		AsyncTask<Void, Void, List<PushMsg>> task = new AsyncTask<Void, Void, List<PushMsg>>() {

			@Override
			protected List<PushMsg> doInBackground(Void... params) {
				return PushUtil.getMsg(0, 0);
			}

			@Override
			protected void onPostExecute(List<PushMsg> result) {
				super.onPostExecute(result);
				// Runs on the main thread, so both fields are replaced and the list redraws
				// together.
				mList = result;
				mListSize = mList != null ? mList.size() : 0;
				notifyDataSetChanged();
			}

		};
		// Runs on the shared pool's executor instead of AsyncTask's default serial one.
		task.executeOnExecutor(YohoPoolExecutor.getInstance().getExecutor());
	}

	@Override
	public int getCount() {
		return mListSize;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(XNineApplication.getContext())
					.inflate(R.layout.xnine_view_record_item_content_new, null);
			holder.date = convertView
					.findViewById(R.id.record_item_time_date);
			holder.time = convertView
					.findViewById(R.id.record_item_time_time);
			holder.content = convertView
					.findViewById(R.id.record_item_head_content);
			holder.checkbox = convertView
					.findViewById(R.id.record_item_checkbox);
			holder.shortLine = convertView
					.findViewById(R.id.record_item_head_bottom_line);
			holder.lastLine = convertView
					.findViewById(R.id.record_item_content_last_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null or empty list the recycled row is returned as it was.
		if (mList != null && mList.size() > 0) {
			final PushMsg msg = mList.get(position);

			SimpleDateFormat datesdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm:ss");
			if (mIsYeJin) {
				datesdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				timesdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			} else {
				datesdf.setTimeZone(TimeZone.getDefault());
				timesdf.setTimeZone(TimeZone.getDefault());
			}

			// The record time is seconds since the epoch as a decimal string, scaled to
			// milliseconds. For example, "1000" becomes 1000000 ms, which shows as 1970-01-01 and
			// 00:16:40 in GMT.
			holder.date.setText(datesdf.format(Long.parseLong(msg
					.getRecordTime()) * 1000));

			holder.time.setText(timesdf.format(Long.parseLong(msg
					.getRecordTime()) * 1000));
			// If parsing the code or the area fails, the exception is swallowed and the content
			// view keeps whatever text and background it had from its previous bind.
			try {
				int tanceqicode = Integer.parseInt(msg.getTanceqiCode());
				// Codes 0–16, 41 and 42 get red; 32, 33, 36 and 37 get yellow; anything else is
				// transparent. For example, 36 is yellow and 29 is transparent.
				if ((tanceqicode >= 0 && tanceqicode <= 16)
						|| tanceqicode == 41 || tanceqicode == 42
						|| tanceqicode == 32 || tanceqicode == 33
						|| tanceqicode == 36 || tanceqicode == 37) {
					if ((tanceqicode >= 0 && tanceqicode <= 16)
							|| tanceqicode == 41 || tanceqicode == 42) {
						holder.content.setBackgroundResource(R.color.red);
					}
					if (tanceqicode == 32 || tanceqicode == 33
							|| tanceqicode == 36 || tanceqicode == 37) {
						holder.content.setBackgroundResource(R.color.yellow);
					}
				} else {
					holder.content
							.setBackgroundResource(R.color.transparent);
				}

				// Area 0 shows only the code's name. Any other area shows the area prefix, the
				// number, two spaces and then the name; an unmapped code gives an empty name.
				if (Integer.parseInt(msg.getAreaNum()) == 0) {
					holder.content.setText(PushUtil.getTanceqiName(tanceqicode));
				} else {
					holder.content
							.setText(XNineApplication.getContext().getString(
									R.string.xnine_push_fangqu)
									+ msg.getAreaNum()
									+ "  "
									+ PushUtil.getTanceqiName(tanceqicode));
				}
			} catch (Throwable e) {

			}
			// Only the last row swaps the short separator for the closing line; with 5 rows that
			// is position 4.
			if (position == mListSize - 1) {
				holder.shortLine.setVisibility(View.GONE);
				holder.lastLine.setVisibility(View.VISIBLE);
			} else {
				holder.shortLine.setVisibility(View.VISIBLE);
				holder.lastLine.setVisibility(View.GONE);
			}

			// With mChooseAll every bound row is checked; otherwise the box shows whether this
			// row is selected. The listener then tracks taps by this row's position.
			if (isShowCheckBox) {
				// A recycled row's old listener must not see the state set below.
				holder.checkbox.setOnCheckedChangeListener(null);
				if (mChooseAll) {
					// Choose-all adds each row to the map only as it is bound, so rows never
					// scrolled into view stay unselected.
					mChooser.put(position, msg);
					holder.checkbox.setChecked(mChooseAll);
				} else {
					holder.checkbox.setChecked(mChooser.containsKey(position));
				}
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									mChooser.put(position, msg);
								} else {
									mChooser.remove(position);
								}

							}
						});
			} else {
				// INVISIBLE keeps the checkbox's space, so row layout matches between modes.
				holder.checkbox.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding skips findViewById.
	 */
	private class ViewHolder {
		private TextView date;
		private TextView time;
		private TextView content;
		private CheckBox checkbox;
		private View shortLine;
		private View lastLine;
	}

}
