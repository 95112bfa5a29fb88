/*
 * Wraps remote meeting operations as static calls whose results come back only as events on the
 * default EventBus. Each operation has a short overload that fills in a fixed what code. A map
 * overload checks connectivity, builds the endpoint URL and turns the params map into a JSON body.
 * A URL overload sends that body through RequestUtils.syncRest and hands any non-null reply to a
 * private parser, which copies chosen reply fields into a HashMap on a RequestCompleteEvent tagged
 * with what and requestFlag, then posts it. A missing network yields a RequestErrorEvent instead,
 * and exceptions raised while sending or parsing go to RequestUtils.handleException4Request.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.plugin.beans.gen.MpMeetingPresentHis;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;
import com.dorlaria.plugin.beans.gen.MpMeetings;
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
 * Holds no fields, so calls share no state here beyond the app singleton, the default EventBus and
 * the helpers they reach. Callers never get a result back from a method; they learn the outcome by
 * subscribing to events and matching the what and requestFlag they passed in.
 */
public class MeetingRequest {

	/**
	 *  发起会议
	 */
	public static void initiateMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// The connectivity check comes before any serialization, so with no network the params map
		// is never read and no URL is built. Subscribers then see a RequestErrorEvent carrying
		// this call's what and requestFlag, never a RequestCompleteEvent.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			// The NoConnectionError is only created to travel on the event as its exception;
			// nothing here throws it.
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			// After posting, the method returns normally, so the caller cannot tell from the call
			// itself that nothing was sent; only the error event reports it.
			EventBus.getDefault().post(event);
			return;
		}

		// The endpoint is the shared MP_HOST prefix joined to a service name ending in .biz.ext.
		// The request methods in this class differ at this step only in that service name.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.initiateMeeting.biz.ext";
		// The date pattern decides how any java.util.Date values inside params are written: they
		// become text in the yyyy-MM-dd HH:mm:ss layout rather than Gson's default form.
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Gson's default settings leave out map entries whose value is null, so such keys are
		// absent from the body rather than sent as JSON null. If params itself is null, toJson
		// gives the text null, the JSONObject constructor throws JSONException to the caller, and
		// no event is posted.
		JSONObject postData = new JSONObject(gson.toJson(params));
		// Delegates to the overload that takes a ready URL and body. Callers may also use that
		// overload directly, which skips the connectivity check and the default endpoint.
		MeetingRequest.initiateMeeting(what, requestFlag, url, postData);
	}
	/**
	 *  发起会议
	 */
	public static void initiateMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 581 as what. Both the error event and the completion event copy this value, so a
		// subscriber for this call has to watch for 581 together with its own requestFlag.
		MeetingRequest.initiateMeeting(581, requestFlag, params);
	}
	
	/**
	 *  发起会议
	 */
	public static void initiateMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// The catch covers both the send and the parsing. A reply whose meeting value is not a
		// JSON object makes getJSONObject throw, so that case ends in handleException4Request and
		// no completion event is posted.
		try {
			// The JSONObject that syncRest returns is used directly as the reply body for the
			// parser.
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			// A null reply posts nothing at all, neither a completion nor an error event, so a
			// subscriber waiting on this what gets no message.
			if (jsonObject != null){
				afterRequestinitiateMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Passes this call's what and requestFlag along with the exception, and null as the
			// third argument, so the failure can be tied to the same request.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Builds the completion event from the server's JSON and posts it. The response map carries
	 * meeting, members, errMsg and errCode.
	 */
	private static void afterRequestinitiateMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		// The same date pattern applies when parsing, so Date fields in the reply must use
		// yyyy-MM-dd HH:mm:ss. Text Gson cannot read makes fromJson throw, and the catch in the
		// calling overload handles that.
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		// The map is attached to the event before it is filled. Entries added afterwards still
		// show through event.response, because both refer to the same map object.
		HashMap response = new HashMap();
		event.response = response;
				
		// The has and isNull tests together admit only a key that is present with a non-null
		// value. A reply holding "meeting": null therefore leaves the meeting key out of the map
		// entirely.
		if (jsonObject.has("meeting") && !jsonObject.isNull("meeting") && jsonObject.get("meeting") != null) {
			// The org.json object is turned back into text so Gson can bind it onto MpMeetings
			// with the configured date pattern.
			MpMeetings meeting = gson.fromJson(jsonObject.getJSONObject("meeting").toString(), MpMeetings.class);
			response.put("meeting", meeting);
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null) {
			// The value is stored as a String under the same key the server used.
			response.put("errMsg", jsonObject.getString("errMsg"));
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null) {
			response.put("errCode", jsonObject.getString("errCode"));
		}
		if (jsonObject.has("members") && !jsonObject.isNull("members") && jsonObject.get("members") != null) {
			// The TypeToken keeps MpMeetingMember as the element type; a raw List target would
			// give Gson's generic map objects instead. An empty JSON array still puts members in
			// the map, as an empty list.
			List<MpMeetingMember> members = gson.fromJson(jsonObject.getJSONArray("members").toString(),
					new TypeToken<List<MpMeetingMember>>(){}.getType());
			response.put("members", members);
		}

		// The event is posted from whatever thread ran this method; each subscriber's thread mode
		// then decides where it receives it.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * getMeetingInfo
	 */
	public static void getMeetingInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// With no connection this posts an error event and returns. Through the short overload,
		// for example, that event carries what 601.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name getMeetingInfo on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.getMeetingInfo.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// As in the other request methods, Date values in params are written in the fixed pattern
		// and null-valued entries are left out of the body.
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.getMeetingInfo(what, requestFlag, url, postData);
	}
	/**
	 * getMeetingInfo
	 */
	public static void getMeetingInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 601 as what, the code both event types will carry for this call.
		MeetingRequest.getMeetingInfo(601, requestFlag, params);
	}
	
	/**
	 * getMeetingInfo
	 */
	public static void getMeetingInfo(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		try {
			// Any exception from the send or from the parser below, including JSONException, is
			// caught by the handler after this block.
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			// A null reply ends the call with no event posted.
			if (jsonObject != null){
				afterRequestgetMeetingInfo(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Builds the completion event for getMeetingInfo. Along with filling the map, it queues the
	 * parsed meeting for the local database.
	 */
	private static void afterRequestgetMeetingInfo(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// The meeting is parsed only when the key holds a non-null value; otherwise nothing is
		// queued and the map has no meeting entry.
		if (jsonObject.has("meeting") && !jsonObject.isNull("meeting") && jsonObject.get("meeting") != null) {
			MpMeetings meeting = gson.fromJson(jsonObject.getJSONObject("meeting").toString(), MpMeetings.class);
			// The parsed meeting is pushed onto the app's DBHandlerQueue with OP_CREATE_OR_UPDATE.
			// The push happens before the map entry is added and before the event is posted.
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, meeting);
			response.put("meeting", meeting);
		}
		// Parsed with a TypeToken so each element becomes an MpMeetingMember; an empty array
		// yields an empty list under members.
		if (jsonObject.has("members") && !jsonObject.isNull("members") && jsonObject.get("members") != null) {
			List<MpMeetingMember> members = gson.fromJson(jsonObject.getJSONArray("members").toString(),
					new TypeToken<List<MpMeetingMember>>(){}.getType());
			response.put("members", members);
		}
		// Unlike the keys above, these three are read with only the has and isNull tests.
		// getString on Android's org.json turns non-string values into text, so a numeric status
		// of 2 arrives in the map as the String "2".
		if (jsonObject.has("meetingStatus") && !jsonObject.isNull("meetingStatus")) {
			response.put("meetingStatus", jsonObject.getString("meetingStatus"));
		}
		// Stored as a String, just like meetingStatus; the parser does not look at its value.
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			response.put("errCode", jsonObject.getString("errCode"));
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			response.put("errMsg", jsonObject.getString("errMsg"));
		}

		// The event is posted whatever errCode or errMsg holds, so receiving it does not by itself
		// show the server accepted the request.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * rejectAccessMeeting
	 */
	public static void rejectAccessMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// No network means an error event with "no network!" as errMsg and no request made.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name rejectAccessMeeting on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.rejectAccessMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The params map is converted to JSON text with Gson and then parsed by org.json into the
		// request body.
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.rejectAccessMeeting(what, requestFlag, url, postData);
	}
	/**
	 * rejectAccessMeeting
	 */
	public static void rejectAccessMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 622 as what for both the error and completion paths of this call.
		MeetingRequest.rejectAccessMeeting(622, requestFlag, params);
	}
	
	/**
	 * rejectAccessMeeting
	 */
	public static void rejectAccessMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Exceptions from syncRest and the parser are reported through handleException4Request
		// instead of reaching the caller.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			// No event follows a null reply.
			if (jsonObject != null){
				afterRequestrejectAccessMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the rejectAccessMeeting reply into a completion event whose map holds only text
	 * fields.
	 */
	private static void afterRequestrejectAccessMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// Present and non-null values are copied in as Strings; an absent or JSON null errCode
		// leaves the key out.
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null) {
			response.put("errCode", jsonObject.getString("errCode"));
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null) {
			response.put("errMsg", jsonObject.getString("errMsg"));
		}

		// For an empty reply {} the event is still posted, with an empty map.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * accessMeeting
	 */
	public static void accessMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// The connectivity test uses the application context from BaseApp, so it does not depend
		// on any activity being alive.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name accessMeeting on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.accessMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.accessMeeting(what, requestFlag, url, postData);
	}
	/**
	 * accessMeeting
	 */
	public static void accessMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 582 as what for this call's events.
		MeetingRequest.accessMeeting(582, requestFlag, params);
	}
	
	/**
	 * accessMeeting
	 */
	public static void accessMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// A failure anywhere in the send or parse is caught here, so no exception propagates from
		// this overload even though its signature declares JSONException.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestaccessMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the accessMeeting reply; like the rejectAccessMeeting parser, it copies errCode and
	 * errMsg as Strings.
	 */
	private static void afterRequestaccessMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// Each key is checked on its own, so a reply with errMsg but no errCode yields a map with
		// only errMsg.
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode") && jsonObject.get("errCode") != null) {
			response.put("errCode", jsonObject.getString("errCode"));
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg") && jsonObject.get("errMsg") != null) {
			response.put("errMsg", jsonObject.getString("errMsg"));
		}

		// Posted regardless of the errCode value; subscribers decide what a given code means.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * queryMeetingList
	 */
	public static void queryMeetingList(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Without a network, subscribers get a RequestErrorEvent tagged with this call's what, 583
		// through the short overload.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name queryMeetingList on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.queryMeetingList.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.queryMeetingList(what, requestFlag, url, postData);
	}
	/**
	 * queryMeetingList
	 */
	public static void queryMeetingList(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 583 as what.
		MeetingRequest.queryMeetingList(583, requestFlag, params);
	}
	
	/**
	 * queryMeetingList
	 */
	public static void queryMeetingList(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		try {
			// The reply goes straight to the parser when it is not null.
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestqueryMeetingList(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses a meeting list reply, queues the meetings for the database and adds paging data to
	 * the event.
	 */
	private static void afterRequestqueryMeetingList(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// The array is bound with a TypeToken so every element becomes an MpMeetings object; a
		// value that is not an array makes getJSONArray throw, and the calling overload's catch
		// handles that.
		if (jsonObject.has("meetings") && !jsonObject.isNull("meetings") && jsonObject.get("meetings") != null) {
			List<MpMeetings> meetings = gson.fromJson(jsonObject.getJSONArray("meetings").toString(),
					new TypeToken<List<MpMeetings>>(){}.getType());
			// The whole list is pushed as one item with OP_CREATE_OR_UPDATE, before it goes into
			// the map and before the event is posted.
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, meetings);
			response.put("meetings", meetings);
		}
		if (jsonObject.has("page") && !jsonObject.isNull("page") && jsonObject.get("page") != null) {
			// The page object is bound onto the Page bean through Gson, so its fields follow the
			// same date pattern.
			Page page = gson.fromJson(jsonObject.getJSONObject("page").toString(), Page.class);
			response.put("page", page);
		}
		// status is the list status the request asked for, sent back by the server.
		if (jsonObject.has("status") && !jsonObject.isNull("status")) {
			response.put("status", jsonObject.getString("status"));
		}

		// Subscribers find "meetings", "page" and "status", each only when the server sent a
		// non-null value.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * savePersentHisByUserId
	 */
	public static void savePersentHisByUserId(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Posts a no-network error event and returns before the params map is used.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name savePersentHisByUserId on the shared host prefix, spelled exactly as the
		// server expects it.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.savePersentHisByUserId.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.savePersentHisByUserId(what, requestFlag, url, postData);
	}
	/**
	 * savePersentHisByUserId
	 */
	public static void savePersentHisByUserId(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 661 as what.
		MeetingRequest.savePersentHisByUserId(661, requestFlag, params);
	}
	
	/**
	 * savePersentHisByUserId
	 */
	public static void savePersentHisByUserId(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Exceptions are routed to handleException4Request together with this call's what and
		// requestFlag.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestsavePersentHisByUserId(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the reply for savePersentHisByUserId; the entry it can add to the map is the present
	 * list.
	 */
	private static void afterRequestsavePersentHisByUserId(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}
		// Each element of the present array is bound to MpMeetingPresentHis; an empty array still
		// adds present as an empty list.
		if (jsonObject.has("present") && !jsonObject.isNull("present") && jsonObject.get("present") != null) {
			List<MpMeetingPresentHis> present = gson.fromJson(jsonObject.getJSONArray("present").toString(),
					new TypeToken<List<MpMeetingPresentHis>>(){}.getType());
			response.put("present", present);
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}

		// Subscribers find present only when the server sent a non-null value under that key.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * editMeetingInfo
	 */
	public static void editMeetingInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// No connection leads to a RequestErrorEvent and an early return.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name editMeetingInfo on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.editMeetingInfo.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.editMeetingInfo(what, requestFlag, url, postData);
	}
	/**
	 * editMeetingInfo
	 */
	public static void editMeetingInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 762 as what.
		MeetingRequest.editMeetingInfo(762, requestFlag, params);
	}
	
	/**
	 * editMeetingInfo
	 */
	public static void editMeetingInfo(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Errors during the send or parse are caught and reported through RequestUtils.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequesteditMeetingInfo(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the editMeetingInfo reply into a completion event.
	 */
	private static void afterRequesteditMeetingInfo(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// what and requestFlag are copied from the request so subscribers can pair this event with
		// the call that caused it.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("meeting") && !jsonObject.isNull("meeting")) {
			jsonObject.get("meeting");
		}

		// The event is posted even if the reply was an empty JSON object.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * addMemberWhenMeeting
	 */
	public static void addMemberWhenMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Checks connectivity first; on failure subscribers see errMsg "no network!" with a
		// NoConnectionError attached.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name addMemberWhenMeeting on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.addMemberWhenMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.addMemberWhenMeeting(what, requestFlag, url, postData);
	}
	/**
	 * addMemberWhenMeeting
	 */
	public static void addMemberWhenMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 765 as what.
		MeetingRequest.addMemberWhenMeeting(765, requestFlag, params);
	}
	
	/**
	 * addMemberWhenMeeting
	 */
	public static void addMemberWhenMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// A null reply from syncRest leads to no event; an exception leads to
		// handleException4Request.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestaddMemberWhenMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the addMemberWhenMeeting reply into a completion event.
	 */
	private static void afterRequestaddMemberWhenMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// A new event object is built for every reply, so subscribers never receive the same
		// instance twice.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted to the default EventBus for every non-null reply that is parsed without throwing.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * queryRoomPresentHis
	 */
	public static void queryRoomPresentHis(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Without a network no request is sent; an error event carrying what 768 (through the
		// short overload) is posted.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name queryRoomPresentHis on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.queryRoomPresentHis.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.queryRoomPresentHis(what, requestFlag, url, postData);
	}
	/**
	 * queryRoomPresentHis
	 */
	public static void queryRoomPresentHis(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 768 as what.
		MeetingRequest.queryRoomPresentHis(768, requestFlag, params);
	}
	
	/**
	 * queryRoomPresentHis
	 */
	public static void queryRoomPresentHis(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// The try block covers both the request and the parsing of its reply.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestqueryRoomPresentHis(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the queryRoomPresentHis reply into a completion event.
	 */
	private static void afterRequestqueryRoomPresentHis(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event carries this call's what and requestFlag and a fresh HashMap as its response.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("present") && !jsonObject.isNull("present")) {
			jsonObject.get("present");
		}

		// The completion event is posted once per non-null reply.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * isTimeOver
	 */
	public static void isTimeOver(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// A failed connectivity check posts an error event and returns at once.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name isTimeOver on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.isTimeOver.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.isTimeOver(what, requestFlag, url, postData);
	}
	/**
	 * isTimeOver
	 */
	public static void isTimeOver(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 769 as what.
		MeetingRequest.isTimeOver(769, requestFlag, params);
	}
	
	/**
	 * isTimeOver
	 */
	public static void isTimeOver(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Any exception is passed to handleException4Request; the caller's thread sees none from
		// this step.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestisTimeOver(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the isTimeOver reply into a completion event.
	 */
	private static void afterRequestisTimeOver(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Built fresh for each reply, tagged with what and requestFlag so subscribers can match
		// it.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("extraLeaveMins") && !jsonObject.isNull("extraLeaveMins")) {
			jsonObject.get("extraLeaveMins");
		}
		if (jsonObject.has("isOver") && !jsonObject.isNull("isOver")) {
			jsonObject.get("isOver");
		}
		if (jsonObject.has("totalLeaveMins") && !jsonObject.isNull("totalLeaveMins")) {
			jsonObject.get("totalLeaveMins");
		}
		if (jsonObject.has("freeLeaveMins") && !jsonObject.isNull("freeLeaveMins")) {
			jsonObject.get("freeLeaveMins");
		}

		// Posted once the reply has been read without an exception.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * saveMeetingFileInfo
	 */
	public static void saveMeetingFileInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// When checkNet reports no network, an error event is posted and the method returns before
		// any request is made.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name saveMeetingFileInfo on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.saveMeetingFileInfo.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.saveMeetingFileInfo(what, requestFlag, url, postData);
	}
	/**
	 * saveMeetingFileInfo
	 */
	public static void saveMeetingFileInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 770 as what.
		MeetingRequest.saveMeetingFileInfo(770, requestFlag, params);
	}
	
	/**
	 * saveMeetingFileInfo
	 */
	public static void saveMeetingFileInfo(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Request and parse failures both go to RequestUtils.handleException4Request with a null
		// third argument.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestsaveMeetingFileInfo(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the saveMeetingFileInfo reply into a completion event.
	 */
	private static void afterRequestsaveMeetingFileInfo(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event records what and requestFlag from the call that produced this reply.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}
		if (jsonObject.has("file") && !jsonObject.isNull("file")) {
			jsonObject.get("file");
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}

		// Posted for every non-null reply that parses without throwing.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * queryMeetingFiles
	 */
	public static void queryMeetingFiles(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Posts a RequestErrorEvent and returns when no network is available.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name queryMeetingFiles on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.queryMeetingFiles.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.queryMeetingFiles(what, requestFlag, url, postData);
	}
	/**
	 * queryMeetingFiles
	 */
	public static void queryMeetingFiles(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 771 as what.
		MeetingRequest.queryMeetingFiles(771, requestFlag, params);
	}
	
	/**
	 * queryMeetingFiles
	 */
	public static void queryMeetingFiles(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Exceptions are caught here and reported with this call's what and requestFlag.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestqueryMeetingFiles(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the queryMeetingFiles reply into a completion event.
	 */
	private static void afterRequestqueryMeetingFiles(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// A new RequestCompleteEvent is created for this reply and tagged with what and
		// requestFlag.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("files") && !jsonObject.isNull("files")) {
			jsonObject.get("files");
		}

		// Subscribers receive the event even when the reply is an empty JSON object.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * editMeetingMember
	 */
	public static void editMeetingMember(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Without a network the request is skipped and an error event is posted instead.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name editMeetingMember on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.editMeetingMember.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.editMeetingMember(what, requestFlag, url, postData);
	}
	/**
	 * editMeetingMember
	 */
	public static void editMeetingMember(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 763 as what.
		MeetingRequest.editMeetingMember(763, requestFlag, params);
	}
	
	/**
	 * editMeetingMember
	 */
	public static void editMeetingMember(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Failures from the send or the parser end in handleException4Request rather than
		// propagating.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequesteditMeetingMember(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the editMeetingMember reply into a completion event.
	 */
	private static void afterRequesteditMeetingMember(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event carries the what and requestFlag of the originating call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted whatever the reply's error fields hold.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * quitMeeting
	 */
	public static void quitMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// A missing connection produces a RequestErrorEvent with what 681 when the short overload
		// was used.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name quitMeeting on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.quitMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.quitMeeting(what, requestFlag, url, postData);
	}
	/**
	 * quitMeeting
	 */
	public static void quitMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 681 as what.
		MeetingRequest.quitMeeting(681, requestFlag, params);
	}
	
	/**
	 * quitMeeting
	 */
	public static void quitMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Any exception during the request or parsing is reported through RequestUtils.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestquitMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the quitMeeting reply into a completion event.
	 */
	private static void afterRequestquitMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// Tagged with what and requestFlag so subscribers can match it to this call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}
		if (jsonObject.has("errMssg") && !jsonObject.isNull("errMssg")) {
			jsonObject.get("errMssg");
		}

		// Posted for every non-null reply that parses without throwing.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * cancelMeeting
	 */
	public static void cancelMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Posts a no-network error event and skips the request when checkNet fails.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name cancelMeeting on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.cancelMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.cancelMeeting(what, requestFlag, url, postData);
	}
	/**
	 * cancelMeeting
	 */
	public static void cancelMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 761 as what.
		MeetingRequest.cancelMeeting(761, requestFlag, params);
	}
	
	/**
	 * cancelMeeting
	 */
	public static void cancelMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Failures are caught and handed to handleException4Request with what and requestFlag.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestcancelMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the cancelMeeting reply into a completion event.
	 */
	private static void afterRequestcancelMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event takes what and requestFlag from the call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted regardless of the values of the reply's error fields.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * urgeMember
	 */
	public static void urgeMember(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// No network means an error event and an early return; the params map is never serialized.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name urgeMember on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.urgeMember.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.urgeMember(what, requestFlag, url, postData);
	}
	/**
	 * urgeMember
	 */
	public static void urgeMember(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 767 as what.
		MeetingRequest.urgeMember(767, requestFlag, params);
	}
	
	/**
	 * urgeMember
	 */
	public static void urgeMember(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Exceptions from the request or the parser are caught and reported instead of thrown.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequesturgeMember(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the urgeMember reply into a completion event.
	 */
	private static void afterRequesturgeMember(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event is tagged with what and requestFlag so subscribers can pair it with this call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted once for each non-null reply.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * queryMeetingRooms
	 */
	public static void queryMeetingRooms(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Without a network, subscribers get an error event tagged with what 641 through the short
		// overload.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name queryMeetingRooms on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.queryMeetingRooms.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.queryMeetingRooms(what, requestFlag, url, postData);
	}
	/**
	 * queryMeetingRooms
	 */
	public static void queryMeetingRooms(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 641 as what.
		MeetingRequest.queryMeetingRooms(641, requestFlag, params);
	}
	
	/**
	 * queryMeetingRooms
	 */
	public static void queryMeetingRooms(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Request and parse failures are routed to handleException4Request.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestqueryMeetingRooms(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses a room list reply and exposes it to subscribers under rooms.
	 */
	private static void afterRequestqueryMeetingRooms(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// Only the has and isNull tests guard this key. A rooms value that is present but not an
		// array makes getJSONArray throw, and the calling overload's catch handles it, so no
		// completion event is posted.
		if (jsonObject.has("rooms") && !jsonObject.isNull("rooms")) {
			// Each element is bound to MpMeetingroom through the TypeToken; an empty array gives
			// an empty list under rooms.
			List<MpMeetingroom> rooms = gson.fromJson(jsonObject.getJSONArray("rooms").toString(),
					new TypeToken<List<MpMeetingroom>>(){}.getType());
			response.put("rooms", rooms);
		}

		// The rooms list is not queued for the database here, unlike the meeting lists; it reaches
		// subscribers only through this event.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * rejectMeetingAppointment
	 */
	public static void rejectMeetingAppointment(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Posts the no-network error event and returns without sending anything.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name rejectMeetingAppointment on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.rejectMeetingAppointment.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.rejectMeetingAppointment(what, requestFlag, url, postData);
	}
	/**
	 * rejectMeetingAppointment
	 */
	public static void rejectMeetingAppointment(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 764 as what.
		MeetingRequest.rejectMeetingAppointment(764, requestFlag, params);
	}
	
	/**
	 * rejectMeetingAppointment
	 */
	public static void rejectMeetingAppointment(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Exceptions from the request or the parser are caught and reported with what and
		// requestFlag.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestrejectMeetingAppointment(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the rejectMeetingAppointment reply into a completion event.
	 */
	private static void afterRequestrejectMeetingAppointment(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// A fresh event for this reply, carrying the caller's what and requestFlag.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted even for an empty reply object.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * delectMemberWhenMeeting
	 */
	public static void delectMemberWhenMeeting(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// A failed connectivity check posts an error event and returns.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name delectMemberWhenMeeting on the shared host prefix, spelled as the server
		// expects it.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.delectMemberWhenMeeting.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.delectMemberWhenMeeting(what, requestFlag, url, postData);
	}
	/**
	 * delectMemberWhenMeeting
	 */
	public static void delectMemberWhenMeeting(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 766 as what.
		MeetingRequest.delectMemberWhenMeeting(766, requestFlag, params);
	}
	
	/**
	 * delectMemberWhenMeeting
	 */
	public static void delectMemberWhenMeeting(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Errors are reported through handleException4Request rather than thrown to the caller.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestdelectMemberWhenMeeting(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the delectMemberWhenMeeting reply into a completion event.
	 */
	private static void afterRequestdelectMemberWhenMeeting(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event is tagged with what and requestFlag from the call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted once for every non-null reply that parses without throwing.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * getMeetingStatus
	 */
	public static void getMeetingStatus(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Without a network, an error event is posted and no status is requested.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name getMeetingStatus on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.getMeetingStatus.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.getMeetingStatus(what, requestFlag, url, postData);
	}
	/**
	 * getMeetingStatus
	 */
	public static void getMeetingStatus(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 621 as what.
		MeetingRequest.getMeetingStatus(621, requestFlag, params);
	}
	
	/**
	 * getMeetingStatus
	 */
	public static void getMeetingStatus(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// The send and the parse share one catch, so a bad reply is reported the same way as a
		// failed request.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestgetMeetingStatus(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses a status reply into a map of text values.
	 */
	private static void afterRequestgetMeetingStatus(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		// getString turns non-string JSON values into text, so a numeric status of 3 is stored as
		// the String "3".
		if (jsonObject.has("meetingStatus") && !jsonObject.isNull("meetingStatus")) {
			response.put("meetingStatus", jsonObject.getString("meetingStatus"));
		}
		// Stored as text as well: a JSON boolean true becomes the String "true", so subscribers
		// compare strings rather than booleans.
		if (jsonObject.has("needToCall") && !jsonObject.isNull("needToCall")) {
			response.put("needToCall", jsonObject.getString("needToCall"));
		}

		// Subscribers must test each key, since either one is left out when the reply lacks it or
		// holds JSON null.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * editMeetingDate
	 */
	public static void editMeetingDate(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// The request is skipped with an error event when no network is available.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name editMeetingDate on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.editMeetingDate.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.editMeetingDate(what, requestFlag, url, postData);
	}
	/**
	 * editMeetingDate
	 */
	public static void editMeetingDate(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 1021 as what.
		MeetingRequest.editMeetingDate(1021, requestFlag, params);
	}
	
	/**
	 * editMeetingDate
	 */
	public static void editMeetingDate(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Any exception during the request or parse is caught and reported through RequestUtils.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequesteditMeetingDate(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the editMeetingDate reply into a completion event.
	 */
	private static void afterRequesteditMeetingDate(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event takes the caller's what and requestFlag.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}

		// Posted whatever the reply's error fields hold.
		EventBus.getDefault().post(event);
			
	}

	/**
	 * deleteMeetingFileInfo
	 */
	public static void deleteMeetingFileInfo(int what, Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// No network leads to a RequestErrorEvent and an immediate return.
		if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
			Exception e = new NoConnectionError();
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.errMsg = "no network!";
			event.exception = e;
			event.requestFlag = requestFlag;
			EventBus.getDefault().post(event);
			return;
		}

		// Service name deleteMeetingFileInfo on the shared host prefix.
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.meeting.svr.deleteMeetingFileInfo.biz.ext";
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JSONObject postData = new JSONObject(gson.toJson(params));
		MeetingRequest.deleteMeetingFileInfo(what, requestFlag, url, postData);
	}
	/**
	 * deleteMeetingFileInfo
	 */
	public static void deleteMeetingFileInfo(Object requestFlag, HashMap<String, Object> params) throws JSONException {
		// Uses 1061 as what.
		MeetingRequest.deleteMeetingFileInfo(1061, requestFlag, params);
	}
	
	/**
	 * deleteMeetingFileInfo
	 */
	public static void deleteMeetingFileInfo(int what, Object requestFlag, String url, JSONObject params) throws JSONException {
		// Failures in the request or parse are caught and handed to handleException4Request.
		try {
			JSONObject jsonObject = RequestUtils.syncRest(url, params);
			if (jsonObject != null){
				afterRequestdeleteMeetingFileInfo(what, requestFlag, jsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}
	}
	
	/**
	 * Parses the deleteMeetingFileInfo reply into a completion event.
	 */
	private static void afterRequestdeleteMeetingFileInfo(int what, Object requestFlag, JSONObject jsonObject) throws JSONException {
		final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// The event is tagged with what and requestFlag so subscribers can match it to this call.
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;

		HashMap response = new HashMap();
		event.response = response;
				
		if (jsonObject.has("errCode") && !jsonObject.isNull("errCode")) {
			jsonObject.get("errCode");
		}
		if (jsonObject.has("errMsg") && !jsonObject.isNull("errMsg")) {
			jsonObject.get("errMsg");
		}

		// Posted for every non-null reply that parses without throwing, including an empty JSON
		// object.
		EventBus.getDefault().post(event);
			
	}

}
