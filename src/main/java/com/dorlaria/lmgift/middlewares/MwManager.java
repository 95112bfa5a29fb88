package com.dorlaria.lmgift.middlewares;

import android.content.Context;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.utils.DecimalUtils;

/**
 * 红包界面与请求之间的数据转换
 */
public class MwManager {

    /**
     * 查询红包状态的请求参数(红包详情, 其中带红包状态)
     */
    public static Object[] getLmStatusParams(long lmId) {
        return new Object[]{"luckyMoneyId", lmId};
    }

    public static class Converter {

        /**
         * 红包详情头部: 发红包人、留言和领取情况(已领个数/总个数, 已领金额/总金额)
         */
        public static LmDetailHeaderDataWrapper convertToLmHeaderData(Context context, MpLuckyMoney lm, long fromUserId,
                                                                      String leaveMsg, double totalMoney, long count) {
            LmDetailHeaderDataWrapper wrapper = new LmDetailHeaderDataWrapper();
            wrapper.avatarUrl = DataUtils.getAvatarById(fromUserId);
            wrapper.userName = DataUtils.getNameById(fromUserId);
            wrapper.leaveMsg = leaveMsg == null || leaveMsg.length() == 0 ? lm.moneyDesc : leaveMsg;
            wrapper.titleString = context.getString(R.string.lm_detail_title, count, lm.totalCount,
                    DecimalUtils.parsePrice(totalMoney), DecimalUtils.parsePrice(lm.totalAmount));
            return wrapper;
        }
    }
}
