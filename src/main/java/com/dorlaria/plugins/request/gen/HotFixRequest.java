/*
 * Sends two hot-fix calls to the server: one records a user's upgrade history and the other
 * fetches the latest patch for a version. Each outcome is posted on the default EventBus rather
 * than returned. Each call follows the same chain: a params-map entry point checks connectivity,
 * builds the URL and turns the map into a JSONObject through Gson. A URL-and-JSON overload then
 * runs RequestUtils.syncRest and passes a non-null reply to a private parser. The parser fills a
 * RequestCompleteEvent tagged with the caller's what and requestFlag, which subscribers use to
 * match replies to requests.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpPatchUserHis;
import com.dorlaria.plugin.beans.gen.MpPlatformPatchV;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFixRequest{

	public static void insertUserHis(int what, Object requestFlag, HashMap<String,Object>  params)  throws JSONException {
		// Connectivity is checked first, so with no network the params are never serialised.
		// Subscribers instead get a RequestErrorEvent carrying a NoConnectionError and the same
		// what and requestFlag.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { 
			VolleyError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}	
		String url = UrlConstants.MP_HOST+"com.dorlaria.hotfixmanage.upgradehis.insertUserHis.biz.ext";
		// Date values in params are written with a year-month-day hour:minute:second pattern. A
		// null params map becomes the JSON text null, which the JSONObject constructor rejects
		// with a JSONException that reaches the caller, because it is raised outside the try
		// below.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		insertUserHis(what,requestFlag, url, new JSONObject(gson.toJson(params)));
	}
	
	public static void insertUserHis(Object requestFlag, HashMap<String,Object>  params) throws JSONException {
		// Convenience overload that supplies the fixed what code 951, so subscribers must listen
		// for that code.
		insertUserHis(951, requestFlag, params);
	}
	
    public static void insertUserHis(int what,Object requestFlag, String url, JSONObject params) throws JSONException  {
        try {
            // A null reply ends the call with no complete or error event posted. Any exception is
            // caught here and handed to RequestUtils.handleException4Request with what and
            // requestFlag, including JSON type errors raised while the after-request step parses.
            JSONObject response = RequestUtils.syncRest(url, params);
            if (response != null)  {
            	afterRequestinsertUserHis(what, requestFlag, response);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    
    
    private static void afterRequestinsertUserHis(int what,Object requestFlag, JSONObject response) throws JSONException {
    	
    	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> results = new HashMap<String,Object>(); 
		event.response = results;
		// userHis is added only when present and not JSON null, so a missing key means no record
		// came back. A non-object value makes getJSONObject throw, and the caller's catch turns
		// that into the error path.
		if (response.has("userHis") && !response.isNull("userHis") && response.get("userHis") != null) {  
				JSONObject bean = response.getJSONObject("userHis");
				results.put("userHis", gson.fromJson(bean.toString(), MpPatchUserHis.class));
		} 
		if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null)  {  
			 results.put("errMsg", response.getString("errMsg"));
		}
		if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null)  {  
			 results.put("errCode", response.getString("errCode"));
		}
		EventBus.getDefault().post(event);
    }
	public static void getLastPatchByVersion(int what, Object requestFlag, HashMap<String,Object>  params)  throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) { 
			VolleyError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}	
		String url = UrlConstants.MP_HOST+"com.dorlaria.hotfixmanage.patch.getLastPatchByVersion.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		getLastPatchByVersion(what,requestFlag, url, new JSONObject(gson.toJson(params)));
	}
	
	public static void getLastPatchByVersion(Object requestFlag, HashMap<String,Object>  params) throws JSONException {
		// Convenience overload that supplies the fixed what code 952.
		getLastPatchByVersion(952, requestFlag, params);
	}
	
    public static void getLastPatchByVersion(int what,Object requestFlag, String url, JSONObject params) throws JSONException  {
        try {
            JSONObject response = RequestUtils.syncRest(url, params);
            if (response != null)  {
            	afterRequestgetLastPatchByVersion(what, requestFlag, response);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    
    
    private static void afterRequestgetLastPatchByVersion(int what,Object requestFlag, JSONObject response) throws JSONException {
    	
    	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> results = new HashMap<String,Object>(); 
		event.response = results;
		// Only the patch key is read, so a reply without a usable patch reaches subscribers as an
		// empty results map.
		if (response.has("patch") && !response.isNull("patch") && response.get("patch") != null) {  
				JSONObject bean = response.getJSONObject("patch");
				results.put("patch", gson.fromJson(bean.toString(), MpPlatformPatchV.class));
		} 
		EventBus.getDefault().post(event);
    }
	
}
