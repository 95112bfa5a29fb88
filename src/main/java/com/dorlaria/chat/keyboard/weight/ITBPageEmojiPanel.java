/*
 * Built-in emoji keyboard that lays out the app-wide emoji list on pager pages of 3 × 7 grids.
 * Each page holds up to 20 emoji followed by a delete key. A tap is reported to
 * iTBPanelActionCallback as a one-entry map: ITB_ACTION_EMOJI_ADD with the emoji's name, or
 * ITB_ACTION_EMOJI_DEL with a null value. When no callback is set, taps do nothing. The other
 * listener and info setters do nothing for this panel.
 */
package com.dorlaria.chat.keyboard.weight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ITBEmojiBean;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.adapter.ITBPanelPageAdapter;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.interfaces.BaseInputPagePenel;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情内置键盘界面
 */
public class ITBPageEmojiPanel extends BaseInputPagePenel implements IITBViewItemDetail {

    private Activity act;
    /**
     * The base class pager, cached in createView.
     */
    private ViewPager vg;
    private int lines = 3;
    private int column = 7;
    ITBPanelActionCallback iTBPanelActionCallback;
    private int height;

    @Override
    public View createView(Activity act) {
        View view = super.createView(act);
        this.act = act;
        vg = getViewPage();
        // The height is reread on every createView, so the division in initView always starts from
        // the full keyboard height. 750 is the fallback when no height is stored.
        height = ITBUtils.getKeyBoardHeighFromSharedPre(act);
        if (height==0){
            height = 750;
        }
        initView(BaseApp.getInstance().getEmojiManager().getEmojiIconList());
        return view;
    }

    @Override
    public void setITBPanelActionCallback(ITBPanelActionCallback iTBPanelActionCallback) {
        this.iTBPanelActionCallback = iTBPanelActionCallback;
    }

    private void initView(final List<ITBEmojiBean> list) {
        // Per-row height: with 750 and 30dp worth 90px, (750 - 90) / 3 = 220.
        height = (height - DimensionUtils.dip2Pixel(act, 30)) / lines;
        // 每页留一个位置给删除按钮
        int curows = lines * column -1;
        // Ceiling division: 50 emoji give 50/20 = 2 full pages plus 1 for the 10 left over, so 3
        // pages. An empty list gives 0 pages and an empty pager.
        int swiperows = list.size() / curows;
        int otherrows = list.size() % curows == 0 ? 0 : 1;
        int pages = swiperows + otherrows;
        List<View> lists = new ArrayList();
        for (int i = 0; i < pages; i++) {
            final View view = LayoutInflater.from(act).inflate(R.layout.layout_itb_action, null);
            GridView gv = (GridView) view.findViewById(R.id.gv_inputtoolbar_action);
            gv.setNumColumns(column);
            List<ITBEmojiBean> item;
            // The last page takes the remaining emoji, so its delete key may sit before the final
            // cell. For example, 10 emoji plus delete fill 11 of 21 cells.
            if (i == pages - 1) {
                item = new ArrayList<ITBEmojiBean>(list.subList(i * curows, list.size()));
            } else {
                item = new ArrayList<ITBEmojiBean>(list.subList(i * curows, (i + 1) * curows));
            }
            // Because the sublist was copied above, the delete entry can be appended without
            // touching the source list.
            item.add(new ITBEmojiBean(act.getResources().getString(R.string.smiley_values_del), R.drawable.smiley_del));
            gv.setAdapter(new CommonAdapter<ITBEmojiBean>(act, R.layout.layout_itb_tool_item, item) {
                @Override
                public void convert(ViewHolder holder, final ITBEmojiBean bean, int position) {
                    View rootView = holder.getConvertView();
                    View view = rootView.findViewById(R.id.img_inputtoolbar_icon);
                    LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams) view.getLayoutParams();
                    // The size is set on the icon view, not the cell: a fixed width from resources
                    // and the per-row height.
                    lp.width = (int) act.getResources().getDimension(R.dimen.inputtoolbar_item_emoji_default);
                    lp.height = height;
                    view.setLayoutParams(lp);
                    ((ImageView) view).setImageDrawable(act.getResources().getDrawable(bean.getIcon()));
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iTBPanelActionCallback != null) {
                                // The delete key is recognised by its name, so any emoji whose
                                // name equals this string is also handled as delete.
                                if (bean.getName().equals(act.getResources().getString(R.string.smiley_values_del))) {
                                    Map map = new HashMap();
                                    map.put("ITB_ACTION_EMOJI_DEL", null);
                                    iTBPanelActionCallback.onActionCallback(map);
                                } else {
                                    Map map = new HashMap();
                                    map.put("ITB_ACTION_EMOJI_ADD", bean.getName());
                                    iTBPanelActionCallback.onActionCallback(map);
                                }
                            }
                        }
                    });
                }
            });
            lists.add(gv);
        }
        // The indicator is bound to the same pager.
        ITBPanelPageAdapter util = new ITBPanelPageAdapter(act, lists);
        vg.setAdapter(util);
        getIndicatorView().setViewPager(vg);
    }

    /**
     * Nothing is done here, because the panel is built in createView.
     */
    @Override
    public void init(Map maps) {

    }

    @Override
    public void setAddItemListener(ITBManager.AddItemListener listener) {

    }

    @Override
    public void setIITBMsgSendListener(IITBAddMsgListener iITBMsgSendListener) {

    }

    @Override
    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener) {

    }

    @Override
    public void setITBActivityInfo(ITBActivityInfo mITBActivityInfo) {

    }
}
