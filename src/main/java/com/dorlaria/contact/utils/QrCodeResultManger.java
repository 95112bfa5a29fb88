/*
 * Turns the text of a scanned QR code into an action: a prefix of "X-ADDFRIEND:", "X-ADDTOGROUP:"
 * or "X-APPLYJOINORG:" selects a flat JSON payload that opens a user profile, starts a group join,
 * or sends an organization join request, and any other text goes to a separate screen. A group
 * join either opens a confirmation screen or posts straight to the server through a Volley request
 * whose callbacks show a toast or open the group chat. Organization requests go out through
 * BaseApp.sendRequest, and their outcomes return as EventBus events handled on the main thread.
 * The constructor registers with EventBus, so unregisterEventBus must be called when the owning
 * screen ends; it also clears the context, which the Volley callbacks check first.
 */
package com.dorlaria.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.JoinGroupConfirmActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.activity.ScanResultNoDealActivity;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeResultManger {

	/**
	 * Used to start activities and show toasts; it is set to null by unregisterEventBus, after
	 * which the group-join callbacks return early.
	 */
	private Context mContext;
	public QrCodeResultManger(Context mContext){
		this.mContext = mContext;
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Pairs with the registration in the constructor; after it no bus events arrive, and late
	 * Volley responses for group joins are dropped because the context is null.
	 */
	public void unregisterEventBus(){
		mContext = null;
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The Object parameter means every event posted on the default bus arrives here; only
	 * completion or error events carrying one of the three organization-join request codes are
	 * acted on. An errCode of "S" in any case counts as success, and in both outcomes a non-empty
	 * server errMsg is shown in place of the stock text.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Object event) {
		if (event != null) {
			if (event instanceof RequestCompleteEvent) {
				RequestCompleteEvent rce = (RequestCompleteEvent) event;
				// request codes 364-366: apply to join an organization
				if((rce.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG ||
						rce.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE ||
						rce.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO) ){
					// String.valueOf turns an absent key into the text "null", so both branches
					// also compare against "null".
					HashMap map = (HashMap) rce.response;
					String errCode = String.valueOf(map.get("errCode"));
					String errMsg = String.valueOf(map.get("errMsg"));
					if(!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode) ){
						if(!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")){
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, R.string.apply_join_org_success , Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")){
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, R.string.apply_join_org_fail, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}else if (event instanceof RequestErrorEvent) {
				// A transport or server error for the same three request codes shows its message,
				// or the stock failure text when the message is empty or "null".
				RequestErrorEvent ree = (RequestErrorEvent) event;
				if((ree.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG ||
						ree.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE ||
						ree.what == RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO) ){
					String errMsg = ree.errMsg;
					if(!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")){
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, R.string.apply_join_org_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Prefixes are tested in order (friend, then group, then organization), so text holding
	 * several prefixes is handled by the first match; a null or empty result does nothing.
	 * quareType selects the organization request and is passed on to the group path as a string.
	 */
	public void doReuslt(String result,int quareType) {
		// 如果扫的是个人名片的 二维码 或者 组织的二维码
		
		if(!TextUtils.isEmpty(result)){
			if (result.contains("X-ADDFRIEND:")) {
				// The offset 12 is the length of "X-ADDFRIEND:". The payload runs from just after
				// the prefix to the first '}' after the prefix, so it must be a flat JSON
				// object and a '}' must follow the prefix. Example: "X-ADDFRIEND:{"userId":42}"
				// gives start 12, end 24, and substring(12, 25) is {"userId":42}.
				int start = result.indexOf("X-ADDFRIEND:") +12;
				int end = result.indexOf("}", start);
				// With no '}' after the prefix the payload is empty, the JSONObject constructor
				// throws, and the caught exception is only printed, so the scan has no visible
				// effect.
				String profileStr = end < 0 ? "" : result.substring(start,end+1);
				
				JSONObject profileJson = null;
				try {
					profileJson = new JSONObject(profileStr);
					// Only a present, non-null userId opens the profile; a missing one leaves the
					// scan without effect.
					if(profileJson.has("userId") && !profileJson.isNull("userId") && profileJson.get("userId") != null){
						long userId = profileJson.getLong("userId");
						BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", userId, "isFromScan", true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if (result.contains("X-ADDTOGROUP:")) {
				// 13 is the length of "X-ADDTOGROUP:"; the payload is cut out by the same
				// first-'}' rule as the friend payload.
				int start = result.indexOf("X-ADDTOGROUP:") +13;
				int end = result.indexOf("}", start);
				String groupStr = end < 0 ? "" : result.substring(start,end+1);
				
				JSONObject groupJson = null;
				try {
					groupJson = new JSONObject(groupStr);
					// Missing or null keys fall back to groupId 0, needConfirm "N", allowJoin "Y",
					// invitationFrom 0 and masterId 0; a groupId or masterId left at 0 makes
					// handleAddGroupResult log and stop.
					long groupId = 0;
					if(groupJson.has("groupId") && !groupJson.isNull("groupId") && groupJson.get("groupId") != null){
						groupId = groupJson.getLong("groupId");
					}
					
					String needConfirm = "N";
					if(groupJson.has("needConfirm") && !groupJson.isNull("needConfirm") && groupJson.get("needConfirm") != null){
						needConfirm = groupJson.getString("needConfirm");
					}
					
					String allowJoin = "Y";
					if(groupJson.has("allowJoin") && !groupJson.isNull("allowJoin") && groupJson.get("allowJoin") != null){
						allowJoin = groupJson.getString("allowJoin");
					}
					
					long invitationFrom = 0;
					if(groupJson.has("invitationFrom") && !groupJson.isNull("invitationFrom") && groupJson.get("invitationFrom") != null){
						invitationFrom = groupJson.getLong("invitationFrom");
					}
					
					long masterId = 0;
					if(groupJson.has("masterId") && !groupJson.isNull("masterId") && groupJson.get("masterId") != null){
						masterId = groupJson.getLong("masterId");
					}
					
					// needConfirm and allowJoin values that StringUtils.isNullOrEmpty reports as
					// empty are replaced by the same defaults before the call.
					handleAddGroupResult(groupId, StringUtils.isNullOrEmpty(needConfirm) ? "N":needConfirm, StringUtils.isNullOrEmpty(allowJoin) ? "Y" : allowJoin,  invitationFrom,masterId ,String.valueOf(quareType));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if (result.contains("X-APPLYJOINORG:")) {
				// 15 is the length of "X-APPLYJOINORG:". Both orgId and fromId must be present and
				// positive or nothing is sent; the server's answer arrives later through
				// onEventMainThread.
				int start = result.indexOf("X-APPLYJOINORG:") +15;
				int end = result.indexOf("}", start);
				String groupStr = end < 0 ? "" : result.substring(start,end+1);
				
				JSONObject orgJson = null;
				try {
					orgJson = new JSONObject(groupStr);
					if(orgJson.has("orgId") && !orgJson.isNull("orgId") && orgJson.get("orgId") != null &&
							orgJson.has("fromId") && !orgJson.isNull("fromId") && orgJson.get("fromId") != null){
						long orgId = orgJson.getLong("orgId");
						long fromId = orgJson.getLong("fromId");
						if(orgId > 0 && fromId > 0){
							applyJoinOrg(orgId,fromId,quareType);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// Text with no known prefix is handed unchanged to ScanResultNoDealActivity in the
				// "result" extra.
				Intent intent = new Intent(mContext,ScanResultNoDealActivity.class);
				intent.putExtra("result", result);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * quareType 1, 2 and 3 map to the three organization-join request codes, and any other value
	 * sends nothing. The arguments are alternating key and value pairs: current user id, orgId,
	 * fromId.
	 */
	private void applyJoinOrg(long orgId,long fromId ,int quareType) {
		if(quareType == 1){
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORG, new Object[]{"userId", BaseApp.getCurrentUserId(),"orgId", orgId,"fromId",  fromId});
		}else if(quareType == 2){
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGONE, new Object[]{"userId", BaseApp.getCurrentUserId(),"orgId", orgId,"fromId",  fromId});
		}else if(quareType == 3){
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_APPLYJOINORGTWO, new Object[]{"userId", BaseApp.getCurrentUserId(),"orgId", orgId,"fromId",  fromId});
		}
	}
	
	/**
	 * Without a network connection only a toast is shown. The request body always carries groupId
	 * and userId, carries desc only when non-empty (handleAddGroupResult passes null, so it is
	 * left out) and invitationFrom only when non-zero.
	 */
	private void applyJoinGroup(long groupId, String desc, long invitationFrom,long userId,String quareType) {
		if(!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance())){
			Toast.makeText(mContext, mContext.getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String url = UrlConstants.MP_HOST+ "com.dorlaria.chat.group.applyJoinGroup.biz.ext";
		new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		
		JSONObject jSONObject = new JSONObject();
		try {
			if(!StringUtils.isNullOrEmpty(desc)){
				jSONObject.put("desc", desc);
			}
			
			if(invitationFrom != 0){
				jSONObject.put("invitationFrom", invitationFrom);
			}
			
			jSONObject.put("groupId", groupId);
			jSONObject.put("userId", userId);
			
			RequestUtils.rest(url,jSONObject, 
					new Response.Listener<JSONObject>(){
				
				@Override
				public void onResponse(JSONObject response) {
					// The listener can run after unregisterEventBus has cleared the context; this
					// check drops such late responses.
					if(mContext == null){
						return;
					}
					// A response with no errCode, or a null one, is treated as a failure.
					if(response.has("errCode") && !response.isNull("errCode")){
						
						try {
							String errCode = String.valueOf(response.get("errCode"));
							GsonBuilder build = new GsonBuilder();
							build.setDateFormat("yyyy-MM-dd HH:mm:ss");
							Gson gson = build.create();
		
							// On success the group change is broadcast before any navigation. The
							// chat screen opens when the inviter is the group master or the group
							// needs no confirmation, "Y" shows the awaiting-confirmation toast,
							// and anything else shows plain success. Example: groupMaster 7 and
							// invitationFrom 7 open the chat whatever needConfirm holds.
							if(!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode) ){
								MpGroups mpGroups = null;// 群资料
								if(response.has("group") && !response.isNull("group")){
									JSONObject group = response.getJSONObject("group");
									mpGroups = gson.fromJson(group.toString(), MpGroups.class);
								}
								
								VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
								
								if(mpGroups != null){
									if(mpGroups.groupMaster == invitationFrom){
										Intent intent = new Intent(mContext, VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"));
										intent.putExtra("id", mpGroups.groupId);
										intent.putExtra("title", mpGroups.groupName);
										mContext.startActivity(intent);
									}else if(!StringUtils.isNullOrEmpty(mpGroups.needConfirm) && mpGroups.needConfirm.equalsIgnoreCase("N")){
										Intent intent = new Intent(mContext, VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"));
										intent.putExtra("id", mpGroups.groupId);
										intent.putExtra("title", mpGroups.groupName);
										mContext.startActivity(intent);
									}else if(!StringUtils.isNullOrEmpty(mpGroups.needConfirm) && mpGroups.needConfirm.equalsIgnoreCase("Y")){
										Toast.makeText(mContext, R.string.apply_join_group_success_confirm, Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(mContext, R.string.apply_join_group_success , Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(mContext, R.string.apply_join_group_success , Toast.LENGTH_SHORT).show();
								}
								
							}else{
								// errMsg stays empty unless the server sent a non-null value, in
								// which case the stock failure text is replaced.
								String errMsg = "";
								if(response.has("errMsg") && !response.isNull("errMsg")){
									errMsg = String.valueOf(response.get("errMsg"));
								}
								if(!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")){
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(mContext, R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// Reached when "group" or another field cannot be read as expected;
							// the user sees the stock failure and the reason is logged.
							Toast.makeText(mContext, R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
							LogUtils.e("applyJoinGroup.error:"+ e.getLocalizedMessage());
						}
					}else{
						Toast.makeText(mContext, R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
					}
				}
				
			},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e("applyJoinGroup.error:"+ error.getLocalizedMessage());
					// The error is logged before the context check, so it is recorded even after
					// unregisterEventBus.
					if(mContext == null){
						return;
					}
					Toast.makeText(mContext, mContext.getString(R.string.apply_join_group_fail), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			Toast.makeText(mContext, R.string.apply_join_group_fail, Toast.LENGTH_SHORT).show();
			LogUtils.e("applyJoinGroup.error:"+ e.getLocalizedMessage());
		}
		
	
	}
	
	/**
	 * Proceeds only with non-empty allowJoin and needConfirm and positive groupId and masterId;
	 * allowJoin is not otherwise inspected. The confirmation screen opens when needConfirm is "Y"
	 * in any case and the inviter is not the master; otherwise the current user applies directly.
	 * Example: needConfirm "Y", masterId 5, invitationFrom 9 opens JoinGroupConfirmActivity, while
	 * invitationFrom 5 applies directly.
	 */
	public void handleAddGroupResult(long groupId, String needConfirm, String allowJoin,long invitationFrom,long masterId,String quareType){
		if(!StringUtils.isNullOrEmpty(allowJoin) && !StringUtils.isNullOrEmpty(needConfirm) && groupId >0 && masterId > 0){
			if(needConfirm.equalsIgnoreCase("Y") && masterId != invitationFrom){
				Intent intent = new Intent(mContext, JoinGroupConfirmActivity.class);
				intent.putExtra("groupId",groupId);
				intent.putExtra("invitationFrom", invitationFrom);
				intent.putExtra("masterId", masterId);
				mContext.startActivity(intent);
			}else{
				applyJoinGroup(groupId,null,invitationFrom,BaseApp.getCurrentUserId(),quareType);
			}
		}else{
			LogUtils.e("QrCodeResultManger.handleAddGroupResult:the params needConfirm or allowJion is null or groupId <= 0 or masterId <= 0 ");
		}
	}
	
}
