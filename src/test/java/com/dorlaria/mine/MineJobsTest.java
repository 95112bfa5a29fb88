package com.dorlaria.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppFeedbackActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpResourceTags;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.RFMineInfoActivity;
import com.dorlaria.sie.activity.SIESettingActivity;
import com.dorlaria.sie.activity.WelcomeActivity;
import com.dorlaria.utils.CollectionUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.widget.GestureLockView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings, gesture lock, password and phone, profile and QR cards, orgs, tags, app info. */
public class MineJobsTest extends AppTestCase {

    @Test
    public void noticeSettingsAreKeptAcrossANewStartAndForTheirUserOnly() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_msg_notice);
        Switch vibration = waitForNext(NewMsgNoticeActivity.class).findViewById(R.id.switch_newmsgnotice_vibration);
        assertTrue(vibration.isShown());
        vibration.performClick();
        // do not disturb: "at night" (22–08 h)
        click(setting, R.id.reallayout_setting_msg_bannotice);
        BanNoticeActivity ban = waitForNext(BanNoticeActivity.class);
        click(ban, R.id.reallayout_bannotice_title);
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, 1, 1);

        // a new start of the app: nothing of the last process is left but what it stored
        ReflectionHelpers.setStaticField(MsgNoticeUtil.class, "instance", null);
        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        MainActivity main = waitForNext(MainActivity.class);
        setting = openMineApp(main, "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_msg_notice);
        assertFalse(((Switch) waitForNext(NewMsgNoticeActivity.class).findViewById(R.id.switch_newmsgnotice_vibration)).isChecked());
        click(setting, R.id.reallayout_setting_msg_bannotice);
        ban = waitForNext(BanNoticeActivity.class);
        assertTrue(ban.findViewById(R.id.text_bannotice_info).isShown());
        assertEquals(ban.getString(R.string.setting_bannotice_info_interval), text(ban, R.id.text_bannotice_info));

        // lisi, on the same phone, has his own
        setting = openMineApp(switchUser(main, "lisi", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_msg_notice);
        assertTrue(((Switch) waitForNext(NewMsgNoticeActivity.class).findViewById(R.id.switch_newmsgnotice_vibration)).isChecked());
        click(setting, R.id.reallayout_setting_msg_bannotice);
        ban = waitForNext(BanNoticeActivity.class);
        assertEquals(ban.getString(R.string.setting_bannotice_status_close), text(ban, R.id.text_bannotice_status));
        assertFalse(ban.findViewById(R.id.text_bannotice_info).isShown());
    }

    @Test
    public void searchPrivacyIsKeptByTheServer() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_search_allow);
        SearchAllowActivity allow = waitForNext(SearchAllowActivity.class);
        Switch tel = allow.findViewById(R.id.switch_serachallow_tel);
        waitFor("preferences loaded", tel::isChecked);
        click(allow, R.id.iv_mask_allow_tel);
        waitFor("saved", () -> !tel.isChecked());
        click(setting, R.id.reallayout_setting_search_allow);
        SearchAllowActivity again = waitForNext(SearchAllowActivity.class);
        waitFor("name allowed", () -> ((Switch) again.findViewById(R.id.switch_searchallow_name)).isChecked());
        waitFor("all loaded", () -> again.loadInd == 3);
        assertFalse(((Switch) again.findViewById(R.id.switch_serachallow_tel)).isChecked());
    }

    @Test
    public void settingRowsClearCacheShowAboutAndOpenFeedback() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        assertEquals(setting.getString(R.string.dialog_clear_cache_clean_finish), lastToast());

        click(setting, R.id.reallayout_setting_about);
        AboutActivity about = waitForNext(AboutActivity.class);
        waitFor("QR of the newest release", () -> ((ImageView) about.findViewById(R.id.img_about_qrcode)).getDrawable() != null);

        click(setting, R.id.reallayout_setting_feedback);
        assertNotNull(waitForNext(AppFeedbackActivity.class));
    }

    @Test
    public void theUpdateCheckOffersANewerReleaseAndDownloadsIt() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_check_new_version);
        waitFor("no newer version", () -> setting.getString(R.string.toast_upgrade_lastest_current).equals(lastToast()));

        JsonObject release = new JsonObject();
        release.addProperty("appKey", setting.getPackageName());
        release.addProperty("buildVersion", "1.1");
        release.addProperty("buildVersionNo", "2");
        backend.table("pgyerReleases").add(release);
        click(setting, R.id.reallayout_setting_check_new_version);
        String offer = setting.getString(R.string.dialog_upgrade_content, "1.1");
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_content) != null
                && offer.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_content)).getText().toString()));
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt);
        assertTrue(sure.isShown());
        sure.performClick();
        Intent download = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(release.get("downloadURL").getAsString(), download.getDataString());
    }

    @Test
    public void aGestureLocksTheAppAndOnlyItUnlocksIt() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        click(setting, R.id.reallayout_setting_gesture_password);
        GestureActivity gesture = waitForNext(GestureActivity.class);
        gesture.findViewById(R.id.switch_gesture_lock).performClick();
        GestureLockEditActivity edit = waitForNext(GestureLockEditActivity.class);
        draw(edit.findViewById(R.id.lockview_gesture), "123");
        assertEquals(String.format(edit.getString(R.string.setting_gesturelock_draw_fail_less), 4), text(edit, R.id.txt_gesture_lock));
        draw(edit.findViewById(R.id.lockview_gesture), "1236");
        draw(edit.findViewById(R.id.lockview_gesture), "1236");
        assertTrue(edit.isFinishing());
        assertTrue(GestureLockUtil.getInstance().isLocked("zhangsan"));

        // the user leaves the app and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(setting);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(setting);
        GestureUnLockActivity unlock = waitForNext(GestureUnLockActivity.class);
        draw(unlock.findViewById(R.id.lockview_gesture_unlock), "1259");
        assertEquals(unlock.getString(R.string.setting_gestureunlock_fail), text(unlock, R.id.text_gesture_unlock_tip));
        assertFalse(unlock.isFinishing());
        draw(unlock.findViewById(R.id.lockview_gesture_unlock), "1236");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(unlock).getResultCode());
        click(setting, R.id.reallayout_setting_gesture_password);
        assertTrue(((Switch) waitForNext(GestureActivity.class).findViewById(R.id.switch_gesture_lock)).isChecked());
    }

    @Test
    public void aGestureIsChangedOrTurnedOffOnlyWithTheOldOne() {
        SIESettingActivity setting = openMineApp(login("zhangsan", "Passw0rd"), "设置", SIESettingActivity.class);
        GestureLockUtil.getInstance().updateLockPwd("zhangsan", "1236");
        click(setting, R.id.reallayout_setting_gesture_password);
        GestureActivity gesture = waitForNext(GestureActivity.class);
        click(gesture, R.id.reallayout_gesture_pwd_change);
        GestureLockEditActivity change = waitForNext(GestureLockEditActivity.class);
        draw(change.findViewById(R.id.lockview_gesture), "1478");
        assertEquals(change.getString(R.string.setting_gesturelock_draw_orginal_fail), text(change, R.id.txt_gesture_lock));
        draw(change.findViewById(R.id.lockview_gesture), "1236");
        draw(change.findViewById(R.id.lockview_gesture), "7895");
        draw(change.findViewById(R.id.lockview_gesture), "7895");
        assertTrue(change.isFinishing());
        assertEquals("7895", GestureLockUtil.getInstance().getLockPwd("zhangsan"));

        gesture.findViewById(R.id.switch_gesture_lock).performClick();
        GestureLockEditActivity close = waitForNext(GestureLockEditActivity.class);
        draw(close.findViewById(R.id.lockview_gesture), "1236");
        assertFalse(close.isFinishing());
        draw(close.findViewById(R.id.lockview_gesture), "7895");
        assertTrue(close.isFinishing());
        assertFalse(GestureLockUtil.getInstance().isLocked("zhangsan"));
    }

    @Test
    public void aChangedPasswordLogsIn() {
        MineInfoActivity info = openMineApp(login("zhangsan", "Passw0rd"), "编辑资料", MineInfoActivity.class);
        click(info, R.id.rl_change_pwd);
        ChangePwdActivity change = waitForNext(ChangePwdActivity.class);
        assertEquals("13800000001", text(change, R.id.et_phone));
        click(change, R.id.btn_send);
        waitFor("code sent", () -> change.getString(R.string.get_validate_code_success).equals(lastToast()));
        type(change, R.id.et_validate_code, "x");
        click(change, R.id.btn_next);
        assertEquals(change.getString(R.string.input_validate_correct_code), lastToast());
        type(change, R.id.et_validate_code, backend.validateCodes.get("13800000001"));
        click(change, R.id.btn_next);
        assertTrue(change.findViewById(R.id.ll_change_pwd).isShown());

        click(change, R.id.btn_sure);
        assertEquals(change.getString(R.string.input_new_pwd), lastToast());
        type(change, R.id.et_new_pwd, "abc");
        type(change, R.id.et_new_pwd_again, "abc");
        click(change, R.id.btn_sure);
        waitFor("the server's refusal", () -> change.getString(R.string.change_pwd_fail).equals(lastToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.et_new_pwd, "NewPass1");
        type(change, R.id.et_new_pwd_again, "NewPass2");
        click(change, R.id.btn_sure);
        assertEquals(change.getString(R.string.two_input_pwd_no_same), lastToast());
        type(change, R.id.et_new_pwd_again, "NewPass1");
        click(change, R.id.btn_sure);
        waitFor("logged out", change::isFinishing);

        assertNotNull(login("zhangsan", "NewPass1"));
    }

    @Test
    public void aNewPhoneShowsInTheProfile() {
        MineInfoActivity info = openMineApp(login("zhangsan", "Passw0rd"), "编辑资料", MineInfoActivity.class);
        click(info, R.id.rl_phone);
        ModifyPhoneActivity modify = waitForNext(ModifyPhoneActivity.class);
        type(modify, R.id.et_new_phone, "139");
        click(modify, R.id.btn_send);
        assertEquals(modify.getString(R.string.input_correct_phone), lastToast());
        type(modify, R.id.et_new_phone, "13900000009");
        click(modify, R.id.btn_send);
        waitFor("code sent", () -> modify.getString(R.string.get_validate_code_success).equals(lastToast()));
        type(modify, R.id.et_validate_code, backend.validateCodes.get("13900000009"));
        click(modify, R.id.btn_sure);
        waitFor("changed", modify::isFinishing);
        assertEquals("13900000009", text(info, R.id.txt_phone));
        assertEquals("13900000009", backend.find("users", "userCode", "zhangsan").get("telNo").getAsString());
    }

    @Test
    public void aPasswordOrPhoneChangeWithoutTheCodeSentIsRefusedByTheServer() {
        MineInfoActivity info = openMineApp(login("zhangsan", "Passw0rd"), "编辑资料", MineInfoActivity.class);
        click(info, R.id.rl_change_pwd);
        ChangePwdActivity change = waitForNext(ChangePwdActivity.class);
        click(change, R.id.btn_send);
        waitFor("code sent", () -> change.getString(R.string.get_validate_code_success).equals(lastToast()));
        // a client that takes a code of its own past its comparison
        change.setValidateCode("x");
        type(change, R.id.et_validate_code, "x");
        click(change, R.id.btn_next);
        type(change, R.id.et_new_pwd, "NewPass1");
        type(change, R.id.et_new_pwd_again, "NewPass1");
        click(change, R.id.btn_sure);
        waitFor("the server's refusal", () -> change.getString(R.string.change_pwd_fail).equals(lastToast()));
        assertEquals("Passw0rd", backend.find("users", "userCode", "zhangsan").get("password").getAsString());

        click(info, R.id.rl_phone);
        ModifyPhoneActivity modify = waitForNext(ModifyPhoneActivity.class);
        type(modify, R.id.et_new_phone, "13900000009");
        click(modify, R.id.btn_send);
        waitFor("code sent", () -> modify.getString(R.string.get_validate_code_success).equals(lastToast()));
        modify.setValidateCode("x");
        type(modify, R.id.et_validate_code, "x");
        click(modify, R.id.btn_sure);
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        assertEquals("13800000001", backend.find("users", "userCode", "zhangsan").get("telNo").getAsString());
    }

    @Test
    public void anEditedProfileShowsOnTheMeTab() {
        MainActivity main = login("zhangsan", "Passw0rd");
        MineInfoActivity info = openMineApp(main, "编辑资料", MineInfoActivity.class);
        Shadows.shadowOf(info).clickMenuItem(1);
        type(info, R.id.et_user_name, "");
        Shadows.shadowOf(info).clickMenuItem(1);
        assertEquals(info.getString(R.string.mine_info_name_required), lastToast());
        type(info, R.id.et_user_name, "张三丰");
        type(info, R.id.et_email, "zhangsan@");
        Shadows.shadowOf(info).clickMenuItem(1);
        assertEquals(info.getString(R.string.mine_info_email_invalid), lastToast());
        type(info, R.id.et_email, "zsf@example.com");
        type(info, R.id.et_signature, "太极");
        Shadows.shadowOf(info).clickMenuItem(1);
        waitFor("saved", () -> info.getString(R.string.mine_info_save_success).equals(lastToast()));
        assertEquals("张三丰", text(main, R.id.txt_user_name));
        assertEquals("太极", text(main, R.id.txt_sign));
        assertEquals("张三丰", backend.find("users", "userCode", "zhangsan").get("userName").getAsString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndSet() {
        MineInfoActivity info = openMineApp(login("zhangsan", "Passw0rd"), "编辑资料", MineInfoActivity.class);
        Shadows.shadowOf(info).clickMenuItem(1);
        click(info, R.id.img_avatar);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> images = new ArrayList<>();
        images.add(new File("src/main/res/drawable/default_avatar.png").getAbsolutePath());
        Shadows.shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        waitFor("avatar set", () -> info.getString(R.string.mine_info_avatar_success).equals(lastToast()));
        String avatar = backend.find("users", "userCode", "zhangsan").get("avatar").getAsString();
        assertEquals(avatar, BaseApp.getInstance().getCurrentUser().avatar);
    }

    @Test
    public void myProfileOpensMyQrCardAndMyOrgsTheirs() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RFMineInfoActivity mine = openMineApp(main, "个人信息", RFMineInfoActivity.class);
        assertEquals("zhangsan", text(mine, R.id.txt_user_code));
        click(mine, R.id.rl_qr_code);
        assertTrue(waitForNext(QRCodeCardActivity.class).getIntent().getBooleanExtra("isMine", false));

        MineInfoActivity info = openMineApp(main, "编辑资料", MineInfoActivity.class);
        click(info, R.id.rl_my_org);
        MyOrgActivity orgs = waitForNext(MyOrgActivity.class);
        waitFor("org card", () -> orgs.findViewById(R.id.tv_name) != null);
        assertEquals("示例公司", text(orgs, R.id.tv_name));
        assertNotNull(((ImageView) orgs.findViewById(R.id.img_qr_code_result)).getDrawable());
    }

    @Test
    public void aChosenTagIsKept() {
        MainActivity main = login("zhangsan", "Passw0rd");
        MineInfoActivity info = openMineApp(main, "编辑资料", MineInfoActivity.class);
        click(info, R.id.rl_my_tag);
        MyTagActivity tags = waitForNext(MyTagActivity.class);
        GridView mine = tags.findViewById(R.id.gridview1), others = tags.findViewById(R.id.gridview2);
        waitFor("tags", () -> others.getCount() == 2);
        assertEquals("Java", ((MpResourceTags) mine.getAdapter().getItem(0)).tagName);
        others.performItemClick(null, indexOf(others, "篮球"), 0);
        others.performItemClick(null, indexOf(others, "产品设计"), 0);
        click(tags, R.id.btn_confirm);
        waitFor("saved", () -> tags.getString(R.string.toast_service_info_savetags_success).equals(lastToast()));
        // on the same screen, 产品设计 is taken back and saved again
        waitFor("the saved tags shown", () -> !ShadowDialog.getLatestDialog().isShowing());
        mine.performItemClick(null, indexOf(mine, "产品设计"), 0);
        click(tags, R.id.btn_confirm);
        waitFor("saved again", () -> !ShadowDialog.getLatestDialog().isShowing());

        click(info, R.id.rl_my_tag);
        MyTagActivity again = waitForNext(MyTagActivity.class);
        GridView mineAgain = again.findViewById(R.id.gridview1);
        waitFor("tags again", () -> mineAgain.getCount() > 0);
        assertEquals(2, mineAgain.getCount());
        assertTrue(indexOf(mineAgain, "篮球") >= 0);
    }

    @Test
    public void aCollectedMessageIsListedUntilDeleted() {
        MainActivity main = login("zhangsan", "Passw0rd");
        MpMsgHis his = new MpMsgHis();
        his.msgId = 9001;
        his.fromId = 102;
        his.toId = 101;
        his.moduleType = "SINGLE";
        his.msgType = "TEXT";
        his.messageContent = "明天九点开会";
        CollectionUtils.collectMsg(his, main);

        CollectionActivity collection = openMineApp(main, "我的收藏", CollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.listview);
        idle();
        View row = list.getChildAt(0);
        assertEquals("明天九点开会", ((TextView) row.findViewById(R.id.contentMsgLess)).getText().toString());
        row.performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        assertTrue(collection.findViewById(R.id.empty).isShown());
        assertTrue(CollectionUtils.getCollectionListNotNameOrAvatar(101).isEmpty());
    }

    @Test
    public void appInfoShowsTheServer() {
        AppInfoActivity appInfo = openMineApp(login("zhangsan", "Passw0rd"), "应用信息", AppInfoActivity.class);
        assertTrue(text(appInfo, R.id.txt_info).contains(backend.host()));
    }

    /** Opens the "me" tab of the home and, there, the app of that name. */
    private <T extends Activity> T openMineApp(MainActivity main, String name, Class<T> screen) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        View[] found = new View[1];
        waitFor(name + " on the me tab", () -> (found[0] = shownText(main.findViewById(R.id.main_viewpager), name)) != null);
        View item = found[0];
        while (!(item.getParent() instanceof RecyclerView))
            item = (View) item.getParent();
        item.performClick();
        return waitForNext(screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int indexOf(GridView grid, String tagName) {
        for (int i = 0; i < grid.getCount(); i++)
            if (tagName.equals(((MpResourceTags) grid.getAdapter().getItem(i)).tagName))
                return i;
        return -1;
    }

    /** Draws the pattern (points 1–9, row by row) on the pad with one finger. */
    private static void draw(GestureLockView pad, String pattern) {
        idle();
        float cell = pad.getWidth() / 3f;
        assertTrue("pad not laid out", cell > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            x = cell * (p % 3) + cell / 2;
            y = cell * (p / 3) + cell / 2;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
