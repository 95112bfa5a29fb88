/*
 * Holds the string and long constants shared by the chat code: message types, special-content
 * flags, callback codes, contact, group and invitation values, notice events, send states, upload
 * sources and module types. Nothing here computes. Callers compare incoming values against these
 * with equals, as CollectionUtils does for message and module types, so each value must match its
 * counterpart exactly. Several names share one value: TEXT, USER, GROUP, DEPT and WEB each back
 * more than one constant, so a raw string alone cannot tell which family it came from.
 */
package com.dorlaria.utils;

/**
 * 常量
 * 
 */
public class ChatConstance {
	/*[begin] 云平台常量定义 */
	public static final String ChatMsgType_TEXT = "TEXT";
	public static final String ChatMsgType_LINK = "LINK";
	public static final String ChatMsgType_CARD = "CARD";
	public static final String ChatMsgType_IMAGE = "IMAGE";
	public static final String ChatMsgType_AUDIO = "AUDIO";
	public static final String ChatMsgType_VIDEO = "VIDEO";
	public static final String ChatMsgType_FILE = "FILE";
	public static final String ChatMsgType_LUCKMONEY = "LUCKMONEY";
	public static final String ChatMsgType_GIFT = "GIFT";
	public static final String ChatMsgType_SERVFORWARD = "SERVFORWARD";
	public static final String ChatMsgType_WEB = "WEB";
	public static final String ChatMsgType_APPFORWARD = "APPFORWARD";
	public static final String ChatMsgType_APPFORWARDWEB = "APPFORWARDWEB";
	public static final String ChatMsgType_SHARE = "SHARE";
	public static final String ChatMsgType_LOCATION ="LOCATION";
	public static final String ChatMsgType_NOTICE = "NOTICE";
	public static final String ChatMsgType_SINGLEWEB = "SINGLEWEB";
	/**
	 * This is a distinct value from ChatMsgType_LUCKMONEY, so an equals check against one never
	 * matches the other.
	 */
	public static final String ChatMsgType_LUCKYMONEY = "LUCKYMONEY";

	public static final String ChatMsgType_MEETINGCALL = "MEETINGCALL";
	/**
	 * Comparisons use the value "MEETINGRESPOND", not the spelling of the constant's name.
	 */
	public static final String ChatMsgType_MEETINGRESPONE = "MEETINGRESPOND";
	public static final String ChatMsgType_VOICE = "VOICE";
	public static final String ChatMsgType_VIBRATION = "VIBRATION";
	public static final String ChatMsgType_SMS = "SMS";

	public static final String ChatMsgType_WITHDRAWAL = "WITHDRAWAL";
	public static final String ChatMsgType_DEVICECHANGE = "DEVICECHANGE";
	public static final String ChatMsgType_DEFAULT = "DEFAULT";


	/**
	 * These flags are longs, not strings.
	 */
	public static final long ChatSpecialFlag_NULL = 0;//无特殊标志
	public static final long ChatSpecialFlag_AT = 1;//含有@
	public static final long ChatSpecialFlag_EMOJI = 2;//含有EMOJI表情
	/**
	 * The value 3 equals AT (1) plus EMOJI (2), the same as AT | EMOJI when read as bits.
	 */
	public static final long ChatSpecialFlag_EMOJI_AT = 3;//含有EMOJI表情和@

	public static final long ChatSpecialFlag_GROUPNOTICE=5;
	
	/**
	 * ChatMsgCallBack_S has the same value as the literal "S" that
	 * CheckUtils.checkResponseIsSuccess expects in errCode.
	 */
	public static final String ChatMsgCallBack_E="E";
	public static final String ChatMsgCallBack_S="S";
	public static final String ChatMsgCallBack_S_MEETING="MS";


//联系人类型
public static final String ChatContact_USER = "USER";
	public static final String ChatContact_GROUP = "GROUP";
	public static final String ChatContact_PUBLICNO = "PUBLICNO";

//事件类型-操作人变为群主
public static final String ChatMsgNotice_MASTERCHANGE = "MASTERCHANGE";

//事件类型-新增群成员
	public static final String ChatMsgNotice_NEWMEMBER = "NEWMEMBER";

//事件类型-从群移除
	public static final String ChatMsgNotice_REMOVEFROMGROUP = "REMOVEFROMGROUP";

//事件类型-修改群名
	public static final String ChatMsgNotice_CHANGENAME = "CHANGENAME";

//事件类型-解散群
	public static final String ChatMsgNotice_DISBANDGROUP = "DISBANDGROUP";

//事件类型-群配置变更
	public static final String ChatMsgNotice_GROUPCFGCHANGE = "GROUPCFGCHANGE";

