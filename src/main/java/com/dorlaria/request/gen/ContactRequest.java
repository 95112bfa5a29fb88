/*
 * Sends contact and organisation requests to a remote service and reports every outcome as an
 * event on the default EventBus instead of returning a value. Each operation has four methods. The
 * three-argument entry point checks connectivity and posts an error event if the device is
 * offline; otherwise it builds the endpoint URL from MP_HOST, turns the request map into JSON with
 * Gson, and calls the URL form. The URL form calls RequestUtils.syncRest and passes a non-null
 * response to a private afterRequest parser. The parser fills a map with typed beans, queues some
 * of them for the local database, and posts a RequestCompleteEvent. The two-argument form only
 * supplies a fixed what code.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpEmployeePublicInfo;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.beans.gen.MpUserOrgV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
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
 * All methods are static and the class has no fields, so calls share no state here. Every
 * operation posts the same two event types to the one default bus, so subscribers must match on
 * the what code and requestFlag copied into each event to know which request it answers.
 */
public class ContactRequest {


  /**
    通过token进行部门和人员综合查询
  */
  public static void seachDeptAndEmployeeByToken( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		// When offline, a RequestErrorEvent carrying what, requestFlag, a Volley NoConnectionError
		// and the text "no network!" is posted, and the method returns before any URL or JSON is
		// built, so the request map is never serialized. Every public three-argument entry point
		// below opens with this same block.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The endpoint is MP_HOST followed by the service name. The keys read in
		// afterRequestseachDeptAndEmployeeByToken match this service's response, so changing the
		// path means checking that parser too.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.seachDeptAndEmployeeByToken.biz.ext";
		// Any Date inside the request map is written as text in this pattern: four-digit year,
		// month, day, then 24-hour hour, minute and second. Other values use Gson's default
		// mapping.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		// The map is turned into a Gson string and parsed back, so nested beans become nested JSON
		// objects. A null map becomes the JSON literal null, which JSONObject rejects with a
		// JSONException. That exception reaches the caller, because this step sits outside any
		// try.
		jsonObj = new JSONObject(gson.toJson(request));
		// From here on, failures inside the URL form are caught and turned into error events.
		seachDeptAndEmployeeByToken( what, requestFlag, createurl, jsonObj);
  }	
  
