/*
 * Builds request addresses by appending a path to the base URL, read from a string resource on
 * every call, and sends each request as a form POST through one shared asynchronous client, whose
 * result reaches the handler passed in.
 */
package com.solvonor.bride.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.milelio.www.R;
import com.solvonor.bride.MApplication;

/**
 * 网络请求：所有接口都以表单 POST 到同一个服务器地址（字符串资源 api_base_url）
 */
public class ApiHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	private static String getBaseUrl() {
		return MApplication.getsContext().getString(R.string.api_base_url);
	}

	/** 接口地址格式串，%s 为接口路径 */
	public static String getApiUrl() {
		return getBaseUrl() + "%s";
	}

	/** 服务器返回的相对路径转为完整地址 */
	public static String getAbsoluteApiUrl(String partUrl) {
		// A null path gives the bare base URL.
		return getBaseUrl() + (partUrl == null ? "" : partUrl);
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(getAbsoluteApiUrl(partUrl), params, handler);
	}
}
