/*
 * Base for clients of a Messenger service. The constructor starts a receiving thread through
 * ThreadedHandler and wraps it in mMessenger for replies. It then takes a ServiceConnector from
 * the subclass's createConnector and binds. The subclass supplies the connector and handleMessage
 * for incoming messages. sendMessage delivers at once when connected and otherwise queues in the
 * connector until the next connection; unbindService unbinds and stops the receiving thread.
 */
package android.service.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.connector.ConnectorParam;
import android.service.connector.ServiceConnector;
import android.utils.ThreadedHandler;

import java.util.logging.Logger;

public abstract class ServiceProxy implements ConnectorParam.Callback{
	private static final Logger logger = Logger.getLogger(ServiceProxy.class.getName());
	private String mServiceName = "ServiceProxy";
	protected Messenger mService;
	protected ServiceConnector connector;
	protected Messenger mMessenger;
	private Handler serviceHandler;
	
	public ServiceProxy(String serviceName, Context context) {
		if (null != serviceName && 0 < serviceName.length()) {
			this.mServiceName = serviceName;
		}
		
		// Replies from the service are handled on this handler's own thread, named after the
		// service, through ServiceCallback.
		serviceHandler = ThreadedHandler.create(mServiceName + "Recv",
				10, new ServiceCallback());
		
		// mMessenger is set before createConnector runs, so a subclass can pass it to its
		// ConnectorParam; createConnector is called from this constructor, before any subclass
		// field initializers have run.
		mMessenger = new Messenger(serviceHandler);
		connector = createConnector(context);
		connector.doBindService();
	}
	
	@Override
	public void onServiceConnected(){
		// ServiceConnector assigns its Messenger before calling this callback, so getService
		// already returns it here.
		mService = connector.getService();
	}
	
	@Override
	public void onServiceDisconnected(){
		mService = null;
	}

	public void unbindService() {
		connector.doUnbindService();
		mService = null;
		// The cast relies on ThreadedHandler.create returning a ThreadedHandler.
		if (null != serviceHandler) {
			((ThreadedHandler) serviceHandler).stop();
		}
	}

	protected void sendMessage(Message msg) {
		if (mService != null) {
			try {
				String info = msg + ", " + msg.getData();
				logger.info("[Start] send message to " + mServiceName + " " + info);
				mService.send(msg);
				logger.info("[End] send message to  " + mServiceName + " " + info);
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed send is queued so that it goes out again on the next connection.
				connector.addPendingMessage(msg);
			}
		} else {
			//服务未连接时先缓存消息，连接后再发送
			connector.addPendingMessage(msg);
		}
	}

	//======================处理消息回调============================
	private class ServiceCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			return ServiceProxy.this.handleMessage(msg);
		}
	}
	
	/**
	 * 处理服务发送过来的消息
	 */
	protected abstract boolean handleMessage(Message msg);

	protected abstract ServiceConnector createConnector(Context context);
}
