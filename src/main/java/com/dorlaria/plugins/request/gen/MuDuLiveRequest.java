/*
 * Wraps two server calls as blocking request methods that report through greenrobot EventBus
 * events instead of return values: one returns three lists of MDLiveRooms, the other a single
 * liveUrl string. Each call has three entry points. The two-argument form fills in the fixed what
 * id. The three-argument form checks the network, builds the URL from UrlConstants.MP_HOST and
 * turns the parameter map into JSON. The four-argument form calls RequestUtils.syncRest and hands
 * a non-null reply to a private parser, which posts a RequestCompleteEvent whose response map
 * holds only the keys that came back non-null.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.plugin.beans.gen.android.MDLiveRooms;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
*    服务器api: com.dorlaria.orgmgr.mudMgr
*/
public class MuDuLiveRequest {


	/**
	* 方法id: 1041
	* beforlist List<MDLiveRooms>
	* oldlist List<MDLiveRooms>
	* onlist List<MDLiveRooms>
	*/
	public static void getMuduLives(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
		// With no network the request is never sent; a RequestErrorEvent carrying a Volley
		// NoConnectionError is posted with the caller's what and requestFlag, the same pair the
		// success event carries.
		if(!NetworkUtils.checkNet(	(BaseApp.getInstance().getApplicationContext()))){
			// 无网络
			NoConnectionError ex = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = ex;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return ;
		}
		String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.mudMgr.getMuduLives.biz.ext";
		// Date values in the map are written as yyyy-MM-dd HH:mm:ss text, so a time of 14:05 ends
		// in 14:05:00. A null map serializes to the text null, which the JSONObject constructor
		// rejects with a JSONException thrown to the caller, outside the catch in the
		// four-argument method.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		getMuduLives(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Fixes what to 1041, the id in the javadoc above, so subscribers can match the reply to this
	 * call.
	 */
	public static void getMuduLives(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		getMuduLives(1041,requestFlag,paramsMap);
	}


	public static void getMuduLives(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			// When syncRest returns null, no event of either kind is posted from here, so a
			// subscriber waiting on this requestFlag hears nothing.
			if(null != tmp){
				afterRequestgetMuduLives(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from the request and from the parser both land here, so a malformed field
			// aborts the complete event and handleException4Request gets what and requestFlag,
			// with null as its third argument.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestgetMuduLives(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// Keys that are absent or JSON null are left out of the map, so subscribers must expect
		// any of the three lists to be missing rather than empty. A value that is not an array
		// makes getJSONArray throw, which drops the whole event.
		if(jsonobj.has("beforlist")&&!jsonobj.isNull("beforlist")&&jsonobj.get("beforlist") != null){
			response.put("beforlist", (List<MDLiveRooms>)gson.fromJson(jsonobj.getJSONArray("beforlist").toString(), (new TypeToken<List<MDLiveRooms>>() {}).getType()));
		}
		if(jsonobj.has("oldlist")&&!jsonobj.isNull("oldlist")&&jsonobj.get("oldlist") != null){
			response.put("oldlist", (List<MDLiveRooms>)gson.fromJson(jsonobj.getJSONArray("oldlist").toString(), (new TypeToken<List<MDLiveRooms>>() {}).getType()));
		}
		if(jsonobj.has("onlist")&&!jsonobj.isNull("onlist")&&jsonobj.get("onlist") != null){
			response.put("onlist", (List<MDLiveRooms>)gson.fromJson(jsonobj.getJSONArray("onlist").toString(), (new TypeToken<List<MDLiveRooms>>() {}).getType()));
		}

		// EventBus posts on the calling thread, which here is the worker thread that ran syncRest;
		// a subscriber needing the main thread must ask for it in its thread mode.
		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 1042
	* liveUrl String
	*/
	public static void getMuduLiveUrlById(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
		if(!NetworkUtils.checkNet(	(BaseApp.getInstance().getApplicationContext()))){
			// 无网络
			NoConnectionError ex = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = ex;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return ;
		}
		String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.mudMgr.getMuduLiveUrlById.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		getMuduLiveUrlById(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Fixes what to 1042.
	 */
	public static void getMuduLiveUrlById(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		getMuduLiveUrlById(1042,requestFlag,paramsMap);
	}


	public static void getMuduLiveUrlById(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestgetMuduLiveUrlById(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestgetMuduLiveUrlById(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// liveUrl is read with getString, and when the reply lacks it the event is still posted
		// with an empty map.
		if(jsonobj.has("liveUrl")&&!jsonobj.isNull("liveUrl")&&jsonobj.get("liveUrl") != null){
			response.put("liveUrl", jsonobj.getString("liveUrl"));
		}

		EventBus.getDefault().post(event);
	}

}
