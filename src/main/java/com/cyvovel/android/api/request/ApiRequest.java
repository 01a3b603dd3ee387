/*
 * Runs one form-encoded POST call to the app's API and records how it ended. execute asks the
 * subclass for parameters through addParams and posts them with OkHttp to baseUrl plus actionName.
 * It reads the reply's status field into status and passes the parsed JSON to handleResponse.
 * Network failures become the status network_fail and parse failures become response_parse_error,
 * in place of exceptions, and timing goes to New Relic. execute never calls broadcastResult, so
 * the caller runs it afterwards.
 */
package com.cyvovel.android.api.request;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.cyvovel.android.CyvovelApp;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {
	
	protected String actionName;
	public static int maxRetries = 5;
	
	//This should be set when the server returns a response
	protected String status;
	/**
	 * Read from error_code only when status is error; otherwise it keeps its earlier value, 0 on a
	 * new request.
	 */
	protected int errorCode;
	
	private static OkHttpClient httpClient;
	
	/**
	 * Resolved once when the request object is built, so a later change to the app's API URL does
	 * not reach this request.
	 */
	private String baseUrl = CyvovelApp.getInstance().getApiUrl();
	public String getActionName() {
		return actionName;
	}

	protected ApiRequest(){
		// The client is static, so each construction of any subclass replaces the one instance
		// that all requests share.
		httpClient = new OkHttpClient();
	}

	/**
	 * Called when it's time to broadcast the result from this request.
	 */
	public abstract void broadcastResult();
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public boolean isSuccess(){
		return status.equals("ok");
	}

	/**
	 * Creates the parameters for this particular api request.
	 * @param params Request parameters that will be sent
	 */
	public abstract void addParams(List<NameValuePair> params);
	
	/**
	 * Called when Server returns a result
	 * @param response Parsed response from the server
	 */
	public abstract void handleResponse(JSONObject response);
	
	/**
	 * Executes this request.
	 * @return the resulting status
	 */
	public String execute() {
		
		// Collect the request parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addParams(params);

		RequestBody requestBody = buildRequestBody(params);
		Request request = buildRequest(requestBody);

		long startTime = System.currentTimeMillis();
		try {
			// Synchronous call: it blocks the calling thread until the whole exchange has
			// finished.
			Response response = httpClient.newCall(request).execute();
			String result  = response.body().string();
			JSONObject jsonObject = JSONObjectInstrumentation.init(result);
			// A reply without a status field throws JSONException here, which skips handleResponse
			// and sets status to response_parse_error.
			setStatus(jsonObject.getString("status"));
			if(TextUtils.equals(status, "error")){
				// If error_code is missing, the JSONException replaces the error status with
				// response_parse_error.
				errorCode = jsonObject.getInt("error_code");
				String errorMessage = "Response error. Request params: " + toParamMap(params).keySet() + ". errorCode: " + errorCode +". Response string: " +result;
				Exception e = new Exception(errorMessage);
				Crashlytics.logException(new Exception(e));
			}
			// Called for both ok and error replies, so subclasses check isSuccess themselves.
			handleResponse(jsonObject);

			long endTime = System.currentTimeMillis();
			
			// If the clock did not advance or went back, the end is moved 10 ms past the start so
			// the reported duration is positive; for example, start 5000 and end 5000 becomes end
			// 5010.
			if (endTime <= startTime) {
				endTime  = startTime + 10;
			}
			
			// Now using the response, send timing data to New Relic
			NewRelic.noticeHttpTransaction(baseUrl + getActionName(), "POST", response.code(), startTime, endTime, request.body().contentLength(), result.length(), result, toParamMap(params));
		} catch (IOException e) {
			Crashlytics.logException(e);
			setStatus("network_fail");
			
			long endTime = System.currentTimeMillis();
			
			if (endTime <= startTime) {
				endTime  = startTime + 10;
			}
			
			NewRelic.noticeNetworkFailure(baseUrl + getActionName(), "POST", startTime, endTime, e);
			
		} catch (JSONException e) {
			Crashlytics.logException(e);
			setStatus("response_parse_error");
		}
		
		return getStatus();
	}

	private RequestBody buildRequestBody(List<NameValuePair> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		
		for (NameValuePair pair: params) {
			// A pair with a null name or value is left out of the body, though toParamMap still
			// lists a null value under its name.
			if (pair.getName() != null && pair.getValue() != null) {
				builder.add(pair.getName(), pair.getValue());
			}
		}
		return builder.build();
	}
	
	private Request buildRequest(RequestBody body){
		return  new Request.Builder().url(baseUrl + getActionName()).post(body).build();
	}

	private Map<String, String> toParamMap(List<NameValuePair> params) {
		Map<String, String> result = new HashMap<String, String>();
		for (NameValuePair pair: params) {
			if (pair.getName() != null) {
				// When two pairs share a name, the last value wins.
				result.put(pair.getName(), pair.getValue());
			}
		}
		
		return result;
	}
}
