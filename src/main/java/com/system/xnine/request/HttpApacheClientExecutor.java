/*
 * Runs each request on a fresh DefaultHttpClient. get appends URL-encoded parameters to the query,
 * and post sends them as a form body. Both go through execute, which blocks the calling thread and
 * then always makes exactly one handleResponse call with the status code, the reason or error
 * message, and the body. The async post only moves that same blocking work onto the shared pool.
 * save streams a GET body straight into a file.
 */
package com.system.xnine.request;

import android.text.TextUtils;

import com.system.xnine.core.YohoPoolExecutor;
import com.system.xnine.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The APACHE_CLIENT channel: sends HttpParam's parameters to its URL and hands the status code and
 * body to com.system.xnine.request.HttpResponse. The http.proxyHost and http.proxyPort system
 * properties are honoured.
 */
public class HttpApacheClientExecutor implements HttpClient {

	private static final String TAG = "HttpApacheClientExecutor";
	/**
	 * Used both to encode the parameters and to decode the body when the server names no charset.
	 */
	private static final String CHARSET = "UTF-8";

	private HttpClient.HttpClientListener mListener;

	@Override
	public void get(HttpParam param, com.system.xnine.request.HttpResponse response) {
		String url = param.getmUrl();
		if (param.getmParamsList() != null && !param.getmParamsList().isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(param.getmParamsList(), CHARSET);
		}
		execute(new HttpGet(url), param, response);
	}

	@Override
	public void post(HttpParam param, com.system.xnine.request.HttpResponse response) {
		HttpPost post = new HttpPost(param.getmUrl());
		try {
			// A null list sends a post with no body, while an empty list still sets an empty form
			// entity.
			if (param.getmParamsList() != null) {
				post.setEntity(new UrlEncodedFormEntity(param.getmParamsList(), CHARSET));
			}
		} catch (IOException e) {
			Logger.e(TAG, "encode params error");
		}
		execute(post, param, response);
	}

	@Override
	public void post(final HttpParam param, final com.system.xnine.request.HttpResponse response, boolean async) {
		// When async is true, the call returns at once and handleResponse later runs on a pool
		// thread, not on the caller's thread.
		if (async) {
			YohoPoolExecutor.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					post(param, response);
				}
			});
		} else {
			post(param, response);
		}
	}

	/**
	 * UploadFile carries no content of its own, so an upload sends the parameters as a post.
	 */
	@Override
	public void uploadFile(HttpParam param, com.system.xnine.request.HttpResponse response) {
		post(param, response);
	}

	@Override
	public void save(String url, File file) throws IOException {
		// Runs on the caller's thread with its own client, and the body is written whatever the
		// status code.
		HttpResponse httpResponse = newClient().execute(new HttpGet(url));
		// The stream is closed in finally even when writeTo throws, and that exception then
		// reaches the caller.
		OutputStream out = new FileOutputStream(file);
		try {
			httpResponse.getEntity().writeTo(out);
		} finally {
			out.close();
		}
	}

	@Override
	public void setListener(HttpClient.HttpClientListener listener) {
		mListener = listener;
	}

	@Override
	public HttpClient.HttpClientListener getListener() {
		return mListener;
	}

	private DefaultHttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpParam.CONNECT_TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, HttpParam.SOCKET_TIMEOUT_TIME);
		String proxyHost = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(proxyHost)) {
			// The port defaults to 80 when only the host is set. A port that is not a number
			// throws NumberFormatException, which execute catches but save passes to its caller.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
		}
		return new DefaultHttpClient(params);
	}

	/**
	 * A network error reaches the listener's onError through handleResponse with no content.
	 */
	private void execute(HttpUriRequest request, HttpParam param, com.system.xnine.request.HttpResponse response) {
		String content = null;
		// httpCode stays -1 and content stays null unless the server answers, and that is how a
		// network failure looks to handleResponse.
		int httpCode = -1;
		String msg;
		try {
			HttpResponse httpResponse = newClient().execute(request);
			httpCode = httpResponse.getStatusLine().getStatusCode();
			msg = httpResponse.getStatusLine().getReasonPhrase();
			if (httpResponse.getEntity() != null) {
				content = EntityUtils.toString(httpResponse.getEntity(), CHARSET);
			}
		} catch (Throwable e) {
			msg = e.getMessage();
		}
		// A failure inside the handler is only logged, so it never reaches the caller or the pool
		// thread.
		try {
			response.handleResponse(param, content, httpCode, msg);
		} catch (Throwable e) {
			Logger.e(TAG, "handle response error");
		}
	}
}
