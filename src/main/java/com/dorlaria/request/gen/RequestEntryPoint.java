/*
 * Routes a numeric request id to one static handler on one of eleven request classes,
 * LognAndRegister, AppShopRequest, FileRequest, MsgRequest, ContactRequest, GroupRequest,
 * UserInfoRequest, PublicNoRequest, IntegralRequest, WorkCircleRequest and PrivacyRequest. The id,
 * the caller's flag and the parameter map are passed to the handler unchanged. entry tests the
 * REQ_ constants one after another and calls the handler of the first match, and because the
 * values differ that match is the only one. Several ids share one handler, and in those calls the
 * id is the only argument that differs. A known id returns true and an unknown one returns false;
 * an Exception from a handler is turned into a RequestErrorEvent posted on the default EventBus
 * instead of being thrown on. executor is the IRequestExecutor route into the same stateless
 * static dispatch.
 */
package com.dorlaria.request.gen;

import com.dorlaria.request.IRequestExecutor;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no instance fields, only static final ints, so every instance behaves the same as calling
 * entry directly; an instance is needed only where an IRequestExecutor is expected, and the class
 * itself is just an id table plus the code that maps each id to a handler.
 */
public class RequestEntryPoint implements IRequestExecutor
{
    /**
     * Request ids, one per REQ_ name. Every value here is distinct and has its own branch in
     * entry.
     */
    public static final  int REQ_APPSHOPREQUEST_CHECKAPPACCESSGRANT = 21;
    /**
     * These are compile-time constants, so Java copies their values into any class that reads
     * them; after changing a value, callers must be recompiled or they keep sending the old
     * number. The declarations follow no numeric order, so a new id has to be checked against the
     * whole list for clashes, not only against its neighbours.
     */
    public static final  int REQ_APPSHOPREQUEST_COMMENTAPP = 22;
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAIL = 23;
    /**
     * Id 24 calls AppShopRequest.queryAppTags, and so do 481 and 482; in those three calls the
     * passed id is the only argument that differs.
     */
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPTAGS = 24;
    public static final  int REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST = 25;
    public static final  int REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST = 26;
    public static final  int REQ_APPSHOPREQUEST_SUBSCRIBEAPP = 27;
    /**
     * Calls UserInfoRequest.changePasswordWithAuth, a handler of its own; it shares no code path
     * in entry with the LognAndRegister password ids 327, 328 and 54041 or with
     * UserInfoRequest.updateUserPassword at 460.
     */
    public static final  int REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH = 161;
    public static final  int REQ_USERINFOREQUEST_MODIFYMOBILE = 162;
    public static final  int REQ_USERINFOREQUEST_UPDATEUSERAVATAR = 163;
    public static final  int REQ_APPSHOPREQUEST_INSTALLAPP = 77;
    public static final  int REQ_APPSHOPREQUEST_UNINSTALLAPP = 78;
    /**
     * Id 340 calls AppShopRequest.getAppLastHisByPackage, the same method that 362 and 363 reach.
     */
    public static final  int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE = 340;
    /**
     * 362 has a branch of its own in entry, but that branch calls the same getAppLastHisByPackage
     * as 340; only the id passed along differs.
     */
    public static final  int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK = 362;
    /**
     * Third id on getAppLastHisByPackage, next to 340 and 362; changing that one method changes
     * the result of all three requests at once.
     */
    public static final  int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT = 363;
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPCOMMENTS = 121;
    public static final  int REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP = 76;
    public static final  int REQ_APPSHOPREQUEST_SUBSCRIBESVR = 222;
    public static final  int REQ_APPSHOPREQUEST_UNSUBSCRIBESVR = 223;
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES = 142;
    public static final  int REQ_APPSHOPREQUEST_SAVEISSUE = 143;
    public static final  int REQ_FILEREQUEST_GETFILEBYCLIENTID = 41;
    public static final  int REQ_FILEREQUEST_QUERYFILESBYSRCANDATTR = 44;
    public static final  int REQ_USERINFOREQUEST_UPDATEUSERINFO = 361;
    public static final  int REQ_WORKCIRCLEREQUEST_CHANGECOVER = 443;
    public static final  int REQ_APPSHOPREQUEST_SYNCAPPHISINFO = 101;
    public static final  int REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY = 141;
    /**
     * Calls GroupRequest.acceptJionRequest, which is separate from confirmApply at 261 and
     * allowJoinGroup at 227, so each of these three group approvals goes to its own method.
     */
    public static final  int REQ_GROUPREQUEST_ACCEPTJIONREQUEST = 241;
    public static final  int REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER = 403;
    public static final  int REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS = 244;
    public static final  int REQ_MSGREQUEST_ADDPATTER = 341;
    public static final  int REQ_MSGREQUEST_UPDATEPUSHCHANNELID = 48;
    public static final  int REQ_MSGREQUEST_SETREADFLAG = 411;
    public static final  int REQ_GROUPREQUEST_REMOVEFROMGROUP = 224;
    public static final  int REQ_GROUPREQUEST_QUERYGROUPAPPLY = 405;
    /**
     * 287 does not get a handler of its own: it calls GroupRequest.queryGroupMembers, the same
     * method as 150.
     */
    public static final  int REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE = 287;
    public static final  int REQ_MSGREQUEST_REVOKEMESSAGE = 322;
    public static final  int REQ_MSGREQUEST_SENDGROUPCHATSMART = 407;
    /**
     * FOWARDMSG (337) calls MsgRequest.fowardMsg, while FORWARDMSG (421) calls
     * MsgRequest.forwardMsg; the two names differ by one letter and go to two different methods,
     * so keep them apart when editing.
     */
    public static final  int REQ_MSGREQUEST_FOWARDMSG = 337;
    public static final  int REQ_GROUPREQUEST_USERISMEMBER = 243;
    public static final  int REQ_GROUPREQUEST_EXITGROUP = 146;
    public static final  int REQ_GROUPREQUEST_QUERYGROUPINVITATION = 339;
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPTODOLIST = 721;
    public static final  int REQ_MSGREQUEST_COUNTOFMSGRECEIVER = 412;
    public static final  int REQ_GROUPREQUEST_DISBAND = 304;
    public static final  int REQ_GROUPREQUEST_CHANGEGROUPMASTER = 148;
    public static final  int REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE = 305;
    /**
     * 70 and 1001 both call ContactRequest.queryDeptAndEmployeeTree, with the id as the only
     * argument that tells them apart.
     */
    public static final  int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE = 70;
    /**
     * 321 and 381 both call ContactRequest.deleteContact.
     */
    public static final  int REQ_CONTACTREQUEST_DELETECONTACT = 321;
    public static final  int REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT = 326;
    public static final  int REQ_MSGREQUEST_SYNCUNREADMESSAGE = 49;
    /**
     * 181 and 416 both call AppShopRequest.getAppDetailById.
     */
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAILBYID = 181;
    public static final  int REQ_MSGREQUEST_CREATEMSGTIMER = 331;
    public static final  int REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH = 289;
    public static final  int REQ_MSGREQUEST_DELETEMSGTIMER = 332;
    /**
     * 73 calls MsgRequest.sendSingleChat and 408 calls sendSingleChatSmart; they are separate
     * methods, and the same split holds for group chat at 74 and 407.
     */
    public static final  int REQ_MSGREQUEST_SENDSINGLECHAT = 73;
    public static final  int REQ_MSGREQUEST_UPDATEMSGTIMER = 336;
    public static final  int REQ_MSGREQUEST_SENDSINGLECHATSMART = 408;
    public static final  int REQ_MSGREQUEST_SENDGROUPCHAT = 74;
    public static final  int REQ_APPSHOPREQUEST_SAVEBEHAVIOR = 450;
    /**
     * PrivacyRequest is reached only through this id (1162) and 1161.
     */
    public static final  int REQ_PRIVACYREQUEST_SAVEUSERPRIVACY = 1162;
    public static final  int REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCESBATCH = 461;
    public static final  int REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT = 328;
    /**
     * 54001 calls AppShopRequest.queryHomePageNews, while the next id, 54002, calls
     * PublicNoRequest.queryHomePageNews; the method names match but the classes differ.
     */
    public static final  int REQ_APPSHOPREQUEST_QUERYHOMEPAGENEWS = 54001;
    public static final  int REQ_GROUPREQUEST_CLEARGROUPNOTICE = 323;
    /**
     * 63 and 501 both call ContactRequest.addFriend.
     */
    public static final  int REQ_CONTACTREQUEST_ADDFRIEND = 63;
    /**
     * Shares GroupRequest.queryGroupMembers with 287.
     */
    public static final  int REQ_GROUPREQUEST_QUERYGROUPMEMBERS = 150;
    public static final  int REQ_USERINFOREQUEST_QUERYMYTAGS = 419;
    public static final  int REQ_INTEGRALREQUEST_QUERYCHARGERATE = 781;
    public static final  int REQ_GROUPREQUEST_SEARCHGROUPS = 228;
    /**
     * Though its name mentions a work circle, 75 calls MsgRequest.workcirclePublish;
     * WorkCircleRequest itself is reached only through 443 and 452.
     */
    public static final  int REQ_MSGREQUEST_WORKCIRCLEPUBLISH = 75;
    public static final  int REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS = 493;
    public static final  int REQ_GROUPREQUEST_UPDATEUSERPREFERENCES = 417;
    public static final  int REQ_INTEGRALREQUEST_SENDGIFT = 522;
    /**
     * 81 calls MsgRequest.queryMobileUnreadMsg and 406 calls queryMobileUnReadMessage; they are
     * two distinct methods despite the near-identical names.
     */
    public static final  int REQ_MSGREQUEST_QUERYMOBILEUNREADMSG = 81;
    public static final  int REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN = 72;
    public static final  int REQ_USERINFOREQUEST_GETUSERPREFERENCES = 413;
    public static final  int REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT = 841;
    public static final  int REQ_FILEREQUEST_PREPAREFILEUPLOAD = 46;
    /**
     * 482 calls AppShopRequest.queryAppTags, not a method named after all tags, and shares it with
     * 24 and 481.
     */
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPALLTAG = 482;
    public static final  int REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE = 406;
    public static final  int REQ_CONTACTREQUEST_QUERYUSERORGS = 69;
    public static final  int REQ_CONTACTREQUEST_QUERYCONTACTLIST = 61;
    public static final  int REQ_MSGREQUEST_QUERYREADEDMSGUSERS = 409;
    public static final  int REQ_APPSHOPREQUEST_SYNCAPPMSG = 102;
    public static final  int REQ_MSGREQUEST_DELETEPATTERN = 342;
    public static final  int REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES = 418;
    public static final  int REQ_FILEREQUEST_QUERYPENDINGBLOCKS = 47;
    public static final  int REQ_PUBLICNOREQUEST_APPISAVAIABLE = 702;
    /**
     * 54061 is the largest id in the table; the values are plain ints, so nothing restricts them
     * to a range.
     */
    public static final  int REQ_MSGREQUEST_REPEALTOPIC = 54061;
    public static final  int REQ_MSGREQUEST_QUERYMSGTIMER = 333;
    public static final  int REQ_USERINFOREQUEST_SAVETAGASSIGN = 420;
    public static final  int REQ_INTEGRALREQUEST_GETUSERBALANCE = 492;
    public static final  int REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT = 701;
    public static final  int REQ_USERINFOREQUEST_SAVEUSERPREFERENCES = 414;
    public static final  int REQ_GROUPREQUEST_INVITATIONMEMBER = 149;
    public static final  int REQ_CONTACTREQUEST_ISFRIEND = 64;
    public static final  int REQ_INTEGRALREQUEST_SUMRECHARGEAMOUNT = 485;
    public static final  int REQ_MSGREQUEST_STARTMSGTIMER = 334;
    /**
     * Although its name carries PUBLICNO, 481 calls AppShopRequest.queryAppTags, not a
     * PublicNoRequest method.
     */
    public static final  int REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS = 481;
    public static final  int REQ_MSGREQUEST_SENDSMSVALIDATECODE = 325;
    public static final  int REQ_FILEREQUEST_SYNCUPLOADFILESTATUS = 45;
    /**
     * 330 sits in the last branch of entry, so a request with this id is compared against all 179
     * ids before its handler runs.
     */
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUPTWO = 330;
    public static final  int REQ_CONTACTREQUEST_GETUSERDETAIL = 67;
    public static final  int REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST = 65;
    /**
     * 542 calls LognAndRegister.login, the same method as 2.
     */
    public static final  int REQ_LOGNANDREGISTER_LOGINAUTO = 542;
    public static final  int REQ_APPSHOPREQUEST_INITDEFAULTAPP = 103;
    public static final  int REQ_INTEGRALREQUEST_QUERYGIFTS = 521;
    public static final  int REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST = 803;
    public static final  int REQ_FILEREQUEST_TAGFILEDELETE = 42;
    public static final  int REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD = 54041;
    /**
     * 2 is tested first in entry, so a request with this id is matched after a single comparison.
     */
    public static final  int REQ_LOGNANDREGISTER_LOGIN = 2;
    public static final  int REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST = 66;
    public static final  int REQ_CONTACTREQUEST_QUERYDEPTEMPLOYEES = 71;
    public static final  int REQ_GROUPREQUEST_REJECTAPPLY = 229;
    public static final  int REQ_GROUPREQUEST_CREATEGROUP = 144;
    public static final  int REQ_APPSHOPREQUEST_SAVEBEHAVIOREX = 451;
    public static final  int REQ_GROUPREQUEST_SENDGROUPNOTICE = 288;
    public static final  int REQ_INTEGRALREQUEST_CREATERECHARGEORDER = 484;
    public static final  int REQ_MSGREQUEST_STOPMSGTIMER = 335;
    public static final  int REQ_INTEGRALREQUEST_QUERYRECHARGEHIS = 483;
    public static final  int REQ_LOGNANDREGISTER_CHANGEPASSWORD = 327;
    /**
     * 329 calls GroupRequest.applyJoinGroup, together with 242 and 330.
     */
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUPONE = 329;
    /**
     * 1001 does not get a handler of its own; it reuses ContactRequest.queryDeptAndEmployeeTree,
     * like 70.
     */
    public static final  int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER = 1001;
    public static final  int REQ_INTEGRALREQUEST_QUERYWITHDRAWHIS = 487;
    /**
     * 62 calls ContactRequest.acceptNewFriendRequest, while 1163 calls acceptAddFriendRequest;
     * these are different methods, and the same split holds for rejection at 65 and 1164.
     */
    public static final  int REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST = 62;
    public static final  int REQ_GROUPREQUEST_CREATEGROUPWITHUSER = 145;
    public static final  int REQ_PUBLICNOREQUEST_CANCELPRAISE = 445;
    public static final  int REQ_INTEGRALREQUEST_CANCELWITHDRAW = 490;
    public static final  int REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW = 488;
    public static final  int REQ_GROUPREQUEST_UPDATEGROUPCONFIG = 324;
    /**
     * 242 is the first of the three ids on GroupRequest.applyJoinGroup; the other two are 329 and
     * 330.
     */
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUP = 242;
    /**
     * 365 is one of three ids, with 364 and 366, that call ContactRequest.applyJoinOrg.
     */
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORGONE = 365;
    public static final  int REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID = 201;
    public static final  int REQ_APPSHOPREQUEST_GETAPPCONFIGBYAPPID = 202;
    public static final  int REQ_INTEGRALREQUEST_SETRECHARGEORDERSTATUS = 486;
    public static final  int REQ_INTEGRALREQUEST_SUMWITHDRAW = 491;
    public static final  int REQ_MSGREQUEST_SENDREADMSGFLAG = 1083;
    public static final  int REQ_PUBLICNOREQUEST_QUERYREPLYHIS = 441;
    /**
     * 54002 calls PublicNoRequest.queryHomePageNews; compare 54001, which calls the AppShopRequest
     * method of the same name.
     */
    public static final  int REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS = 54002;
    public static final  int REQ_PUBLICNOREQUEST_EMPDOSIGN = 1081;
    public static final  int REQ_CONTACTREQUEST_ACCEPTADDFRIENDREQUEST = 1163;
    public static final  int REQ_USERINFOREQUEST_DELETEOTHERDEVICEDATA = 1281;
    public static final  int REQ_PUBLICNOREQUEST_GETNEWSDETAIL = 54021;
    /**
     * 381 calls ContactRequest.deleteContact, not a method named for this id, just as 321 does.
     */
    public static final  int REQ_CONTACTREQUEST_DELETECONTACTONE = 381;
    public static final  int REQ_GROUPREQUEST_ALLOWJOINGROUP = 227;
    public static final  int REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID = 1161;
    /**
     * 416 calls AppShopRequest.getAppDetailById, like 181.
     */
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAILBYID4INSTALL = 416;
    /**
     * 501 calls ContactRequest.addFriend, like 63.
     */
    public static final  int REQ_CONTACTREQUEST_ADDFRIENDONE = 501;
    /**
     * 364 is the first of the three ids on ContactRequest.applyJoinOrg.
     */
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORG = 364;
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORGTWO = 366;
    public static final  int REQ_CONTACTREQUEST_REJECTADDFRIENDREQUEST = 1164;
    public static final  int REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN = 68;
    /**
     * 1 is the smallest id; 0 and negative ids match no branch.
     */
    public static final  int REQ_CONTACTREQUEST_SYNCCONTACTLIST = 1;
    public static final  int REQ_CONTACTREQUEST_UPDATEREMARKNAME = 422;
    public static final  int REQ_FILEREQUEST_RECEIVEWEBUPLOAD = 43;
    public static final  int REQ_FILEREQUEST_UPDATEFILESTATUS = 221;
    public static final  int REQ_FILEREQUEST_UPLOADSQLLITEDATA = 104;
    public static final  int REQ_GROUPREQUEST_CONFIRMAPPLY = 261;
    public static final  int REQ_GROUPREQUEST_RENAMEGROUP = 226;
    public static final  int REQ_GROUPREQUEST_SYNCGROUP = 225;
    /**
     * 421 calls MsgRequest.forwardMsg, the correctly spelled method, not the fowardMsg reached by
     * 337.
     */
    public static final  int REQ_MSGREQUEST_FORWARDMSG = 421;
    public static final  int REQ_MSGREQUEST_QUERYPCUNREADMSG = 151;
    public static final  int REQ_MSGREQUEST_QUERYUNREADMSG = 82;
    public static final  int REQ_MSGREQUEST_QUERYUNREADMSGUSERS = 410;
    public static final  int REQ_PUBLICNOREQUEST_AUTOREPLY = 404;
    public static final  int REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE = 449;
    public static final  int REQ_PUBLICNOREQUEST_COMMENT = 446;
    public static final  int REQ_PUBLICNOREQUEST_COMMENTPRAISE = 448;
    public static final  int REQ_PUBLICNOREQUEST_FORWARD = 457;
    public static final  int REQ_PUBLICNOREQUEST_PRAISE = 444;
    public static final  int REQ_PUBLICNOREQUEST_QUERYMENUS = 401;
    public static final  int REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY = 462;
    public static final  int REQ_PUBLICNOREQUEST_REMOVECOMMENT = 447;
    public static final  int REQ_PUBLICNOREQUEST_RESPONSEMENUACTION = 402;
    public static final  int REQ_PUBLICNOREQUEST_SAVEREPLY = 442;
    public static final  int REQ_PUBLICNOREQUEST_SETMATERIALREADED = 463;
    public static final  int REQ_USERINFOREQUEST_UPDATEUSERPASSWORD = 460;
    /**
     * 452 calls WorkCircleRequest.deleteWorkcircle; with 443 it is one of the only two ids routed
     * to WorkCircleRequest.
     */
    public static final  int REQ_WORKCIRCLEREQUEST_DELETEWORKCIRCLE = 452;

