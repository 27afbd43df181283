/*
 * Holds a grouping key and one row's time as strings, set through setters with no checks or
 * conversion.
 */
package com.system.xnine.model;

/**
 * One format_time group of the push_recorder table, with the time of one of its rows.
 */
public class PushMsgTimeType {

	private String formatTime;
	private String time;

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
