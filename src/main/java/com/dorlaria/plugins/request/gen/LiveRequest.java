/*
 * Issues the same three live-room calls as Live, but every event also carries the caller's
 * requestFlag, and failures go through RequestUtils.handleException4Request. Each call runs
 * through four steps: a params-map entry point that checks connectivity and builds the URL, a
 * two-argument overload that supplies a fixed what code, an overload that performs
 * RequestUtils.syncRest, and a private parser that posts a RequestCompleteEvent on the default
 * EventBus. Result keys are added only when present and non-null, so a missing key covers both an
 * absent value and a null one.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.MpLiveRoom;
import com.dorlaria.plugin.beans.gen.MpLiveRoomV;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRequest{

	public static void saveLiveRoom(int what, Object requestFlag, HashMap<String,Object> params)  throws JSONException {
		// The no-network event carries requestFlag too, so a subscriber can match it to its
		// request just like a normal reply.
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
		String url = UrlConstants.MP_HOST+"com.dorlaria.live.liveutils.saveLiveRoom.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// params is serialised unconditionally. An empty map is sent as an empty JSON object,
		// while a null map fails in the JSONObject constructor with a JSONException thrown to the
		// caller.
		saveLiveRoom(what,requestFlag, url, new JSONObject(gson.toJson(params)));
	}
	
	public static void saveLiveRoom(Object requestFlag, HashMap<String,Object> params) throws JSONException {
		// Supplies the fixed what code 949; subscribers using this overload must listen for that
		// code.
		saveLiveRoom(949, requestFlag, params);
	}
	
    public static void saveLiveRoom(int what,Object requestFlag, String url, JSONObject params) throws JSONException {
        try {
            // A null reply posts no event. Exceptions from the call or from parsing go to
            // handleException4Request with what, requestFlag and a null third argument.
            JSONObject response = RequestUtils.syncRest(url, params);
            if (response != null) {
                afterRequestsaveLiveRoom(what, requestFlag, response);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }
    
    private static void afterRequestsaveLiveRoom(int what,Object requestFlag, JSONObject response) throws JSONException {
    	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> results = new HashMap<String,Object>(); 
		event.response = results;
		// live is decoded only if present and not JSON null. A non-object value throws inside
		// getJSONObject and ends up on the error path.
		if (response.has("live") && !response.isNull("live") && response.get("live") != null) {
			JSONObject bean = response.getJSONObject("live");
			results.put("live", gson.fromJson(bean.toString(), MpLiveRoom.class));
		}
		if (response.has("errMsg") && !response.isNull("errMsg") && response.get("errMsg") != null) {
			 // errMsg and errCode are read with getString, so the stored values are Strings that
			 // subscribers can cast directly.
			 results.put("errMsg", response.getString("errMsg"));
		}
		if (response.has("errCode") && !response.isNull("errCode") && response.get("errCode") != null) {
			 results.put("errCode", response.getString("errCode"));
		}
		EventBus.getDefault().post(event);
    }
	public static void queryLiveRoom(int what, Object requestFlag, HashMap<String,Object> params)  throws JSONException {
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
		String url = UrlConstants.MP_HOST+"com.dorlaria.live.liveutils.queryLiveRoom.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // the query is sent without a request body; params are not used
        queryLiveRoom(what, requestFlag, url, null);
    }
	
	public static void queryLiveRoom(Object requestFlag, HashMap<String,Object> params) throws JSONException {
		// Supplies the fixed what code 948.
		queryLiveRoom(948, requestFlag, params);
	}
	
    public static void queryLiveRoom(int what,Object requestFlag, String url, JSONObject params) throws JSONException  {
        try {
            JSONObject response = RequestUtils.syncRest(url, params);
            if (response != null) {
            	afterRequestqueryLiveRoom(what, requestFlag, response);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    private static void afterRequestqueryLiveRoom(int what,Object requestFlag, JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> results = new HashMap<String,Object>(); 
		event.response = results;
		if (response.has("lives") && !response.isNull("lives") && response.get("lives") != null) {
         	 JSONArray data = response.getJSONArray("lives");
			 // The TypeToken's captured generic type makes Gson decode the lives array into a
			 // List<MpLiveRoomV>. An empty array yields an empty list.
			 results.put("lives", gson.fromJson(data.toString(), new TypeToken<List<MpLiveRoomV>>(){}.getType()));
		}
		EventBus.getDefault().post(event);
    }
	public static void LoginForHJ(int what, Object requestFlag, HashMap<String,Object> params)  throws JSONException {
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
		String url = UrlConstants.MP_HOST+"com.dorlaria.live.liveutils.LoginForHJ.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // As with saveLiveRoom, a null params map makes the JSONObject constructor throw before
        // the request is sent.
        LoginForHJ(what, requestFlag, url, new JSONObject(gson.toJson(params)));
	}
	
	public static void LoginForHJ(Object requestFlag, HashMap<String,Object> params) throws JSONException {
		// Supplies the fixed what code 950.
		LoginForHJ(950, requestFlag, params);
	}
	
    public static void LoginForHJ(int what,Object requestFlag, String url, JSONObject params) throws JSONException  {
        try {
            JSONObject response = RequestUtils.syncRest(url, params);
            if (response != null) {
            	afterRequestLoginForHJ(what, requestFlag, response);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    private static void afterRequestLoginForHJ(int what,Object requestFlag, JSONObject response) throws JSONException {
		
    }
}
