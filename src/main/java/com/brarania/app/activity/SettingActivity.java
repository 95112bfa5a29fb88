/*
 * Shows fifteen device values in three groups of five, reads them from the device, and lets the
 * user step them and write them back. onResume hands a four-byte read request to sendDatas.
 * onEventMainThread gathers incoming bytes into frames in recvs and passes each whole frame to
 * forwardData, which fills the fields. The plus and minus buttons change a field through
 * updateValue. Save checks the user and password fields, stores the values with PrefUtils and
 * sends them as a 19-byte frame. Both Save and the step buttons read their numbers back from the
 * field text, so that text must always parse.
 */
package com.brarania.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.drarelin.blelib.BroadcastEvent;
import cn.drarelin.blelib.TransUtils;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.SettingBean;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each group of five holds two two-decimal values, sent as hundredths in one byte each, and three
 * whole numbers from 0 to 255.
 */
public class SettingActivity extends BaseActivity {


    /**
     * ButterKnife.bind in onCreate fills all of these views. Every value field has a plus and a
     * minus button, and onClick connects each pair to its field.
     */
    @BindView(R.id.btn_title_left)
    ImageButton mBtnTitleLeft;
    @BindView(R.id.btn_title_right)
    ImageButton mBtnTitleRight;
    /**
     * Save only checks that this field and the password field are not empty. Their text is neither
     * stored nor sent here.
     */
    @BindView(R.id.field_user)
    EditText mFieldUser;
    @BindView(R.id.field_pwd)
    EditText mFieldPwd;
    @BindView(R.id.field_081)
    TextView mField081;
    @BindView(R.id.btn_add_081)
    TextView mBtnAdd081;
    @BindView(R.id.btn_sub_081)
    TextView mBtnSub081;
    @BindView(R.id.field_082)
    TextView mField082;
    @BindView(R.id.btn_add_082)
    TextView mBtnAdd082;
    @BindView(R.id.btn_sub_082)
    TextView mBtnSub082;
    @BindView(R.id.field_083)
    TextView mField083;
    @BindView(R.id.btn_add_083)
    TextView mBtnAdd083;
    @BindView(R.id.btn_sub_083)
    TextView mBtnSub083;
    @BindView(R.id.field_d1)
    TextView mFieldD1;
    @BindView(R.id.btn_add_d1)
    TextView mBtnAddD1;
    @BindView(R.id.btn_sub_d1)
    TextView mBtnSubD1;
    @BindView(R.id.field_e1)
    TextView mFieldE1;
    @BindView(R.id.btn_add_e1)
    TextView mBtnAddE1;
    @BindView(R.id.btn_sub_e1)
    TextView mBtnSubE1;
    @BindView(R.id.field_101)
    TextView mField101;
    @BindView(R.id.btn_add_101)
    TextView mBtnAdd101;
    @BindView(R.id.btn_sub_101)
    TextView mBtnSub101;
    @BindView(R.id.field_102)
    TextView mField102;
    @BindView(R.id.btn_add_102)
    TextView mBtnAdd102;
    @BindView(R.id.btn_sub_102)
    TextView mBtnSub102;
    @BindView(R.id.field_103)
    TextView mField103;
    @BindView(R.id.btn_add_103)
    TextView mBtnAdd103;
    @BindView(R.id.btn_sub_103)
    TextView mBtnSub103;
    @BindView(R.id.field_d2)
    TextView mFieldD2;
    @BindView(R.id.btn_add_d2)
    TextView mBtnAddD2;
    @BindView(R.id.btn_sub_d2)
    TextView mBtnSubD2;
    @BindView(R.id.field_e2)
    TextView mFieldE2;
    @BindView(R.id.btn_add_e2)
    TextView mBtnAddE2;
    @BindView(R.id.btn_sub_e2)
    TextView mBtnSubE2;
    @BindView(R.id.field_121)
    TextView mField121;
    @BindView(R.id.btn_add_121)
    TextView mBtnAdd121;
    @BindView(R.id.btn_sub_121)
    TextView mBtnSub121;
    @BindView(R.id.field_122)
    TextView mField122;
    @BindView(R.id.btn_add_122)
    TextView mBtnAdd122;
    @BindView(R.id.btn_sub_122)
    TextView mBtnSub122;
    @BindView(R.id.field_123)
    TextView mField123;
    @BindView(R.id.btn_add_123)
    TextView mBtnAdd123;
    @BindView(R.id.btn_sub_123)
    TextView mBtnSub123;
    @BindView(R.id.field_d3)
    TextView mFieldD3;
    @BindView(R.id.btn_add_d3)
    TextView mBtnAddD3;
    @BindView(R.id.btn_sub_d3)
    TextView mBtnSubD3;
    @BindView(R.id.field_e3)
    TextView mFieldE3;
    @BindView(R.id.btn_add_e3)
    TextView mBtnAddE3;
    @BindView(R.id.btn_sub_e3)
    TextView mBtnSubE3;
    @BindView(R.id.btn_save)
    TextView mBtnSave;

