/*
 * Collects a feedback report about one app: it loads the selectable cause tags from the server,
 * lets the user pick tags and add optional text, and sends the result as an issue report. onCreate
 * starts the cause query. afterQueryCause fills the tag group or closes the screen when nothing
 * usable arrives. The submit button runs saveFeedback, which validates the input and sends it, and
 * afterSaveFeedback closes the screen only when the reply's errCode is "S".
 */
package com.dorlaria.appshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpLookupCodes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSysIssueReports;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.TagGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFeedbackActivity extends BaseActivity {

    private long appId;

    private Button btn_submit;

    private TagGroup tag_group;

    private EditText edt_issue;

    /**
     * Maximum length of the description; the same value is also passed into the too-long error
     * message.
     */
    private final int maxTextLength = 140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appId = getIntent().getLongExtra("appId", 0);

        setContentView(R.layout.activity_app_feedback);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        tag_group = (TagGroup) findViewById(R.id.tag_group);

        edt_issue = (EditText) findViewById(R.id.edt_issue);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //提交反馈
                saveFeedback();

            }
        });

        // Causes are requested at once, since no report can be sent until tags are shown.
        queryCause();


    }

    private void queryCause() {
        //查询类型
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, new
                Object[]{
                        "appId", appId
                }
        );
    }


    private void saveFeedback() {

        // Empty text becomes null, so the description is optional. For example, 141 characters are
        // rejected with the limit shown in the message.
        String issue;

        if (!StringUtils.isNullOrEmpty(edt_issue.getText())) {
            issue = edt_issue.getText().toString();
        } else
            issue = null;

        if (issue != null && issue.length() > maxTextLength) {
            toast(String.format(getString(R.string.shop_feedback_cause_required_error), maxTextLength));
            return;
        }


        // At least one selected tag is required before anything is sent.
        List<String> list = tag_group.getSelectedTags();

        if (list == null || list.size() == 0) {
            toast(getString(R.string.shop_feedback_cause_required));
            return;
        }

        MpSysIssueReports submitIssue = new MpSysIssueReports();
        submitIssue.reportBy = BaseApp.getCurrentUserId();
        submitIssue.reportDesc = issue;
        submitIssue.moduleType = "APP";
        submitIssue.appId = appId;

        if (list != null) {

            // Joins the selected tags with ';', for example A and B become "A;B".
            StringBuffer issueCodes = new StringBuffer();

            int len = list.size();
            for (int i = 0; i < len; i++) {
                if (i > 0)
                    issueCodes.append(";");
                issueCodes.append(list.get(i));
            }
            submitIssue.reportTypes = issueCodes.toString();
        }

        // The mask stays up until afterSaveFeedback or onSaveFeedbackError hides it.
        showMask(getString(R.string.app_name), getString(R.string.shop_feedback_saving_tip));

        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, new Object[]{
                "issue", submitIssue
        });

    }

    @Override
    protected void registerRequestHandler() {
        // The values are the names of the handler methods below and must be kept in step with
        // them.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, "afterQueryCause");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, "onQueryCauseError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, "afterSaveFeedback");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, "onSaveFeedbackError");
    }

    /**
     * 查询问题分类
     */
    public void afterQueryCause(HashMap<String, Object> data) {
        // A missing, null or empty cause list closes the screen, because a report cannot be sent
        // without a tag. Otherwise each code's lookupName becomes one tag, in server order.
        if (data != null && data.containsKey("causes")) {

            List<MpLookupCodes> codes = (List<MpLookupCodes>) data.get("causes");
            if (codes == null || codes.size() == 0) {
                toast(getString(R.string.shop_feedback_cause_load_error));
                finish();
            } else {
                List<String> tags = new ArrayList<String>();
                int len = codes.size();
                for (int i = 0; i < len; i++) {
                    tags.add(codes.get(i).lookupName);
                }

                tag_group.setTags(tags);

            }

        } else {
            toast(getString(R.string.shop_feedback_cause_load_error));
            finish();
        }
    }


    public void onQueryCauseError(RequestErrorEvent ignore) {
        // Treated the same as an empty cause list: the screen closes.
        toast(getString(R.string.shop_feedback_cause_load_error));
        finish();
    }

    public void afterSaveFeedback(HashMap<String, Object> data) {
        hideMask();
        // Only an errCode of "S", compared without case, counts as saved and closes the screen.
        // Any other reply leaves the form open so the user can resend.
        if (data != null && data.containsKey("errCode")) {

            String code = (String) data.get("errCode");
            if ("S".equalsIgnoreCase(code)) {
                toast(getString(R.string.shop_feedback_save_ok));
                finish();
            } else {
                toast(getString(R.string.shop_feedback_save_fail));
            }
        } else {
            toast(getString(R.string.shop_feedback_save_fail));
        }

    }

    public void onSaveFeedbackError(RequestErrorEvent error) {
        hideMask();
        toast(getString(R.string.shop_feedback_save_fail));
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHiss) {
        return false;
    }
}
