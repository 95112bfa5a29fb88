/*
 * Routes a numeric request code to the matching static request method and reports failures on the
 * default EventBus. Each REQ_ constant is a code that a caller passes as what. entry compares what
 * with == against every constant in turn and calls the method of the same group. It passes what,
 * requestFlag and parameterMap through unchanged, so the called method can echo what and
 * requestFlag in the events it posts. The called methods post their own results, and entry only
 * returns whether some branch accepted the code. The class holds no state, so concurrent calls
 * share nothing here.
 */
package com.dorlaria.plugins.request.gen;

import com.dorlaria.request.IRequestExecutor;
import com.dorlaria.request.RequestErrorEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts the dispatcher behind the IRequestExecutor interface, so code that only knows that
 * interface can run any request listed below by its code.
 */
public class RequestEntryPoint implements IRequestExecutor {

    /**
     * Delegates straight to the static entry method. True means a constant matched the code, even
     * if the request then failed; false means no constant matched and no request method was
     * called.
     */
    @Override
    public boolean executor(int what, Object requestFlag, HashMap<String, Object> parameterMap) {
        return entry(what, requestFlag, parameterMap);
    }
	/**
	 * Codes for PushMailRequest. Every code in this class must differ from every other, because
	 * entry stops at the first == match and a repeated value would always reach whichever branch
	 * comes first. Here 304 and 305 are not assigned, and the last code, 338, lies outside the 301
	 * to 308 run.
	 */
	public static final int REQ_PUSHMAILREQUEST_GETUSERMAIL = 301;
	public static final int REQ_PUSHMAILREQUEST_BINDMAIL = 302;
	public static final int REQ_PUSHMAILREQUEST_UNBINDMAIL = 303;
	public static final int REQ_PUSHMAILREQUEST_SYNCUNREADMAIL = 306;
	public static final int REQ_PUSHMAILREQUEST_MARKITEMASREAD = 307;
	public static final int REQ_PUSHMAILREQUEST_SEARCHCONTACTS = 308;
	public static final int REQ_PUSHMAILREQUEST_GETMAILDETAIL = 338;

	/**
	 * Codes for LuckyMoneyRequest form one contiguous run from 290 to 297. For example, what = 295
	 * is routed to LuckyMoneyRequest.takeGroupMoney.
	 */
	public static final int REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY = 290;
	public static final int REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY = 291;
	public static final int REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS = 292;
	public static final int REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY = 293;
	public static final int REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY = 294;
	public static final int REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY = 295;
	public static final int REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY = 296;
	public static final int REQ_LUCKYMONEYREQUEST_UPDATERECEIVEMESSAGE = 297;

	/**
	 * Codes for LiveRequest. The values are not in declaration order, so the names, not the
	 * numbers, show which method each code reaches; for example, 950 goes to LoginForHJ.
	 */
	public static final int REQ_LIVEREQUEST_LOGINFORHJ = 950;
	public static final int REQ_LIVEREQUEST_QUERYLIVEROOM = 948;
	public static final int REQ_LIVEREQUEST_SAVELIVEROOM = 949;

	/**
	 * Codes for MeetingRequest range from 581 to 1061. Only 581 to 583 and 761 to 771 are unbroken
	 * runs, and the other codes stand alone.
	 */
	public static final int REQ_MEETINGREQUEST_ACCESSMEETING = 582;
	public static final int REQ_MEETINGREQUEST_ADDMEMBERWHENMEETING = 765;
	public static final int REQ_MEETINGREQUEST_CANCELMEETING = 761;
	public static final int REQ_MEETINGREQUEST_DELECTMEMBERWHENMEETING = 766;
	public static final int REQ_MEETINGREQUEST_DELETEMEETINGFILEINFO = 1061;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGDATE = 1021;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGINFO = 762;
	public static final int REQ_MEETINGREQUEST_EDITMEETINGMEMBER = 763;
	public static final int REQ_MEETINGREQUEST_GETMEETINGINFO = 601;
	public static final int REQ_MEETINGREQUEST_GETMEETINGSTATUS = 621;
	public static final int REQ_MEETINGREQUEST_INITIATEMEETING = 581;
	public static final int REQ_MEETINGREQUEST_ISTIMEOVER = 769;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGFILES = 771;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGLIST = 583;
	public static final int REQ_MEETINGREQUEST_QUERYMEETINGROOMS = 641;
	public static final int REQ_MEETINGREQUEST_QUERYROOMPRESENTHIS = 768;
	public static final int REQ_MEETINGREQUEST_QUITMEETING = 681;
	public static final int REQ_MEETINGREQUEST_REJECTACCESSMEETING = 622;
	public static final int REQ_MEETINGREQUEST_REJECTMEETINGAPPOINTMENT = 764;
	public static final int REQ_MEETINGREQUEST_SAVEMEETINGFILEINFO = 770;
	public static final int REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID = 661;
	public static final int REQ_MEETINGREQUEST_URGEMEMBER = 767;

