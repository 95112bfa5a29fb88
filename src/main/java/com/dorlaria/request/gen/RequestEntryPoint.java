package com.dorlaria.request.gen;

import com.dorlaria.request.IRequestExecutor;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Routes a numeric request id to a static handler in this package. The handler receives the same
 * id, flag and parameter map it was called with. This lets one handler serve several ids and still
 * tell which id it was called for.
 */
public class RequestEntryPoint implements IRequestExecutor
{
    /**
     * Request ids, one per REQ_ name. Every value here is distinct and has its own branch in
     * entry. The branches compare against literal numbers, not these constants. Changing a value
     * here does not change routing: the matching literal in entry must be edited too, or the new
     * value falls through to false.
     */
    public static final  int REQ_APPSHOPREQUEST_CHECKAPPACCESSGRANT = 21;
    public static final  int REQ_APPSHOPREQUEST_COMMENTAPP = 22;
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAIL = 23;
    public static final  int REQ_APPSHOPREQUEST_QUERYAPPTAGS = 24;
    public static final  int REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST = 25;
    public static final  int REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST = 26;
    public static final  int REQ_APPSHOPREQUEST_SUBSCRIBEAPP = 27;
    public static final  int REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH = 161;
    public static final  int REQ_USERINFOREQUEST_MODIFYMOBILE = 162;
    public static final  int REQ_USERINFOREQUEST_UPDATEUSERAVATAR = 163;
    public static final  int REQ_APPSHOPREQUEST_INSTALLAPP = 77;
    public static final  int REQ_APPSHOPREQUEST_UNINSTALLAPP = 78;
    public static final  int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE = 340;
    public static final  int REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK = 362;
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
    public static final  int REQ_GROUPREQUEST_ACCEPTJIONREQUEST = 241;
    public static final  int REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER = 403;
    public static final  int REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS = 244;
    public static final  int REQ_MSGREQUEST_ADDPATTER = 341;
    public static final  int REQ_MSGREQUEST_UPDATEPUSHCHANNELID = 48;
    public static final  int REQ_MSGREQUEST_SETREADFLAG = 411;
    public static final  int REQ_GROUPREQUEST_REMOVEFROMGROUP = 224;
    public static final  int REQ_GROUPREQUEST_QUERYGROUPAPPLY = 405;
    public static final  int REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE = 287;
    public static final  int REQ_MSGREQUEST_REVOKEMESSAGE = 322;
    public static final  int REQ_MSGREQUEST_SENDGROUPCHATSMART = 407;
    /**
     * 337 and REQ_MSGREQUEST_FORWARDMSG (421) are separate ids, and each routes to its own
     * handler.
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
    public static final  int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE = 70;
    public static final  int REQ_CONTACTREQUEST_DELETECONTACT = 321;
    public static final  int REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT = 326;
    public static final  int REQ_MSGREQUEST_SYNCUNREADMESSAGE = 49;
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAILBYID = 181;
    public static final  int REQ_MSGREQUEST_CREATEMSGTIMER = 331;
    public static final  int REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH = 289;
    public static final  int REQ_MSGREQUEST_DELETEMSGTIMER = 332;
    public static final  int REQ_MSGREQUEST_SENDSINGLECHAT = 73;
    public static final  int REQ_MSGREQUEST_UPDATEMSGTIMER = 336;
    public static final  int REQ_MSGREQUEST_SENDSINGLECHATSMART = 408;
    public static final  int REQ_MSGREQUEST_SENDGROUPCHAT = 74;
    public static final  int REQ_APPSHOPREQUEST_SAVEBEHAVIOR = 450;
    public static final  int REQ_PRIVACYREQUEST_SAVEUSERPRIVACY = 1162;
    public static final  int REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCESBATCH = 461;
    public static final  int REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT = 328;
    /**
     * 54001 and REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS (54002) both end in queryHomePageNews. 54001
     * routes to AppShopRequest and 54002 to PublicNoRequest.
     */
    public static final  int REQ_APPSHOPREQUEST_QUERYHOMEPAGENEWS = 54001;
    public static final  int REQ_GROUPREQUEST_CLEARGROUPNOTICE = 323;
    public static final  int REQ_CONTACTREQUEST_ADDFRIEND = 63;
    public static final  int REQ_GROUPREQUEST_QUERYGROUPMEMBERS = 150;
    public static final  int REQ_USERINFOREQUEST_QUERYMYTAGS = 419;
    public static final  int REQ_INTEGRALREQUEST_QUERYCHARGERATE = 781;
    public static final  int REQ_GROUPREQUEST_SEARCHGROUPS = 228;
    public static final  int REQ_MSGREQUEST_WORKCIRCLEPUBLISH = 75;
    public static final  int REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS = 493;
    public static final  int REQ_GROUPREQUEST_UPDATEUSERPREFERENCES = 417;
    public static final  int REQ_INTEGRALREQUEST_SENDGIFT = 522;
    public static final  int REQ_MSGREQUEST_QUERYMOBILEUNREADMSG = 81;
    public static final  int REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN = 72;
    public static final  int REQ_USERINFOREQUEST_GETUSERPREFERENCES = 413;
    public static final  int REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT = 841;
    public static final  int REQ_FILEREQUEST_PREPAREFILEUPLOAD = 46;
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
    public static final  int REQ_APPSHOPREQUEST_QUERYPUBLICNOTAGS = 481;
    public static final  int REQ_MSGREQUEST_SENDSMSVALIDATECODE = 325;
    public static final  int REQ_FILEREQUEST_SYNCUPLOADFILESTATUS = 45;
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUPTWO = 330;
    public static final  int REQ_CONTACTREQUEST_GETUSERDETAIL = 67;
    public static final  int REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST = 65;
    public static final  int REQ_LOGNANDREGISTER_LOGINAUTO = 542;
    public static final  int REQ_APPSHOPREQUEST_INITDEFAULTAPP = 103;
    public static final  int REQ_INTEGRALREQUEST_QUERYGIFTS = 521;
    public static final  int REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST = 803;
    public static final  int REQ_FILEREQUEST_TAGFILEDELETE = 42;
    public static final  int REQ_LOGNANDREGISTER_UPDATEPWDWITHOLDPWD = 54041;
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
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUPONE = 329;
    public static final  int REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER = 1001;
    public static final  int REQ_INTEGRALREQUEST_QUERYWITHDRAWHIS = 487;
    public static final  int REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST = 62;
    public static final  int REQ_GROUPREQUEST_CREATEGROUPWITHUSER = 145;
    public static final  int REQ_PUBLICNOREQUEST_CANCELPRAISE = 445;
    public static final  int REQ_INTEGRALREQUEST_CANCELWITHDRAW = 490;
    public static final  int REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW = 488;
    public static final  int REQ_GROUPREQUEST_UPDATEGROUPCONFIG = 324;
    public static final  int REQ_GROUPREQUEST_APPLYJOINGROUP = 242;
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORGONE = 365;
    public static final  int REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID = 201;
    public static final  int REQ_APPSHOPREQUEST_GETAPPCONFIGBYAPPID = 202;
    public static final  int REQ_INTEGRALREQUEST_SETRECHARGEORDERSTATUS = 486;
    public static final  int REQ_INTEGRALREQUEST_SUMWITHDRAW = 491;
    public static final  int REQ_MSGREQUEST_SENDREADMSGFLAG = 1083;
    public static final  int REQ_PUBLICNOREQUEST_QUERYREPLYHIS = 441;
    public static final  int REQ_PUBLICNOREQUEST_QUERYHOMEPAGENEWS = 54002;
    public static final  int REQ_PUBLICNOREQUEST_EMPDOSIGN = 1081;
    public static final  int REQ_CONTACTREQUEST_ACCEPTADDFRIENDREQUEST = 1163;
    public static final  int REQ_USERINFOREQUEST_DELETEOTHERDEVICEDATA = 1281;
    public static final  int REQ_PUBLICNOREQUEST_GETNEWSDETAIL = 54021;
    public static final  int REQ_CONTACTREQUEST_DELETECONTACTONE = 381;
    public static final  int REQ_GROUPREQUEST_ALLOWJOINGROUP = 227;
    public static final  int REQ_PRIVACYREQUEST_GETPRIVACYSETBYUSERID = 1161;
    public static final  int REQ_APPSHOPREQUEST_GETAPPDETAILBYID4INSTALL = 416;
    public static final  int REQ_CONTACTREQUEST_ADDFRIENDONE = 501;
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORG = 364;
    public static final  int REQ_CONTACTREQUEST_APPLYJOINORGTWO = 366;
    public static final  int REQ_CONTACTREQUEST_REJECTADDFRIENDREQUEST = 1164;
    public static final  int REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN = 68;
    public static final  int REQ_CONTACTREQUEST_SYNCCONTACTLIST = 1;
    public static final  int REQ_CONTACTREQUEST_UPDATEREMARKNAME = 422;
    public static final  int REQ_FILEREQUEST_RECEIVEWEBUPLOAD = 43;
    public static final  int REQ_FILEREQUEST_UPDATEFILESTATUS = 221;
    public static final  int REQ_FILEREQUEST_UPLOADSQLLITEDATA = 104;
    public static final  int REQ_GROUPREQUEST_CONFIRMAPPLY = 261;
    public static final  int REQ_GROUPREQUEST_RENAMEGROUP = 226;
    public static final  int REQ_GROUPREQUEST_SYNCGROUP = 225;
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
    public static final  int REQ_WORKCIRCLEREQUEST_DELETEWORKCIRCLE = 452;

