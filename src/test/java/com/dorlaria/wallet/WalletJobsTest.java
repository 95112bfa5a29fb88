package com.dorlaria.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.chinasie.vchatplus.project016.R;
import com.chinasie.vchatplus.project016.wxapi.WXEntryActivity;
import com.chinasie.vchatplus.project016.wxapi.WXPayEntryActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyDetailActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyGetActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity;
import com.dorlaria.lmgift.luckymoney.activity.LuckyMoneySendActivity;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.wallet.activitys.PointBalanceActivity;
import com.dorlaria.wallet.activitys.PointRecordActivity;
import com.dorlaria.wallet.activitys.RechargeActivity;
import com.dorlaria.wallet.activitys.RechargeTempActivity;
import com.dorlaria.wallet.activitys.WalletMainActivity;
import com.dorlaria.wallet.activitys.WithDrawActivity;
import com.dorlaria.widget.NumberInputLayout;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.MpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Wallet, lucky money and gifts. */
public class WalletJobsTest extends AppTestCase {

    @Test
    public void theWalletAppShowsTheBalance() {
        WalletMainActivity wallet = openWallet(login("zhangsan", "Passw0rd"));
        waitFor("the balance", () -> text(wallet, R.id.txt_point_change).contains("1000"));
    }

    @Test
    public void theNextUserSeesNotTheLastUsersCachedBalance() {
        MainActivity main = login("zhangsan", "Passw0rd");
        ActivityController<PointBalanceActivity> his = Robolectric.buildActivity(PointBalanceActivity.class).setup();
        waitFor("zhangsan's balance", () -> his.get().findViewById(R.id.txt_price) != null && "1000".equals(text(his.get(), R.id.txt_price)));
        his.pause().stop().destroy(); // he leaves the screen

        WalletMainActivity wallet = openWallet(switchUser(main, "lisi", "Passw0rd"));
        waitFor("the wallet's balance", () -> text(wallet, R.id.txt_point_change).contains("500"));
        PointBalanceActivity points;
        synchronized (backend) { // lisi's balance is not answered yet: the screen shows what is cached for him
            click(wallet, R.id.relative_point);
            points = waitForNext(PointBalanceActivity.class);
            waitFor("the balance header", () -> points.findViewById(R.id.txt_price) != null);
            assertEquals("0", text(points, R.id.txt_price));
        }
        waitFor("lisi's balance", () -> "500".equals(text(points, R.id.txt_price)));
    }

    @Test
    public void rechargeIsAnsweredUnpaidUnlessATestPays() {
        WalletMainActivity wallet = openWallet(login("zhangsan", "Passw0rd"));
        click(wallet, R.id.relative_recharge);
        click(waitForNext(RechargeTempActivity.class), R.id.relative_wechat);
        RechargeActivity recharge = waitForNext(RechargeActivity.class);
        type(recharge, R.id.edit_money_input, "2001");
        click(recharge, R.id.txt_complete);
        assertEquals(recharge.getString(R.string.recharge_max_alert), lastToast());

        type(recharge, R.id.edit_money_input, "50");
        click(recharge, R.id.txt_complete);
        waitForNext(WXPayEntryActivity.class);
        assertEquals(recharge.getString(R.string.wechat_pay_unpaid), lastToast());
        assertEquals("PENDING", MpBackend.str(backend.find("recharges", "rechargeAmount", 50.0), "rechargeStatus"));
        assertEquals(1000.0, balance(101), 0);

        answerPaid(recharge);
        assertEquals(recharge.getString(R.string.alert_point_recharge_success), dialogText());
    }

    @Test
    public void withdrawSignsInWithWeChatAndPaysOut() {
        click(openWallet(login("zhangsan", "Passw0rd")), R.id.relative_point);
        PointBalanceActivity points = waitForNext(PointBalanceActivity.class);
        waitFor("the balance header", () -> points.findViewById(R.id.layout_withdraw) != null);
        click(points, R.id.layout_withdraw);
        WithDrawActivity withdraw = waitForNext(WithDrawActivity.class);
        // the screen shows the cached balance at once; the server's reply is what the check compares with
        waitFor("the balance", () -> text(withdraw, R.id.txt_alert_right).startsWith("1000")
                && (double) ReflectionHelpers.getField(withdraw, "availableAmount") == 1000.0);
        type(withdraw, R.id.edit_money_input, "1001");
        click(withdraw, R.id.txt_complete);
        assertTrue(dialogText().startsWith("提现赛元数不能大于可提现赛元"));

        type(withdraw, R.id.edit_money_input, "1000");
        click(withdraw, R.id.txt_complete);
        waitForNext(WXEntryActivity.class);
        waitFor("the withdrawal", () -> "提现成功!".equals(dialogText()));
        assertEquals(0.0, balance(101), 0);
    }

    @Test
    public void aSingleLuckyMoneyGoesFromAToBAndShowsInTheHistories() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        LuckyMoneySendActivity send = toolbarApp(chat, "红包", LuckyMoneySendActivity.class);
        waitFor("the balance", () -> (double) ReflectionHelpers.getField(send, "remainPoint") == 1000.0);
        sendLuckyMoney(send, null, "10");
        waitFor("the packet is sent", send::isFinishing);
        assertEquals(990.0, balance(101), 0);

