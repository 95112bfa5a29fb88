/*
 * Lets the user choose whether others may find them by name, phone number or account, stored on
 * the server as three Y/N user preferences. On open it seeds a local list with all three set to
 * "N", then fetches them one request at a time. Each response updates the matching entry and the
 * switches before the next request is sent. The switches are not tapped directly: an image over
 * each one takes the click, flips the list entry and saves the whole list, and the switch changes
 * only when the save response comes back through initData. On an error the list entries are reset
 * to what the switches show.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUserPreferences;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAllowActivity extends BaseActivity implements View.OnClickListener {
    protected Switch swName, swTel, swAccount;
    protected ImageView nameIv, telIv, accountIv;
    protected boolean isNameAllow = false;
    protected boolean isTelAllow = false;
    protected boolean isAccountAllow;
    /**
     * Counts the get requests sent (1, 2 and 3 for name, phone and account); initData uses it to
     * pick the next fetch.
     */
    protected int loadInd = 0;
    /**
     * Index 0 is name, 1 is phone and 2 is account, fixed by the order of the adds in onCreate.
     * initData, syncValue and onClick all rely on these positions.
     */
    protected List<AllowPreferences> preferenceList;
    public static final String SEARCH_BY_NAME = "SEARCH_BY_NAME";
    public static final String SEARCH_BY_TEL_NO = "SEARCH_BY_TEL_NO";
    public static final String SEARCH_BY_ACCOUNT = "SEARCH_BY_ACCOUNT";
    protected long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchallow);

        userId = BaseApp.getCurrentUserId();

        preferenceList = new ArrayList<>();
        showMask("设置隐私", "加载中");
        AllowPreferences allowName = new AllowPreferences();
        allowName.userId = userId;
        allowName.preferencesKey = SEARCH_BY_NAME;
        // Every entry starts at "N", so its switch shows off until a server value replaces it.
        allowName.preferencesValue = "N";
        preferenceList.add(allowName);

        AllowPreferences allowTel = new AllowPreferences();
        allowTel.userId = userId;
        allowTel.preferencesKey = SEARCH_BY_TEL_NO;
        allowTel.preferencesValue = "N";
        preferenceList.add(allowTel);

        AllowPreferences allowAccount = new AllowPreferences();
        allowAccount.userId = userId;
        allowAccount.preferencesKey = SEARCH_BY_ACCOUNT;
        allowAccount.preferencesValue = "N";
        preferenceList.add(allowAccount);

        initView();
        // Called with null while loadInd is still 0, only to show the defaults; no request is
        // chained from here.
        initData(null);
        // Starts the loading chain, which raises loadInd to 1.
        getUserPreferences(SEARCH_BY_NAME, userId);
    }

    protected void initView() {
        createCenterTitle(getString(R.string.setting_search_allow));

        swName = (Switch) findViewById(R.id.switch_searchallow_name);
        swTel = (Switch) findViewById(R.id.switch_serachallow_tel);
        swAccount = (Switch) findViewById(R.id.switch_serachallow_account);

        nameIv = (ImageView) findViewById(R.id.iv_mask_allow_name);
        telIv = (ImageView) findViewById(R.id.iv_mask_allow_tel);
        accountIv = (ImageView) findViewById(R.id.iv_mask_allow_account);

        nameIv.setOnClickListener(this);
        telIv.setOnClickListener(this);
        accountIv.setOnClickListener(this);
    }

    /**
     * Copies a server preference into the list entry with the same key, leaving the list as is
     * when no key matches. It then redraws all three switches from the list and continues the load
     * chain.
     */
    protected void initData(MpUserPreferences preferences) {
        if (preferences != null) {
            for (AllowPreferences preference : preferenceList) {
                if (preference != null) {
                    if (preferences.preferencesKey != null) {
                        if (preferences.preferencesKey.equals(preference.preferencesKey)) {
                            preference.preferenceId = String.valueOf(preferences.preferenceId);
                            preference.preferencesValue = preferences.preferencesValue;
                        }
                    }
                }
            }
        }

        boolean nameAllow = preferenceList.get(0).preferencesValue.equals("Y");
        swName.setChecked(nameAllow);

        boolean telAllow = preferenceList.get(1).preferencesValue.equals("Y");
        swTel.setChecked(telAllow);

        boolean accountAllow = preferenceList.get(2).preferencesValue.equals("Y");
        swAccount.setChecked(accountAllow);

        // load the three preferences one after another
        if (loadInd == 1) {
            getUserPreferences(SEARCH_BY_TEL_NO, userId);
        } else if (loadInd == 2) {
            getUserPreferences(SEARCH_BY_ACCOUNT, userId);
        } else if (loadInd == 3) {
            hideMask();
        }
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES, "getUserPreferencesSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES, "getUserPreferencesFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES, "saveUserPreferencesSuccess");
        // Save errors are routed to the same handler as get errors, so both end in the resync
        // there.
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES, "getUserPreferencesFail");
    }

    public void getUserPreferencesSuccess(HashMap<String, Object> returnParams) {
        hideMask();
        MpUserPreferences preference = null;
        // An empty or missing response shows an error but still calls initData with null, which
        // redraws the switches and keeps the chain moving.
        if (returnParams != null && returnParams.size() > 0) {
            if (returnParams.containsKey("preferences")) {
                preference = (MpUserPreferences) returnParams.get("preferences");
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
        initData(preference);
    }

    public void getUserPreferencesFail(RequestErrorEvent requestErrorEvent) {
        // A lost connection replaces the message with the no-network text, and a message that is
        // still empty falls back to the generic error.
        if (requestErrorEvent != null && requestErrorEvent.exception != null
                && requestErrorEvent.exception instanceof NoConnectionError) {
            requestErrorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(requestErrorEvent.errMsg)) {
            requestErrorEvent.errMsg = getString(R.string.request_error);
        }
        hideMask();
        Toast.makeText(this, requestErrorEvent.errMsg, Toast.LENGTH_SHORT).show();
        // Undoes a flip from onClick that was never saved: each list entry is put back to match
        // its switch, which onClick left unchanged.
        syncValue(0, swName);
        syncValue(1, swTel);
        syncValue(2, swAccount);
    }

    private void syncValue(int index, Switch sw) {
        AllowPreferences preference = preferenceList.get(index);
        // Writes only when the two disagree; for example, an entry set to "Y" by a click while its
        // switch still shows off goes back to "N".
        if (preference.preferencesValue.equals("Y") != sw.isChecked()) {
            preference.preferencesValue = sw.isChecked() ? "Y" : "N";
        }
    }


    public void getUserPreferences(String key, long userId) {
        // Incremented before sending, so when the response reaches initData the counter names the
        // request just answered.
        loadInd++;
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_GETUSERPREFERENCES,
                new Object[]{"key", key, "userId", userId});
    }

    public void saveUserPreferences() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_SAVEUSERPREFERENCES,
                new Object[]{"preferences", preferenceList, "userId", userId});
    }

    public void saveUserPreferencesSuccess(HashMap<String, Object> returnParams) {
        if (returnParams != null && returnParams.size() > 0) {
            if (returnParams.containsKey("preferences")) {
                // Each returned preference goes through initData separately, so the switches are
                // redrawn once per entry.
                List<MpUserPreferences> preferences = (List<MpUserPreferences>) returnParams.get("preferences");
                if (preferences != null) {
                    for (MpUserPreferences preference : preferences) {
                        initData(preference);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
        hideMask();
    }

    @Override
    protected void closeCurrentPage() {
        finish();
    }

    public void saveUserPf() {
        showMask("设置隐私", "保存中");
        saveUserPreferences();
    }

    @Override
    public void onClick(View view) {
        // Reads the switch rather than the list, so the new value is the opposite of what is
        // currently shown. The switch itself is not touched here.
        if (view.getId() == nameIv.getId()) {
            isNameAllow = !swName.isChecked();
            preferenceList.get(0).preferencesValue = isNameAllow ? "Y" : "N";
        } else if (view.getId() == telIv.getId()) {
            isTelAllow = !swTel.isChecked();
            preferenceList.get(1).preferencesValue = isTelAllow ? "Y" : "N";
        } else if (view.getId() == accountIv.getId()) {
            isAccountAllow = !swAccount.isChecked();
            preferenceList.get(2).preferencesValue = isAccountAllow ? "Y" : "N";
        }
        // Every click saves at once, whichever image was tapped.
        saveUserPf();
    }

    class AllowPreferences {
        /**
         * Stays null until a server response supplies an id for this key.
         */
        public String preferenceId = null;
        public long userId;
        public String preferencesKey;
        public String preferencesValue;
    }
}
