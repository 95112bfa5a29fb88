/*
 * Relays network state changes to the other modules. The constructor registers this module with
 * the NetworkModuleKeeper singleton, whose broadcasts call handleNetStateChanged. setContainer
 * schedules a read of the current state 500 ms later, in case no broadcast has arrived by then.
 * setContainer must run before the first state is handled, because handling sends through the
 * container.
 */
package vulture.module.network;

import android.content.Context;
import android.log.L;
import android.os.Handler;
import android.os.Message;

import com.valvirex.shared.call.NetworkState;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class NetworkModule implements IAinemoModule, NetChangedCallback {

    private Context context;

    private volatile NetworkState lastState = null;

    private IModuleContainer container;

    private Object mModuleLock = new Object();

    public NetworkModule(Context ctx) {
        context = ctx;
        NetworkModuleKeeper.getInstance().registerCallback(this);
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.NETWORK_MODULE;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        this.container = container;
        // Handler() binds to the calling thread's Looper, so the launch task runs on that thread
        // after the delay.
        new Handler().postDelayed(mLaunchTask, 500);
    }

    private Runnable mLaunchTask = new Runnable()
    {
        @Override
        public void run()
        {
            // If a broadcast already delivered a state during the 500 ms delay, this read is
            // skipped.
            if (lastState == null) {
                synchronized (mModuleLock) {
                    if (lastState == null) {
                        NetworkState state = Networks.getNetworkState(context, null);
                        handleNetStateChanged(state);
                    }
                }
            }
        }
    };

    @Override
    public void handleNetStateChanged(NetworkState state) {
        L.i(state.getType() + state.getIpAddr());

        // lastState is read here before it is replaced below. WIFI to MOBILE, or null to MOBILE,
        // sends 2002 to the activity proxy; MOBILE to MOBILE does not. Every state, repeated or
        // not, is also broadcast as 2000.
        if (!(lastState != null && lastState.getType() == NetworkState.NetworkType.MOBILE)
                && state.getType() == NetworkState.NetworkType.MOBILE) {
            Message msg = Message.obtain();
            msg.obj = state;
            msg.what = 2002;
            container.sendMessage(ModuleTag.NETWORK_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
        }
        setLastState(state);

        Message msg = Message.obtain();
        msg.obj = state;
        msg.what = 2000;
        container.broadcastMessage(ModuleTag.NETWORK_MODULE, msg);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
    }

    public NetworkState getLastState() {
        return lastState;
    }

    public void setLastState(NetworkState netWorkState) {
        this.lastState = netWorkState;
    }
}