	public static final String ChatMsgNotice_GROUPJOINAPPLY = "GROUPJOINAPPLY";

//群服务消息的转发类型
//群配置变更
	public static final String ChatServForward_GROUPCFGCHANGE = ChatMsgNotice_GROUPCFGCHANGE;
	public static final String ChatServForward_GROUPJOINREJECT= "GROUPJOINREJECT";
	/**
	 * The circle message types reuse the same strings as the matching ChatMsgType values, for
	 * example "TEXT" and "IMAGE".
	 */
	public static final	String CircleMsgType_TEXT ="TEXT";
	public static final	String CircleMsgType_LINK ="LINK";
	public static final	String CircleMsgType_IMAGE ="IMAGE";
	public static final	String CircleMsgType_VIDEO ="VIDEO";
	public static final	String CircleMsgType_REVIEW ="REVIEW";
	public static final	String CircleMsgType_PRAISE ="PRAISE";
			public static final	String CircleMsgType_PROMOTION ="PROMOTION";
//标识ORDER消息的类型，作为转发消息的typeString
	public static final String ORDER_MSG_NEWFRIEND = "NEWFRIEND";
//推送
	public static final long ChatSendType_PUSH = 3;
	public static final long ChatSendType_PUSH_MOBLICE = 1;
	public static final long ChatSendType_PUSH_PC = 2;
	public static final long ChatSendType_SMS = 7;
	public static final long ChatSendType_EMAIL = 8;
	
	public static final String ChatInvitationType_INVITATION = "INVITATION";
	public static final String ChatInvitationType_APPLY = "APPLY";
	public static final String ChatInvitationStatus_Accept = "ACCEPT";
	public static final String ChatInvitationStatus_Pending = "PENDING";
	public static final String ChatInvitationStatus_Reject = "REJECT";
	
	public static final String ChatGroupType_DEPT = "DEPT";
	public static final String ChatGroupType_PERSONAL = "PERSONAL";
	public static final String ChatGroupType_ORG = "ORG";
	/**
	 * Member source codes share their strings with other families: "DEPT" is also
	 * ChatGroupType_DEPT, and "USER" is also ChatContact_USER.
	 */
	public static final String ChatGroupMemberSourceCode_DEPT = "DEPT";
	public static final String ChatGroupMemberSourceCode_USER = "USER";
	public static final String ChatGroupMemberSourceCode_ROLE = "ROLE";
	public static final String ChatGroupMemberSourceCode_POSITION = "POSITION";
	
	public static final String ChatGroupMemberPolicy_ALL = "ALL";
	public static final String ChatGroupMemberPolicy_MASTER = "MASTER";
	
	public static final String ChatGroupMemberStatus_N = "N";
	public static final String ChatGroupMemberStatus_A = "A";
	public static final String ChatGroupMemberStatus_I = "I";
	
	public static final String ChatGroupStatus_A = "A";
	public static final String ChatGroupStatus_I = "I";
	
	/**
	 * The values keep these exact spellings ("SAVETO_COTACT", "SHOW_PRVIEW"), so any stored or
	 * sent preference key must use them as written.
	 */
	public static final String ChatGroupPreferences_SAVETO_COTACT = "SAVETO_COTACT";
	public static final String ChatGroupPreferences_SHOW_PRVIEW = "SHOW_PRVIEW";
	public static final String ChatGroupPreferences_IS_SILENCE = "IS_SILENCE";
	public static final String ChatGroupPreferences_IS_TOPIC = "IS_TOPIC";
	
	
	public static final String ChatSendState_PENDING = "PENDING";
	public static final String ChatSendState_NORMAL = "NORMAL";
	public static final String ChatSendState_ERROR = "ERROR";
	
	public static final String ChatToType_USER = "USER";
	public static final String ChatToType_GROUP = "GROUP";
	public static final String ChatToType_PUBLICNO = "PUBLICNO";
	
	//聊天自定义服务菜单配置
	public static final String ChatServiceMenusActionTpe_WEB = "WEB";
	public static final String ChatServiceMenusActionTpe_MESSAGE = "MESSAGE";
	
	public static final String ChatUploadFileSourceId_IMAGE = "IMAGE";
	public static final String ChatUploadFileSourceId_VOICE = "VOICE";
	public static final String ChatUploadFileSourceId_VIDEO = "VIDEO";
	public static final String ChatUploadFileSourceId_FILE = "FILE";
	/**
	 * The value is "LOCTION", which differs from ChatMsgType_LOCATION's "LOCATION", so the two are
	 * not interchangeable in comparisons.
	 */
	public static final String ChatUploadFileSourceId_LOCTION = "LOCTION";
	public static final String ChatUploadFileSourceId_VIDEO_THUMBNAIL = "VIDEOTHUMBNAIL";//上传视频缩略图
	
	
	
	public static final String ChatUploadFileSourceCode_CLEANUNREADMSG = "CLEANUNREADMSG";
	public static final String ChatUploadFileSourceCode_CHAT = "CHAT";//上传文件

	/**
	 * CollectionUtils.collectMsg tests moduleType against "GROUP" and "SINGLE" literals and
	 * against ChatModuleType_PUBLICNO, ignoring case.
	 */
	public static final String ChatModuleType_SINGLE = "SINGLE";
	public static final String ChatModuleType_GROUP = "GROUP";
	public static final String ChatModuleType_PUBLICNO = "PUBLICNO";
	public static final String ChatModuleType_WORKCIRCLE = "WORKCIRCLE";
	public static final String ChatModuleType_MAIL = "MAIL";
	
	
}
