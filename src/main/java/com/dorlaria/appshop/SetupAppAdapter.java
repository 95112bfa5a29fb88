package com.dorlaria.appshop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.WaveProgressView;

/**
 * 已安装应用的网格: 有封面管理器时第一格是占满一行的封面轮播, 其后每格一个应用。
 * 点击运行应用, 长按进入编辑状态(可拖动排序, 可删除的应用显示删除角标)。
 */
public class SetupAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISetupAppObserver,
        SimpleItemTouchHelperCallback.onMoveAndSwipedListener {

    public static final int VIEW_TYPE_COVER = 1;
    public static final int VIEW_TYPE_APP = 2;

    private SetupAppMgr appMgr;
    private ShopCoverMgr coverMgr;
    private LayoutInflater mInflater;
    private boolean editing = false;
    private IDeleteHandler delHandler;
    private IExecutorHandler executorHandler;
    private IAppChangedListener appChangedListener;
    private IStateChangeListener stateHandler;
    private IPortal portal;
    private BaseMainFragment mainFragment;

    public interface IDeleteHandler {
        void doDelete(long appHisId);
    }

    public interface IStateChangeListener {
        void toggleEditState();
    }

    public interface IExecutorHandler {
        void onExecuteApp(long appHisId);
    }

    public interface IAppChangedListener {
        void onAppChanged();
    }

    /**
     * 封面占满一行, 应用各占一格
     */
    public static class SetupAppColSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private SetupAppAdapter adapter;
        private GridLayoutManager manager;

        public SetupAppColSpanLookup(SetupAppAdapter adapter, GridLayoutManager manager) {
            this.adapter = adapter;
            this.manager = manager;
        }

        @Override
        public int getSpanSize(int position) {
            return adapter.getItemViewType(position) == VIEW_TYPE_COVER ? manager.getSpanCount() : 1;
        }
    }

    public void setDelHandler(IDeleteHandler delHandler) {
        this.delHandler = delHandler;
    }

    public void setExecutorHandler(IExecutorHandler executorHandler) {
        this.executorHandler = executorHandler;
    }

    public void setAppChangedListener(IAppChangedListener appChangedListener) {
        this.appChangedListener = appChangedListener;
    }

    public void setStateHandler(IStateChangeListener stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public void setCoverMgr(ShopCoverMgr coverMgr) {
        boolean changed = this.coverMgr != coverMgr;
        this.coverMgr = coverMgr;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void setMIPortal(IPortal portal, BaseMainFragment mainFragment) {
        this.portal = portal;
        this.mainFragment = mainFragment;
        showUnreadCount4Tab(portal);
    }

    /**
     * 把所有已安装应用的未读数之和显示到主界面页签上
     */
    public void showUnreadCount4Tab(IPortal portal) {
        if (portal == null || appMgr == null) {
            return;
        }
        int total = 0;
        for (int i = 0; i < appMgr.appCount(); i++) {
            total += appMgr.getUnReadMsgCount(appMgr.getAppByIndex(i).appId);
        }
        portal.showUnreadMsgCount(mainFragment, total);
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void stateToggleRefresh() {
        notifyDataSetChanged();
    }

    private int coverCount() {
        return coverMgr == null ? 0 : 1;
    }

    private MpAppHisV getApp(int position) {
        return appMgr.getAppByIndex(position - coverCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position < coverCount() ? VIEW_TYPE_COVER : VIEW_TYPE_APP;
    }

    @Override
    public int getItemCount() {
        return coverCount() + (appMgr == null ? 0 : appMgr.appCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_COVER) {
            return new CoverHolder(inflater.inflate(R.layout.item_setup_app_cover, parent, false));
        }
        return new AppHolder(inflater.inflate(R.layout.item_setup_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoverHolder) {
            coverMgr.setRootView(holder.itemView);
            // 没有封面时收起轮播区域, 封面同步后的下一次刷新再展开
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = coverMgr.hasCover() ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.shop_cover_height) : 0;
            holder.itemView.setLayoutParams(lp);
            return;
        }
        AppHolder h = (AppHolder) holder;
        final MpAppHisV app = getApp(position);
        if (app.appLogo == null || app.appLogo.trim().length() == 0) {
            h.img_app_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoaderUtils.loadImage(h.itemView.getContext(), h.img_app_icon, app.appLogo, R.drawable.ic_launcher);
        }
        h.txt_app_name.setText(app.appName);
        // 有新版本时显示升级标记
        h.img_app_tip.setVisibility(app.lastHisId != app.appHisId && app.lastHisId != 0 ? View.VISIBLE : View.GONE);
        h.img_app_delete.setVisibility(editing && "Y".equalsIgnoreCase(app.allowDelete) ? View.VISIBLE : View.GONE);

        int unread = VAppConfigManager.getInstance().isAppUserRedPoint() ? appMgr.getUnReadMsgCount(app.appId) : 0;
        h.txt_app_unread.setVisibility(unread > 0 && !editing ? View.VISIBLE : View.GONE);
        h.txt_app_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));

        AppLauncher.AppInstallTask task = AppLauncher.getInstance().findInstallTask(app.appId);
        if (task != null) {
            h.prg_download.setVisibility(View.VISIBLE);
            h.prg_download.setCurrent(task.progress, task.progress + "%");
        } else {
            h.prg_download.setVisibility(View.GONE);
        }

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editing && executorHandler != null) {
                    executorHandler.onExecuteApp(app.appHisId);
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editing && stateHandler != null) {
                    stateHandler.toggleEditState();
                }
                return true;
            }
        });
        h.img_app_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delHandler != null) {
                    delHandler.doDelete(app.appHisId);
                }
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (appMgr == null || fromPosition < coverCount() || toPosition < coverCount()) {
            return false;
        }
        appMgr.changeAppIndex(getApp(fromPosition).appHisId, toPosition - coverCount());
        notifyItemMoved(fromPosition, toPosition);
        if (appChangedListener != null) {
            appChangedListener.onAppChanged();
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // 网格不支持滑动删除, 删除走编辑状态下的删除角标
    }

    private void onAppsChanged() {
        notifyDataSetChanged();
        showUnreadCount4Tab(portal);
        if (appChangedListener != null) {
            appChangedListener.onAppChanged();
        }
    }

    @Override
    public void injectAppMgr(SetupAppMgr mgr) {
        this.appMgr = mgr;
    }

    @Override
    public void onAppLoaded() {
        onAppsChanged();
    }

    @Override
    public void onAppChanged(long appId, long objectId, int objectType) {
        onAppsChanged();
    }

    @Override
    public void onAppAdd(long appId, long objectId, int objectType) {
        onAppsChanged();
    }

    @Override
    public void onAppRemove(long appId, long objectId, int objectType) {
        onAppsChanged();
    }

    static class CoverHolder extends RecyclerView.ViewHolder {
        CoverHolder(View itemView) {
            super(itemView);
        }
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        ImageView img_app_icon;
        ImageView img_app_tip;
        ImageView img_app_delete;
        TextView txt_app_name;
        TextView txt_app_unread;
        WaveProgressView prg_download;

        AppHolder(View itemView) {
            super(itemView);
            img_app_icon = (ImageView) itemView.findViewById(R.id.img_app_icon);
            img_app_tip = (ImageView) itemView.findViewById(R.id.img_app_tip);
            img_app_delete = (ImageView) itemView.findViewById(R.id.img_app_delete);
            txt_app_name = (TextView) itemView.findViewById(R.id.txt_app_name);
            txt_app_unread = (TextView) itemView.findViewById(R.id.txt_app_unread);
            prg_download = (WaveProgressView) itemView.findViewById(R.id.prg_download);
        }
    }
}
