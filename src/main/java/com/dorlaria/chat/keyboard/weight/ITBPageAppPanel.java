/*
 * Paged panel of app buttons shown inside the input bar. createView builds the base view, creates
 * the ITBAppPanelManager once with the stored activity info, hands it the two listeners and takes
 * its app list. initView then splits that list into grid pages of lines × column cells for the
 * base view pager and its indicator. The listener setters store the value and forward it to the
 * manager only when the manager already exists, and createView forwards them again, so they may be
 * called before or after it. setITBActivityInfo must come before the first createView, because
 * only that call passes the info to the manager.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorlaria.R;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.chat.keyboard.bean.ITBAppViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.BaseInputPagePenel;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.manager.ITBAppPanelManager;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人app输入面板
 */
public class ITBPageAppPanel extends BaseInputPagePenel implements IITBViewItemDetail {
    /**
     * 支持的行数
     */
    private int lines = 2;
    /**
     * 支持的列数
     */
    private int column = 4;

    private ITBAppPanelManager manager;
    private Activity act;
    boolean isFirst = true;

    /**
     * Holds the whole keyboard height only until initView divides it into the height of one grid
     * row.
     */
    protected int height;

    private ITBManager.AddItemListener listener;
    ITBPanelActionCallback iTBPanelActionCallback;
    ITBActivityInfo mITBActivityInfo;
    List<ITBAppViewConfigItem> listItem = new ArrayList<ITBAppViewConfigItem>();

    @Override
    public View createView(Activity act) {
        View view = super.createView(act);
        this.act = act;
        // Later createView calls reuse this first manager, so a new activity or new activity info
        // does not reach it.
        if (manager == null) {
            manager = new ITBAppPanelManager(act,mITBActivityInfo);
        }
        manager.setIITBMsgSendListener(iITBMsgSendListener);
        manager.setIITBActionClickListener(iITBActionClickListener);
        listItem = manager.getAppList();

        initView(listItem);
        return view;
    }

    private void initView(final List<ITBAppViewConfigItem> list) {
        // With no apps, the pager gets no adapter and the indicator is left untouched.
        if(list==null||list.size()==0){
            return;
        }
        height = ITBUtils.getKeyBoardHeighFromSharedPre(act);
        // 750 is the fallback used when no keyboard height was stored.
        if (height==0){
            height = 750;
        }

        // The whole height is kept aside because the height field is overwritten below with the
        // per-row value.
        final int ITEM_HRIGHT = height;

        //1.计算布局的页数
        int curows = lines * column;
        // Ceiling division: with 8 cells per page, 10 apps give 10/8 = 1 full page plus 1 for the
        // remainder of 2, so 2 pages. Exactly 8 apps give 1 page.
        int swiperows = list.size() / curows;
        int otherrows = list.size() % curows == 0 ? 0 : 1;
        int pages = swiperows + otherrows;
        // A single page needs no indicator, so the two rows share the full height (750 / 2 = 375).
        // With more pages, 30dp is reserved for the indicator before dividing.
        if(pages==1){
            height = ITEM_HRIGHT/lines;
            getIndicatorView().setVisibility(View.GONE);
        }else {
            getIndicatorView().setVisibility(View.VISIBLE);
            height = (ITEM_HRIGHT - DimensionUtils.dip2Pixel(act, 30)) / lines;
        }
        List<View> lists = new ArrayList();
        for (int i = 0; i < pages; i++) {
            final View view = LayoutInflater.from(act).inflate(R.layout.layout_itb_action, null);
            GridView gv = (GridView) view.findViewById(R.id.gv_inputtoolbar_action);
            List<String> itb = new ArrayList();
            gv.setNumColumns(column);
            final List<ITBAppViewConfigItem> lt;
            // The last page takes whatever remains, for example items 8 and 9 of 10, while earlier
            // pages take exactly curows items. Copying the sublist detaches each page from the
            // source list.
            if (i == pages - 1) {
                lt = new ArrayList(list.subList(i * curows, list.size()));
            } else {
                lt = new ArrayList(list.subList(i * curows, (i + 1) * curows));
            }

            gv.setAdapter(new CommonAdapter<ITBAppViewConfigItem>(act, R.layout.layout_itb_tool_item, lt) {
                @Override
                public void convert(ViewHolder holder, final ITBAppViewConfigItem item, int position) {
                    LinearLayout layout = (LinearLayout) holder.getConvertView();
                    AbsListView.LayoutParams p = (AbsListView.LayoutParams) layout.getLayoutParams();
                    // The height field is read at bind time, so every cell gets the per-row height
                    // computed above.
                    p.height = height;
                    layout.setLayoutParams(p);

                    final ITBAppBean bean = item.getAppBean();
                    // A config item without an app bean leaves its cell unfilled and without a
                    // click handler.
                    if (bean != null) {
                        holder.setImageDrawable(R.id.img_inputtoolbar_icon, bean.getIcon());
                        holder.getView(R.id.tv_inputtoolbar_name).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_inputtoolbar_name, bean.getTitle());

                        holder.getView(R.id.img_inputtoolbar_icon).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click is handed to the item's cached entry together with the
                                // activity and the tapped view.
                                item.getCacheItem().onClick(act, view);
                            }
                        });
                    }

                }
            });
            lists.add(gv);
        }
        // Each GridView becomes one pager page, and the indicator is then bound to the same pager.
        ITBPanelPageAdapter util = new ITBPanelPageAdapter(act, lists);
        getViewPage().setAdapter(util);
        getIndicatorView().setViewPager(getViewPage());

    }

    @Override
    public void setAddItemListener(ITBManager.AddItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setIITBMsgSendListener(IITBAddMsgListener iITBMsgSendListener) {
        this.iITBMsgSendListener = iITBMsgSendListener;
        if (manager != null) {
            manager.setIITBMsgSendListener(this.iITBMsgSendListener);
        }
    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener) {
        this.iITBActionClickListener = iITBActionClickListener;
        if (manager != null) {
            manager.setIITBActionClickListener(this.iITBActionClickListener);
        }
    }

    @Override
    public void setITBPanelActionCallback(ITBPanelActionCallback iTBPanelActionCallback) {
        this.iTBPanelActionCallback = iTBPanelActionCallback;
    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo info) {
        this.mITBActivityInfo = info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nothing is done here, because the panel is built in createView.
     */
    @Override
    public void init(Map maps) {

    }
}
