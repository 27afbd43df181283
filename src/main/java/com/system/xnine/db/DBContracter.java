/*
 * Defines table and column names for the two SQLite tables that DBHelper creates, in the Android
 * contract-class style. Each channel class implements BaseColumns, which supplies the _ID column
 * that DBHelper uses as the integer primary key.
 */
package com.system.xnine.db;

import android.provider.BaseColumns;

public class DBContracter {
	
	/**
	 * An int constant not tied to either table below.
	 */
	public final static int TYPE_GENDER_CHOOSER_BG = 1;
	
	/**
	 * Column names for the push_recorder table; DBHelper declares every one of these columns as
	 * TEXT, including is_read and the time fields.
	 */
	public static abstract class PushRecorderChannel implements BaseColumns {
        /**
         * Renaming a table or column changes the on-disk schema, which requires a matching
         * DATABASE_VERSION bump in DBHelper.
         */
        public static final String TABLE_NAME = "push_recorder";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_PRODUCT_NAME = "product_name";
        public static final String COLUMN_NAME_AREANUM = "area_num";
        public static final String COLUMN_NAME_TANCEQI_CODE = "tanceqi_code";
        public static final String COLUMN_NAME_ISREAD = "is_read";
        public static final String COLUMN_NAME_FORMAT_TIME = "format_time";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_RECORD_TIME = "record_time";
        public static final String COLUMN_NAME_TIME = "time";
    }
	
	/**
	 * Column names for the device table; DBHelper creates them in a different order from the one
	 * declared here, so read cursor columns by name, not by position.
	 */
	public static abstract class DeviceChannel implements BaseColumns {
		public static final String TABLE_NAME = "device";
		public static final String COLUMN_NAME_DID = "did";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_PRODUCT_NAME = "product_name";
		public static final String COLUMN_NAME_PRODUCT_KEY = "product_key";
		public static final String COLUMN_NAME_IP = "ip";
		public static final String COLUMN_NAME_MAC = "mac";
		public static final String COLUMN_NAME_REMARK = "remark";
		public static final String COLUMN_NAME_PASSCODE = "passcode";
		public static final String COLUMN_NAME_UI = "ui";
	}
	
}
