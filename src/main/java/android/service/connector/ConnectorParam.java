package android.service.connector;

import android.os.Messenger;

/**
 * What a ServiceConnector binds: the service's action (binder message) and name, the commands
 * that register and unregister the client's Messenger, and who is told of the connection.
 */
public class ConnectorParam {
    public interface Callback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private final String serviceName;
    private final String binderMsg;
    private final int registerCmd;
    private final int unregisterCmd;
    private final Messenger messenger;
    private final Callback callback;

    public ConnectorParam(String serviceName, String binderMsg, int registerCmd, int unregisterCmd,
                          Messenger messenger, Callback callback) {
        this.serviceName = serviceName;
        this.binderMsg = binderMsg;
        this.registerCmd = registerCmd;
        this.unregisterCmd = unregisterCmd;
        this.messenger = messenger;
        this.callback = callback;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getBinderMsg() {
        return binderMsg;
    }

    public int getRegisterCmd() {
        return registerCmd;
    }

    public int getUnregisterCmd() {
        return unregisterCmd;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public Callback getCallback() {
        return callback;
    }
}
