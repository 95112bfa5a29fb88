/*
 * Shows a chat message of type "WEB" as an article card. The message content is parsed as JSON,
 * and its "responseContent" array supplies the entries: the first fills the header title, summary
 * and cover image, and each later one is inflated as a row in the secondary list. onBindViewHolder
 * shows the time, then calls setContent, then attaches long-press handling. A tap on an entry
 * takes the first of three routes that applies: launch an app through launcherApp when "arguments"
 * is present, open "link" in the H5 activity, or open the news page through ClickListener.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

/**
 * chat webView 聊天内容
 */
public class ChatWebView extends 
        AbstractMsgChatItem {

    // 跳转应用需要传递的参数appId
    public long contactId = 0l;
    /**
     * Stores "appId" as contactId, which every link tap passes to openUrlWithH5Activity. Without
     * the key, contactId stays 0. A value that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    @Override
    public void onCreate(Context context, Map<String, Object> params) {
        super.onCreate(context, params);
        if(null != params && !params.isEmpty()){
            if (params.containsKey("appId")) {
                contactId = Long.valueOf(params.get("appId").toString());
            }
        }
    }

    /**
     * Matches only when msgType equals "WEB" exactly, case included. A null message or an empty
     * type gives false.
     */
    @Override
    public boolean isSupport(AbstractMsgHis his) {
        if (his != null && !StringUtils.isNullOrEmpty(his.msgType)) {
            return his.msgType.equals("WEB");
        }
        return false;
    }

    /**
     * The layout resource id serves as the view type, so isSupport(int) below must compare against
     * the same id.
     */
    @Override
    public int getViewType(AbstractMsgHis his) {
        return R.layout.item_chat_web;
    }

    @Override
    public boolean isSupport(int viewType) {
        return viewType == R.layout.item_chat_web;
    }

    /**
     * mContext is set first because setContent and every click listener it creates read mContext
     * rather than the context argument.
     */
    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position,
            AbstractMsgHis his, IMsgTypeCallBack callBack) {
        this.mContext = context;
        showDate(his, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        setContent(holder, his, position, callBack);
        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                holder.itemView, position, his, callBack);
    }

    /**
     * All header views are looked up before parsing, since only entry 0 writes into them while
     * later entries build their own views.
     */
    protected void setContent(final RecyclerView.ViewHolder holder, final AbstractMsgHis his, int position, IMsgTypeCallBack callBack) {
        TextView textTitle = (TextView) holder.itemView
                .findViewById(R.id.text_msg_item_chat_web_title);
        TextView textSummary = (TextView) holder.itemView
                .findViewById(R.id.text_msg_item_chat_web_summary);
        TextView textTime = (TextView) holder.itemView
                .findViewById(R.id.text_msg_item_chat_web_time);
        ImageView imgCover = (ImageView) holder.itemView
                .findViewById(R.id.img_msg_item_chat_web);
        LinearLayout secondLayout = (LinearLayout) holder.itemView.findViewById(R.id.linlayout_chat_item_web_second);
        RelativeLayout firstLayout = (RelativeLayout) holder.itemView.findViewById(R.id.realayout_chat_item_web_first);

        if (his != null && !StringUtils.isNullOrEmpty(his.messageContent)) {
            // The cover is sized to a 16:9 box across the screen width minus 60dp. For example, on
            // a 1080px screen at density 3, 60dp is 180px, which leaves 900px, so the height is
            // 900 * 9 / 16 = 506 after integer division.
            int sceenWidth = getSceenWidth(mContext)- PxConvertUtil.dp2px(mContext, 60);
            // The cast assumes the cover image sits directly inside a RelativeLayout.
            RelativeLayout.LayoutParams linearLayoutParams  = (RelativeLayout.LayoutParams) imgCover.getLayoutParams();
            linearLayoutParams.height = sceenWidth * 9 / 16;

            try {
                JSONObject jsonObject = new JSONObject(his.messageContent);
                // A missing "responseContent" array throws JSONException here. The catch below
                // then skips the whole card, and even the cover height change above is already
                // made.
                JSONArray jsonArray = jsonObject.getJSONArray("responseContent");

                // Rows added for an earlier message on this recycled holder are removed first,
                // otherwise each bind would append to them.
                secondLayout.removeAllViews();
                for (int i = 0 , size = jsonArray.length(); i < size; i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    // Every field falls back to an empty string, or 0 for materialId, when its key
                    // is absent or holds JSON null.
                    String title = "";
                    if (object.has("title") && !object.isNull("title")) {
                        title = object.getString("title");
                    }

                    String summary = "";
                    if (object.has("summary") && !object.isNull("summary")) {
                        summary = object.getString("summary");
                    }

                    String link = "";
                    if (object.has("link") && !object.isNull("link")) {
                        link = object.getString("link");
                    }

                    String cover = "";
                    if (object.has("cover") && !object.isNull("cover")) {
                        cover = object.getString("cover");
                    }

                    long materialId = 0l;

                    if (object.has("materialId") && !object.isNull("materialId")) {
                        materialId = object.getLong("materialId");
                    }

                    String itemId = "";
                    if (object.has("itemId") && !object.isNull("itemId")) {
                        itemId = object.getString("itemId");
                    }

                    View secondView;
                    // Entry 0 reuses the header views already in the layout, and every other entry
                    // gets a freshly inflated row.
                    if (i == 0) {
                        // The title, summary and cover get their own long-press handlers, so a
                        // long press on them still offers the message actions instead of being
                        // lost to their own click handling.
                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                textTitle, position, his, callBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                textSummary, position, his, callBack);
                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                imgCover, position, his, callBack);

                        // The title is set to "" when empty so a recycled holder does not keep the
                        // previous message's title.
                        if (!StringUtils.isNullOrEmpty(title)) {
                            textTitle.setText(title);
                        } else {
                            textTitle.setText("");
                        }
                        textSummary.setText(summary);

                        // The date format only affects date fields that ResponseArguments may
                        // declare.
                        Gson gson = new GsonBuilder().setDateFormat(
                                "yyyy-MM-dd HH:mm:ss").create();

                        final ChatAppForwardView.ResponseArguments arguments;

                        // has() guarantees get() returns a value. A JSON null comes back as
                        // JSONObject.NULL, whose text "null" makes Gson return null, so arguments
                        // is null and the link or news route is used instead.
                        if (object.has("arguments") && object.get("arguments") != null) {
                            arguments = gson
                                    .fromJson(object.get("arguments")
                                            .toString(),
                                            ChatAppForwardView.ResponseArguments.class);
                        } else {
                            arguments = null;
                        }


                        // The map carries appUrl and attribute1 to attribute10 to the launched
                        // app. Fields missing from the arguments are stored as null values.
                        final HashMap<String, String> params = new HashMap<>();
                        if (arguments != null) {
                            final String packageName = arguments.packageName;

                            params.put("appUrl", arguments.appUrl);
                            params.put("attribute1", arguments.attribute1);
                            params.put("attribute2", arguments.attribute2);
                            params.put("attribute3", arguments.attribute3);
                            params.put("attribute4", arguments.attribute4);
                            params.put("attribute5", arguments.attribute5);
                            params.put("attribute6", arguments.attribute6);
                            params.put("attribute7", arguments.attribute7);
                            params.put("attribute8", arguments.attribute8);
                            params.put("attribute9", arguments.attribute9);
                            params.put("attribute10", arguments.attribute10);

                            // The same action is set on the item, the cover and the title. The
                            // child views need their own listeners because they receive taps
                            // before the item does.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });

                            imgCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });

                            textTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });
                        } else if (!StringUtils.isNullOrEmpty(link)) {
                            // The link route is used only when there are no arguments, and it
                            // hands contactId from onCreate to the H5 screen.
                            final String url = link;

                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);

                                }
                            });

                            imgCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                                }
                            });

                            textTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                                }
                            });
                        } else {
                            // In the fallback route, the sender id of the message serves as
                            // publicNoId for the news page.
                            long publicNoId = his.fromId;

                            holder.itemView.setOnClickListener(new ClickListener(publicNoId, itemId, materialId));

                            imgCover.setOnClickListener(new ClickListener(publicNoId, itemId, materialId));

                            textTitle.setOnClickListener(new ClickListener(publicNoId, itemId, materialId));
                        }

                        // An empty cover, or the literal text "null" in any case, hides the image
                        // instead of loading a broken one.
                        if (StringUtils.isNullOrEmpty(cover) || "null".equalsIgnoreCase(cover)) {
                            imgCover.setVisibility(View.GONE);
                        } else {
                            imgCover.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.loadImage(mContext, imgCover, cover,
                                    R.drawable.public_no_pic_horizontal);
                        }
                    } else {
                        // Inflating with no parent drops the root's layout_ attributes, so the row
                        // gets the default parameters of secondLayout.addView.
                        secondView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_web_secondary, null);

                        TextView textTitle2 = (TextView) secondView.findViewById(R.id.text_chat_web_secondary_title);
                        ImageView imgCover2 = (ImageView) secondView.findViewById(R.id.img_chat_web_secondary_cover);

                        // Long-press is attached to the row and to its title and cover so each
                        // part opens the same message menu.
                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                secondView, position, his, callBack);

                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                textTitle2, position, his, callBack);

                        initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder,
                                imgCover2, position, his, callBack);

                        // Unlike the header, an empty title leaves the fresh row's text at its
                        // layout default.
                        if (!StringUtils.isNullOrEmpty(title)) {
                            textTitle2.setText(title);
                        }

                        if (StringUtils.isNullOrEmpty(cover) || "null".equalsIgnoreCase(cover)) {
                            imgCover2.setVisibility(View.GONE);
                        } else {
                            imgCover2.setVisibility(View.VISIBLE);
                            // Secondary rows use a different placeholder image than the header
                            // cover.
                            ImageLoaderUtils.loadImage(mContext, imgCover2, cover,
                                    R.drawable.pictures_no);
                        }

                        Gson gson = new GsonBuilder().setDateFormat(
                                "yyyy-MM-dd HH:mm:ss").create();

                        final ChatAppForwardView.ResponseArguments arguments;

                        // Same arguments parsing as for the header: a JSON null there also yields
                        // null arguments.
                        if (object.has("arguments") && object.get("arguments") != null) {
                            arguments = gson
                                    .fromJson(object.get("arguments")
                                                    .toString(),
                                            ChatAppForwardView.ResponseArguments.class);
                        } else {
                            arguments = null;
                        }

                        final HashMap<String, String> params = new HashMap<>();
                        if (arguments != null) {
                            final String packageName = arguments.packageName;
                            params.put("appUrl", arguments.appUrl);
                            params.put("attribute1", arguments.attribute1);
                            params.put("attribute2", arguments.attribute2);
                            params.put("attribute3", arguments.attribute3);
                            params.put("attribute4", arguments.attribute4);
                            params.put("attribute5", arguments.attribute5);
                            params.put("attribute6", arguments.attribute6);
                            params.put("attribute7", arguments.attribute7);
                            params.put("attribute8", arguments.attribute8);
                            params.put("attribute9", arguments.attribute9);
                            params.put("attribute10", arguments.attribute10);

                            secondView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });

                            imgCover2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });

                            textTitle2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    launcherApp(mContext, packageName, params);
                                }
                            });
                        } else if (!StringUtils.isNullOrEmpty(link)) {
                            final String url = link;

                            secondView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                                }
                            });

                            imgCover2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                                }
                            });

                            textTitle2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLauncher.getInstance().openUrlWithH5Activity(mContext, url, contactId);
                                }
                            });
                        } else {
                            // Same fallback as the header, except the listener is also given the
                            // entry's title.
                            long publicNoId = his.fromId;

                            secondView.setOnClickListener(new ClickListener(publicNoId, itemId, materialId, title));

                            imgCover2.setOnClickListener(new ClickListener(publicNoId, itemId, materialId, title));

                            textTitle2.setOnClickListener(new ClickListener(publicNoId, itemId, materialId, title));
                        }

                        secondLayout.addView(secondView);
                        // A divider follows every secondary row except the one for the last array
                        // entry. With 3 entries, rows come from i = 1 and i = 2, a divider is
                        // added after i = 1 (1 != 2), and none after i = 2.
                        if (i != jsonArray.length() - 1) {
                            View divider = new View(mContext);
                            divider.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            divider.setBackgroundColor(Color.parseColor("#c9c9c9"));
                            secondLayout.addView(divider);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged. Entries bound before the failure stay on screen,
                // and later ones are skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the width in pixels of the default display, or 0 when no context is given.
     */
    public int getSceenWidth(Context context) {
        if (context == null) return 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The app is called only if the package name is non-empty and a stored MpAppHisV record has
     * that PACKAGE_NAME. Otherwise a short toast explains the failure and nothing is launched.
     */
    protected void launcherApp(Context context, String packageName, HashMap<String, String> params) {
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(context, context.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
            return;
        }

        MpAppHisV first = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);

        if (first == null) {
            Toast.makeText(context, context.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            return;
        }

        AppLauncher.getInstance().callApp(mContext, packageName, params);
    }

    /**
     * Captures the sender id, item id and material id at bind time, so each row opens its own
     * article even after the holder is reused.
     */
    public class ClickListener implements View.OnClickListener {
        long publicNoId;
        String itemId;
        long materialId;
        String title;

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
        public void onClick(View v) {
            // Opens H5NewsActivity for the captured ids with a fixed black title colour, started
            // from the outer mContext.
            Intent intent = new Intent(mContext, H5NewsActivity.class);
            intent.putExtra("publicNoId", publicNoId);
            intent.putExtra("itemId", itemId);
            intent.putExtra("materialId", materialId);
            intent.putExtra("titleColor", "#000000");
            mContext.startActivity(intent);
        }
    }
}
