/*
 * Shows the signed-in user's avatar, name and signature above an app grid inherited from
 * BaseSetupAppListFragment. initView inflates the layout, binds the profile views through
 * initMineInfo and builds the grid. The user row is read from the local database by
 * refreshUserInfo, both at creation and on every onResume. Edits made elsewhere arrive as a
 * ContactEvent and are applied directly to the views by updateUserInfo. Tapping the profile area
 * opens MineInfoActivity with the last loaded user.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseSetupAppListFragment {

    protected ImageView img_avatar;
    protected TextView txt_user_name;
    protected TextView txt_auth_status;
    protected TextView txt_sign;
    protected MpUsers currentUser;
    protected TextView xiaoyuTv;

    @Override
    public void onRegisterPortletMenu() {
    }

    /**
     * Order matters: initMineInfo must bind the profile views before anything reads them, and the
     * drag callback exists only after initAppGrid has run, which is why the null check follows it.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_mine_app_list, null);
        initMineInfo(rootView);
        initAppGrid(rootView, inflater);
        if (callback != null) {
            callback.setLongPressDragEnabled(false);
        }
        isAppOrPublicNo = false;
        return rootView;
    }

    /**
     * Re-reads the current user by id rather than trusting currentUser, so changes saved by other
     * screens show up here. Each view is null-checked because onResume can call this before
     * initView has bound them. A missing avatar falls back to the default drawable, and a null
     * signature shows the prompt text instead of being left blank. Nothing changes on screen if no
     * row exists for the current id.
     */
    public void refreshUserInfo() {
        currentUser = DAOUtils.getEntity(MpUsers.class, BaseApp
                .getCurrentUserId());
        if(currentUser != null) {
            if (txt_user_name != null) {
                txt_user_name.setText(currentUser.userName);
            }
            if (img_avatar != null) {
                if (currentUser.avatar != null) {
                    ImageLoaderUtils.loadAvatar(getActivity(), img_avatar, currentUser.avatar);
                } else {
                    img_avatar.setImageResource(R.drawable.default_avatar);
                }
            }
            if (txt_sign != null) {
                if (currentUser.signature == null) {
                    String sign = getContext().getResources().getString(R.string.user_sign_tip);
                    txt_sign.setText(sign);
                } else {
                    txt_sign.setText(currentUser.signature);
                }
            }
        }
    }

    protected void initMineInfo(View rootView) {
        img_avatar = (ImageView) rootView.findViewById(R.id.img_avatar);
        txt_user_name = (TextView) rootView.findViewById(R.id.txt_user_name);
        txt_auth_status = (TextView) rootView.findViewById(R.id.txt_auth_status);
        txt_sign = (TextView) rootView.findViewById(R.id.txt_sign);

        View lyt_mine = rootView.findViewById(R.id.lyt_mine);
        lyt_mine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toMineInfoActivity();
            }
        });
        // Fills the views on first display; later updates come from onResume and the event
        // handler.
        refreshUserInfo();
    }

    /**
     * Starts whichever activity answers the given action in the default category. startActivity
     * throws if no activity matches.
     */
    protected void toAuth(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the image selector only when the stored user has no avatar yet; a user that already
     * has one, or a missing user row, makes this a no-op.
     */
    protected void pickupAvatar() {
        MpUsers user = DAOUtils.getEntity(MpUsers.class, BaseApp
                .getCurrentUserId());
        if (user != null && user.avatar == null) {
            ImageSelectorActivity.start(getActivity(),
                    1001, 1, false,
                    true, false);
        }
    }

    /**
     * Passes currentUser as a serializable extra under the key "user". It may be null if no row
     * was found. The getActivity check skips the launch when the fragment is detached.
     */
    protected void toMineInfoActivity() {
        if (getActivity() != null) {
            Intent mineInfoIntent = new Intent(getActivity(), MineInfoActivity.class);
            Bundle mineInfoBundle = new Bundle();
            mineInfoBundle.putSerializable("user", currentUser);
            mineInfoIntent.putExtras(mineInfoBundle);
            startActivity(mineInfoIntent);
        }
    }

    /**
     * Reacts only to events whose code is EVENT_BUS_CODE_UPDATE_USER_INFO and whose payload is an
     * MpUsers. Other codes and payloads are ignored. The main-thread mode is needed because the
     * handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(ContactEvent event) {
        if (event != null && Constant.EVENT_BUS_CODE_UPDATE_USER_INFO == event.getCode()) {
            Object obj = event.getObject();
            if (obj != null && obj instanceof MpUsers) {
                updateUserInfo((MpUsers) obj);
            }
        }
    }

    /**
     * Unlike refreshUserInfo, an empty avatar string also falls back to the default image, and an
     * empty name or signature is shown as blank rather than as the prompt text.
     */
    protected void updateUserInfo(MpUsers mpUsers) {
        if (mpUsers != null) {

            if (!TextUtils.isEmpty(mpUsers.avatar)) {
                ImageLoaderUtils.loadAvatar(getActivity(), img_avatar, mpUsers.avatar);
            } else {
                img_avatar.setImageResource(R.drawable.default_avatar);
            }

            txt_user_name.setText(TextUtils.isEmpty(mpUsers.userName) ? "" : mpUsers.userName);
            txt_sign.setText(TextUtils.isEmpty(mpUsers.signature) ? "" : mpUsers.signature);
        }
    }

    @Override
    public void onResume() {
        refreshUserInfo();
        super.onResume();
    }
}
