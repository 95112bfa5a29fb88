/*
 * Lets the user type a money amount on a custom keyboard, pick one of two payment options and
 * confirm, then hands the parsed value to an overridable hook. onCreate looks up the views, then
 * draws the option check marks, then attaches the confirm listener and finally reads the alert id
 * from the launching Intent; the check-mark step depends on the image views found first. An input
 * filter limits the amount to two decimal places, and the back key closes the keyboard before it
 * can leave the screen. Subclasses override onPriceInputComplete to act on the amount.
 */
package com.dorlaria.wallet.activitys.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.widget.keyboard.KeyboardController;

/**
 * 金额输入共用的类
 */
public class BasePriceInputActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "BasePriceInputActivity";

    public static final int TYPE_CHECK_ALI = 1;
    public static final int TYPE_CHECK_WECHAT = 2;

    protected TextView mCompleteTv;
    protected EditText mInputedPrice;
    protected KeyboardController controller;
    private static final int DECIMAL_DIGITS = 2;
    protected TextView mAlertRightTv;
    protected TextView mAlertRight2Tv;
    protected TextView mNumberAlertTv;
    protected TextView mAlertLeftTv;
    protected TextView mAlertLeft2Tv;
    protected ImageView mPlaceHolderIv;
    protected ImageView mPlaceHolder2Iv;

    /**
     * Read from the "extra_alert" Intent extra in getIntentData, and 0 when the extra is absent.
     */
    protected int alertId;

    protected RelativeLayout mTopAlertLayout;


    protected LinearLayout mLinearCheckableLayout;
    protected LinearLayout mLinearAliLayout;
    protected LinearLayout mLinearWechatLayout;

    protected ImageView mAliCheckIv;
    protected ImageView mWeChatCheckIv;

    protected int checkType = TYPE_CHECK_ALI;    //默认选择支付宝

    protected TextView mChargeRateTv;







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_input);
        findViews();
        initCheckableViews();
        bindListener();
        getIntentData();
    }



    public void findViews(){
        // The keyboard controller is bound to the amount field by its id and shown at once, so the
        // keyboard is open when the screen appears.
        controller = new KeyboardController(this, R.id.edit_money_input, 1);
        controller.showKeyboard();
        mCompleteTv = (TextView) findViewById(R.id.txt_complete);
        mInputedPrice = (EditText) findViewById(R.id.edit_money_input);


        // Setting this array replaces any filters the layout declared on the field.
        InputFilter[] filters = {lengthFilter};
        mInputedPrice.setFilters(filters);
        mAlertRightTv = (TextView)findViewById(R.id.txt_alert_right);
        mAlertRight2Tv = (TextView)findViewById(R.id.txt_alert_right2);
        mAlertLeftTv = (TextView)findViewById(R.id.txt_alert_left);
        mAlertLeft2Tv = (TextView) findViewById(R.id.txt_alert_left2);
        mPlaceHolderIv = (ImageView)findViewById(R.id.place_holder);
        mPlaceHolder2Iv = (ImageView)findViewById(R.id.place_holder2);
        mNumberAlertTv = (TextView)findViewById(R.id.txt_number_alert);
        mTopAlertLayout = (RelativeLayout)findViewById(R.id.relative_top_alert);



        mLinearCheckableLayout = (LinearLayout) findViewById(R.id.linear_check_container);
        mLinearAliLayout = (LinearLayout) findViewById(R.id.linear_ali_checkable);
        mLinearWechatLayout = (LinearLayout) findViewById(R.id.linear_wechat_checkable);
        mAliCheckIv = (ImageView)findViewById(R.id.img_check_alipay);
        mWeChatCheckIv = (ImageView)findViewById(R.id.img_check_wechat);
        mChargeRateTv = (TextView)findViewById(R.id.txt_charge_rate);
    }

    public void initCheckableViews(){
        checkAndSetCheckImage();
        mLinearAliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkType = TYPE_CHECK_ALI;
                checkAndSetCheckImage();
            }
        });
        mLinearWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkType = TYPE_CHECK_WECHAT;
                checkAndSetCheckImage();
            }
        });
    }

    /**
     * Exactly one of the two images gets the selected drawable while checkType holds one of the
     * two constants; any other value leaves both unselected.
     */
    public void checkAndSetCheckImage(){
        mAliCheckIv.setImageResource(checkType == TYPE_CHECK_ALI ? R.drawable.contact_select : R.drawable.contact_unselect);
        mWeChatCheckIv.setImageResource(checkType == TYPE_CHECK_WECHAT ? R.drawable.contact_select : R.drawable.contact_unselect);
    }

    public void bindListener(){
        mCompleteTv.setOnClickListener(BasePriceInputActivity.this);
    }

    /**.XX*/
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Typing a dot into an empty field inserts "0." instead, so the amount never starts
            // with a bare dot.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            // An edit after the dot that would leave more than two digits there is rejected:
            // "12.34" takes no more decimals, "12.3" takes one more, and the whole-number part
            // stays editable. "12." splits to a single part and is allowed.
            String dstr = dest.toString();
            String[] str = dstr.split("\\.");
            if (str.length > 1 && dstart > dstr.indexOf('.')
                    && str[1].length() - (dend - dstart) + (end - start) > DECIMAL_DIGITS) {
                return "";
            }
            // Returning null keeps the edit as typed; the empty string returned above discards it.
            return null;
        }
    };

    public void getIntentData(){
        Intent intent = getIntent();
        alertId = intent.getIntExtra("extra_alert", 0);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the keyboard; the next one leaves the activity.
        if (controller.isKeyboardShown()){
            controller.hideKeyboard();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void registerRequestHandler() {

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_complete){
            try {
                // An empty field shows error_input_null and stops; otherwise the text is parsed,
                // so "0." yields 0.0 and "12.5" yields 12.5.
                if (TextUtils.isEmpty(mInputedPrice.getText().toString())){
                    Toast.makeText(this, R.string.error_input_null, Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    double price = Double.parseDouble(mInputedPrice.getText().toString());
                    onPriceInputComplete(price);
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
                Toast.makeText(this, R.string.error_input_price, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called only with a parsed value; it does nothing here, so subclasses decide what the amount
     * is for.
     */
    public void onPriceInputComplete(double price){

    }
}
