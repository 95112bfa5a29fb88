/*
 * Sends group-chat operations to a server and reports each outcome as an event on the default
 * EventBus. All 28 operations follow one chain. A public entry checks connectivity, builds the
 * endpoint URL from UrlConstants.MP_HOST plus the operation name, and turns a HashMap body into a
 * JSONObject through Gson. A shortcut overload supplies a fixed what code, and a worker overload
 * calls RequestUtils.syncRest. A private afterRequest method then copies chosen reply fields into
 * a RequestCompleteEvent, handing some decoded beans to DBSyncHandler with OP_CREATE_OR_UPDATE
 * before posting. No state is kept between calls, so subscribers tell replies apart only by what
 * and requestFlag.
 */
package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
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
 * Has no fields and only static methods. Each method that needs a Gson, an event or a response map
 * builds its own, so concurrent calls share nothing here except the default EventBus and
 * DBSyncHandler.
 */
public class GroupRequest {

	/**
	 * Entry overload with a caller-chosen what code, stored in wha. Without a network it posts a
	 * RequestErrorEvent and returns before building the URL or reading body. Otherwise it
	 * serializes body and hands off to the worker overload. A JSONException can reach the caller
	 * only from the body conversion, because the worker catches everything it raises itself.
	 */
	public static void changeGroupMaster(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		// The check uses the application context taken from BaseApp, so callers never pass a
		// context of their own. A false result ends the request here.
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			// The Volley NoConnectionError is not thrown. It only fills the event's exception
			// field, so a subscriber can test its type to tell a missing network apart from a
			// server failure.
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			// requestFlag is copied as given, null included, so the caller's subscriber can match
			// the error against its own request.
			event.requestFlag = requestFlag;

			// Posting is the only failure signal on this path. The method returns normally, so
			// callers must listen for the event rather than catch anything.
			EventBus.getDefault().post(event);
			return;
		}


			// The host constant and the operation name are joined with nothing in between, so any
			// path separator the server needs has to be part of MP_HOST.
			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.changeGroupMaster.biz.ext" ;

