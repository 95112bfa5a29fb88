/*
 * Renders an app-forwarded web article message in a chat row, using the layout and helpers
 * inherited from ChatSingleWebView. setContent parses the message content as JSON and reads each
 * entry of its responseContent array. For each entry it writes the title, summary, cover image and
 * click behaviour into the row's views. Every pass writes to the same views, so after the loop
 * they show the last entry. Clicks go to the first target that applies: an app launch when the
 * entry has parsable arguments, then an H5 page when it has a link, then a ClickListener built
 * from the sender and item ids.
 */
package com.dorlaria.chat.msgtype;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.mail.widget.PxConvertUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用转发消息
 */
public class ChatAppForwardWebView extends ChatSingleWebView {

	/**
	 * All six views are looked up first so that the catch block can reset them. A null message or
	 * empty content returns before any view is changed, so the recycled row keeps whatever it
	 * showed last.
	 */
	@Override
	protected void setContent(RecyclerView.ViewHolder holder, AbstractMsgHis bean, int position, IMsgTypeCallBack msgTypeCallBack) {
        TextView title = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_title);
        TextView abstrac = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_summary);
        RelativeLayout readMore = (RelativeLayout) holder.itemView.findViewById(R.id.real_msg_item_chat_single_web_read);
        TextView singleTime = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_time);
        TextView txtRead = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_read);
        ImageView singleImg = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_single_web);
        if (bean == null || StringUtils.isNullOrEmpty(bean.messageContent)){
            return;
        }

        int screenWidth = getSceenWidth(mContext);
        // The width is the screen width less 60dp, and the height follows with integer division.
        // For example, a 1080px screen at density 3 gives 1080 - 180 = 900 wide and 900 * 9 / 16 =
        // 506 high.
        int imgWith = screenWidth - PxConvertUtil.dp2px(mContext, 60.0F);
        int imgHeight = imgWith * 9 / 16;//小图固定比例为16:9
        // Only the height is set, on the view's existing params. The cast requires the image to
        // sit in a LinearLayout.
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) singleImg.getLayoutParams();
        imgLayoutParams.height = imgHeight;

        try {
            String messageContent = bean.messageContent;
            JSONObject resultObject = new JSONObject(messageContent);
            // getJSONArray throws when responseContent is missing or is an object rather than an
            // array. Control then goes to the catch block, which blanks the row.
            JSONArray article = resultObject.getJSONArray("responseContent");
			for (int i = 0; i < article.length(); i++) {
			    JSONObject articleItem = article.getJSONObject(i);
			    String titleText = "";
                // Each optional field checks both has() and isNull(). A missing key and a JSON
                // null therefore both keep the default set just above (an empty string, or 0 for
                // materialId) instead of throwing on a missing key.
                if (articleItem.has("title") && !articleItem.isNull("title")) {
                    titleText = articleItem.getString("title");
                }
                String summaryStr = "";
                if (articleItem.has("summary") && !articleItem.isNull("summary")) {
                    summaryStr = articleItem.getString("summary");
                }
                String link = "";
                if (articleItem.has("link") && !articleItem.isNull("link")) {
                    link = articleItem.getString("link");
                }
                String cover = "";
                if (articleItem.has("cover") && !articleItem.isNull("cover")) {
                    cover = articleItem.getString("cover");
                }
                long materialId = 0;
                if (articleItem.has("materialId") && !articleItem.isNull("materialId")) {
                    materialId = articleItem.getLong("materialId");
                }
                String itemId = "";
                if (articleItem.has("itemId") && !articleItem.isNull("itemId")) {
                    itemId = articleItem.getString("itemId");
                }
                // Long-press handling goes through the inherited helper, tagged WEB with the
                // current user id. It is set on the image, title and summary, but not on the item
                // view or the read-more text.
                initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, singleImg, position, bean, msgTypeCallBack);
                initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, title, position, bean, msgTypeCallBack);
                initLongClickListener(mContext, "WEB", BaseApp.getCurrentUserId(), holder, abstrac, position, bean, msgTypeCallBack);

                // An empty title clears the current text.
                title.setText(titleText);

                // When the summary is missing, the view collapses to GONE instead of leaving an
                // empty line.
                if (!StringUtils.isNullOrEmpty(summaryStr)) {
                    abstrac.setText(summaryStr);
                    abstrac.setVisibility(View.VISIBLE);
                } else {
                    abstrac.setVisibility(View.GONE);
                }

                // The read-more row is made visible on every parsed entry, and the catch block
                // never hides it again.
                readMore.setVisibility(View.VISIBLE);

                // A new Gson is built for each entry. Its date format affects only Date fields of
                // ResponseArguments, if it has any.
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create();
                // link is reassigned above, so it is copied into a final local that the anonymous
                // listeners can capture.
                final String url = link;
                final HashMap<String, String> params = new HashMap<String, String>();

                ChatAppForwardView.ResponseArguments arguments = null;
                // A JSON null here is JSONObject.NULL, not Java null, so it passes this check. Its
                // toString is null, and Gson turns that into a null result, which sends the entry
                // on to the link branch.
                if (articleItem.has("arguments") && articleItem.get("arguments") != null) {
                    arguments = gson.fromJson(articleItem.get("arguments").toString(), ChatAppForwardView.ResponseArguments.class);
                }

                if (arguments != null) {
                    // All eleven values are put even when null, under the same key names that
                    // launcherApp receives.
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

                    // The same launch is bound to the whole row, the image, the title, the summary
                    // and the read-more text, so a click on any of them acts alike.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launcherApp(mContext, url, params);
                        }
                    });

                    singleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launcherApp(mContext, url, params);
                        }
                    });

                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launcherApp(mContext, url, params);
                        }
                    });

                    abstrac.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launcherApp(mContext, url, params);
                        }
                    });

                    txtRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launcherApp(mContext, url, params);
                        }
                    });
                } else if (!StringUtils.isNullOrEmpty(link)){
                    // contactId is an inherited field, read when the click happens rather than
                    // when the listener is made.
                    final String redirectUrl = link;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLauncher.getInstance().openUrlWithH5Activity(mContext, redirectUrl, contactId);
                        }
                    });

                    singleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLauncher.getInstance().openUrlWithH5Activity(mContext, redirectUrl, contactId);
                        }
                    });

                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLauncher.getInstance().openUrlWithH5Activity(mContext, redirectUrl, contactId);
                        }
                    });

                    abstrac.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLauncher.getInstance().openUrlWithH5Activity(mContext, redirectUrl, contactId);
                        }
                    });

                    txtRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLauncher.getInstance().openUrlWithH5Activity(mContext, redirectUrl, contactId);
                        }
                    });
                } else {
                    // This is the fallback when there are no arguments and no link. Each view gets
                    // its own ClickListener with the sender id, itemId, materialId and title,
                    // which are empty or 0 when absent.
                    holder.itemView.setOnClickListener(new ClickListener(bean.fromId, itemId, materialId, titleText));

                    singleImg.setOnClickListener(new ClickListener(bean.fromId, itemId, materialId, titleText));

                    title.setOnClickListener(new ClickListener(bean.fromId, itemId, materialId, titleText));

                    abstrac.setOnClickListener(new ClickListener(bean.fromId, itemId, materialId, titleText));

                    txtRead.setOnClickListener(new ClickListener(bean.fromId, itemId, materialId, titleText));
                }

				// The cover is also skipped when the field holds the literal text null, in any
				// letter case.
				if (!StringUtils.isNullOrEmpty(cover) && !"null".equalsIgnoreCase(cover)) {
				    singleImg.setVisibility(View.VISIBLE);
		            ImageLoaderUtils.loadImage(mContext, singleImg, cover, R.drawable.public_no_pic_horizontal);
                } else {
                    singleImg.setVisibility(View.GONE);
                }
			}
		} catch (JSONException e) {
			// On failure the title is blanked, the summary and image are hidden, and all five
			// click listeners are removed, so a recycled row cannot open an earlier target.
			// Long-press handlers and the read-more row are left as they were.
			e.printStackTrace();
			title.setText("");
			abstrac.setVisibility(View.GONE);
			singleImg.setVisibility(View.GONE);
			holder.itemView.setOnClickListener(null);
			singleImg.setOnClickListener(null);
			title.setOnClickListener(null);
			abstrac.setOnClickListener(null);
			txtRead.setOnClickListener(null);
		}
	}

    @Override
    public boolean isSupport(AbstractMsgHis his) {
        // A null message or an empty type is rejected before the exact, case-sensitive match.
        if (his == null || StringUtils.isNullOrEmpty(his.msgType)){
            return false;
        }
        return his.msgType.equals("APPFORWARDWEB");
    }

}
