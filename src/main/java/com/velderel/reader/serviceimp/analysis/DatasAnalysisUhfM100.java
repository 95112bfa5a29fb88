/*
 * Parses frames in the M100 format, which begin with 0xBB and carry a type at byte 1 and a command
 * at byte 2, and reports them to an IInventoryCallback. The BCC over bytes 1 to length minus 3
 * must match the second-to-last byte before any type is handled.
 */
package com.velderel.reader.serviceimp.analysis;

import android.os.RemoteException;

import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.reader.serviceimp.command.CmdUtil;
import com.velderel.util.CLog;

/**
 * Function: 数据解析类 <br/>
 */
public class DatasAnalysisUhfM100 {

	/**
	 * 该方法用于解析M100帧协议
	 * @param callback
	 * @param val
	 */
	public static void analyzeM100Frame(IInventoryCallback callback, byte[] val) {
		// Needs more than 3 bytes so the BCC slice below holds at least one byte.
		if (val.length <= 3) {
			CLog.e("DatasAnalysisUHFM100", "Datas length is error [" + val.length + "]");
			return;
		}
		if (val[0] != (byte) 0xBB) {
			CLog.e("DatasAnalysisUHFM100", "Head is error [" + val[0] + "]");
			return;
		}

		/** BCC校验从bit 1开始，扣去校验位 */
		byte checkBCC[] = new byte[val.length - 3];
		System.arraycopy(val, 1, checkBCC, 0, checkBCC.length);
		if (CmdUtil.checkBcc(checkBCC, val[val.length - 2])) {

			// 识别卡类事件
			if (val[1] == 0x02) {
				if (val.length < 8) {
					CLog.e("DatasAnalysisUHFM100", "Datas length is error [" + val.length + "]");
					return;
				}
				byte RSSI = val[5];
				byte[] PC = new byte[2];
				System.arraycopy(val, 6, PC, 0, 2);
				int len = val.length - 1 // 0 head
						- 1 // 1 type
						- 1 // 2 command
						- 2 // 3 parameter len
						- 1 // 5 RSSI
						- 2 // 6-7 PC
						- 2// CRC
						- 1 // TAG 长度
						- 1; // bcc
				if (len < 0) {
					CLog.e("DatasAnalysisUHFM100", "Datas length is error [" + val.length + "]");
					return;
				}
				byte[] EPC = new byte[len];
				System.arraycopy(val, 8, EPC, 0, len);
				if (callback != null)
					try {
						callback.tagResponse(PC, EPC, RSSI);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
			// 响应帧
			if (val[1] == 0x01) {
				if (val.length < 7) {
					CLog.e("DatasAnalysisUHFM100", "Datas length is error [" + val.length + "]");
					return;
				}
				byte command = val[2];
				CLog.e("DatasAnalysisUHFM100", "Command [" + command + "]");
				// The 0xFF and 0x22 checks are independent; any other command is only logged, and
				// a null callback skips both.
				if (callback != null)
					try {
						// 不成功
						if (command == (byte) 0xFF) {
							byte errorBit = val[5];
							callback.failed(errorBit);
							CLog.e("DatasAnalysisUHFM100", "Parameter [" + errorBit + "]");

						}
						// Tag操作成功
						if (command == (byte) 0x22) {
							/** PC */
							byte[] PC = new byte[2];
							System.arraycopy(val, 5, PC, 0, 2);
							CLog.e("DatasAnalysisUHFM100", "success ");
							callback.success(PC, null);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
		}
	}

}
