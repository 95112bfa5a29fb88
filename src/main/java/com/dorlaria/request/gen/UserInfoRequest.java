/*
 * Sends user-account, tag and device requests to the server and turns each JSON reply into an
 * EventBus event. Each operation has three public overloads. A short one fills in a fixed what
 * code. A middle one checks the network, builds the endpoint URL from UrlConstants.MP_HOST and
 * turns the parameter map into JSON. A four-argument one calls RequestUtils.syncRest and routes
 * the reply. A private afterRequest method per operation copies chosen reply fields into a
 * HashMap, sometimes storing parsed beans through the database handlers, and posts a
 * RequestCompleteEvent. A missing network posts a RequestErrorEvent instead, and exceptions go to
 * RequestUtils.handleException4Request, always with the caller's what and requestFlag.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUserPreferences;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, only static methods, so each call works purely from its arguments and calls for
 * different operations share no data inside this class.
 */
public class UserInfoRequest {

    // Posts a RequestErrorEvent telling listeners that there is no network connection.
    private static void noNetWorkError(int what, Object requestFlag) {
        // The NoConnectionError carries no message of its own; it is attached as the event's
        // exception so a subscriber can tell this case apart by exception type as well as by
        // errMsg.
        NoConnectionError error = new NoConnectionError();
        RequestErrorEvent errorEvent = new RequestErrorEvent();
        errorEvent.what = what;
        errorEvent.errMsg = "no network!";
        errorEvent.exception = error;
        errorEvent.requestFlag = requestFlag;
        // Goes to the default bus, the same one every completion event here uses, with what and
        // requestFlag copied unchanged from the caller, so the no-network error carries the same
        // identifiers a reply would.
        EventBus.getDefault().post(errorEvent);
    }

