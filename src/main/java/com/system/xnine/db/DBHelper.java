/*
 * Creates and versions the app's SQLite file through SQLiteOpenHelper, building the device and
 * push_recorder tables from the names in DBContracter. The framework calls onCreate when the file
 * is new and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade path
 * drops both tables and recreates them, so every saved row is lost.
 */
package com.system.xnine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.system.xnine.db.DBContracter.DeviceChannel;
import com.system.xnine.db.DBContracter.PushRecorderChannel;
import com.system.xnine.util.Logger;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Any schema change must raise this number, or existing installs keep their old tables because
	 * onUpgrade never runs.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "xnine.db";
	private static final String TAG = "DBHelper";
	
	/**
	 * Expands to "CREATE TABLE device (_id INTEGER PRIMARY KEY,mac TEXT , did TEXT , ... , ui
	 * TEXT)". Because the key is INTEGER PRIMARY KEY, it aliases SQLite's rowid and is assigned
	 * automatically when an insert omits it.
	 */
	private static final String SQL_CREATE_DEVICE = "CREATE TABLE "
			+ DeviceChannel.TABLE_NAME + " ("
			+ DeviceChannel._ID + " INTEGER PRIMARY KEY,"
			+ DeviceChannel.COLUMN_NAME_MAC + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_DID + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_IP + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_NAME + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_PRODUCT_NAME + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_PRODUCT_KEY + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_REMARK + " TEXT" + " , "
			+ DeviceChannel.COLUMN_NAME_PASSCODE + " TEXT" + " , " 
			+ DeviceChannel.COLUMN_NAME_UI + " TEXT)";
	
	private static final String SQL_CREATE_PUSH_RECORD = "CREATE TABLE "
			+ PushRecorderChannel.TABLE_NAME + " ("
			+ PushRecorderChannel._ID + " INTEGER PRIMARY KEY,"
			+ PushRecorderChannel.COLUMN_NAME_TITLE + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_PRODUCT_NAME + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_AREANUM + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_TANCEQI_CODE + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_ISREAD + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_FORMAT_TIME + " TEXT" + " , "
			+ PushRecorderChannel.COLUMN_NAME_TYPE + " TEXT" + " , " 
			+ PushRecorderChannel.COLUMN_NAME_RECORD_TIME + " TEXT" + " , " 
			+ PushRecorderChannel.COLUMN_NAME_TIME + " TEXT)";
		
	/**
	 * IF EXISTS lets the drop succeed even when the table is absent.
	 */
	private static final String SQL_DELETE_DEVICE = 
		    "DROP TABLE IF EXISTS " + DeviceChannel.TABLE_NAME;
	
	private static final String SQL_DELETE_PUSH_RECORD = 
		    "DROP TABLE IF EXISTS " + PushRecorderChannel.TABLE_NAME;
	
    public DBHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Failures are logged rather than rethrown, so the caller opening the database does not
		// see the exception.
		try {
			db.execSQL(SQL_CREATE_DEVICE);
			db.execSQL(SQL_CREATE_PUSH_RECORD);
		} catch (Throwable e) {
			Logger.e(TAG, "create db error");
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL(SQL_DELETE_DEVICE);
			db.execSQL(SQL_DELETE_PUSH_RECORD);
			// Reuses onCreate, so an upgraded database ends up with the same schema as a fresh
			// install.
			onCreate(db);			
		} catch (Throwable e) {
			Logger.e(TAG, "upgrade db error");
		}

	}
	
}
