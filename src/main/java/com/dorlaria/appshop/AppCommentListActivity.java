/*
 * Shows a paged list of user comments for one app, with a praise and gag summary header and an
 * input area for posting a star rating with optional text. onCreate reads the intent extras, wires
 * the views, resets the shared Page and sends the first query. registerRequestHandler maps each
 * request id to the names of the methods that handle its completion and its error. The single page
 * object drives paging: the adapter advances its begin offset when the last row is drawn, and
 * afterQueryComments replaces the list when begin is zero and appends otherwise. Submitting goes
 * through checkIsOrNotGuest before submitComments sends the request, and a returned comment is
 * inserted at the top.
 */
package com.dorlaria.appshop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.GusetEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppCommentListActivity extends BaseActivity {

    /**
     * Read from the "appId" extra with a default of 0, and sent with every query and every
     * submitted comment.
     */
    private long appId;

    /**
     * Only copied into submitted comments; it plays no part in the query.
     */
    private long appHisId;

    /**
     * Defaults to true. When false, the input area is hidden and getView does not set comment text
     * on rows.
     */
    private boolean allowComment;//是否允许评论

    private View lyt_comment_summary;

    private SwipeRefreshLayout refresh_layout;

    private ListView lv_listview;

    /**
     * Formats comment dates as a day only, with no time part; used only in getView.
     */
    protected SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Adapter backing list. It is null until the first response, replaced when a first page
     * arrives, appended for later pages, and a newly submitted comment is inserted at index 0.
     */
    private List<MpAppCommentsV> comments;

    private CommentAdapter adapter;

    /**
     * Paging cursor shared by queryComments, afterQueryComments and the adapter. It is created by
     * resetPage, begin is advanced by getView, and eof is set from each response.
     */
    private Page page;

    private View lyt_comment_input;

    /**
     * Hidden whenever comments are allowed; both submit views run the same guest check.
     */
    private View txt_rate_submit;

    private View txt_comment_submit;

    private EditText edt_comment_content;

    private RatingBar rating_score;

    /**
     * These three counts are filled only from a response whose page begins at 0. A zero
     * commentCount hides the summary.
     */
    private long praiseCount;//票赞人数

    private long gagCount;//吐槽人数

    private long commentCount;//总评论次数

    /**
     * Only takes effect when allowComment is true, by focusing the text box.
     */
    private boolean beginEdit;//打开界面是否直接进入评论状态。

    @Override
    protected void registerRequestHandler() {
        // The values are the names of the public handler methods below, so they must be kept in
        // step if those methods are renamed.
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, "afterQueryComments");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, "onQueryCommentsError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, "afterSumbtmiComment");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, "onSumbtmiCommentError");

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHiss) {
        // Always returns false; this screen takes no action on pushed messages.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appId = getIntent().getLongExtra("appId", 0);

        appHisId = getIntent().getLongExtra("appHisId", 0);

        beginEdit = getIntent().getBooleanExtra("beginEdit", false);

        allowComment = getIntent().getBooleanExtra("allowComment", true);

        setContentView(R.layout.activity_app_comments);

        lyt_comment_summary = findViewById(R.id.lyt_comment_summary);

        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // Starting in the refreshing state shows the spinner for the first load. It also blocks
        // the adapter's load-more trigger, which checks isRefreshing, until afterQueryComments or
        // onQueryCommentsError clears it.
        refresh_layout.setRefreshing(true);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting begin to 0 makes the response replace the list and recompute the
                // summary instead of appending.
                resetPage();
                queryComments();
            }
        });

        lyt_comment_input = findViewById(R.id.lyt_comment_input);
        txt_rate_submit = findViewById(R.id.txt_rate_submit);
        txt_comment_submit = findViewById(R.id.txt_comment_submit);
        // Both submit views run the same guest check before anything is sent.
        txt_rate_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIsOrNotGuest();
            }
        });

        txt_comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkIsOrNotGuest();
            }
        });

        edt_comment_content = (EditText) findViewById(R.id.edt_comment_content);

        rating_score = (RatingBar) findViewById(R.id.rating_score);

        resetPage();

        queryComments();

        // getCount treats a null list as empty, so the adapter shows no rows until the first
        // response fills comments.
        adapter = new CommentAdapter();
        lv_listview.setAdapter(adapter);

        // Without permission the whole input area is hidden. With it, only the rate button is
        // hidden and the text box may take focus at once.
        if (!allowComment) {
            lyt_comment_input.setVisibility(View.GONE);
        } else {
            txt_rate_submit.setVisibility(View.GONE);
            if(beginEdit) {
                edt_comment_content.requestFocus();
            }
        }

    }


    private void queryComments() {
        // Sends the shared page object, so its current begin and length choose which slice of
        // comments comes back.
        Object[] params = {
                "appId", appId,
                "page", page,
                "isAsc", "N"
        };
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYCOMMANDANDSUMMARY, params);
    }

    /**
     * Creates the page on first use, then points it at the first slice of 50 and clears eof so
     * that paging can resume.
     */
    private void resetPage() {
        if (page == null)
            page = new Page();
        page.setBegin(0);
        page.setLength(50);
        page.setEof(false);
    }

    public void afterQueryComments(HashMap<String, Object> response) {
        // Clearing the spinner here also re-enables the adapter's load-more trigger. A response
        // without a "comments" key changes nothing else.
        refresh_layout.setRefreshing(false);
        if (response != null && response.containsKey("comments")) {
            // This local list shadows the field. Below, the name with no qualifier refers to the
            // newly received slice.
            List<MpAppCommentsV> comments = (List<MpAppCommentsV>) response.get("comments");
            if (this.comments == null || page.getBegin() == 0)
                this.comments = comments;
            else if (comments != null)
                this.comments.addAll(comments);

            // A short slice marks the end. With length 50, a reply of 37 sets eof, so drawing the
            // last row asks for nothing more.
            if (comments == null || comments.size() < page.getLength())
                page.setEof(true);
            else
                page.setEof(false);

            adapter.notifyDataSetChanged();

            // Uses the page echoed in the response, not the local one, to decide whether this was
            // a first-page reply that carries summary counts. The counts are parsed through
            // toString, so either numeric or string values are accepted.
            if (((Page) response.get("page")).getBegin() == 0) {
                //记录评论信息
                praiseCount = Long.parseLong(response.get("praiseCount").toString());
                gagCount = Long.parseLong(response.get("gagCount").toString());
                commentCount = Long.parseLong(response.get("commentCount").toString());
                bindCommentSummary();
            }
        }
    }

    public void onQueryCommentsError(RequestErrorEvent ignore) {
        // Clears the spinner so that the list can be refreshed or paged again.
        refresh_layout.setRefreshing(false);
        toast("亲，网络不给力哦");
    }

    /**
     * 验证用户权限，给出相应提示
     */
    private void checkIsOrNotGuest(){

        // Only a signed-in user whose authStatus is not "GUEST" may submit. Anyone else gets a
        // dialog whose confirm button posts a GusetEvent on the default EventBus and whose cancel
        // button does nothing.
        if (BaseApp.getInstance().getCurrentUser() != null && !"GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus)) {
            submitComments();
        } else {
            PublicDialog dialog = new PublicDialog(this, getString(R.string.dialog_title), "当前权限不足，请注册后再使用！", getString(R.string.sure), getString(R.string.cancel), new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GusetEvent gusetEvent = new GusetEvent();
                    EventBus.getDefault().post(gusetEvent);
                }
            }, new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.showDialog();
        }
    }

    private void submitComments() {
        //提交评论
        float rate = rating_score.getRating();
        String comment = null;
        if (!StringUtils.isNullOrEmpty(edt_comment_content.getText())) {
            comment = edt_comment_content.getText().toString();
        }

        // A zero rating is rejected first, so text cannot be sent without stars.
        if (rate == 0) {
            toast(getString(R.string.app_comment_error_star_null));
            return;
        }

        if (rate < 1e-06 && comment == null) {
            toast(getString(R.string.app_comment_error_content_null));
            return;
        }

        // The request carries both ids, the text only when the box is non-empty (otherwise null),
        // the rating, and the current user as both creator and commenter.
        MpAppCommentsV commentV = new MpAppCommentsV();
        commentV.appHisId = appHisId;
        commentV.appId = appId;
        if (!StringUtils.isNullOrEmpty(edt_comment_content.getText())) {
            commentV.commentContent = edt_comment_content.getText().toString();
        }
        commentV.commentScore = rating_score.getRating();
        commentV.createdBy = BaseApp.getCurrentUserId();
        commentV.userId = BaseApp.getCurrentUserId();//记录创建者

        // The mask stays up until afterSumbtmiComment or onSumbtmiCommentError hides it.
        showMask(getString(R.string.app_name), getString(R.string.shop_submit_comment_mask));

        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_COMMENTAPP, new Object[]{
                "comment", commentV
        });
    }

    public void afterSumbtmiComment(HashMap<String, Object> data) {
        hideMask();
        // A returned comment goes to the top of the list and the text box is cleared. The rating
        // bar and the summary counts are left unchanged until the next first-page query.
        if (data != null && data.containsKey("comment")) {
            MpAppCommentsV comment = (MpAppCommentsV) data.get("comment");
            if (comment != null) {//更新界面
                if (comments == null)
                    comments = new ArrayList<>();
                comments.add(0, comment);
                adapter.notifyDataSetChanged();
                edt_comment_content.setText("");
            }
        } else {
            hideMask();
            toast(getString(R.string.app_comment_error));
        }
    }

    public void onSumbtmiCommentError(RequestErrorEvent error) {
        // Hides the mask so the user can retry; the typed text is kept.
        hideMask();
        toast(getString(R.string.app_network_slow));
    }

    /**
     * 评论区
     */
    private void bindCommentSummary() {
        // Hiding the summary on a zero total also keeps the division below from seeing a zero
        // divisor.
        if (commentCount == 0) {
            lyt_comment_summary.setVisibility(View.GONE);
            return;
        }

        lyt_comment_summary.setVisibility(View.VISIBLE);

        TextView txt_praise_percent = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_percent);
        // Integer percentage, rounded down: 7 praises out of 9 comments gives 700 / 9 = 77.
        txt_praise_percent.setText((praiseCount * 100 / commentCount) + "");

        TextView txt_praise_count = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_count);
        txt_praise_count.setText(praiseCount + getString(R.string.shop_praise_count_tip));

        TextView txt_gag_count = (TextView) lyt_comment_summary.findViewById(R.id.txt_gag_count);
        txt_gag_count.setText(gagCount + getString(R.string.shop_gag_count_tip));

        ProgressBar prg_praise_count = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_praise_count);
        // Both bars use the total comment count as their maximum, so each bar's fill is its share
        // of all comments. The long values are cast to int.
        prg_praise_count.setMax((int) commentCount);
        prg_praise_count.setProgress((int) praiseCount);

        ProgressBar prg_gag_count = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_gag_count);
        prg_gag_count.setMax((int) commentCount);
        prg_gag_count.setProgress((int) gagCount);

    }


    /**
     * Reads the outer comments field directly, so a replaced or appended list shows up after
     * notifyDataSetChanged. Item ids are simply positions.
     */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View ret = convertView;

            CommentHolder holder = null;
            // Inflates a row only when none is recycled, caching its subviews in a holder stored
            // as the tag so later rows skip findViewById.
            if (ret == null) {
                ret = View.inflate(AppCommentListActivity.this, R.layout.item_app_comment_info, null);
                holder = new CommentHolder();
                ret.setTag(holder);

                holder.img_avatar = (ImageView) ret.findViewById(R.id.img_avatar);
                holder.rating_score = (RatingBar) ret.findViewById(R.id.rating_score);
                holder.txt_comment = (TextView) ret.findViewById(R.id.txt_comment);
                holder.txt_comment_date = (TextView) ret.findViewById(R.id.txt_comment_date);
                holder.txt_user_name = (TextView) ret.findViewById(R.id.txt_user_name);

            } else
                holder = (CommentHolder) ret.getTag();

            MpAppCommentsV comment = comments.get(position);


            // A null or blank avatar falls back to the bundled default image. Otherwise the
            // trimmed value is loaded.
            if (comment.avatar == null || comment.avatar.trim().length() == 0)
                holder.img_avatar.setImageResource(R.drawable.default_avatar);
            else
                ImageLoaderUtils.loadImage(AppCommentListActivity.this, holder.img_avatar, comment.avatar.trim());

            holder.txt_user_name.setText(comment.userName);

            // The date view is hidden when a comment has no date, and shown again when a recycled
            // row gets a dated comment.
            if (comment.commentDate != null) {
                holder.txt_comment_date.setVisibility(View.VISIBLE);
                holder.txt_comment_date.setText(dateformat.format(TimeUtils.getDisplayDate(comment.commentDate)));
            } else {
                holder.txt_comment_date.setVisibility(View.GONE);
            }

            holder.rating_score.setRating((float) comment.commentScore);

            if(allowComment) {
                holder.txt_comment.setText(comment.commentContent);
            }

            //分页处理
            if (position == comments.size() - 1 && !page.isEof() && !refresh_layout.isRefreshing()) {
                refresh_layout.setRefreshing(true);
                page.setBegin(page.getBegin() + page.getLength());
                queryComments();
            }
            return ret;

        }


    }

    /**
     * Cached subviews of one comment row, kept in the row view's tag.
     */
    private class CommentHolder {
        private TextView txt_user_name;
        private TextView txt_comment_date;
        private TextView txt_comment;
        private ImageView img_avatar;
        private RatingBar rating_score;
    }
}
