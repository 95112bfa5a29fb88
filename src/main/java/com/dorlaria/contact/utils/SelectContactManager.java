/*
 * Builds Intents for the contact picker, forward, gift and lucky-money screens and starts each one
 * for a result, so the caller gets the choice back in onActivityResult under the request code it
 * passed. Most pickers open SelectContactActivity and differ only in their extras. The paired
 * pageTitle and fragmentFullName arrays choose which tabs appear, selectParent and selectNumsLimit
 * shape what may be picked, and groupType plus USER, DEPT or EMP id arrays mark members as already
 * selected. addMembers passes its Intent through getSelectedItem, which fills in those id arrays
 * from the existing group members. The class holds no state apart from its log tag.
 */
package com.dorlaria.contact.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.contact.activity.ForwardActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门对选择好友的模块进行统一管理
 */
public class SelectContactManager {
    /**
     * Log tag used by sendLuckyMoney and sendGift.
     */
    public static final String TAG = "SelectContactManager";


    /**
     * The clicked view's id chooses the tabs. The personal group chat view gives local groups plus
     * contacts, and the company group chat view gives the organizational structure alone. Any
     * other view still launches the picker, with selectParent set but no groupType or tabs.
     * Nothing starts unless activity and view are non-null and restCode is positive.
     */
    public void createGroup(Activity activity, View view, int restCode) {
        if (null != activity && null != view && restCode > 0) {
            Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
            selectContactIntent.putExtra("selectParent", true);
            if (view.getId() == R.id.tv_personal_group_chat) {
                selectContactIntent.putExtra("groupType", "PERSONAL");
                // pageTitle and fragmentFullName are matched by index: title 0 labels fragment 0
                // and title 1 labels fragment 1.
                selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.local_group), activity.getString(R.string.contact)});
                selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            } else if (view.getId() == R.id.tv_company_group_chat) {
                selectContactIntent.putExtra("groupType", "ORG");
                selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.organizational_structure)});
                selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
            }

            activity.startActivityForResult(selectContactIntent, restCode);
        }
    }

    /**
     * 创建群组，直接
     *
     * @param title
     */
    public void createGroup(Activity activity, String title, int restCode) {
        // Builds the same picker as the view-based overload, but chooses the mode by comparing
        // title, ignoring case, with the localized company and personal group chat strings. Unlike
        // that overload, it also accepts a request code of zero.
        if (null != activity && !TextUtils.isEmpty(title) && restCode >= 0) {
            Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
            selectContactIntent.putExtra("selectParent", true);
            if (activity.getString(R.string.company_group_chat).equalsIgnoreCase(title)) {
                selectContactIntent.putExtra("groupType", "ORG");
                selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.organizational_structure)});
                selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
            } else if (activity.getString(R.string.personal_group_chat).equalsIgnoreCase(title)) {
                selectContactIntent.putExtra("groupType", "PERSONAL");
                selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.local_group), activity.getString(R.string.contact)});
                selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            }

            activity.startActivityForResult(selectContactIntent, restCode);
        }
    }

    public void createGroup(Activity activity, int restCode){

    }
    /**
     * 选择好友，来添加好友到群成员里面
     *
     * @param activity
     * @param restCode
     * @param groupType        type是一定不能为空的
     * @param orgId
     * @param currentUserCodes 已有群成员
     */
    public void addMembers(Activity activity, String groupType, int restCode, List<MpGroupMembers> currentUserCodes, long orgId) {
        // groupType is required. A null or empty type, a null activity or a non-positive restCode
        // returns without starting anything.
        if (TextUtils.isEmpty(groupType) || activity == null || restCode <= 0) return;
        Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
        // This picker passes selectNumsLimit 0, while addFriends passes -1 and shareToApp and
        // sendCard pass 1.
        selectContactIntent.putExtra("selectNumsLimit", 0);
        if (groupType.equals("PERSONAL")) {
            selectContactIntent.putExtra("selectParent", false);
            selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.local_group), activity.getString(R.string.contact)});
            selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
        } else if (groupType.equals("ORG")) {
            // orgId is sent only when positive, so 0 or a negative value leaves the picker without
            // that extra.
            if (orgId > 0) {
                selectContactIntent.putExtra("orgId", orgId);
            }
            selectContactIntent.putExtra("selectParent", true);//选择父亲ID
            selectContactIntent.putExtra("groupType", "ORG");
            selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.organizational_structure)});
            selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
        }
        // getSelectedItem adds the existing members as id arrays and writes groupType. For
        // PERSONAL groups that call is the only place groupType gets set.
        selectContactIntent = getSelectedItem(selectContactIntent, groupType, currentUserCodes);
        activity.startActivityForResult(selectContactIntent, restCode);
    }

    /**
     * 获取已选择的列表
     *
     * @param selectContactIntent
     * @param groupType;          参照 SelectContactFragment 的 @GroupType
     * @param currentUserCodes    已存在的成员信息
     * @return
     */
    public Intent getSelectedItem(Intent selectContactIntent, String groupType, List<MpGroupMembers> currentUserCodes) {
        // A null Intent is replaced by a new bare one, so callers must use the returned Intent,
        // not the argument.
        if (null == selectContactIntent) {
            selectContactIntent = new Intent();
        }
        // With a null member list, only groupType is written.
        if (null == currentUserCodes || currentUserCodes.size() < 0) {
            selectContactIntent.putExtra("groupType", groupType);
            return selectContactIntent;
        }
        List<Long> emps = new ArrayList<>();
        List<Long> depts = new ArrayList<>();
        List<Long> users = new ArrayList<>();
        MpGroupMembers membersEntity;
        // Members are sorted into lists by groupType, compared ignoring case, and by sourceCode.
        // PERSONAL keeps only USER members, as users. ORG puts USER members into emps and DEPT
        // members into depts. Any other group type collects nothing, and ids of 0 or below are
        // dropped. groupType must be non-null here because it is dereferenced for each member.
        // Example: ORG with members USER 12, DEPT 3 and USER 0 yields EMP [12] and DEPT [3].
        for (int i = 0; i < currentUserCodes.size(); i++) {
            membersEntity = currentUserCodes.get(i);
            if (groupType.equalsIgnoreCase("PERSONAL")) {
                if (membersEntity.sourceCode != null && membersEntity.sourceCode.equals("USER")) {//群成员里面的用户信息
                    long id = Long.valueOf(membersEntity.sourceId);
                    if (id > 0) {
                        users.add(id);
                    }
                }
            } else if (groupType.equalsIgnoreCase("ORG")) {
                if (membersEntity.sourceCode != null && membersEntity.sourceCode.equals("USER")) {//群成员里面的组织内用户信息
                    long sourceId = Long.valueOf(membersEntity.sourceId);
                    if (sourceId > 0) {
                        emps.add(sourceId);
                    }
                } else if (membersEntity.sourceCode != null && membersEntity.sourceCode.equals("DEPT")) {//群成员里面的部门信息
                    long sourceId = Long.valueOf(membersEntity.sourceId);
                    if (sourceId > 0) {
                        depts.add(sourceId);
                    }
                }
            }
        }
        // Each list is copied into a long array and put only when it is non-empty, so an empty
        // list adds no USER, DEPT or EMP extra rather than an empty array. Organization users
        // travel under EMP and personal users under USER.
        if (users.size() > 0) {
            long selectedUserIds[] = new long[users.size()];
            for (int i = 0; i < users.size(); i++) {
                selectedUserIds[i] = Long.valueOf(users.get(i));
            }
            selectContactIntent.putExtra("USER", selectedUserIds);
        }
        if (depts.size() > 0) {
            long selectedLongs[] = new long[depts.size()];
            for (int i = 0; i < depts.size(); i++) {
                selectedLongs[i] = depts.get(i);
            }
            selectContactIntent.putExtra("DEPT", selectedLongs);
        }
        if (emps.size() > 0) {
            long selectedEmpIds[] = new long[emps.size()];
            for (int i = 0; i < emps.size(); i++) {
                selectedEmpIds[i] = emps.get(i);
            }
            selectContactIntent.putExtra("EMP", selectedEmpIds);
        }
        // groupType is written last on both paths. In the ORG branch of addMembers this rewrites
        // the same string it already set.
        selectContactIntent.putExtra("groupType", groupType);
        return selectContactIntent;
    }

    /**
     * 删除服务号消息
     *
     * @param mpSvrMsgHisObjectItem
     */
    public void deleteServiceNoMsg(MpSvrMsgHis mpSvrMsgHisObjectItem) {
        // A null message is ignored; otherwise DAOUtils deletes the stored record.
        if (null != mpSvrMsgHisObjectItem) {
            DAOUtils.deleteEntity(mpSvrMsgHisObjectItem);
        }
    }

    /**
     * 转发消息到别的对话
     *
     * @param activity
     * @param resCode
     */
    public void forwardMsg(Activity activity, int resCode) {
        // Opens ForwardActivity with no extras, and the chosen target comes back under resCode.
        // Nothing starts for a null activity or a non-positive code.
        if (null != activity && resCode > 0) {
            Intent intent = new Intent(activity, ForwardActivity.class);
            activity.startActivityForResult(intent, resCode);
        }
    }

    /**
     * 分享
     *
     * @param currentActivity
     * @param resCode
     */
    public void shareMsg(Activity currentActivity, int resCode) {
        // Opens the same ForwardActivity under the same checks as forwardMsg.
        if (null != currentActivity && resCode > 0) {
            Intent intent = new Intent(currentActivity, ForwardActivity.class);
            currentActivity.startActivityForResult(intent, resCode);
        }
    }


    /**
     * 分享
     *
     * @param activity
     * @param resCode
     */
    public void shareToApp(Activity activity, int resCode) {
        // Shows all three tabs (organizational structure, local groups, contacts) with
        // selectParent false and selectNumsLimit 1.
        if (null != activity && resCode > 0) {
            Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
            selectContactIntent.putExtra("selectParent", false);
            selectContactIntent.putExtra("pageTitle", new String[]{
                    activity.getString(R.string.organizational_structure),
                    activity.getString(R.string.local_group),
                    activity.getString(R.string.contact)});
            selectContactIntent.putExtra("fragmentFullName", new String[]{
                    Constant.TAG_ORG_FRAGMENT_FULL_NAME,
                    Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME,
                    Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            selectContactIntent.putExtra("selectNumsLimit", 1);
            activity.startActivityForResult(selectContactIntent, resCode);
        }
    }

    /**
     * 添加好友
     *
     * @param activity
     * @param userId
     * @param restCode
     */
    public void addFriends(Activity activity, long userId, int restCode) {
        // userId is wrapped in a one-element USER array so the picker opens with that user already
        // selected. For example, userId 42 becomes USER [42]. The activity, the id and the code
        // must all be valid before anything starts.
        if (null != activity && userId > 0 && restCode > 0) {
            long userIds[] = new long[1];
            userIds[0] = userId;
            Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
            selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.local_group), activity.getString(R.string.contact)});
            selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            selectContactIntent.putExtra("selectParent", false);
            selectContactIntent.putExtra("selectNumsLimit", -1);//不限制数量
            selectContactIntent.putExtra("USER", userIds);
            activity.startActivityForResult(selectContactIntent, restCode);
        }
    }

    /**
     * 发送邮件
     *
     * @param activity
     * @param restCode
     */
    public void sendEmail(Activity activity, int restCode) {
        // Shows the same three tabs as shareToApp, but passes no selectNumsLimit and no selected
        // ids.
        if (null != activity && restCode > 0) {
            Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
            selectContactIntent.putExtra("selectParent", false);
            selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.organizational_structure), activity.getString(R.string.local_group), activity.getString(R.string.contact)});
            selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME, Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
            activity.startActivityForResult(selectContactIntent, restCode);
        }
    }

    /**
     * 发送名片
     *
     * @param activity
     * @param itbRes
     * @param itbActivityInfo
     */
    public void sendCard(Context activity, List<ChatConfigParams> itbRes, ITBActivityInfo itbActivityInfo) {
        // activity is typed as Context but cast to Activity when the picker starts, so callers
        // must pass an Activity or the cast throws ClassCastException. The request code is fixed
        // at 3001 rather than passed in.
        if (null == activity) return;
        Intent selectContactIntent = new Intent(activity, SelectContactActivity.class);
        if (null != itbRes && itbRes.size() > 0) {
            ChatConfigParams cparams;
            for (int i = 0; i < itbRes.size(); i++) {
                cparams = itbRes.get(i);
                if (cparams.getName().equalsIgnoreCase("moduleType") && cparams.getName().equalsIgnoreCase("SINGLE")) {
                    break;
                }
            }

        }
        selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.contact)});
        selectContactIntent.putExtra("fragmentFullName", new String[]{Constant.TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME, Constant.TAG_CONTACT_FRAGMENT_FULL_NAME});
        // This second pageTitle put replaces the first, so the picker receives two titles to match
        // the two fragment names.
        selectContactIntent.putExtra("pageTitle", new String[]{activity.getString(R.string.local_group), activity.getString(R.string.contact)});
        selectContactIntent.putExtra("selectParent", false);
        selectContactIntent.putExtra("selectNumsLimit", 1);
        selectContactIntent.putExtra("selectMyself", true);
        selectContactIntent.putExtra("addMySelf", true);
        ((Activity) activity).startActivityForResult(selectContactIntent, 3001);

    }

    /**
     * 发红包
     *
     * @param activity
     * @param itbRes
     * @param itbActivityInfo
     */
    public void sendLuckyMoney(Context activity, List<ChatConfigParams> itbRes, ITBActivityInfo itbActivityInfo) {
        // The network check runs before anything else. With no network, a short toast appears and
        // nothing starts.
        boolean isNet = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance());
        if (!isNet) {
            Toast.makeText(activity, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        // itbActivityInfo must be non-null here, since it is dereferenced for logging and for the
        // type and id.
        Log.i(TAG, "send lm:" + itbActivityInfo.getModuleType());
        // t turns the chat module type into a number: GROUP gives 2, SINGLE gives 1, and anything
        // else stays 0. For example, a single chat opens the send screen with type 1 and its id
        // under request code 6666.
        int t = 0;
        if ("GROUP".equals(itbActivityInfo.getModuleType())) {
            t = 2;
        } else if ("SINGLE".equals(itbActivityInfo.getModuleType())) {
            t = 1;
        }

        long id = itbActivityInfo.getId();
        // activity is cast to Activity, so passing a plain Context fails here.
        IntentManager.LuckyMoneyManager.intentToLuckyMoneySendActivity((Activity) activity, id, t, 6666);
    }

    /**
     * 发礼物
     *
     * @param activity
     * @param itbRes          对话的配置信息
     * @param itbActivityInfo 对话的id和moduleType
     */
    public void sendGift(Context activity, List<ChatConfigParams> itbRes, ITBActivityInfo itbActivityInfo) {
        // Runs the same network check as sendLuckyMoney, but then logs and ignores a null
        // itbActivityInfo instead of dereferencing it.
        boolean isNet = NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance().getApplicationContext());
        if (!isNet) {
            Toast.makeText(activity, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == itbActivityInfo) {
            Log.e(TAG, "activityInfo is null");
            return;
        }
        // GiftChooseActivity receives the raw module type string and the chat id, and its result
        // comes back under the fixed request code 6665, next to the 6666 used by sendLuckyMoney.
        Intent intent = new Intent(activity, GiftChooseActivity.class);
        intent.putExtra("module_type", itbActivityInfo.getModuleType());
        intent.putExtra("id", itbActivityInfo.getId());
        ((Activity) activity).startActivityForResult(intent, 6665);
    }
}
