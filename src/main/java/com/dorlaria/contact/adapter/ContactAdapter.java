/*
 * Backs a ListView of contacts grouped by sort letter. A section is identified by the character
 * code of a row's first sort letter: getSectionForPosition returns that code, and
 * getPositionForSection finds the first row whose upper-cased first letter matches it. getView
 * uses the two together to show the letter header only on a section's first row and to hide the
 * divider just before the next section starts. Rows sorted under "↑" or "☆" never get a header.
 * The avatar is the only clickable part and hands its row's SortModel to the listener through a
 * keyed tag.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<SortModel> data;
    private View.OnClickListener onClickListener;

    public ContactAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return this.data != null ? this.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.data != null ? this.data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating without a parent ignores the root layout params of contact_item. The
            // holder is stored in the row's plain tag and reused when the row is recycled.
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_contact_item_letter);
            viewHolder.imgHead = (ImageView) view.findViewById(R.id.img_contact_item_head);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_contact_item_name);
            viewHolder.tvDepartment = (TextView) view.findViewById(R.id.tv_contact_item_department);
            viewHolder.viewDividerLine = view.findViewById(R.id.viewDividerLine);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel mContent = (SortModel) getItem(position);
        if (null != mContent) {
            // These pinned rows never get a header and always keep their divider.
            if ("↑".equals(mContent.getSortLetters()) || "☆".equals(mContent.getSortLetters())) {
                viewHolder.tvLetter.setVisibility(View.GONE);
                viewHolder.viewDividerLine.setVisibility(View.VISIBLE);
            } else if (position == getPositionForSection(getSectionForPosition(position))) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getSortLetters());
                // The divider is hidden when the next row starts a new section, since that row
                // brings its own header. In A, A, B, row 0 keeps its divider, row 1 loses it, and
                // the last row never shows one.
                if (position < data.size() - 1) {
                    if ((position + 1) == getPositionForSection(getSectionForPosition(position + 1))) {
                        viewHolder.viewDividerLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewDividerLine.setVisibility(View.VISIBLE);

                    }
                } else {
                    viewHolder.viewDividerLine.setVisibility(View.GONE);
                }

            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
                if (position < data.size() - 1) {
                    if ((position + 1) == getPositionForSection(getSectionForPosition(position + 1))) {
                        viewHolder.viewDividerLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewDividerLine.setVisibility(View.VISIBLE);

                    }
                } else {
                    viewHolder.viewDividerLine.setVisibility(View.GONE);
                }
            }
            viewHolder.tvName.setText(mContent.getName());
            if (!TextUtils.isEmpty(mContent.getRemarkName())) {
                viewHolder.tvDepartment.setVisibility(View.VISIBLE);
                // The remark is placed into the remark_name_params string and passed through
                // EmojiUtil, sized with tvDepartment's paint. With no remark, the line is hidden.
                CharSequence remarkName = EmojiUtil.getEmojiText(mContext.getString(R.string.remark_name_params, mContent.getRemarkName()), viewHolder.tvDepartment.getPaint());
                viewHolder.tvDepartment.setText(remarkName);
            } else {
                viewHolder.tvDepartment.setVisibility(View.GONE);
            }

            String avatar = mContent.getAvatar();
            // Glide keeps its request in the view's plain tag (and cancels the recycled row's load
            // through it), so the row's SortModel goes under the view's id as key.
            ImageLoaderUtils.loadAvatar(mContext, viewHolder.imgHead, avatar);
            viewHolder.imgHead.setTag(R.id.img_contact_item_head, mContent);
            // Only the avatar is clickable. The listener gets the row's SortModel through that tag,
            // and a null listener clears the click handler.
            viewHolder.imgHead.setOnClickListener(onClickListener);
        }
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; only the position lookups are implemented.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw character code; for example, "B" gives 66. Every row needs a non-empty
        // sortLetters, or charAt(0) throws.
        return data.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan on each call, and getView calls it up to twice per row. Only the row's
        // letter is upper-cased, so 66 matches a row sorted under "b" as well as one under "B".
        // Returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public void refreshData(List<SortModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tvLetter;
        public ImageView imgHead;
        public TextView tvName;
        public TextView tvDepartment;
        public View viewDividerLine;
    }

}
