/*
 * Searches stored conversation history by contact name and shows the matches in a ListView.
 * onSearch runs an ORMLite query, refreshes each row's unread count, mute and pin flags, and group
 * or public-account name and avatar, then refills resultList in place and notifies the adapter.
 * The adapter built in initAdapter renders each row, and clicking a row opens the chat screen for
 * that conversation. The search data listener is told whether the result came back empty.
 */
package com.dorlaria.chat.searchtype;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.interfaces.ISearchTypeDetail;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchMessageType extends BaseSearchType implements ISearchTypeDetail {

    private Context mContext;

    /**
     * Supplies user names and avatars for USER rows and sender names prefixed to group messages.
     */
    protected UserBaseInfoManager manager;

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled, never
     * replaced, while the adapter is in use.
     */
    protected List<MpConversationHis> resultList = new ArrayList<MpConversationHis>();

    private CommonAdapter<MpConversationHis> adapter;

    private ListView lv;

    private ISearchDataListener listener;


    /**
     * Takes no configuration; the params are ignored.
     */
    @Override
    public void init(List<ChatConfigParams> params) {

    }

    /**
     * The adapter is created here and attached at once when listView is not null.
     */
    public SearchMessageType(Context context, ListView listView) {
        this.mContext = context;
        this.lv = listView;
        manager = new UserBaseInfoManager(BaseApp.getInstance());
        initAdapter();
    }

    /**
     * No request handlers are mapped, so the base class ignores every request event for this type.
     */
    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void initListView(ListView view) {
        // Attaches the existing adapter to a newly supplied list view; without one, initAdapter
        // creates it and attaches it to this view.
        this.lv = view;
        if (adapter != null) {
            lv.setAdapter(adapter);
        } else {
            initAdapter();
        }
    }

    @Override
    public void setSearchDataListener(ISearchDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSearch(String keyword) {
        // A null or empty keyword yields null here, which counts as no data below.
        List<MpConversationHis> list = getSearchResult(keyword);
        if (listener != null) {
            // The listener receives false when matches exist and true when there are none.
            if (list != null && list.size() > 0) {

                listener.onSearchDataListener(false);
            } else {
                listener.onSearchDataListener(true);
            }
        }
        if (resultList != null) {
            // Clearing in place keeps the list the adapter was built with.
            resultList.clear();
        } else {
            resultList = new ArrayList<MpConversationHis>();
        }

        if (list != null) {
            resultList.addAll(list);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            initAdapter();
        }


    }


    private List<MpConversationHis> getSearchResult(String searchKey) {
        // Blank keywords return null without touching the database.
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            return null;
        }
        List<MpConversationHis> listLastChat = null;
        try {
            QueryBuilder queryBuilder = BaseApp.getDao(MpConversationHis.class).queryBuilder();
            // Pinned rows, where the stored IS_TOP is 'Y', come first because the boolean
            // expression sorts descending; then SEQ_NO ascending, then newest SEND_DATE first.
            queryBuilder.orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc").orderBy("SEND_DATE", false);
            // The keyword becomes a bound argument wrapped in wildcards, so "ann" is matched as
            // "%ann%" and finds "Joanna".
            queryBuilder.where().like("CONTACT_NAME", new SelectArg("%" + searchKey + "%"));
            listLastChat = queryBuilder.query();
            if (listLastChat != null && listLastChat.size() > 0) {
                VPIMClient client = VPIMClient.getInstance();
                for (int i = 0; i < listLastChat.size(); i++) {
                    MpConversationHis tempHistory = listLastChat.get(i);
                    // The unread count, mute flag and pin flag are read from the client,
                    // overwriting what the query loaded, and stored as "Y" or "N".
                    tempHistory.newmsgCount = VPIMClient.getInstance().getChatMouduleTypeManager().getUnReadCount(tempHistory.contactId, tempHistory.moduleType);
                    tempHistory.banNotice = client.getMsgBanNotice(tempHistory.contactId, tempHistory.contactType) ? "Y" : "N";
                    tempHistory.isTop = client.getIsMsgTop(tempHistory.contactId, tempHistory.contactType) ? "Y" : "N";


                    //update group info
                    if (tempHistory.moduleType.equalsIgnoreCase("GROUP")) {
                        // The group table is the source for a group's name and avatar; the stored
                        // values stay when no group is found.
                        MpGroups group = DbOperationUtils.getGroupsByGroupId(tempHistory.contactId);
                        if (group != null) {
                            tempHistory.contactAvatar = group.groupAvatar;
                            tempHistory.contactName = group.groupName;
                        }
                    }

                    //update publicno
                    if (tempHistory.moduleType.equalsIgnoreCase("PUBLICNO")) {
                        // A public account takes its logo and name from its app record, if one
                        // exists.
                        MpAppHisV appHisV = DbOperationUtils.getMpAppHisV(tempHistory.contactId);
                        if (appHisV != null) {
                            tempHistory.contactAvatar = appHisV.appLogo;
                            tempHistory.contactName = appHisV.appName;
                        }
                    }
                }
            }
        } catch (SQLException e) {

            // On a query failure the error is printed and null is returned, so the caller treats
            // it as no matches.
            e.printStackTrace();
        }
        return listLastChat;
    }




    private void initAdapter() {
        // Every row is drawn from resultList, so refilling that list and notifying the adapter
        // refreshes the view.
        adapter =new CommonAdapter<MpConversationHis>(mContext, R.layout.item_message_list, resultList) {
            @Override
            public void convert(ViewHolder holder, final MpConversationHis history, int i) {
                // A fresh holder is built on each bind, so its views are looked up again every
                // time.
                final MyViewHolder viewHolder = new MyViewHolder(holder);
                final MpConversationHis his = mDatas.get(i);
                // Rows with another contact type keep avatar resource 0 and a null path, and their
                // name text is not set.
                int defAvatar = 0;
                String avatarPath = null;

                if (his.contactType.equalsIgnoreCase("USER")) {
                    // The current user's own row uses the logged-in profile rather than the
                    // manager lookup.
                    if (his.contactId == BaseApp.getCurrentUserId()) {
                        defAvatar = R.drawable.default_avatar;
                        avatarPath = BaseApp.getInstance().getCurrentUser().avatar;
                        viewHolder.tvName.setText(BaseApp.getInstance().getCurrentUser().userName);
                    } else {
                        defAvatar = R.drawable.default_avatar;
                        avatarPath = manager.getAvatar(his.contactId);
                        String userName = manager.getName(his.contactId);
                        // An unknown user name falls back to the default user-name string.
                        userName = StringUtils.isNullOrEmpty(userName) ? mContext.getString(R.string.default_user_name) : userName;
                        viewHolder.tvName.setText(userName);
                    }
                } else if (his.contactType.equalsIgnoreCase("GROUP")) {
                    defAvatar = R.drawable.default_avatar_group;
                    avatarPath = his.contactAvatar;
                    // The default group name is shown only when the stored name is empty and the
                    // module is also GROUP.
                    if (StringUtils.isNullOrEmpty(his.contactName) && his.moduleType.equals("GROUP")) {
                        viewHolder.tvName.setText(mContext.getString(R.string.default_group_name));
                    } else {
                        viewHolder.tvName.setText(his.contactName);
                    }
                } else if (his.contactType.equalsIgnoreCase("PUBLICNO")) {
                    defAvatar = R.drawable.default_avatar_publicno;
                    avatarPath = his.contactAvatar;
                    if (StringUtils.isNullOrEmpty(his.contactName) && his.moduleType.equals("PUBLICNO")) {
                        viewHolder.tvName.setText(mContext.getString(R.string.default_publicno_name));
                    } else {
                        viewHolder.tvName.setText(his.contactName);
                    }

                }
                ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgHead, avatarPath, defAvatar);
                viewHolder.tvDate.setText(TimeUtil.getConversationSimpleDate(his.sendDate));

                String displayText;
                if (!TextUtils.isEmpty(his.displayText)) {
                    displayText = his.displayText;
                } else {
                    displayText = "";
                }
                // A draft takes priority over every other preview. It is written back into the
                // row's displayText, and only the draft label is colored: with a four-character
                // label the span covers offsets 0 to 4.
                if (his.draft != null && !his.draft.equalsIgnoreCase("")) {//内容带有草稿
                    his.displayText = mContext.getString(R.string.message_draft) + his.draft;
                    // Emoji images replace codes only when specialFlag is 2.
                    CharSequence charSequence = (his.specialFlag == 2) ? EmojiUtil.getEmojiText(his.displayText, viewHolder.tvContent.getPaint()) : his.displayText;
                    SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.message_item_draf));
                    builder.setSpan(redSpan, 0, mContext.getString(R.string.message_draft).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.tvContent.setText(builder);

                } else if (his.moduleType.equalsIgnoreCase("GROUP")) {
                    // For group rows the attribute holds the sender's user id; an empty attribute
                    // counts as 0, which never matches the current user.
                    long fromId = (StringUtils.isNullOrEmpty(his.attribute) ? 0 : Long.parseLong(his.attribute));
                    if (fromId == BaseApp.getCurrentUserId()) {
                        // Both branches produce the same text: the "mine" prefix before the
                        // emoji-converted message, or empty text when that conversion is empty.
                        if (his.specialFlag == 2) {
                            if (!StringUtils.isNullOrEmpty(EmojiUtil.getEmojiText(his.displayText, viewHolder.tvContent.getPaint()))) {
                                viewHolder.tvContent.setText(mContext.getString(R.string.message_group_mine) + EmojiUtil.getEmojiText(his.displayText, viewHolder.tvContent.getPaint()));
                            } else {
                                viewHolder.tvContent.setText("");
                            }
                        } else {
                            if (!StringUtils.isNullOrEmpty(EmojiUtil.getEmojiText(his.displayText, viewHolder.tvContent.getPaint()))) {
                                viewHolder.tvContent.setText(mContext.getString(R.string.message_group_mine) + EmojiUtil.getEmojiText(his.displayText, viewHolder.tvContent.getPaint()));
                            } else {
                                viewHolder.tvContent.setText("");
                            }
                        }
                    } else {
                        String preString = "";
                        if (!StringUtils.isNullOrEmpty(his.attribute)) {
                            long userId = Long.parseLong(his.attribute);
                            preString = manager.getName(userId);
                        }

                        // Another member's message is prefixed with their name, so "Ann" and "hi"
                        // give "Ann:hi"; an empty name or message leaves the text unchanged.
                        if (!TextUtils.isEmpty(preString) && !StringUtils.isNullOrEmpty(displayText)) {
                            displayText = preString + ":" + displayText;
                        }
                        // A nonzero noticeMsgId marks a mention. The @ label is put in front and
                        // colored over its length, and @-names are rewritten by changeAtNameStr.
                        if (his.noticeMsgId != 0) {
                            CharSequence cs = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(displayText.toString());
                            String str = (his.specialFlag == 2) ? mContext.getString(R.string.message_at) + EmojiUtil.getEmojiText(cs.toString(), viewHolder.tvContent.getPaint())
                                    : mContext.getString(R.string.message_at) + cs.toString();
                            SpannableStringBuilder builder = new SpannableStringBuilder(str);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.message_item_draf));
                            builder.setSpan(redSpan, 0, mContext.getString(R.string.message_at).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.tvContent.setText(builder);
                        } else {
                            CharSequence cs = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(displayText.toString());
                            viewHolder.tvContent.setText(EmojiUtil.getEmojiText(cs.toString(), viewHolder.tvContent.getPaint()));
                        }

                    }
                } else {
                    // Rows that are neither drafts nor group messages show the preview text, with
                    // emoji conversion, as it is.
                    viewHolder.tvContent.setText(EmojiUtil.getEmojiText(displayText, viewHolder.tvContent.getPaint()));
                }

                // Pinned rows get a separate background selector.
                if (his.isTop != null && his.isTop.equalsIgnoreCase("Y")) {
                    // Lollipop and newer pass a null theme to getDrawable. Jelly Bean and newer
                    // use setBackground, and older levels fall back to setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.contectView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_list_new_top, null));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewHolder.contectView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_list_new_top));
                        } else {
                            viewHolder.contectView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_list_new_top));
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewHolder.contectView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_list_my, null));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewHolder.contectView.setBackground(mContext.getResources().getDrawable(R.drawable.selector_list_my));
                        } else {
                            viewHolder.contectView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_list_my));
                        }
                    }

                }

                // The mute icon shows only when banNotice is "Y".
                if (his.banNotice != null && his.banNotice.equalsIgnoreCase("Y")) {
                    viewHolder.imgNotice.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgNotice.setVisibility(View.GONE);
                }

                // A muted conversation with unread messages shows only a dot icon instead of the
                // number. An unmuted one shows the count, with more than 99 shown as "...", so 120
                // gives "..." and 7 gives "7". With no unread messages both indicators are hidden.
                if(his.newmsgCount > 0){
                    if(!StringUtils.isNullOrEmpty(his.banNotice) && his.banNotice.equals("Y")){
                        viewHolder.tvUnRead.setVisibility(View.GONE);
                        if(his.newmsgCount > 0){
                            viewHolder.imgUnReadNotice.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.imgUnReadNotice.setVisibility(View.GONE);
                        }
                    }else{
                        viewHolder.imgUnReadNotice.setVisibility(View.GONE);
                        viewHolder.tvUnRead.setVisibility(View.VISIBLE);
                        if (his.newmsgCount>99){
                            viewHolder.tvUnRead.setText("...");
                        }else {
                            viewHolder.tvUnRead.setText(his.newmsgCount+"");
                        }

                    }
                }else {
                    viewHolder.tvUnRead.setVisibility(View.GONE);
                    viewHolder.imgUnReadNotice.setVisibility(View.GONE);
                }

                // A click looks up the activity class registered for the row's module type and
                // starts it with the contact id and name as "id" and "name" extras. If the class
                // or context is missing, it only logs.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Class clazz = VPIMClient.getInstance().getChatMouduleTypeManager().getActivity(history.moduleType);
                        if (mContext != null && clazz != null) {
                            Intent intent = new Intent(mContext, clazz);
                            intent.putExtra("id", history.contactId);
                            intent.putExtra("name", history.contactName);
                            mContext.startActivity(intent);
                        } else {
                            LogUtils.e("SearchMessageType.onClick.getActivity is empty or mContext is empty");
                        }

                    }
                });
            }
        };

        // With no list view yet, the adapter waits until initListView attaches it.
        if (lv != null) {
            lv.setAdapter(adapter);
        }
    }



    /**
     * Holds the row views of item_message_list, looked up by id from the shared ViewHolder.
     */
    class MyViewHolder {
        RelativeLayout contectView;
        ImageView imgHead;
        TextView tvContent;
        TextView tvName;
        TextView tvDate;
        TextView tvUnRead;
        ImageView imgNotice;
        ImageView imgUnReadNotice;

        public MyViewHolder(ViewHolder viewHolder) {
            contectView = (RelativeLayout) viewHolder.getView(R.id.reallayout_message_list);
            imgHead = (ImageView) viewHolder.getView(R.id.img_message_avatar);
            tvUnRead = (TextView) viewHolder.getView(R.id.txt_message_unread);
            tvName = (TextView) viewHolder.getView(R.id.txt_message_name);
            tvContent = (TextView) viewHolder.getView(R.id.txt_message_contant);
            tvDate = (TextView) viewHolder.getView(R.id.txt_message_time);
            imgNotice = (ImageView) viewHolder.getView(R.id.img_message_remind);
            imgUnReadNotice= (ImageView) viewHolder.getView(R.id.img_message_unread_ban_notice);
        }
    }
}
