/*
 * Backs a news detail list whose rows are a fixed header view, a praise bar, a sofa row when no
 * comments exist, and then each comment followed by its replies. The row position maps to a view
 * type and item by walking the comments in order, so getCount, getItem and getItemViewType must
 * agree on that layout. getView fills each row type and asks the activity to load more when a
 * trigger row is drawn. Praise state is kept in SharedPreferences as semicolon-terminated id
 * lists, toggled on click and read back when rows are bound.
 */
package com.dorlaria.appshop;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrBroadcastReply;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class H5NewsAdapter extends BaseAdapter implements View.OnClickListener {
	private H5NewsActivity context;

	private List<MpSvrBroadcastReply> comments;
	private List<MpUsers> users;
	private MpAppHisV svr;
	private long materialId;
	private String itemid;
	
	/**
	 * Row type ids run from 0 to 4 and must stay below getViewTypeCount (5), as Android's
	 * recycling requires.
	 */
	public int VIEW_TYPE_WEBVIEW = 0;
	public int VIEW_TYPE_PRIASE = 1;
	public int VIEW_TYPE_SOFFA = 2;
	public int VIEW_TYPE_COMMENT = 3;
	public int VIEW_TYPE_REPLY = 4;
	
	/**
	 * Two colored spans, the display name and then the reply text, are rendered through
	 * Html.fromHtml in getView.
	 */
	private String replyPattern = "<font color=\"#191970\">%s</font> <font color=\"#2f4f4f\">%s</font>";
	private SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The prebuilt view shown at position 0, returned as is when there is no recycled view.
	 */
	private View hearderView;
	/**
	 * Recorded on every getView call with the type just bound.
	 */
	private int lastViewType;

	
	public H5NewsAdapter(View hearderView) {
		super();
		this.hearderView = hearderView;
	}
	
	public H5NewsActivity getContext() {
		return context;
	}

	public void setContext(H5NewsActivity context) {
		this.context = context;
	}

	public List<MpSvrBroadcastReply> getComments() {
		return comments;
	}
	

	public void setComments(List<MpSvrBroadcastReply> comments) {
		this.comments = comments;
	}

	public List<MpUsers> getUsers() {
		return users;
	}

	public void setUsers(List<MpUsers> users) {
		this.users = users;
	}

	public MpAppHisV getSvr() {
		return svr;
	}


	public void setSvr(MpAppHisV svr) {
		this.svr = svr;
	}


	public long getMaterialId() {
		return materialId;
	}

	public void setMaterialId(long materialId) {
		this.materialId = materialId;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	/**
	 * 计算评论和回复数
	 */
	private int getCommentAndReplyCount() {
		if(comments == null || comments.size() == 0) {
			return 0;
		}
		// Each comment counts once plus the size of its replies list; a null list adds nothing.
		int count = 0;
		for(int i=0, siz = comments.size(); i < siz; i++) {
			count++;
			MpSvrBroadcastReply comment = comments.get(i);
			count += comment.replies == null ? 0 : comment.replies.size();
		}
		return count;
	}
	
	
	@Override
	public int getCount() {
		int count = getCommentAndReplyCount();
		// Header and praise bar take two rows, and the sofa row is added only when there is
		// nothing to list. With no comments the count is 3; with 2 comments and 3 replies it is 2
		// + 5 = 7.
		return 1  + (count == 0? 1 : 0) + count + 1;
	}

	@Override
	public Object getItem(int position) {
		if(position == 1) {
			return "PRAISE";
		}
		// List rows start at position 2, after the header and the praise bar.
		int idx = 2;
		if(position == 2 && ((comments == null) || (comments.size() == 0))) {
			return "SOFFA";
		}

		for(int i=0, siz = comments.size(); i < siz; i++) {
			if(idx == position) {
				return comments.get(i);
			}
			MpSvrBroadcastReply comment = comments.get(i);
			// A comment with replies moves idx past itself, then the inner loop moves it once per
			// reply. For comment A with 3 replies and comment B with none, A sits at 2, its
			// replies at 3, 4 and 5, and B at 6.
			if(comment.replies != null && comment.replies.size() > 0) { idx++;
				for(int j = 0, jSiz = comment.replies.size(); j < jSiz; j++, idx++) {
					if(idx == position) {
						return comment.replies.get(j);
					}
				}
			} else {
				idx++;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	public int getLastViewType() {
		return lastViewType;
	}

	public void setLastViewType(int lastViewType) {
		this.lastViewType = lastViewType;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return VIEW_TYPE_WEBVIEW;
		}
		if(position == 1) {
			return VIEW_TYPE_PRIASE;
		}
		int idx = 2;
		if(position == 2 && ((comments == null) || (comments.size() == 0)) ) {
			return VIEW_TYPE_SOFFA;
		}
		// Walks the same layout as getItem, so a position maps to the same entry in both.
		for(int i=0, siz = comments.size(); i < siz; i++) {
			if(idx == position) {
				return VIEW_TYPE_COMMENT;
			}
			MpSvrBroadcastReply comment = comments.get(i);
			if(comment.replies != null && comment.replies.size() > 0) { idx++;
				for(int j = 0, jSiz = comment.replies.size(); j < jSiz; j++, idx++) {
					if(idx == position) {
						return VIEW_TYPE_REPLY;
					}
				}
			} else {
				idx++;
			}
		}
		throw new RuntimeException("--------------->无效的视图类型:" + position + "; idx :" + idx + "getCount:" +getCount() );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int viewType = getItemViewType(position);
		// Stored before the row is bound, so it reflects the row currently being drawn.
		setLastViewType(viewType);
		if(viewType == VIEW_TYPE_WEBVIEW) {
			if(convertView == null) {
				v = hearderView;
			} else {
				v = convertView;
			}
		} else if( viewType == VIEW_TYPE_PRIASE) {
			// The listeners and the selected state are set only when the row is first inflated; a
			// recycled row keeps them, while the three counts below are rewritten on every call.
			if(convertView == null) {
				v = View.inflate(context, R.layout.list_item_praise_area, null);
				ImageView img_praise = (ImageView) v.findViewById(R.id.img_praise);
				img_praise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						praiseAll(v);
					}
				});
				// The state is looked up under a per-material, per-user key, with the entry
				// materialId followed by itemid and a trailing semicolon.
				img_praise.setSelected(isPraised(materialId + "_" + BaseApp.getCurrentUserId(), materialId + itemid +";"));
				v.findViewById(R.id.img_forward).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forward();
					}
				});
				v.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share();
					}
				});
			} else {
				v = convertView;
			}

			TextView txt_read_count;
			TextView txt_comment_count;
			TextView txt_praise_count;
			
			// The read, comment and praise totals come from the activity's fields and are shown as
			// label followed by ":" and the number.
			View lytCount = v.findViewById(R.id.lytCount);
			lytCount.setVisibility(View.VISIBLE);
			
			txt_read_count = (TextView) v.findViewById(R.id.txtReadCount);
			txt_read_count.setText(context.getString(R.string.label_read_count) + ":" + context.readCount);
			txt_comment_count = (TextView) v.findViewById(R.id.txtCommentCount);
			txt_comment_count.setText(context.getString(R.string.label_comment_count) + ":" + context.commentCount);
			txt_praise_count = (TextView) v.findViewById(R.id.txtPraiseCount);
			txt_praise_count.setText(context.getString(R.string.label_praise_count) + ":" + context.praiseCount);

		} else if( viewType == VIEW_TYPE_SOFFA) {
			if(convertView == null) {
				v = View.inflate(context, R.layout.list_item_sofa_area, null);
			} else {
				v = convertView;
			}
			// The sofa image appears only when the comment list is null or empty.
			if(comments ==null || comments.size() <= 0) {
				v.findViewById(R.id.img_sofa).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.img_sofa).setVisibility(View.GONE);
			}
		} else if( viewType == VIEW_TYPE_COMMENT) {
			// The holder stored in the view's tag avoids findViewById on reuse; a recycled view
			// must therefore come from this same row type.
			CommentAreaHolder holder;
			if(convertView == null) {
				v = View.inflate(context, R.layout.list_item_comment, null);
				holder = new CommentAreaHolder();
				holder.img_avatar = (ImageView) v.findViewById(R.id.img_avatar);
				holder.txt_comment = (TextView) v.findViewById(R.id.txt_comment);
				holder.txt_comment_date = (TextView) v.findViewById(R.id.txt_comment_date);
				holder.txt_praise = (TextView) v.findViewById(R.id.txt_praise);
				holder.txt_split_line = v.findViewById(R.id.txt_split_line);
				holder.txt_username = (TextView) v.findViewById(R.id.txt_username);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (CommentAreaHolder) v.getTag();
			}
			
			MpSvrBroadcastReply comment = (MpSvrBroadcastReply) getItem(position);
			
			// An unknown author falls back to the default avatar and an empty name; a known author
			// without an avatar also gets the default.
			MpUsers user = findUserById(comment.replyBy);
			if(user == null) {
				holder.img_avatar.setImageResource(R.drawable.default_avatar);
				holder.txt_username.setText("");
			} else {
				if(user.avatar == null) {
					holder.img_avatar.setImageResource(R.drawable.default_avatar);
				} else {
					ImageLoaderUtils.loadAvatar(context, holder.img_avatar, user.avatar);
				}
				holder.txt_username.setText(user.userName);
			}
			// The reply id is stored as the tag on each clickable child, so onClick can tell which
			// comment was tapped.
			holder.img_avatar.setTag(comment.replyId);
			holder.img_avatar.setOnClickListener(this);
			holder.txt_username.setTag(comment.replyId);
			holder.txt_username.setOnClickListener(this);
			// Without a date the text view keeps whatever a recycled row held.
			if (comment.replyDate != null) {
				holder.txt_comment_date.setText(fmt.format(TimeUtils
						.getDisplayDate(comment.replyDate)));
			}

			String newUser = context.getString(R.string.news_praise);
			holder.txt_praise.setText(comment.praiseCount == 0 ? newUser
					: comment.praiseCount + newUser);

			// 点了赞，执行添加赞操作
			holder.txt_praise.setOnClickListener(this);
			holder.txt_praise.setTag(comment.replyId);
			
			if (comment.praiseCount > 0) {
				holder.txt_praise.setText(comment.praiseCount
						+ context.getString(R.string.news_praise));
			} else {
				holder.txt_praise.setText(context
						.getString(R.string.news_praise));
			}
			// Shown as praised only when the count is positive and the reply id is in the list
			// stored under the current user id.
			if (comment.praiseCount > 0 && isPraised( BaseApp.getCurrentUserId()+"", comment.replyId
							+ ";")) {
				holder.txt_praise.setTextColor(context.getResources().getColor(R.color.red_btn_color_normal));
				holder.txt_praise.setSelected(true);
			} else {
				holder.txt_praise.setTextColor(context.getResources().getColor(R.color.color_item_gray));
				holder.txt_praise.setSelected(false);
			}

			holder.txt_comment.setText(comment.replyContent);
			holder.txt_comment.setOnClickListener(this);
			holder.txt_comment.setTag(comment.replyId);

			// The divider is hidden when replies follow the comment, so the comment and its
			// replies read as one block.
			holder.txt_split_line
					.setVisibility((comment.replies != null && comment.replies.size() > 0) ? View.GONE
							: View.VISIBLE);
		} else if(viewType == VIEW_TYPE_REPLY) {
			ReplyAreaHolder holder;
			if(convertView == null) {
				v = View.inflate(context, R.layout.list_item_reply, null);
				holder = new ReplyAreaHolder();
				holder.txt_reply_info = (TextView) v.findViewById(R.id.txt_reply_info);
				holder.txt_reply_line = v.findViewById(R.id.txt_reply_line);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ReplyAreaHolder) v.getTag();
			}
			
			MpSvrBroadcastReply reply = (MpSvrBroadcastReply) getItem(position);

			String fromName;
			// Replies from a subscriber are named after the matching user; any other author type
			// shows the app name, or empty when no app is set.
			if("SUBSCRIBER".equalsIgnoreCase(reply.replyByType)) {
				MpUsers user = findUserById(reply.replyBy);
				fromName = user == null ? "" : user.userName;
			} else {
				fromName = svr == null ? "" : svr.appName;
			}
						
			long intoUserId;
			String intoName = null;
			// A positive linkReplyId names the reply being answered, looked up among comments and
			// replies in this adapter.
			if((reply.linkReplyId > 0)) {
				MpSvrBroadcastReply intoReply = findReplyById(reply.linkReplyId);
				if("SUBSCRIBER".equalsIgnoreCase(intoReply.replyByType)) {
					intoUserId = intoReply.replyBy;

					MpUsers user = findUserById(intoUserId);
					if(user != null) {
						intoName =user.userName;
					}
				} else {
					intoName = svr == null ? null : svr.appName;
				}
			}
			
			// The name is shown only when the target is unknown or matches the author. Any other
			// target is shown after the author's name.
			if(intoName == null || intoName.equalsIgnoreCase(fromName)) {
				intoName = fromName;
			} else {
				intoName = fromName + " @" + intoName;
			}
			holder.txt_reply_info.setText(Html.fromHtml(String.format(replyPattern, intoName, reply.replyContent)));
			// The bottom line is shown only under the last reply of its comment.
			holder.txt_reply_line.setVisibility(isLastReply(reply) ? View.VISIBLE : View.GONE);
		
		} else {
			v = convertView;
		}
		
		
		// 当还有评论时，加载评论
		if (comments != null && !context.isEof()) {
			if (position == context.countComment() + 1
					&& getCount() > 19) {
				context.loadMore();
			}
		}
		
		return v;
	}

	/**
	 * Cached child views for a reply row, kept in the row's tag.
	 */
	private class ReplyAreaHolder {
		TextView txt_reply_info;
		View txt_reply_line;
	}

	/**
	 * Cached child views for a top-level comment row, kept in the row's tag.
	 */
	private class CommentAreaHolder {
		ImageView img_avatar;
		TextView txt_username;
		TextView txt_comment_date;
		TextView txt_comment;
		TextView txt_praise;
		View txt_split_line;
	}

	
	/**
	 * Adds newId to the list stored under this key unless it is already an entry. With "12;"
	 * stored and newId "34", the check on ";12;" finds no ";34;" and "12;34;" is written.
	 */
	private void setYesPraised(String materialId_userId, String newId){
		String oldIds = SharedPreferencesUtils.getString("replyPraiseId_" + materialId_userId, "");
		if(TextUtils.isEmpty(oldIds)){
			oldIds = newId + ";";
		}else{
			if((";" + oldIds).indexOf(";" + newId + ";")<0){
				oldIds = oldIds + newId + ";";
			}
		}
		setPraised(materialId_userId, oldIds);
	}
	
	/**
	 * Swaps one entry for another in the stored list by prefixing a semicolon, replacing, then
	 * dropping that prefix. With "12;34;" stored, oldId "12;" and newId "", ";12;34;" becomes
	 * ";34;" and "34;" is written. Nothing is written when the stored list is empty.
	 */
	private void setPraised(String materialId_userId, String oldId, String newId) {

		String ids = SharedPreferencesUtils.getString("replyPraiseId_" + materialId_userId, "");
    	if(!TextUtils.isEmpty(ids))
    		setPraised(materialId_userId, (";" + ids).replace(";" + oldId, ";" + newId).substring(1));

	}
	
     
	/**
	 * Keys are "replyPraiseId_" followed by the caller's key, either the material and user ids or
	 * the user id alone.
	 */
	private void setPraised(String materialId_userId, String value) {

		SharedPreferencesUtils.setString("replyPraiseId_" + materialId_userId, value);
	}
	     
	/**
	 * A whole-entry match on the semicolon-separated list stored under the per-key entry.
	 */
	private boolean isPraised(String materialId_userId, String newId){
		String ids = SharedPreferencesUtils.getString("replyPraiseId_" + materialId_userId, "");
	
		// The leading semicolon lets the first entry match; callers pass ids that end in a
		// semicolon.
		return ids != null && (";" + ids).indexOf(";" + newId) >=0;
	}
	
	/**
	 * Reads the single shared list under "replyPraiseId" with a plain substring search.
	 */
	private boolean isPraised(String newId) {
		String ids = SharedPreferencesUtils.getString("replyPraiseId", "");
		return ids != null && ids.indexOf(newId) >= 0;
	}
	
	/**
	 * True only when the reply is the last in the replies list of the top-level comment that
	 * holds it.
	 */
	private boolean isLastReply(MpSvrBroadcastReply reply) {
		// Scans every comment's replies for one with the same replyId and compares its index with
		// the last.
		long replyId = reply.linkReplyId;
		MpSvrBroadcastReply pReply;
		for(int i=0, siz = this.comments == null ? 0 : this.comments.size(); i < siz; i++) {
			pReply = this.comments.get(i);
			if(pReply.replies != null) {
				for(int j = 0, jSiz = pReply.replies.size(); j < jSiz; j++) {
					if(pReply.replies.get(j).replyId == reply.replyId) {
						return j == (jSiz - 1) ? true : false;
					}
				}
			}
		}
		return false;
	}
	
	private MpUsers findUserById(long userId) {
		// The current user comes from the app rather than the loaded users list.
		if (userId == BaseApp.getCurrentUserId()) {
			return BaseApp.getInstance().getCurrentUser();
		}
		MpUsers user;
		for (int i = 0, siz = this.users == null ? 0 : this.users.size(); i < siz; i++) {
			user = this.users.get(i);
			if (user.userId == userId) {
				return user;
			}
		}
		return null;
	}
	

	/**
	 * Toggles praise on the material using the shared "replyPraiseId" list: the id is removed or
	 * appended, the view's selection flips, and an animated "-1" or "+1" is shown before the
	 * activity is told.
	 */
	private void praise(View view) {
	
		String curId = materialId + itemid + ";";
		WindowAnimatorBuilder builder = new WindowAnimatorBuilder(context, true);
		TextView txtAnimVirtual = (TextView) builder.getmAnimatorVirtualView();
		txtAnimVirtual.setGravity(Gravity.CENTER);
		txtAnimVirtual.getPaint().setFakeBoldText(true);// 只有文字才可以设置
		if (isPraised(curId)) {
			// 取消赞操作
		
			builder.startAnimator(view, 0,R.drawable.comment_like_bg, "-1");
			String ids = null;
			ids = SharedPreferencesUtils.getString("replyPraiseId", "");
			view.setSelected(false);
			if (ids != null) {
				ids = ids.replace(curId, "");
				SharedPreferencesUtils.setString("replyPraiseId", ids);
			}
			txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.color_item_gray));
			context.cancelPraise();
		} else {// 未赞操作
			builder.startAnimator(view, 0,R.drawable.comment_liked_bg, "+1");
			view.setSelected(true);
			String ids = null;
			ids = SharedPreferencesUtils.getString("replyPraiseId", "");
			if (ids != null && ids.indexOf(curId) < 0) {
				ids = ids + curId;
				SharedPreferencesUtils.setString("replyPraiseId", ids);
			}
			txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
			context.praise();
		}
	}
	
	
	
	/**
	 * Toggles praise on one reply using the shared "replyPraiseId" list, adjusting the cached
	 * praiseCount and its label in place.
	 */
	private void oldTxtPraise(View view) {
		long replyId = (Long) view.getTag();
		MpSvrBroadcastReply reply = findReplyById(replyId);

		WindowAnimatorBuilder builder = new WindowAnimatorBuilder(context, true);
		TextView txtAnimVirtual = (TextView) builder.getmAnimatorVirtualView();
		TextView txt_praise = (TextView) view;
		txtAnimVirtual.setGravity(Gravity.CENTER);
		txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
		txtAnimVirtual.getPaint().setFakeBoldText(true);// 只有文字才可以设置

		if (isPraised(replyId + ";")) {
			// 取消赞操作
			builder.startAnimator(view, 0,R.drawable.comment_like_bg, "-1");

			String ids = SharedPreferencesUtils.getString("replyPraiseId", "");
			view.setSelected(false);
			if (ids != null) {
				ids = ids.replace(replyId + ";", "");
				SharedPreferencesUtils.setString("replyPraiseId", ids);
			}

			// The count is floored at 0 so a stale list cannot drive it negative.
			reply.praiseCount = Math.max(0, reply.praiseCount - 1);
			if (reply.praiseCount > 0) {
				txt_praise.setText(reply.praiseCount
						+ context.getString(R.string.news_praise));
			} else {
				txt_praise.setText(context.getString(R.string.news_praise));
			}
			txt_praise.setTextColor(context.getResources().getColor(R.color.color_item_gray));
			context.praiseItem(replyId);
		} else {// 未赞操作
			builder.startAnimator(view, 0,R.drawable.comment_liked_bg, "+1");
			view.setSelected(true);
			String ids = SharedPreferencesUtils.getString("replyPraiseId", "");
			if (ids != null && ids.indexOf(replyId + ";") < 0) {
				ids = ids + replyId + ";";
				SharedPreferencesUtils.setString("replyPraiseId", ids);
			}

			reply.praiseCount = Math.max(0, reply.praiseCount + 1);
			if (reply.praiseCount > 0) {
				txt_praise.setText(reply.praiseCount
						+ context.getString(R.string.news_praise));
			} else {
				txt_praise.setText(context.getString(R.string.news_praise));
			}
			txt_praise.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
			context.cancelPraiseItem(replyId);
		}

	}
	
	
	/**
	 * Handles the praise bar: praise on the material is stored under the material-and-user key,
	 * then the activity's praise or cancelPraise is called.
	 */
	private void praiseAll(View view) {

		String curId = materialId + itemid + ";";
		String materialId_userId = materialId+"_"+BaseApp.getCurrentUserId();
		WindowAnimatorBuilder builder = new WindowAnimatorBuilder(context, true);
		TextView txtAnimVirtual = (TextView) builder.getmAnimatorVirtualView();

		txtAnimVirtual.setGravity(Gravity.CENTER);
		txtAnimVirtual.getPaint().setFakeBoldText(true);// 只有文字才可以设置

		if (isPraised(materialId_userId,curId)) {
			// 取消赞操作
			builder.startAnimator(view, 0,R.drawable.comment_like_bg, "-1");
			view.setSelected(false);
			// Removing an entry is a replacement with the empty string.
			setPraised(materialId_userId, curId,"");
			txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.color_item_gray));
			context.cancelPraise();
		} else {// 未赞操作
			builder.startAnimator(view, 0,R.drawable.comment_liked_bg, "+1");
			view.setSelected(true);
			// The stored entry is materialId followed by itemid; setYesPraised adds the semicolon
			// that isPraised expects.
			setYesPraised(materialId_userId, materialId + itemid);
			txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));

			context.praise();
		}
	}
	
	/**
	 * Handles a tap on a comment's praise label, whose tag is the reply id set in getView, keeping
	 * praised reply ids under the current user id.
	 */
	private void theNewHandlePraise(View view) {
		long replyId = (Long) view.getTag();
		MpSvrBroadcastReply reply = findReplyById(replyId);
		WindowAnimatorBuilder builder = new WindowAnimatorBuilder(context, true);
		TextView txtAnimVirtual = (TextView) builder.getmAnimatorVirtualView();
		TextView txt_praise = (TextView) view;
		txtAnimVirtual.setGravity(Gravity.CENTER);
		txtAnimVirtual.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
		txtAnimVirtual.getPaint().setFakeBoldText(true);// 只有文字才可以设置
		if (isPraised(BaseApp.getCurrentUserId()+"",replyId + ";")) {
			// 取消赞操作
			builder.startAnimator(view, 0,R.drawable.comment_like_bg, "-1");
			view.setSelected(false);
			setPraised(BaseApp.getCurrentUserId()+"",replyId + ";","");
			// The label is updated straight away from the cached count, without waiting for a list
			// refresh.
			reply.praiseCount = Math.max(0, reply.praiseCount - 1);
			if (reply.praiseCount > 0) {
				txt_praise.setText(reply.praiseCount + context.getString(R.string.news_praise));
			} else {
				txt_praise.setText(context.getString(R.string.news_praise));
			}
			txt_praise.setTextColor(context.getResources().getColor(R.color.color_item_gray));
			context.cancelPraiseItem(replyId);
		} else {// 未赞操作
			builder.startAnimator(view, 0,R.drawable.comment_liked_bg, "+1");
			view.setSelected(true);
			setYesPraised(BaseApp.getCurrentUserId()+"",replyId+"");
			reply.praiseCount = Math.max(0, reply.praiseCount + 1);
			if (reply.praiseCount > 0) {
				txt_praise.setText(reply.praiseCount + context.getString(R.string.news_praise));
			} else {
				txt_praise.setText(context.getString(R.string.news_praise));
			}
			txt_praise.setTextColor(context.getResources().getColor(R.color.red_btn_color_pressed));
			context.praiseItem(replyId);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Taps on praise labels toggle praise; taps on the avatar, name or comment only read the
		// tag.
		switch (v.getId()) {
		case R.id.txt_praise:
			theNewHandlePraise(v);
			break;

		case R.id.img_avatar:
		case R.id.txt_username:
		case R.id.txt_comment:
			((Long) v.getTag()).longValue();
			break;
		}
	}

	/**
	 * 根据replyId，查找评论
	 * @param replyId
	 * @return
	 */
	private MpSvrBroadcastReply findReplyById(long replyId) {
		// Searches top-level comments first, then each comment's replies, returning the first
		// match or null.
		if(comments == null) {
			return null;
		}
		MpSvrBroadcastReply comment;
		for(int i=0, siz = comments.size(); i < siz; i++) {
			comment = comments.get(i);
			if(comment.replyId == replyId) {
				return comment;
			}
			if(comment.replies != null) {
				for(int j=0, jSiz=comment.replies.size(); j < jSiz; j++) {
					MpSvrBroadcastReply reply = comment.replies.get(j);
					if(reply.replyId == replyId) {
						return reply;
					}
				}
			}
		}
		return null;
	}
	
	public void refreshReplyCount(long materialId, long replyId, long replyCount){
	}
	
	private void forward() {
	}
	
	private void share() {
		
	}



}
