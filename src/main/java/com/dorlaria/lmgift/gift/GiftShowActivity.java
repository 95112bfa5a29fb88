/*
 * Plays a queue of gift animations one after another in a single image view, taking the animation
 * URLs and the matching message client ids from the intent. Each URL is loaded with Glide. When an
 * animation ends, a handler message marks that entry's message read in the local database and
 * moves on to the next URL. An animation ends after its GIF frame delays add up, or at once if the
 * load fails. The screen finishes after the last entry, or right away if the URL list is empty.
 */
package com.dorlaria.lmgift.gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.CheckUtils;

import java.util.ArrayList;

public class GiftShowActivity extends BaseActivity{

    public static final String TAG = "GiftShowActivity";
    public static final String EXTRA_URL_LIST = "extra_url";
    public static final String EXTRA_CLIENT_IDS = "client_ids";
    /**
     * Message code the handler switches on, not an intent key.
     */
    public static final int EXTRA_GIFT_STATUS = 2;

    private ImageView mShowIv;
    public ArrayList<String> urls;
    public ArrayList<String> clientIds;
    /**
     * Shared index into urls and clientIds; both lists are read at the same position.
     */
    private int curIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_show);
        getIntentData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // A screen closed by the user still marks the playing gift read when its message comes.
        if (!isFinishing())
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case EXTRA_GIFT_STATUS:
                    updateReadStatus(curIndex);
                    if(isFinishing())
                        return;
                    // With three URLs, curIndex 2 finishes the screen; curIndex then becomes 3 and
                    // playGif returns early because the activity is finishing.
                    if(curIndex == urls.size() - 1){
                        finish();
                    }
                    curIndex = curIndex + 1;
                    playGif();
                    break;
            }
        }
    };

    public void getIntentData(){
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra(EXTRA_URL_LIST);
        clientIds = intent.getStringArrayListExtra(EXTRA_CLIENT_IDS);
    }

    public void initView(){
        mShowIv = findViewById(R.id.img_show);
        if(CheckUtils.checkIfListValid(urls)){
            curIndex = 0;
            playGif();
        }else {
            finish();
        }
    }

    public void playGif(){
        if(isFinishing())
            return;
        // Stops quietly when the index runs past the list.
        if(!CheckUtils.checkIfPositionValidForList(curIndex,urls))
            return;
        showMask();
        String url =urls.get(curIndex);
        // Caches the downloaded source data on disk.
        Glide.with(GiftShowActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed load still posts the done message at once, so the queue moves on and
                // the entry is marked read.
                hideMask();
                Message msg = handler.obtainMessage();
                msg.what = EXTRA_GIFT_STATUS;
                handler.sendMessage(msg);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                hideMask();
                GifDrawable drawable = (GifDrawable) resource;
                GifDecoder decoder = drawable.getDecoder();
                // Play time is the sum of the per-frame delays, e.g. 20 frames at 50 ms each give
                // 1000 ms before the next gift starts.
                long itemDuration = 0;
                for (int i = 0; i < drawable.getFrameCount(); i++) {
                    itemDuration += decoder.getDelay(i);
                }
                Message msg = handler.obtainMessage();
                msg.what = EXTRA_GIFT_STATUS;
                handler.sendMessageDelayed(msg,itemDuration);
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(mShowIv, 1));
    }

    public void updateReadStatus(int position){
        // Positions outside clientIds are ignored, so nothing is marked read for them.
        if(position < 0 || position > clientIds.size()-1){
            return;
        }
        String clientId = clientIds.get(position);
        DbOperationUtils.addReadMediaMsg(clientId);//修改消息的已读未读状态
    }

    /**
     * This screen sends no requests, so no handlers are registered.
     */
    @Override
    protected void registerRequestHandler() {

    }
}
