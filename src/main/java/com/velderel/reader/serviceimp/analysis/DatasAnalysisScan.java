/*
 * Turns a continuous-scan payload into an IContinueScanCallback call: byte 0 equal to 0x01 becomes
 * true and any other value false, byte 1 passes unchanged, and a null callback is only logged.
 */
package com.velderel.reader.serviceimp.analysis;

import android.os.RemoteException;

import com.velderel.reader.service.scan.IContinueScanCallback;
import com.velderel.util.CLog;

/**
 * Function: 扫码数据解析 <br/>
 */
public class DatasAnalysisScan {

	public static void notifyContinueScan(IContinueScanCallback continueScanCallback, byte[] val) {
		if (continueScanCallback != null) {
			try {
				continueScanCallback.response(val[0] == 0x01 ? true : false, val[1]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			CLog.e("DatasAnalysisScan", "IContinueScanCallback is NULL!");
		}
	}
}
