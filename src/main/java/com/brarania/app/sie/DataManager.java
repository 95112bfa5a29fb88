/*
 * Decodes framed Bluetooth notifications from a pressure-testing device, tracks the current test's
 * pressures, timers and device generation, and sends each event to registered listeners. Bytes
 * enter through onEventMainThread, which rebuilds frames from a three-byte header and a length
 * byte. Complete frames go to forwardData for generation 2 or forwardData_Version3 for generation
 * 3; both update the shared public fields and save progress rows. A finished test goes through
 * goResult, which checks the card with listeners, stores the result, writes a per-card file,
 * delivers it through sendResult and then calls exit to reset state. Outgoing commands pass
 * through sendDatas, which sends only while a device is connected, so setUserBean must be called
 * before any frame that saves progress.
 */
package com.brarania.app.sie;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.drarelin.blelib.BroadcastEvent;
import cn.drarelin.blelib.TransUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarania.app.MyApp;
import com.brarania.app.bean.PressureBean;
import com.brarania.app.bean.SettingBean;
import com.brarania.app.bean.SyncBean;
import com.brarania.app.bean.TestResult;
import com.brarania.app.bean.UserBean;
import com.brarania.app.util.JsonUtils;
import com.brarania.app.util.PrefUtils;
import com.smart.pressure.ContextProvider;
import com.smart.pressure.PressureSDK;
import com.smart.pressure.util.ToolUtils;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.ByteConvert;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.bean.MpPluginV;
import com.dorlaria.sie.bean.RFBleDataBean;
import com.dorlaria.sie.utils.LogToFileUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

/**
 * 用于管理背景流程数据
 * 1、测试状态
 * 2、终端信息：cardId、电话
 * 3、测试结果：
 * 开始、结束、持续时间、回退压力
 * 4、mpPlugin.content：
 * 参数如上
 */
public class DataManager {
    public static final int NONE = 0;
    public static final int PLUS = 1;
    public static final int AUTO = 2;
    /**
     * Device generation codes stored in version, which selects the frame layout and command
     * format.
     */
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final String TAG = DataManager.class.toString();

    /**
     * When non-null, sendResult also delivers the result JSON to this context before posting the
     * finish event; exit sets it back to null.
     */
    private CallbackContext callbackContext = null;
    /**
     * Read without a null check when progress or results are saved, so it must be set through
     * setUserBean before test frames arrive; clear and exit set it back to null.
     */
    public UserBean user;

    /**
     * Pressures are decoded from two-byte counts of hundredths, so a raw 1234 is stored as 12.34.
     */
    public float pressure_start;
    public float pressure_end;
    public float pressure_real;
    /**
     * Both times are in seconds, computed as a minutes byte times 60 plus a seconds byte;
     * reallTime is the remaining countdown.
     */
    public int totalTime;
    public int reallTime;

    /**
     * Frame buffer: five header bytes (three marker bytes, a command byte, a length byte) followed
     * by len payload bytes, so a frame is complete at len + 5 bytes.
     */
    public List<Byte> recvs = new ArrayList<>();
    public int len = 0;

    //rec文件
    File bleDataFile;

    /**
     * Locale.ROOT symbols keep the decimal separator a dot, whatever the device locale.
     */
    public DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Passed with every saved RFBleDataBean; regenerated at construction, in clear, and in
     * forwardData whenever the round counter changes.
     */
    public String clientId;
    public Date createDate;
    public Date lastUpdateDate;
    /**
     * goResult builds and sends a result only while this is empty; the state handlers set it back
     * to empty on every status frame.
     */
    public String result = "";
    /**
     * Created with defaults by sendSync if still null; startTestGroup reads it directly for
     * generation 3, so it must be set before a generation 3 test starts.
     */
    private SyncBean syncBean;
    /**
     * Starts at generation 2 and becomes generation 3 only after a version frame; a disconnect or
     * clear sets it back to 2.
     */
    private int version = VERSION_2;

    private static Context getContext() {
        return ContextProvider.get().getContext();
    }

