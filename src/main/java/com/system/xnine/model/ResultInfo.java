/*
 * Carries a request's code, message and status as strings, plus a payload typed only as Object.
 * The receiver must cast getDataResponse to the type it expects.
 */
package com.system.xnine.model;

/**
 * The outcome of an HTTP request, handed to IRequestListener.onSuccess by HttpResponse.
 */
public class ResultInfo {

	private String code;
	private String msg;
	private String status;
	private Object dataResponse;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Object getDataResponse() {
		return dataResponse;
	}

	public void setDataResponse(Object dataResponse) {
		this.dataResponse = dataResponse;
	}
}