    /**
     * The network check comes first, so with no connection only the error event is posted and no
     * URL or body is built. Otherwise param becomes a JSON body through Gson and goes to the
     * four-argument overload with the changePasswordWithAuth endpoint; for example a map holding
     * k="v" becomes the body {"k":"v"}.
     */
    public static void changePasswordWithAuth(final int what,final Object requestFlag,HashMap<String,Object> param)
	    throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
		String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.changePasswordWithAuth.biz.ext";
		// Any Date values inside param are written as text in the pattern yyyy-MM-dd HH:mm:ss
		// instead of Gson's default date form, and the same builder is used in every middle
		// overload of this class except queryMyTags.
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		final JSONObject tmpObj = new JSONObject();
		// A null param becomes the Gson text "null", which is not a JSON object, so the JSONObject
		// constructor throws JSONException straight to the caller instead of producing any event.
		changePasswordWithAuth(what, requestFlag, url,new JSONObject(gson.toJson(param)));
	}
    
    public static void changePasswordWithAuth(final Object requestFlag,HashMap<String,Object> param)
	    throws JSONException {
        // Fixes what at 161, so both a no-network error and a completed reply for this call carry
        // 161 as their what.
        changePasswordWithAuth(161, requestFlag, param);
    }
	 
	/**
	 * Does not check the network itself, so a direct call with its own url and body skips the
	 * no-network event. The catch takes any Exception, so failures in syncRest and in reply
	 * parsing end up in handleException4Request with a null third argument.
	 */
	public static void changePasswordWithAuth(final int what,final Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
		try {
			final JSONObject response = RequestUtils.syncRest(url, paramJson);
			// When syncRest returns null, neither a completion event nor an error event is posted
			// for this call.
			if (response != null) {
				// The reply handler runs inside the try, so a malformed reply goes to the
				// exception handler, and the completion event is then never posted.
				afterRequestchangePasswordWithAuth(what, requestFlag, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies only errCode and errMsg from the reply into the event's map and posts it; nothing is
	 * written to the database for this operation.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private static void afterRequestchangePasswordWithAuth(int what, Object requestFlag,
			JSONObject response) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

			HashMap<String, Object> data = new HashMap<String, Object>();
			// The map is attached before it is filled; entries put later still appear in the
			// posted event because the event holds the same map object.
			event.response = data;
		
			// A key is copied only when present and not JSON null. For example the reply
			// {"errCode":null,"errMsg":"x"} gives a map with just errMsg="x", and a reply with
			// neither key gives an empty map that is still posted.
			if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
			if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
					
		EventBus.getDefault().post(event);
	}
    
    /**
     * Same flow as changePasswordWithAuth, differing only in the updateUserAvatar endpoint; the
     * avatar data must already be in param as values Gson can serialize.
     */
    public static void updateUserAvatar(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserAvatar.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        updateUserAvatar(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void updateUserAvatar(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 163 for avatar updates.
        updateUserAvatar(163, requestFlag, param);
    }
     
    /**
     * Like the other four-argument overloads, a null reply ends silently and any exception is
     * handed to handleException4Request.
     */
    public static void updateUserAvatar(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestupdateUserAvatar(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Reply handling matches changePasswordWithAuth: only errCode and errMsg reach the map, and no
     * bean is parsed or stored.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestupdateUserAvatar(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends the user fields in param as a JSON body to the updateUserInfo endpoint after the
     * network check.
     */
    public static void updateUserInfo(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserInfo.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        updateUserInfo(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void updateUserInfo(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 361 for user-info updates.
        updateUserInfo(361, requestFlag, param);
    }
     
    /**
     * A JSONException or Gson parse error raised while reading userInfo lands in this catch, so
     * that reply produces an error rather than a completion event.
     */
    public static void updateUserInfo(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestupdateUserInfo(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Besides errCode and errMsg, reads the returned userInfo object and both stores it and passes
     * it on, so subscribers get the same MpUsers instance that was sent to the database queue.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestupdateUserInfo(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            // userInfo must be a JSON object; if it is a string or array, getJSONObject throws and
            // the caller's catch takes over before any database push.
            if(response.has("userInfo")&&!response.isNull("userInfo")&&response.get("userInfo")!=null){
                    // Gson reads dates in userInfo with the same yyyy-MM-dd HH:mm:ss pattern used
                    // for outgoing parameters; a date in another form makes fromJson throw.
                    MpUsers userInfo = gson.fromJson(response.getJSONObject("userInfo").toString(), MpUsers.class);
                    // The push with OP_UPDATE happens before errCode is read, so a reply carrying
                    // both userInfo and an errCode still updates the stored user.
                    BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_UPDATE, userInfo);
                    data.put("userInfo", userInfo);
                }
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    
        EventBus.getDefault().post(event);
    }

    
    /**
     * Fetches preferences by sending param as a JSON body to the getUserPreferences endpoint.
     */
    public static void getUserPreferences(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.getUserPreferences.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        getUserPreferences(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void getUserPreferences(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 413 for reading preferences.
        getUserPreferences(413, requestFlag, param);
    }
     
    /**
     * No network check happens here, matching every other four-argument overload in this class.
     */
    public static void getUserPreferences(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {    
                afterRequestgetUserPreferences(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Copies errCode and errMsg first and then the preferences object, which is stored and passed
     * on under the key preferences.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestgetUserPreferences(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    // Here preferences must be a single JSON object; saveUserPreferences reads the
                    // same key as an array. If this reply sends an array, getJSONObject throws and
                    // the already filled map is never posted.
                    if(response.has("preferences")&&!response.isNull("preferences")&&response.get("preferences")!=null){
                    MpUserPreferences preferences = gson.fromJson(response.getJSONObject("preferences").toString(), MpUserPreferences.class);
                    // Uses DBSyncHandler with OP_CREATE_OR_UPDATE, unlike updateUserInfo, which
                    // pushes OP_UPDATE to the app's DBHandlerQueue.
                    DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, preferences);
                    data.put("preferences", preferences);
                }
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends the tag assignment in param to the tags endpoint under orgmgr rather than the sysmgr
     * user path used by most calls here.
     */
    public static void saveTagAssign(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.tags.saveTagAssign.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        saveTagAssign(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void saveTagAssign(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 420 for tag saves.
        saveTagAssign(420, requestFlag, param);
    }
     
    /**
     * A failure to parse addTags is caught here like any other reply error.
     */
    public static void saveTagAssign(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestsaveTagAssign(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Passes the returned addTags list on to subscribers but stores nothing in the database, in
     * contrast to the preference and user-info handlers.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestsaveTagAssign(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            // addTags must be a JSON array; an object or string there makes getJSONArray throw.
            if(response.has("addTags")&&!response.isNull("addTags")&&response.get("addTags")!=null){
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds MpTagAssign elements instead of generic maps; an empty array gives an
                    // empty list that is still put in the map.
                    java.util.List<com.dorlaria.beans.gen.MpTagAssign> addTags = gson.fromJson(response.getJSONArray("addTags").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpTagAssign>>(){}.getType());
                    data.put("addTags", addTags);
                }
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends the new mobile data in param to the modifyMobile endpoint after the network check.
     */
    public static void modifyMobile(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.modifyMobile.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        modifyMobile(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void modifyMobile(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 162 for mobile changes.
        modifyMobile(162, requestFlag, param);
    }
     
    /**
     * Reply and failure routing match the other four-argument overloads.
     */
    public static void modifyMobile(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestmodifyMobile(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Only errCode and errMsg are passed on, so a subscriber learns the outcome from those keys
     * alone.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestmodifyMobile(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    
        EventBus.getDefault().post(event);
    }

    
    /**
     * Unlike the other operations, param is not turned into a JSON body:
     * RequestUtils.buildGetMethodUrl puts it into the URL and syncRest receives a null paramJson.
     * The custom-date Gson used elsewhere is not applied to these parameters.
     */
    public static void queryMyTags(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.tags.queryMyTags.biz.ext";
        JSONObject tmpObj = null;
        // tmpObj stays null, so the four-argument overload passes null as the body to syncRest.
        queryMyTags(what, requestFlag, RequestUtils.buildGetMethodUrl(url, param),tmpObj);
    }
    
    public static void queryMyTags(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 419 for tag queries.
        queryMyTags(419, requestFlag, param);
    }
     
    /**
     * When called directly, url must already carry any query parameters, because nothing is added
     * to it here.
     */
    public static void queryMyTags(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestqueryMyTags(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Fills the map with up to four tag lists plus errMsg. Each list key is present only when the
     * reply has that key as a non-null array.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestqueryMyTags(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            // myTags is parsed as MpTagAssign elements, while the personal, department and
            // position lists below are parsed as MpResourceTags.
            if(response.has("myTags")&&!response.isNull("myTags")&&response.get("myTags")!=null){
                    java.util.List<com.dorlaria.beans.gen.MpTagAssign> myTags = gson.fromJson(response.getJSONArray("myTags").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpTagAssign>>(){}.getType());
                    data.put("myTags", myTags);
                }
            // For example, the reply {"myTags":[],"personalTags":null} gives a map holding only an
            // empty myTags list.
            if(response.has("personalTags")&&!response.isNull("personalTags")&&response.get("personalTags")!=null){
                    java.util.List<com.dorlaria.beans.gen.MpResourceTags> personalTags = gson.fromJson(response.getJSONArray("personalTags").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpResourceTags>>(){}.getType());
                    data.put("personalTags", personalTags);
                }
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            // errCode is not passed on for this request
        }
            // errMsg is still copied, so a subscriber sees a server message here but no code.
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
                    data.put("errMsg", response.getString("errMsg"));
                }
            // deptTags is read after errMsg; a non-array value here throws, and the map, with the
            // lists already parsed, is not posted.
            if(response.has("deptTags")&&!response.isNull("deptTags")&&response.get("deptTags")!=null){
                    java.util.List<com.dorlaria.beans.gen.MpResourceTags> deptTags = gson.fromJson(response.getJSONArray("deptTags").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpResourceTags>>(){}.getType());
                    data.put("deptTags", deptTags);
                }
            // positionTags is handled in the same way; any subset of the four lists may be absent
            // from the posted map.
            if(response.has("positionTags")&&!response.isNull("positionTags")&&response.get("positionTags")!=null){
                    java.util.List<com.dorlaria.beans.gen.MpResourceTags> positionTags = gson.fromJson(response.getJSONArray("positionTags").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpResourceTags>>(){}.getType());
                    data.put("positionTags", positionTags);
                }
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends param to the updateUserPassword endpoint, a separate endpoint from
     * changePasswordWithAuth, with an identical request build.
     */
    public static void updateUserPassword(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.updateUserPassword.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        updateUserPassword(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void updateUserPassword(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 460, distinct from 161, so the two password operations can be told apart
        // by their events.
        updateUserPassword(460, requestFlag, param);
    }
     
    /**
     * Failure routing matches the other four-argument overloads.
     */
    public static void updateUserPassword(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestupdateUserPassword(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Passes on only errCode and errMsg; no user data is read back.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestupdateUserPassword(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends the preferences in param to the saveUserPreferences endpoint as a JSON body.
     */
    public static void saveUserPreferences(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.saveUserPreferences.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        saveUserPreferences(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void saveUserPreferences(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 414, next to 413 used for reading preferences.
        saveUserPreferences(414, requestFlag, param);
    }
     
    /**
     * A reply whose preferences is not an array fails in the handler and comes out here as an
     * error.
     */
    public static void saveUserPreferences(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestsaveUserPreferences(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Reads only the preferences list: errCode and errMsg are not copied, so a reply without
     * preferences posts an empty map.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestsaveUserPreferences(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("preferences")&&!response.isNull("preferences")&&response.get("preferences")!=null){
                    // preferences must be a JSON array here, and each element is built as
                    // MpUserPreferences through the TypeToken.
                    java.util.List<com.dorlaria.beans.gen.MpUserPreferences> preferences = gson.fromJson(response.getJSONArray("preferences").toString(),
                        new TypeToken<java.util.List<com.dorlaria.beans.gen.MpUserPreferences>>(){}.getType());
                    // The whole list is pushed with OP_CREATE_OR_UPDATE in one call before being
                    // placed in the map.
                    DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, preferences);
                    data.put("preferences", preferences);
                }
        EventBus.getDefault().post(event);
    }

    
    /**
     * Sends param to the devices endpoint under sysmgr, still subject to the same network check
     * first.
     */
    public static void deleteOtherDeviceData(int what, Object requestFlag, HashMap<String,Object> param)
            throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return;
        }
        
        String url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.devices.deleteOtherDeviceData.biz.ext";
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject tmpObj = new JSONObject();
        deleteOtherDeviceData(what, requestFlag, url,new JSONObject(gson.toJson(param)));
    }
    
    public static void deleteOtherDeviceData(final Object requestFlag,HashMap<String,Object> param)
            throws JSONException {
        // Fixes what at 1281 for this device-data request.
        deleteOtherDeviceData(1281, requestFlag, param);
    }
     
    /**
     * Reply and failure routing match the other four-argument overloads.
     */
    public static void deleteOtherDeviceData(int what,Object requestFlag,String url,JSONObject paramJson) throws JSONException {  
        try {
            JSONObject response = RequestUtils.syncRest(url, paramJson);
            if (response != null) {
                afterRequestdeleteOtherDeviceData(what, requestFlag, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, null, e);
        }
    }

    /**
     * Copies errMsg and errCode; the order in which they are read does not matter to subscribers,
     * since the map is a HashMap.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    private static void afterRequestdeleteOtherDeviceData(int what, Object requestFlag,
            JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.what = what;
        event.requestFlag = requestFlag;

            HashMap<String, Object> data = new HashMap<String, Object>();
            event.response = data;
        
            if(response.has("errMsg")&&!response.isNull("errMsg")&&response.get("errMsg")!=null){
            data.put("errMsg", response.getString("errMsg"));
        }
                    // The devices key is checked but adds nothing to the map or the database.
                    if(response.has("devices")&&!response.isNull("devices")&&response.get("devices")!=null){
                    // devices are not passed on
                }
            if(response.has("errCode")&&!response.isNull("errCode")&&response.get("errCode")!=null){
            data.put("errCode", response.getString("errCode"));
        }
                    
        // The event is posted even when the map is empty, so a subscriber gets a completion for
        // every non-null reply that parses.
        EventBus.getDefault().post(event);
    }

}
