/*
 * Shows a web article inside the first row of a list, with its comments and replies below it and a
 * comment bar at the bottom. initializeOptions reads the article ids from the intent, builds the
 * page URL and paging window, and asks for the first page of comments. Every server answer comes
 * back through onEventMainThread, which merges comments, users and counts into fields shared with
 * the adapter and then refreshes the list. Praise, comment and read-mark actions send a request
 * and later fetch the summary counts again. The edit box's tag holds the reply target that
 * doComment uses, and two JavaScript bridges, "App" and "imagelistner", let the page call back
 * into the activity.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the list scroll listener so that a stop in scrolling past the article can slide the
 * comment bar into view.
 */
public class H5NewsActivity extends H5Activity implements AbsListView.OnScrollListener{
    /**
     * materialId and itemId identify the article in every request sent from here; a missing intent
     * extra leaves materialId at 0 and itemId null.
     */
    private long materialId;
    private long publicNoId ;
    /**
     * Filled from the first reply-history response that carries a non-null "svr"; until then every
     * request sends svrId 0.
     */
    private MpAppHisV svr;
    protected ListView lstNews;
    /**
     * Paging window for comments; begin advances by length in loadMore, and begin 0 marks the
     * first load, which alone sets users and counts.
     */
    private Page page;
    private String itemId;
    private H5NewsAdapter adapter;
    /**
     * Users named in the first comment page, searched by findUserById to build the reply hint.
     */
    private List<MpUsers> users;
    /**
     * Top-level comments, each with an optional nested replies list; the adapter is given this
     * same list reference.
     */
    private List<MpSvrBroadcastReply> comments;
    private EditText edt_comment;
    private View lyt_comment;
    private View reply_area;
    private TextView txt_comment;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * The three counts are overwritten by the first comment page or by each summary response.
     */
    public long praiseCount;
    public long commentCount;
    public long readCount;
    private boolean isFirst = true;
    private boolean isEditorShown; // 是否输入框显示
    private TextView txt_send;

