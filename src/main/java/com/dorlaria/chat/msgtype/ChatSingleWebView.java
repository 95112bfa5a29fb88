/*
 * Renders "SINGLEWEB" messages as article cards with a title, an optional summary and an optional
 * 16:9 cover image. The messageContent JSON holds a responseContent array, and each entry sets the
 * card's text, cover and click targets, so the last entry decides what a tap does. Every card view
 * gets the same click action. An entry with "arguments" launches a locally known app by package
 * name, one with a link opens it in an H5 page tagged with contactId, and otherwise H5NewsActivity
 * opens with the sender and item ids. contactId is read from "appId" in onCreate.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.appshop.H5NewsActivity;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mail.widget.PxConvertUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSingleWebView extends AbstractMsgChatItem {

    /**
     * Stays 0 unless onCreate receives an "appId" parameter; it is passed along when opening
     * links.
     */
    public long contactId = 0;

    @Override
    public void onCreate(Context context, Map<String, Object> params) {
        super.onCreate(context, params);
        if (params != null && !params.isEmpty()) {
            if (params.containsKey("appId")) {
                // The value is parsed from its string form, so a non-numeric appId throws
                // NumberFormatException here.
                this.contactId = Long.valueOf(params.get("appId").toString());
            }
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis message) {
        boolean isSupport = false;
        if (message != null && !StringUtils.isNullOrEmpty(message.msgType)) {
            if (message.msgType.equals("SINGLEWEB")) {
                isSupport = true;
            }
        }

        return isSupport;
    }

    @Override
    public int getViewType(AbstractMsgHis message) {
        // One layout serves every SINGLEWEB message regardless of sender.
        return R.layout.item_chat_single_web;
    }

    @Override
    public boolean isSupport(int viewType) {
        boolean isSupport = R.layout.item_chat_single_web == viewType;
        return isSupport;
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        // The date is shown first, then the card is filled, then long-press is attached to the
        // whole row as well as the inner views set in setContent.
        setContent(holder, msgChatBean, position, msgTypeCallBack);
        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, holder.itemView, position, msgChatBean, msgTypeCallBack);

    }

    /**
     * Parses the message JSON and fills the card; if messageContent is null or empty, nothing is
     * touched and the holder keeps whatever an earlier row left in it.
     */
    protected void setContent(RecyclerView.ViewHolder holder, AbstractMsgHis msgChatBean, int position, final IMsgTypeCallBack msgTypeCallBack) {

        RelativeLayout relativeLayoutText = null;
        TextView textViewTitle, textViewSummary, textViewTime, textViewRead;
        ImageView imageViewIcon;
        relativeLayoutText = (RelativeLayout) holder.itemView.findViewById(R.id.real_msg_item_chat_single_web_read);
        textViewTitle = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_title);
        textViewSummary = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_summary);
        textViewTime = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_time);
        textViewRead = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_read);
        imageViewIcon = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_single_web);
        if (msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
            // Cover height follows a 16:9 ratio of screen width minus 60dp. For example, a 1080px
            // screen at density 3 gives 1080 - 180 = 900, so the height is 900 * 9 / 16 = 506
            // after integer division. Only the height is set.
            int imgWidth = getSceenWidth(mContext) - PxConvertUtil.dp2px(mContext, 60);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) imageViewIcon.getLayoutParams();
            para.height = imgWidth * 9 / 16;
            // Everything is reset before parsing so a recycled holder shows no stale text or
            // handlers, and a JSON failure leaves a blank, inert card.
            textViewTitle.setText("");
            textViewSummary.setVisibility(View.GONE);
            imageViewIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            imageViewIcon.setOnClickListener(null);
            textViewTitle.setOnClickListener(null);
            textViewSummary.setOnClickListener(null);
            textViewRead.setOnClickListener(null);
            try {
                String content = msgChatBean.messageContent;
                JSONObject contentJsonBean = new JSONObject(content);
                // A missing responseContent key throws JSONException, which is caught below, so
                // the card stays in its reset state.
                JSONArray title_array = contentJsonBean.getJSONArray("responseContent");
                String title = "";
                String summary = "";
                String link = "";
                String cover = "";
                long materialId = 0;
                String itemId = "";
                // Each entry overwrites the summary, cover visibility and all listeners, so with
                // several entries the last one wins. The title keeps the last non-empty value
                // seen.
                for (int t = 0; t < title_array.length(); t++) {
                    JSONObject obj = title_array.getJSONObject(t);
                    // Absent fields and JSON nulls both become an empty string, or 0 for
                    // materialId, so later checks only need to test for empty.
                    title = obj.has("title") && !obj.isNull("title") ? obj.getString("title") : "";
                    summary = obj.has("summary") && !obj.isNull("summary") ? obj.getString("summary") : "";
                    link = obj.has("link") && !obj.isNull("link") ? obj.getString("link") : "";
                    cover = obj.has("cover") && !obj.isNull("cover") ? obj.getString("cover") : "";
                    materialId = obj.has("materialId") && !obj.isNull("materialId") ? obj.getLong("materialId") : 0;
                    itemId = obj.has("itemId") && !obj.isNull("itemId") ? obj.getString("itemId") : "";
                    //长按
                    //初始化长按事件
                    initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, imageViewIcon, position, msgChatBean, msgTypeCallBack);
                    initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, textViewTitle, position, msgChatBean, msgTypeCallBack);
                    initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, textViewSummary, position, msgChatBean, msgTypeCallBack);
                    // An empty title keeps the text set by an earlier entry, if any.
                    if (!StringUtils.isNullOrEmpty(title)) {
                        textViewTitle.setText(title);
                    }
                    if (!StringUtils.isNullOrEmpty(summary)) {
                        textViewSummary.setText(summary);
                        textViewSummary.setVisibility(View.VISIBLE);
                    } else {
                        textViewSummary.setVisibility(View.GONE);
                    }
                    // The "read" area is shown as soon as any entry is processed; it is never
                    // hidden again in this method.
                    relativeLayoutText.setVisibility(View.VISIBLE);
                    // The date format only affects date fields inside ResponseArguments; the other
                    // fields are plain strings.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    HashMap<String, String> params = new HashMap<String, String>();
                    ChatAppForwardView.ResponseArguments newsSendArguments = null;
                    // When the key exists, get() returns JSONObject.NULL rather than Java null for
                    // a JSON null. Its text "null" makes Gson return null, so such entries fall
                    // through to the link branch.
                    if (obj.has("arguments") && obj.get("arguments") != null) {
                        newsSendArguments = gson.fromJson(obj.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
                    }
                    if (newsSendArguments != null) {
                        // The package name and params map are captured by the five listeners
                        // below; attribute values may be null and are stored as such.
                        final String pn = newsSendArguments.packageName;
                        params.put("appUrl", newsSendArguments.appUrl);
                        params.put("attribute1", newsSendArguments.attribute1);
                        params.put("attribute2", newsSendArguments.attribute2);
                        params.put("attribute3", newsSendArguments.attribute3);
                        params.put("attribute4", newsSendArguments.attribute4);
                        params.put("attribute5", newsSendArguments.attribute5);
                        params.put("attribute6", newsSendArguments.attribute6);
                        params.put("attribute7", newsSendArguments.attribute7);
                        params.put("attribute8", newsSendArguments.attribute8);
                        params.put("attribute9", newsSendArguments.attribute9);
                        params.put("attribute10", newsSendArguments.attribute10);
                        // The same action is bound to the row, image, title, summary and read area
                        // so a tap anywhere on the card behaves identically.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        imageViewIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        textViewTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        textViewSummary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                        textViewRead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launcherApp(mContext, pn, params);
                            }
                        });
                    } else if (!StringUtils.isNullOrEmpty(link)) {
                        // Link route, used only when there are no arguments. The URL opens in the
                        // H5 activity together with contactId from onCreate.
                        final String url = link;
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                            }
                        });
                        imageViewIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                            }
                        });
                        textViewTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                            }
                        });
                        textViewSummary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                            }
                        });
                        textViewRead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                            }
                        });
                    } else {
                        // Fallback when there are neither arguments nor a link. The sender's
                        // fromId is passed as the public-number id, and each view gets its own
                        // listener instance holding the same values.
                        holder.itemView.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        imageViewIcon.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        textViewTitle.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        textViewSummary.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                        textViewRead.setOnClickListener(new ClickListener(msgChatBean.fromId, itemId, materialId, title));
                    }
                    // A cover that is empty or the literal text "null", in any case, hides the
                    // image instead of loading it.
                    if (!StringUtils.isNullOrEmpty(cover) && !"null".equalsIgnoreCase(cover)) {
                        imageViewIcon.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.loadImage(mContext, imageViewIcon, cover, R.drawable.public_no_pic_horizontal);
                    } else {
                        imageViewIcon.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed; changes already made for earlier entries stay on
                // screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens H5NewsActivity for one article using the outer item's mContext, so it depends on
     * onBindViewHolder having set that context first.
     */
    public class ClickListener implements View.OnClickListener {

        long publicNoId;
        String itemId;
        long materialId;
        String title;

        /**
         * This constructor leaves title null, so the "title" extra is sent as null.
         */
        public ClickListener(long publicNoId, String itemId, long materialId) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
        }

        public ClickListener(long publicNoId, String itemId, long materialId, String title) {
            this.publicNoId = publicNoId;
            this.itemId = itemId;
            this.materialId = materialId;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, H5NewsActivity.class);
            intent.putExtra("publicNoId", publicNoId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("materialId", materialId);
            intent.putExtra("title", title);
            // The news page is always asked for a black title colour.
            intent.putExtra("titleColor", "#000000");
            mContext.startActivity(intent);
        }
    }

    /**
     * 获取窗口的宽度
     */
    public int getSceenWidth(Context context) {
        // A null context gives width 0, which makes the cover height computed from it negative.
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's full width in pixels, not the width of the list or its
        // parent.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 打开app
     *
     * @param packageName
     */
    protected void launcherApp(Context context, String packageName, HashMap<String, String> params) {
        // An empty package name cannot be launched, so a toast is shown and nothing else happens.
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(context, context.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
            return;
        }

        // The app must have a row in the local MpAppHisV table whose PACKAGE_NAME matches; only
        // the first match is used, and with no match an error toast is shown.
        MpAppHisV appHisV = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        if (appHisV == null) {
            Toast.makeText(context, context.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            return;
        }
        // The launch uses the stored mContext field; the context argument is used only for the two
        // error toasts above.
        AppLauncher.getInstance().callApp(mContext, packageName, params);
    }

}
