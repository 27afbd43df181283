package com.umeng.update;

/**
 * Stand-in for the Umeng update client: the answer of an update check.
 */
public class UpdateStatus {

	/**
	 * Umeng also defines NoneWifi and Timeout answers, absent here.
	 */
	public static final int Yes = 0;

	public static final int No = 1;
}