    /**
     * Bytes of the frame being assembled. The list is kept across events, so a frame split over
     * several notifications is joined. It is cleared on connect, on a header byte that does not
     * match, and after each complete frame.
     */
    private List<Byte> recvs = new ArrayList<Byte>();
    /**
     * Payload length taken from byte 4 of the current frame. A whole frame is len + 5 bytes: the
     * five header bytes plus the payload.
     */
    private int len = 0;
    /**
     * Always two decimals with Locale.ROOT, so the text uses a dot whatever the device locale.
     * That keeps it readable by Float.valueOf in updateValue and on Save.
     */
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Lets the layout draw behind the now transparent status bar while keeping the insets
        // stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_setting);
        // Must run after setContentView, because binding looks the views up in the layout just
        // inflated.
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so the fields refresh from the reply each time the screen returns
        // to the front.
        byte[] bytes = new byte[4];
        bytes[0] = 65;
        bytes[1] = 84;
        bytes[2] = 6;
        bytes[3] = 0;
        sendDatas(bytes);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * ButterKnife routes every listed id here, and the order of the ids does not matter. Fields
     * 081, 082, 101, 102, 121 and 122 pass isDouble true; the D, E, 083, 103 and 123 fields pass
     * false.
     */
    @OnClick({R.id.btn_title_left, R.id.btn_title_right,
            R.id.btn_add_081, R.id.btn_sub_081, R.id.btn_add_082, R.id.btn_add_083, R.id.btn_sub_082,
            R.id.btn_sub_083, R.id.btn_add_d1, R.id.btn_sub_d1, R.id.btn_add_e1, R.id.btn_sub_e1,
            R.id.btn_add_101, R.id.btn_add_102, R.id.btn_sub_101, R.id.btn_sub_102, R.id.btn_add_103,
            R.id.btn_sub_103, R.id.btn_add_d2, R.id.btn_sub_d2, R.id.btn_add_e2, R.id.btn_sub_e2,
            R.id.btn_add_121, R.id.btn_add_122, R.id.btn_sub_121, R.id.btn_sub_122, R.id.btn_add_123,
            R.id.btn_sub_123, R.id.btn_add_d3, R.id.btn_sub_d3, R.id.btn_add_e3, R.id.btn_sub_e3,
            R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;

            case R.id.btn_title_right:
                startActivity(new Intent(mContext, ConnectActivity.class));
                break;

            case R.id.btn_add_081:
                updateValue(mField081, true, true);
                break;

            case R.id.btn_sub_081:
                updateValue(mField081, false, true);
                break;

            case R.id.btn_add_082:
                updateValue(mField082, true, true);
                break;

            case R.id.btn_sub_082:
                updateValue(mField082, false, true);
                break;

            case R.id.btn_add_083:
                updateValue(mField083, true, false);
                break;

            case R.id.btn_sub_083:
                updateValue(mField083, false, false);
                break;

            case R.id.btn_add_d1:
                updateValue(mFieldD1, true, false);
                break;

            case R.id.btn_sub_d1:
                updateValue(mFieldD1, false, false);
                break;

            case R.id.btn_add_e1:
                updateValue(mFieldE1, true, false);
                break;

            case R.id.btn_sub_e1:
                updateValue(mFieldE1, false, false);
                break;

            case R.id.btn_add_101:
                updateValue(mField101, true, true);
                break;

            case R.id.btn_add_102:
                updateValue(mField102, true, true);
                break;

            case R.id.btn_sub_101:
                updateValue(mField101, false, true);
                break;

            case R.id.btn_sub_102:
                updateValue(mField102, false, true);
                break;

            case R.id.btn_add_103:
                updateValue(mField103, true, false);
                break;

            case R.id.btn_sub_103:
                updateValue(mField103, false, false);
                break;

            case R.id.btn_add_d2:
                updateValue(mFieldD2, true, false);
                break;

            case R.id.btn_sub_d2:
                updateValue(mFieldD2, false, false);
                break;

            case R.id.btn_add_e2:
                updateValue(mFieldE2, true, false);
                break;

            case R.id.btn_sub_e2:
                updateValue(mFieldE2, false, false);
                break;

            case R.id.btn_add_121:
                updateValue(mField121, true, true);
                break;

            case R.id.btn_add_122:
                updateValue(mField122, true, true);
                break;

            case R.id.btn_sub_121:
                updateValue(mField121, false, true);
                break;

            case R.id.btn_sub_122:
                updateValue(mField122, false, true);
                break;

            case R.id.btn_add_123:
                updateValue(mField123, true, false);
                break;

            case R.id.btn_sub_123:
                updateValue(mField123, false, false);
                break;

            case R.id.btn_add_d3:
                updateValue(mFieldD3, true, false);
                break;

            case R.id.btn_sub_d3:
                updateValue(mFieldD3, false, false);
                break;

            case R.id.btn_add_e3:
                updateValue(mFieldE3, true, false);
                break;

            case R.id.btn_sub_e3:
                updateValue(mFieldE3, false, false);
                break;

            case R.id.btn_save:
                // Trimming makes input made only of spaces count as empty.
                String user = mFieldUser.getText().toString().trim();
                String pwd = mFieldPwd.getText().toString().trim();

                if(TextUtils.isEmpty(user)) {
                    ToastUtils.showToast(mContext, "请输入高级设置户名");
                    return;
                }

                if(TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(mContext, "请输入密码");
                    return;
                }

                // The bean takes the field text exactly as shown. The D and E fields of each group
                // go into slots 084/085, 104/105 and 124/125.
                SettingBean bean = new SettingBean();
                bean.setValue081(mField081.getText().toString());
                bean.setValue082(mField082.getText().toString());
                bean.setValue083(mField083.getText().toString());
                bean.setValue084(mFieldD1.getText().toString());
                bean.setValue085(mFieldE1.getText().toString());

                bean.setValue101(mField101.getText().toString());
                bean.setValue102(mField102.getText().toString());
                bean.setValue103(mField103.getText().toString());
                bean.setValue104(mFieldD2.getText().toString());
                bean.setValue105(mFieldE2.getText().toString());

                bean.setValue121(mField121.getText().toString());
                bean.setValue122(mField122.getText().toString());
                bean.setValue123(mField123.getText().toString());
                bean.setValue124(mFieldD3.getText().toString());
                bean.setValue125(mFieldE3.getText().toString());

                // Stored before the frame is built, so the values are already saved if a parse
                // below throws.
                PrefUtils.setSetting(mContext, bean);

                // Four header bytes, then the fifteen values one byte each. Their order matches
                // the bytes 5 to 19 that forwardData reads.
                byte[] bytes = new byte[19];
                bytes[0] = 65;
                bytes[1] = 84;
                bytes[2] = 8;
                bytes[3] = 0x09;
                // Two-decimal values go out as hundredths, rounded: "0.35" gives 35. The cast
                // keeps only the low 8 bits, so 2.56 becomes 256 and is sent as 0.
                bytes[4] = (byte)Math.round(Float.valueOf(bean.getValue081())*100);
                bytes[5] = (byte)Math.round(Float.valueOf(bean.getValue082())*100);
                // Whole numbers are sent as is; updateValue keeps them between 0 and 255. Values
                // from 128 to 255 become negative Java bytes with the same bits, so 200 goes out
                // as 0xC8.
                bytes[6] = (byte)Integer.parseInt(bean.getValue083());
                bytes[7] = (byte)Integer.parseInt(bean.getValue084());
                bytes[8] = (byte)Integer.parseInt(bean.getValue085());

                bytes[9] = (byte)Math.round(Float.valueOf(bean.getValue101())*100);
                bytes[10] = (byte)Math.round(Float.valueOf(bean.getValue102())*100);
                bytes[11] = (byte)Integer.parseInt(bean.getValue103());
                bytes[12] = (byte)Integer.parseInt(bean.getValue104());
                bytes[13] = (byte)Integer.parseInt(bean.getValue105());

                bytes[14] = (byte)Math.round(Float.valueOf(bean.getValue121())*100);
                bytes[15] = (byte)Math.round(Float.valueOf(bean.getValue122())*100);
                bytes[16] = (byte)Integer.parseInt(bean.getValue123());
                bytes[17] = (byte)Integer.parseInt(bean.getValue124());
                bytes[18] = (byte)Integer.parseInt(bean.getValue125());
                sendDatas(bytes);
                break;
        }
    }


