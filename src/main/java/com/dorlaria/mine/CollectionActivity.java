/*
 * Shows the signed-in user's saved items in a vertical list sorted newest first, with an
 * empty-state image when there are none. initView loads the items once into mListData, and the
 * adapter, the click handlers and the delete dialog all use that list by index. Each row's view
 * tag carries its index for this reason. Text rows start collapsed and show an expand arrow when
 * the full text needs more than five lines. Image rows open a photo viewer over every image item
 * that has a local path, and a long press leads through two dialogs to deleting the item from
 * storage and from the list.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.utils.CollectionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PhotoListActivity;
import com.dorlaria.widget.PublicDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {
	private RecyclerView mListView;
	private CollectionAdapter mAdapter;
	/**
	 * Every row refers to its entry by index into this list, so any change to it must be followed
	 * by an adapter notify.
	 */
	private List<MpCollectionBean> mListData;
	private DateComparator mDateComparator;
	private ImageView emptyView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_collect);
		initView();
		createCenterTitle(getString(R.string.collection_big_title));
	}

	protected void initView() {
		mListView = (RecyclerView) findViewById(R.id.listview);
		emptyView = (ImageView) findViewById(R.id.empty);
		mListView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(layoutManager);
		
		mListData = CollectionUtils.getCollectionListNotNameOrAvatar(BaseApp.getCurrentUserId());
		// A null or empty result becomes a fresh empty list, so getItemCount and later deletes
		// need no null checks; the empty image is shown and the list hidden.
		if(mListData == null ||mListData != null && mListData.size()<=0)
		{
			mListData = new ArrayList<MpCollectionBean>();
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		mDateComparator = new DateComparator();
		// Sort newest first. Items whose creationDate is null are placed after all dated items.
		System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
		Collections.sort(mListData, mDateComparator);
		mAdapter = new CollectionAdapter();
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Looks up the cached name and avatar for contacts other than the signed-in user.
		 */
		protected UserBaseInfoManager manager = BaseApp.getInstance().getUserInfoManager();
		@Override
		public int getItemCount() {
			return mListData.size();
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MpCollectionBean collection = mListData.get(position);
			String name = "";
			String avatar = null;
			int defaultAvatarId = 0;
			// Stores the adapter position so the click and long-click listeners created in
			// onCreateViewHolder can find the bound item in mListData.
			holder.itemView.setTag(position);
			// USER items show the signed-in user's own profile when fromId matches the current id,
			// or else the contact's cached name with a default name when none is cached. PUBLICNO
			// items use the name and avatar stored on the item. Any other status leaves the name
			// empty, the avatar null and the default image id 0.
			if(collection.fromStatus.equalsIgnoreCase("USER")){
				//联系人
				if(collection.fromId==BaseApp.getCurrentUserId()) 
				{
					defaultAvatarId  = R.drawable.default_avatar;
					avatar = BaseApp.getInstance().getCurrentUser().avatar;
					name = BaseApp.getInstance().getCurrentUser().userName;
				}
				else
				{
					defaultAvatarId  = R.drawable.default_avatar;
					avatar = manager.getAvatar(collection.fromId);
					name = manager.getName(collection.fromId);
					if(StringUtils.isNullOrEmpty(name)){
						name = getString(R.string.default_user_name);
					}
				}
			}else if(collection.fromStatus.equalsIgnoreCase("PUBLICNO")){
				//公众号
				defaultAvatarId  = R.drawable.default_avatar_publicno;
				avatar = collection.fromAvatar;
				// The extra case-sensitive check means the default name is used only when the
				// status is exactly PUBLICNO; other casings keep fromName as it is.
				if(StringUtils.isNullOrEmpty(collection.fromName) && collection.fromStatus.equals("PUBLICNO")){
					name = getString(R.string.default_publicno_name);
				}else{
					name = collection.fromName;
				}
			}
			
			((CollectionHolder)holder).name.setText(name);
			ImageLoaderUtils.loadAvatar(CollectionActivity.this, ((CollectionHolder)holder).avatar, avatar, defaultAvatarId);
			// Shows the date from TimeUtils.getDisplayDate as year-month-day with 24-hour time to
			// the second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String displayTime = sdf.format(TimeUtils.getDisplayDate(collection.creationDate));
			((CollectionHolder)holder).date.setText(displayTime);
			
			final TextView contentMsgLess = ((CollectionHolder)holder).contentMsgLess;
			final TextView contentMsgMore = ((CollectionHolder)holder).contentMsgMore;
			final ImageView expandView = ((CollectionHolder)holder).expandView;
			final ImageView contentImg = ((CollectionHolder)holder).contentImg;
			// Any itemType other than TEXT is handled as an image row loaded from localPath.
			if(collection.itemType.equals("TEXT")){
				//普通消息
				String content = collection.messageContent;
				// The arrow carries its holder so the shared click listener can reach this row's
				// text views.
				expandView.setTag(holder);
				// Resets the arrow to the collapsed orientation, because the row may be recycled
				// from an expanded one.
				expandView.setRotation(0);
				// changeAtNameStr rewrites mentions before emoji markup becomes spans sized to the
				// text paint, and both text views get the same content.
				CharSequence charSequence=  EmojiUtil.getEmojiText(BaseApp.getInstance().getUserInfoManager().changeAtNameStr(content).toString(),
							contentMsgMore.getPaint());
				SpannableString span = new SpannableString(charSequence);
				contentMsgMore.setText(span);
				contentMsgLess.setText(span);
				// getLineCount is only meaningful after layout, so the check is posted to run
				// later. For example, six lines shows the arrow and five hides it. The full-text
				// view is then hidden, so the row starts collapsed.
				contentMsgMore.post(new Runnable() {
		            @Override
		            public void run() {
		            	if(contentMsgMore.getLineCount()>5){
		            		expandView.setVisibility(View.VISIBLE);
		            	}else{
		            		expandView.setVisibility(View.GONE);
		            	}
	                    contentMsgMore.setVisibility(View.GONE);
		            }
		        });
				contentMsgLess.setVisibility(View.VISIBLE);
				contentImg.setVisibility(View.GONE);
			}else{
				//图片
				ImageLoaderUtils.loadImage(CollectionActivity.this, contentImg, collection.localPath, R.drawable.app_attach_file_icon_pic);
				contentImg.setVisibility(View.VISIBLE);
				expandView.setVisibility(View.GONE);
				contentMsgMore.setVisibility(View.GONE);
				contentMsgLess.setVisibility(View.GONE);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
			View view = null;
			
			view = LayoutInflater.from(CollectionActivity.this).inflate(R.layout.item_layout_collection, null);
			final CollectionHolder holder = new CollectionHolder(view);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the row's plain click listener
					// does not also fire.
					showLongClickDialog((Integer)v.getTag());
					return true;
				}
			});
			holder.expandView.setOnClickListener(new View.OnClickListener() {
				// The expanded state is read from the bound row's views on each tap, so a
				// recycled row starts collapsed.
				private boolean isExpand;
				@Override
				public void onClick(View v) {
					CollectionHolder holder = (CollectionHolder) v.getTag();
					// Expands when the full-text view is not visible and collapses otherwise; the
					// arrow stays turned 180 degrees while the row is expanded.
					isExpand = holder.contentMsgMore.getVisibility() != View.VISIBLE;
					if(isExpand){
						v.setRotation(180);
						holder.contentMsgLess.setVisibility(View.GONE);
						holder.contentMsgMore.setVisibility(View.VISIBLE);
					}else{
						v.setRotation(0);
						holder.contentMsgLess.setVisibility(View.VISIBLE);
						holder.contentMsgMore.setVisibility(View.GONE);
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					MpCollectionBean mp = mListData.get(position);
					// Only image items with a local file open the viewer; taps on other rows do
					// nothing.
					if(mp!=null && "IMAGE".equalsIgnoreCase(mp.itemType) && mp.localPath != null){
						List<Map<String, Object>> integers = initImgList(mListData);
						// Finds the tapped item's index among the image entries by collectionId,
						// falling back to 0. For example, with image entries A, B and C and C
						// tapped, index 2 is passed.
						int num = 0;
						for (int i=0;i<integers.size();i++){
							if ((long)integers.get(i).get("id")==mp.collectionId) {
								num = i;
								break;
							}
						}
						Intent intent = new Intent(CollectionActivity.this, PhotoListActivity.class);

						// The list is built from ArrayList and HashMap, so it can travel as a
						// Serializable extra.
						intent.putExtra("list", (Serializable) integers);
						intent.putExtra("content", false);
						intent.putExtra("index", num);

						startActivity(intent);
					}
				}
			});
			return holder;
		}
	}
	/**
	 * Builds the viewer input in list order: one map per image item with a local path, holding a
	 * file URI under image and the collectionId under id.
	 */
	private List<Map<String, Object>> initImgList(List<MpCollectionBean> mListData) {
		List<Map<String, Object>> picList = new ArrayList<Map<String, Object>>();
		for (MpCollectionBean t : mListData){
			if (t.itemType.equals("IMAGE")&&t.localPath!=null){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", "file://"+ t.localPath);
				map.put("id", t.collectionId);
				picList.add(map);
			}

		}
		return picList;
	}

	/**
	 * Orders by creationDate, newest first. Items with a null date come after dated items.
	 */
	private class DateComparator implements Comparator<MpCollectionBean> {
		@Override
		public int compare(MpCollectionBean object1, MpCollectionBean object2) {
			Date systemCreateDate1 = object1.creationDate;
			Date systemCreateDate2 = object2.creationDate;
			// When both dates are null they compare equal; otherwise the null side sorts after, so
			// compare(null, d) returns 1.
			if (systemCreateDate1 == null || systemCreateDate2 == null) {
				if (systemCreateDate1 == systemCreateDate2)
					return 0;
				return systemCreateDate1 == null ? 1 : -1;
			}
			if (systemCreateDate1 != null && systemCreateDate2 != null) {
				// Comparing millisecond times in reverse gives descending order: the later date
				// returns -1 and comes first.
				if (systemCreateDate1.getTime() > systemCreateDate2.getTime())
					return -1;
				if (systemCreateDate1.getTime() < systemCreateDate2.getTime())
					return 1;
			}
			return 0;
		}
	}
	/**
	 * Looks up each row's child views once per inflated row, so binding avoids repeated
	 * findViewById calls.
	 */
	class CollectionHolder extends RecyclerView.ViewHolder{
		public ImageView avatar;
		public TextView  name;
		public TextView  contentMsgLess;
		public TextView  contentMsgMore;
		public ImageView contentImg;
		public TextView  date;
		public ImageView expandView;
		public CollectionHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			date = (TextView) view.findViewById(R.id.date);
			contentMsgLess = (TextView) view.findViewById(R.id.contentMsgLess);
			contentMsgMore = (TextView) view.findViewById(R.id.contentMsgMore);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			contentImg = (ImageView) view.findViewById(R.id.contentImg);
			expandView = (ImageView) view.findViewById(R.id.expand_view);
		}
	}
	protected void showLongClickDialog(final int position) {
		// Ignores a position past the end of the list.
		if(mListData==null || position>=mListData.size()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        String[] items = new String[]{getString(R.string.message_item_delete)};
        builder.setItems(items , new DialogInterface.OnClickListener() {
            // The menu has a single delete entry, so any choice leads to the confirmation dialog.
            public void onClick(DialogInterface dialog, final int which){
                showDeleteConversationItemDialog(position);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
	protected void showDeleteConversationItemDialog(final int position) {
		String alertCenter = getString(R.string.dialog_title);
		String textDetail = getString(R.string.dialog_collect_delete);
		String leftButtonName = getString(R.string.dialog_sure);
		String rightButtonName = getString(R.string.dialog_cancel);
		PublicDialog pd = new PublicDialog(this,alertCenter,textDetail);
		pd.setLeftButton(leftButtonName);
		pd.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMask(getString(R.string.message_delete_item),"");
				// Deletes from storage by user id and collectionId first, then from the in-memory
				// list. When the list becomes empty, the empty image replaces it.
				MpCollectionBean collection = mListData.get(position);
				CollectionUtils.delectCollection(BaseApp.getCurrentUserId(),collection.collectionId);
				mListData.remove(position);
				if(mListData!= null && mListData.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// Rebinds every row, so each position tag matches the shifted list after the
				// removal.
				mAdapter.notifyDataSetChanged();
				hideMask();
			}
		});
		pd.setRightButton(rightButtonName);
		// Cancel performs no action of its own here.
		pd.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		pd.showDialog();
	}
	@Override
	protected void registerRequestHandler() {
		
	}
	
}
