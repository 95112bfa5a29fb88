/*
 * Lists the user's point transactions page by page, optionally filtered by start and end dates, in
 * the list provided by BaseRecordActivity. Controller.queryRecord sends the user id, the dates and
 * the current page. The success handler reads the "his" list and "page" info, marks the last page,
 * and appends one Record per transaction. Choosing a date or loading more issues the query again,
 * and pagesHelper tracks the request in flight and whether the current page is the first.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpTransactions;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc:积分记录页面
 */
public class PointRecordActivity extends BaseRecordActivity {

    private Controller controller;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        controller = new Controller();
        controller.queryRecord();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, "queryRecordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, "queryRechargeFail");
    }

    @Override
    public void onDateChoosed(int year, int month, int day) {
        super.onDateChoosed(year, month, day);
        // The mask is shown on every date change, whereas queryRecord shows it only for the first
        // page.
        showMask();
        controller.queryRecord();
    }

    @Override
    public void loadMore() {
        super.loadMore();
        controller.queryRecord();
    }

    public void queryRecordSuccess(HashMap<String, Object> response) {
        // Paging state is cleared first, so it resets even when the reply carries no rows.
        pagesHelper.requestFinished();
        hideMask();
        mAdapter.setFooterVisible(false);
        List<MpTransactions> hies = (List<MpTransactions>) response.get("his");
        Page page = null;
        // "page" may arrive as a JSONObject, which is converted to a Page with Gson, or already as
        // a Page; any other type leaves page null, so the no-more-data flag is not set.
        Object rootData = response.get("page");
        if (rootData instanceof JSONObject) {
            JSONObject json = (JSONObject) rootData;
            page = new Gson().fromJson(json.toString(), Page.class);
        } else if (rootData instanceof Page) {
            page = (Page) response.get("page");
        }
        controller.setPointRecordData(hies, page);
    }

    public void queryRechargeFail(RequestErrorEvent errorEvent) {
        hideMask();
        pagesHelper.requestFinished();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    // 参数对应中文
    public String buildAppend(
            String type,  // 类型
            String status) { // 状态

        // Comparisons ignore case; unknown codes stay unchanged. For example, "GIFT" with
        // "COMPLETE" gives "礼物-完成", and an unknown status leaves "礼物-".
        if ("LUCKYMONEY".equalsIgnoreCase(type)) {
            type = "红包";
        } else if ("WITHDRAW".equalsIgnoreCase(type)) {
            type = "提现";
        } else if ("GIFT".equalsIgnoreCase(type)) {
            type = "礼物";
        } else if ("RECHARGE".equalsIgnoreCase(type)) {
            type = "充值";
        }

        String trans = type + "-";
        if ("PENDING".equalsIgnoreCase(status)) {
            trans += "等待";
        } else if ("COMPLETE".equalsIgnoreCase(status)) {
            trans += "完成";
        } else if ("FAIL".equalsIgnoreCase(status)) {
            trans += "失败";
        } else if ("CANCEL".equalsIgnoreCase(status)) {
            trans += "取消";
        } else if ("TIMEOUT".equalsIgnoreCase(status)) {
            trans += "超时";
        }
        return trans;
    }


    private class Controller {

        public void queryRecord() {
            // The mask covers only the first load, so loading more pages does not hide rows
            // already shown.
            if (pagesHelper.isFirstPage()) { // 如果是第一页显示遮罩
                showMask();
            }
            pagesHelper.requestStarted();
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYTRANSACTIONHIS, buildRecordRequestData());
        }


        /**
         * 设置积分记录
         *
         * @param pointHisList
         * @param page
         */
        public void setPointRecordData(List<MpTransactions> pointHisList, Page page) {
            // A null page leaves the no-more-data flag as it was.
            if (page != null && page.isLast()) {
                pagesHelper.setNoMoreData(true);
            }
            if (CheckUtils.checkIfListValid(pointHisList)) {
                convertSvrMsgHisToRecord(pointHisList);
            } else { // 添加为空
                // An empty later page keeps the rows already shown; only an empty first page shows
                // the no-data image.
                if (pagesHelper.isFirstPage()) { // 如果刚开始就没有消息显示无消息页面
                    mNoDataIv.setVisibility(View.VISIBLE);
                }
            }
        }


        public HashMap<String, Object> buildRecordRequestData() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("userId", BaseApp.getCurrentUserId()); // userId

            // Each date is sent as the text shown in its view, and only when its calendar is set.
            if (mStartCalendar != null) { // fromDate
                map.put("fromDate", mStartTv.getText());
            }

            if (mEndCalendar != null) { // toDate
                map.put("toDate", mEndTv.getText());
            }

            map.put("page", pagesHelper.getPage());
            return map;
        }

        public void convertSvrMsgHisToRecord(List<MpTransactions> recharges) {
            for (MpTransactions rch : recharges) {
                Record record = new Record();
                // Builds text such as "[充值-完成]" followed by the transaction description.
                record.mainText = "[" + buildAppend(rch.transactionTypeCode, rch.transactionsStatus) + "]"
                        + rch.transactionDesc;
                record.rightText = rch.attribute5 + getString(R.string.my_point);
                record.subText = TimeUtil.logTime(rch.transactionDate.getTime());
                // Rows are appended to records, so each page adds to those already listed.
                records.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