	/**
	 * Codes for GDMailRequest. The codes 941 to 947 sit next to the LiveRequest codes 948 to 950
	 * and the HotFixRequest codes 951 and 952, so a new code in this range has to be checked
	 * against all three groups.
	 */
	public static final int REQ_GDMAILREQUEST_BIND = 861;
	public static final int REQ_GDMAILREQUEST_COUNTUNREAD = 961;
	public static final int REQ_GDMAILREQUEST_DELETEITEM = 944;
	public static final int REQ_GDMAILREQUEST_FORWARDTEXTMAIL = 941;
	public static final int REQ_GDMAILREQUEST_GETEMAILDETAIL = 947;
	public static final int REQ_GDMAILREQUEST_MARKASREAD = 945;
	public static final int REQ_GDMAILREQUEST_MARKASUNREAD = 946;
	public static final int REQ_GDMAILREQUEST_REPLYALLTEXTMAIL = 943;
	public static final int REQ_GDMAILREQUEST_REPLYTEXTMAIL = 942;
	public static final int REQ_GDMAILREQUEST_SEARCHEMAILS = 921;
	public static final int REQ_GDMAILREQUEST_SEARCHMAILCONTACTS = 881;
	public static final int REQ_GDMAILREQUEST_SENDTEXTMAIL = 901;
	public static final int REQ_GDMAILREQUEST_UNBIND = 862;

	/**
	 * Codes for HotFixRequest: what = 952 reaches getLastPatchByVersion and 951 reaches
	 * insertUserHis.
	 */
	public static final int REQ_HOTFIXREQUEST_GETLASTPATCHBYVERSION = 952;
	public static final int REQ_HOTFIXREQUEST_INSERTUSERHIS = 951;

	/**
	 * First block of DswpFileUploadRequest codes, twenty in all, ranging from 1101 to 1301; entry
	 * sends each one to the method with the matching name.
	 */
	public static final int REQ_DSWPFILEUPLOADREQUEST_EXAMINEFILEONGROUP = 1112;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYCHATBYFILETYPE = 1121;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYDELETELOGINFO = 1111;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYDEPTORGFILEINFO = 1110;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYFILELISTBYFILENAME = 1261;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYFILEUSERPOWER = 1101;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYMANYPEOPLEFILE = 1109;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPENDINGFILEBYUSER = 1222;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPERSONALUPLOADHISTORY = 1108;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYPOWERBYUSER = 1102;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYSINGLEFILE = 1107;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYSPACEFILEBYUSER = 1106;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUPLOADEXT = 1223;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERDEPTLIST = 1141;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERPOWERBYFILE = 1181;
	public static final int REQ_DSWPFILEUPLOADREQUEST_QUERYUSERSPACEBYUSERID = 1301;
	public static final int REQ_DSWPFILEUPLOADREQUEST_SAVEFILEPOWERBYUSER = 1103;
	public static final int REQ_DSWPFILEUPLOADREQUEST_SAVEWPFOLDER = 1105;
	public static final int REQ_DSWPFILEUPLOADREQUEST_UPDATEFILENAME = 1221;
	public static final int REQ_DSWPFILEUPLOADREQUEST_UPLAODFILETOSERVER = 1104;

	/**
	 * Three more DswpFileUploadRequest codes, all with names starting DELETE. 1113 falls between
	 * 1112 and 1121 of the block above, so the split follows the names rather than the numbers.
	 */
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEFILEANDFORLDER = 1143;
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEFILEDATA = 1142;
	public static final int REQ_DSWPFILEUPLOADREQUEST_DELETEWPFILEFOLDER = 1113;

	/**
	 * Codes for MuDuLiveRequest: 1041 reaches getMuduLives and 1042 reaches getMuduLiveUrlById.
	 */
	public static final int REQ_MUDULIVEREQUEST_GETMUDULIVES = 1041;
	public static final int REQ_MUDULIVEREQUEST_GETMUDULIVEURLBYID = 1042;

	/**
	 * Codes for WifiAndCallRequest. That class's two-argument overloads also read these constants
	 * as their default what, so changing a value here changes the code those overloads put into
	 * their events.
	 */
	public static final int REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO = 1242;
	public static final int REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO = 1241;

