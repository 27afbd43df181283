/*
 * Carries one push message as eight string fields, with no parsing or conversion. The product
 * name, title, read flag and type can only be set, while the other four can also be read back.
 */
package com.system.xnine.model;

/**
 * One row of the push_recorder table. All values are kept as strings, as the table stores them.
 */
public class PushMsg {

	private String productName;
	private String title;
	private String isread;
	private String areaNum;
	private String tanceqiCode;
	/**
	 * recordTime and time are separate fields, and neither is parsed here, so their text passes
	 * through unchanged.
	 */
	private String recordTime;
	private String type;
	private String time;

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(String areaNum) {
		this.areaNum = areaNum;
	}

	public String getTanceqiCode() {
		return tanceqiCode;
	}

	public void setTanceqiCode(String tanceqiCode) {
		this.tanceqiCode = tanceqiCode;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
