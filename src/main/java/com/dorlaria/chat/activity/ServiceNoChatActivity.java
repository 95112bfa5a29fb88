package com.dorlaria.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.manager.ServiceNoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公众号会话界面，底部为公众号菜单。extras：id 公众号应用 id，name 公众号名称
 */
public class ServiceNoChatActivity extends AbstractMultipleMenuActivity implements ServiceNoManager.ServiceMenuChangeListener {

    protected static final int REQUEST_CODE_CHAT_INFO = 100;
    protected static final int RESULT_CODE_UNFOLLOW = 103;

    protected ChatActivityHelper helper;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void initMsgHisData() {
        if (helper == null) {
            helper = new ChatActivityHelper(this, "PUBLICNO", "PUBLICNO");
            VPIMClient.getInstance().getServiceNoManager().registerServiceMenuChangeListener(this);
        }
        helper.init();
        onServiceMenuChange();
        VPIMClient.getInstance().getServiceNoManager().queryMenus(chatActivityId, BaseApp.getCurrentUserId());
    }

    @Override
    public void updateMessageAsRead() {
        helper.updateMessageAsRead();
    }

    /**
     * 菜单更新：一级菜单排在底部，有子菜单的点击后弹出子菜单
     */
    @Override
    public void onServiceMenuChange() {
        List<MpServiceMenus> menus = DbOperationUtils.getServiceMenusByAppId(chatActivityId);
        List<MpServiceMenus> topMenus = getChildMenus(menus, 0);
        LinearLayout menuLayout = mITBMultipleMenuLayout.getMenuLayout();
        menuLayout.removeAllViews();
        for (final MpServiceMenus menu : topMenus) {
            TextView item = new TextView(this);
            item.setText(menu.menuName);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(15);
            item.setTextColor(getResources().getColor(R.color.top_category_scroll_text_color_day));
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            final List<MpServiceMenus> children = getChildMenus(menus, menu.menuId);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (children.isEmpty()) {
                        doMenuAction(menu);
                    } else {
                        showSubMenus(v, children);
                    }
                }
            });
            menuLayout.addView(item);
        }
        mITBMultipleMenuLayout.checkHasMenu(!topMenus.isEmpty());
    }

    protected List<MpServiceMenus> getChildMenus(List<MpServiceMenus> menus, long parentId) {
        List<MpServiceMenus> children = new ArrayList<>();
        if (menus != null) {
            for (MpServiceMenus menu : menus) {
                if (menu.parentId == parentId) {
                    children.add(menu);
                }
            }
        }
        Collections.sort(children, new Comparator<MpServiceMenus>() {
            @Override
            public int compare(MpServiceMenus a, MpServiceMenus b) {
                return Long.compare(a.seqNo, b.seqNo);
            }
        });
        return children;
    }

    protected void showSubMenus(View anchor, final List<MpServiceMenus> children) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        for (int i = 0; i < children.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, i, i, children.get(i).menuName);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                doMenuAction(children.get(item.getItemId()));
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * 链接菜单打开链接，其余菜单请求服务端响应（响应消息出现在会话里）
     */
    protected void doMenuAction(MpServiceMenus menu) {
        if ("VIEW".equalsIgnoreCase(menu.actionType) && !TextUtils.isEmpty(menu.actionUrl)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.actionUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VPIMClient.getInstance().getServiceNoManager().responseMenuAction(menu.menuId, BaseApp.getCurrentUserId());
        }
    }

    @Override
    public void onLoadAtMsgFinish(List<AbstractMsgHis> atArray) {
        addMoreHisMsg(atArray);
    }

    @Override
    public void onLoadUnreadwMsgFinish(List<AbstractMsgHis> unReadArray) {
        addMoreHisMsg(unReadArray);
    }

    @Override
    public void onLoadHisMsgFinish(List<AbstractMsgHis> hisArray) {
        helper.onLoadHisMsgFinish(hisArray);
    }

    @Override
    public void onLoadNewMsgFinish(List<AbstractMsgHis> newArray) {
        helper.onLoadNewMsgFinish(newArray);
    }

    @Override
    public void onLoadAppointedMsgFinish(List<AbstractMsgHis> newArray) {
        helper.onLoadHisMsgFinish(newArray);
    }

    @Override
    public boolean handlePushMsg(String action, List msgs) {
        return helper != null && helper.handlePushMsg(action, msgs);
    }

    /**
     * 上传完成后消息由 UploadFileMsgManager 发送，发送结果见 onMsgCallBackEvent
     */
    @Override
    public void onUploadMsgSuccessListener(String fileClientId, AbstractMsgHis msgHis) {
    }

    @Override
    public void onUploadMsgFailListener(String fileClientId, String errorMsg, AbstractMsgHis msgHis) {
        if (helper != null) {
            helper.onUploadMsgFailListener(errorMsg, msgHis);
        }
    }

    /**
     * 进度由各消息行自己显示
     */
    @Override
    public void onUploadProgressListener(String fileClientId, AbstractMsgHis msgHis, int progress) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBackEvent(MsgCallBackEvent event) {
        if (helper != null) {
            helper.onMsgCallBack(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chat_info) {
            toActivity(ServiceNoChatInfoActivity.class, REQUEST_CODE_CHAT_INFO, "id", chatActivityId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null && helper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHAT_INFO) {
            if (resultCode == RESULT_OK) {
                msgHisList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dataManager.clear();
                initMsgHisData();
            } else if (resultCode == RESULT_CODE_UNFOLLOW) {
                setResult(RESULT_CODE_UNFOLLOW);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        if (helper != null) {
            MpAppHisV app = DbOperationUtils.getMpAppHisV(chatActivityId);
            helper.saveDraft(title, app != null ? app.appLogo : null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getServiceNoManager().unregisterServiceMenuChangeListener(this);
        super.onDestroy();
    }
}
