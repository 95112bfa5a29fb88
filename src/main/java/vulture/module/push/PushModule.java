/*
 * Keeps a WebSocket connection to a server open while the module is started and the network is up,
 * and retries with growing delays after drops. Messages from other modules pass through
 * moudleHandler, and client callbacks are queued on socketHandler. All three handlers use the
 * constructing thread's Looper, so their callbacks run one at a time on that thread. A 30 s timer
 * requests pings while this app's task is in front; a pong missing after 25 s sends 4005, which
 * disconnects the client. Received frames are routed to other modules by category.
 */
package vulture.module.push;

import android.app.ActivityManager;
import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;

import com.valvirex.core.R$string;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.ws.ConnectorListener;
import com.valvirex.ws.WebSocketClient;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class PushModule implements IAinemoModule, ConnectorListener {

    private static final Logger LOGGER = Logger.getLogger(PushModule.class.getName());

    private IModuleContainer container;

    /**
     * moudleHandler handles messages from other modules, socketHandler handles client callbacks,
     * and handler runs the retry job and the delayed kicked-out notices.
     */
    private Handler moudleHandler;
    private Handler socketHandler;
    private Handler handler;

    private WebSocketClient client;
    private Runnable reTryJob;

    private WeakReference<Context> mContext;
    /**
     * startup is true between a 4000 start and a 4002 stop, or until the server refuses the login.
     * hasNetwork follows the last network state. Both must be true for tryConnect to connect or
     * for a drop to schedule a retry.
     */
    private boolean startup;
    private boolean hasNetwork;
    private URI uri;


    /**
     * Runs on the ping Timer's thread. It only posts 4006 addressed to this module, and does
     * nothing while another app's task is in front.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (checkrunning()) {
                Message msg = Message.obtain();
                msg.what = 4006;
                sendModuleMessage(ModuleTag.PUSH_MODULE, msg);
            }
        }
    };

    /**
     * Together with isConnecting this forms the connection state: both false means disconnected,
     * isConnecting alone means waiting for the connect callback, and isWSActive alone means
     * connected.
     */
    private AtomicBoolean isWSActive = new AtomicBoolean(false);
    private boolean isConnecting = false;
    /**
     * Counts drops since the last accepted connect; timeOfDelay turns it into the retry delay.
     */
    private int retryCount = 0;
    private CallState mCallState = CallState.CALL_STATE_IDLE;

    private Timer kaPingTimer = new Timer();
    private Timer kaPongTimer = new Timer();

    /**
     * A ping goes out every 30000 ms. A pong later than 25000 ms after its ping counts as missing,
     * so each pong check finishes before the next ping.
     */
    private int WSKeepAliveTimer = 30000;
    private int WSKeepAliveTimeout = 25000;
    private volatile long pingTime = 0;
    /**
     * Set true after each ping and cleared by a timely onPong; it is read on the pong Timer's
     * thread.
     */
    private volatile boolean isTimeout = true;

    private class ModuleMSGProcessor implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            LOGGER.info("ModuleMSGProcessor.handleMessage, Msg what:" + msg.what);
            switch (msg.what) {
                case 2000:
                    NetworkState state = (NetworkState) msg.obj;
                    if (state.isActive()) {
                        onNetworkActive();
                    } else {
                        onNetworkInactive();
                    }
                    break;

                case 4000:
                    // Start request with the URI in msg.obj. If no active network has been
                    // reported yet, tryConnect only logs, and the connect waits for a 2000 message
                    // carrying an active state.
                    startup = true;
                    URI uri = (URI) msg.obj;
                    PushModule.this.uri = uri;
                    tryConnect();
                    break;
                case 4002:
                    // Stop request. Clearing startup first keeps a later drop from scheduling a
                    // retry, and any pending retry is cancelled before disconnecting.
                    startup = false;
                    PushModule.this.uri = null;
                    handler.removeCallbacks(reTryJob);
                    disconnect();
                    break;
                // Only the client is disconnected here. The flags stay set, so its 1001 callback
                // takes the active branch and schedules the reconnect.
                case 4005:
                    client.disconnect();
                    break;
                case 4006:
                    sendPing();
                    break;
                case 1005:
                    String text = (String) msg.obj;
                    client.sendMessage(1, text);
                    break;
                case 4901:
                    String message = (String) msg.obj;
                    client.sendMessage(0, message);
                    break;
                case 4008:
                    // Acknowledgement and register payloads are both read from the Bundle under
                    // the same key and both go out as category 3 frames.
                    String ackMessage = msg.getData().getString("common.def.unique.key");
                    LOGGER.info("ack: " + ackMessage);
                    client.sendMessage(3, ackMessage);
                    break;

                case 4003:
                    String data = msg.getData().getString("common.def.unique.key");
                    LOGGER.info("pushmodule hanle BS_WS_REGISTER, versionInfos = " + data);
                    PushModule.this.client.sendMessage(3, data);
                    break;
                case 3003:
                    handleCallStateChange(msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private class SocketMSGProcessor implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            LOGGER.info("SocketMSGProcessor.handleMessage, Msg what:" + msg.what);
            switch (msg.what) {
                case 1000:
                    // A connect callback counts only while one is awaited; otherwise it is logged
                    // and ignored, and the retry state is left untouched.
                    if (!isConnecting) {
                        LOGGER.severe("Push Module StateMachine error: receive CONNECTED, but I am not CONNECTING");
                    } else {
                        if (!isWSActive()) {
                            isWSActive.set(true);
                            isConnecting = false;
                            broadcastModuleMessage(msg);
                            LOGGER.info("WS CONNECTED received!");
                        } else {
                            LOGGER.warning("Duplicated Socket Connected received");
                        }

                        // Any accepted connect resets the backoff, so the next drop waits 2000 ms
                        // again, and cancels any retry still queued.
                        retryCount = 0;
                        handler.removeCallbacks(reTryJob);
                    }
                    break;
                case 1001:
                    LOGGER.info("WS DISCONNECTED received!");
                    // A drop reported while already disconnected, for example after disconnect()
                    // below, is only relayed; no retry is scheduled from it.
                    if (!isWSActive() && !isConnecting) {
                        broadcastModuleMessage(msg);
                        LOGGER.info("DISCONNECTED is received when I am in DISCONNECTED");
                    } else {
                        isWSActive.set(false);
                        isConnecting = false;
                        broadcastModuleMessage(msg);

                        String reason = (String) msg.obj;
                        int code = msg.arg2;

                        if (code == 4003) {
                            // The login credentials are invalid. Login was refused by the server.
                            LOGGER.info("WS INVALID SEC KEY received!");

                            startup = false; // not retry again
                            handler.removeCallbacks(reTryJob);

                            // The refusal reaches the business module one second later as 1006,
                            // with the dialog text in arg1 and the close code in arg2.
                            final Message kickedOutMsg = Message.obtain();
                            kickedOutMsg.what = 1006;
                            kickedOutMsg.arg1 = R$string.dialog_kicked_out_security_key_invalid;
                            kickedOutMsg.arg2 = code;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // let UI handle it.
                                    sendModuleMessage(ModuleTag.BUSINESS_MODULE, kickedOutMsg);
                                }
                            }, 1000);
                        } else if (code == 4001) {
                            LOGGER.info("LOGIN FROM OTHER DEVICE received!");

                            startup = false; // when login from other device, not retry again
                            handler.removeCallbacks(reTryJob);

                            final Message kickedOutMsg = Message.obtain();
                            kickedOutMsg.what = 1006;
                            kickedOutMsg.arg1 = R$string.dialog_kicked_out_content;
                            kickedOutMsg.arg2 = code;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // let UI handle it.
                                    sendModuleMessage(ModuleTag.BUSINESS_MODULE, kickedOutMsg);
                                }
                            }, 1000);
                        } else if (code == 2 && startup && hasNetwork) {
                            // Close code 2 reconnects at once without raising retryCount, so
                            // repeated code-2 drops never lengthen the delay.
                            handler.removeCallbacks(reTryJob); // cancel other retry
                            LOGGER.info("reconnect inmmediately");
                            handler.postDelayed(reTryJob, 0);
                            // skip the delayed retry below
                            break;
                        }

                        // For 4001 and 4003 startup is already false at this point, so only other
                        // codes reach the backoff. Example: a third drop in a row makes retryCount
                        // 3 and waits 10000 ms.
                        if (startup && hasNetwork) {
                            handler.removeCallbacks(reTryJob);
                            retryCount++;
                            long interval = timeOfDelay(retryCount);
                            LOGGER.info(String.format("delay %ds to retry connect websocket",
                                                      (interval)));
                            handler.postDelayed(reTryJob, interval);
                        }
                    }
                    break;
                case 1008:
                    int category = msg.arg1;
                    String content = (String) msg.obj;
                    // Frames whose text contains crypto are still routed but not logged.
                    if(content.indexOf("crypto") < 0){
                    	LOGGER.info("PushModule.onWSMessage, category(" + category + "), msg:" + content);                
                    }

                    // autotest messages go to the activity proxy
                    if (201 == category) {
                        LOGGER.info(content + " will be handled by autotest: " + category);
                        Message message = Message.obtain();
                        message.what = category;
                        message.obj = content;
                        sendModuleMessage(ModuleTag.ACTIVITY_PROXY_MODULE, message);
                        break;
                    }

                    // Other categories are mapped by WSCategoryHelper to a target module and
                    // message code, with the frame text passed on as msg.obj.
                    ModuleTag target = WSCategoryHelper.getCategoryTarget(category);
                    int what = WSCategoryHelper.getCategoryWhat(category);

                    if (target != null) {
                        Message m = Message.obtain();
                        m.what = what;
                        m.obj = content;
                        sendModuleMessage(target, m);
                    } else {
                        LOGGER.log(Level.SEVERE, "ignore message because no vulture.module for code="
                                + category);
                    }

                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public PushModule(Context context) {
        mContext = new WeakReference<Context>(context);
        // The trust managers are installed with a static call before this module's client is
        // created.
        WebSocketClient.setTrustManagers(new TrustManager[] {new VultureTrustManager() });
        moudleHandler = new Handler(new ModuleMSGProcessor());
        socketHandler = new Handler(new SocketMSGProcessor());
        handler = new Handler();

        client = new WebSocketClient();
        client.addListener(this);

        reTryJob = new Runnable() {

            @Override
            public void run() {
                tryConnect();
            }
        };
        // The first ping request comes 10 s after construction, then one every 30 s. Once destroy
        // cancels this Timer it cannot be rescheduled, so pings never resume.
        kaPingTimer.schedule(task, 10*1000, WSKeepAliveTimer);
    }

    /**
     * Sends a text message over the socket, as message 1005 does.
     */
    public void sendATmsgtoWS(String text) {
        client.sendMessage(1, text);
    }

    public void setUri(String stringUri){
        this.uri = URI.create(stringUri);
    }

    @Override
    public void destroy() {
        // startup is cleared before disconnect so a late drop callback cannot schedule a retry.
        // socketHandler is not cleared, so callbacks already queued there still run.
        startup = false;
        kaPingTimer.cancel();
        kaPongTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        moudleHandler.removeCallbacksAndMessages(null);
        disconnect();
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.PUSH_MODULE;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        this.container = container;
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
        // Queued on moudleHandler, so the message is processed on its Looper thread after this
        // returns.
        moudleHandler.sendMessage(msg);
    }

    @Override
    public void onConnect(InetAddress address) {
        Message msg = Message.obtain();
        msg.what = 1000;
        // The local address goes into the message Bundle, which travels with the 1000 broadcast to
        // other modules.
        msg.getData().putString("localAddress", address.getHostAddress());

        socketHandler.sendMessage(msg);
    }

    @Override
    public void onDisconnect(int code, String reason) {
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = reason;
        // The close code travels in arg2 and the reason text in obj, matching how case 1001 reads
        // them.
        msg.arg2 = code;

        socketHandler.sendMessage(msg);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onMessage(int category, String msg) {
        Message message = Message.obtain();
        message.what = 1008;
        message.obj = msg;
        message.arg1 = category;
        socketHandler.sendMessage(message);
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onPong() {
        LOGGER.info("client pong received.");
        // Example: a pong 3000 ms after the ping clears isTimeout; a pong arriving after 25000 ms
        // is ignored.
        if ((System.currentTimeMillis() - pingTime) <= WSKeepAliveTimeout) {
            isTimeout = false;
        }
    }

    public boolean isWebSocketConnected() {
        return isWSActive();
    }

    public boolean isWSActive() {
        return isWSActive.get();
    }

    private void tryConnect() {
        // Blocks a second connect while one is open or pending. Each attempt gives the client a
        // new AndroidSocketWriter.
        if (isWSActive() || isConnecting) {
            LOGGER.info("Duplicated tryConnect has been called");
            return;
        }
        if (startup == true && hasNetwork == true) {
            isConnecting = true;
            client.connect(new AndroidSocketWriter(), uri, null);
        } else {
            LOGGER.info("tryConnect is called when startup is " + startup + ",  hasNetwork is " + hasNetwork);
        }
    }

    private void disconnect() {
        if (!isWSActive() && !isConnecting) {
            LOGGER.info("disconnect has been called when I am in DISCONNECTED");
            return;
        }
        // 立即处理disconnect，不管当前阶段（可能在CONNECTING阶段，这次调用会立即生效）
        isWSActive.set(false);
        isConnecting = false;   // 若是在等待CONNECTED,取消CONNECT！
        {
            // notify other modules of the disconnect
            Message msg = Message.obtain();
            msg.what = 1001;
            broadcastModuleMessage(msg);
        }
        // Other modules are told at once through the broadcast above. If the client's own drop
        // callback follows, it finds both flags false and takes the relay-only branch of case
        // 1001, so no retry is scheduled.
        client.disconnect();
    }

    private boolean checkrunning() {
        // Returns true only when the most recent task's top activity belongs to this package; an
        // empty or null task list gives false, which pauses pings.
        String packageName = mContext.get().getPackageName();
        ActivityManager am =
                (ActivityManager) mContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            if (!runningTaskInfo.get(0).topActivity.getPackageName().equals(packageName)) {
                return false;
            } else {
                return true;
            }
        } else {
            L.i("checkrunning - failed to get  runningTaskInfo");
            return false;
        }
    }

    private void sendPing() {
        if (isWSActive.get()) {
            // pingTime is stamped before sending so onPong can measure how long the pong took.
            pingTime = System.currentTimeMillis();
            LOGGER.info("client ready to send ping.");
            client.sendPing();

            // Each ping schedules one check on kaPongTimer 25000 ms later. If no timely pong has
            // cleared isTimeout by then and the socket is still active, 4005 is sent to this
            // module.
            isTimeout = true;
            kaPongTimer.schedule(new TimerTask() {
                public void run() {
                    if (isTimeout && isWSActive.get()) {
                        LOGGER.info("websocket keep-alive timeout, reconnect");
                        Message msg = Message.obtain();
                        msg.what = 4005;
                        sendModuleMessage(ModuleTag.PUSH_MODULE, msg);
                    }
                }
            }, WSKeepAliveTimeout);
        }
    }

    // 有网络，立即尝试；无网络，保持；
    private void onNetworkActive() {
        hasNetwork = true;
        tryConnect();
    }

    // 网络变痛，立即断开；-- 若是在等待CONNECTED,取消！
    private void onNetworkInactive() {
        hasNetwork = false;
        disconnect();
    }

    private void sendModuleMessage(ModuleTag tag, Message msg) {
        // The message is sent with this module's tag as sender.
        container.sendMessage(getModuleTag(), tag, msg);
    }

    private void broadcastModuleMessage(Message msg) {
        container.broadcastMessage(getModuleTag(), msg);
    }

    /**
     * Maps the retry number to a wait in milliseconds: 1 gives 2000, 2 gives 5000, 3 gives 10000,
     * 4 gives 20000, and 5 or more fall back to 10000.
     */
    private long timeOfDelay(int tryIndex) {
        int nextTime = 10;
        switch (tryIndex) {
            case 1:
                nextTime = 2;
                break;
            case 2:
                nextTime = 5;
                break;
            case 3:
                nextTime = 10;
                break;
            case 4:
                nextTime = 20;
                break;
            default: //default use 10s
                nextTime = 10;
                break;
        }
        return nextTime * 1000;
    }

    private void handleCallStateChange(Message msg){
        // Replaces the stored call state with the CallState carried in the Bundle under the key
        // state.
        mCallState = (CallState) msg.getData().getSerializable("state");
    }
}