	/**
	 * 所有生成的 request 的执行入口
	 * @param what
	 * @param requestFlag
	 * @param parameterMap
	 * @return
	 */
	public static boolean entry(int what, Object requestFlag, HashMap<String, Object> parameterMap){
		// One try block covers the whole chain, so any exception that escapes a called request
		// method lands in the single catch below, along with the what and parameterMap of this
		// call.
		try{
			// Branches are tested in declaration order, and each returns as soon as its method
			// returns, so at most one request method runs per call. The order is not numeric:
			// lucky-money and push-mail codes are interleaved first, then meeting, GDMailRequest,
			// LiveRequest and HotFixRequest codes, then mostly DswpFileUploadRequest,
			// MuDuLiveRequest and WifiAndCallRequest codes.
			if(what==REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY){
				LuckyMoneyRequest.queryMySendLuckyMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_GETUSERMAIL){
				PushMailRequest.getUserMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_MARKITEMASREAD){
				PushMailRequest.markItemAsRead(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY){
				LuckyMoneyRequest.createSingleLuckyMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS){
				LuckyMoneyRequest.getLuckyMoneyDetails(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY){
				LuckyMoneyRequest.queryMyReceiveLuckyMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY){
				LuckyMoneyRequest.takeGroupMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY){
				LuckyMoneyRequest.takeSingleMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_UNBINDMAIL){
				PushMailRequest.unbindMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY){
				LuckyMoneyRequest.createGroupLuckyMoney(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LUCKYMONEYREQUEST_UPDATERECEIVEMESSAGE){
				LuckyMoneyRequest.updateReceiveMessage(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_SEARCHCONTACTS){
				PushMailRequest.searchContacts(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_GETMAILDETAIL){
				PushMailRequest.getMailDetail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_BINDMAIL){
				PushMailRequest.bindMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_PUSHMAILREQUEST_SYNCUNREADMAIL){
				PushMailRequest.syncUnreadMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_INITIATEMEETING){
				MeetingRequest.initiateMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_GETMEETINGINFO){
				MeetingRequest.getMeetingInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_REJECTACCESSMEETING){
				MeetingRequest.rejectAccessMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_SEARCHEMAILS){
				GDMailRequest.searchEmails(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_MARKASUNREAD){
				GDMailRequest.markAsUnRead(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LIVEREQUEST_SAVELIVEROOM){
				LiveRequest.saveLiveRoom(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_HOTFIXREQUEST_INSERTUSERHIS){
				HotFixRequest.insertUserHis(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_ACCESSMEETING){
				MeetingRequest.accessMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_QUERYMEETINGLIST){
				MeetingRequest.queryMeetingList(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID){
				MeetingRequest.savePersentHisByUserId(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_EDITMEETINGINFO){
				MeetingRequest.editMeetingInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_ADDMEMBERWHENMEETING){
				MeetingRequest.addMemberWhenMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_QUERYROOMPRESENTHIS){
				MeetingRequest.queryRoomPresentHis(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_ISTIMEOVER){
				MeetingRequest.isTimeOver(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_SAVEMEETINGFILEINFO){
				MeetingRequest.saveMeetingFileInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_QUERYMEETINGFILES){
				MeetingRequest.queryMeetingFiles(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_FORWARDTEXTMAIL){
				GDMailRequest.forwardTextMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_REPLYTEXTMAIL){
				GDMailRequest.replyTextMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_EDITMEETINGMEMBER){
				MeetingRequest.editMeetingMember(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_BIND){
				GDMailRequest.bind(what, requestFlag, parameterMap);
				return true;
			}

			if(what==REQ_GDMAILREQUEST_DELETEITEM){
				GDMailRequest.deleteItem(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_MARKASREAD){
				GDMailRequest.markAsRead(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_GETEMAILDETAIL){
				GDMailRequest.getEmailDetail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LIVEREQUEST_QUERYLIVEROOM){
				LiveRequest.queryLiveRoom(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_HOTFIXREQUEST_GETLASTPATCHBYVERSION){
				HotFixRequest.getLastPatchByVersion(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_QUITMEETING){
				MeetingRequest.quitMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_CANCELMEETING){
				MeetingRequest.cancelMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_URGEMEMBER){
				MeetingRequest.urgeMember(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_REPLYALLTEXTMAIL){
				GDMailRequest.replyAllTextMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_UNBIND){
				GDMailRequest.unbind(what, requestFlag, parameterMap);
				return true;
			}

			if(what==REQ_GDMAILREQUEST_SEARCHMAILCONTACTS){
				GDMailRequest.searchMailContacts(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_QUERYMEETINGROOMS){
				MeetingRequest.queryMeetingRooms(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_REJECTMEETINGAPPOINTMENT){
				MeetingRequest.rejectMeetingAppointment(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_DELECTMEMBERWHENMEETING){
				MeetingRequest.delectMemberWhenMeeting(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_LIVEREQUEST_LOGINFORHJ){
				LiveRequest.LoginForHJ(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_COUNTUNREAD){
				GDMailRequest.countUnRead(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_GETMEETINGSTATUS){
				MeetingRequest.getMeetingStatus(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_GDMAILREQUEST_SENDTEXTMAIL){
				GDMailRequest.sendTextMail(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_EDITMEETINGDATE){
				MeetingRequest.editMeetingDate(what, requestFlag, parameterMap);
				return true;
			}
			// The called methods return void, so the true returned by each branch only says that
			// dispatch happened, not that the server accepted the request.
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYPOWERBYUSER){
				DswpFileUploadRequest.queryPowerByUser(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_SAVEWPFOLDER){
				DswpFileUploadRequest.saveWpFolder(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYMANYPEOPLEFILE){
				DswpFileUploadRequest.queryManyPeopleFile(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYDELETELOGINFO){
				DswpFileUploadRequest.queryDeleteLogInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYUSERDEPTLIST){
				DswpFileUploadRequest.queryUserDeptList(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYFILEUSERPOWER){
				DswpFileUploadRequest.queryFileUserPower(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYPERSONALUPLOADHISTORY){
				DswpFileUploadRequest.queryPersonalUploadHistory(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_DELETEWPFILEFOLDER){
				DswpFileUploadRequest.deleteWpFileFolder(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_DELETEFILEDATA){
				DswpFileUploadRequest.deleteFileData(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_DELETEFILEANDFORLDER){
				DswpFileUploadRequest.deleteFileAndForlder(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYUSERPOWERBYFILE){
				DswpFileUploadRequest.queryUserPowerByFile(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_UPDATEFILENAME){
				DswpFileUploadRequest.updateFileName(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYPENDINGFILEBYUSER){
				DswpFileUploadRequest.queryPendingFileByUser(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYUPLOADEXT){
				DswpFileUploadRequest.queryUploadExt(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MUDULIVEREQUEST_GETMUDULIVES){
				MuDuLiveRequest.getMuduLives(what, requestFlag, parameterMap);
				return true;
			}
			// Worked case: what = 1241 fails every earlier comparison, matches here and calls
			// WifiAndCallRequest.queryAllWifiInfo with the same three arguments. The
			// RequestErrorEvent or RequestCompleteEvent that method posts carries 1241 in its what
			// field.
			if(what==REQ_WIFIANDCALLREQUEST_QUERYALLWIFIINFO){
				WifiAndCallRequest.queryAllWifiInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_WIFIANDCALLREQUEST_QUERYALLTELCONTACTSINFO){
				WifiAndCallRequest.queryAllTelContactsInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYFILELISTBYFILENAME){
				DswpFileUploadRequest.queryFileListByFileName(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYUSERSPACEBYUSERID){
				DswpFileUploadRequest.queryUserSpaceByUserId(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MEETINGREQUEST_DELETEMEETINGFILEINFO){
				MeetingRequest.deleteMeetingFileInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYSPACEFILEBYUSER){
				DswpFileUploadRequest.querySpaceFileByUser(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_SAVEFILEPOWERBYUSER){
				DswpFileUploadRequest.saveFilePowerByUser(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_UPLAODFILETOSERVER){
				DswpFileUploadRequest.uplaodFileToServer(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYSINGLEFILE){
				DswpFileUploadRequest.querySingleFile(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYDEPTORGFILEINFO){
				DswpFileUploadRequest.queryDeptOrgFileInfo(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_EXAMINEFILEONGROUP){
				DswpFileUploadRequest.examineFileOnGroup(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_DSWPFILEUPLOADREQUEST_QUERYCHATBYFILETYPE){
				DswpFileUploadRequest.queryChatByFileType(what, requestFlag, parameterMap);
				return true;
			}
			if(what==REQ_MUDULIVEREQUEST_GETMUDULIVEURLBYID){
				MuDuLiveRequest.getMuduLiveUrlById(what, requestFlag, parameterMap);
				return true;
			}
		} catch(Exception e){
			// Failures are reported on two channels: the stack trace goes to standard error, and a
			// RequestErrorEvent goes to EventBus subscribers.
			e.printStackTrace();
			// Unlike the no-network events built inside the request classes, this event leaves
			// errMsg unset and carries the full parameterMap, so a subscriber can see which inputs
			// failed. requestFlag is echoed so the subscriber can match the event to its caller.
			RequestErrorEvent event = new RequestErrorEvent();
			event.what = what;
			event.exception = e;
			event.parameters = parameterMap;
			event.requestFlag = requestFlag;
			// Only subscribers registered on EventBus.getDefault() receive this error; a
			// separately built EventBus instance would not see it.
			EventBus.getDefault().post(event);
			// Returns true even on failure because the code was recognised. The failure is
			// signalled only through the event, never through the return value.
			return true;
		}
		// Reached only when no branch matched, for example what = 304 or any negative value; no
		// request method runs and no event is posted.
		return false;
	}

}
