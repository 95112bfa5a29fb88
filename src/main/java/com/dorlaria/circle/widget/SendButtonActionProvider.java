/*
 * Supplies a toolbar action view with two gestures. A tap posts a RequestCompleteEvent with what =
 * -1001 on the default EventBus, so subscribers elsewhere can react without holding this provider.
 * A long press opens WorkCirclePublishTextActivity using the context the provider was built with.
 */
package com.dorlaria.circle.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.dorlaria.R;
import com.dorlaria.circle.activity.WorkCirclePublishTextActivity;
import com.dorlaria.request.RequestCompleteEvent;

import org.greenrobot.eventbus.EventBus;

public class SendButtonActionProvider extends ActionProvider {
    private Context mContext;

    public SendButtonActionProvider(Context context) {
        super(context);
        this.mContext = context;
    }

    public View onCreateActionView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layoutWriteCommentPanel = inflater.inflate(R.layout.layout_workcircle_sendbutton,null);
        layoutWriteCommentPanel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
                // Subscribers recognise this event by this exact code, so it must stay in step
                // with them.
                requestCompleteEvent.what = -1001;
                EventBus.getDefault().post(requestCompleteEvent);
            }
        });
        layoutWriteCommentPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(mContext, WorkCirclePublishTextActivity.class);
                mContext.startActivity(intent);
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });
        return layoutWriteCommentPanel;
    }
}
