/*
 * Base for database helpers. It owns one DBHelper and lazily opens a single SQLiteDatabase that
 * all of its helper methods share. Subclasses call getDB first, then wrap writes in
 * beginTransaction, setTransactionSuccessful and endTransaction, and finally call closeCursor and
 * closeDB. Each wrapper does nothing when no database is open, and logs rather than throws on
 * failure.
 */
package com.system.xnine.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.system.xnine.util.Logger;

public abstract class BaseDBFunction {
	private DBHelper mDBHelper;
	private SQLiteDatabase mDB;
	private final String TAG = "BaseDBFunction";
	
	protected BaseDBFunction(Context context) {
		mDBHelper = new DBHelper(context);
	}
	
	/**
	 * Default hooks that do nothing; add reports false unless a subclass overrides it.
	 */
	protected boolean add() {
		return false;
	}
	
	protected void remove() {
		
	}
	
	protected void update() {
		
	}
	
	protected void search() {
		
	}
	
	/**
	 * The read-only flag matters only while no handle is cached; once mDB is set it is returned
	 * regardless. For example, getDB(true) followed by getDB(false) returns the readable handle
	 * from the first call.
	 */
	protected SQLiteDatabase getDB(boolean isReadOnly) {
		if (mDB == null) {
			if (isReadOnly) {
				mDB = mDBHelper.getReadableDatabase();
			} else {
				mDB = mDBHelper.getWritableDatabase();
			}
		}

		return mDB;
	}
	
	/**
	 * mDB is reset to null only when it was open, which lets the next getDB open a fresh handle.
	 */
	protected void closeDB() {
		try {
			if (mDB != null) {
				if (mDB.isOpen()) {
					mDB.close();
					mDB = null;
				}
			}			
		} catch (Throwable e) {
			Logger.e(TAG, "close db error");
		}
	}
	
	protected void beginTransaction() {
		try {
			if (mDB != null) {
				mDB.beginTransaction();
			}
		} catch (Throwable e) {
			Logger.e(TAG, "begin transaction error");
		}
	}
	
	protected void setTransactionSuccessful() {
		try {
			if (mDB != null) {
				mDB.setTransactionSuccessful();
			}
		} catch (Throwable e) {
			Logger.e(TAG, "set transaction successful error");
		}
	}
	
	/**
	 * With the platform API, the transaction commits only if setTransactionSuccessful ran in
	 * between; otherwise it rolls back.
	 */
	protected void endTransaction() {
		try {
			if (mDB != null) {
				mDB.endTransaction();
			}			
		} catch (Throwable e) {
			Logger.e(TAG, "end transaction error");
		}
		
	}
	
	/**
	 * Takes any number of cursors; null entries and already-closed cursors are skipped, so callers
	 * can pass cursors that were never opened.
	 */
	protected void closeCursor(Cursor ... cursor) {
		try {
			if (cursor != null && cursor.length > 0) {
				for (Cursor cr : cursor) {
					if (cr != null) {
						if (!cr.isClosed()) {
							cr.close();
						}
					}
				}
			}
		} catch (Throwable e) {
			Logger.e(TAG, "close cursor error");
		} 
	}
}
