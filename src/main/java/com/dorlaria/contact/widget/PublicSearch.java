/*
 * A search bar built from the public_search layout. The first tap on the bar reveals the edit
 * area, focuses the input and toggles the soft keyboard. After that, the clear button shows only
 * while the field holds text. An IME send, done or search action, or an Enter key press, reports
 * the trimmed text through onSearch, and the clear button empties the field and calls onClear.
 */
package com.dorlaria.contact.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.contact.utils.CommUtil;

/**
 * 手机通讯录自定义搜索框
 */

public class PublicSearch extends LinearLayout implements View.OnClickListener {
    private RelativeLayout rlSearch;//搜索整个布局
    private RelativeLayout rlSearchEdit;//搜索输入框布局
    private EditText editSearch;//搜索输入框
    private ImageView imgSearchClean;//搜索清除按钮
    /**
     * Optional: every callback checks it for null, so events that arrive before it is set are
     * dropped.
     */
    private OnPubicSearchListener onPubicSearchListener;
    private TextView tvSearchTip;


    public PublicSearch(Context context) {
        this(context, null);
    }

    public PublicSearch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so the view tree is built whichever one is used.
        initUI(context);
    }


    /**
     * 初始化view
     *
     * @param context
     */
    private void initUI(Context context) {
        // The layout is inflated with a null parent, so its root layout_* attributes are ignored
        // and addView below applies LinearLayout defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.public_search, null);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        rlSearchEdit = (RelativeLayout) view.findViewById(R.id.rl_search_edit);
        editSearch = (EditText) view.findViewById(R.id.edit_search_public);
        //监听搜索框的搜索动作
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean sendFlag = false;
                // event can be null for IME actions, so it is only read in the Enter-key branch.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    sendFlag = true;
                } else if ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction())) {
                    sendFlag = true;
                }

                if (sendFlag) {
                    // 输入事件
                    String string = editSearch.getText().toString().trim();
                    if (onPubicSearchListener != null) {
                        // Because the text is trimmed, input made only of spaces is reported as an
                        // empty string.
                        onPubicSearchListener.onSearch(string);
                    }
                    return true;
                }
                return false;
            }
        });
        imgSearchClean = (ImageView) view.findViewById(R.id.img_search_clean);
        imgSearchClean.setOnClickListener(this);
        tvSearchTip = (TextView) view.findViewById(R.id.tv_search);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search) {
            if (rlSearchEdit != null) {
                rlSearchEdit.setVisibility(View.VISIBLE);
                // Removing the bar's listener makes the reveal a one-time step when the edit area
                // exists, so the watcher below is added only once.
                rlSearch.setOnClickListener(null);
            }
            if (editSearch != null) {
                editSearch.requestFocus();
                editSearch.setFocusable(true);
                editSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            imgSearchClean.setVisibility(GONE);
                        } else {
                            imgSearchClean.setVisibility(VISIBLE);
                        }
                    }
                });

            }
            CommUtil.toggleSoftInput(getContext());//弹出输入软件盘
        } else if (v.getId() == R.id.img_search_clean) {
            if (editSearch != null) {
                // Emptying the field fires the watcher, which hides this button, and onClear then
                // tells the owner.
                editSearch.setText("");
            }
            if (onPubicSearchListener != null) {
                onPubicSearchListener.onClear();
            }
        }
    }

    /**
     * 有关search的事件回调
     *
     * @param onPubicSearchListener
     */
    public void setOnPubicSearchListener(OnPubicSearchListener onPubicSearchListener) {
        this.onPubicSearchListener = onPubicSearchListener;
    }

    /**
     * 搜索事件回调接口
     */
    public interface OnPubicSearchListener {
        void onSearch(String searchStr);

        void onClear();
    }

    public void setSearchTip(String tip) {
        if (tvSearchTip != null) {
            tvSearchTip.setText(tip);
        }
    }

    /**
     * 清空搜索框
     */
    public void clearEditSearch() {
        // Unlike the clear button, this empties the field without calling onClear.
        if (null != editSearch) {
            editSearch.setText("");
        }
    }
}
