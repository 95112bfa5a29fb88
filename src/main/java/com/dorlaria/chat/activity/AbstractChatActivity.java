package com.dorlaria.chat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.adapter.ChatRecycerListAdapter;
import com.dorlaria.chat.interfaces.IChatLoadHisMsgListaner;
import com.dorlaria.chat.interfaces.IChatMsgReadedListener;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.keyboard.weight.ITBLayout;
import com.dorlaria.chat.keyboard.weight.ITBPanelContainerlView;
import com.dorlaria.chat.keyboard.weight.KeyBoardHeightListenerLayout;
import com.dorlaria.chat.manager.ChatHisManager;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractChatActivity extends BaseActivity  implements KeyBoardHeightListenerLayout.OnResizeListener, UploadFileMsgManager.IUploadStatusListener, IChatLoadHisMsgListaner {
    protected ITBLayout mITBLayout;

    protected List msgHisList;
    protected IMsgTypeCallBack msgTypeCallBack;        //点击事件的回调
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected ChatRecycerListAdapter adapter;

    protected String title;
    protected long chatActivityId;

    protected long noticeMsgId;
    protected long userId;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView tvNotice;
    protected TextView tvNewMsgNotice;//新消息数提示
    protected ChatHisManager dataManager;
    protected Handler refreshHandler = null;
    protected long autoRefreshFinish = 5000;        //刷新超时close

    protected boolean isHasMoreHis = true;
    protected String appointedClientId = null;// 指定某个位置的消息

    protected boolean isVisiable = true;   // 处于最前台
    protected boolean isFirstLoad = true;		

    protected AbstractMsgHis forwardMsg = null; // 待转发的消息
    protected final  int REQUESTCODE_FORWORD_MSG = 12000;

    MsgRequestManager mMsgRequestManager;
    protected boolean isHandleMsgReaded = true; // 是否处理消息变为已读状态

    /**新消息中未读消息Hashset*/
    protected LinkedHashSet<String> unReadMsgSet;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (chatActivityId != 0 && !TextUtils.isEmpty(title)) {
            outState.putLong("id", chatActivityId);
            outState.putString("name", title);
            outState.putLong("noticeMsgId", noticeMsgId);
            outState.putString("appointedClientId",appointedClientId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        chatActivityId = savedInstanceState.getLong("id");
        title = savedInstanceState.getString("name");
        noticeMsgId = savedInstanceState.getLong("noticeMsgId");
        appointedClientId = savedInstanceState.getString("appointedClientId");
        userId = BaseApp.getCurrentUserId();

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermission();

        if (savedInstanceState != null) {
            chatActivityId = savedInstanceState.getLong("id");
            title = savedInstanceState.getString("name");
            noticeMsgId = savedInstanceState.getLong("noticeMsgId");
            appointedClientId = savedInstanceState.getString("appointedClientId");
        } else {
            chatActivityId = getIntent().getLongExtra("id",0);
            title = getIntent().getStringExtra("name");
            noticeMsgId = getIntent().getLongExtra("noticeMsgId", 0);
            appointedClientId = getIntent().getStringExtra("appointedClientId");
        }

        setCustomerContentView();
        initActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chatActivityId = intent.getLongExtra("id",0);
        title = intent.getStringExtra("name");
        initActivity();
    }

    public void setCustomerContentView() {
        setContentView(R.layout.activity_inputtoolbar_standard);
    }

    public void initActivity() {
        //停止通知
        NotificationManager manager =(NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(Long.valueOf(chatActivityId).intValue());

        userId = BaseApp.getCurrentUserId();
        msgHisList = new ArrayList<>();
        unReadMsgSet = new LinkedHashSet<>();
        initView();
        initRecycleView();
        initMsgHisData();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (tvNotice != null && tvNotice.getVisibility() == View.VISIBLE) {
                    tvNotice.setVisibility(View.GONE);
                }
                if (refreshHandler == null)
                    refreshHandler = new Handler();
                refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);

                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (dataManager != null)
                    dataManager.loadMoreHis();
            }
        });

        // 注册文件上传接收者
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(this);
    }

    protected void initView() {
        createCenterTitle(title == null ? "" : title);

        tvNotice = (TextView) findViewById(R.id.text_chat_notice);
        tvNewMsgNotice = (TextView) findViewById(R.id.text_chat_new_msg_notice);

        mITBLayout = (ITBLayout) findViewById(R.id.keyboardlayout);
        mITBLayout.setRecordListener(recordListener);
        mITBLayout.setIITBActionClickListener(mIITBActionClickListener);
        mITBLayout.setKeyBoardShowListener(this);
        mITBLayout.setPanalShowListener(mPanalShowListener);

        recyclerView = (RecyclerView) findViewById(R.id.list_chat);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh_chat);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                playGiftAnimation(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(-1)) {
                    if(!isHasMoreHis){
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }
        });

        tvNewMsgNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNewMsgNotice.setText("");
                tvNewMsgNotice.setVisibility(View.GONE);
                unReadMsgSet.clear();
                recyclerView.smoothScrollToPosition(msgHisList.size());
            }
        });

        refreshHandler = new Handler();
    }

    /**
     * 显示收到礼物动效
     */
    public void playGiftAnimation(RecyclerView recyclerView, int newState) {
        if (VAppConfigManager.getInstance().isWalletEnable()) {

            if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisiable) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    int firstCompletelyVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    //播放礼物动效
                    ArrayList<String> giftPaths = new ArrayList<>();
                    ArrayList<String> msgIds = new ArrayList<>();
                    for (int i = firstCompletelyVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        if (!CheckUtils.checkIfPositionValidForList(i, msgHisList)) {
                            return;
                        }
                        Object object = msgHisList.get(i);
                        if (object instanceof AbstractMsgHis ) {
                            AbstractMsgHis msgHis = (AbstractMsgHis) object;
                            if (BaseApp.getInstance().getCurrentUser().userId != msgHis.fromId && "GIFT".equals(msgHis.msgType) && DbOperationUtils.isReadMediaMsg(msgHis.clientId)) {
                                try {
                                    giftPaths.add(BaseApp.getInstance().getGiftCacheManager().queryGiftById(Long.parseLong(msgHis.attribute1)).gifUrl);
                                    msgIds.add(msgHis.clientId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (CheckUtils.checkIfListValid(giftPaths)) {
                        Intent intent = new Intent(this, GiftShowActivity.class);
                        intent.putExtra("extra_url", giftPaths);
                        intent.putExtra("client_ids", msgIds);
                        startActivity(intent);
                    }
                }
            }
        }
    }
    protected ITBPanelContainerlView.PenalShowListener mPanalShowListener = new ITBPanelContainerlView.PenalShowListener() {
        @Override
        public void onPanelshow() {
            if (recyclerView != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(msgHisList.size());
                    }
                },200);
            }

        }

        @Override
        public void onPanelHide() {
        }
    };
    protected ITBLayout.OnRecordListener recordListener = new ITBLayout.OnRecordListener() {
        @Override
        public void onRecordEncodeFinish(String path, int duration, Map<String, Object> objectMap) {

        }

        @Override
        public Map<String, Object> onRecordFinishWithoutEncode(String path, int duration) {
            return null;
        }
    };

    protected IITBActionClickListener mIITBActionClickListener = new IITBActionClickListener() {
        @Override
        public void changeItbLayout(View view, boolean shouldChange) {
            mITBLayout.changeLayout(view,shouldChange);
        }

        @Override
        public void resetLayout() {
            mITBLayout.resetLayout();
        }
    };

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
               swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mITBLayout.onActivityResult(requestCode, resultCode, data);

        if (requestCode ==ChatFileDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onStop() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
        isHandleMsgReaded = false;
        if (adapter != null) adapter.onStop();
        super.onStop();
    }

    /**
     * 当有新消息的时候，呈现消息.
     */
    protected void addNewMsg(AbstractMsgHis msg){
        if(msg == null)
            return;

        if(msgHisList == null){
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if(adapter == null){
            adapter = new ChatRecycerListAdapter(this,msgHisList,msgTypeCallBack,chatMsgReadedListener,null);
            recyclerView.setAdapter(adapter);
        }
        int size = msgHisList.size(); // 持有旧的长度，新加进来的就是size++
        boolean hastMeg = msgHisList.size() > 0;

        msgHisList.add(msg);

        if(hastMeg) {
            dataManager.showNewHisDate(msgHisList);
        }else{
            dataManager.showMoreHisDate(msgHisList);
        }

        dataManager.addNewMsg(msg);
        adapter.notifyItemInserted(size);
        recyclerView.smoothScrollToPosition(msgHisList.size());
    }


    protected void addNewMsg(final List<? extends AbstractMsgHis> list){

        if(list == null || list.size() == 0)
            return;

        if(msgHisList == null){
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if(adapter == null){
            adapter = new ChatRecycerListAdapter(this,msgHisList,msgTypeCallBack,chatMsgReadedListener,null);
            recyclerView.setAdapter(adapter);
        }

        boolean hastMeg = msgHisList.size() > 0;
        int size = msgHisList.size();
        msgHisList.addAll(list);

        addNewMsgUnreadHis(list);
        if(hastMeg) {
            dataManager.showNewHisDate(msgHisList);
        }else{
            dataManager.showMoreHisDate(msgHisList);
        }

        adapter.notifyItemRangeInserted(size,list.size());
        if(!recyclerView.canScrollVertically(1)){
            recyclerView.smoothScrollToPosition(msgHisList.size());
        }
    }

    /**
     * 当获取到历史消息的时候，呈现消息.
     */
    protected void addMoreHisMsg(List<? extends AbstractMsgHis> list){
        if(list == null || list.isEmpty())
            return;

        if(msgHisList == null){
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if(adapter == null){
            adapter = new ChatRecycerListAdapter(this,msgHisList,msgTypeCallBack,chatMsgReadedListener,null);
            recyclerView.setAdapter(adapter);
        }

        boolean firstTime = msgHisList.size() == 0;
        msgHisList.addAll(0,list);

        dataManager.showMoreHisDate(msgHisList);
        if (firstTime) {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(list.size()-1);

            /*首次加载历史记录后，检查可见区域的礼物动效*/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playGiftAnimation(recyclerView,RecyclerView.SCROLL_STATE_IDLE);
                }
            },500);
        } else {
            adapter.notifyItemRangeInserted(0, list.size());
            recyclerView.smoothScrollToPosition(list.size()-1);
        }
    }

    protected void addMoreHisMsg(List<? extends AbstractMsgHis> list,int position){
        if(list == null)
            return;
        if(msgHisList == null){
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if(adapter == null){
            adapter = new ChatRecycerListAdapter(this,msgHisList,msgTypeCallBack,chatMsgReadedListener,null);
            recyclerView.setAdapter(adapter);
        }

        msgHisList.addAll(0,list);

        dataManager.showMoreHisDate(msgHisList);
        adapter.notifyItemRangeInserted(0,list.size());
        recyclerView.smoothScrollToPosition(position);
    }

    //点击当前焦点控件上方区域时收起软键盘和功能面板
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (null != v) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            float y = ev.getRawY() + v.getTop() - leftTop[1];
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (y < v.getTop()) {
                    //点击区域在输入框上方
                    ITBUtils.closeSoftKeyboard(this);
                    mITBLayout.getPanelContainerlView().hideAllFuncView();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    protected void setHasMoreHis(boolean hasMoreHis){
        this.isHasMoreHis = hasMoreHis;
    }

    @Override
    public void OnSoftPop(int height) {
        if (recyclerView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(msgHisList.size());
                }
            },200);
        }

    }

    @Override
    public void OnSoftClose() {

    }

    protected TextView getSendBtn() {
        return mITBLayout.getSendBtn();
    }

    public EditText getEditText() {
       return mITBLayout.getEditText();
    }



    @Override
    protected void onDestroy() {
        if (adapter != null) adapter.onDestroy();
        // 注销文件上传接收者
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mITBLayout != null) {
            mITBLayout.stopRecord();
            mITBLayout.stopAudio();
        }
        isVisiable = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isVisiable = true;
        isHandleMsgReaded = true;

        if (adapter != null) {
            adapter.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        MsgNoticeUtil.getInstance();
        MsgNoticeUtil.cancelNoticication(chatActivityId);
        super.onRestart();
    }

    protected void initRecycleView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);//列表翻转
    }

    /**
     * 请求完消息后,检查并更新当前的消息状态
     */
    protected void checkSendMsgState(AbstractMsgHis msg){
        if(msg == null || msg.clientId == null)
            return ;

        for(int i = msgHisList.size()-1 ;i >= 0 ;i--){
            Object current = msgHisList.get(i);
            if(current instanceof AbstractMsgHis && msg.clientId.equals(((AbstractMsgHis) current).clientId)){
                msgHisList.set(i,msg);
                adapter.notifyItemChanged(i);
                break;
            }

        }
    }

    protected void sendMessage(AbstractMsgHis entity){
        VPIMClient.getInstance().addPendingMsg(entity.clientId);
        addNewMsg(entity);
        dataManager.addNewMsg(entity);

        if(mMsgRequestManager == null)
            mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
        mMsgRequestManager.sendMessage(entity,userId,entity.clientId);

        VPIMClient.getInstance().refreshMessageList();
    }

    public abstract void initMsgHisData();
    public abstract void updateMessageAsRead();

    /**
     * 滚动到指定位置；位置在可见范围内时，将该项滚动到列表顶部
     */
    protected void moveToPosition(int n) {
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(n);
        }
    }

    protected String getHisWebPath(AbstractMsgHis msgHis) {
        JSONObject obj = null;
        String filePath = null;
        try {
            obj = new JSONObject(msgHis.messageContent);
            String sendClientId = null;
            if (obj.has("clientId")) {
                sendClientId = obj.getString("clientId");
            }
            MpPhysicalFiles files = null;

            if (!StringUtils.isNullOrEmpty(sendClientId)) {
                files = DbOperationUtils.getMpPhysicalFilesByClientId(sendClientId);
            }
            if (files != null && msgHis.fromType != null && msgHis.fromType.equalsIgnoreCase("USER") && msgHis.fromId == BaseApp.getCurrentUserId() && !TextUtils.isEmpty(files.localPath)) {
                if (new File(files.localPath).exists()) {
                    filePath = files.localPath;
                }
            }
            if (StringUtils.isNullOrEmpty(filePath)) {
                filePath = obj.getString("webPath");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    static final int REQUEST_CODE_PERMISSIONS_VOICE = 1;

    protected void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            List<String> requestPermissions = new ArrayList<>();
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!requestPermissions.isEmpty()) {
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), REQUEST_CODE_PERMISSIONS_VOICE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_VOICE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        switch (grantResults[i]) {
                            case PackageManager.PERMISSION_DENIED:
                                Toast.makeText(this, getString(R.string.msg_chat_permission_voice_fail), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void addNewMsgUnreadHis(List<? extends AbstractMsgHis> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // 列表已在底部时不记录未读
        if (!recyclerView.canScrollVertically(1) || tvNewMsgNotice == null) {
            return;
        }
        if (unReadMsgSet == null) {
            unReadMsgSet = new LinkedHashSet<>();
        }
        for (int i = 0; i < datas.size(); i++) {
            if (!StringUtils.isNullOrEmpty(datas.get(i).clientId)) {
                unReadMsgSet.add(datas.get(i).clientId);
            }
        }
        if (unReadMsgSet.isEmpty()) {
            return;
        }
        if (tvNewMsgNotice.getVisibility() == View.GONE) {
            tvNewMsgNotice.setVisibility(View.VISIBLE);
        }
        tvNewMsgNotice.setText("" + unReadMsgSet.size());
    }

    public void removeNewMsgUnreadHis(String clientId) {
        if (StringUtils.isNullOrEmpty(clientId)) {
            return;
        }
        if (!recyclerView.canScrollVertically(1)|| tvNewMsgNotice == null) {
            return;
        }
        if (unReadMsgSet == null) {
            unReadMsgSet = new LinkedHashSet<>();
        }

        if (unReadMsgSet.contains(clientId)) {
            unReadMsgSet.remove(clientId);
        }

        if (unReadMsgSet.size() > 0 && tvNewMsgNotice.getVisibility() == View.GONE) {
            tvNewMsgNotice.setVisibility(View.VISIBLE);
        }
        if (unReadMsgSet.size() > 0) {
            tvNewMsgNotice.setText("" + unReadMsgSet.size());
        } else {
            tvNewMsgNotice.setVisibility(View.GONE);
        }
    }

    protected IChatMsgReadedListener chatMsgReadedListener = new IChatMsgReadedListener() {
        @Override
        public void onMsgReadedChangeList(int position, AbstractMsgHis entity) {
            if (unReadMsgSet == null ||  unReadMsgSet.isEmpty() || entity == null || StringUtils.isNullOrEmpty(entity.clientId)) {
                return;
            }
            if (unReadMsgSet.contains(entity.clientId)) {
                unReadMsgSet.remove(entity.clientId);
                if (unReadMsgSet.size() > 0) {
                    if (tvNewMsgNotice.getVisibility() == View.GONE) {
                        tvNewMsgNotice.setVisibility(View.VISIBLE);
                    }
                    tvNewMsgNotice.setText(""+unReadMsgSet.size());
                } else {
                    if (tvNewMsgNotice.getVisibility() == View.VISIBLE) {
                        tvNewMsgNotice.setVisibility(View.GONE);
                    }
                    tvNewMsgNotice.setText("");
                }
            }
        }
    };

    public void refreshMsg(AbstractMsgHis msg) {
        if (msg == null) {
            return;
        }

        if(msgHisList == null){
            msgHisList = new ArrayList<AbstractMsgHis>();
        }
        if(adapter == null){
            adapter = new ChatRecycerListAdapter(this,msgHisList,msgTypeCallBack,chatMsgReadedListener,null);
            recyclerView.setAdapter(adapter);
        }

        List<AbstractMsgHis> newList = new ArrayList<>();
        int exceptPosition = 0;
        for (int i = 0; i < msgHisList.size(); i++) {
            Object current = msgHisList.get(i);
            if (current == null || (!(current instanceof AbstractMsgHis))) {
                continue;
            }
            AbstractMsgHis temp = (AbstractMsgHis) current;
            if ((!StringUtils.isNullOrEmpty(temp.clientId) && temp.clientId.equalsIgnoreCase(msg.clientId))
                    || (temp.msgId > 0 && temp.msgId == msg.msgId)) {
                newList.add(msg);
                exceptPosition = i;
            } else {
                newList.add(temp);
            }
        }
        msgHisList.clear();
        msgHisList.addAll(newList);
        adapter.notifyItemChanged(exceptPosition);
    }

}