		// With this pattern, any java.util.Date inside body is written as year-month-day
		// hour:minute:second text in 24-hour form instead of Gson's default date style. The same
		// pattern is used again when reading replies.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		// The empty JSONObject created just above is replaced here; only this parse of the Gson
		// text is used. For example, a body mapping ids to a List of 1 and 2 becomes
		// {"ids":[1,2]}. A null body serializes to the literal null, which JSONObject rejects with
		// a JSONException thrown to the caller.
		data = new JSONObject(gson.toJson(body));
		// Hands over to the worker, which performs the network round trip on the current thread.
		changeGroupMaster(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload that supplies 148 as the what code. Each shortcut in this class supplies a
	 * different code, so a subscriber can tell operations apart by what alone. The no-network and
	 * throws behaviour are those of the entry it calls.
	 */
	public static void changeGroupMaster(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		changeGroupMaster(148, requestFlag, body);
	}
	
	/**
	 * Worker overload. It does no connectivity check, so a direct call skips the guard in the
	 * entry overload and may target any url, but the reply is still read with changeGroupMaster's
	 * field rules.
	 */
	public static void changeGroupMaster(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			// syncRest returns the reply itself, so this call does not return until the whole
			// round trip is over.
			JSONObject result = RequestUtils.syncRest(url, args);
			// A null reply gets no further handling: no complete event is posted and the error
			// path is not taken, so the subscriber hears nothing.
			if(result != null){
				afterRequestchangeGroupMaster(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The third argument is null in every call in this class. Passing the same what code
			// and requestFlag lets the helper report to the subscriber that would have received
			// the success event.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Builds a RequestCompleteEvent whose response map holds only the keys that are present and
	 * non-null in the reply. Missing keys are absent from the map rather than mapped to null, so
	 * subscribers need containsKey or a null check.
	 */
	private static void afterRequestchangeGroupMaster(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		// The map is attached to the event before it is filled. The event holds the same
		// reference, so every put below is visible through event.response.
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		// Together the checks mean the key exists and is not JSON null. With has alone, a JSON
		// null would pass and getJSONObject would then throw.
		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			// The nested JSONObject is turned back into text so that Gson can map it onto
			// MpGroups, reading dates in the request pattern.
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			// The decoded group goes to DBSyncHandler for create-or-update before the event is
			// posted. The same object is then placed in the response map.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

	   	// getString converts non-string values to text, so a numeric errCode of 0 arrives as "0".
	   	// Subscribers comparing codes must compare strings.
	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   		// Posting comes last, so subscribers see every field added above. A reply with none of
	   		// the keys still produces an event, carrying an empty map.
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for the renameGroup endpoint. A body that Gson cannot turn into a JSON object
	 * stops here with a JSONException, before any request is sent.
	 */
	public static void renameGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.renameGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		renameGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 226. Two renames in flight share that code, so they can
	 * only be told apart by requestFlag.
	 */
	public static void renameGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		renameGroup(226, requestFlag, body);
	}
	
	/**
	 * Worker for renameGroup. A direct caller bypasses the connectivity check but still gets
	 * renameGroup's reply handling and the what code it passed in.
	 */
	public static void renameGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestrenameGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Collects only scalars: errCode and errMsg as text, and groupId as a long. Nothing is decoded
	 * into a bean or written through DBSyncHandler.
	 */
	private static void afterRequestrenameGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	// getLong accepts either a JSON number or a numeric string, so 42 and "42" both store 42L
	   	// as a Long. A non-numeric value throws a JSONException, and the worker's catch then sends
	   	// the call down the error path with no complete event.
	   	if(result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null)
			reponse.put("groupId", result.getLong("groupId"));
	
	   		// If the server sent none of the three keys, the subscriber still receives an event
	   		// whose map is empty.
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for applyJoinGroup. The what code given here is reused for both the
	 * no-network error and the later reply.
	 */
	public static void applyJoinGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.applyJoinGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		applyJoinGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 242.
	 */
	public static void applyJoinGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		applyJoinGroup(242, requestFlag, body);
	}
	
	/**
	 * Worker for applyJoinGroup. If any step of filling the response fails, the partly built event
	 * is dropped and only the error helper is called.
	 */
	public static void applyJoinGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestapplyJoinGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Reads two status strings and three beans. The group and member beans are written through
	 * DBSyncHandler; the invitation is only decoded and returned.
	 */
	private static void afterRequestapplyJoinGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		// invitation must be a JSON object. An array or a plain value makes getJSONObject throw,
		// and the call ends on the error path.
		if(result.has("invitation") && !result.isNull("invitation") && result.get("invitation") != null){
			MpGroupInvitation origValue = gson.fromJson(result.getJSONObject("invitation").toString(), MpGroupInvitation.class);
			reponse.put("invitation", origValue);
		}

		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

		// member is a single object here and is decoded as one MpGroupMembers, then pushed in the
		// same way as the group above.
		if(result.has("member") && !result.isNull("member") && result.get("member") != null){
			MpGroupMembers origValue = gson.fromJson(result.getJSONObject("member").toString(), MpGroupMembers.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("member", origValue);
		}

	   		// The event is posted after both DB pushes, so it is only posted once every decode
	   		// above has succeeded.
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for updateUserPreferences. Unlike the single-group operations, its reply
	 * handler expects a list rather than one bean.
	 */
	public static void updateUserPreferences(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.updateUserPreferences.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		updateUserPreferences(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 417.
	 */
	public static void updateUserPreferences(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		updateUserPreferences(417, requestFlag, body);
	}
	
	public static void updateUserPreferences(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestupdateUserPreferences(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Only preferences is read. errCode and errMsg in the reply are not copied, so they never
	 * reach the subscriber.
	 */
	private static void afterRequestupdateUserPreferences(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null){
			// A TypeToken is used because List<MpGroupPreference>.class cannot carry the element
			// type at run time. Without it, Gson would build a list of generic maps instead of
			// MpGroupPreference objects.
			List<MpGroupPreference> origValue = gson.fromJson(result.getJSONArray("preferences").toString(), new TypeToken<List<MpGroupPreference>>(){}.getType());
			// The whole list is passed to DBSyncHandler.push in one call, not element by element.
			// An empty array gives an empty list, which is still pushed.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("preferences", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for createGroup. It converts the body in the same way as the other entries,
	 * keeping nested maps and lists in their JSON structure.
	 */
	public static void createGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.createGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		createGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 144.
	 */
	public static void createGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		createGroup(144, requestFlag, body);
	}
	
	/**
	 * Worker for createGroup. If syncRest returns null, no event of either kind is posted from
	 * here for code 144.
	 */
	public static void createGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestcreateGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Persists the group and the members bean before posting, then returns both under their reply
	 * key names.
	 */
	private static void afterRequestcreateGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

		// members is read as one JSON object and decoded into a single MpGroupMembers, whereas
		// createGroupWithUser and queryGroupMembers read members as an array. A reply with an
		// array here makes getJSONObject throw a JSONException.
		if(result.has("members") && !result.isNull("members") && result.get("members") != null){
			MpGroupMembers origValue = gson.fromJson(result.getJSONObject("members").toString(), MpGroupMembers.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("members", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for createGroupWithUser. Its body conversion matches createGroup, but its
	 * reply handler reads members as an array.
	 */
	public static void createGroupWithUser(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.createGroupWithUser.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		createGroupWithUser(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 145.
	 */
	public static void createGroupWithUser(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		createGroupWithUser(145, requestFlag, body);
	}
	
	public static void createGroupWithUser(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestcreateGroupWithUser(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * The group is persisted, while the members list is only returned. This method writes no
	 * member rows through DBSyncHandler.
	 */
	private static void afterRequestcreateGroupWithUser(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

		if(result.has("members") && !result.isNull("members") && result.get("members") != null){
			// The TypeToken keeps the element type, so each array item becomes an MpGroupMembers.
			// An empty array gives an empty list, not null.
			List<MpGroupMembers> origValue = gson.fromJson(result.getJSONArray("members").toString(), new TypeToken<List<MpGroupMembers>>(){}.getType());
			reponse.put("members", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for invitationMember. It uses the same guard and Gson date pattern as every
	 * other entry.
	 */
	public static void invitationMember(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.invitationMember.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		invitationMember(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 149.
	 */
	public static void invitationMember(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		invitationMember(149, requestFlag, body);
	}
	
	public static void invitationMember(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestinvitationMember(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns errCode and errMsg as text and, when present, one invitation bean. Here the
	 * invitation is persisted, unlike in applyJoinGroup, where it is only returned.
	 */
	private static void afterRequestinvitationMember(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		// A JSON null invitation is skipped by the isNull check, so the map has no invitation key
		// rather than a null one.
		if(result.has("invitation") && !result.isNull("invitation") && result.get("invitation") != null){
			MpGroupInvitation origValue = gson.fromJson(result.getJSONObject("invitation").toString(), MpGroupInvitation.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("invitation", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for searchGroups. Any search or paging values travel in body like every other
	 * key.
	 */
	public static void searchGroups(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.searchGroups.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		searchGroups(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 228.
	 */
	public static void searchGroups(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		searchGroups(228, requestFlag, body);
	}
	
	public static void searchGroups(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestsearchGroups(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Results are only returned: neither groups nor page is passed to DBSyncHandler, and errCode
	 * and errMsg are not read.
	 */
	private static void afterRequestsearchGroups(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("groups") && !result.isNull("groups") && result.get("groups") != null){
			// Each element of the groups array is decoded as MpGroups. An empty array yields an
			// empty list, so an empty result still carries the groups key.
			List<MpGroups> origValue = gson.fromJson(result.getJSONArray("groups").toString(), new TypeToken<List<MpGroups>>(){}.getType());
			reponse.put("groups", origValue);
		}

		if(result.has("page") && !result.isNull("page") && result.get("page") != null){
			// The page object is decoded into Page as a whole; the fields it fills are set by the
			// Page class.
			Page origValue = gson.fromJson(result.getJSONObject("page").toString(), Page.class);
			reponse.put("page", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for confirmApply.
	 */
	public static void confirmApply(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.confirmApply.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		confirmApply(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 261.
	 */
	public static void confirmApply(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		confirmApply(261, requestFlag, body);
	}
	
	public static void confirmApply(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestconfirmApply(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Only status text and an id come back. Nothing is decoded into a bean or persisted.
	 */
	private static void afterRequestconfirmApply(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	// A missing or null applyId leaves no key in the map. A subscriber must not read that as
	   	// an id of 0, because the map holds a Long only when the server sent one.
	   	if(result.has("applyId") && !result.isNull("applyId") && result.get("applyId") != null)
			reponse.put("applyId", result.getLong("applyId"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for sendGroupNotice.
	 */
	public static void sendGroupNotice(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.sendGroupNotice.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		sendGroupNotice(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 288.
	 */
	public static void sendGroupNotice(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		sendGroupNotice(288, requestFlag, body);
	}
	
	public static void sendGroupNotice(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestsendGroupNotice(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Adds status text, then decodes the returned msg and writes it through DBSyncHandler before
	 * posting.
	 */
	private static void afterRequestsendGroupNotice(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		if(result.has("msg") && !result.isNull("msg") && result.get("msg") != null){
			// msg is decoded as MpGroupMsgHis, using the shared date pattern for any date fields
			// in the record.
			MpGroupMsgHis origValue = gson.fromJson(result.getJSONObject("msg").toString(), MpGroupMsgHis.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("msg", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for queryGroupMembers.
	 */
	public static void queryGroupMembers(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupMembers.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		queryGroupMembers(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 150.
	 */
	public static void queryGroupMembers(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		queryGroupMembers(150, requestFlag, body);
	}
	
	public static void queryGroupMembers(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestqueryGroupMembers(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns members and page without persisting either, and ignores errCode and errMsg. A server
	 * error therefore shows up as an event with an empty or partial map.
	 */
	private static void afterRequestqueryGroupMembers(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("members") && !result.isNull("members") && result.get("members") != null){
			// Reads members as an array, the same shape createGroupWithUser expects and unlike
			// createGroup's single object.
			List<MpGroupMembers> origValue = gson.fromJson(result.getJSONArray("members").toString(), new TypeToken<List<MpGroupMembers>>(){}.getType());
			reponse.put("members", origValue);
		}

		if(result.has("page") && !result.isNull("page") && result.get("page") != null){
			Page origValue = gson.fromJson(result.getJSONObject("page").toString(), Page.class);
			reponse.put("page", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for clearGroupNotice.
	 */
	public static void clearGroupNotice(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.clearGroupNotice.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		clearGroupNotice(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 323.
	 */
	public static void clearGroupNotice(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		clearGroupNotice(323, requestFlag, body);
	}
	
	public static void clearGroupNotice(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestclearGroupNotice(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Same shape as renameGroup's handler: two status strings and groupId, with no bean and no DB
	 * write.
	 */
	private static void afterRequestclearGroupNotice(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	// groupId is stored as a boxed Long, so a subscriber casting it to Integer would get a
	   	// ClassCastException.
	   	if(result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null)
			reponse.put("groupId", result.getLong("groupId"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for queryGroupApply.
	 */
	public static void queryGroupApply(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupApply.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		queryGroupApply(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 405.
	 */
	public static void queryGroupApply(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		queryGroupApply(405, requestFlag, body);
	}
	
	public static void queryGroupApply(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestqueryGroupApply(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns status text, an invitations list and page. Only the invitations list is persisted.
	 */
	private static void afterRequestqueryGroupApply(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		if(result.has("invitations") && !result.isNull("invitations") && result.get("invitations") != null){
			List<MpGroupInvitation> origValue = gson.fromJson(result.getJSONArray("invitations").toString(), new TypeToken<List<MpGroupInvitation>>(){}.getType());
			// The list is pushed as one object, just like the preference lists, so DBSyncHandler
			// receives the whole page of invitations at once.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("invitations", origValue);
		}

		if(result.has("page") && !result.isNull("page") && result.get("page") != null){
			Page origValue = gson.fromJson(result.getJSONObject("page").toString(), Page.class);
			reponse.put("page", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for queryUserGroupPreferences.
	 */
	public static void queryUserGroupPreferences(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryUserGroupPreferences.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		queryUserGroupPreferences(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 418.
	 */
	public static void queryUserGroupPreferences(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		queryUserGroupPreferences(418, requestFlag, body);
	}
	
	public static void queryUserGroupPreferences(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestqueryUserGroupPreferences(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Decodes preferences without persisting them and ignores the status keys. The batch variant
	 * below reads the same list but also persists it and copies errCode and errMsg.
	 */
	private static void afterRequestqueryUserGroupPreferences(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null){
			List<MpGroupPreference> origValue = gson.fromJson(result.getJSONArray("preferences").toString(), new TypeToken<List<MpGroupPreference>>(){}.getType());
			reponse.put("preferences", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for queryUserGroupPreferencesBatch.
	 */
	public static void queryUserGroupPreferencesBatch(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryUserGroupPreferencesBatch.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		queryUserGroupPreferencesBatch(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 461.
	 */
	public static void queryUserGroupPreferencesBatch(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		queryUserGroupPreferencesBatch(461, requestFlag, body);
	}
	
	public static void queryUserGroupPreferencesBatch(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestqueryUserGroupPreferencesBatch(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Persists the preferences list first, then adds status text. A reply carrying only errCode
	 * and errMsg gives a map without preferences and triggers no DB write.
	 */
	private static void afterRequestqueryUserGroupPreferencesBatch(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("preferences") && !result.isNull("preferences") && result.get("preferences") != null){
			List<MpGroupPreference> origValue = gson.fromJson(result.getJSONArray("preferences").toString(), new TypeToken<List<MpGroupPreference>>(){}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("preferences", origValue);
		}

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for acceptJionRequest.
	 */
	public static void acceptJionRequest(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.acceptJionRequest.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		acceptJionRequest(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 241.
	 */
	public static void acceptJionRequest(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		acceptJionRequest(241, requestFlag, body);
	}
	
	public static void acceptJionRequest(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestacceptJionRequest(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Persists the group and member beans, and passes apply, errCode and errMsg through without
	 * decoding them.
	 */
	private static void afterRequestacceptJionRequest(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

		if(result.has("member") && !result.isNull("member") && result.get("member") != null){
			MpGroupMembers origValue = gson.fromJson(result.getJSONObject("member").toString(), MpGroupMembers.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("member", origValue);
		}

	   	// apply is stored as whatever org.json holds for it, such as a JSONObject, JSONArray,
	   	// String, Number or Boolean, so subscribers must check its type before using it.
	   	if(result.has("apply") && !result.isNull("apply") && result.get("apply") != null)
			reponse.put("apply", result.get("apply"));

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for allowJoinGroup.
	 */
	public static void allowJoinGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.allowJoinGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		allowJoinGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 227.
	 */
	public static void allowJoinGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		allowJoinGroup(227, requestFlag, body);
	}
	
	public static void allowJoinGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestallowJoinGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns two ids as Long and three flags as text. Nothing is persisted.
	 */
	private static void afterRequestallowJoinGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null)
			reponse.put("groupId", result.getLong("groupId"));

	   	if(result.has("userId") && !result.isNull("userId") && result.get("userId") != null)
			reponse.put("userId", result.getLong("userId"));

	   	// getString turns a JSON boolean true into "true", so needConfirm, allowJoin and isMember
	   	// must be compared as strings by subscribers.
	   	if(result.has("needConfirm") && !result.isNull("needConfirm") && result.get("needConfirm") != null)
			reponse.put("needConfirm", result.getString("needConfirm"));

	   	if(result.has("allowJoin") && !result.isNull("allowJoin") && result.get("allowJoin") != null)
			reponse.put("allowJoin", result.getString("allowJoin"));

	   	if(result.has("isMember") && !result.isNull("isMember") && result.get("isMember") != null)
			reponse.put("isMember", result.getString("isMember"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for removeFromGroupBatch.
	 */
	public static void removeFromGroupBatch(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.removeFromGroupBatch.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		removeFromGroupBatch(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 289.
	 */
	public static void removeFromGroupBatch(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		removeFromGroupBatch(289, requestFlag, body);
	}
	
	public static void removeFromGroupBatch(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestremoveFromGroupBatch(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies only errCode and errMsg. The handler receives no member data and makes no DB write.
	 */
	private static void afterRequestremoveFromGroupBatch(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for exitGroup.
	 */
	public static void exitGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.exitGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		exitGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 146.
	 */
	public static void exitGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		exitGroup(146, requestFlag, body);
	}
	
	public static void exitGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestexitGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Status-only reply handling. Whether the exit worked can only be judged from errCode and
	 * errMsg, and an empty map means the server sent neither.
	 */
	private static void afterRequestexitGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for removeFromGroup.
	 */
	public static void removeFromGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.removeFromGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		removeFromGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 224.
	 */
	public static void removeFromGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		removeFromGroup(224, requestFlag, body);
	}
	
	public static void removeFromGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestremoveFromGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns status text and groupId. Unlike removeFromGroupBatch, it also echoes the group id.
	 */
	private static void afterRequestremoveFromGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	if(result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null)
			reponse.put("groupId", result.getLong("groupId"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for syncGroup.
	 */
	public static void syncGroup(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.syncGroup.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		syncGroup(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 225.
	 */
	public static void syncGroup(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		syncGroup(225, requestFlag, body);
	}
	
	public static void syncGroup(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestsyncGroup(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Handles up to four keys. Only the groups list goes to DBSyncHandler; invalideGroups and
	 * removeGroups are decoded and returned but not written.
	 */
	private static void afterRequestsyncGroup(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("groups") && !result.isNull("groups") && result.get("groups") != null){
			List<MpGroups> origValue = gson.fromJson(result.getJSONArray("groups").toString(), new TypeToken<List<MpGroups>>(){}.getType());
			// The whole groups list is pushed for create-or-update. An empty array still produces
			// an empty-list push.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("groups", origValue);
		}

	   	// getLong truncates a fractional number, so 1.9 would become 1. A numeric string such as
	   	// "100" becomes 100L.
	   	if(result.has("lastSyncTime") && !result.isNull("lastSyncTime") && result.get("lastSyncTime") != null)
			reponse.put("lastSyncTime", result.getLong("lastSyncTime"));

		if(result.has("invalideGroups") && !result.isNull("invalideGroups") && result.get("invalideGroups") != null){
			// invalideGroups is decoded into full MpGroups objects rather than ids, so entries
			// carry whatever fields the server included.
			List<MpGroups> origValue = gson.fromJson(result.getJSONArray("invalideGroups").toString(), new TypeToken<List<MpGroups>>(){}.getType());
			reponse.put("invalideGroups", origValue);
		}

		if(result.has("removeGroups") && !result.isNull("removeGroups") && result.get("removeGroups") != null){
			List<MpGroups> origValue = gson.fromJson(result.getJSONArray("removeGroups").toString(), new TypeToken<List<MpGroups>>(){}.getType());
			reponse.put("removeGroups", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for userIsMember.
	 */
	public static void userIsMember(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.userIsMember.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		userIsMember(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 243.
	 */
	public static void userIsMember(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		userIsMember(243, requestFlag, body);
	}
	
	public static void userIsMember(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestuserIsMember(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns memberStatus as text plus userId and groupId as Long values, without any DB write.
	 */
	private static void afterRequestuserIsMember(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("memberStatus") && !result.isNull("memberStatus") && result.get("memberStatus") != null)
			reponse.put("memberStatus", result.getString("memberStatus"));

	   	if(result.has("userId") && !result.isNull("userId") && result.get("userId") != null)
			reponse.put("userId", result.getLong("userId"));

	   	if(result.has("groupId") && !result.isNull("groupId") && result.get("groupId") != null)
			reponse.put("groupId", result.getLong("groupId"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for addDeptAndUserMembers.
	 */
	public static void addDeptAndUserMembers(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.addDeptAndUserMembers.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		addDeptAndUserMembers(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 244.
	 */
	public static void addDeptAndUserMembers(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		addDeptAndUserMembers(244, requestFlag, body);
	}
	
	public static void addDeptAndUserMembers(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestaddDeptAndUserMembers(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies only errCode and errMsg. No member list comes back here, so the subscriber learns of
	 * added members only by some other request.
	 */
	private static void afterRequestaddDeptAndUserMembers(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for rejectApply.
	 */
	public static void rejectApply(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.rejectApply.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		rejectApply(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 229.
	 */
	public static void rejectApply(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		rejectApply(229, requestFlag, body);
	}
	
	public static void rejectApply(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestrejectApply(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns status text and invitationId. Nothing is persisted, so no invitation row is updated
	 * through DBSyncHandler here.
	 */
	private static void afterRequestrejectApply(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	// invitationId is read with getLong, so a non-numeric value moves the call to the error
	   	// path instead of posting the complete event.
	   	if(result.has("invitationId") && !result.isNull("invitationId") && result.get("invitationId") != null)
			reponse.put("invitationId", result.getLong("invitationId"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for disband.
	 */
	public static void disband(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.disband.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		disband(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 304.
	 */
	public static void disband(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		disband(304, requestFlag, body);
	}
	
	public static void disband(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestdisband(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Status-only handling. No group bean is returned or written, so this method makes no local
	 * change to the group.
	 */
	private static void afterRequestdisband(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));
	
	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for updateGroupConfig.
	 */
	public static void updateGroupConfig(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.updateGroupConfig.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		updateGroupConfig(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 324.
	 */
	public static void updateGroupConfig(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		updateGroupConfig(324, requestFlag, body);
	}
	
	public static void updateGroupConfig(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestupdateGroupConfig(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Copies status text and, when present, the updated group, which is persisted before the event
	 * is posted.
	 */
	private static void afterRequestupdateGroupConfig(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		if(result.has("group") && !result.isNull("group") && result.get("group") != null){
			// The group is decoded from the reply rather than from body, so local storage receives
			// the server's view of the configuration.
			MpGroups origValue = gson.fromJson(result.getJSONObject("group").toString(), MpGroups.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("group", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for queryGroupInvitation.
	 */
	public static void queryGroupInvitation(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.queryGroupInvitation.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		queryGroupInvitation(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 339.
	 */
	public static void queryGroupInvitation(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		queryGroupInvitation(339, requestFlag, body);
	}
	
	public static void queryGroupInvitation(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestqueryGroupInvitation(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Persists the invitations list, copies status text and returns page without persisting it. It
	 * reads the same keys as queryGroupApply, only in a different order.
	 */
	private static void afterRequestqueryGroupInvitation(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

		if(result.has("invitations") && !result.isNull("invitations") && result.get("invitations") != null){
			List<MpGroupInvitation> origValue = gson.fromJson(result.getJSONArray("invitations").toString(), new TypeToken<List<MpGroupInvitation>>(){}.getType());
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, origValue);
			reponse.put("invitations", origValue);
		}

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

		if(result.has("page") && !result.isNull("page") && result.get("page") != null){
			Page origValue = gson.fromJson(result.getJSONObject("page").toString(), Page.class);
			reponse.put("page", origValue);
		}

	   		EventBus.getDefault().post(event);
	}
	

	/**
	 * Entry overload for getGroupMemberCount.
	 */
	public static void getGroupMemberCount(int wha, Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
			NoConnectionError error = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = wha;
			event.errMsg = "no network!";
			event.exception = error;
			event.requestFlag = requestFlag;

			EventBus.getDefault().post(event);
			return;
		}


			String url = UrlConstants.MP_HOST + "com.dorlaria.chat.group.getGroupMemberCount.biz.ext" ;

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject data = new JSONObject();
		data = new JSONObject(gson.toJson(body));
		getGroupMemberCount(wha, requestFlag, url, data);
	}

	/**
	 * Shortcut overload using what code 701.
	 */
	public static void getGroupMemberCount(Object requestFlag, java.util.HashMap<String,Object> body ) throws JSONException {
		getGroupMemberCount(701, requestFlag, body);
	}
	
	public static void getGroupMemberCount(int what, Object requestFlag, String url, JSONObject args) throws JSONException {
		try {

			JSONObject result = RequestUtils.syncRest(url, args);
			if(result != null){
				afterRequestgetGroupMemberCount(what, requestFlag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}

	/**
	 * Returns status text and memberCount, with no bean and no DB write.
	 */
	private static void afterRequestgetGroupMemberCount(int what, Object requestFlag, JSONObject result) throws JSONException {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> reponse = new HashMap<String,Object>();
		event.response = reponse;

	   	if(result.has("errCode") && !result.isNull("errCode") && result.get("errCode") != null)
			reponse.put("errCode", result.getString("errCode"));

	   	if(result.has("errMsg") && !result.isNull("errMsg") && result.get("errMsg") != null)
			reponse.put("errMsg", result.getString("errMsg"));

	   	// memberCount is autoboxed to Long when put in the map. For example, a reply of 25 is
	   	// stored as Long 25, and casting it to Integer throws a ClassCastException.
	   	if(result.has("memberCount") && !result.isNull("memberCount") && result.get("memberCount") != null)
			reponse.put("memberCount", result.getLong("memberCount"));
	
	   		EventBus.getDefault().post(event);
	}
	

}
