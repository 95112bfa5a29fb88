/*
 * Shows the signed-in user's completed recharges as a paged list, built on the shared record
 * screen. Every query, whether on open, after a date pick or on load-more, goes through the inner
 * Controller. The Controller builds the request from the user id, an optional date range, a fixed
 * COMPLETE status and the current page. Replies come back to queryRechargeSuccess or
 * queryRechargeFail. Both first finish the paging bookkeeping and hide the mask. On success, each
 * history entry is turned into a Record, appended to the shared records list, and the adapter is
 * refreshed.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 充值历史明细
 */

public class RechargeRecordActivity extends BaseRecordActivity {
    /**
     * Created in onCreate before the first query, because the date, load-more and reply callbacks
     * all call into it.
     */
    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new Controller();
        controller.queryRechargeRecord();
    }

    @Override
    protected void registerRequestHandler() {
        // The strings name the success and failure methods below that receive this request's
        // reply.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, "queryRechargeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, "queryRechargeFail");
    }
    //日历选择回调
    @Override
    public void onDateChoosed(int key, int month, int day) {
        super.onDateChoosed(key, month, day);
        showMask();
        controller.queryRechargeRecord();
    }
    @Override
    public void loadMore() {
        super.loadMore();
        controller.queryRechargeRecord();
    }
    public void queryRechargeSuccess(HashMap<String, Object> obj) {
        // The bookkeeping runs before the reply is checked, so the mask and footer go away even
        // when the check below fails.
        pagesHelper.requestFinished();
        hideMask();
        mAdapter.setFooterVisible(false);

        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, obj, R.string.error_query_record)) {
            // Records sit under "his" and paging info under "page"; setRechargeData copes with a
            // missing page and checks the list itself.
            List<MpRechargeHis> mpRechargeHiss = (List<MpRechargeHis>) obj.get("his");
            Page page = (Page) obj.get("page");
            controller.setRechargeData(mpRechargeHiss, page);
        }
    }

    public void queryRechargeFail(RequestErrorEvent event) {
        pagesHelper.requestFinished();
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }

    private class Controller {
        public void queryRechargeRecord() {
            // The full-screen mask appears only for a first-page query; later pages are requested
            // without it.
            if (pagesHelper.isFirstPage()) {//查询新数据
                showMask();
            }
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYRECHARGEHIS, buildRechargeRequestData());
        }
        public void setRechargeData(List<MpRechargeHis> list, Page page) {
            // A null page leaves the no-more flag as it was, so load-more stays possible.
            if (page != null && page.isLast()) {
                pagesHelper.setNoMoreData(true);
            }
            if (CheckUtils.checkIfListValid(list)) {
                convertRechargeHisToRecord(list);
            } else {
                // An empty later page adds nothing, since earlier rows are already shown; only an
                // empty first page shows the no-data image.
                if (pagesHelper.isFirstPage()) {
                    mNoDataIv.setVisibility(View.VISIBLE);
                }
            }
        }
        public void convertRechargeHisToRecord(List<MpRechargeHis> rechargeList) {
            for (MpRechargeHis his : rechargeList) {
                Record record = new Record();
                // "ALI" maps to the ali label and "WX" to the wechat label; any other code, null
                // included, maps to the unknown label, because equals is called on the literal.
                if ("ALI".equals(his.rechargeType)) {
                    record.mainText = getString(R.string.ali);
                } else if ("WX".equals(his.rechargeType)) {
                    record.mainText = getString(R.string.wechat);
                } else {
                    record.mainText = getString(R.string.unknow);
                }
                // The amount is formatted by DecimalUtils.parsePrice and the my_point label is
                // appended.
                record.rightText = DecimalUtils.parsePrice(his.rechargeAmount) + getString(R.string.my_point);
                record.subText = TimeUtil.logTime(his.rechargeDate.getTime());
                // Rows are appended, not replaced, so each page adds to what earlier pages loaded.
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
        public HashMap<String, Object> buildRechargeRequestData() {
            HashMap<String, Object> data = new HashMap<>();
            data.put("userId", BaseApp.getCurrentUserId());
            // Each bound is sent only once its calendar is set, and what is sent is the date text
            // shown on screen.
            if (mStartCalendar != null) {
                data.put("fromDate", mStartTv.getText());
            }
            if (mEndCalendar != null) {
                data.put("toDate", mEndTv.getText());
            }
            data.put("status", "COMPLETE");
            // The page value from pagesHelper decides which slice of history comes back.
            data.put("page", pagesHelper.getPage());
            Log.i("BaseRecordActivity", "request sTime：" + data.get("fromDate") + " eTime:" + data.get("toDate"));
            return data;
        }
    }

}
