package com.dorlaria.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.activity.SingleImageShow;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.j256.ormlite.dao.Dao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人信息：头像、姓名、昵称、账号、性别、邮箱、签名、手机号、我的二维码、我的组织、我的标签、修改密码。
 * The toolbar's edit item switches the text fields to editing; save sends them with request 361,
 * and a new avatar is uploaded and set with request 163. Each change is stored locally and posted
 * as ContactEvent 4672 so the "me" tab shows it.
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
    protected static final int REQ_PICK_AVATAR = 1001;
    private static final int MENU_EDIT = 1;

    protected boolean editEnabled;
    protected MpUsers user;

    protected ImageView img_avatar;
    protected EditText et_user_name;
    protected EditText et_nick_name;
    protected TextView txt_user_code;
    protected TextView txt_gender;
    protected EditText et_email;
    protected EditText et_signature;
    protected TextView txt_phone;

    private String editGender;
    private String uploadedAvatar;
    private final UpdateUserInfoManager updateManager = new UpdateUserInfoManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        createCenterTitle(getString(R.string.mine_info_title));
        user = (MpUsers) getIntent().getSerializableExtra("user");
        if (user == null) {
            user = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
        }
        initView();
        showUser();
        setEditEnabled(false);
    }

    protected void initView() {
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        txt_user_code = (TextView) findViewById(R.id.txt_user_code);
        txt_gender = (TextView) findViewById(R.id.txt_gender);
        et_email = (EditText) findViewById(R.id.et_email);
        et_signature = (EditText) findViewById(R.id.et_signature);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        int[] clickable = {R.id.img_avatar, R.id.rl_gender, R.id.rl_phone, R.id.rl_qr_code, R.id.rl_my_org,
                R.id.rl_my_tag, R.id.rl_change_pwd};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void showUser() {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoaderUtils.loadAvatar(this, img_avatar, user.avatar);
        } else {
            img_avatar.setImageResource(R.drawable.default_avatar);
        }
        et_user_name.setText(nvl(user.userName));
        et_nick_name.setText(nvl(user.nickName));
        txt_user_code.setText(nvl(user.userCode));
        editGender = user.gender;
        txt_gender.setText(genderText(user.gender));
        et_email.setText(nvl(user.email));
        et_signature.setText(nvl(user.signature));
        txt_phone.setText(nvl(user.telNo));
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private String genderText(String gender) {
        if (TextUtils.isEmpty(gender)) {
            return "";
        }
        return getString("M".equalsIgnoreCase(gender) ? R.string.gender_male : R.string.gender_female);
    }

    /** Fields the server lets the user change become editable; the others stay read-only. */
    protected void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        setFieldEditable(et_user_name, enabled && updateManager.isUpdateUserName());
        setFieldEditable(et_nick_name, enabled && updateManager.isUpdateNickName());
        setFieldEditable(et_email, enabled && updateManager.isUpdateEmail());
        setFieldEditable(et_signature, enabled && updateManager.isUpdateSignture());
        findViewById(R.id.img_gender_arrow).setVisibility(enabled && updateManager.isUpdateGender() ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    private static void setFieldEditable(EditText et, boolean editable) {
        et.setEnabled(editable);
        et.setFocusable(editable);
        et.setFocusableInTouchMode(editable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, MENU_EDIT, 0, editEnabled ? R.string.save : R.string.edit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            if (editEnabled) {
                saveUserInfo();
            } else {
                setEditEnabled(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_avatar) {
            if (editEnabled) {
                ImageSelectorActivity.start(this, REQ_PICK_AVATAR, 1, false, true, false);
            } else if (user != null && !TextUtils.isEmpty(user.avatar)) {
                toShowImageActivity(user.avatar);
            }
        } else if (id == R.id.rl_gender) {
            if (editEnabled && updateManager.isUpdateGender()) {
                chooseGender();
            }
        } else if (id == R.id.rl_qr_code) {
            toActivity(QRCodeCardActivity.class, 0, "isMine", true, "targetUserId", BaseApp.getCurrentUserId());
        } else if (id == R.id.rl_phone) {
            toActivity(ModifyPhoneActivity.class, 0);
        } else if (id == R.id.rl_my_org) {
            toActivity(MyOrgActivity.class, 0);
        } else if (id == R.id.rl_my_tag) {
            toActivity(MyTagActivity.class, 0);
        } else if (id == R.id.rl_change_pwd) {
            toActivity(ChangePwdActivity.class, 0, "phone", user == null ? "" : nvl(user.telNo));
        }
    }

    protected void toShowImageActivity(String url) {
        toActivity(SingleImageShow.class, 0, "imgPath", url, "imgTitle", getString(R.string.mine_info_avatar));
    }

    private void chooseGender() {
        final String[] codes = {"M", "F"};
        String[] names = {getString(R.string.gender_male), getString(R.string.gender_female)};
        int checked = "M".equalsIgnoreCase(editGender) ? 0 : ("F".equalsIgnoreCase(editGender) ? 1 : -1);
        new AlertDialog.Builder(this).setTitle(R.string.mine_info_gender)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editGender = codes[which];
                        txt_gender.setText(genderText(editGender));
                        dialog.dismiss();
                    }
                }).show();
    }

    private void saveUserInfo() {
        String userName = et_user_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            toast(getString(R.string.mine_info_name_required));
            return;
        }
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            toast(getString(R.string.mine_info_email_invalid));
            return;
        }
        if (!NetworkUtils.checkNetAndTip(this, "")) {
            return;
        }
        List<Object> params = new ArrayList<Object>();
        params.add("userId");
        params.add(BaseApp.getCurrentUserId());
        if (updateManager.isUpdateUserName()) {
            params.add("userName");
            params.add(userName);
        }
        if (updateManager.isUpdateNickName()) {
            params.add("nickName");
            params.add(et_nick_name.getText().toString().trim());
        }
        if (updateManager.isUpdateGender()) {
            params.add("gender");
            params.add(nvl(editGender));
        }
        if (updateManager.isUpdateEmail()) {
            params.add("email");
            params.add(email);
        }
        if (updateManager.isUpdateSignture()) {
            params.add("signature");
            params.add(et_signature.getText().toString().trim());
        }
        showMask(getString(R.string.app_name), getString(R.string.mine_info_saving));
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO, params.toArray());
    }

    public void updateUserInfoSuccess(HashMap<String, Object> map) {
        hideMask();
        if (map == null || !"S".equalsIgnoreCase(String.valueOf(map.get("errCode")))) {
            toast(map != null && map.get("errMsg") != null ? map.get("errMsg").toString() : getString(R.string.mine_info_save_fail));
            return;
        }
        if (map.get("userInfo") instanceof MpUsers) {
            // The request class has already queued this copy for the local database.
            MpUsers updated = (MpUsers) map.get("userInfo");
            if (user != null && updated.userId == 0) {
                updated.userId = user.userId;
            }
            user = updated;
        } else if (user != null) {
            user.userName = et_user_name.getText().toString().trim();
            user.nickName = et_nick_name.getText().toString().trim();
            user.gender = editGender;
            user.email = et_email.getText().toString().trim();
            user.signature = et_signature.getText().toString().trim();
            saveLocal(user);
        }
        refreshCurrentUser();
        showUser();
        setEditEnabled(false);
        toast(getString(R.string.mine_info_save_success));
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_UPDATE_USER_INFO, user));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK_AVATAR || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> images = data.getStringArrayListExtra("images");
        if (images == null || images.isEmpty() || TextUtils.isEmpty(images.get(0))) {
            return;
        }
        if (!NetworkUtils.checkNetAndTip(this, "")) {
            return;
        }
        String scaled = ImageUtils.getScacledImage(this, images.get(0));
        final String path = TextUtils.isEmpty(scaled) ? images.get(0) : scaled;
        showMask(getString(R.string.app_name), getString(R.string.mine_info_avatar_uploading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = uploadAvatar(new File(path));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            hideMask();
                            toast(getString(R.string.mine_info_avatar_fail));
                        } else {
                            uploadedAvatar = url;
                            BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERAVATAR, "userId", BaseApp.getCurrentUserId(), "avatar", url);
                        }
                    }
                });
            }
        }).start();
    }

    /** Uploads the picture to the file server and returns its URL, or null. */
    private String uploadAvatar(File file) {
        try {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("mFile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            Request.Builder builder = new Request.Builder().url(UrlConstants.MP_UPLOAD_URL).post(body);
            String vexpire = SharedPreferencesUtils.getString("vexpire", "");
            String vsessionId = SharedPreferencesUtils.getString("vsessionid", "");
            if (!StringUtils.isNullOrEmpty(vexpire)) {
                builder.addHeader("vexpire", vexpire);
            }
            if (!StringUtils.isNullOrEmpty(vsessionId)) {
                builder.addHeader("vsessionid", vsessionId);
            }
            Response response = new OkHttpClient().newCall(builder.build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONArray array = new JSONArray(response.body().string());
                return array.getJSONObject(0).optString("fileURL", null);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateUserAvatarSuccess(HashMap<String, Object> map) {
        hideMask();
        if (map == null || !"S".equalsIgnoreCase(String.valueOf(map.get("errCode"))) || user == null) {
            toast(getString(R.string.mine_info_avatar_fail));
            return;
        }
        user.avatar = uploadedAvatar;
        saveLocal(user);
        refreshCurrentUser();
        ImageLoaderUtils.loadAvatar(this, img_avatar, user.avatar);
        toast(getString(R.string.mine_info_avatar_success));
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_UPDATE_USER_INFO, user));
    }

    /** Errors of 361 and 163 (handled here so that subclasses get it too). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRequestError(RequestErrorEvent event) {
        if (event.what == RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO) {
            hideMask();
            toast(getString(R.string.mine_info_save_fail));
        } else if (event.what == RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERAVATAR) {
            hideMask();
            toast(getString(R.string.mine_info_avatar_fail));
        }
    }

    /** The phone number changed in ModifyPhoneActivity. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(ContactEvent event) {
        if (event.getCode() == Constant.EVENT_BUS_CODE_UPDATE_PHONE && event.getObject() != null && user != null) {
            user.telNo = event.getObject().toString();
            txt_phone.setText(user.telNo);
            refreshCurrentUser();
        }
    }

    private void saveLocal(MpUsers u) {
        try {
            Dao<MpUsers, Integer> dao = BaseApp.getDao(MpUsers.class);
            dao.createOrUpdate(u);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCurrentUser() {
        MpUsers current = BaseApp.getInstance().getCurrentUser();
        if (current != null && user != null && current.userId == user.userId) {
            current.userName = user.userName;
            current.nickName = user.nickName;
            current.gender = user.gender;
            current.email = user.email;
            current.signature = user.signature;
            current.avatar = user.avatar;
            current.telNo = user.telNo;
        }
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERINFO, "updateUserInfoSuccess");
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_UPDATEUSERAVATAR, "updateUserAvatarSuccess");
    }
}