        MainActivity lisi = switchUser(main, "lisi", "Passw0rd");
        waitForNotification("张三");
        SingleChatActivity got = openChat(lisi, 101, "张三");
        openPacket(got);
        assertEquals(510.0, balance(102), 0);

        click(openWallet(lisi), R.id.relative_point);
        PointBalanceActivity points = waitForNext(PointBalanceActivity.class);
        waitFor("the grid", () -> findText(points.getWindow().getDecorView(), "收到的红包") != null);
        clickText(points, "收到的红包");
        LuckyMoneyRecordActivity records = waitForNext(LuckyMoneyRecordActivity.class);
        waitFor("the received packet", () -> ((List<?>) ReflectionHelpers.getField(records, "records")).size() == 1);
        clickText(points, "赛元记录");
        PointRecordActivity history = waitForNext(PointRecordActivity.class);
        waitFor("the recharge and the packet", () -> ((List<?>) ReflectionHelpers.getField(history, "records")).size() == 2);
    }

    @Test
    public void aGroupPacketIsSplitAmongItsTakersAndRunsOut() {
        MainActivity main = login("zhangsan", "Passw0rd");
        GroupChatActivity chat = openGroup(main);
        LuckyMoneySendActivity send = toolbarApp(chat, "红包", LuckyMoneySendActivity.class);
        waitFor("the member count", () -> (int) ReflectionHelpers.getField(send, "groupCount") == 3);
        sendLuckyMoney(send, "2", "10");
        waitFor("the packet is sent", send::isFinishing);

        main = switchUser(main, "lisi", "Passw0rd");
        openPacket(openGroup(main));
        openPacket(openGroup(switchUser(main, "wangwu", "Passw0rd")));
        assertEquals(710.0, balance(102) + balance(103), 0.001);
        assertEquals(0, MpBackend.num(backend.table("luckyMoneys").get(0).getAsJsonObject(), "remainCount"));
    }

    @Test
    public void aRandomGroupPacketIsLabelledSoInTheSentRecords() {
        MainActivity main = login("zhangsan", "Passw0rd");
        LuckyMoneySendActivity send = toolbarApp(openGroup(main), "红包", LuckyMoneySendActivity.class);
        waitFor("the member count", () -> (int) ReflectionHelpers.getField(send, "groupCount") == 3);
        sendLuckyMoney(send, "2", "10");
        waitFor("the packet is sent", send::isFinishing);

        click(openWallet(main), R.id.relative_point);
        PointBalanceActivity points = waitForNext(PointBalanceActivity.class);
        waitFor("the grid", () -> findText(points.getWindow().getDecorView(), "发出的红包") != null);
        clickText(points, "发出的红包");
        LuckyMoneyRecordActivity records = waitForNext(LuckyMoneyRecordActivity.class);
        waitFor("the sent packet", () -> findText(records.getWindow().getDecorView(), records.getString(R.string.random_lm)) != null);
        assertEquals(null, findText(records.getWindow().getDecorView(), records.getString(R.string.normal_lm)));
    }

    @Test
    public void aLuckyMoneyIsCheckedBeforeItIsSent() {
        MainActivity main = login("zhangsan", "Passw0rd");
        LuckyMoneySendActivity send = toolbarApp(openGroup(main), "红包", LuckyMoneySendActivity.class);
        waitFor("the member count", () -> (int) ReflectionHelpers.getField(send, "groupCount") == 3);
        click(send, R.id.txt_complete);
        assertEquals(send.getString(R.string.pls_input_point), lastToast());
        sendLuckyMoney(send, "2", "201");
        assertEquals(send.getString(R.string.lm_alert), lastToast());
        sendLuckyMoney(send, "4", "10");
        assertEquals(send.getString(R.string.lm_alert_number), lastToast());
        sendLuckyMoney(send, "3", "0.02");
        assertEquals(send.getString(R.string.alert_per_lm), lastToast());

        backend.find("wallets", "userId", 103).addProperty("availableAmount", 5.0);
        LuckyMoneySendActivity poor = toolbarApp(openChat(switchUser(main, "wangwu", "Passw0rd"), 101, "张三"), "红包", LuckyMoneySendActivity.class);
        waitFor("the balance", () -> (double) ReflectionHelpers.getField(poor, "remainPoint") == 5.0);
        sendLuckyMoney(poor, null, "6");
        assertEquals(poor.getString(R.string.not_enough_point), lastToast());
    }

    @Test
    public void aGiftIsSentInAChat() {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        GiftChooseActivity gifts = toolbarApp(chat, "礼物", GiftChooseActivity.class);
        RecyclerView grid = gifts.findViewById(R.id.recycler_view);
        waitFor("the gifts and the balance", () -> grid.getChildCount() == 3 && text(gifts, R.id.txt_point_balance).startsWith("1000"));
        grid.getChildAt(1).performClick();
        click(gifts, R.id.txt_choose_person);
        confirm();
        waitFor("the gift is sent", gifts::isFinishing);
        assertEquals(980.0, balance(101), 0);
        assertEquals(520.0, balance(102), 0);
    }

    @Test
    public void aReceivedGiftShowsItsPicture() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        GiftChooseActivity gifts = toolbarApp(chat, "礼物", GiftChooseActivity.class);
        RecyclerView grid = gifts.findViewById(R.id.recycler_view);
        waitFor("the gifts and the balance", () -> grid.getChildCount() == 3 && text(gifts, R.id.txt_point_balance).startsWith("1000"));
        grid.getChildAt(0).performClick();
        click(gifts, R.id.txt_choose_person);
        confirm();
        waitFor("the gift is sent", gifts::isFinishing);

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the gift in the chat", () -> got.findViewById(R.id.relative_gift_content) != null);
        click(got, R.id.relative_gift_content);
        GiftShowActivity show = waitForNext(GiftShowActivity.class);
        ImageView picture = show.findViewById(R.id.img_show);
        waitFor("the gift's picture", () -> picture.getDrawable() instanceof GifDrawable);
        // the flower's red circle, not another gift's shape
        assertEquals(0xFFE53935, ((GifDrawable) picture.getDrawable()).getFirstFrame().getPixel(48, 48));
    }

    // ---- helpers

    private void waitForNotification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification of " + title, () -> {
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
                if (title.equals(String.valueOf(Shadows.shadowOf(n).getContentTitle())))
                    return true;
            return false;
        });
    }

    private double balance(long userId) {
        return backend.find("wallets", "userId", userId).get("availableAmount").getAsDouble();
    }

    /** Answers the payment as WeChat would when paid: the test's own doing (the stand-in answers unpaid). */
    private static void answerPaid(Activity from) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(from, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(null, Build.SDK_INT, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        idle();
    }

    /** The wallet app of the apps tab. */
    private WalletMainActivity openWallet(MainActivity main) {
        waitFor("the app list", () -> findText(main.getWindow().getDecorView(), "钱包") != null);
        clickText(main, "钱包");
        return waitForNext(WalletMainActivity.class);
    }

    /** Opens the user's profile as the contact list does, then its "send message". */
    private SingleChatActivity openChat(Activity from, long userId, String name) {
        BaseApp.getInstance().toUserDetailActivity(from, "targetUserId", userId, "name", name, "isFriend", "Y");
        UserDetailActivity profile = waitForNext(UserDetailActivity.class);
        click(profile, R.id.rl_send_msg);
        return waitForNext(SingleChatActivity.class);
    }

    /** The group chat of the seed's group 401, as the group list opens it. */
    private GroupChatActivity openGroup(MainActivity main) {
        Intent intent = new Intent(main, GroupChatActivity.class)
                .putExtra("id", 401L).putExtra("name", "项目群");
        return Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
    }

    /** Taps the app of the chat's "+" panel and returns the screen it opens. */
    private <T extends Activity> T toolbarApp(AbstractChatActivity chat, String title, Class<T> screen) {
        click(chat, R.id.img_inputtoolbar_add);
        GridView grid = find(chat.getWindow().getDecorView(), GridView.class, title);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) tile.findViewById(R.id.tv_inputtoolbar_name)).getText().toString()))
                tile.findViewById(R.id.img_inputtoolbar_icon).performClick();
        }
        return waitForNext(screen);
    }

    /** Fills in the packet (count only in a group) and sends it, confirming the question. */
    private void sendLuckyMoney(LuckyMoneySendActivity send, String count, String amount) {
        if (count != null)
            ((NumberInputLayout) send.findViewById(R.id.layout_number_lm)).getCenterEdit().setText(count);
        ((NumberInputLayout) send.findViewById(R.id.layout_price_input)).getCenterEdit().setText(amount);
        ShadowDialog.reset();
        click(send, R.id.txt_complete);
        if (ShadowDialog.getLatestDialog() != null)
            confirm();
    }

    /** Opens the lucky money message of the chat, takes the packet and waits for the takers its detail shows. */
    private void openPacket(AbstractChatActivity chat) {
        waitFor("the packet in the chat", () -> chat.findViewById(R.id.relative_lucky_money_container) != null);
        click(chat, R.id.relative_lucky_money_container);
        LuckyMoneyGetActivity get = waitForNext(LuckyMoneyGetActivity.class);
        click(get, R.id.relative_lm_open);
        LuckyMoneyDetailActivity detail = waitForNext(LuckyMoneyDetailActivity.class);
        waitFor("the takers in the detail", () -> detail.findViewById(R.id.txt_money) != null);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message of the newest showing message dialog (the home's update offer may show over it). */
    private static String dialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).isShowing() ? shown.get(i).findViewById(android.R.id.message) : null;
            if (message != null)
                return message.getText().toString();
        }
        return "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The grid of the "+" panel that holds the title. */
    private static GridView find(View view, Class<GridView> clazz, String title) {
        if (clazz.isInstance(view)) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (findText(grid.getAdapter().getView(i, null, grid), title) != null)
                    return grid;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((ViewGroup) view).getChildAt(i), clazz, title);
                if (found != null)
                    return found;
            }
        return null;
    }
}
