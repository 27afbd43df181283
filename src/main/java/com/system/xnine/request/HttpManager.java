/*
 * Builds one request from a method, a relative path, parameters and a listener, then runs it
 * through an HttpClient. Every constructor overload funnels into the six-argument form, which
 * creates the client, the HttpParam and the HttpResponse that wraps the listener. request() checks
 * connectivity and fires the pre-execute hook. It then either posts execute() to a shared
 * background pool or runs it on the calling thread. execute() chooses get, post or upload from the
 * method stored in HttpParam at that moment.
 */
package com.system.xnine.request;

import android.os.Build;
import android.os.Process;

import com.system.xnine.XNineApplication;
import com.system.xnine.core.YohoPoolExecutor;
import com.system.xnine.model.UploadFile;
import com.system.xnine.util.Logger;
import com.system.xnine.util.NetUtil;
import com.system.xnine.util.UIUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class HttpManager extends BaseHttpManager {
	private static final String TAG = "HttpManager";
	/**
	 * switchHttpChannel receives this value but chooses the client call from the method alone.
	 */
	private HttpChannel mDefHttpFramework = HttpChannel.APACHE_CLIENT;;
	private HttpClient mClient;
	private HttpParam mHttpParam;
	private HttpResponse mHttpResponse;

	/**
	 * Sends a GET with no parameters, no listener, plain http and no files.
	 */
	public HttpManager(String url) {
		this(HttpMothed.GET, url);
	}

	public HttpManager(HttpMothed mothed, String url) {
		this(mothed, url, null);
	}

	public HttpManager(HttpMothed mothed, String url, List<NameValuePair> obj) {
		this(mothed, url, obj, null);
	}

	public HttpManager(HttpMothed mothed, String url, List<NameValuePair> obj,
			IRequestListener listener) {
		this(mothed, url, obj, listener, false);
	}

	public HttpManager(HttpMothed mothed, String url, List<NameValuePair> obj,
			IRequestListener listener, boolean hasSecurityCertificate) {
		this(mothed, url, obj, listener, hasSecurityCertificate, null);
	}

	public HttpManager(HttpMothed mothed, String url, List<NameValuePair> obj,
			IRequestListener listener, List<UploadFile> fileList) {
		this(mothed, url, obj, listener, false, fileList);
	}

	/**
	 * @Description (post请求)
	 */
	public HttpManager(String url, List<NameValuePair> obj,
			IRequestListener listener) {
		// The overloads that omit the method default to POST, while the url-only overload uses
		// GET.
		this(HttpMothed.POST, url, obj, listener, false);
	}

	public HttpManager(String url, IRequestListener listener) {
		this(HttpMothed.POST, url, null, listener, false);
	}

	public HttpManager(HttpMothed mothed, String url, List<NameValuePair> obj,
			IRequestListener listener, boolean hasSecurityCertificate,
			List<UploadFile> fileList) {
		// If construction throws, the failure is only logged and mHttpParam or mHttpResponse stay
		// null. request(), setAutoExecuteThread and isShowNetError all assume both were built.
		try {
			mClient = HttpClientFactory.instance();
			// Because isExternalLink is false, HttpParam prefixes url with the fixed API base and
			// uses https only when hasSecurityCertificate is true.
			mHttpParam = new HttpParam(mothed, url, obj, hasSecurityCertificate,
					fileList, false);
			// The same list that was passed as obj becomes the outgoing parameter list directly.
			mHttpParam.setParamList(obj);
			// 初始化请求监听
			initHttpResponse(listener);
		} catch (JSONException e) {
			Logger.d(TAG, "construct http param json error");
		} catch (Exception e) {
			Logger.d(TAG, "construct http param error");
		}
	}

	/**
	 * @Description (send请求)
	 * @param list
	 *            参数集合
	 */
	public void setParamList(List<NameValuePair> list) {
		if (mHttpParam != null) {
			mHttpParam.setParamList(list);
		}
	}

	/**
	 * @Description (是否自动线程请求)
	 * @param isAutoThread
	 */
	public void setAutoExecuteThread(boolean isAutoThread) {
		mHttpParam.setmIsAutoExecuteThread(isAutoThread);
	}

	/**
	 * @Description (整个接口的回调)
	 * @param requestListener
	 */
	public void setRequestListener(IRequestListener requestListener) {
		// Replaces the HttpResponse wrapper rather than changing it, so the new listener applies
		// to the next request().
		initHttpResponse(requestListener);
	}

	/**
	 * @Description (是否显示网络异常错误)
	 * @param isShowNetError
	 */
	public void isShowNetError(boolean isShowNetError) {
		mHttpParam.setIsShowNetError(isShowNetError);
	}

	/**
	 * 初始化接口响应
	 */
	private void initHttpResponse(IRequestListener listener) {
		mHttpResponse = new HttpResponse(listener);
	}

	private void setmDefHttpFramework(HttpChannel mDefHttpFramework) {
		this.mDefHttpFramework = mDefHttpFramework;
	}

	private void autoChangeOriFramework() {
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			mDefHttpFramework = HttpChannel.APACHE_CLIENT;
		} else {
			mDefHttpFramework = HttpChannel.HTTP_URL_CONNECTION;
		}
	}

	/**
	 * 请求方法
	 */
	public void request() {
		// The request is dropped with a message only when the network is down and showing net
		// errors is enabled. In that case neither the pre-execute hook nor any listener callback
		// runs. With the display off, the request is still attempted while offline.
		if (!NetUtil.create(XNineApplication.getContext()).isDataUp()
				&& mHttpParam.isShowNetError()) {
			UIUtil.showNetErrorMessage();
		} else {
			// onPreExecute fires on the calling thread before any hand-off to the pool.
			mHttpResponse.preExecute();
			if (mHttpParam.ismIsAutoExecuteThread()) {
			    YohoPoolExecutor.getInstance().getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Lowers the pool thread's priority so that network work yields to the UI
                        // thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        execute();
                    }
                });
			} else {
				execute();
			}
		}
	}

	public void setMethod(HttpMothed mothed) {
		if (mHttpParam != null) {
			mHttpParam.setmMothed(mothed);
		}
	}

	private void execute() {
		// Falls back to POST when no param exists. DOWNLOAD, and any other method, hits the
		// default branch and sends nothing.
		HttpMothed mothed = HttpMothed.POST;
		if (mHttpParam != null) {
			mothed = mHttpParam.getmMothed();
		}
		switch (mothed) {
		case GET:
			get();
			break;
		case POST:
			post();
			break;
		case UPLOAD:
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void get() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.GET);
	}

	/**
	 * @Description (发送post请求)
	 */
	@Override
	protected void post() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.POST);
	}

	@Override
	protected void upload() {
		switchHttpChannel(mDefHttpFramework, HttpMothed.UPLOAD);
	}

	/**
	 * @Description (根据框架方法请求)
	 * @param channel
	 * @param methods
	 *            get|post|upload|...
	 */
	private void switchHttpChannel(HttpChannel channel, HttpMothed methods) {
		switch (methods) {
		case POST:
			mClient.post(mHttpParam, mHttpResponse);
			break;
		case GET:
			mClient.get(mHttpParam, mHttpResponse);
			break;
		case UPLOAD:
			mClient.uploadFile(mHttpParam, mHttpResponse);
			break;
		default:
			break;
		}
	}

}
