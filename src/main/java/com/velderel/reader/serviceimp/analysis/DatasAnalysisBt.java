/*
 * Static helpers that unpack a byte payload and pass its fields to a remote callback, catching
 * RemoteException by printing its stack trace so a gone client does not stop the caller. The first
 * three helpers forward only a payload of exactly one byte and do not test the callback for null.
 * The rest test the callback and read by index, so they expect a non-empty payload. The firmware
 * helpers also need at least three bytes.
 */
package com.velderel.reader.serviceimp.analysis;

import android.os.RemoteException;

import com.velderel.reader.service.IDataReceptionCompletedCallback;
import com.velderel.reader.service.IGetSCANIdentifierCallback;
import com.velderel.reader.service.IGetUHFIdentifierCallback;
import com.velderel.reader.service.IReaderCurrentTypeCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionExtCallback;
import com.velderel.reader.service.bt.IReaderBuzzerCallback;
import com.velderel.reader.service.bt.IReaderPowerCallback;
import com.velderel.reader.service.bt.TriggerStateChangeListener;

/**
 * Function: BT数据解析 <br/>
 */
public class DatasAnalysisBt {

	/**
	 * A payload that is empty or longer than one byte produces no callback at all.
	 */
	public static void notifyReaderPower(IReaderPowerCallback redaCallback, byte[] val) {
		if (val.length == 1) {
			try {
				redaCallback.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyCurrentType(IReaderCurrentTypeCallback callBack, byte[] val) {
		if (val.length == 1) {
			try {
				callBack.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyDataReceptionCompleted(IDataReceptionCompletedCallback callBack, byte[] val) {
		if (val.length == 1) {
			try {
				callBack.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyUhfIdentifier(IGetUHFIdentifierCallback callBack, byte[] val) {
		if (callBack != null) {
			try {
				callBack.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyScanIdentifier(IGetSCANIdentifierCallback callBack, byte[] val) {
		if (callBack != null) {
			try {
				callBack.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyBuzzer(IReaderBuzzerCallback callBack, byte[] val) {
		if (callBack != null) {
			try {
				callBack.response(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyFirmwareVersion(IGetReaderFirmwareVersionCallback callBack, byte[] val) {
		if (callBack != null && val.length >= 3) {
			try {
				callBack.response(val[0], val[1], val[2]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Bytes after the third are read as a file name in the platform default charset; for val = {1,
	 * 2, 3, 0x61, 0x62} the callback gets 1, 2, 3 and "ab", while exactly three bytes give an
	 * empty name.
	 */
	public static void notifyFirmwareVersionExt(IGetReaderFirmwareVersionExtCallback callBack, byte[] val) {
		if(callBack != null && val.length >= 3){
			try {
				if(val.length <= 3){
					callBack.response(val[0], val[1], val[2], "");
				}else{
					byte[] bytes = new byte[val.length - 3];
					System.arraycopy(val, 3, bytes, 0, bytes.length);
					String fileName = new String(bytes);
					callBack.response(val[0], val[1], val[2], fileName);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards only the first byte; any further bytes are ignored.
	 */
	public static void notifyTriggerState(TriggerStateChangeListener callBack, byte[] val) {
		if (callBack != null) {
			try {
				callBack.triggerState(val[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