    /**
     * Registering with the default EventBus makes onEventMainThread receive BroadcastEvent posts
     * on the main thread; the isRegistered check prevents registering twice.
     */
    private DataManager() {
        clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        createDate = new Date();
        lastUpdateDate = new Date();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private static DataManager ourInstance;

    /**
     * Creates the instance on first call and returns that same object afterwards, so all callers
     * share one set of test state and one listener list.
     */
    public static DataManager getInstance() {
        if (null == ourInstance) {
            ourInstance = new DataManager();
        }
        return ourInstance;
    }

    /**
     * Resets per-test data and issues a new clientId. It leaves listeners, callbackContext,
     * timeBefore and isRequestingResult unchanged, and leaves lastUpdateDate null, unlike the
     * constructor.
     */
    public void clear() {
        pressureRecord.clear();
        recvs = new ArrayList<>();
        len = 0;
        user = null;
        pressure_start = 0;
        pressure_end = 0;
        pressure_real = 0;
        totalTime = 0;
        reallTime = 0;
        clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        createDate = new Date();
        lastUpdateDate = null;
        result = "";
        syncBean = null;
        version = VERSION_2;
        LogToFileUtils.write("");
    }

    /**
     * Called at the end of goResult, so after a result is delivered the user and the host callback
     * are both gone until set again.
     */
    public void exit() {
        clear();
        callbackContext = null;
    }

    /**
     * 搜蓝牙消息
     */
    public void onEventMainThread(BroadcastEvent event) {
        Intent intent = event.getIntent();
        String action = intent.getAction();

        // A fresh connection discards any partial frame and leaves result-request mode, so bytes
        // from a previous link are not joined to the new one.
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            recvs.clear();
            isRequestingResult = false;
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            totalTime = 0;//断开链接 清除总时和 实时的时间
            reallTime = 0;
            // Generation 3 must be announced again by a version frame after every reconnection.
            version = VERSION_2;//重置为2代设备
            LogToFileUtils.write("蓝牙断开链接，清空总时及实时的时间");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
        } else if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTING".equals(action)) {
        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
            // Data broadcasts without a byte array payload are ignored.
            byte[] tmps = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            if (tmps == null) {
                return;
            }

            //requesting result model
            if (isRequestingResult) {
                // In result-request mode, each notification is appended whole until the buffer
                // reaches len + 5 bytes. For example, with len 30 a 20-byte first chunk and a
                // 15-byte second chunk give exactly 35 bytes.
                if (recvs.size() < len + 5) {
                    for (byte b : tmps) {
                        recvs.add(b);
                    }
                }

                // With count = len, forwardResult strips the five header bytes and parses only the
                // payload. Execution then falls through, so the same chunk is also scanned below
                // for a new header.
                if (recvs.size() == len + 5) {
                    forwardResult(recvs, len);
                    isRequestingResult = false;
                } else {
                    return;
                }
            }
            // Outside result-request mode, each notification is parsed from an empty buffer, so a
            // normal frame must arrive in a single notification.
            recvs.clear();

            for (byte b : tmps) {
                recvs.add(b);

                // The first three bytes must match the expected marker. A mismatching byte is
                // discarded rather than retried as the first byte of a new header.
                if (recvs.size() == 1) {
                    if (recvs.get(0) != 'W') {
                        recvs.clear();
                        continue;
                    }
                } else if (recvs.size() == 2) {
                    if (recvs.get(1) != 'P') {
                        recvs.clear();
                        continue;
                    }
                } else if (recvs.size() == 3) {
                    if (recvs.get(2) != 'G') {
                        recvs.clear();
                        continue;
                    }
                } else if (recvs.size() == 5) {
                    // The length is read unsigned. Command 0x05 with more than 15 payload bytes
                    // switches to result-request mode, so the rest of a long result frame is
                    // collected from later notifications.
                    len = recvs.get(4) & 0xFF;

                    if (recvs.get(3) == 0x05 && len > 15) {
                        isRequestingResult = true;
                    }
                } else if (recvs.size() == len + 5) {
                    byte[] data = TransUtils.toPrimitive(recvs);

                    //版本判断
                    if (tmps[0] == 0x57 && tmps[1] == 0x50 && tmps[2] == 0x47 && tmps[3] == 0x04 && tmps[4] == 0x01 && tmps[5] == 0x01) {
                        version = VERSION_3;

                        byte[] reply = new byte[]{'A', 'T', 0x06, 0x00};
                        sendDatas(reply);

                        for (OnUpdateDataListener l : listeners) {
                            l.deviceVersion(version);
                        }
                    }

                    // Generation 2 frames report the version to listeners again on every frame;
                    // generation 3 was already reported when the version frame arrived.
                    switch (version) {
                        case VERSION_2:
                            for (OnUpdateDataListener l : listeners) {
                                l.deviceVersion(version);
                            }

                            forwardData(data);
                            break;
                        case VERSION_3:
                            forwardData_Version3(data);
                            break;
                    }

                    // The buffer is emptied after dispatch so any later bytes in the same chunk
                    // can start a new frame.
                    recvs.clear();
                }
            }
        }
    }

    //forward all result
    private void forwardResult(List<Byte> data) {
        // Assumes a five-byte header at the front of the list; generation 3 command 0x05 frames
        // reach this with the raw buffer when their payload is 15 bytes or fewer.
        forwardResult(data, data.size() - 5);
    }

    /**
     * Drops bytes from the front until count remain, then reads 3-byte records: an index byte and
     * a two-byte value in hundredths from ByteConvert. Leftover bytes beyond a multiple of 3 are
     * ignored, and an index byte of 0x80 or above becomes a negative key.
     */
    private void forwardResult(List<Byte> data, int count) {
        while (data.size() > count) {
            data.remove(0);
        }

        for (int i = 0; i < data.size() / 3; i++) {
            byte xu = data.get(i * 3);

            byte[] low = new byte[]{data.get(i * 3 + 1), data.get(i * 3 + 2)};
            short tmp = ByteConvert.bytesToShort(low);
            float value = tmp / 100f;

            pressureRecord.put((int) xu, value);
        }

        // Each listener's group id drives its own goResult call, and a delivered result sends the
        // reset command. goResult calls exit, which clears pressureRecord and user for any later
        // iteration.
        for (OnUpdateDataListener l : listeners) {
            goResult(l.getGroupId(), new ResultCallback() {
                @Override
                public void onCallback(boolean isSuccess) {
                    reset();
                }
            });
        }
    }

    /**
     * 接收结果返回
     */
    private void forwardData_Version3(byte[] data) {
        // Status report: the state is in byte 5, type in 6, outcome in 7, round in 8, then real,
        // start and end pressures, total time and countdown. Shorter frames are ignored because
        // the last field is byte 18.
        if (data[3] == (byte) 0x01) {//测试状态上报
            if (data.length < 19) {
                return;
            }
            // State 0 clears the result and start pressure and shows waiting; states 1 and 2
            // report the test mode.
            if (data[5] == 0x00) {
                result = "";
                pressure_start = 0;

                for (OnUpdateDataListener l : listeners) {
                    l.waiting();
                    l.pressureStart(pressure_start);
                }
            } else if (data[5] == 0x01) {
                for (OnUpdateDataListener l : listeners) {
                    l.testMode(1);
                }
            } else if (data[5] == 0x02) {
                for (OnUpdateDataListener l : listeners) {
                    l.testMode(2);
                }
            }

            int type = data[6] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.testType(type);
            }

            int times = data[8] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.testTimes(times);
            }

            // Each pressure is padded to four bytes, rendered as hex and parsed base 16, giving an
            // unsigned big-endian count. For example, 0x04 0xD2 gives 1234, which becomes 12.34.
            byte[] tmp = new byte[]{0x00, 0x00, data[9], data[10]};
            pressure_real = Integer.parseInt(ToolUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureReal(pressure_real);
            }

            tmp = new byte[]{0x00, 0x00, data[11], data[12]};
            pressure_start = Integer.parseInt(ToolUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureStart(pressure_start);
            }

            tmp = new byte[]{0x00, 0x00, data[13], data[14]};
            pressure_end = Integer.parseInt(ToolUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureEnd(pressure_end);
            }

            // For example, bytes 2 and 30 give 150 seconds.
            totalTime = (data[15] & 0xFF) * 60 + (data[16] & 0xFF);

            int min = data[17] & 0xFF;
            int sec = data[18] & 0xFF;
            reallTime = min * 60 + sec;
            for (OnUpdateDataListener l : listeners) {
                l.testCountDown(min, sec);
            }

            // A progress row is saved on every status frame while the countdown is running; a zero
            // countdown saves nothing.
            if (reallTime != 0) {
                // 每次实时保存数据
                RFBleDataBean bleData = new RFBleDataBean(clientId, user.getCard(), user.getPhone(), type,
                        pressure_start, pressure_end, totalTime, "",
                        new Date(), createDate, times);
                DAOUtils.saveEntity(bleData, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            }

            // The outcome byte: 0 waiting, 1 testing, 2 failed, 3 passed. Both finished outcomes
            // ask the device for its stored records, whose command 0x05 reply is parsed by
            // forwardResult.
            switch (data[7]) {
                case 0x00:
                    result = "";
                    pressure_start = 0;

                    for (OnUpdateDataListener l : listeners) {
                        l.waiting();
                        l.pressureStart(pressure_start);
                    }
                    break;
                case 0x01:
                    result = "";

                    for (OnUpdateDataListener l : listeners) {
                        l.testing(type);
                    }
                    break;
                case 0x02:
                    result = "";
                    requestResult();
                    LogToFileUtils.write("APP发给试压仪的上传完数据的指令");
                    for (OnUpdateDataListener l : listeners) {
                        l.resultFailed(times);
                    }
                    break;
                case 0x03:
                    result = "";
                    requestResult();
                    LogToFileUtils.write("APP发给试压仪的上传完数据的指令");
                    for (OnUpdateDataListener l : listeners) {
                        l.resultPass(times);
                    }
                    break;
            }
        } else if (data[3] == (byte) 0x02) {
            // The device asks for parameters; each listener triggers a full sync, with a group id
            // of -1 mapped to 0, although a full sync ignores the id.
            for (OnUpdateDataListener l : listeners) {
                int id = l.getGroupId();

                if (id == -1) {
                    id = 0;
                }
                sendSync(true, id);
            }
        } else if (data[3] == (byte) 0x03) {//实时语音播报上传
            // Index 0x0B is the over-pressure alarm. An even index N ends stage N/2, and an odd
            // index starts round N/2 + 1; for example, 4 ends stage 2 and 5 starts round 3.
            int index = data[5] & 0xFF;
            if (index == 0x0B) {//超压保压报警
                for (OnUpdateDataListener l : listeners) {
                    l.voiceOverPressured();
                }
            } else if (index % 2 == 0) {//结束提示
                int num = index / 2;
                for (OnUpdateDataListener l : listeners) {
                    l.voiceTestStateFinished(num);
                }

                Log.e("tag", num + "");
            } else {
                int num = (index / 2) + 1;
                for (OnUpdateDataListener l : listeners) {
                    l.voiceTestStateRound(num);
                }

                Log.e("tag", num + "阶段测试开始");
            }
        } else if (data[3] == (byte) 0x04) {

        } else if (data[3] == (byte) 0x05) {//完数据上传
            // Uses the raw buffer, not data; forwardResult drops its five header bytes before
            // parsing records.
            forwardResult(recvs);
        } else if (data[3] == (byte) 0x06) {

        } else if (data[3] == (byte) 0x0E) {
            // Only a payload of 1 followed by 1 counts as a command acknowledgement.
            if (data[4] == 0x01 && data[5] == 0x01) {//命令应答
                for (OnUpdateDataListener l : listeners) {
                    l.onConfirmRecs();
                }
            }
        }
    }

    /**
     * v3 同步参数
     * isAll：是否同步全部
     * groupId：单组同步时，需传入
     */
    public void sendSync(boolean isAll, int groupId) {
        if (syncBean == null) {
            syncBean = new SyncBean();
        }

        byte[] normalSetting = syncBean.getNormalSetting().getBytes();

        int position = 0;
        if (!isAll) {
            position = groupId - 1;
        }

        byte[] g1 = syncBean.getGroups().get(position).getBytes();
        byte[] g2 = syncBean.getGroups().get(position).getBytes();
        byte[] g3 = syncBean.getGroups().get(position).getBytes();

        byte header[] = new byte[]{'A', 'T', 0x02, 0x00};

        int len = normalSetting.length + g1.length + g2.length + g3.length;
        // The cast keeps only the low 8 bits of the length.
        header[3] = (byte) len;

        byte result[] = new byte[4 + len];

        System.arraycopy(header, 0, result, 0, 4);
        System.arraycopy(normalSetting, 0, result, 4, normalSetting.length);
        System.arraycopy(g1, 0, result, 4 + normalSetting.length, g1.length);
        System.arraycopy(g2, 0, result, 4 + normalSetting.length + g1.length, g2.length);
        System.arraycopy(g3, 0, result, 4 + normalSetting.length + g1.length + g2.length, g3.length);

        String[] strRe = new String[result.length];
        for (int i = 0; i < result.length; i++) {
            strRe[i] = Integer.toHexString(result[i]);
        }

        // The first two pieces are full. The third takes the remaining bytes padded with zeros, so
        // the packet must be 40 to 60 bytes long or arraycopy throws; for example, a 20-byte
        // settings block plus three 12-byte groups gives exactly 60.
        byte[] tmp1 = new byte[20];

        byte[] tmp2 = new byte[20];

        byte[] tmp3 = new byte[20];


        System.arraycopy(result, 0, tmp1, 0, 20);

        System.arraycopy(result, 20, tmp2, 0, 20);

        System.arraycopy(result, 40, tmp3, 0, result.length - 40);

        // Restarts at the first piece and removes any pending run, so a new sync replaces a sync
        // still in progress instead of interleaving with it.
        runnable.setPag(tmp1, tmp2, tmp3);
        runnable.syncIndex = 1;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, DELAY);
    }

    /**
     * 分析返回的数据
     */
    private void forwardData(byte[] data) {
        if (data[3] == (byte) 0x02) {//语音提示
            // Codes 1 to 6 alternate between round starts and round ends across three hold rounds;
            // codes 0x0B to 0x0D report exceeding with the values 13, 15 and 17.
            switch (data[5]) {
                case 0x01://保压第一轮结束
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldFinished(1);
                    }
                    break;
                case 0x02:
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldRound(1);
                    }
                    break;
                case 0x03:
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldRound(2);
                    }
                    break;
                case 0x04:
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldFinished(2);
                    }
                    break;
                case 0x05:
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldRound(3);
                    }
                    break;
                case 0x06:
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressureHoldFinished(3);
                    }
                    break;
                case 0x07://加压
                    for (OnUpdateDataListener l : listeners) {
                        l.voicePressurising();
                    }

                    Log.e("tag", "");
                    break;
                case 0x08:
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceOverPressured();
                    }

                    Log.e("tag", "");
                    break;
                case 0x09://测试不合格
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceTestFailed();
                    }

                    Log.e("tag", "");
                    break;
                case 0x0A:
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceTestContinue();
                    }

                    Log.e("tag", "");
                    break;
                case 0x0B:
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceOverExceeds(13);
                    }
                    break;
                case 0x0C:
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceOverExceeds(15);
                    }
                    break;
                case 0x0D:
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceOverExceeds(17);
                    }
                    break;
                case 0x0E://电池电量过低
                    for (OnUpdateDataListener l : listeners) {
                        l.voiceLowBattery();
                    }

                    Log.e("tag", "");
                    break;
            }
        } else if (data[3] == (byte) 0x01) {//接收的数据
            // Status layout for this generation: state byte 5, battery 6, round 7, start 8-9, end
            // 10-11, real 12-13, total 14-15, countdown 16-17, type 18.
            if (data.length < 19) {
                return;
            }
            // Acknowledgement sent only after goResult has delivered a result.
            byte[] reply = {'A', 'T', 0x07, 0x00};

            int battery = data[6] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.deviceBattery(battery);
            }

            int times = data[7] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.testTimes(times);
            }

            byte[] tmp = new byte[]{0x00, 0x00, data[8], data[9]};
            pressure_start = Integer.parseInt(TransUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureStart(pressure_start);
            }

            tmp = new byte[]{0x00, 0x00, data[10], data[11]};
            pressure_end = Integer.parseInt(TransUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureEnd(pressure_end);
            }

            tmp = new byte[]{0x00, 0x00, data[12], data[13]};
            pressure_real = Integer.parseInt(TransUtils.bytes2hex(tmp), 16) / 100f;
            for (OnUpdateDataListener l : listeners) {
                l.pressureReal(pressure_real);
            }

            totalTime = (data[14] & 0xFF) * 60 + (data[15] & 0xFF);

            int min = data[16] & 0xFF;
            int sec = data[17] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.testCountDown(min, sec);
            }

            // Only during round 3 are pressures recorded, once per minute at second 0, keyed by
            // remaining minutes for generatePressureRecord.
            if (times == 3) {
                // 保存每分钟的数据
                saveValue(min, sec, pressure_real);
            }

            // Each new round gets its own clientId, so progress rows from different rounds carry
            // different ids.
            if (timeBefore != times) {
                // 每更新一次生成一次clientId
                timeBefore = times;
                clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
            }
            reallTime = min * 60 + sec;

            int type = data[18] & 0xFF;
            for (OnUpdateDataListener l : listeners) {
                l.testType(type);
            }

            if (reallTime != 0) {
                // 每次实时保存数据
                RFBleDataBean bleData = new RFBleDataBean(clientId, user.getCard(), user.getPhone(), type,
                        pressure_start, pressure_end, totalTime, "",
                        new Date(), createDate, times);
                DAOUtils.saveEntity(bleData, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            }

            String record = pressure_start + " 实时压力值：" + pressure_real + " pressure_end：" + pressure_end +
                    " 倒计时总时间：" + totalTime + reallTime + "";
            LogToFileUtils.write(record);

            switch (data[5]) {
                case 0x00:
                    result = "";
                    pressure_start = 0;

                    for (OnUpdateDataListener l : listeners) {
                        l.waiting();
                        l.pressureStart(pressure_start);
                    }
                    break;
                case 0x01:
                    result = "";

                    for (OnUpdateDataListener l : listeners) {
                        l.testing(type);
                    }
                    break;
                case 0x02:
                    result = "";

                    // A final outcome is acted on only in round 3; earlier rounds only log it, and
                    // listeners are told of the outcome either way.
                    if (times == 3) {
                        goResult(type, new ResultCallback() {
                            @Override
                            public void onCallback(boolean isSuccess) {
                                sendDatas(reply);
                            }
                        });
                    } else {
                        String records = times + "次时测压返回结果，不做处理";
                        LogToFileUtils.write(records);
                    }

                    for (OnUpdateDataListener l : listeners) {
                        l.resultFailed(times);
                    }
                    break;
                case 0x03:
                    result = "";

                    if (times == 3) {
                        goResult(type, new ResultCallback() {
                            @Override
                            public void onCallback(boolean isSuccess) {
                                sendDatas(reply);
                            }
                        });
                    } else {
                        String records = times + "次时测压返回结果，不做处理";
                        LogToFileUtils.write(records);
                    }

                    for (OnUpdateDataListener l : listeners) {
                        l.resultPass(times);
                    }
                    break;
            }
        } else if (data[3] == (byte) 0x03) {//要求设置同步
            // Uses the saved settings for the user's agency, or defaults tagged with that agency
            // when none are stored.
            SettingBean bean = PrefUtils.getSetting(MyApp.getmInstance(), user.getAgencyId());

            if (bean == null) {
                bean = new SettingBean();
                bean.setAgencyId(user.getAgencyId());
            }

            // Command 0x04 with 4 payload bytes. parseInt throws on non-numeric settings, and the
            // last value is a pressure in hundredths, so "0.5" is sent as 50; values above 255
            // keep only their low 8 bits.
            byte[] tmp = new byte[]{'A', 'T', 0x04, 0x04,
                    (byte) Integer.parseInt(bean.getValue123()),
                    (byte) Integer.parseInt(bean.getValue124()),
                    (byte) Integer.parseInt(bean.getValue125()),
                    (byte) Math.round(Float.parseFloat(bean.getShengyaxianzhi()) * 100)};

            sendDatas(tmp);
        }
    }

    protected boolean isConnected() {
        return MyApp.getInstance().manager.cubicBLEDevice != null
                && MyApp.getInstance().manager.cubicBLEDevice.isConnected();
    }

    /**
     * 发送命令
     *
     * @param datas 要发送的命令
     */
    public void sendDatas(byte[] datas) {
        if (datas == null || !isConnected()) return;

        MyApp.getInstance().manager.cubicBLEDevice.writeValue(datas);
    }

    /**
     * 返回结果
     */
    public void goResult(int groupId, ResultCallback resultCallback) {
        Log.i(TAG, "goResult()");

        //检查是否终端打卡正确
        boolean isMatch = true;
        for (OnUpdateDataListener l : listeners) {
            isMatch = l.checkCardMatch(groupId);

            if (!isMatch) {
                return;
            }
        }

        Log.i(TAG, "goResult: match");

        if (listeners == null || listeners.size() == 0) {
            return;
        }

        if (result.equals("") || result.equals("")) {
            String cardId = user.getCard();
            // Whole minutes only: 150 seconds gives 2.
            int min = totalTime / 60;

            TestResult r = null;
            for (OnUpdateDataListener l : listeners) {
                r = l.getTestResult(groupId);
            }

            if (r == null) {
                return;
            }

            Log.i(TAG, "goResult: getTestResult()");

            r.setBean(generatePressureRecord(version));

            String content = "";
            //content : cardId,phoneNumber,groupId,
            //压力开始（float）,测试时间（整分；int）,压力结束（float）, 压力差（float）
            if (result.equals("")) {
                content = cardId
                        + "," + user.getPhone()
                        + "," + groupId
                        + "," + pressure_start
                        + "," + min
                        + "," + pressure_end
                        + "," + (pressure_start - pressure_end)
                        + "";
                r.setResult(content);
            } else if (result.equals("")) {
                content = cardId
                        + "," + user.getPhone()
                        + "," + groupId
                        + "," + pressure_start
                        + "," + min
                        + "," + pressure_end
                        + "," + (pressure_start - pressure_end)
                        + "";
                r.setResult(content);
            }

            // Dates in the serialized result use the pattern given here; the JSON is stored
            // against the card id.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            String result_json = gson.toJson(r);

            MpPluginV v = new MpPluginV();
            v.dataId = cardId + "";
            v.content = result_json;

            DAOUtils.saveEntity(v, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            writeBleData(content);

            RFBleDataBean bleDataBean = new RFBleDataBean(clientId, user.getCard(), user.getPhone(), groupId,
                    pressure_start, pressure_end, totalTime, "",
                    new Date(), createDate, 3);
            DAOUtils.saveEntity(bleDataBean, DBHandlerQueue.OP_CREATE_OR_UPDATE);

            Log.i(TAG, "goResult: sendResult()");

            sendResult(r, cardId);
            LogToFileUtils.write(content + "");
            // The callback runs before exit, so it can still use version and the connection, but
            // not user.
            resultCallback.onCallback(true);
            //完成后释放资源
            exit();
        }
    }

    /**
     * 回调给APP
     */
    public void sendResult(TestResult r, String cardId) {
        // The intent carries the result JSON and card id inside the finish event whether or not a
        // host callback is present.
        Intent intent = new Intent();
        intent.putExtra("result", JsonUtils.toJson(r));
        intent.putExtra("cardId", cardId);
        LogToFileUtils.write("发送测试结果：" + r);

        if (callbackContext != null) {
            String callbackJson = JsonUtils.toJson(r);

            if (callbackJson != null) {
                try {
                    PluginResult result = new PluginResult(PluginResult.Status.OK,
                            callbackJson);
                    // Both a PluginResult and success are sent to the host callback; exceptions
                    // from either are logged, and the finish event is still posted.
                    callbackContext.sendPluginResult(result);
                    callbackContext.success(callbackJson);
                    LogToFileUtils.write("" + callbackJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogToFileUtils.write("" + e.getLocalizedMessage());
                }
            }

            EventBus.getDefault().post(new FinishAppEvent(intent));
            LogToFileUtils.write("");
        } else {
            EventBus.getDefault().post(new FinishAppEvent(intent));
            LogToFileUtils.write("");
        }

        Log.i(TAG, "sendResult: finishAppEvent");
    }

    //设置监听
    public void addUpdateDataListener(OnUpdateDataListener onUpdateDataListener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(onUpdateDataListener)) {
            listeners.add(onUpdateDataListener);
        }
    }

    public void removeUpdateDataListener(OnUpdateDataListener onUpdateDataListener) {
        listeners.remove(onUpdateDataListener);
    }

    /**
     * Iterated directly by every handler, so listeners must not add or remove themselves from
     * inside a callback, or ArrayList iteration throws.
     */
    private List<OnUpdateDataListener> listeners = new ArrayList<>();

    /**
     * Callbacks are made on the main thread from the frame handlers. getGroupId, checkCardMatch
     * and getTestResult also decide whether and how goResult builds a result.
     */
    public interface OnUpdateDataListener {
        void testing(int mode);

        void deviceBattery(int battery);

        void deviceVersion(int ver);

        void voiceLowBattery();

        void voiceOverExceeds(int index);

        void voiceTestStateFinished(int index);

        void voiceTestStateRound(int id);

        void voiceTestContinue();

        void voiceTestFailed();

        void voiceOverPressured();

        void voicePressurising();

        void voicePressureHoldFinished(int index);

        void voicePressureHoldRound(int index);

        void pressureStart(float value);

        void pressureEnd(float value);

        void pressureReal(float value);

        void testCountDown(int min, int sec);

        void waiting();

        void resultPass(int a);

        void resultFailed(int a);

        int getGroupId();

        void testType(int a);

        void testMode(int a);

        void testTimes(int a);

        void onConfirmRecs();//命令应答

        boolean checkCardMatch(int groupId);

        TestResult getTestResult(int groupId);
    }

    /**
     * Invoked only after goResult has stored and delivered a result.
     */
    public interface ResultCallback {
        void onCallback(boolean isSuccess);
    }

    /**
     * True while a long command 0x05 frame is being gathered across notifications; cleared on
     * connect or when the frame is complete.
     */
    private boolean isRequestingResult = false;
    /**
     * The handler runs on the main looper, so sync pieces are written on the same thread as frame
     * handling, spaced DELAY milliseconds apart.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SendSyncRunnable runnable = new SendSyncRunnable(this);
    private static final int DELAY = 100;

    /**
     * Sends one sync piece per run in the order pag1, pag2, pag3, reposting itself after each of
     * the first two; after the third it returns to index 1 and stops.
     */
    private static class SendSyncRunnable implements Runnable {
        private final WeakReference<DataManager> reference;

        public SendSyncRunnable(DataManager dataManager) {
            reference = new WeakReference<>(dataManager);
        }

        byte[] pag1;
        byte[] pag2;
        byte[] pag3;

        public void setPag(byte[] pag1, byte[] pag2, byte[] pag3) {
            this.pag1 = pag1;
            this.pag2 = pag2;
            this.pag3 = pag3;
        }

        private int syncIndex = 1;

        @Override
        public void run() {
            DataManager dataManager = reference.get();
            switch (syncIndex) {
                case 1:
                    dataManager.sendDatas(pag1);
                    break;
                case 2:
                    dataManager.sendDatas(pag2);
                    break;
                case 3:
                    dataManager.sendDatas(pag3);
                    break;
            }

            syncIndex++;
            if (syncIndex > 3) {
                syncIndex = 1;
            } else {
                dataManager.handler.postDelayed(this, DELAY);
            }
        }
    }

    //每分钟的压力记录
    private HashMap<Integer, Float> pressureRecord = new HashMap<>();

    public void saveValue(int min, int second, float p) {
        // Only readings taken exactly on a minute boundary are kept; a later reading for the same
        // minute replaces the earlier one.
        if (second != 0) {
            return;
        }

        pressureRecord.put(min, p);
    }

    /**
     * For generation 2, keys 0 to size-1 are reversed into elapsed order: with three entries, bean
     * 0 takes key 2 and bean 2 takes key 0, and missing keys are skipped. Generation 3 follows
     * HashMap key order; any other type gives an empty list.
     */
    private List<PressureBean> generatePressureRecord(int type) {
        List<PressureBean> result = new ArrayList<>();

        if (type == VERSION_2) {
            int size = pressureRecord.size();
            for (int i = 0; i < size; i++) {
                Float value = pressureRecord.get(size - 1 - i);
                if (value != null) {
                    result.add(new PressureBean(i, value));
                }
            }
        } else if (type == VERSION_3) {
            for (Integer ii : pressureRecord.keySet()) {
                Float value = pressureRecord.get(ii);
                if (value != null) {
                    result.add(new PressureBean(ii, value));
                }
            }
        }

        return result;
    }

    /**
     * Uses the app root on external storage when it is mounted, otherwise the internal files
     * directory. mkdir creates only the last directory level, and a failed file creation is logged
     * while the file object is still returned.
     */
    private File getBleDataFile(String cardId) {
        File sdCardDir = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
            sdCardDir = new File(FilePathConstants.APP_ROOT_PATH + "");
        } else {
            Context context = VPApp.getInstance().getApplicationInstance();
            sdCardDir = new File(context.getFilesDir().getPath() + "");
        }

        if (!sdCardDir.exists()) {
            sdCardDir.mkdir();
        }

        File file = new File(sdCardDir.getPath() + "/" + cardId);

        //判断文件是否存在，不存在时创建文件
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                Log.e("tag", "Create file failure !!! " + e.toString());
            }
        }
        return file;
    }

    /**
     * The user must be non-null, since the card id names the data file.
     */
    public void setUserBean(UserBean user) {
        this.user = user;
        bleDataFile = getBleDataFile(user.getCard());
    }

    /**
     * The file is reopened with append set to false, so it holds only the latest result line,
     * ending in CRLF.
     */
    public void writeBleData(String content) {
        bleDataFile = getBleDataFile(user.getCard());

        if (bleDataFile == null || !bleDataFile.exists()) {
            return;
        }

        try {
            //文件输出对象（包含文件存储目录），第二个参数表示是否以追加方式写入，默认会覆盖以前的内容
            BufferedWriter fos = new BufferedWriter(new FileWriter(bleDataFile, false));
            //将数据写入文件
            fos.write(content);
            //另起一行
            fos.write("\r\n");//换行
            //刷新缓冲区，将数据输入文件
            fos.flush();
        } catch (Exception e) {
            Log.e("tag", "Write failure !!! " + e.toString());
        }
    }

    /**
     * Asks the device to upload its stored records; the reply is a command 0x05 frame.
     */
    public void requestResult() {
        byte[] tmp = new byte[]{'A', 'T', 0x05, 0x00};
        sendDatas(tmp);
    }

    //开始测试
    public void startTestGroup(int groupId, boolean isNormal) {
        int groupTestId = 0;

        switch (version) {
            case VERSION_2:
                byte[] tmp = new byte[]{'A', 'T', 0x01, 0x01, (byte) groupId};
                sendDatas(tmp);
                switch (groupId) {
                    case 1:
                        groupTestId = 8;
                        break;
                    case 2:
                        groupTestId = 10;
                        break;
                    case 3:
                        groupTestId = 12;
                        break;
                }
                break;
            case VERSION_3:
                tmp = new byte[]{'A', 'T', 0x01, 0x02, (byte) groupId, (byte) (isNormal ? 1 : 2)};
                if (!isNormal) {
                    groupTestId = syncBean.getGroups().get(groupId - 1).getK1();
                } else {
                    switch (groupId) {
                        case 1:
                            groupTestId = syncBean.getNormalSetting().getK1();
                            break;
                        case 2:
                            groupTestId = syncBean.getNormalSetting().getK2();
                            break;
                        case 3:
                            groupTestId = syncBean.getNormalSetting().getK3();
                            break;
                    }
                }

                sendDatas(tmp);
                break;
        }

        PressureSDK.getInstance().playGroupVoice(groupTestId);
    }

    /**
     * Both generations use the same reset command; any other version value sends nothing.
     */
    public void reset() {
        byte[] tmp = null;
        switch (version) {
            case VERSION_2:
                tmp = new byte[]{'A', 'T', 0x03, 0x00};
                sendDatas(tmp);
                break;
            case VERSION_3:
                tmp = new byte[]{'A', 'T', 0x03, 0x00};
                sendDatas(tmp);
                break;
        }
    }

    /**
     * Last round number seen by forwardData, used to decide when to issue a new clientId; clear
     * does not reset it.
     */
    public int timeBefore;

    //版本3同步参数设置
    public void setSyncBean(SyncBean syncBean) {
        // Used by later sendSync and startTestGroup calls; clear sets it back to null.
        this.syncBean = syncBean;
    }

    //数据同步对象
    public SyncBean getSyncBean() {
        return syncBean;
    }

    //版本
    public int getVersion() {
        return version;
    }

    //版本
    public void setVersion(int version) {
        // Overrides detection until the next disconnect, clear or version frame.
        this.version = version;
    }
}
