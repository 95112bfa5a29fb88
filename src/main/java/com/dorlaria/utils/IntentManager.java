/*
 * Static helpers that build explicit Intents for wallet, lucky money and gift member-picker
 * screens and start them from the caller. Each nested class groups one feature, and each method
 * targets a single activity, adding string-keyed extras when that screen needs arguments. Some
 * gift helpers add FLAG_ACTIVITY_FORWARD_RESULT so the member picker answers whoever started the
 * caller, and one of them also finishes the caller. Extra keys are plain literals, so renaming one
 * here must be matched wherever that key is read.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dorlaria.lmgift.gift.MemberChooseActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyDetailActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyGetActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneySendActivity;
import com.dorlaria.wallet.activitys.PointBalanceActivity;
import com.dorlaria.wallet.activitys.RechargeTempActivity;
import com.dorlaria.wallet.activitys.WithDrawActivity;

public class IntentManager {
    public static final String TAG = "IntentManager";
    public static final String EXTRA_ALERT = "extra_alert";

    /**
     * Wallet screens take no extras; each one is started with a plain explicit Intent from the
     * given activity.
     */
    public static class WalletManager{
        //充值
        public static void intentToRecharge(Activity activity) {
            Intent intent = new Intent(activity, RechargeTempActivity.class);
            activity.startActivity(intent);
        }

        //零钱明细
        public static void intentToPointBalance(Activity activity) {
            Intent intent = new Intent(activity, PointBalanceActivity.class);
            activity.startActivity(intent);
        }

        //红包记录
        public static void intentToLmRecord(Activity activity) {
            Intent intent = new Intent(activity, LuckyMoneyRecordActivity.class);
            activity.startActivity(intent);
        }

        //提现
        public static void intentToWithdraw(Activity activity) {
            Intent intent = new Intent(activity, WithDrawActivity.class);
            activity.startActivity(intent);
        }
    }

    public static class LuckyMoneyManager {

        /**
         * Sets the extras "lm_id", "module_type", "from_name", "from_uid" and "leave_msg"; the
         * detail helper below reuses "lm_id", "from_uid" and "leave_msg" with the same types.
         */
        public static void intentToLuckyMoneyGetActivity(Context context, long lmId, String moduleType, String name, String leaveMessage,long uid) {
            Intent intent = new Intent(context, LuckyMoneyGetActivity.class);
            intent.putExtra("lm_id", lmId);
            intent.putExtra("module_type", moduleType);
            intent.putExtra("from_name", name);
            intent.putExtra("from_uid", uid);
            intent.putExtra("leave_msg", leaveMessage );
            context.startActivity(intent);
        }

        public static void intentToLuckyMoneySendActivity(Activity context, long toId, int chatType, int crowdRedId) {
            Intent intent = new Intent(context, LuckyMoneySendActivity.class);
            intent.putExtra("extra_chat_type", chatType);
            intent.putExtra("extra_to_id", toId);
            // crowdRedId is the request code, so the result comes back to this activity's
            // onActivityResult with that code; Android returns a result only when the code is 0 or
            // more.
            context.startActivityForResult(intent, crowdRedId);
        }

        public static void intentToLuckyMoneyDetailActivity(Context context, long lmId, long fromUid, String leaveMsg) {
            Intent intent = new Intent(context, LuckyMoneyDetailActivity.class);
            intent.putExtra("lm_id", lmId);
            intent.putExtra("from_uid", fromUid);
            intent.putExtra("leave_msg", leaveMsg);
            context.startActivity(intent);
        }

        public static void intentToLmRecordActivity(Context context) {
            Intent intent = new Intent(context, LuckyMoneyRecordActivity.class);
            context.startActivity(intent);
        }
    }
    
    public static class GiftManager {
        public static void intentToSearchGroupMember() {
        }

        public static void intenToChooseGroupMember(Activity context, long toId, String moduleType, boolean isShowMyGroup, long giftid) {
            Intent intent = new Intent(context, MemberChooseActivity.class);
            // With isShowMyGroup set, the caller's result target passes to the picker, so the
            // picker's result goes to whoever started context for a result; that is why
            // startActivity is used here, because the flag cannot be combined with a request code.
            if (isShowMyGroup) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            intent.putExtra("module_type", moduleType);
            intent.putExtra("id", toId);
            intent.putExtra("gift_id", giftid);
            context.startActivity(intent);
        }

        public static void intenToChooseGroupMember(Activity activity, long toUid, String account, boolean isShowMyGroup, Parcelable parcelable) {
            Intent intent = new Intent(activity, MemberChooseActivity.class);
            if (isShowMyGroup) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            // The account argument is stored under "module_type", the same key the other overload
            // fills with moduleType.
            intent.putExtra("module_type", account);
            intent.putExtra("id", toUid);
            // "extra_obj" is added only when parcelable is non-null, so otherwise the picker sees
            // no such key.
            if (parcelable!=null) {
                intent.putExtra("extra_obj", parcelable);
            }
            activity.startActivity(intent);
        }

        public static void intentToChooseGroupMemberForward(Activity context, long toId) {
            Intent intent = new Intent(context, MemberChooseActivity.class);
            // setFlags replaces all other flags, leaving only FORWARD_RESULT; finishing the caller
            // right after removes it from the back stack, so the picker's result skips it and goes
            // to the caller's own starter.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("id", toId);
            context.startActivity(intent);
            context.finish();
        }

        public static void intentToPointBalance(Activity  context) {
            Intent intent = new Intent(context, PointBalanceActivity.class);
            // REORDER_TO_FRONT brings an existing PointBalanceActivity in this task to the front
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

    }
}