    /**调用对应接口**/
    public static boolean entry(int requestId, Object requestFlag, HashMap<String, Object> paramMap) {
        // Returns false only when no branch matches requestId. It returns true in every other
        // case, including when the handler threw. So true means the request was routed, not that
        // it succeeded. Handler failures are reported only through the RequestErrorEvent posted in
        // the catch block. Every branch returns right after its call, and no id appears in two
        // branches, so the order of the checks affects only how many comparisons run before a
        // match. The ids near the bottom, such as 330, are tested only after nearly every other
        // id. Nothing here reads paramMap or requestFlag, so a null for either reaches the handler
        // unchanged.
        try {
            // 542 also routes to LognAndRegister.login, so changes to that handler affect both
            // ids.
            if (requestId == 2)
            {
                LognAndRegister.login(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 21)
            {
                AppShopRequest.checkAppAccessGrant(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 22)
            {
                AppShopRequest.commentApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 26)
            {
                AppShopRequest.queryShopCoverList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 45)
            {
                FileRequest.syncUploadFileStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 48)
            {
                MsgRequest.updatePushChannelId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 72)
            {
                ContactRequest.seachDeptAndEmployeeByToken(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 76)
            {
                AppShopRequest.unsubscribeApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 82)
            {
                MsgRequest.queryUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 103)
            {
                AppShopRequest.initDefaultApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 148)
            {
                GroupRequest.changeGroupMaster(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 161)
            {
                UserInfoRequest.changePasswordWithAuth(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 163)
            {
                UserInfoRequest.updateUserAvatar(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 221)
            {
                FileRequest.updateFileStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 226)
            {
                GroupRequest.renameGroup(requestId, requestFlag, paramMap);
                return true;
            }

            // 329 and 330 also route to applyJoinGroup.
            if (requestId == 242)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 322)
            {
                MsgRequest.revokeMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 325)
            {
                MsgRequest.sendSmsValidateCode(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 332)
            {
                MsgRequest.deleteMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 334)
            {
                MsgRequest.startMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            // 337 calls fowardMsg and 421 calls forwardMsg. These are two different handlers; the
            // spellings are not interchangeable.
            if (requestId == 337)
            {
                MsgRequest.fowardMsg(requestId, requestFlag, paramMap);
                return true;
            }

            // 365 and 366 also route to applyJoinOrg.
            if (requestId == 364)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 401)
            {
                PublicNoRequest.queryMenus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 402)
            {
                PublicNoRequest.responseMenuAction(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 407)
            {
                MsgRequest.sendGroupChatSmart(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 411)
            {
                MsgRequest.setReadFlag(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 417)
            {
                GroupRequest.updateUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 441)
            {
                PublicNoRequest.queryReplyHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 443)
            {
                WorkCircleRequest.changeCover(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 444)
            {
                PublicNoRequest.praise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 445)
            {
                PublicNoRequest.cancelPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 449)
            {
                PublicNoRequest.cancelCommentPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 450)
            {
                AppShopRequest.saveBehavior(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 451)
            {
                AppShopRequest.saveBehaviorEx(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 452)
            {
                WorkCircleRequest.deleteWorkcircle(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 457)
            {
                PublicNoRequest.forward(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 463)
            {
                PublicNoRequest.setMaterialReaded(requestId, requestFlag, paramMap);
                return true;
            }

            // 481 and 482 also route to this handler.
            if (requestId == 24)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 43)
            {
                FileRequest.receiveWebUpload(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 47)
            {
                FileRequest.queryPendingBlocks(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 61)
            {
                ContactRequest.queryContactList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 62)
            {
                ContactRequest.acceptNewFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            // 501 also routes to addFriend.
            if (requestId == 63)
            {
                ContactRequest.addFriend(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 65)
            {
                ContactRequest.rejectNewFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            // 1001 also routes to queryDeptAndEmployeeTree.
            if (requestId == 70)
            {
                ContactRequest.queryDeptAndEmployeeTree(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 73)
            {
                MsgRequest.sendSingleChat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 78)
            {
                AppShopRequest.uninstallApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 141)
            {
                AppShopRequest.queryCommandAndSummary(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 143)
            {
                AppShopRequest.saveIssue(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 144)
            {
                GroupRequest.createGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 145)
            {
                GroupRequest.createGroupWithUser(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 149)
            {
                GroupRequest.invitationMember(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 228)
            {
                GroupRequest.searchGroups(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 261)
            {
                GroupRequest.confirmApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 288)
            {
                GroupRequest.sendGroupNotice(requestId, requestFlag, paramMap);
                return true;
            }

            // 381 also routes to deleteContact.
            if (requestId == 321)
            {
                ContactRequest.deleteContact(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 327)
            {
                LognAndRegister.changePassword(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 335)
            {
                MsgRequest.stopMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 336)
            {
                MsgRequest.updateMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 361)
            {
                UserInfoRequest.updateUserInfo(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 403)
            {
                AppShopRequest.genAppCookieAndHeader(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 410)
            {
                MsgRequest.queryUnreadMsgUsers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 413)
            {
                UserInfoRequest.getUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            // This is forwardMsg, a different handler from fowardMsg, which 337 uses.
            if (requestId == 421)
            {
                MsgRequest.forwardMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 442)
            {
                PublicNoRequest.saveReply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 446)
            {
                PublicNoRequest.comment(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 447)
            {
                PublicNoRequest.removeComment(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 483)
            {
                IntegralRequest.queryRechargeHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 484)
            {
                IntegralRequest.createRechargeOrder(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 485)
            {
                IntegralRequest.sumRechargeAmount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 488)
            {
                IntegralRequest.wChatDirectWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 490)
            {
                IntegralRequest.cancelWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 492)
            {
                IntegralRequest.getUserBalance(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 493)
            {
                IntegralRequest.queryTransactionHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 23)
            {
                AppShopRequest.getAppDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 27)
            {
                AppShopRequest.subscribeApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 49)
            {
                MsgRequest.syncUnReadMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 64)
            {
                ContactRequest.isFriend(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 69)
            {
                ContactRequest.queryUserOrgs(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 74)
            {
                MsgRequest.sendGroupChat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 101)
            {
                AppShopRequest.syncAppHisInfo(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 102)
            {
                AppShopRequest.syncAppMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 104)
            {
                FileRequest.uploadSQLLiteData(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 142)
            {
                AppShopRequest.queryAppFeedbackCauses(requestId, requestFlag, paramMap);
                return true;
            }

            // 287 also routes to queryGroupMembers.
            if (requestId == 150)
            {
                GroupRequest.queryGroupMembers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 151)
            {
                MsgRequest.queryPCUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 201)
            {
                AppShopRequest.getAppConfigByHisId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 323)
            {
                GroupRequest.clearGroupNotice(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 326)
            {
                MsgRequest.sendValidateCodeToAccount(requestId, requestFlag, paramMap);
                return true;
            }

            // 362 and 363 also route to getAppLastHisByPackage.
            if (requestId == 340)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 404)
            {
                PublicNoRequest.autoReply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 405)
            {
                GroupRequest.queryGroupApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 408)
            {
                MsgRequest.sendSingleChatSmart(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 409)
            {
                MsgRequest.queryReadedMsgUsers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 418)
            {
                GroupRequest.queryUserGroupPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 420)
            {
                UserInfoRequest.saveTagAssign(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 422)
            {
                ContactRequest.updateRemarkName(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 461)
            {
                GroupRequest.queryUserGroupPreferencesBatch(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 487)
            {
                IntegralRequest.queryWithdrawHis(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 521)
            {
                IntegralRequest.queryGifts(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 522)
            {
                IntegralRequest.sendGift(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 42)
            {
                FileRequest.tagFileDelete(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 46)
            {
                FileRequest.prepareFileUpload(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 121)
            {
                AppShopRequest.queryAppComments(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 162)
            {
                UserInfoRequest.modifyMobile(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 223)
            {
                AppShopRequest.unsubscribeSvr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 241)
            {
                GroupRequest.acceptJionRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 227)
            {
                GroupRequest.allowJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 289)
            {
                GroupRequest.removeFromGroupBatch(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 341)
            {
                MsgRequest.addPatter(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 342)
            {
                MsgRequest.deletePattern(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 333)
            {
                MsgRequest.queryMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 419)
            {
                UserInfoRequest.queryMyTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 448)
            {
                PublicNoRequest.commentPraise(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 460)
            {
                UserInfoRequest.updateUserPassword(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 462)
            {
                PublicNoRequest.queryReplySummary(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 486)
            {
                IntegralRequest.setRechargeOrderStatus(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 491)
            {
                IntegralRequest.sumWithdraw(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1)
            {
                ContactRequest.syncContactList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 25)
            {
                AppShopRequest.queryShopAppList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 41)
            {
                FileRequest.getFileByClientId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 44)
            {
                FileRequest.queryFilesBySrcAndAttr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 66)
            {
                ContactRequest.queryNewFriedRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 67)
            {
                ContactRequest.getUserDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 68)
            {
                ContactRequest.searchUserByToken(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 71)
            {
                ContactRequest.queryDeptEmployees(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 75)
            {
                MsgRequest.workcirclePublish(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 77)
            {
                AppShopRequest.installApp(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 81)
            {
                MsgRequest.queryMobileUnreadMsg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 146)
            {
                GroupRequest.exitGroup(requestId, requestFlag, paramMap);
                return true;
            }

            // 416 also routes to getAppDetailById.
            if (requestId == 181)
            {
                AppShopRequest.getAppDetailById(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 202)
            {
                AppShopRequest.getAppConfigByAppId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 222)
            {
                AppShopRequest.subscribeSvr(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 224)
            {
                GroupRequest.removeFromGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 225)
            {
                GroupRequest.syncGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 243)
            {
                GroupRequest.userIsMember(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 244)
            {
                GroupRequest.addDeptAndUserMembers(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 229)
            {
                GroupRequest.rejectApply(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 304)
            {
                GroupRequest.disband(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 305)
            {
                ContactRequest.queryAllFriendsAndGroupsWithPage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 324)
            {
                GroupRequest.updateGroupConfig(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 328)
            {
                LognAndRegister.changePasswordByAccount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 331)
            {
                MsgRequest.createMsgTimer(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 339)
            {
                GroupRequest.queryGroupInvitation(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 406)
            {
                MsgRequest.queryMobileUnReadMessage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 412)
            {
                MsgRequest.countOfMsgReceiver(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 414)
            {
                UserInfoRequest.saveUserPreferences(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 702)
            {
                PublicNoRequest.appIsAvaiable(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 803)
            {
                AppShopRequest.querySieAppTodoList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 841)
            {
                IntegralRequest.accountBindWchat(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 701)
            {
                GroupRequest.getGroupMemberCount(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 721)
            {
                AppShopRequest.queryAppTodoList(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 781)
            {
                IntegralRequest.queryChargeRate(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1083)
            {
                MsgRequest.sendReadMsgFlag(requestId, requestFlag, paramMap);
                return true;
            }

            // 54002 goes to PublicNoRequest.queryHomePageNews. 54001 further down goes to the
            // AppShopRequest method of the same name.
            if (requestId == 54002)
            {
                PublicNoRequest.queryHomePageNews(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 54021)
            {
                PublicNoRequest.getNewsDetail(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 54041)
            {
                LognAndRegister.updatePwdWithOldPwd(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1161)
            {
                PrivacyRequest.getPrivacySetByUserId(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1162)
            {
                PrivacyRequest.saveUserPrivacy(requestId, requestFlag, paramMap);
                return true;
            }

            // 54001 goes to AppShopRequest.queryHomePageNews, not the PublicNoRequest method used
            // for 54002.
            if (requestId == 54001)
            {
                AppShopRequest.queryHomePageNews(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 54061)
            {
                MsgRequest.repealTopic(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1081)
            {
                PublicNoRequest.empDoSign(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1163)
            {
                ContactRequest.acceptAddFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1164)
            {
                ContactRequest.rejectAddFriendRequest(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 1281)
            {
                UserInfoRequest.deleteOtherDeviceData(requestId, requestFlag, paramMap);
                return true;
            }

            // 381 reuses deleteContact, the handler for 321. The handler receives 381 as
            // requestId.
            if (requestId == 381)
            {
                ContactRequest.deleteContact(requestId, requestFlag, paramMap);
                return true;
            }

            // 1001 reuses queryDeptAndEmployeeTree, the handler for 70.
            if (requestId == 1001)
            {
                ContactRequest.queryDeptAndEmployeeTree(requestId, requestFlag, paramMap);
                return true;
            }

            // 501 reuses addFriend, the handler for 63.
            if (requestId == 501)
            {
                ContactRequest.addFriend(requestId, requestFlag, paramMap);
                return true;
            }

            // 365 and 366 reuse applyJoinOrg, the handler for 364. Only the requestId passed in
            // tells the three calls apart.
            if (requestId == 365)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 366)
            {
                ContactRequest.applyJoinOrg(requestId, requestFlag, paramMap);
                return true;
            }

            // 416 reuses getAppDetailById, the handler for 181.
            if (requestId == 416)
            {
                AppShopRequest.getAppDetailById(requestId, requestFlag, paramMap);
                return true;
            }

            // 362 and 363 reuse getAppLastHisByPackage, the handler for 340. The requestId passed
            // in is the only difference between the three calls.
            if (requestId == 362)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 363)
            {
                AppShopRequest.getAppLastHisByPackage(requestId, requestFlag, paramMap);
                return true;
            }

            // 482 and 481 reuse AppShopRequest.queryAppTags, the handler for 24. 481 goes here
            // even though its constant is named under PUBLICNOREQUEST.
            if (requestId == 482)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 481)
            {
                AppShopRequest.queryAppTags(requestId, requestFlag, paramMap);
                return true;
            }

            // 542 reuses login, the handler for 2.
            if (requestId == 542)
            {
                LognAndRegister.login(requestId, requestFlag, paramMap);
                return true;
            }

            // 287, whose constant ends in QUERYGROUPMEMBERSTREE, reuses queryGroupMembers, the
            // handler for 150.
            if (requestId == 287)
            {
                GroupRequest.queryGroupMembers(requestId, requestFlag, paramMap);
                return true;
            }

            // 329 and 330 reuse applyJoinGroup, the handler for 242.
            if (requestId == 329)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }

            if (requestId == 330)
            {
                GroupRequest.applyJoinGroup(requestId, requestFlag, paramMap);
                return true;
            }
            // Unknown id: no handler is called and no event is posted. Zero and negative ids also
            // end here, since every branch tests a positive literal.
            return false;
        } catch (Exception e) {
            // Only Exception and its subclasses are caught here. An Error thrown by a handler
            // leaves entry without any event being posted.
            e.printStackTrace();
            // The event lets a subscriber match the failure to the call. what holds the request
            // id. parameters and requestFlag hold the same objects the caller passed, not copies,
            // so any entries a handler put into the map before failing are visible to the
            // subscriber.
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = requestId;
            event.exception = e;
            event.parameters = paramMap;
            event.requestFlag = requestFlag;
            // Posted on the default EventBus instance, so only subscribers registered on that
            // instance receive it. If posting throws, that exception leaves entry uncaught,
            // because it is outside the try.
            EventBus.getDefault().post(event);
        }
        // This is reached only after a caught exception. Returning true keeps a failed call
        // distinct from an unknown id, which returns false. The failure itself is reported once,
        // through the event posted above.
        return true;
    }

    /**请求调用**/
    @Override
    public boolean executor(int requestId, Object requestFlag, HashMap<String, Object> paramMap) {
        // Interface entry point. It delegates to the static entry, so callers through
        // IRequestExecutor and direct static callers share one routing table. They also get the
        // same true/false result and the same error event.
        return entry(requestId, requestFlag, paramMap);
    }
}