  /**
   * Convenience form that fixes the what code at 72. Every default code in this class differs from
   * the others, so a subscriber can recognise this operation's events by the code alone.
   */
  public static void seachDeptAndEmployeeByToken(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  seachDeptAndEmployeeByToken(72, requestFlag, request);
  } 
  /**
   * This form is public, so a caller can pass its own URL and body. Doing so skips the
   * connectivity check, so offline failures never produce the "no network!" event here.
   */
  public static void seachDeptAndEmployeeByToken(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			// The call runs directly on the calling thread, because nothing here hands it to
			// another thread; the caller decides which thread this work runs on.
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			// A null response ends the call quietly. No completion or error event is posted, so a
			// subscriber waiting for this what code hears nothing.
			if(jo != null){
				afterRequestseachDeptAndEmployeeByToken(what, requestFlag, jo);
			}
		}catch (Exception e) {
			// The catch takes every exception, including a JSONException thrown by the parser when
			// a key holds the wrong JSON type. A malformed response therefore produces an error
			// event rather than a partial completion event. The stack trace is printed first.
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Builds the completion event from the search response. depts and employees become lists of
   * beans, while deptPage and empPage become Page objects, each stored under its JSON key. The
   * event is posted only after all parsing succeeds, so a parse failure posts nothing from this
   * method.
   */
  private static void afterRequestseachDeptAndEmployeeByToken(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		// The map is attached to the event before it is filled. Subscribers read it as
		// event.response and must cast each value to the type stored here.
		event.response = map;
		
		// A key that is absent or JSON null is skipped and leaves no entry in the map, so
		// subscribers must treat a missing key as "no data" rather than expect an empty list. If
		// depts holds an object instead of an array, getJSONArray throws and the whole request is
		// reported as failed.
		if(jo.has("depts") && !jo.isNull("depts") && jo.get("depts") != null){
			// The anonymous TypeToken subclass keeps the element type at runtime. Without it, Gson
			// would build generic maps instead of MpDepartments objects.
			List<MpDepartments> depts = gson.fromJson(jo.getJSONArray("depts").toString(), new TypeToken<List<MpDepartments>>() {}.getType());
			map.put("depts", depts);
		}	

		if(jo.has("employees") && !jo.isNull("employees") && jo.get("employees") != null){
			List<MpEmployeeUserV> employees = gson.fromJson(jo.getJSONArray("employees").toString(), new TypeToken<List<MpEmployeeUserV>>() {}.getType());
			map.put("employees", employees);
		}	

		// Department paging and employee paging arrive under separate keys, so each list carries
		// its own Page. queryDeptAndEmployeeTree, by contrast, returns a single page key.
		if(jo.has("deptPage") && !jo.isNull("deptPage") && jo.get("deptPage") != null){
			Page deptpage = gson.fromJson(jo.getJSONObject("deptPage").toString(), Page.class);
			map.put("deptPage", deptpage);
		}	

		if(jo.has("empPage") && !jo.isNull("empPage") && jo.get("empPage") != null){
			Page emppage = gson.fromJson(jo.getJSONObject("empPage").toString(), Page.class);
			map.put("empPage", emppage);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    加入单位
  */
  public static void applyJoinOrg( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		// Same offline short-circuit: the error event carries this call's what and flag, and
		// nothing is sent.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The join request goes to the orgmgr service, like the department searches, not to the
		// chat contact service.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.applyJoinOrg.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		applyJoinOrg( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void applyJoinOrg(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 364 for applyJoinOrg.
	  applyJoinOrg(364, requestFlag, request);
  } 
  public static void applyJoinOrg(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			// A thrown exception or a null response here means the parser never runs, so nothing
			// is queued for the database.
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestapplyJoinOrg(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Returns the server's errCode and errMsg as strings when present. For the emp and orgs lists,
   * the same list reference is both pushed to the application's DB handler queue as
   * create-or-update and put in the map.
   */
  private static void afterRequestapplyJoinOrg(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		// The completion event is posted whatever errCode and errMsg contain. Whether the join
		// succeeded must be read from these two strings, not from which event type arrived.
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		
		
		if(jo.has("emp") && !jo.isNull("emp") && jo.get("emp") != null){
			List<MpEmployeePositionV> emps = gson.fromJson(jo.getJSONArray("emp").toString(), new TypeToken<List<MpEmployeePositionV>>() {}.getType());
			// The push comes before the event is posted, so the write is queued before subscribers
			// react. Whether it has finished by then depends on DBHandlerQueue.
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , emps);
			map.put("emp", emps);
		}	

		if(jo.has("orgs") && !jo.isNull("orgs") && jo.get("orgs") != null){
			// Here orgs is parsed as MpUserOrgV, while queryUserOrgs stores MpOrgs under the same
			// key. Subscribers must choose the cast by what code.
			List<MpUserOrgV> orgs = gson.fromJson(jo.getJSONArray("orgs").toString(), new TypeToken<List<MpUserOrgV>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , orgs);
			map.put("orgs", orgs);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    查询同事列表
  */
  public static void queryContactList( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Contact operations use the chat contact service path instead of orgmgr.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryContactList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryContactList( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryContactList(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 61 for queryContactList.
	  queryContactList(61, requestFlag, request);
  } 
  public static void queryContactList(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryContactList(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Parses the contacts list and its page. The contacts are also written locally, unlike in
   * syncContactList, which returns the same keys without persisting them.
   */
  private static void afterRequestqueryContactList(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("contacts") && !jo.isNull("contacts") && jo.get("contacts") != null){
			List<MpContactsV> contacts = gson.fromJson(jo.getJSONArray("contacts").toString(), new TypeToken<List<MpContactsV>>() {}.getType());
			// This parser queues through the static DBSyncHandler.push, not the application's
			// queue. Both calls use the same OP_CREATE_OR_UPDATE constant, and the push happens
			// before the list goes into the map.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, contacts);
			
			map.put("contacts", contacts);
		}	

		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    同意对方的添加好友请求
  */
  public static void acceptNewFriendRequest( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// This endpoint is separate from acceptAddFriendRequest's, and the two parsers hand back
		// different data.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.acceptNewFriendRequest.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		acceptNewFriendRequest( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void acceptNewFriendRequest(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 62. acceptAddFriendRequest uses 1163, so the two accept flows never
	  // share a default code.
	  acceptNewFriendRequest(62, requestFlag, request);
  } 
  public static void acceptNewFriendRequest(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestacceptNewFriendRequest(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Only errCode and errMsg reach subscribers. contact, friendInfo, friendEmployee and friendCfg
   * are queued for the database but not put in the map, so this event does not carry the new
   * friend's data.
   */
  private static void afterRequestacceptNewFriendRequest(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		if(jo.has("contact") && !jo.isNull("contact") && jo.get("contact") != null){
			 // contact is a single JSON object, so it is parsed with MpContactsV.class instead of
			 // a TypeToken. If the server sends an array here, getJSONObject throws and the
			 // request is reported as failed.
			 MpContactsV contact = gson.fromJson(jo.getJSONObject("contact").toString(), MpContactsV.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , contact);
		}	

		if(jo.has("friendInfo") && !jo.isNull("friendInfo") && jo.get("friendInfo") != null){
			 MpUsers friendInfo = gson.fromJson(jo.getJSONObject("friendInfo").toString(), MpUsers.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendInfo);
		}	

		if(jo.has("friendEmployee") && !jo.isNull("friendEmployee") && jo.get("friendEmployee") != null){
			// friendEmployee is an array of positions while friendInfo is a single user. Mixing up
			// getJSONArray and getJSONObject for either key would fail every response.
			List<MpEmployeePositionV> friendEmployee = gson.fromJson(jo.getJSONArray("friendEmployee").toString(), new TypeToken<List<MpEmployeePositionV>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendEmployee);
		}	

		if(jo.has("friendCfg") && !jo.isNull("friendCfg") && jo.get("friendCfg") != null){
			List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jo.getJSONArray("friendCfg").toString(), new TypeToken<List<MpEmployeePublicInfo>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendCfg);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    添加好友
  */
  public static void addFriend( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Adding a friend reads the same four result keys as accepting a request, so response
		// handling for the two flows should be changed together.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.addFriend.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		addFriend( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void addFriend(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 63 for addFriend.
	  addFriend(63, requestFlag, request);
  } 
  public static void addFriend(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestaddFriend(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Reads the same keys as afterRequestacceptNewFriendRequest. Here, though, each bean is pushed
   * through DBSyncHandler and also returned in the map, so subscribers get contact, friendInfo,
   * friendEmployee and friendCfg directly.
   */
  private static void afterRequestaddFriend(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		if(jo.has("contact") && !jo.isNull("contact") && jo.get("contact") != null){
			MpContactsV contact = gson.fromJson(jo.getJSONObject("contact").toString(), MpContactsV.class);
			// The object queued for the database is the same reference placed in the map on the
			// next line.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, contact);
			map.put("contact", contact);
		}	

		if(jo.has("friendInfo") && !jo.isNull("friendInfo") && jo.get("friendInfo") != null){
			MpUsers friendInfo = gson.fromJson(jo.getJSONObject("friendInfo").toString(), MpUsers.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, friendInfo);
			map.put("friendInfo", friendInfo);
		}	

		if(jo.has("friendEmployee") && !jo.isNull("friendEmployee") && jo.get("friendEmployee") != null){
			List<MpEmployeePositionV> friendEmployee = gson.fromJson(jo.getJSONArray("friendEmployee").toString(), new TypeToken<List<MpEmployeePositionV>>() {}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, friendEmployee);
			map.put("friendEmployee", friendEmployee);
		}	

		if(jo.has("friendCfg") && !jo.isNull("friendCfg") && jo.get("friendCfg") != null){
			List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jo.getJSONArray("friendCfg").toString(), new TypeToken<List<MpEmployeePublicInfo>>() {}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, friendCfg);
			map.put("friendCfg", friendCfg);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    拒绝对方的添加好请求
  */
  public static void rejectNewFriendRequest( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Rejecting a friend request sends nothing beyond the caller's map, and the response
		// carries only status text.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.rejectNewFriendRequest.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		rejectNewFriendRequest( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void rejectNewFriendRequest(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 65 for rejectNewFriendRequest.
	  rejectNewFriendRequest(65, requestFlag, request);
  } 
  public static void rejectNewFriendRequest(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestrejectNewFriendRequest(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Only errCode and errMsg are read, and no database change is queued. If both are absent,
   * subscribers get an empty map, which shows only that the server answered with a non-null
   * object.
   */
  private static void afterRequestrejectNewFriendRequest(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		EventBus.getDefault().post(event);
  }

  /**
    部门和人员机构树查询
  */
  //请求部门和人员机构树（查询部门列表和人员列表）
  public static void queryDeptAndEmployeeTree( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		
		// The tree query uses the orgmgr service, as the token search does, and its response keys
		// overlap with that search.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryDeptAndEmployeeTree.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryDeptAndEmployeeTree( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryDeptAndEmployeeTree(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 70 for queryDeptAndEmployeeTree.
	  queryDeptAndEmployeeTree(70, requestFlag, request);
  } 

  public static void queryDeptAndEmployeeTree(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		try {
			// This URL form has the same null-response and catch-all handling as the others, so a
			// tree response that is not an object never reaches the parser.
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryDeptAndEmployeeTree(what, requestFlag, jo);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Reads the same depts and employees keys as the token search, but with one page entry instead
   * of deptPage and empPage. Nothing is persisted, so the lists exist only in the event.
   */
  private static void afterRequestqueryDeptAndEmployeeTree(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("depts") && !jo.isNull("depts") && jo.get("depts") != null){
			List<MpDepartments> depts = gson.fromJson(jo.getJSONArray("depts").toString(), new TypeToken<List<MpDepartments>>() {}.getType());
			map.put("depts", depts);
		}	

		if(jo.has("employees") && !jo.isNull("employees") && jo.get("employees") != null){
			List<MpEmployeeUserV> employees = gson.fromJson(jo.getJSONArray("employees").toString(), new TypeToken<List<MpEmployeeUserV>>() {}.getType());
			map.put("employees", employees);
		}	

		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    删除好友关系
  */
  public static void deleteContact( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Deleting a contact goes to the chat contact service. The caller's map must identify the
		// contact, because nothing is added here.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.deleteContact.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		deleteContact( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void deleteContact(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 321 for deleteContact.
	  deleteContact(321, requestFlag, request);
  } 
  public static void deleteContact(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestdeleteContact(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Only status text is returned. This parser queues no database change, so any local copy of the
   * deleted contact stays as it was.
   */
  private static void afterRequestdeleteContact(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		EventBus.getDefault().post(event);
  }

  /**
    判断对方是否是自己的好友
  */
  public static void isFriend( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The friendship check posts only a completion event with a single result key, or the
		// usual error events.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.isFriend.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		isFriend( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void isFriend(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 64 for isFriend.
	  isFriend(64, requestFlag, request);
  } 
  
  public static void isFriend(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestisFriend(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * result is read with getString and stored as a String. Subscribers must compare text, not a
   * Boolean, and must handle the key being absent when the server sends null.
   */
  private static void afterRequestisFriend(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("result") && !jo.isNull("result") && jo.get("result") != null)
		map.put("result", jo.getString("result"));
		

		EventBus.getDefault().post(event);
  }

  /**
    查询用户的单位列表
  */
  public static void queryUserOrgs( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Lists the organisations of the user named in the request map.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryUserOrgs.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryUserOrgs( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryUserOrgs(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 69 for queryUserOrgs.
	  queryUserOrgs(69, requestFlag, request);
  } 
  public static void queryUserOrgs(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryUserOrgs(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * orgs is parsed as MpOrgs, pushed to the application's DB handler queue as create-or-update,
   * and returned in the map as the same list reference.
   */
  private static void afterRequestqueryUserOrgs(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("orgs") && !jo.isNull("orgs") && jo.get("orgs") != null){
			List<MpOrgs> orgs = gson.fromJson(jo.getJSONArray("orgs").toString(), new TypeToken<List<MpOrgs>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , orgs);
			map.put("orgs", orgs);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    更新好友备注名
  */
  public static void updateRemarkName( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Updating a remark name sends the caller's map unchanged, apart from date formatting.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.updateRemarkName.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		updateRemarkName( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void updateRemarkName(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 422 for updateRemarkName.
	  updateRemarkName(422, requestFlag, request);
  } 
  public static void updateRemarkName(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestupdateRemarkName(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Only errCode and errMsg come back. The local contact record is not touched here, so a new
   * remark name shows up locally only once it is written by other code.
   */
  private static void afterRequestupdateRemarkName(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		EventBus.getDefault().post(event);
  }

  /**
    同步好友列表 
  */
  public static void syncContactList( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Synchronising the contact list uses a different endpoint from queryContactList, though
		// both responses carry contacts and page.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.syncContactList.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		syncContactList( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void syncContactList(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 1, the smallest default in this class.
	  syncContactList(1, requestFlag, request);
  } 
  
  /**
   * Same flow as the other URL forms: a null response posts nothing, and any exception becomes an
   * error event through handleException4Request.
   */
  public static void syncContactList(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestsyncContactList(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Returns contacts as MpContactsV and the page. Unlike afterRequestqueryContactList, nothing is
   * queued for the database, so the caller decides what to keep.
   */
  private static void afterRequestsyncContactList(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();//日期的格式-例如2013-10-07 15:54:30
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("contacts") && !jo.isNull("contacts") && jo.get("contacts") != null){
			List<MpContactsV> contacts = gson.fromJson(jo.getJSONArray("contacts").toString(), new TypeToken<List<MpContactsV>>() {}.getType());
			map.put("contacts", contacts);
		}	

		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    查询新的好友请求申请
  */
  //请求新的好友
  public static void queryNewFriedRequest( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Queries pending friend requests. The response also carries a sync timestamp besides the
		// list.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryNewFriedRequest.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryNewFriedRequest( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryNewFriedRequest(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 66 for queryNewFriedRequest.
	  queryNewFriedRequest(66, requestFlag, request);
  } 
  public static void queryNewFriedRequest(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryNewFriedRequest(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * reqs is pushed through DBSyncHandler as create-or-update and returned in the map. lastSyncTime
   * is added only when the server sends a non-null value.
   */
  private static void afterRequestqueryNewFriedRequest(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("reqs") && !jo.isNull("reqs") && jo.get("reqs") != null){
			List<MpNewFriendRequest> reqs = gson.fromJson(jo.getJSONArray("reqs").toString(), new TypeToken<List<MpNewFriendRequest>>() {}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, reqs);
			map.put("reqs", reqs);
		}	

		// The value is read with getLong, so subscribers must cast it to Long, not Integer. A
		// value that cannot be read as a long throws and turns the whole response into an error
		// event.
		if(jo.has("lastSyncTime") && !jo.isNull("lastSyncTime") && jo.get("lastSyncTime") != null)
		map.put("lastSyncTime", jo.getLong("lastSyncTime"));
		

		EventBus.getDefault().post(event);
  }

  /**
    获取用户的详细信息
  */
  public static void getUserDetail( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The detail request goes to the orgmgr service, and the caller's map selects the user.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.getUserDetail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		getUserDetail( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void getUserDetail(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 67 for getUserDetail.
	  getUserDetail(67, requestFlag, request);
  } 
  public static void getUserDetail(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestgetUserDetail(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * userInfo is a single MpUsers, while employee and cfg are arrays despite their names. Each is
   * pushed through DBSyncHandler and put in the map under its JSON key.
   */
  private static void afterRequestgetUserDetail(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("userInfo") && !jo.isNull("userInfo") && jo.get("userInfo") != null){
			MpUsers userinfo = gson.fromJson(jo.getJSONObject("userInfo").toString(), MpUsers.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, userinfo);
			map.put("userInfo", userinfo);
		}	

		if(jo.has("employee") && !jo.isNull("employee") && jo.get("employee") != null){
			List<MpEmployeePositionV> employee = gson.fromJson(jo.getJSONArray("employee").toString(), new TypeToken<List<MpEmployeePositionV>>() {}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, employee);
			map.put("employee", employee);
		}	

		if(jo.has("cfg") && !jo.isNull("cfg") && jo.get("cfg") != null){
			List<MpEmployeePublicInfo> cfg = gson.fromJson(jo.getJSONArray("cfg").toString(), new TypeToken<List<MpEmployeePublicInfo>>() {}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cfg);
			map.put("cfg", cfg);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    通过token进行人员综合查询
  */
  public static void searchUserByToken( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// The user search is separate from seachDeptAndEmployeeByToken and returns users rather
		// than employees.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.searchUserByToken.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		searchUserByToken( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void searchUserByToken(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 68 for searchUserByToken.
	  searchUserByToken(68, requestFlag, request);
  } 
  public static void searchUserByToken(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestsearchUserByToken(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Returns page and a list of MpUsers, not the MpEmployeeUserV used by the department searches.
   * Nothing is persisted.
   */
  private static void afterRequestsearchUserByToken(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		if(jo.has("users") && !jo.isNull("users") && jo.get("users") != null){
			List<MpUsers> users = gson.fromJson(jo.getJSONArray("users").toString(), new TypeToken<List<MpUsers>>() {}.getType());
			map.put("users", users);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    查询所有下属部门员工
  */
  public static void queryDeptEmployees( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Asks for employees of a department, with the department taken from the caller's map.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.queryDeptEmployees.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryDeptEmployees( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryDeptEmployees(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 71 for queryDeptEmployees.
	  queryDeptEmployees(71, requestFlag, request);
  } 
  
  public static void queryDeptEmployees(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryDeptEmployees(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Returns employees as MpEmployeeUserV with their page and writes nothing locally, like the
   * other department and employee searches.
   */
  private static void afterRequestqueryDeptEmployees(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		if(jo.has("employees") && !jo.isNull("employees") && jo.get("employees") != null){
			List<MpEmployeeUserV> employees = gson.fromJson(jo.getJSONArray("employees").toString(), new TypeToken<List<MpEmployeeUserV>>() {}.getType());
			map.put("employees", employees);
		}	

		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    查询用户所有好友和群组联系人 
  */
  public static void queryAllFriendsAndGroupsWithPage( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Pages through all friends and groups together in one list.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryAllFriendsAndGroupsWithPage.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		queryAllFriendsAndGroupsWithPage( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void queryAllFriendsAndGroupsWithPage(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 305 for queryAllFriendsAndGroupsWithPage.
	  queryAllFriendsAndGroupsWithPage(305, requestFlag, request);
  } 
  public static void queryAllFriendsAndGroupsWithPage(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			// A null response ends the call silently here too, so a caller paging through results
			// must not wait on an event for this page indefinitely.
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestqueryAllFriendsAndGroupsWithPage(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * contacts here holds MpFriendsAndGroups, while queryContactList and syncContactList store
   * MpContactsV under the same key. A subscriber must pick the cast by what code, or a
   * ClassCastException follows.
   */
  private static void afterRequestqueryAllFriendsAndGroupsWithPage(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();//封装返回的好友数据，和用于判断是哪个请求的what
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();//HashMap键-值对
		event.response = map;
		
		if(jo.has("contacts") && !jo.isNull("contacts") && jo.get("contacts") != null){
			List<MpFriendsAndGroups> contacts = gson.fromJson(jo.getJSONArray("contacts").toString(), new TypeToken<List<MpFriendsAndGroups>>() {}.getType());
			map.put("contacts", contacts);
		}	

		if(jo.has("page") && !jo.isNull("page") && jo.get("page") != null){
			Page page = gson.fromJson(jo.getJSONObject("page").toString(), Page.class);
			map.put("page", page);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    同意好友添加请求
  */
  public static void acceptAddFriendRequest( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// This accept flow has its own endpoint and what code, apart from acceptNewFriendRequest.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.acceptAddFriendRequest.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		acceptAddFriendRequest( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void acceptAddFriendRequest(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 1163 for acceptAddFriendRequest.
	  acceptAddFriendRequest(1163, requestFlag, request);
  } 
  public static void acceptAddFriendRequest(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestacceptAddFriendRequest(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Returns only errCode and errMsg. friendCfg, friendInfo, friendEmployee and contact are each
   * pushed to the application's DB handler queue in that order when present, and none of them is
   * placed in the map.
   */
  private static void afterRequestacceptAddFriendRequest(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		if(jo.has("friendCfg") && !jo.isNull("friendCfg") && jo.get("friendCfg") != null){
			List<MpEmployeePublicInfo> friendCfg = gson.fromJson(jo.getJSONArray("friendCfg").toString(), new TypeToken<List<MpEmployeePublicInfo>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendCfg);
		}	

		if(jo.has("friendInfo") && !jo.isNull("friendInfo") && jo.get("friendInfo") != null){
			 MpUsers friendInfo = gson.fromJson(jo.getJSONObject("friendInfo").toString(), MpUsers.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendInfo);
		}	

		if(jo.has("friendEmployee") && !jo.isNull("friendEmployee") && jo.get("friendEmployee") != null){
			List<MpEmployeePositionV> friendEmployee = gson.fromJson(jo.getJSONArray("friendEmployee").toString(), new TypeToken<List<MpEmployeePositionV>>() {}.getType());
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , friendEmployee);
		}	

		if(jo.has("contact") && !jo.isNull("contact") && jo.get("contact") != null){
			// As elsewhere, a contact value that is not a JSON object makes getJSONObject throw.
			// By then the earlier pushes in this method are already queued, even though an error
			// event is reported.
			MpContactsV contact = gson.fromJson(jo.getJSONObject("contact").toString(), MpContactsV.class);
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE , contact);
		}	

		EventBus.getDefault().post(event);
  }

  /**
    拒绝好友添加请求
  */
  public static void rejectAddFriendRequest( int what, Object requestFlag, HashMap<String, Object> request) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError exception = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = exception;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}
		// Rejecting an add-friend request uses its own endpoint, apart from
		// rejectNewFriendRequest.
		String createurl = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.rejectAddFriendRequest.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject jsonObj = new JSONObject();
		jsonObj = new JSONObject(gson.toJson(request));
		rejectAddFriendRequest( what, requestFlag, createurl, jsonObj);
  }	
  
  public static void rejectAddFriendRequest(Object requestFlag, HashMap<String, Object> request) throws JSONException {
	  // Fixes the what code at 1164 for rejectAddFriendRequest.
	  rejectAddFriendRequest(1164, requestFlag, request);
  } 
  public static void rejectAddFriendRequest(int what, Object requestFlag, String createurl, JSONObject jsonObj) throws JSONException {
		
		try {
			JSONObject jo = RequestUtils.syncRest(createurl, jsonObj);
	             
			if(jo != null){
				afterRequestrejectAddFriendRequest(what, requestFlag, jo);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
  }

  /**
   * Only errCode and errMsg are read, and no database change is queued. An empty map means the
   * server answered without either key.
   */
  private static void afterRequestrejectAddFriendRequest(int what, Object requestFlag, JSONObject jo) throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap<String, Object> map = new HashMap<String, Object>();
		event.response = map;
		
		
		if(jo.has("errCode") && !jo.isNull("errCode") && jo.get("errCode") != null)
		map.put("errCode", jo.getString("errCode"));
		
		if(jo.has("errMsg") && !jo.isNull("errMsg") && jo.get("errMsg") != null)
		map.put("errMsg", jo.getString("errMsg"));
		

		EventBus.getDefault().post(event);
  }

}
