/*
 * Exercises the app's HTTP layer against LocalServer instances that record each request as one
 * line: method, target, the token passed in, then the body. Requests finish asynchronously, so
 * every callback writes into the shared outcome array and each test polls it with waitFor, setting
 * outcome[0] back to null before each further call. The login tests route requests through the
 * JVM-wide proxy properties, and noProxy clears them after every test so no later test keeps
 * sending to a closed local port.
 */
package com.system.xnine.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.daltavio.xnineus.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.system.xnine.AppTest;
import com.system.xnine.LocalServer;
import com.system.xnine.manager.LoginAndRegisterManager;
import com.system.xnine.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration with the cloud (the push host resolves to this machine through the test
 * hosts file), the HTTP API through HttpManager and HttpApacheClientExecutor (through a proxy
 * on this machine).
 */
public class HttpTest extends AppTest {

	/**
	 * Slot 0 holds the kind of the last callback with its status, code or uid, and slot 1 holds
	 * its message or token; waitFor ends as soon as slot 0 is non-null.
	 */
	private final String[] outcome = new String[2];

	/**
	 * Success records the HTTP status, as "success 200"; every failure records just "failure", so
	 * the cause is not kept.
	 */
	private AsyncHttpResponseHandler handler() {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				outcome[0] = "success " + statusCode;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				outcome[0] = "failure";
			}
		};
	}

	/**
	 * Results here come from the manager after parsing: onError gets "500" for an HTTP 500, the
	 * body's ResultStatus "401" for a 200 reply that reports failure, and "-1" when no server
	 * answers, as the last test shows.
	 */
	private ContentListener<UserInfo> listener() {
		return new ContentListener<UserInfo>() {
			@Override
			public void onError(String code, String msg) {
				outcome[0] = "error " + code;
				outcome[1] = msg;
			}

			@Override
			public void onSuccess(UserInfo info) {
				outcome[0] = "user " + info.getUid();
				outcome[1] = info.getToken();
			}
		};
	}

	@After
	public void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void deviceInfosArePostedAndDeleted() throws Exception {
		try (LocalServer push = new LocalServer(80, 200, "{}")) {
			// With true the client id is registered by a POST; the same call with false sends a
			// DELETE for that id.
			SendInfosService.sendDeviceInfos(RuntimeEnvironment.getApplication(), "tok1", "cid1", handler(), true);
			waitFor(() -> outcome[0] != null);
			assertEquals("success 200", outcome[0]);
			String post = push.requests.get(0);
			// tok1 follows the path as the token field, and the JSON body starts at the first
			// brace of the line.
			assertTrue(post, post.startsWith("POST /gizwits_clound_push/push/clients tok1 "));
			JSONObject body = new JSONObject(post.substring(post.indexOf('{')));
			assertEquals("cid1", body.getString("cid"));
			assertEquals("jiguang-android", body.getString("type"));

			outcome[0] = null;
			SendInfosService.sendDeviceInfos(RuntimeEnvironment.getApplication(), "tok1", "cid1", handler(), false);
			waitFor(() -> outcome[0] != null);
			assertTrue(push.requests.get(1).startsWith("DELETE /gizwits_clound_push/push/clients/cid1 tok1"));

			outcome[0] = null;
			SendInfosService.getDeviceInfos(RuntimeEnvironment.getApplication(), "ACCF23000001", handler());
			waitFor(() -> outcome[0] != null);
			String query = push.requests.get(2);
			assertTrue(query, query.startsWith("POST /app/devicesseed/ "));
			assertEquals("ACCF23000001", new JSONObject(query.substring(query.indexOf('{'))).getString("mac"));
		}
	}

	@Test
	public void loginReturnsTheUserFromTheApi() throws Exception {
		try (LocalServer api = new LocalServer(0, 200, "{\"ResultStatus\":\"200\",\"uid\":\"u7\",\"token\":\"t7\"}")) {
			// Through the proxy the request line carries the absolute URL, so the assertion below
			// matches on the full address.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(api.port()));
			new LoginAndRegisterManager().login("dan", "pw", listener());
			waitFor(() -> outcome[0] != null);
			assertEquals("user u7", outcome[0]);
			assertEquals("t7", outcome[1]);
			// The login has no token, shown as null, and sends the user name as baijiafanSign.
			assertTrue(api.requests.get(0), api.requests.get(0)
					.startsWith("POST http://api.gizwits.com/app/devicesseed/welfare/modifysign.action null baijiafanSign=dan"));
		}
		// An HttpParam with the fourth argument true gives the https form of the same address,
		// while the proxied login above went out as http.
		assertEquals("https://api.gizwits.com/app/devicesseed/welfare/modifysign.action",
				new HttpParam(HttpMothed.POST, "welfare/modifysign.action", null, true, null, false).getmUrl());
	}

	@Test
	public void errorStatusesReachOnError() throws Exception {
		try (LocalServer api = new LocalServer(0, 500, "oops")) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(api.port()));
			new LoginAndRegisterManager().login("dan", "pw", listener());
			waitFor(() -> outcome[0] != null);
			assertEquals("error 500", outcome[0]);
		}
		// HTTP 200 with ResultStatus 401 in the body still ends in onError, with the body's
		// message passed as msg.
		try (LocalServer api = new LocalServer(0, 200, "{\"ResultStatus\":\"401\",\"message\":\"bad sign\"}")) {
			// Only the port changes; the proxy host set in the first block still applies.
			System.setProperty("http.proxyPort", String.valueOf(api.port()));
			outcome[0] = null;
			new LoginAndRegisterManager().login("dan", "pw", listener());
			waitFor(() -> outcome[0] != null);
			assertEquals("error 401", outcome[0]);
			assertEquals("bad sign", outcome[1]);
		}
		// nothing listens on the proxy port any more: a network error
		outcome[0] = null;
		new LoginAndRegisterManager().login("dan", "pw", listener());
		waitFor(() -> outcome[0] != null);
		// -1 is the code a connection failure reaches the listener with.
		assertEquals("error -1", outcome[0]);
	}

	@Test
	public void noNetworkShowsTheMessageAndSendsNothing() throws Exception {
		// With no active network the manager stops before sending: it shows the toast, and
		// outcome[0] stays null.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new LoginAndRegisterManager().login("dan", "pw", listener());
		idle();
		assertEquals(str(R.string.common_network_unavailable), toast());
		assertNull(outcome[0]);
	}
}
