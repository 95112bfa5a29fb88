/*
 * Shared constants for the contact module: server result flags and JSON keys, SMS result codes,
 * paging defaults, intent extra keys, event-bus codes, group and contact-selection types, and
 * fully qualified tag-fragment class names. The event-bus codes fall in two ranges, 0x1234 to
 * 0x1239 and 0x1240 to 0x1244, so each code is distinct across the class.
 */
package com.dorlaria.contact.utils;

public class Constant {
    /**
     * 接口返回标识
     */
    public static final String HTTP_SUCCESS = "S";

    /**
     * HTTP_SUCCESS and HTTP_FAIL are one-letter result flags, and ERROR_MSG and ERROR_CODE are the
     * JSON keys that carry the error detail.
     */
    public static final String HTTP_FAIL = "E";

    public static final String ERROR_MSG = "errMsg";

    public static final String ERROR_CODE = "errCode";
    public static final String SMS_DIAL = "6";

    /**
     * Not final, unlike the constants around it, so any caller can reassign this switch at
     * runtime.
     */
    public static boolean SMS_INTERFACE = true;


    /**
     * 查询条件
     */
    public static final int PAGE_BEGIN = 0;
    /**
     * Default query paging: start at index 0 and take 10 items per page.
     */
    public static final int PAGE_LENGTH = 10;

    /**
     * The three action prefixes share the form X-NAME and end with a colon.
     */
    public static final String ACTION_ADDTOGROUP = "X-ADDTOGROUP:";
    public static final String ACTION_ADDFRIEND = "X-ADDFRIEND:";
    public static final String ACTION_APPLYJOINORG = "X-APPLYJOINORG:";

    /**
     * 验证码时间有效期
     */
    public static final long VALIDATE_CODE_COUNT_TIME = 2 * 60 * 1000;

    public static final String EXTRA_TARGET_USER_ID = "targetUserId";

    // 短信规则
    public static final String SMS_REPEAT = "33";
    /**
     * SMS result codes are compared as strings, not numbers: "0" is success, "33" is repeat and
     * "32" is limit.
     */
    public static final String SMS_SUCCESS = "0";
    public static final String SMS_LIMIT = "32";

    /**
     * 刷新间隔 20s
     */
    public static final int REFRESH_INTERVAL = 20 * 1000;

    /**
     * 是否来源于扫一扫
     */
    public static final String EXTRA_IS_FROM_SCAN = "isFromScan";

    /**
     * 是否是好友
     */
    public static final String EXTRA_IS_FRIEND = "isFriend";


    public static final int DOBULE_CLICK = 1500;

    /**
     * 所属org id
     */
    public static final String EXTRA_ORG_ID = "orgId";

    /**
     * 标签栏
     */
    public static final String EXTRA_PAGE_TITLES = "pageTitle";

    /**
     * These keys hold the same strings as SELECT_CONTACT_TYPE_USER, _EMP and _DEPT, so one value
     * can serve both as a selection type and as an extra key.
     */
    public static final String EXTRA_SELECTED_USER = "USER";
    public static final String EXTRA_SELECTED_EMP = "EMP";
    public static final String EXTRA_SELECTED_DEPT = "DEPT";

    /**
     * 最多选择数
     */
    public static final String EXTRA_SELECT_NUMS_LIMIT = "selectNumsLimit";

    // 用户信息
    public static final String EXTRA_USER_NAME = "name";
    public static final String EXTRA_USER_AVATAR = "avatar";
    public static final String EXTRA_USER_GENDER = "gender";
    public static final String EXTRA_USER_SIGNATURE = "signature";

    public static final String  EXTRA_TITLE = "title";
    public static final String  EXTRA_SELECT_PARENT = "selectParent";
    public static final String  EXTRA_SELECT_MYSELF = "selectMyself";
    public static final String  EXTRA_ADD_MY_SELF = "addMySelf";
    public static final String  EXTRA_MULTI_ORGS = "multiOrgs";


    /**************************************************group type*************************************************/

    public static final String GROUP_TYPE_PERSONAL = "PERSONAL";

    /**
     * "DEPT" is also the value of EXTRA_SELECTED_DEPT and SELECT_CONTACT_TYPE_DEPT, so comparing
     * strings alone cannot tell these uses apart.
     */
    public static final String GROUP_TYPE_ORG = "ORG";

    public static final String GROUP_TYPE_DEPT = "DEPT";

    public static final String EXTRA_GROUP_TPYE = "groupType";

    public static final String EXTRA_IS_MINE = "isMine";
    /**************************************************************************************************************/


    public static final int EVENT_BUS_CODE_NEW_FRIEND = 0x1242;
    public static final int EVENT_BUS_CODE_CLEAR_NEW_FRIEND = 0x1243;
    public static final int EVENT_BUS_CODE_UPDATE_USER_INFO = 0x1240;

    public static final int EVENT_BUS_CODE_UPDATE_PHONE = 0x1241;

    public static final int EVENT_BUS_CODE_CHANGE_ORG = 0x1244;


    /**************************************************** 选择联系人 ***********************************************/

    public static final String SELECT_CONTACT_TYPE_USER = "USER";

    public static final String SELECT_CONTACT_TYPE_EMP = "EMP";

    public static final String SELECT_CONTACT_TYPE_DEPT = "DEPT";

    /**
     * CONVERSATION is the only selection type with no matching EXTRA_SELECTED key.
     */
    public static final String SELECT_CONTACT_TYPE_CONVERSATION = "CONVERSATION";


    /**************************************************** 联系人刷新通知 ***********************************************/

    public static final int EVENT_BUS_CODE_CONTACT_UPDATE = 0x1234;

    public static final int EVENT_BUS_CODE_lOCAL_GROUP_UPDATE = 0x1235;

    public static final int EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL = 0x1236;

    public static final int EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL = 0x1237;

    public static final int EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH = 0x1238;

    public static final int EVENT_BUS_CODE_SELECT_CONTACT_SEARCH = 0x1239;

    // 新朋友的三种状态    P-待审批  A-已通过   R-已拒绝
    public static final String NEW_FRIEND_REQUEST_PENDING = "P";

    public static final String NEW_FRIEND_REQUEST_ACCEPT = "A";

    public static final String NEW_FRIEND_REQUEST_REJECT = "R";

    /**
     * 标签页 Fragment 的类全名
     */
    public static String TAG_CONTACT_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagContactFragment";

    /**
     * Like the first one, these are not final, so they can be reassigned at runtime. Because they
     * hold class names as plain text, renaming or moving a fragment class does not update them.
     */
    public static String TAG_ORG_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagOrgFragment";

    public static String TAG_CONVERSATION_HIS_FULL_NAME = "com.dorlaria.contact.fragment.TagConversationHisFragment";

    public static String TAG_LOCAL_GROUP_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagLocalGroupFragment";

    public static String TAG_FRIENDS_AND_GROUPS_FRAGMENT_FULL_NAME = "com.dorlaria.contact.fragment.TagFriendsAndGroupsFragment";

}
