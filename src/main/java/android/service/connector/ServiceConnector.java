/*
 * Keeps a Messenger-based binding to the service whose intent action comes from ConnectorParam,
 * and retries the bind every 3 s while unbound, both at start and after a disconnect. Messages
 * queued through addPendingMessage before a connection exists are sent in onServiceConnected,
 * right after the register command that carries the client's reply Messenger. doUnbindService
 * cancels the pending retry, sends the unregister command if a Messenger is held, and unbinds. The
 * ConnectorParam callback hears of each connect and disconnect.
 */
package android.service.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * @category service connector
 */
public class ServiceConnector {
	private static final Logger logger = Logger.getLogger(ServiceConnector.class.getName());
	private boolean mIsBound;
	private boolean mBindRequested;
	private Messenger mService = null;
	private Messenger mMessenger = null;
	//bindService 需要使用
	private Context mContext = null;
	
	//服务连接前客户端发送的消息，连接后再发送
	private List<Message> mPendingMessage = Collections.synchronizedList(new ArrayList<Message>());
	//定时尝试重连服务
	private Handler mTryConnectService = new Handler();
	private ConnectorParam mParam;
	
	//重连服务间隔时间
	private static final long ConnectServiceTimeout = 3000;
	
	/**
	 * Runs on the thread that built the connector, 3 s after an attempt. It re-checks mIsBound
	 * because the connection may have arrived during the wait, and doBindService queues the next
	 * run while still unbound.
	 */
	private Runnable mConnectTask = new Runnable() {
		@Override
		public void run() {
			if (!mIsBound && null != mContext){
				doBindService();
			}
		}
	};
	
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			mParam.getCallback().onServiceConnected();
			logger.info("Connected to " + mParam.getServiceName());
			mIsBound = true;
			
			try {
				// The register command goes first, with mMessenger as replyTo, so the service
				// knows where to reply before any queued message reaches it.
				Message msg = Message.obtain(null, mParam.getRegisterCmd());
				msg.replyTo = mMessenger;
				mService.send(msg);
				
				// Iterating a synchronizedList needs the list's own lock; without it, an
				// addPendingMessage from another thread could break the loop with
				// ConcurrentModificationException.
				synchronized (mPendingMessage) {
					if (!mPendingMessage.isEmpty()){
						for (Message m : mPendingMessage){
							mService.send(m);
						}
						// The queue is cleared only after every send succeeded; a RemoteException
						// skips the clear and leaves the whole list in place.
						mPendingMessage.clear();
					}
				}
			} catch (RemoteException e) {
				logger.warning(e.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			// Marking the connector unbound lets mConnectTask call doBindService again after the 3
			// s delay.
			mIsBound = false;
			mParam.getCallback().onServiceDisconnected();
			logger.warning("Disconnected from " + mParam.getServiceName());
			//断开后重新尝试连接
			tryToConnectService();
		}
	};

	public ServiceConnector(Context context, ConnectorParam params) {
		this.mContext = context;
		this.mParam = params;
		this.mMessenger = params.getMessenger();
	}

	public Messenger getService() {
		return mService;
	}
	
	/**
	 * Queued messages are sent in insertion order on the next onServiceConnected.
	 */
	public void addPendingMessage(Message msg){
		mPendingMessage.add(msg);
	}

	/**
	 * Binds to the service (its action, in this app's package: Android 5 and later reject a
	 * service intent without one) and schedules a retry while not yet bound.
	 */
	public void doBindService() {
		if (null != mContext){
			mContext.bindService(new Intent(mParam.getBinderMsg()).setPackage(mContext.getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
			mBindRequested = true;
			
			// While unbound, a retry is queued; mConnectTask does nothing if the connection has
			// arrived by then.
			if (!mIsBound){
				tryToConnectService();
			}
		}
	}

	public void doUnbindService() {
		// Cancelling the queued retry first keeps mConnectTask from binding again after this
		// unbind.
		mTryConnectService.removeCallbacks(mConnectTask);
		// mBindRequested covers a bind whose connection has not completed yet.
		if ((mIsBound || mBindRequested) && null != mContext) {
			//如果已连接服务则先通知注销
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, mParam.getUnregisterCmd());
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) { }
			}
			
			// 解除绑定
			mContext.unbindService(mConnection);
			// Both flags are reset so a later doBindService starts from the unbound state.
			mIsBound = false;
			mBindRequested = false;
		}
	}
	
	private void tryToConnectService(){
		mTryConnectService.postDelayed(mConnectTask, ConnectServiceTimeout);
	}
}
