/*
 * Wraps the mail-push server calls as blocking request methods that report through greenrobot
 * EventBus events: fetching the user's mail binding, binding and unbinding, marking an item read,
 * searching contacts, reading a mail's detail and syncing unread mails. Every call follows the
 * same chain. The two-argument form supplies its fixed what id, and the three-argument form checks
 * the network, builds the URL from UrlConstants.MP_HOST and serializes the parameter map with
 * Gson. The four-argument form calls RequestUtils.syncRest and passes a non-null reply to a
 * private afterRequest method, which copies non-null reply fields into a RequestCompleteEvent's
 * response map; three of them also hand data to the database layer before posting.
 */
package com.dorlaria.plugins.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.plugin.beans.gen.MpMailBind;
import com.dorlaria.plugin.beans.gen.MpMailContacts;
import com.dorlaria.plugin.beans.gen.MpMails;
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
*    服务器api: com.dorlaria.plugin.pushmail.exchange
*/
public class PushMailRequest {


	/**
	* 方法id: 301
	* mailInfo Object
	* binded String
	*/
	public static void getUserMail(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
		// Without a network the request is never sent: a RequestErrorEvent with a Volley
		// NoConnectionError and the caller's what and requestFlag is posted, and the method
		// returns.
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.getUserMail.biz.ext";
		// Date values in the parameters become yyyy-MM-dd HH:mm:ss text. A null map serializes to
		// the text null, which JSONObject rejects with a JSONException thrown to the caller,
		// outside the catch in the four-argument method.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		getUserMail(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 301, the id in the javadoc, which subscribers use together with requestFlag
	 * to match replies.
	 */
	public static void getUserMail(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		getUserMail(301,requestFlag,paramsMap);
	}


	public static void getUserMail(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			// A null reply posts no event at all; only a non-null reply reaches the parser.
			if(null != tmp){
				afterRequestgetUserMail(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from syncRest and from the parser both end here, so a bad field in the
			// reply takes this error path instead of yielding a partial RequestCompleteEvent.
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestgetUserMail(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// mailInfo is kept as the raw org.json value rather than converted with Gson; the same
		// object goes both to the BaseApp database handler queue as create-or-update and into the
		// response map.
		if(jsonobj.has("mailInfo")&&!jsonobj.isNull("mailInfo")&&jsonobj.get("mailInfo") != null){
			// 入库
			Object data = jsonobj.get("mailInfo");
			// The queue push comes before the event is posted, so the data reaches the database
			// layer whether or not any subscriber handles the event.
			BaseApp.getInstance().getDbHandlerQueue().push(DBHandlerQueue.OP_CREATE_OR_UPDATE, data);

			response.put("mailInfo", jsonobj.get("mailInfo"));
		}
		// binded is read with getString, so on Android's org.json a boolean true arrives as the
		// text true and subscribers must compare strings.
		if(jsonobj.has("binded")&&!jsonobj.isNull("binded")&&jsonobj.get("binded") != null){
			response.put("binded", jsonobj.getString("binded"));
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 307
	* errCode 错误CODE
	* errMsg 错误提示
	*/
	public static void markItemAsRead(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.markItemAsRead.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		markItemAsRead(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 307; the reply carries only errCode and errMsg, either of which may be
	 * absent from the map.
	 */
	public static void markItemAsRead(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		markItemAsRead(307,requestFlag,paramsMap);
	}


	public static void markItemAsRead(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestmarkItemAsRead(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	/**
	 * The complete event is posted even when errCode reports a server-side failure, so subscribers
	 * must inspect errCode and errMsg themselves.
	 */
	@SuppressWarnings("unchecked")
	private static void afterRequestmarkItemAsRead(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// getString turns a non-string value into text on Android's org.json, so a numeric errCode
		// of 0 is stored as the string 0.
		if(jsonobj.has("errCode")&&!jsonobj.isNull("errCode")&&jsonobj.get("errCode") != null){
			response.put("errCode", jsonobj.getString("errCode"));
		}
		if(jsonobj.has("errMsg")&&!jsonobj.isNull("errMsg")&&jsonobj.get("errMsg") != null){
			response.put("errMsg", jsonobj.getString("errMsg"));
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 303
	* errCode 错误码
	* errMsg 错误提示信息
	*/
	public static void unbindMail(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.unbindMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		unbindMail(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 303.
	 */
	public static void unbindMail(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		unbindMail(303,requestFlag,paramsMap);
	}


	public static void unbindMail(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestunbindMail(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestunbindMail(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// Same handling as markItemAsRead: a non-null reply always yields a complete event, and
		// the outcome is known only from errCode and errMsg.
		if(jsonobj.has("errCode")&&!jsonobj.isNull("errCode")&&jsonobj.get("errCode") != null){
			response.put("errCode", jsonobj.getString("errCode"));
		}
		if(jsonobj.has("errMsg")&&!jsonobj.isNull("errMsg")&&jsonobj.get("errMsg") != null){
			response.put("errMsg", jsonobj.getString("errMsg"));
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 308
	* errCode 错误CODE
	* errMsg 错误提示
	* contacts List<MpMailContacts>
	*/
	public static void searchContacts(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.searchContacts.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		searchContacts(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 308.
	 */
	public static void searchContacts(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		searchContacts(308,requestFlag,paramsMap);
	}


	public static void searchContacts(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestsearchContacts(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestsearchContacts(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		if(jsonobj.has("errCode")&&!jsonobj.isNull("errCode")&&jsonobj.get("errCode") != null){
			response.put("errCode", jsonobj.getString("errCode"));
		}
		if(jsonobj.has("errMsg")&&!jsonobj.isNull("errMsg")&&jsonobj.get("errMsg") != null){
			response.put("errMsg", jsonobj.getString("errMsg"));
		}
		if(jsonobj.has("contacts")&&!jsonobj.isNull("contacts")&&jsonobj.get("contacts") != null){
			// contacts is parsed through a Gson TypeToken so the element type MpMailContacts
			// survives erasure. A value that is not an array makes getJSONArray throw, sending the
			// call to the error path and discarding the errCode and errMsg already read.
			response.put("contacts", (List<MpMailContacts>)gson.fromJson(jsonobj.getJSONArray("contacts").toString(), (new TypeToken<List<MpMailContacts>>() {}).getType()));
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 338
	* errCode 错误码
	* errMsg 错误提示
	* mail String
	*/
	public static void getMailDetail(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.getMailDetail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		getMailDetail(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 338.
	 */
	public static void getMailDetail(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		getMailDetail(338,requestFlag,paramsMap);
	}


	public static void getMailDetail(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestgetMailDetail(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestgetMailDetail(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		if(jsonobj.has("errCode")&&!jsonobj.isNull("errCode")&&jsonobj.get("errCode") != null){
			response.put("errCode", jsonobj.getString("errCode"));
		}
		if(jsonobj.has("errMsg")&&!jsonobj.isNull("errMsg")&&jsonobj.get("errMsg") != null){
			response.put("errMsg", jsonobj.getString("errMsg"));
		}
		if(jsonobj.has("mail")&&!jsonobj.isNull("mail")&&jsonobj.get("mail") != null){
			// mail is passed on as a string with no parsing.
			response.put("mail", jsonobj.getString("mail"));
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 302
	* mainInfo MpMailBind
	*/
	public static void bindMail(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.bindMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		bindMail(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 302.
	 */
	public static void bindMail(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		bindMail(302,requestFlag,paramsMap);
	}


	public static void bindMail(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestbindMail(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestbindMail(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// Unlike getUserMail, the value is parsed into an MpMailBind and pushed through
		// DBSyncHandler rather than the BaseApp queue, and the parsed bean goes into the map. A
		// mainInfo that is not a JSON object makes getJSONObject throw, so nothing is stored or
		// posted.
		if(jsonobj.has("mainInfo")&&!jsonobj.isNull("mainInfo")&&jsonobj.get("mainInfo") != null){
			// 入库
			MpMailBind data = gson.fromJson(jsonobj.getJSONObject("mainInfo").toString(), MpMailBind.class);
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, data);

			response.put("mainInfo", data);
		}

		EventBus.getDefault().post(event);
	}

	/**
	* 方法id: 306
	* mails List<MpMails>
	*/
	public static void syncUnreadMail(int what,final Object requestFlag,HashMap<String,Object> paramsMap) throws JSONException{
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
		String url = UrlConstants.MP_HOST + "com.dorlaria.plugin.pushmail.exchange.syncUnreadMail.biz.ext";
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		syncUnreadMail(what, requestFlag, url, new JSONObject(gson.toJson(paramsMap)));
	}


	/**
	 * Supplies what = 306.
	 */
	public static void syncUnreadMail(final Object requestFlag, HashMap<String,Object> paramsMap) throws JSONException{
		syncUnreadMail(306,requestFlag,paramsMap);
	}


	public static void syncUnreadMail(int what, final Object requestFlag,String url, JSONObject jsonobj)throws JSONException{

		/************************同步方式处理，此种方式必须放在单独线程，且不能主线程中进行***********/
		try {
			JSONObject tmp = RequestUtils.syncRest(url, jsonobj);

			if(null != tmp){
				afterRequestsyncUnreadMail(what, requestFlag, tmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
			RequestUtils.handleException4Request(what, requestFlag, null, e);
		}

	}

	@SuppressWarnings("unchecked")
	private static void afterRequestsyncUnreadMail(int what, final Object requestFlag, JSONObject jsonobj)throws JSONException {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		RequestCompleteEvent event = new RequestCompleteEvent();
		event.what = what;
		event.requestFlag = requestFlag;
		HashMap<String,Object> response = new HashMap<String,Object>();
		event.response = response;
		// mails is parsed into a List<MpMails> and pushed as a whole list with
		// OP_CREATE_IF_NOT_EXISTS, unlike bindMail's single bean with OP_CREATE_OR_UPDATE; the
		// same list object is placed in the response.
		if(jsonobj.has("mails")&&!jsonobj.isNull("mails")&&jsonobj.get("mails") != null){
			// 入库
			List<MpMails> data = gson.fromJson(jsonobj.getJSONArray("mails").toString(), (new TypeToken<List<MpMails>>() {}).getType());
			// The database push happens before the event is posted, matching the order used by the
			// other two calls that store data.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_IF_NOT_EXISTS, data);

			response.put("mails", data);
		}

		EventBus.getDefault().post(event);
	}

}
