/*
 * Static helpers that call the backend through RequestUtils.rest with JSON bodies: a
 * department-and-employee search, a friend search and a validation-code request. Further helpers
 * turn Volley error text into localized messages and cancel tagged requests. Each request method
 * first checks connectivity; when offline it shows a toast and returns without ever calling its
 * listener. Responses are parsed with a Gson using the yyyy-MM-dd HH:mm:ss date format and reach
 * the caller through the listener's onSuccess or onFail.
 */
package com.dorlaria.contact.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactRequestUtil {
    /**
     * A string constant that can be used as the tag argument of seachDeptAndEmployeeByToken and
     * then passed to cancleRequestByTag.
     */
    public static final String REQ_SEACHDEPTANDEMPLOYEEBYTOKEN = "seachDeptAndEmployeeByToken";

    public interface OnSeachDeptAndEmpListener {
        /**
         * Mind the argument order: the employee page comes before the department page. Any
         * argument is null when the response omits that field or sets it to JSON null.
         */
        void onSuccess(List<MpDepartments> dept, List<MpEmployeeUserV> emp, Page empPage, Page deptPage);

        void onFail(String errMsg);
    }

    /**
     * 根据token搜索组织/员工
     */
    public static void seachDeptAndEmployeeByToken(Context context, long userId, long orgId, String token, final Page empPage,
                                                   final Page deptPage, final String tag, final OnSeachDeptAndEmpListener listener) {
        if(!NetworkUtils.checkNet(context)){
            Toast.makeText(context, context.getString(R.string.net_error_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String url = UrlConstants.MP_HOST + "com.dorlaria.orgmgr.svr.seachDeptAndEmployeeByToken.biz.ext";
        // The response callback captures this Gson, so the request pages and the returned beans
        // use the same date pattern.
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


        try {
            JSONObject req = new JSONObject();
            // Only positive ids, non-empty tokens and non-null pages are added. A zero userId or
            // an empty token leaves that key out of the request instead of sending it.
            if (userId > 0) {
                req.put("userId", userId);
            }
            if (orgId > 0)
                req.put("orgId", orgId);
            if (!TextUtils.isEmpty(token))
                req.put("token", token);
            // Each page is serialized with Gson and parsed back into a JSONObject so that it nests
            // as an object, not as a quoted string.
            if (empPage != null)
                req.put("empPage", new JSONObject(gson.toJson(empPage)));
            if (deptPage != null)
                req.put("deptPage", new JSONObject(gson.toJson(deptPage)));
            // Passing the tag lets the queued request be cancelled later with
            // cancleRequestByTag(tag).
            RequestUtils.rest(url, req, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        List<MpDepartments> dept = null;
                        List<MpEmployeeUserV> employees = null;
                        Page emp_Page = null;
                        Page dept_page = null;
                        // The has and isNull checks skip both a missing key and a JSON null,
                        // either of which would make getJSONArray throw and go to onFail. A
                        // skipped field leaves its list null.
                        if (response.has("depts") && !response.isNull("depts") && response.get("depts") != null) {
                            JSONArray deptArray = response.getJSONArray("depts");
                            dept = gson.fromJson(deptArray.toString(), new TypeToken<List<MpDepartments>>() {
                            }.getType());
                        }
                        if (response.has("employees") && !response.isNull("employees") && response.get("employees") != null) {
                            JSONArray empArray = response.getJSONArray("employees");
                            employees = gson.fromJson(empArray.toString(), new TypeToken<List<MpEmployeeUserV>>() {
                            }.getType());
                        }
                        if (response.has("deptPage") && !response.isNull("deptPage") && response.get("deptPage") != null) {
                            JSONObject deptPageO = response.getJSONObject("deptPage");
                            dept_page = gson.fromJson(deptPageO.toString(), Page.class);
                        }
                        if (response.has("empPage") && !response.isNull("empPage") && response.get("empPage") != null) {
                            JSONObject empPageO = response.getJSONObject("empPage");
                            emp_Page = gson.fromJson(empPageO.toString(), Page.class);
                        }

                        // onSuccess is called even when every field is absent, and then all four
                        // arguments are null.
                        listener.onSuccess(dept, employees, emp_Page, dept_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure, such as depts holding something other than an array,
                        // goes to onFail with the exception message, which may itself be null.
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error is reported as an empty message; otherwise the Volley message
                    // is passed on, which dealRequestVolleyError can turn into localized text.
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            }, tag);
        } catch (Exception e) {
        }
    }

    public static interface onValidateCodeListener {
        void onSuccess(String validateCode);

        void onFail(String errMsg);
    }

    /**
     * 获取验证码
     */
    public static void getValidateCode(int type, Context context, String phone, final onValidateCodeListener listener) {
        if(!NetworkUtils.checkNet(context)){
            Toast.makeText(context, context.getString(R.string.net_error_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Type 1 selects the change-password endpoint and type 2 the registration endpoint; any
        // other value leaves url as the empty string.
        String url = "";
        if (type == 1) {
            url = UrlConstants.MP_HOST + "com.dorlaria.sysmgr.user.getValidateCode4ChangePWD.biz.ext";
        } else if (type == 2) {
            url = UrlConstants.MP_HOST + "com.dorlaria.newsmgr.register.getValidateCode.biz.ext";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            // No tag is passed here, so cancleRequestByTag cannot cancel this request.
            RequestUtils.rest(url, jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // If the response has no validateCode, or it is null, onFail is called.
                        if (response.has("validateCode") && !response.isNull("validateCode") && response.get("validateCode") != null) {
                            // String.valueOf handles a numeric code and a string code alike, so
                            // the JSON number 1234 becomes "1234".
                            listener.onSuccess(String.valueOf(response.get("validateCode")));
                        } else {
                            listener.onFail("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Volley请求异常信息 多语 集中处理
     */
    public static String dealRequestVolleyError(String messsage){
        // Null or empty input returns the empty string, so the caller has no localized text to
        // show.
        if(TextUtils.isEmpty(messsage)){
            return "";
        }
        // Matching is by substring: "NoConnectionError: timeout" maps to request_nonetwork, and
        // text containing ServerError maps to request_error. NoConnectionError is checked first,
        // so text containing both maps to request_nonetwork. Any other text returns empty.
        if(messsage.contains("NoConnectionError")){
            return BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.request_nonetwork);
        } else if(messsage.contains("ServerError")){
            return BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.request_error);
        }else{
            return "";
        }
    }

    /**
     * 取消队列中指定TAG的请求
     *
     * @param tag
     */
    public static void cancleRequestByTag(String tag) {
        // A null or empty tag is ignored and never reaches cancelAll.
        if (TextUtils.isEmpty(tag)) return;
        BaseApp.getInstance().getHttpManager().cancelAll(tag);
    }

    public interface OnSeachFriendListener {
        public void onSuccess(List<MpContactsV> contact, Page page);

        public void onFail(String errMsg);
    }


    /**
     * Searches the friend contacts of ownerId by token, with an optional page. The flow matches
     * seachDeptAndEmployeeByToken except that no request tag is sent.
     */
    public static void searchFriends(Context context, long ownerId, String token, final Page page,
                                     final OnSeachFriendListener listener) {
        if(!NetworkUtils.checkNet(context)){
            Toast.makeText(context, context.getString(R.string.net_error_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String url = UrlConstants.MP_HOST + "com.dorlaria.chat.contact.queryContactFriend.biz.ext";
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


        try {
            JSONObject req = new JSONObject();
            // A non-positive ownerId or an empty token is left out, as above; note that the owner
            // id is sent under the key userId.
            if (ownerId > 0) {
                req.put("userId", ownerId);
            }
            if (!TextUtils.isEmpty(token))
                req.put("token", token);
            if (page != null)
                req.put("page", new JSONObject(gson.toJson(page)));
            RequestUtils.rest(url, req, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        List<MpContactsV> contact = null;
                        Page pageResponse = null;
                        if (response.has("contacts") && !response.isNull("contacts") && response.get("contacts") != null) {
                            JSONArray deptArray = response.getJSONArray("contacts");
                            contact = gson.fromJson(deptArray.toString(), new TypeToken<List<MpContactsV>>() {
                            }.getType());
                        }
                        if (response.has("page") && !response.isNull("page") && response.get("page") != null) {
                            JSONObject pageObj = response.getJSONObject("page");
                            pageResponse = gson.fromJson(pageObj.toString(), Page.class);
                        }
                        // contact and pageResponse are null when the response omits contacts or
                        // page or sets them to JSON null.
                        listener.onSuccess(contact, pageResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFail(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFail(error == null ? "" : error.getMessage());
                }
            });
        } catch (Exception e) {
        }
    }

}
