/*
 * Shows the default load-more footer: the constructor finds a container, a progress bar and a text
 * view in the inflated layout, and bindDateView sets them from the adapter's current load state.
 * Loading shows the text and spinner, the last-page state hides the spinner, and the error state
 * makes the container tappable to retry through the adapter's load-more listener.
 */
package com.dorlaria.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;

/**
 * 默认的加载更多底部ViewHolder
 */
public class DefaultBottomViewHolder<T> extends RecyclerView.ViewHolder {

    private final LinearLayout container;
    private final ProgressBar pb;
    private final TextView content;

    public DefaultBottomViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.footer_container);
        pb = (ProgressBar) itemView.findViewById(R.id.progressbar);
        content = (TextView) itemView.findViewById(R.id.content);
    }

    /**
     * Reads the listener and state once per bind; a state other than the three constants leaves
     * the views as they were. Returns itself so the adapter can keep the holder.
     */
    public RecyclerView.ViewHolder bindDateView(ILoadMoreEven adapter) {
        ILoadMoreEven.OnLoadMoreListener loadMoreListener = adapter.getLoadMoreListener();
        int state = adapter.getLoadState();
        switch (state) {
            case ILoadMoreEven.STATE_LOADING://加载中
                content.setVisibility(View.VISIBLE);
                content.setText(R.string.text_load_more);
                // Clearing the click listener removes a retry handler left from an earlier error
                // bind, since holders are reused.
                container.setOnClickListener(null);
                pb.setVisibility(View.VISIBLE);
                break;
            case ILoadMoreEven.STATE_LASTED://已经加载到了底部
                pb.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                container.setOnClickListener(null);
                content.setText(R.string.text_no_more);
                break;
            case ILoadMoreEven.STATE_ERROR://出现错误给予点击事件
                container.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                content.setText(R.string.text_load_error);
                // Tapping the error footer restores the loading text and spinner and asks the
                // load-more listener, if any, to load again.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content.setText(R.string.text_load_more);
                        pb.setVisibility(View.VISIBLE);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                });
                break;
        }
        return this;
    }
}