    /**
     * When isDouble is true, the field holds a two-decimal value that moves in steps of 0.01;
     * otherwise it holds an integer that moves in steps of 1. Subtraction stops at zero and
     * addition stops at the largest value one byte carries, 2.55 or 255. The field text must already parse as a number, because an empty
     * or non-numeric text throws NumberFormatException.
     */
    private void updateValue(TextView view, boolean isAdd, boolean isDouble) {
        // This text was last set either by forwardData or by an earlier step.
        String str = view.getText().toString();
        if(isDouble) {
            float val = Float.valueOf(str);
            if(isAdd) {
                // The bound is checked before stepping. From 2.54 one press gives 2.55, and after
                // that presses change nothing, because the reparsed 2.55f is not less than 2.55f.
                if(val < 2.55f) {
                    val += 0.01f;
                }
            } else {
                // From 0.01 one press gives 0.00, and at zero nothing changes.
                if(val > 0.0f) {
                    val -= 0.01f;
                }
            }
            // Formatting to two decimals hides float drift. 0.1f plus 0.01f is not exactly 0.11
            // but shows as "0.11", and the next press reparses that text.
            view.setText(df.format(val));
        } else {
            int val = Integer.parseInt(str);
            if(isAdd) {
                if(val < 255) {
                    val++;
                }
            } else {
                if(val > 0) {
                    val -= 1;
                }
            }
            // The bounds 0 and 255 are exactly the range the Save frame can carry in one unsigned
            // byte.
            view.setText(String.valueOf(val));
        }
    }


