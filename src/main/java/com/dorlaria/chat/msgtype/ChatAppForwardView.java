/*
 * Renders chat messages of type APPFORWARD as a text row that, when tapped, starts an installed
 * mini app. On bind it sets up the common row parts and the long-click handler, then parses the
 * message's JSON content. It shows the title and collects a package name plus appUrl and
 * attribute1..attribute10 as launch parameters. A click listener is attached only when a package
 * name was found. launcherApp then checks the local app table before passing the parameters to
 * AppLauncher.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAppForwardView extends ChatTextView {
    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        // Overwrites the context stored by onCreate on every bind, so the click listener below
        // launches with the context of the latest bind.
        this.mContext = mContext;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);

        // The long-press target is the content text view, and the handler receives the type
        // "APPFORWARD".
        initLongClickListener(this.mContext, "APPFORWARD", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);
        GsonBuilder gsonb = new GsonBuilder();
        // The date format only matters for Date fields; ResponseArguments has only String fields.
        Gson gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        String packageName = "";

        // A new map per bind, captured by this row's click listener, so rows do not share launch
        // parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        String title = "";
        try {
            if (!StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
                JSONObject object = new JSONObject(msgChatBean.messageContent);
                JSONArray array = object.getJSONArray("responseContent");
                // Each element overwrites title and, when its arguments parse, packageName and
                // params, so the last element wins. For example, with entries titled "A" then "B",
                // the row shows "B" and launches B's package.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // A missing "title" key gives an empty title rather than an exception.
                    title = item.has("title") ? item.getString("title") : "";
                    // A missing "arguments" key makes item.get throw. That ends parsing, and the
                    // values assigned so far are kept.
                    ResponseArguments app = gson.fromJson(item.get("arguments").toString(), ResponseArguments.class);
                    if (app != null) {
                        packageName = app.packageName;
                        String appUrl = app.appUrl;
                        params.put("appUrl", app.appUrl);
                        params.put("attribute1", app.attribute1);
                        params.put("attribute2", app.attribute2);
                        params.put("attribute3", app.attribute3);
                        params.put("attribute4", app.attribute4);
                        params.put("attribute5", app.attribute5);
                        params.put("attribute6", app.attribute6);
                        params.put("attribute7", app.attribute7);
                        params.put("attribute8", app.attribute8);
                        params.put("attribute9", app.attribute9);
                        params.put("attribute10", app.attribute10);
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged. The row then shows whatever title was read (empty if
            // none) and is clickable only if a package name was found.
            e.printStackTrace();
            LogUtils.e(e.getLocalizedMessage());
        }

        TextView tvChatItemContent = holder.itemView.findViewById(R.id.text_chat_item_content);
        tvChatItemContent.setText(title);
        if (!StringUtils.isNullOrEmpty(packageName)) {
            final String pn = packageName;
            holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launcherApp(ChatAppForwardView.this.mContext, pn, params);
                }
            });
        } else {
            // Clearing the listener matters because recycled ViewHolders could otherwise keep a
            // previous row's launch action.
            tvChatItemContent.setOnClickListener(null);
        }

    }

    @Override
    public boolean isSupport(AbstractMsgHis msgChatBean) {
        if (msgChatBean == null || StringUtils.isNullOrEmpty(msgChatBean.msgType)) {
            return false;
        }
        return msgChatBean.msgType.equals("APPFORWARD");
    }

    /**
     * Gson fills these fields from the matching keys of the "arguments" object; keys that are
     * absent stay null.
     */
    public class ResponseArguments {
        public String packageName;
        public String appUrl;
        public String attribute1;
        public String attribute2;
        public String attribute3;
        public String attribute4;
        public String attribute5;
        public String attribute6;
        public String attribute7;
        public String attribute8;
        public String attribute9;
        public String attribute10;
    }

    /**
     * Shows a toast and stops if the package name is empty or no MpAppHisV row has that
     * PACKAGE_NAME. Only a package already in the local table is launched.
     */
    protected void launcherApp(Context mContext, String packageName, HashMap<String, String> params) {
        if (StringUtils.isNullOrEmpty(packageName)) {
            Toast.makeText(mContext, mContext.getString(R.string.app_launch_error_packagename), Toast.LENGTH_SHORT).show();
            return;
        }
        MpAppHisV appHisV = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        if (appHisV == null) {
            Toast.makeText(mContext, mContext.getString(R.string.app_launch_error_app), Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the field this.mContext; on the click path this is the same context the listener
        // passed in.
        AppLauncher.getInstance().callApp(this.mContext, packageName, params);
    }
}