    /**
     * 直接new出webLayout布局。
     */
    @Override
    protected View createWebLayout(View v) {
        // The web view goes to index 0 of the webLayout frame inside a list-item layout, and that
        // container is handed to the adapter, so the article scrolls as a list row above the
        // comments.
        LinearLayout container = (LinearLayout) View.inflate(this, R.layout.list_item_news_content,null);
        FrameLayout webLayout = (FrameLayout)container.findViewById(R.id.webLayout);
        webLayout.addView(v ,0);

        // root, not the container, is returned as the activity's layout; it holds the list and the
        // bottom comment bar.
        View root = View.inflate(this, R.layout.activity_h5_news_layout ,null);
        isFirst = true;
        edt_comment = (EditText) root.findViewById(R.id.edt_comment);
        lyt_comment = root.findViewById(R.id.lyt_comment);
        txt_send = (TextView)root.findViewById(R.id.txt_send);
        // The send button goes through doComment, which rejects empty text and picks either a new
        // comment or a reply from the edit box tag.
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doComment();
            }
        });
        lstNews = (ListView) root.findViewById(R.id.lstNews);
        // The adapter reads materialId and itemId at this moment, so it gets whatever values
        // initializeOptions has set by then.
        adapter = new H5NewsAdapter(container);
        adapter.setContext(this);
        adapter.setMaterialId(materialId);
        adapter.setItemid(itemId);
        lstNews.setAdapter(adapter);
        //底部评论输入框初始化
        gdytInit(lyt_comment);
        lstNews.setOnScrollListener(this);

        //webview初始化
        SystemWebView systemWebView = (SystemWebView) appView.getView();
        // The replacement client calls super in both callbacks, so the Cordova engine's handling
        // still runs alongside the added steps.
        systemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine)appView.getEngine()){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // When a page starts, the page script is asked to pass its body height to
                // App.resize, the resize method on this activity registered under that name below.
                String js="javascript:App.resize(document.body.getBoundingClientRect().height)";
                H5NewsActivity.this.loadUrl(js);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshes the list once the page is done so the article row is measured again
                // with its loaded content.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Exposes this activity's @JavascriptInterface methods, here resize, to page scripts as
        // the global "App".
        systemWebView.addJavascriptInterface(this, "App");

        return root;
    }

    /**
     * Left empty; image taps are wired instead by the script that onMessage runs when it gets
     * onPageFinished.
     */
    protected void injectImageBrowseScript() {
    }



    /**初始化页面参数*/
    @Override
    protected void initializeOptions() {
        Intent intent = getIntent();
        materialId = intent.getLongExtra("materialId",0L);
        itemId = intent.getStringExtra("itemId");
        publicNoId = intent.getLongExtra("publicNoId", 0L);

        // The first window starts at 0 and holds 20 items, with the count flag turned off.
        page = new Page();
        page.setBegin(0);
        page.setLength(20);
        page.setCount(false);

        url = intent.getStringExtra("url");

        // Fallback URL built from the article ids and the current time in milliseconds, so each
        // opening requests a distinct URL.
        if(url == null){
            url = UrlConstants.MP_HOST + "com.dorlaria.appmgr.webmaterailview.flow?materialId=" + materialId + "&itemId=" + itemId + "&time=" + System.currentTimeMillis();
        }

        // url is set before super runs; the cfg colours are applied after it, so they replace any
        // values super put there.
        super.initializeOptions();

        cfg.statusBarColor = null;
        cfg.toolbarColor = "#ffffff";

        // The first comment page is asked for at once; its answer is handled in onEventMainThread
        // under REQ_PUBLICNOREQUEST_QUERYREPLYHIS.
        loadCommentAndReply();
    }

    /**获取评论列表。*/
    protected void loadCommentAndReply(){
        // Sends the current page window, article ids, current user and the svr app id, or 0 while
        // svr is unknown.
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYHIS,
                "page",
                page,
                "materailId",
                materialId,
                "itemId",
                itemId,
                "userId",
                BaseApp.getCurrentUserId(),"svrId", svr==null ? 0L : svr.appId
        );
    }

    /**
     * Asks only for the praise, read and comment totals; the answer scrolls the list to the top
     * and redraws it.
     */
    protected void queryReplySummary(){
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY,
                "materailId",
                materialId,
                "itemId",
                itemId,"svrId", svr==null ? 0L : svr.appId
        );
    }

    /**
     * Moves the window forward one page before requesting, e.g. begin 0 with length 20 becomes 20,
     * then 40; the results are appended to comments.
     */
    public void loadMore(){
        page.setBegin(page.getBegin() + page.getLength());
        loadCommentAndReply();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
        // The parent handler runs first for every event; this override then dispatches on the
        // request code in event.what.
        super.onEventMainThread(obj);
        if (obj instanceof RequestCompleteEvent) {
            final RequestCompleteEvent event = (RequestCompleteEvent) obj;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYHIS) {//获取评论列表之后
                HashMap<String,Object> response = (HashMap<String,Object>)event.response;
                // A reply-history answer without "reply" changes no state and leaves the list as
                // it is.
                if(response.containsKey("reply")) {
                    List<MpSvrBroadcastReply> newComments = (List<MpSvrBroadcastReply>) response.get("reply");
                    // The first batch becomes the comments list itself, and each later batch is
                    // appended to it in arrival order.
                    if (this.comments == null) {
                        this.comments = newComments;
                    } else {
                        this.comments.addAll(newComments);
                    }

                    if (page.getBegin() == 0) {//第一次加载
                        this.users = (List<MpUsers>) response.get("users");
                    }

                    // A missing or null "svr" keeps the value already held.
                    if (response.containsKey("svr") && response.get("svr")!=null){
                        this.svr = (MpAppHisV) response.get("svr");
                    }

                    //评论总数量
                    if(page.getBegin() == 0 && response.containsKey("praiseCount")){//第一次加载
                        this.praiseCount = Long.parseLong(response.get("praiseCount").toString());
                        this.readCount = Long.parseLong(response.get("readCount").toString());
                        this.commentCount = Long.parseLong(response.get("commentCount").toString());

                    }
                    // The adapter gets the same list references, so later in-place changes to
                    // comments show after a notifyDataSetChanged.
                    adapter.setUsers(users);
                    adapter.setComments(comments);
                    adapter.notifyDataSetChanged();
                }
            }else if(event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYREPLYSUMMARY){//获取评论汇总之后
                HashMap<String,Object> response = (HashMap<String,Object>)event.response;
                // String concatenation turns each value into text before parsing; a null response
                // is skipped.
                if(response != null && response.containsKey("praiseCount")){
                    this.praiseCount = Long.parseLong( response.get("praiseCount")+"");
                    this.readCount = Long.parseLong( response.get("readCount")+"");
                    this.commentCount = Long.parseLong( response.get("commentCount")+"");
                    lstNews.smoothScrollToPositionFromTop(0,0);
                    adapter.notifyDataSetChanged();
                }

            }else if(event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT){
                HashMap<String, Object> resp = (HashMap<String, Object>) event.response;
                String errCode = (String) resp.get("errCode");
                // Success is errCode "S" in any letter case; resetReplyFlag then clears the text,
                // restores the default hint and drops the reply target.
                if ("S".equalsIgnoreCase(errCode)) {//调用成功
                    resetReplyFlag();
                    MpSvrBroadcastReply newComment = (MpSvrBroadcastReply) resp.get("reply");
                    // A reply is appended to its parent's replies only if the parent is loaded
                    // here; otherwise nothing is added to the list.
                    if(newComment.parentReplyId > 0){ //父Id>0代表是回复列表。
                        MpSvrBroadcastReply parentComment = findReplyById(newComment.parentReplyId);
                        if(parentComment!=null){
                            if(parentComment.replies == null)
                                parentComment.replies = new ArrayList<MpSvrBroadcastReply>();
                            parentComment.replies.add(newComment);
                        }
                    }else {//评论列表
                        // A new top-level comment goes in at index 0, so the newest comment shows
                        // first.
                        if (comments != null) {
                            comments.add(0, newComment);
                        } else {
                            comments = new ArrayList<MpSvrBroadcastReply>();
                            comments.add(newComment);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    lstNews.setSelection(2);// 定位到评论的最上
                } else {
                    Toast.makeText(this, this.getString(R.string.reply_comment_error_t), Toast.LENGTH_LONG).show();
                }
            }else if(event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_FORWARD){//转发到工作通
                // Forwarding only shows a success or failure toast, chosen by the same "S" test.
                HashMap<String, Object> resp = (HashMap<String, Object>) event.response;
                String errCode = (String) resp.get("errCode");
                if ("S".equalsIgnoreCase(errCode)) {
                    Toast.makeText(this, this.getString(R.string.h5news_forwork_success), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, this.getString(R.string.h5news_forwork_fail), Toast.LENGTH_LONG).show();
                }
            }else if(event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENTPRAISE) {//点赞回复
                HashMap<String, Object> resp = (HashMap<String, Object>) event.response;
                String errCode = (String) resp.get("errCode");
                "S".equalsIgnoreCase(errCode);
            }
        }
    }


    /**
     * 点赞文章。
     */
    public void praise(){
        // Sends the praise, then 500 ms later fetches the summary counts on a Handler bound to the
        // calling thread's looper, instead of reading counts from the praise answer.
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_PRAISE,
                "userId",
                BaseApp.getCurrentUserId(),"materialId",
                materialId,
                "itemId",
                itemId);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                queryReplySummary();
            }
        }, 500);
    }


    /**
     * 取消点赞文章。
     */
    public void cancelPraise(){
        // Same pattern as praise: the request, then a summary fetch 500 ms later to refresh the
        // counts.
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_CANCELPRAISE,
                "userId",
                BaseApp.getCurrentUserId(),"materialId",
                materialId,
                "itemId", itemId);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                queryReplySummary();
            }
        }, 500);
    }

    /**
     * 点赞文章内评论以及回复
     * @param replyId
     */
    public void praiseItem(long replyId){
        // Praising a single comment or reply does not fetch the summary again.
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENTPRAISE,
                "userId",
                BaseApp.getCurrentUserId(),
                "replyId",
                replyId
        );
    }


    /**
     * 取消点赞说说内评论以及回复
     * @param replyId
     */
    public void cancelPraiseItem(long replyId){
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_CANCELCOMMENTPRAISE,
                "userId",
                BaseApp.getCurrentUserId(),"replyId",
                replyId
        );
    }

    /**
     * 回复评论
     * @param content
     * @param parentId
     */
    public void reply(String content,long parentId,long linkId){
        // parentId 0 sends a top-level comment; any other value also sends parentReplyId and
        // linkReplyId so the server can attach the reply.
        if(parentId==0){
            BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT,
                    "userId",
                    BaseApp.getCurrentUserId(),
                    "content",
                    content,
                    "materialId",
                    materialId, //找到说说
                    "itemId",
                    itemId);
        }else{
            BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_COMMENT,
                    "userId",
                    BaseApp.getCurrentUserId(),
                    "content",
                    content,
                    "materialId",
                    materialId, //找到说说
                    "itemId",
                    itemId,
                    "parentReplyId", parentId,
                    "linkReplyId", linkId);
        }

        // Counts are fetched again 200 ms after the comment request; the new comment itself
        // arrives through the REQ_PUBLICNOREQUEST_COMMENT event.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                queryReplySummary();
            }
        }, 200);
    }


    /**
     * Restores the edit box to plain-comment mode; a null tag is what doComment reads as "new
     * comment".
     */
    private void resetReplyFlag(){
        edt_comment.setText(null);
        edt_comment.setHint(getString(R.string.comment_tip));
        edt_comment.setTag(null);
    }

    private void doComment(){
        // The emptiness check runs on the raw text, before trimming.
        if(StringUtils.isNullOrEmpty(edt_comment.getText())){
            Toast.makeText(this, this.getString(R.string.comment_is_required), Toast.LENGTH_LONG).show();
            return;
        }
        String content = edt_comment.getText().toString().trim();
        // The tag is the Long reply id set by addReplyFlag.
        if(edt_comment.getTag() == null){ //评论
            reply(content, 0, 0);
        }else{ //回复评论
            long replyId = (Long) edt_comment.getTag();
            // Replies stay one level deep: tapping reply 42 under comment 7 sends parent 7 and
            // link 42, while tapping comment 7 sends parent 7 and link 7.
            MpSvrBroadcastReply target = findReplyById(replyId);
            reply(content, target.parentReplyId > 0 ? target.parentReplyId : target.replyId, replyId);
        }
        // The box is cleared as soon as the request is sent; success clears it again and resets
        // the hint.
        edt_comment.setText(null);
    }

    /**
     * Searches two levels, each top-level comment before its own replies, and returns the first
     * match or null.
     */
    private MpSvrBroadcastReply findReplyById(long id){
        if(comments==null){
            return null;
        }
        int len = comments.size();
        for(int i=0;i<len;i++){
            MpSvrBroadcastReply comment = comments.get(i);
            if(comment.replyId == id){
                return comment;
            }
            if(comment.replies!=null){
                int innerLen = comment.replies.size();
                for(int j=0;j<innerLen;j++){
                    MpSvrBroadcastReply reply = comment.replies.get(j);
                    if(reply.replyId == id){
                        return reply;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Looks in the loaded users first, then falls back to the signed-in user when the id is
     * theirs; null otherwise.
     */
    private MpUsers findUserById(long userId){
        int len = users == null ? 0 : users.size();
        for(int i= 0 ;i < len ;i++){
            com.dorlaria.beans.gen.MpUsers u = users.get(i);
            if(u.userId ==  userId){
                return u;
            }
        }

        if(userId == BaseApp.getCurrentUserId()){
            return BaseApp.getInstance().getCurrentUser();
        }

        return null;
    }

    /**
     * The box gets focus before the lookup, so it stays focused even when the reply is not found
     * and the method returns early.
     */
    public void addReplyFlag(Long replyId){
        edt_comment.requestFocus();
        MpSvrBroadcastReply reply = findReplyById(replyId);
        if(reply == null){
            return;
        }
        // A SUBSCRIBER reply is named by its user, and the hint is set only if that user is found;
        // a PUBLICNO reply is named by svr.appName or an empty string; any other type leaves the
        // hint and tag unchanged.
        if("SUBSCRIBER".equalsIgnoreCase(reply.replyByType)){
            MpUsers u = findUserById(reply.replyBy);
            if(u == null)// 用户不存在
            {
                return;
            }
            edt_comment.setHint(String.format(this.getString(R.string.comment_reply_tip), u.userName));
            edt_comment.setTag(replyId);
        }else if("PUBLICNO".equalsIgnoreCase(reply.replyByType)){
            edt_comment.setHint(String.format(this.getString(R.string.comment_reply_tip), svr == null ? "" : svr.appName));
            edt_comment.setTag(replyId);
        }

    }

    /**
     * Posts a top-level comment, the same as a send with no reply target.
     */
    public void comment(String content){
        reply(content, 0, 0);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // On onPageFinished the web view is redrawn and the list refreshed. A script then gives
        // every img element a click handler that calls window.imagelistner.openImage with the
        // image src, and the article is marked read.
        if("onPageFinished".equalsIgnoreCase(id)){
            appView.getView().invalidate();
            Log.e("kecai",appView.getView().getHeight()+"_-----------高度--");
            adapter.notifyDataSetChanged();
            appView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()");
            setReadFlag();
        }
        // Every message, handled here or not, is passed on to the parent.
        return super.onMessage(id,data);
    }

    /**注明已读*/
    public void setReadFlag(){
        // Marks the article read for the current user, then fetches the summary 200 ms later so
        // readCount updates.
        BaseApp.sendRequest(
                RequestEntryPoint.REQ_PUBLICNOREQUEST_SETMATERIALREADED,
                "userId",
                BaseApp.getCurrentUserId(),
                "materialId",
                materialId,
                "itemId",
                itemId);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryReplySummary();
            }
        }, 200);
    }

    /**
     * Counts top-level comments plus their direct replies, e.g. 3 comments holding 2, 0 and 1
     * replies give 6.
     */
    public int countComment(){
        int size =0;
        if(comments != null){
            int len = comments.size();

            size += len;
            for(int i =0 ;i < len ;i++){
                MpSvrBroadcastReply r = comments.get(i);
                if(r.replies !=null){
                    int innerLen = r.replies.size();
                    size += innerLen;
                }
            }
        }
        return size;
    }

    @Override
    public void bindToolbarMenu(List<H5Action> menu) {
        headerToolbar.inflateMenu(R.menu.svr_news_menu);
        headerToolbar.setOnMenuItemClickListener(this);
        MenuItem menuItem_comments = headerToolbar.getMenu().findItem(R.id.action_comments);
        MenuItem menuItem_forward = headerToolbar.getMenu().findItem(R.id.action_forward);
        menuItem_forward.setVisible(false);
        menuItem_comments.setVisible(false);

        View commentsView = View.inflate(this, R.layout.menu_item_text, null);
        txt_comment = (TextView)commentsView.findViewById(R.id.txt_comment);

        menuItem_comments.setActionView(commentsView);
        commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment();
            }
        });
    }

    /**
     * 定位到评论的最上方，假如已经在此位置则返回顶部
     */
    private void showComment(){
        // Does nothing until at least one comment is loaded; the toggle is posted so it runs after
        // the list's pending layout.
        if(comments!=null && comments.size()>0) {
            lstNews.post(new Runnable() {
                @Override
                public void run() {
                    lstNews.getLastVisiblePosition();
                    // The adapter's last view type decides the direction: from a comment or reply
                    // row it jumps to the top, otherwise to the first comment row, and each jump
                    // records the new type for the next tap.
                    if (adapter.getLastViewType() == adapter.VIEW_TYPE_COMMENT || adapter.getLastViewType() == adapter.VIEW_TYPE_REPLY) {
                        lstNews.setSelection(0);
                        adapter.setLastViewType(adapter.VIEW_TYPE_WEBVIEW);
                    }else {
                        // Skips the header views plus two list rows to land on the first comment.
                        lstNews.setSelection(lstNews.getHeaderViewsCount() + 2);
                        adapter.setLastViewType(adapter.VIEW_TYPE_COMMENT);
                    }
                }
            });
        }
    }

    /**
     * toolbar初始化
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        headerToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_day);
    }

    /**
     * Delegates to the page object, so it reflects the window as last set.
     */
    public boolean isEof(){return page.isEof();}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The bar stays hidden while only row 0 is in view, or while rows 0 and 1 are in view and
        // comments are loaded; e.g. last visible 1 with no comments shows the bar.
        if (lstNews.getLastVisiblePosition()<2){
            if (lstNews.getLastVisiblePosition()<1){
                return;
            } else {
                if (comments != null && comments.size() != 0) {
                    return;
                }
            }
        }

        // Only a hidden bar is animated in; the slide-up animation is built once and reused.
        if (lyt_comment.getVisibility() == View.GONE){
            if (showAnimation == null){
                showAnimation = moveToViewLocation();
            }
            lyt_comment.setVisibility(View.VISIBLE);
            lyt_comment.setAnimation(showAnimation);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Empty hook that receives the comment bar from createWebLayout; subclasses may override it.
     */
    protected void gdytInit(View root){
        //提供给子类重写
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void setFooterVisible(boolean visible){
        //待重写
    }

    //向下移动隐藏
    public TranslateAnimation moveToViewBottom() {
        // Slides a view down by its own full height over 300 ms.
        int type = Animation.RELATIVE_TO_SELF;
        TranslateAnimation mHiddenAction = new TranslateAnimation(type, 0.0f, type, 0.0f, type, 0.0f, type, 1f);
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    public TranslateAnimation moveToViewLocation() {
        // The reverse of moveToViewBottom: starts one own height below and slides up into place
        // over 300 ms.
        int type = Animation.RELATIVE_TO_SELF;
        TranslateAnimation mHiddenAction = new TranslateAnimation(type, 0.0f, type, 0.0f, type, 1f, type, 0.0f);
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    @Override
    public void onDestroy() {
        // The adapter's context reference is cleared and the animations released before the parent
        // tears down.
        adapter.setContext(null);
        showAnimation =null;
        hideAnimation =null;
        super.onDestroy();
    }

    @Override
    protected void init() {
        // Registers the image listener under "imagelistner", the name the script injected in
        // onMessage calls.
        super.init();
        WebView webView = (WebView)appView.getView();
        webView.addJavascriptInterface(new WebImageListener(H5NewsActivity.this), "imagelistner");
    }

    public void showEditor() {

        // Opens TranslucentInputActivity with no extras.
        Intent intent = new Intent();
        intent.setClass(this, TranslucentInputActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, and the event is always passed on afterwards, so the tap
        // still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can cause the keyboard to hide; the bounds use strict
        // comparisons, so for a box at left 0 and width 100 a touch at x 100 counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null window token skips the call to the input method service.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void forward(){
        // Opens the contact picker in organisation mode; request code 1000 is the one
        // onActivityResult checks for.
        Intent intent = new Intent(this,SelectContactActivity.class);
        intent.putExtra("selectParent", false);
        intent.putExtra("groupType", "ORG");
        intent.putExtra("pageTitle", new String[]{getString(R.string.organizational_structure)});
        intent.putExtra("fragmentFullName", new String[]{Constant.TAG_ORG_FRAGMENT_FULL_NAME});
        startActivityForResult(intent, 1000);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the forward item is handled here, and every click is still passed to the parent.
        if(item.getItemId() == R.id.action_forward){
            forward();
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Static class holding only the context passed in; the injected image script calls its
     * openImage with the tapped image URL.
     */
    public static class WebImageListener {
        private Context context;

        public WebImageListener(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String imageUrl) {
            System.out.println("image click");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the picker's result code 1000, RESULT_OK and a non-null intent that carries
        // "contact".
        if(requestCode == 1000 && resultCode == RESULT_OK && data!=null){
            if(data.hasExtra("contact")){
                List<SelectedModel> selectedModels = (List<SelectedModel>) data.getSerializableExtra("contact");
                List<MpUsers> users = new ArrayList<>();
                for(int i=0;i<selectedModels.size();i++){
                    SelectedModel selectedModel = selectedModels.get(i);
                    // Keeps only USER or EMP entries in any letter case and skips those with no
                    // type; users here is a local list separate from the field.
                    if(selectedModel.getType()==null || (!selectedModel.getType().equalsIgnoreCase("USER") &&
                            !selectedModel.getType().equalsIgnoreCase("EMP"))){
                        continue;
                    }
                    MpUsers u = new MpUsers();
                    u.userId = selectedModel.getContactId();
                    u.userName = selectedModel.getName();
                    users.add(u);
                }
                // No request is sent when nothing suitable was picked.
                if(users.size()>0){
                    BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_FORWARD,
                            "userId",
                            BaseApp.getCurrentUserId(),
                            "materialId",
                            materialId,
                            "itemId", itemId,
                            "users",users);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @JavascriptInterface
    public void resize(float height) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebView myWebView = (WebView) appView.getView();
                ViewGroup.LayoutParams params = myWebView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                myWebView.setLayoutParams(params);
            }
        });
    }
}