    /**调用对应接口**/
    public static boolean entry(int requestId, Object requestFlag, HashMap<String, Object> paramMap) {
        // Every handler call runs inside this try, so any Exception a handler throws, checked or
        // unchecked, is caught below; an Error is not an Exception and leaves entry without any
        // event being posted.
        try {
            // The branches act like a switch: each one compares once, calls a single handler and
            // returns true at once, so no call runs more than one handler. Since the ids differ,
            // reordering the branches changes only how many comparisons a given id costs, not
            // which handler it reaches.
            if (requestId == REQ_LOGNANDREGISTER_LOGIN)
            {
                // Every handler gets the same three arguments in the same order, unchanged. entry
                // itself never reads requestFlag or paramMap, so any checks on keys, types or null
                // are left to the handler.
                LognAndRegister.login(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_CHECKAPPACCESSGRANT)
            {
                AppShopRequest.checkAppAccessGrant(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_COMMENTAPP)
            {
                AppShopRequest.commentApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST)
            {
                AppShopRequest.queryShopCoverList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_SYNCUPLOADFILESTATUS)
            {
                FileRequest.syncUploadFileStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_UPDATEPUSHCHANNELID)
            {
                MsgRequest.updatePushChannelId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN)
            {
                ContactRequest.seachDeptAndEmployeeByToken(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP)
            {
                AppShopRequest.unsubscribeApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYUNREADMSG)
            {
                MsgRequest.queryUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_INITDEFAULTAPP)
            {
                AppShopRequest.initDefaultApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_CHANGEGROUPMASTER)
            {
                GroupRequest.changeGroupMaster(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH)
            {
                UserInfoRequest.changePasswordWithAuth(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_UPDATEUSERAVATAR)
            {
                UserInfoRequest.updateUserAvatar(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_UPDATEFILESTATUS)
            {
                FileRequest.updateFileStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_RENAMEGROUP)
            {
                GroupRequest.renameGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_APPLYJOINGROUP)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_REVOKEMESSAGE)
            {
                MsgRequest.revokeMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDSMSVALIDATECODE)
            {
                MsgRequest.sendSmsValidateCode(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_DELETEMSGTIMER)
            {
                MsgRequest.deleteMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_STARTMSGTIMER)
            {
                MsgRequest.startMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            // Goes to fowardMsg (337); the spelling forwardMsg belongs to 421, handled further
            // down.
            if (requestId == REQ_MSGREQUEST_FOWARDMSG)
            {
                MsgRequest.fowardMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_APPLYJOINORG)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_QUERYMENUS)
            {
                PublicNoRequest.queryMenus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_RESPONSEMENUACTION)
            {
                PublicNoRequest.responseMenuAction(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDGROUPCHATSMART)
            {
                MsgRequest.sendGroupChatSmart(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SETREADFLAG)
            {
                MsgRequest.setReadFlag(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_UPDATEUSERPREFERENCES)
            {
                GroupRequest.updateUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_QUERYREPLYHIS)
            {
                PublicNoRequest.queryReplyHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_WORKCIRCLEREQUEST_CHANGECOVER)
            {
                WorkCircleRequest.changeCover(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_PRAISE)
            {
                PublicNoRequest.praise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_CANCELPRAISE)
            {
                PublicNoRequest.cancelPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE)
            {
                PublicNoRequest.cancelCommentPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SAVEBEHAVIOR)
            {
                AppShopRequest.saveBehavior(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SAVEBEHAVIOREX)
            {
                AppShopRequest.saveBehaviorEx(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_WORKCIRCLEREQUEST_DELETEWORKCIRCLE)
            {
                WorkCircleRequest.deleteWorkcircle(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_FORWARD)
            {
                PublicNoRequest.forward(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_SETMATERIALREADED)
            {
                PublicNoRequest.setMaterialReaded(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYAPPTAGS)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_RECEIVEWEBUPLOAD)
            {
                FileRequest.receiveWebUpload(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_QUERYPENDINGBLOCKS)
            {
                FileRequest.queryPendingBlocks(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYCONTACTLIST)
            {
                ContactRequest.queryContactList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST)
            {
                ContactRequest.acceptNewFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_ADDFRIEND)
            {
                ContactRequest.addFriend(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST)
            {
                ContactRequest.rejectNewFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE)
            {
                ContactRequest.queryDeptAndEmployeeTree(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDSINGLECHAT)
            {
                MsgRequest.sendSingleChat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_UNINSTALLAPP)
            {
                AppShopRequest.uninstallApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY)
            {
                AppShopRequest.queryCommandAndSummary(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SAVEISSUE)
            {
                AppShopRequest.saveIssue(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_CREATEGROUP)
            {
                GroupRequest.createGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_CREATEGROUPWITHUSER)
            {
                GroupRequest.createGroupWithUser(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_INVITATIONMEMBER)
            {
                GroupRequest.invitationMember(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_SEARCHGROUPS)
            {
                GroupRequest.searchGroups(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_CONFIRMAPPLY)
            {
                GroupRequest.confirmApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_SENDGROUPNOTICE)
            {
                GroupRequest.sendGroupNotice(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_DELETECONTACT)
            {
                ContactRequest.deleteContact(requestId, requestFlag, paramMap);
                return true;
            }

            // LognAndRegister.changePassword serves only 327; 328 and 54041 call
            // changePasswordByAccount and updatePwdWithOldPwd further down.
            if (requestId == REQ_LOGNANDREGISTER_CHANGEPASSWORD)
            {
                LognAndRegister.changePassword(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_STOPMSGTIMER)
            {
                MsgRequest.stopMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_UPDATEMSGTIMER)
            {
                MsgRequest.updateMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_UPDATEUSERINFO)
            {
                UserInfoRequest.updateUserInfo(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER)
            {
                AppShopRequest.genAppCookieAndHeader(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYUNREADMSGUSERS)
            {
                MsgRequest.queryUnreadMsgUsers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_GETUSERPREFERENCES)
            {
                UserInfoRequest.getUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            // Goes to forwardMsg for 421, separate from the fowardMsg call that 337 reaches above.
            if (requestId == REQ_MSGREQUEST_FORWARDMSG)
            {
                MsgRequest.forwardMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_SAVEREPLY)
            {
                PublicNoRequest.saveReply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_COMMENT)
            {
                PublicNoRequest.comment(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_REMOVECOMMENT)
            {
                PublicNoRequest.removeComment(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_QUERYRECHARGEHIS)
            {
                IntegralRequest.queryRechargeHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_CREATERECHARGEORDER)
            {
                IntegralRequest.createRechargeOrder(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_SUMRECHARGEAMOUNT)
            {
                IntegralRequest.sumRechargeAmount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW)
            {
                IntegralRequest.wChatDirectWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_CANCELWITHDRAW)
            {
                IntegralRequest.cancelWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_GETUSERBALANCE)
            {
                IntegralRequest.getUserBalance(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS)
            {
                IntegralRequest.queryTransactionHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPDETAIL)
            {
                AppShopRequest.getAppDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SUBSCRIBEAPP)
            {
                AppShopRequest.subscribeApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SYNCUNREADMESSAGE)
            {
                MsgRequest.syncUnReadMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_ISFRIEND)
            {
                ContactRequest.isFriend(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYUSERORGS)
            {
                ContactRequest.queryUserOrgs(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDGROUPCHAT)
            {
                MsgRequest.sendGroupChat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SYNCAPPHISINFO)
            {
                AppShopRequest.syncAppHisInfo(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SYNCAPPMSG)
            {
                AppShopRequest.syncAppMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_UPLOADSQLLITEDATA)
            {
                FileRequest.uploadSQLLiteData(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES)
            {
                AppShopRequest.queryAppFeedbackCauses(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_QUERYGROUPMEMBERS)
            {
                GroupRequest.queryGroupMembers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYPCUNREADMSG)
            {
                MsgRequest.queryPCUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID)
            {
                AppShopRequest.getAppConfigByHisId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_CLEARGROUPNOTICE)
            {
                GroupRequest.clearGroupNotice(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT)
            {
                MsgRequest.sendValidateCodeToAccount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_AUTOREPLY)
            {
                PublicNoRequest.autoReply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_QUERYGROUPAPPLY)
            {
                GroupRequest.queryGroupApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDSINGLECHATSMART)
            {
                MsgRequest.sendSingleChatSmart(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYREADEDMSGUSERS)
            {
                MsgRequest.queryReadedMsgUsers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES)
            {
                GroupRequest.queryUserGroupPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_SAVETAGASSIGN)
            {
                UserInfoRequest.saveTagAssign(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_UPDATEREMARKNAME)
            {
                ContactRequest.updateRemarkName(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCESBATCH)
            {
                GroupRequest.queryUserGroupPreferencesBatch(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_QUERYWITHDRAWHIS)
            {
                IntegralRequest.queryWithdrawHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_QUERYGIFTS)
            {
                IntegralRequest.queryGifts(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_SENDGIFT)
            {
                IntegralRequest.sendGift(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_TAGFILEDELETE)
            {
                FileRequest.tagFileDelete(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_PREPAREFILEUPLOAD)
            {
                FileRequest.prepareFileUpload(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYAPPCOMMENTS)
            {
                AppShopRequest.queryAppComments(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_MODIFYMOBILE)
            {
                UserInfoRequest.modifyMobile(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_UNSUBSCRIBESVR)
            {
                AppShopRequest.unsubscribeSvr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_ACCEPTJIONREQUEST)
            {
                GroupRequest.acceptJionRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_ALLOWJOINGROUP)
            {
                GroupRequest.allowJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH)
            {
                GroupRequest.removeFromGroupBatch(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_ADDPATTER)
            {
                MsgRequest.addPatter(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_DELETEPATTERN)
            {
                MsgRequest.deletePattern(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYMSGTIMER)
            {
                MsgRequest.queryMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_QUERYMYTAGS)
            {
                UserInfoRequest.queryMyTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_COMMENTPRAISE)
            {
                PublicNoRequest.commentPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_UPDATEUSERPASSWORD)
            {
                UserInfoRequest.updateUserPassword(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY)
            {
                PublicNoRequest.queryReplySummary(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_SETRECHARGEORDERSTATUS)
            {
                IntegralRequest.setRechargeOrderStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_SUMWITHDRAW)
            {
                IntegralRequest.sumWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_SYNCCONTACTLIST)
            {
                ContactRequest.syncContactList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST)
            {
                AppShopRequest.queryShopAppList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_GETFILEBYCLIENTID)
            {
                FileRequest.getFileByClientId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_FILEREQUEST_QUERYFILESBYSRCANDATTR)
            {
                FileRequest.queryFilesBySrcAndAttr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST)
            {
                ContactRequest.queryNewFriedRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_GETUSERDETAIL)
            {
                ContactRequest.getUserDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN)
            {
                ContactRequest.searchUserByToken(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYDEPTEMPLOYEES)
            {
                ContactRequest.queryDeptEmployees(requestId, requestFlag, paramMap);
                return true;
            }

            // The branch for 75 calls a MsgRequest method, even though WorkCircleRequest has its
            // own branches at 443 and 452.
            if (requestId == REQ_MSGREQUEST_WORKCIRCLEPUBLISH)
            {
                MsgRequest.workcirclePublish(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_INSTALLAPP)
            {
                AppShopRequest.installApp(requestId, requestFlag, paramMap);
                return true;
            }

            // Goes to queryMobileUnreadMsg for 81; 406 is handled later by
            // queryMobileUnReadMessage.
            if (requestId == REQ_MSGREQUEST_QUERYMOBILEUNREADMSG)
            {
                MsgRequest.queryMobileUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_EXITGROUP)
            {
                GroupRequest.exitGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPDETAILBYID)
            {
                AppShopRequest.getAppDetailById(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPCONFIGBYAPPID)
            {
                AppShopRequest.getAppConfigByAppId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_SUBSCRIBESVR)
            {
                AppShopRequest.subscribeSvr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_REMOVEFROMGROUP)
            {
                GroupRequest.removeFromGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_SYNCGROUP)
            {
                GroupRequest.syncGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_USERISMEMBER)
            {
                GroupRequest.userIsMember(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS)
            {
                GroupRequest.addDeptAndUserMembers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_REJECTAPPLY)
            {
                GroupRequest.rejectApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_DISBAND)
            {
                GroupRequest.disband(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_QUERYALLFRIENDSANDGROUPSWITHPAGE)
            {
                ContactRequest.queryAllFriendsAndGroupsWithPage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_UPDATEGROUPCONFIG)
            {
                GroupRequest.updateGroupConfig(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT)
            {
                LognAndRegister.changePasswordByAccount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_CREATEMSGTIMER)
            {
                MsgRequest.createMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_QUERYGROUPINVITATION)
            {
                GroupRequest.queryGroupInvitation(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE)
            {
                MsgRequest.queryMobileUnReadMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_COUNTOFMSGRECEIVER)
            {
                MsgRequest.countOfMsgReceiver(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_SAVEUSERPREFERENCES)
            {
                UserInfoRequest.saveUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_APPISAVAIABLE)
            {
                PublicNoRequest.appIsAvaiable(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST)
            {
                AppShopRequest.querySieAppTodoList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT)
            {
                IntegralRequest.accountBindWchat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT)
            {
                GroupRequest.getGroupMemberCount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYAPPTODOLIST)
            {
                AppShopRequest.queryAppTodoList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_INTEGRALREQUEST_QUERYCHARGERATE)
            {
                IntegralRequest.queryChargeRate(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_SENDREADMSGFLAG)
            {
                MsgRequest.sendReadMsgFlag(requestId, requestFlag, paramMap);
                return true;
            }

            // Goes to the PublicNoRequest version of queryHomePageNews for 54002; the
            // AppShopRequest version for 54001 follows a few branches later.
            if (requestId == REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS)
            {
                PublicNoRequest.queryHomePageNews(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_GETNEWSDETAIL)
            {
                PublicNoRequest.getNewsDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD)
            {
                LognAndRegister.updatePwdWithOldPwd(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID)
            {
                PrivacyRequest.getPrivacySetByUserId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PRIVACYREQUEST_SAVEUSERPRIVACY)
            {
                PrivacyRequest.saveUserPrivacy(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYHOMEPAGENEWS)
            {
                AppShopRequest.queryHomePageNews(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_MSGREQUEST_REPEALTOPIC)
            {
                MsgRequest.repealTopic(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_PUBLICNOREQUEST_EMPDOSIGN)
            {
                PublicNoRequest.empDoSign(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_ACCEPTADDFRIENDREQUEST)
            {
                ContactRequest.acceptAddFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_REJECTADDFRIENDREQUEST)
            {
                ContactRequest.rejectAddFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_USERINFOREQUEST_DELETEOTHERDEVICEDATA)
            {
                UserInfoRequest.deleteOtherDeviceData(requestId, requestFlag, paramMap);
                return true;
            }

            // From here to the end, every branch reuses a handler already called above. For
            // example, 381 reaches this branch after 165 failed comparisons and then calls the
            // same deleteContact as 321, with 381 as the id passed along.
            if (requestId == REQ_CONTACTREQUEST_DELETECONTACTONE)
            {
                ContactRequest.deleteContact(requestId, requestFlag, paramMap);
                return true;
            }

            // With 1001, queryDeptAndEmployeeTree receives 1001 instead of 70; the other two
            // arguments come straight from the caller.
            if (requestId == REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER)
            {
                ContactRequest.queryDeptAndEmployeeTree(requestId, requestFlag, paramMap);
                return true;
            }

            // With 501, addFriend is called just as for 63, with 501 as the only difference.
            if (requestId == REQ_CONTACTREQUEST_ADDFRIENDONE)
            {
                ContactRequest.addFriend(requestId, requestFlag, paramMap);
                return true;
            }

            // 365 and 366, in the next branch, join 364 on applyJoinOrg, giving one handler three
            // entry ids.
            if (requestId == REQ_CONTACTREQUEST_APPLYJOINORGONE)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_CONTACTREQUEST_APPLYJOINORGTWO)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            // 416 reuses getAppDetailById, the method 181 reaches, passing 416 as the id.
            if (requestId == REQ_APPSHOPREQUEST_GETAPPDETAILBYID4INSTALL)
            {
                AppShopRequest.getAppDetailById(requestId, requestFlag, paramMap);
                return true;
            }

            // 362, and 363 in the next branch, reuse getAppLastHisByPackage from 340, so the three
            // branches differ only in their id.
            if (requestId == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            // 482, and 481 in the next branch, reuse queryAppTags from 24; this makes 24, 481 and
            // 482 the three ids on that method.
            if (requestId == REQ_APPSHOPREQUEST_QUERYAPPALLTAG)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            // 542 is the 176th branch and calls the same login as 2, which is tested first; only
            // the first argument differs, 542 against 2.
            if (requestId == REQ_LOGNANDREGISTER_LOGINAUTO)
            {
                LognAndRegister.login(requestId, requestFlag, paramMap);
                return true;
            }

            // 287 reuses queryGroupMembers from 150.
            if (requestId == REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE)
            {
                GroupRequest.queryGroupMembers(requestId, requestFlag, paramMap);
                return true;
            }

            // 329 here and 330 in the last branch reuse applyJoinGroup from 242. If 330 is passed,
            // all 178 earlier tests fail, this one fails too, and the last branch calls
            // applyJoinGroup with 330 and returns true.
            if (requestId == REQ_GROUPREQUEST_APPLYJOINGROUPONE)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == REQ_GROUPREQUEST_APPLYJOINGROUPTWO)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }
            // Unknown id: no handler is called and no event is posted. Zero and negative ids also
            // end here, since every id is positive.
            return false;
        } catch (Exception e) {
            // The stack trace goes to standard error before the event is built, so it is printed
            // whether or not anything is subscribed to RequestErrorEvent.
            e.printStackTrace();
            // A new event object is made for each failure, so subscribers never see fields left
            // over from an earlier failed request.
            RequestErrorEvent event = new RequestErrorEvent();
            // what holds the id of the failed request; if the AppShopRequest.subscribeApp call for
            // 27 throws, for example, what is 27 and exception is the thrown object.
            event.what = requestId;
            event.exception = e;
            // The same map object the handler received is stored here, not a copy, so any entries
            // the handler changed before throwing are visible to subscribers.
            event.parameters = paramMap;
            // requestFlag is passed back unread, so a subscriber can match the failure to the call
            // that made it.
            event.requestFlag = requestFlag;
            // This posts to the process-wide default EventBus. Subscribers run on the thread their
            // threadMode selects, and with the default POSTING mode they run on this thread before
            // entry returns.
            EventBus.getDefault().post(event);
        }
        // Only the catch path reaches this line, because every matching branch returns inside the
        // try. A request whose handler threw therefore still returns true, and the failure is
        // reported only through the posted event.
        return true;
    }

    /**请求调用**/
    @Override
    public boolean executor(int requestId, Object requestFlag, HashMap<String, Object> paramMap) {
        // Passes everything to entry unchanged and returns its result: true for a known id,
        // including one whose handler threw, and false for an unknown id.
        return entry(requestId, requestFlag, paramMap);
    }
}
