/*
 * Stores, marks and deletes push messages in the SQLite table push_recorder, and reads them back
 * as PushMsg lists and per-day PushMsgTimeType groups. Every method that writes opens the database
 * into the shared mDB field with getDB(false) and does its work inside one transaction. In its
 * finally block it ends that transaction and closes the database. A row is keyed by its time
 * column, which addPushMsg fills with the insertion moment in milliseconds. removeMsg, read,
 * removeMap and readMap all match rows on that value, so callers pass back the time string that
 * getAllMsg returned. In the methods that use the database, any Throwable is logged and becomes
 * false, or an empty or partial list.
 */
package com.system.xnine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.system.xnine.model.PushMsg;
import com.system.xnine.model.PushMsgTimeType;
import com.system.xnine.util.DeviceUtil;
import com.system.xnine.util.Logger;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushHelper extends BasePushDBFunction {

    private static final String TAG = "GenderChannelHelper";

    /**
     * Overwritten at the start of each database method with the handle from getDB; no method
     * relies on the value left by an earlier call.
     */
    private SQLiteDatabase mDB;

    public PushHelper(Context context) {
        super(context);
    }

    @Override
    public boolean addList(List<?> list) {
        return false;
    }

    @Override
    public boolean removeAll() {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
                // A null where clause deletes every row. delete returns the number of rows
                // removed, so an already empty table leaves result false.
                if (mDB.delete("push_recorder", null, null) != 0) {
                    result = true;
                }
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "remove all msg error");
            return false;
        } finally {
            // finally runs on success, after a thrown error and after the early return in catch,
            // so the transaction is ended and the database closed in each case.
            endTransaction();
            closeDB();
        }
        return result;
    }
    /**
     * Deletes, in one transaction, the row for each message in the map, matching on that message's
     * time value; the Integer keys are only used to reach the values.
     */
    public boolean removeMap(HashMap<Integer, PushMsg> list) {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
            	// The keys are copied into an array so the loop can index them, one pass per key.
            	// An empty map commits an empty transaction and returns false.
            	Integer[] array = list.keySet().toArray(new Integer[] {});
				for(int i = 0; i<list.size();i++){
					// the result reflects only the last deletion
					if (mDB.delete("push_recorder", "time=?", new String[] { list.get(array[i]).getTime() }) != 0) {
	                    result = true;
	                } else {
	                    result = false;
	                }
				}
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            // Reached, for example, when the map holds a null value: getTime() then throws before
            // setTransactionSuccessful runs.
            Logger.e(TAG, "remove all msg error");
            return false;
        } finally {
            endTransaction();
            closeDB();
        }
        return result;
    }

    @Override
    public List<PushMsg> searchAll() {
        return null;
    }
    /**
     * Inserts one unread message for the given device, taking the product name from DeviceUtil;
     * time must be a decimal count of seconds.
     */
    public boolean addPushMsg(XPGWifiDevice xpgWifiDevice,String title,
    		 String areaNum,String tanceqiCode,String time) {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
                ContentValues values = new ContentValues();
                values.put("product_name",DeviceUtil.getDeviceName(xpgWifiDevice));
                values.put("title",title);
                values.put("area_num", areaNum);
                values.put("tanceqi_code",tanceqiCode);
                // Every new message starts unread as "0"; read and readMap later set it to "1".
                values.put("is_read","0");
                // time is stored unchanged here and also converted below. For example, "86400"
                // becomes 86,400,000 ms and formats as 1970-01-02 in UTC, though the default time
                // zone is used. A value that is not a long, such as "", makes parseLong throw, so
                // nothing is inserted and false is returned.
                values.put("record_time",time);
                // The day of the record time (seconds), which getTimeType groups by.
                values.put("format_time", new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(time) * 1000));
                // This insertion moment in milliseconds, not record_time, is the key that every
                // later lookup by time matches on.
                values.put("time", System.currentTimeMillis());
                // insert returns -1 on failure and the new row id otherwise.
                if (mDB.insert("push_recorder", null, values) != -1) {
                    result = true;
                }
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "remove sessions error");
            return false;
        } finally {
            endTransaction();
            closeDB();
        }
        return result;
    }

    /**
     * Deletes the row whose time column equals the given value; true only when delete reports at
     * least one row removed.
     */
    public boolean removeMsg(String time) {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
                if (mDB.delete("push_recorder", "time=?", new String[] { time }) != 0) {
                    result = true;
                }
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "remove msg error");
            return false;
        } finally {
            endTransaction();
            closeDB();
        }
        return result;
    }
    /**
     * Marks the row with the given time as read by setting is_read to "1".
     */
    public boolean read(String time) {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
	            ContentValues values = new ContentValues();
	            values.put("is_read", "1");
               if (mDB.update("push_recorder", values, "time=?",
                            new String[] { time }) != -1) {
                    result = true;
                }
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "remove sessions error");
            return false;
        } finally {
            endTransaction();
            closeDB();
        }
        return result;
    }
    /**
     * Does the same as read for each message in the map, all in one transaction; the keys are only
     * used to reach the values.
     */
    public boolean readMap(HashMap<Integer, PushMsg> list) {
        boolean result = false;
        try {
            mDB = getDB(false);
            if (mDB != null) {
                beginTransaction();
                Integer[] array = list.keySet().toArray(new Integer[] {});
				for(int i = 0; i<list.size();i++){
					ContentValues values = new ContentValues();
					values.put("is_read", "1");
					if (mDB.update("push_recorder", values, "time=?",
							new String[] { list.get(array[i]).getTime() }) != -1) {
						result = true;
					}
				}
                setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Logger.e(TAG, "remove sessions error");
            return false;
        } finally {
            endTransaction();
            closeDB();
        }
        return result;
    }

    /**
     * Reads rows into PushMsg objects, copying each column by name. With count > 0 the limit
     * string is "start,count", which SQLite reads as offset then row count: start 20 and count 10
     * return at most the 21st to 30th rows.
     */
    public List<PushMsg> getAllMsg(int start, int count) {
        Cursor cursor = null;
        List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
        
        try {
            mDB = getDB(true);
            if (mDB != null) {
                // No order is requested, so rows come back in whatever order the table yields
                // them. A count of 0 or less returns every row from the first.
                cursor = mDB.query("push_recorder", null, null, null, null, null,
                        null, count > 0 ? start + "," + count : null);
                
                // This early return still runs the finally block, which closes the cursor and the
                // database.
                if (cursor == null) {
                    return pushMsgList;
                }
                while (cursor.moveToNext()) {
                	PushMsg push = new PushMsg();
                	push.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                	push.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                	push.setIsread(cursor.getString(cursor.getColumnIndex("is_read")));
                	push.setAreaNum(cursor.getString(cursor.getColumnIndex("area_num")));
                	push.setTanceqiCode(cursor.getString(cursor.getColumnIndex("tanceqi_code")));
                	push.setRecordTime(cursor.getString(cursor.getColumnIndex("record_time")));
                	push.setType(cursor.getString(cursor.getColumnIndex("type")));
                	push.setTime(cursor.getString(cursor.getColumnIndex("time")));
                	pushMsgList.add(push);
                }
            }
        } catch (Throwable e) {
            // An error part-way through the loop leaves the messages already read in the returned
            // list.
            Logger.e(TAG, "search all msg error");
        } finally {
            closeCursor(cursor);
            closeDB();
        }
        return pushMsgList;
    }
    /**
     * Groups rows by format_time so each day appears once, ordered by _id descending. Neither _id
     * nor time is aggregated, so SQLite picks which row of a day supplies them.
     */
    public List<PushMsgTimeType> getTimeType() {
        Cursor cursor = null;
        List<PushMsgTimeType> timeTypeList = new ArrayList<PushMsgTimeType>();
        
        try {
            mDB = getDB(true);
            if (mDB != null) {
                cursor = mDB.query("push_recorder", new String[]{"format_time","time"}, null, null, "format_time", null,
                        "_id"+" DESC", null);
                if (cursor == null) {
                    return timeTypeList;
                }
                while (cursor.moveToNext()) {
                	PushMsgTimeType push = new PushMsgTimeType();
                	push.setFormatTime(cursor.getString(cursor.getColumnIndex("format_time")));
                	push.setTime(cursor.getString(cursor.getColumnIndex("time")));
                	timeTypeList.add(push);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "search all msg error");
        } finally {
            closeCursor(cursor);
            closeDB();
        }
        return timeTypeList;
    }

}
