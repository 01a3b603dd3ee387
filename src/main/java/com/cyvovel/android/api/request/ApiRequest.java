package com.cyvovel.android.api.request;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.d.a.aa;
import com.d.a.o;
import com.d.a.s;
import com.d.a.x;
import com.d.a.y;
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
	protected int errorCode;
	
	private static s httpClient;
	
	private String baseUrl = CyvovelApp.getInstance().getApiUrl();
	public String getActionName() {
		return actionName;
	}

	protected ApiRequest(){
		httpClient = new s();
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

		y requestBody = buildRequestBody(params);
		x request = buildRequest(requestBody);

		long startTime = System.currentTimeMillis();
		try {
			aa response = httpClient.a(request).a();
			String result  = response.g().e();
			JSONObject jsonObject = JSONObjectInstrumentation.init(result);
			setStatus(jsonObject.getString("status"));
			if(TextUtils.equals(status, "error")){
				errorCode = jsonObject.getInt("error_code");
				String errorMessage = "Response error. Request params: " + toParamMap(params).keySet() + ". errorCode: " + errorCode +". Response string: " +result;
				Exception e = new Exception(errorMessage);
				Crashlytics.logException(new Exception(e));
			}
			handleResponse(jsonObject);

			long endTime = System.currentTimeMillis();
			
			if (endTime <= startTime) {
				endTime  = startTime + 10;
			}
			
			// Now using the response, send timing data to New Relic
			NewRelic.noticeHttpTransaction(baseUrl + getActionName(), "POST", response.c(), startTime, endTime, request.f().b(), result.length(), result, toParamMap(params));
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

	private y buildRequestBody(List<NameValuePair> params) {
		o builder = new o();
		
		for (NameValuePair pair: params) {
			if (pair.getName() != null && pair.getValue() != null) {
				builder.a(pair.getName(), pair.getValue());
			}
		}
		return builder.a();
	}
	
	private x buildRequest(y body){
		return  new x.a().a(baseUrl + getActionName()).a(body).a();
	}

	private Map<String, String> toParamMap(List<NameValuePair> params) {
		Map<String, String> result = new HashMap<String, String>();
		for (NameValuePair pair: params) {
			if (pair.getName() != null) {
				result.put(pair.getName(), pair.getValue());
			}
		}
		
		return result;
	}
}
