/*
 * Push-record variant of BaseDBFunction whose list operations are placeholders: addList and
 * removeAll return false, and searchAll returns null, so callers must handle a null result.
 */
package com.system.xnine.db;

import android.content.Context;

import java.util.List;

public class BasePushDBFunction extends BaseDBFunction {

	public BasePushDBFunction(Context context) {
		super(context);
	}
	
	public boolean addList(List<?> pushBeans) {
		return false;
	}

	public List<?> searchAll() {
		return null;
	}
	
	public boolean removeAll() {
		return false;
	}
}
