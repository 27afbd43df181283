/*
 * Turns a raw HTTP result into a success or an error and delivers it to an IRequestListener on the
 * main thread. handleResponse parses the body as JSON and checks the HTTP code. For internal links
 * it also checks the status field inside the body. It then stores status, code, message and data
 * in fields that the getters read with fallbacks. Upload progress and the pre-execute hook are
 * forwarded only when the listener implements the matching sub-interface.
 */
package com.system.xnine.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.system.xnine.model.ResultInfo;
import com.system.xnine.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求响应，封装返回数据
 */
public class HttpResponse {

	private static final String TAG = "HttpResponse";

	/**
	 * getStatus also returns this failure marker when no status was ever set.
	 */
	public static final String FAIL_STATUS = "-1";

	private static final String STATUS = "ResultStatus";
	private static final String SUC_STATUS = "200";

	private static final String CODE = "code";
	private static final String MESSAGE = "message";

	private static final String DATA = "data";

	private BaseHttpManager.IRequestListener mListener;
	private String mStatus;
	private String mCode;
	private String mMsg;
	private Object mDataResponse;
	private JSONObject mResponseJson;

	public HttpResponse(BaseHttpManager.IRequestListener mListener) {
		super();
		this.mListener = mListener;
	}

	/**
	 * preExecute 预执行接口
	 */
	public void preExecute() {
		if (mListener != null
				&& mListener instanceof BaseHttpManager.IPreRequestListener) {
			((BaseHttpManager.IPreRequestListener) mListener).onPreExecute();
		}
	}

	/**
	 * handleHttpResponse :处理返回结果
	 */
	public synchronized void handleResponse(HttpParam param, String content, int httpCode, String msg)
			throws JSONException {
		// The method is synchronized because results live in instance fields that the callback
		// reads later.
		try {
			if (!TextUtils.isEmpty(content)) {
				try {
					mResponseJson = new JSONObject(content);
				} catch (Throwable e) {
					Logger.d(TAG, "response content is not json");
					setError(httpCode, msg);
				}
				// With httpCode 200 on an internal link, a ResultStatus of "200" gives success
				// with the whole JSON object as data. A ResultStatus of "401" becomes an error
				// with code "401". An httpCode of 404 becomes an error with code "404" and the
				// transport msg.
				if (httpCode >= 200 && httpCode < 300) {
                    if (param.ismIsExternalLink()) {
                        setStatus(SUC_STATUS);
                        // External links keep the raw body string as data, not the parsed object.
                        setDataResponse(content);
                    } else {
                        // 处理返回
                        String status = mResponseJson.optString(STATUS);
                        if (TextUtils.equals(status, SUC_STATUS)) {
                            setStatus(SUC_STATUS);
                            setMsg(mResponseJson.optString(MESSAGE));
                            setDataResponse(mResponseJson);
                        } else {
                            // A missing status is read as "", so parseInt throws. The outer catch
                            // then records the HTTP code and transport message instead.
                            setError(Integer.parseInt(status), mResponseJson.optString(MESSAGE));
                        }
                    }
				} else {
					setError(httpCode, msg);
				}

			} else {
				setError(httpCode, msg);
			}
		} catch (Throwable e) {
			Logger.d(TAG, "handle response error ");
			setError(httpCode, msg);
		}
		// Runs on every path, so a listener that is set hears exactly one of onSuccess or onError.
		callback(content);
	}

	/**
	 * 上传 回传 补充
	 * 
	 * @param progress
	 * @throws Exception 
	 */
	public void handleProgressResponse(final int progress) throws Exception {
		callbackProgress(progress);
	}

	private void setError(int code, String message) {
		// The code is stored as text, so 500 becomes "500".
		this.setStatus(FAIL_STATUS);
		this.setCode(String.valueOf(code));
		this.setMsg(message);
	}

	private void callback(final String content) {
		// Off the main thread, delivery is posted to a main-looper Handler and happens after this
		// method returns. On the main thread it happens immediately.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Handler mMainHandler = new Handler(Looper.getMainLooper());
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					dealWithCallback(content);
				}
			});
		} else {
			dealWithCallback(content);
		}
	}

	private void dealWithCallback(final String content) {
		try {
			// The status decides the branch, and getCode and getMsg supply "0" and "" when nothing
			// was set.
			if (TextUtils.equals(getStatus(), SUC_STATUS)) {
				ResultInfo rInfo = new ResultInfo();
				rInfo.setCode(getCode());
				rInfo.setMsg(getMsg());
				rInfo.setStatus(getStatus());
				rInfo.setDataResponse(getDataResponse());
				if (mListener != null) {
					mListener.onSuccess(rInfo);
				}
			} else {
				if (mListener != null) {
					mListener.onError(getCode(), getMsg());
				}
			}
		} catch (Throwable e) {
			// Exceptions thrown by the listener are swallowed and only logged.
			Logger.e(TAG, "deal with callback error");
		}
	}

	private void callbackProgress(final int progress) throws Exception {
		if (mListener != null
				&& mListener instanceof BaseHttpManager.IUploadFileListener) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Handler mMainHandler = new Handler(Looper.getMainLooper());
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						((BaseHttpManager.IUploadFileListener) mListener)
								.OnUploadProgress(progress);
					}
				});
			} else {
				((BaseHttpManager.IUploadFileListener) mListener)
						.OnUploadProgress(progress);
			}

		}
	}

	public String getStatus() {
		// A null or empty status reads as failure.
		return TextUtils.isEmpty(mStatus) ? FAIL_STATUS : mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getCode() {
		return TextUtils.isEmpty(mCode) ? "0" : mCode;
	}

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	public String getMsg() {
		return TextUtils.isEmpty(mMsg) ? "" : mMsg;
	}

	public void setMsg(String mMsg) {
		this.mMsg = mMsg;
	}

	public Object getDataResponse() {
		return mDataResponse;
	}

	public void setDataResponse(Object dataResponse) {
		mDataResponse = dataResponse;
	}

	private Object parseDataResponse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Prefers an array under data and falls back to an object. Either result overwrites
			// the stored data.
			mDataResponse = jsonObject.optJSONArray(DATA);
			if (mDataResponse == null) {
				mDataResponse = jsonObject.optJSONObject(DATA);
			}
		}
		return mDataResponse;
	}

}