    /**
     * Connect resets the frame buffer and disconnect shows a toast. Services-discovered and
     * connecting do nothing, and any other action is ignored. Each data event feeds its bytes one
     * at a time through the frame parser, in arrival order.
     */
    public void onEventMainThread(BroadcastEvent event) {
        Intent intent = event.getIntent();
        final String action = intent.getAction();
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            recvs.clear();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED"
                .equals(action)) {
            ToastUtils.showToast(this, "连接断开");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {

        } else if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTING"
                .equals(action)) {

        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
            final byte[] data = intent
                    .getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");

            // Frames start with "WPG", byte 4 holds the payload length
            for (int i = 0, length = data.length; i < length; i++) {

                recvs.add(data[i]);
                // The header is checked byte by byte. A mismatch in the first three bytes drops
                // everything gathered, including the mismatching byte, so the next byte must be a
                // 'W' to start again.
                if (recvs.size() == 1) {
                    if (recvs.get(0) != 'W') {
                        recvs.clear();
                    }
                } else if (recvs.size() == 2) {
                    if (recvs.get(1) != 'P') {
                        recvs.clear();
                    }
                } else if (recvs.size() == 3) {
                    if (recvs.get(2) != 'G') {
                        recvs.clear();
                    }
                } else if (recvs.size() == 5) {
                    // Byte 3 is kept without any check. The mask turns byte 4 into a length from 0
                    // to 255.
                    len = recvs.get(4) & 0xFF;
                } else if (recvs.size() == (len + 5)) {
                    byte[] dataRecv = TransUtils.toPrimitive(recvs);
                    // Called on the same main-thread event, so forwardData may set the views
                    // directly.
                    forwardData(dataRecv);
                    // Clearing here lets a following frame start in the same data array without
                    // waiting for a new event.
                    recvs.clear();
                }
            }
        }
    }

    /**
     * Dispatches on byte 3, the byte right after "WPG". Only 0x06 is handled; frames with any
     * other value there are dropped.
     */
    private void forwardData(byte[] dataRecv) {
        switch (dataRecv[3]) {
            case 0x06:
                // A frame shorter than 20 bytes throws ArrayIndexOutOfBoundsException on a read,
                // and the catch logs it. Every read happens before any setText, so no field
                // changes in that case.
                try {
                    // Values arrive as unsigned bytes, with two-decimal values in hundredths. A
                    // byte of 35 shows as 0.35, the inverse of the scaling done on Save.
                    float value081 = (dataRecv[5] & 0xff) / 100.0f;
                    float value082 = (dataRecv[6] & 0xff) / 100.0f;
                    // Whole-number bytes are masked, so 0xC8 shows as 200 rather than -56.
                    int value083 = dataRecv[7] & 0xff;
                    int valueD1 = dataRecv[8] & 0xff;
                    int valueE1 = dataRecv[9] & 0xff;
                    float value101 = (dataRecv[10] & 0xff) / 100.0f;
                    float value102 = (dataRecv[11] & 0xff) / 100.0f;
                    int value103 = dataRecv[12] & 0xff;
                    int valueD2 = dataRecv[13] & 0xff;
                    int valueE2 = dataRecv[14] & 0xff;
                    float value121 = (dataRecv[15] & 0xff) / 100.0f;
                    float value122 = (dataRecv[16] & 0xff) / 100.0f;
                    int value123 = dataRecv[17] & 0xff;
                    int valueD3 = dataRecv[18] & 0xff;
                    int valueE3 = dataRecv[19] & 0xff;

                    // Uses the same format as updateValue, so the step buttons and Save can parse
                    // what is shown here.
                    mField081.setText(df.format(value081));
                    mField082.setText(df.format(value082));
                    // Written as plain integers, matching what Integer.parseInt expects in
                    // updateValue and on Save.
                    mField083.setText(String.valueOf(value083));
                    mFieldD1.setText(String.valueOf(valueD1));
                    mFieldE1.setText(String.valueOf(valueE1));

                    mField101.setText(df.format(value101));
                    mField102.setText(df.format(value102));
                    mField103.setText(String.valueOf(value103));
                    mFieldD2.setText(String.valueOf(valueD2));
                    mFieldE2.setText(String.valueOf(valueE2));

                    mField121.setText(df.format(value121));
                    mField122.setText(df.format(value122));
                    mField123.setText(String.valueOf(value123));
                    mFieldD3.setText(String.valueOf(valueD3));
                    mFieldE3.setText(String.valueOf(valueE3));
                } catch (Exception e) {
                    // The catch only logs, so a bad frame leaves the screen as it was and later
                    // frames are still handled.
                    e.printStackTrace();
                }
                break;
        }
    }
}
