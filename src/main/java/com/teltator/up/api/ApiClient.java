/*
 * Static client for the app's JSON backend: each public method builds a GET or POST on BASE_URL
 * plus one endpoint path, passes it to http_method, and maps the reply with Jackson. http_method
 * creates a fresh HttpClient per call, returns the body only on HTTP 200 and always releases the
 * connection. Callers see failure as null, or false for the durations sync, because I/O and parse
 * exceptions are printed and swallowed. Only init changes thread state, replacing the calling
 * thread's StrictMode policy.
 */
package com.teltator.up.api;

import android.os.StrictMode;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teltator.up.vo.AppCategory;
import com.teltator.up.vo.AppCore;
import com.teltator.up.vo.GlobalConfigVo;
import com.teltator.up.vo.RecApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class ApiClient {
	//线上地址，系统属性 api.base.url 可另指服务器
	public static final String BASE_URL = System.getProperty("api.base.url", "http://api.example");

	public static final String LIST_CATEGORIES = "/app/core/list_allscore_categories.json";

	public static final String INIT_URL = "/init.json";

	public static final String SYNC_APP_CONTENTS = "/record/app/sync_app_contents.json";
	
	public static final String SYNC_APP_DURATIONS = "/record/app/sync_app_durations2.json";
	
	// 得到推荐的应用的地址
	public static final String RECOMMEND_URL = "/recommend/app/list_score_apps.json";
	
	/**
	 * 获得HttpClient
	 * 
	 * @return
	 */
	private static HttpClient getHttpClient() {
		// A new client per request, with 3000 ms connect and read timeouts and the library's
		// default retry handler; nothing is reused between calls.
		HttpClient httpClient = new HttpClient();
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(3000);
		// 设置 读数据超时时间
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(3000);
		httpClient.getParams().setContentCharset("UTF-8");

		return httpClient;
	}

	/**
	 * http请求方法
	 * 
	 * @param method
	 * @return
	 */
	private static String http_method(HttpMethodBase method) {

		// 1.构造HttpClient的实例
		HttpClient httpClient = getHttpClient();

		// Any non-200 status, HttpException or IOException leaves result null, which every caller
		// treats as failure.
		InputStream is = null;
		String result = null;

		try {
			// 2.执行请求
			if (httpClient.executeMethod(method) == HttpStatus.SC_OK) {
				// 3.获得返回结果
				is = method.getResponseBodyAsStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String str = "";
				// readLine drops line breaks, so a multi-line body comes back as one line; JSON
				// still parses since breaks between tokens are only whitespace.
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				result = sb.toString();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// 4.释放连接
				if (is != null) {
					is.close();
				}
				method.releaseConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static GlobalConfigVo init(NameValuePair[] params) {

		// Turns on StrictMode detection of disk and network use with only a log penalty, replacing
		// the thread's previous policy, so the request below is logged rather than rejected; the
		// policy stays set after return.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		GetMethod getMethod = new GetMethod(BASE_URL+INIT_URL);
		getMethod.setQueryString(params);
		String jsonStr = http_method(getMethod);
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		@SuppressWarnings("unchecked")
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			// The reply is read as a generic map first; only its "result" entry is written back to
			// JSON and bound to GlobalConfigVo, so {"result":{...}} yields the inner object and
			// other top-level keys are ignored.
			Map<String, Object> jsonMap = objectMapper.readValue(jsonStr, Map.class);
			Object config = jsonMap.get("result");
			String write = objectMapper.writeValueAsString(config);
			return objectMapper.readValue(write, GlobalConfigVo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static List<AppCore> sync_app_contents(NameValuePair[] params) {
		// An empty parameter array returns null without contacting the server.
		if(params.length <= 0)return null;
		PostMethod postMethod = new PostMethod(BASE_URL+SYNC_APP_CONTENTS);
		// Parameters go in the form-encoded POST body, whereas sync_app_durations puts them in the
		// query string.
		postMethod.setRequestBody(params);
		String jsonStr = http_method(postMethod);
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		@SuppressWarnings("unchecked")
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			Map<String,Object> jsonMap = objectMapper.readValue(jsonStr, Map.class);
			Object configs = jsonMap.get("resultList");
			String write = objectMapper.writeValueAsString(configs);
			// The TypeReference keeps the element type, so for {"resultList":[{...},{...}]} the
			// two objects become two AppCore instances rather than plain maps.
			return objectMapper.readValue(write,  new TypeReference<List<AppCore>>() { });
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	/**
	 * No empty-array check here; params go in the query string and the reply's "resultList" is
	 * bound to AppCategory objects, null meaning failure.
	 */
	public static List<AppCategory> getCate(NameValuePair[] params) {
		GetMethod getMethod = new GetMethod(BASE_URL+LIST_CATEGORIES);
		getMethod.setQueryString(params);
		String jsonStr = http_method(getMethod);
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		@SuppressWarnings("unchecked")
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			Map<String,Object> jsonMap = objectMapper.readValue(jsonStr, Map.class);
			Object configs = jsonMap.get("resultList");
			String write = objectMapper.writeValueAsString(configs);
			return objectMapper.readValue(write, new TypeReference<List<AppCategory>>() {
			});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * False for an empty array, a failed request or an unparsable reply; true only when
	 * returnStatus passes the check below.
	 */
	public static boolean sync_app_durations(NameValuePair[] params) {
		if(params.length <= 0){
			return false;
		}
		PostMethod postMethod = new PostMethod(BASE_URL+SYNC_APP_DURATIONS);
		postMethod.setQueryString(params);
		String jsonStr = http_method(postMethod);
		if(TextUtils.isEmpty(jsonStr)){
			return false;
		}
		@SuppressWarnings("unchecked")
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			Map<String,Object> jsonMap = objectMapper.readValue(jsonStr, Map.class);
			// Jackson reads a JSON integer 0 into the map as Integer 0, which the equality below
			// matches; a quoted "0" would be a String and fail.
			Object returnStatus = jsonMap.get("returnStatus");
			// Only a status of 0 counts as success. A missing or any other value falls through to
			// false.
			if(Integer.valueOf(0).equals(returnStatus)){
				return true;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Same GET-and-unwrap flow as getCate, binding "resultList" to RecApp objects.
	 */
	public static List<RecApp> getRecApps(NameValuePair[] params) {
		GetMethod getMethod = new GetMethod(BASE_URL+RECOMMEND_URL);
		getMethod.setQueryString(params);
		String jsonStr = http_method(getMethod);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			Map<String, Object> jsonMap = objectMapper.readValue(jsonStr, Map.class);
			Object configs = jsonMap.get("resultList");
			String write = objectMapper.writeValueAsString(configs);
			return objectMapper.readValue(write, new TypeReference<List<RecApp>>() {
			});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
