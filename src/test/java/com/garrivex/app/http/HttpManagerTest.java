package com.garrivex.app.http;

import static com.garrivex.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.garrivex.app.model.TResult;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.sun.net.httpserver.HttpServer;

/** HttpManager's rules, against a server on a loopback port of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	/**
	 * Started once for the class and shared by all tests; base ends with a slash so a path token
	 * can be appended.
	 */
	private static HttpServer server;
	private static String base;
	/**
	 * JUnit creates a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is the path without its leading slash, with ok, bad and empty replaced by
			// their bodies; for example, /ok gives a code-0 reply with data [1], /text stays text,
			// and /%7B%7D decodes to {}.
			String body = exchange.getRequestURI().getPath().substring(1)
					.replace("ok", "{\"result\":{\"code\":0,\"message\":\"\"},\"data\":[1]}")
					.replace("bad", "{\"result\":{\"code\":3,\"message\":\"不对\"},\"data\":null}")
					.replace("empty", "");
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// For this server a length of 0 means chunked, so an empty body is sent with -1,
			// meaning no body at all.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * Each callback appends its name and argument, so a test can check both which callbacks ran
	 * and their order.
	 */
	private CommonRequestCallback recorder() {
		return new CommonRequestCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				calls.add("success " + responseInfo.result);
			}

			@Override
			public void onFailure(TResult t, String message) {
				calls.add("failure " + message);
			}

			@Override
			public void onComplete() {
				calls.add("complete");
			}
		};
	}

	@Test
	public void codeZeroHandsOnTheRawReply() throws Exception {
		HttpManager.getHttpRequest(base + "ok", new RequestParams(), recorder());
		waitUntil(() -> !calls.isEmpty());
		assertEquals("[success {\"result\":{\"code\":0,\"message\":\"\"},\"data\":[1]}]", calls.toString());
	}

	@Test
	public void otherCodeAndEmptyReplyFail() throws Exception {
		HttpManager.postHttpRequest(base + "bad", new RequestParams(), recorder());
		waitUntil(() -> !calls.isEmpty());
		HttpManager.getHttpRequest(base + "empty", new RequestParams(), recorder());
		waitUntil(() -> calls.size() == 2);
		assertEquals("[failure 不对, failure 服务器返回为空 请重试]", calls.toString());
	}

	@Test
	public void refusedConnectionCompletesThenFails() throws Exception {
		int port;
		// The port is free once the socket closes, so a connection there is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpManager.getHttpRequest("http://127.0.0.1:" + port + "/ok", new RequestParams(), recorder());
		waitUntil(() -> calls.size() == 2);
		assertEquals("complete", calls.get(0));
		assertEquals(true, calls.get(1).startsWith("failure "));
	}

	@Test
	public void repliesThatAreNoResultFail() throws Exception {
		// Plain text, JSON null and an empty object carry no result object, so each must fail with
		// the same data-error message.
		for (String body : new String[] { "text", "null", "%7B%7D" }) {
			HttpManager.getHttpRequest(base + body, new RequestParams(), recorder());
		}
		waitUntil(() -> calls.size() == 3);
		for (String call : calls) {
			assertEquals("failure 服务器返回数据有误 请重试", call);
		}
	}

	@Test
	public void eachDialogIsDismissedByItsOwnRequestOrWhenOffline() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpManager.getHttpRequest(activity, base + "ok", new RequestParams(), recorder());
		HttpManager.getHttpRequest(activity, base + "bad", new RequestParams(), recorder());
		waitUntil(() -> calls.size() == 2);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network makes HttpManager refuse to send, and post returns null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(HttpManager.postHttpRequest(activity, base + "ok", new RequestParams(), recorder()));
		// Three dialogs were shown, one per call including the offline one, and none may still be
		// showing.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
