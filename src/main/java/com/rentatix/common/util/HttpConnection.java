/*
 * Runs one HTTP GET or POST through Apache HttpClient and reports the status code and body to a
 * callback. The create overload picks the method: the URL-only form makes a GET with a timestamp
 * appended, and the other two make a POST carrying form pairs or a raw string. exec then runs the
 * request on the calling thread or on a new one and shuts the client down afterwards, so each
 * instance serves one request.
 */
package com.rentatix.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpConnection {
	private static final int HttpConnectTimeout = 10000; // 10s超时
	private static final int HttpSoTimeout = 10000; // 10s超时
	
	/**
	 * callBack runs on whichever thread performed the request, which is the new thread when exec
	 * is asynchronous.
	 */
	public interface CallbackListener {
		public void callBack(int responseCode, String result);
	}
	
	private String _url;
	private String _method;
	private String _postData;
	/**
	 * Never null; it is read only for POST, where a non-empty list takes precedence over
	 * _postData.
	 */
	private List<NameValuePair> _params = new ArrayList<NameValuePair>();
	private CallbackListener _callbackListener;
	private HttpClient _httpClient; 

	private int _responseCode;
	private String _result;
	
	private HttpConnection() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, HttpConnectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, HttpSoTimeout);
		_httpClient = new DefaultHttpClient(httpParams);
	}
	
	public static HttpConnection create(String url_, CallbackListener callbackListener_) {
		HttpConnection httpConnection = new HttpConnection();
		httpConnection._method = "GET";
		httpConnection._url = url_;
		// Appends a "_t" parameter holding the current time in milliseconds, so repeated calls
		// produce distinct URLs: "a?x=1" becomes "a?x=1&_t=<millis>" and "a" becomes
		// "a?_t=<millis>". A "?" at index 0 is not treated as an existing query.
		if (httpConnection._url.indexOf("?") > 0) {
			httpConnection._url += "&_t=" + System.currentTimeMillis();
		} else {
			httpConnection._url += "?_t=" + System.currentTimeMillis();
		}
		httpConnection._callbackListener = callbackListener_;
		return httpConnection;
	}
	
	public static HttpConnection create(String url_, List<NameValuePair> params_, CallbackListener callbackListener_) {
		HttpConnection httpConnection = new HttpConnection();
		httpConnection._url = url_;
		httpConnection._method = "POST";
		if (params_ != null) {
			httpConnection._params.addAll(params_);
		}
		httpConnection._callbackListener = callbackListener_;
		return httpConnection;
	}

	public static HttpConnection create(String url_, String postData_, CallbackListener callbackListener_) {
		HttpConnection httpConnection = new HttpConnection();
		httpConnection._url = url_;
		httpConnection._method = "POST";
		if (postData_ != null) {
			httpConnection._postData = postData_;
		}
		httpConnection._callbackListener = callbackListener_;
		return httpConnection;
	}
	
	/**
	 * The connection manager is shut down after the request, so a second exec on the same instance
	 * cannot reuse the client.
	 */
	public void exec(boolean isAsync_) {
		if (isAsync_) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					_connect();
					_httpClient.getConnectionManager().shutdown();
				}
			});
			thread.start();
		} else {
			_connect();
			_httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * The callback listener must be non-null, because every path ends by calling it. A transport
	 * failure reports -1 with an empty body and returns before _responseCode and _result are
	 * assigned. A failure while reading the body reports the real status code with an empty body.
	 */
	private void _connect() {
		HttpResponse httpResponse = null;
		
		try {
			if ("GET".equals(_method)) {
				HttpGet httpGet = new HttpGet(_url);
				httpResponse = _httpClient.execute(httpGet);
			} else {
				HttpPost httpPost = new HttpPost(_url);
				if (!_params.isEmpty()) {
					httpPost.setEntity(new UrlEncodedFormEntity(_params, "UTF-8"));
				} else if (_postData != null) {
					httpPost.setEntity(new StringEntity(_postData, "UTF-8"));
				}
				httpResponse = _httpClient.execute(httpPost);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_callbackListener.callBack(-1, "");
			return;
		}

		_responseCode = httpResponse.getStatusLine().getStatusCode();
		_result = "";
		try {
			_result = EntityUtils.toString(httpResponse.getEntity());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_callbackListener.callBack(_responseCode, "");
			return;
		}		
		_callbackListener.callBack(_responseCode, _result);
	}
	
	/**
	 * Meaningful only once _connect has finished; the result is null until then, and it also stays
	 * null after a transport failure.
	 */
	public String getResult() {
		return this._result;
	}
	
	public int getResponseCode() {
		return this._responseCode;
	}
	
	/**
	 * Builds a GET URL whose query values are encoded in several charsets, and runs it
	 * synchronously with a callback that ignores the outcome.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("test", "bb"));
		params.add(new BasicNameValuePair("msg1", "测试字符"));
		String url = "http://server.pay.example/2/hucn/notify_excharge?test2=aa&msg1=卡密校验成功" +
				"&msg2=" + URLEncoder.encode(new String("卡密校验成功".getBytes(), "UCS-2"), "UTF-8") +
				"&msg3=" + URLEncoder.encode("卡密校验成功", "ISO-8859-1") +
				"&msg4=" + URLEncoder.encode("卡密校验成功", "GBK") +
				"&msg5=" + URLEncoder.encode("卡密校验成功", "GB18030") +
				"&msg6=" + URLEncoder.encode("卡密校验成功", "GB2312");
		
		HttpConnection httpConnection = HttpConnection.create(url, new CallbackListener() {
			@Override
			public void callBack(int responseCode, String result) {
			}
		});
		httpConnection.exec(false);
	}
}
