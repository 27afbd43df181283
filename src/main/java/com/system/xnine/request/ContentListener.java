/*
 * Generic callback base in which the pre-execute and upload-progress hooks do nothing by default,
 * so a subclass only has to supply onError and onSuccess for a typed result.
 */
package com.system.xnine.request;

public abstract class ContentListener<T>{
	/**
	 * preExecute, will be called before sending a http request.
	 */
	public void onPreExecute() {
	};

	/**
	 * Send http request to upload files, will callback about the progress.
	 * 
	 * @param progress
	 */
	public void OnUploadProgress(int progress) {
	}

	public abstract void onError(String code, String msg);

	public abstract void onSuccess(T t);
}
