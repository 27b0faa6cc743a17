package com.teltator.up.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.teltator.up.AppConfig;
import com.teltator.up.AppTest;
import com.teltator.up.vo.AppCategory;
import com.teltator.up.vo.AppCore;
import com.teltator.up.vo.GlobalConfigVo;
import com.teltator.up.vo.RecApp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.Test;

public class ApiClientTest extends AppTest {

	private static NameValuePair[] params(String... nameValues) {
		NameValuePair[] params = new NameValuePair[nameValues.length / 2];
		for (int i = 0; i < params.length; i++) {
			params[i] = new NameValuePair(nameValues[2 * i], nameValues[2 * i + 1]);
		}
		return params;
	}

	/** Each call binds the server's reply. */
	@Test
	public void callsBindTheServersReplies() {
		GlobalConfigVo config = ApiClient.init(params("versionCode", "1"));
		assertEquals(GlobalConfigVo.NEW_VERSION, config.getHasNewVer());
		assertEquals(server.baseUrl() + "/apk/com.dratadex.quickstart.apk", config.getNewVerUrl());
		assertEquals(GlobalConfigVo.NO_NEW_VERSION, ApiClient.init(params("versionCode", "2")).getHasNewVer());

		List<AppCore> cores = ApiClient.sync_app_contents(params("packageName", "com.example.chat", "packageName", "com.unknown"));
		assertEquals(1, cores.size());
		assertEquals("10000000", cores.get(0).getCateId());

		List<AppCategory> cates = ApiClient.getCate(new NameValuePair[0]);
		assertEquals(AppConfig.cateIds.length, cates.size());
		for (int i = 0; i < cates.size(); i++) {
			assertEquals(AppConfig.cateIds[i], cates.get(i).getCateId());
			assertEquals(AppConfig.cateNames[i], cates.get(i).getCateName());
		}

		List<RecApp> recs = ApiClient.getRecApps(params("cateId", "10000000"));
		assertEquals("com.example.chat", recs.get(0).getPackageName());
		assertEquals("5.00MB", recs.get(0).getViewApkFileSize());
		assertEquals(0, recs.get(2).getLabels().length);
		assertTrue(ApiClient.getRecApps(params("cateId", "99")).isEmpty());

		assertTrue(ApiClient.sync_app_durations(params("com.example.chat", "42")));
		assertEquals(42, server.totalSeconds("com.example.chat"));
		assertFalse(ApiClient.sync_app_durations(params("com.example.chat", "x")));
		assertEquals(42, server.totalSeconds("com.example.chat"));
	}

	/** With the server down every call returns null or false. */
	@Test
	public void serverDownGivesNullOrFalse() {
		server.stop();
		assertAllFail();
	}

	/** A reply that isn't the expected JSON, or an error status, gives null or false. */
	@Test
	public void badRepliesGiveNullOrFalse() throws Exception {
		server.stop();
		for (final String reply : new String[] { "{}", "not json", "" }) {
			final int status = reply.isEmpty() ? 500 : 200;
			HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()), 0);
			bad.createContext("/", exchange -> {
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			bad.start();
			try {
				assertAllFail();
			} finally {
				bad.stop(0);
			}
		}
	}

	private static void assertAllFail() {
		assertNull(ApiClient.init(params("versionCode", "1")));
		assertNull(ApiClient.sync_app_contents(params("packageName", "com.example.chat")));
		assertNull(ApiClient.getCate(new NameValuePair[0]));
		assertNull(ApiClient.getRecApps(params("cateId", "10000000")));
		assertFalse(ApiClient.sync_app_durations(params("com.example.chat", "1")));
	}
}
