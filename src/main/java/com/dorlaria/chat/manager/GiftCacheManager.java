/*
 * Requests the gift catalog, stores the reply in the local database and looks gifts up by id from
 * there. The constructor subscribes the instance to the default EventBus, where handleGiftResponse
 * picks out the gift query reply.
 */
package com.dorlaria.chat.manager;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.lmgift.LmGiftConstants;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GiftCacheManager {
    public static final String TAG = "GiftCacheManager";

    public GiftCacheManager() {
        Log.i(TAG, "Gift cache created!");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public MpGifts queryGiftById(long giftId) {
        // Queries the GIFT_ID column and returns the first row, or null when the list check fails.
        List<?> result = DAOUtils.queryDataSimple(MpGifts.class, "GIFT_ID", giftId);
        if (CheckUtils.checkIfListValid(result)) {
            return (MpGifts) result.get(0);
        }
        return null;
    }

    public void queryGiftList() {
        Log.i(TAG, "queryGift");
        // Parameters are alternating key and value pairs, with toUserId and groupId sent as 0; the
        // reply arrives later as a RequestCompleteEvent.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS, new Object[]{"fromUserId", BaseApp.getCurrentUserId(), "toUserId", 0, "groupId", 0});
    }

    public long getLastUpdateTime() {
        // Gives 0 when no time was stored; nothing in this class writes it.
        return SharedPreferencesUtils.getLong(LmGiftConstants.GIFT_LAST_UPDATE_TIME, 0l);
    }

    @Subscribe
    public void handleGiftResponse(Object msg) {
        if (msg instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) msg;
            if (event.what == RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS) {
                HashMap<String, Object> response = (HashMap<String, Object>) event.response;
                List<MpGifts> giftList = (List<MpGifts>) response.get("gifts");
                Log.i(TAG, "Thread.currentThread().getName():" + Thread.currentThread().getName());
                DbOperationUtils.saveListData2DataBase(giftList);
            }
        }
    }

}
