/*
 * Parses response frames from the UHF module and reports them through the matching remote
 * callback. Most parsers share one validation order: byte 0 must be 0xA0, byte 1 must equal the
 * frame length minus 2, and CmdUtil.checkChecksum must pass. A frame failing any of these is
 * reported as 0xFF, or only logged in the TID inventory parser. A length byte of 0x04 marks a
 * short error frame whose code sits at byte 4. Tag-bearing frames carry a block length at byte 6
 * and the block from byte 7, and hasTagData or hasOperationData must confirm the bounds before any
 * copy.
 */
package com.velderel.reader.serviceimp.analysis;

import android.os.RemoteException;

import com.velderel.reader.service.uhf.IContinueInventoryR2000Callback;
import com.velderel.reader.service.uhf.IFirmwareVersionCallback;
import com.velderel.reader.service.uhf.IGetAccessEpcMatchCallback;
import com.velderel.reader.service.uhf.IGetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.IGetOutPutPowerCallback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.reader.service.uhf.IKillCallback;
import com.velderel.reader.service.uhf.ILockCallback;
import com.velderel.reader.service.uhf.IReadCallback;
import com.velderel.reader.service.uhf.IReaderTemperatureCallback;
import com.velderel.reader.service.uhf.IResetCallback;
import com.velderel.reader.service.uhf.ISetAccessEpcMatchCallback;
import com.velderel.reader.service.uhf.ISetFrequencyRegionCallback;
import com.velderel.reader.service.uhf.ISetOutPutPowerCallback;
import com.velderel.reader.service.uhf.ISetTemporaryOutputPowerCallback;
import com.velderel.reader.service.uhf.ITagSelectCallback;
import com.velderel.reader.service.uhf.IWriteCallback;
import com.velderel.reader.serviceimp.command.CmdUtil;
import com.velderel.util.CLog;

/**
 * @Function: UHF数据解析逻辑 <br>
 */
public class DatasAnalysisUhf {

	/**
	 * Handles two commands at byte 3: 0x8B yields four TID bytes taken from offset 7 via success,
	 * and 0x81 yields either an error code via failed or a tag split into PC, EPC and TID via
	 * tagResponseTID; other commands and malformed frames are only logged.
	 */
	public static void analyzeTidInventory(IInventoryCallback callback, byte[] dataBuf) {

		if (dataBuf.length < 5 || dataBuf[0] != (byte) 0xA0) {
			CLog.e("DatasAnalysisUHF", "TidInventorydatasAnalysis : " + CmdUtil.toHexStringUpper(dataBuf));
			return;
		}
		// Byte 1 counts the bytes after itself and is read unsigned, so a 20-byte frame must carry
		// 18 (0x12).
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			CLog.e("DatasAnalysisUHF", "TidInventorydatasAnalysis : " + CmdUtil.toHexStringUpper(dataBuf));
			return;
		}

		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			CLog.e("DatasAnalysisUHF", "TidInventorydatasAnalysis : " + CmdUtil.toHexStringUpper(dataBuf));
			return;
		}

		// ---------------解析帧------------------------------
		if (dataBuf[3] == (byte) 0x8B) {
			// Offset 7 plus four TID bytes reaches index 10, so 11 bytes is the smallest frame
			// this branch can read.
			if (dataBuf.length < 11) {
				CLog.e("DatasAnalysisUHF", "TidInventorydatasAnalysis : " + CmdUtil.toHexStringUpper(dataBuf));
				return;
			}
			byte[] tid = new byte[4];
			System.arraycopy(dataBuf, 7, tid, 0, 4);
			try {
				callback.success(tid, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else if (dataBuf[3] == (byte) 0x81) {
			if (dataBuf[1] == 0x04) {
				byte errorBit = dataBuf[4];
				try {
					callback.failed(errorBit);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}

			// Must run before the copies below, which index by the signed block length at byte 6
			// and by the TID length that follows the block.
			if (!hasTagData(dataBuf)) {
				CLog.e("DatasAnalysisUHF", "TidInventorydatasAnalysis : " + CmdUtil.toHexStringUpper(dataBuf));
				return;
			}

			byte[] PC_CRC = new byte[2];
			System.arraycopy(dataBuf, 4, PC_CRC, 0, 2);

			byte tagDataLaen = dataBuf[6];// 标签数据长度
			byte tagLen = dataBuf[7 + tagDataLaen];// TID长度
			/** 标签数据 */
			byte[] EPC_PT = new byte[tagDataLaen];
			System.arraycopy(dataBuf, 7, EPC_PT, 0, tagDataLaen);

			byte[] PC_EPC = new byte[2];
			System.arraycopy(EPC_PT, 0, PC_EPC, 0, 2);

			// The block holds 2 PC bytes, the EPC, 2 more bytes and the TID, so with a 20-byte
			// block and tagLen 12 the EPC gets 20 - 4 - 12 = 4 bytes at block offsets 2 to 5, the
			// two skipped bytes sit at 6 and 7, and the TID fills offsets 8 to 19.
			byte[] EPC = new byte[tagDataLaen - 2 - 2 - tagLen];// EPC
			System.arraycopy(EPC_PT, 2, EPC, 0, EPC.length);

			byte[] TIDS = new byte[2];
			System.arraycopy(EPC_PT, EPC.length + 2, TIDS, 0, 2);
			/** Tids */
			byte[] EPC_TIDS = new byte[tagLen];
			System.arraycopy(EPC_PT, EPC.length + 2 + 2, EPC_TIDS, 0, tagLen);
			byte RSSI = dataBuf[7 + tagDataLaen + 1];// RSSI
			byte antennaNum = dataBuf[7 + tagDataLaen + 2];// 天线号
			try {
				callback.tagResponseTID(PC_EPC, EPC, EPC_TIDS);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Treats the whole payload as unframed: the first 2 bytes become the PC value and the rest the
	 * EPC, so it expects at least two bytes, and a 2-byte payload gives an empty EPC. The TID
	 * argument is always null.
	 */
	public static void analyzeRawTid(IInventoryCallback callback, byte[] dataBuf) {
		byte pcCrc[] = new byte[2];
		System.arraycopy(dataBuf, 0, pcCrc, 0, 2);
		byte epc[] = new byte[dataBuf.length - 2];
		System.arraycopy(dataBuf, 2, epc, 0, epc.length);
		try {
			callback.tagResponseTID(pcCrc, epc, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports byte 0 as the error code; a null callback is skipped.
	 */
	public static void analyzeRawTidError(IInventoryCallback callback, byte[] dataBuf) {
		if (callback != null) {
			try {
				callback.failed(dataBuf[0]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every framing failure is reported as response 0xFF; a valid frame passes byte 4 as its
	 * status, whatever the length byte says.
	 */
	public static void analyzeTagSelect(ITagSelectCallback callback, byte[] dataBuf) {
		if (dataBuf[0] != (byte) 0xA0) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			callback.response(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports through failed: 0xFF for framing or bounds problems, byte 4 for a 0x04-length error
	 * frame; otherwise success gets the PC, EPC and TID cut from the tag block exactly as in the
	 * 0x81 inventory branch.
	 */
	public static void analyzeRead(IReadCallback callback, byte[] dataBuf) {
		if (dataBuf.length < 5 || dataBuf[0] != (byte) 0xA0) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (dataBuf[1] == 0x04) {
			byte errorBit = dataBuf[4];
			try {
				callback.failed(errorBit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (!hasTagData(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		byte[] lens = new byte[2];

		System.arraycopy(dataBuf, 4, lens, 0, 2);

		byte epcLen = dataBuf[6];
		// Read only after hasTagData, which guarantees this index and the two following it lie
		// inside the frame.
		byte tagLen = dataBuf[6 + 1 + epcLen];

		/** 标签数据 */
		byte[] EPCS = new byte[epcLen];
		System.arraycopy(dataBuf, 6 + 1, EPCS, 0, EPCS.length);

		/** PC ＋ CRC */
		byte[] PC_CRC = new byte[2];
		System.arraycopy(EPCS, 0, PC_CRC, 0, 2);

		/** EPC */
		byte[] EPC = new byte[EPCS.length - 2 - 2 - tagLen];
		System.arraycopy(EPCS, 2, EPC, 0, EPC.length);

		byte[] TIDS = new byte[2];
		System.arraycopy(EPCS, EPC.length + 2, TIDS, 0, 2);

		/** Tids */
		byte[] EPC_TIDS = new byte[tagLen];
		System.arraycopy(EPCS, EPC.length + 2 + 2, EPC_TIDS, 0, tagLen);

		byte RSSI = dataBuf[6 + 1 + epcLen + 1];// RSSI
		byte antennaNum = dataBuf[6 + 1 + epcLen + 2];// 天线号

		try {
			callback.success(PC_CRC, EPC, EPC_TIDS);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error frames and framing checks work as in analyzeRead, but this block has no TID: it is 2
	 * PC bytes, the EPC and 2 trailing bytes, followed in the frame by the status byte that
	 * success receives.
	 */
	public static void analyzeWrite(IWriteCallback callback, byte[] dataBuf) {
		if (dataBuf.length < 5 || dataBuf[0] != (byte) 0xA0) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (dataBuf[1] == 0x04) {
			byte errorBit = dataBuf[4];
			try {
				callback.failed(errorBit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// hasOperationData requires four bytes after the block, so the reads at offsets 0, 2
			// and 3 past the block stay in range.
			if (!hasOperationData(dataBuf)) {
				try {
					callback.failed((byte) 0xFF);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return;
			}
			byte[] lens = new byte[2];

			System.arraycopy(dataBuf, 4, lens, 0, 2);

			/** epc */
			byte EPCSLEN = dataBuf[6];

			/** EPC */
			byte[] EPCS = new byte[EPCSLEN];
			System.arraycopy(dataBuf, 6 + 1, EPCS, 0, EPCS.length);

			/** PC ＋ CRC */
			byte[] PC_CRC = new byte[2];
			System.arraycopy(EPCS, 0, PC_CRC, 0, 2);

			/** EPC */
			byte[] EPC = new byte[EPCS.length - 2 - 2];
			System.arraycopy(EPCS, 0 + 2, EPC, 0, EPC.length);

			/** 写的字数 */
			byte[] wNum = new byte[2];
			System.arraycopy(EPCS, EPC.length + 2, wNum, 0, wNum.length);
			/** 执行结果 */
			byte status = dataBuf[6 + 1 + EPCS.length];

			byte RSSI = dataBuf[6 + 1 + EPCS.length + 2];// RSSI

			byte antennaNum = dataBuf[6 + 1 + EPCS.length + 2 + 1];// 天线号
			try {
				callback.success(PC_CRC, EPC, status);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same layout and outcomes as analyzeWrite: framing failures give failed(0xFF), a 0x04-length
	 * frame gives failed with byte 4, and a valid frame gives success with PC, EPC and the status
	 * byte after the block.
	 */
	public static void analyzeLock(ILockCallback callback, byte[] dataBuf) {
		if (dataBuf.length < 5 || dataBuf[0] != (byte) 0xA0) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (dataBuf[1] == 0x04) {
			byte errorBit = dataBuf[4];
			try {
				callback.failed(errorBit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (!hasOperationData(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		byte[] lens = new byte[2];

		System.arraycopy(dataBuf, 4, lens, 0, 2);

		/** epc */
		byte EPCSLEN = dataBuf[6];

		/** EPC */
		byte[] EPCS = new byte[EPCSLEN];
		System.arraycopy(dataBuf, 6 + 1, EPCS, 0, EPCS.length);

		/** PC ＋ CRC */
		byte[] PC_CRC = new byte[2];
		System.arraycopy(EPCS, 0, PC_CRC, 0, 2);

		/** EPC */
		byte[] EPC = new byte[EPCS.length - 2 - 2];
		System.arraycopy(EPCS, 0 + 2, EPC, 0, EPC.length);

		/** 锁的字数 */
		byte[] lNum = new byte[2];
		System.arraycopy(EPCS, EPC.length + 2, lNum, 0, lNum.length);
		/** 执行结果 */
		byte status = dataBuf[6 + 1 + EPCS.length];

		byte RSSI = dataBuf[6 + 1 + EPCS.length + 2];// RSSI

		byte antennaNum = dataBuf[6 + 1 + EPCS.length + 2 + 1];// 天线号
		try {
			callback.success(PC_CRC, EPC, status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parsed identically to analyzeLock; only the callback type differs.
	 */
	public static void analyzeKill(IKillCallback callback, byte[] dataBuf) {
		if (dataBuf.length < 5 || dataBuf[0] != (byte) 0xA0) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (dataBuf[1] == 0x04) {
			byte errorBit = dataBuf[4];
			try {
				callback.failed(errorBit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		if (!hasOperationData(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		byte[] lens = new byte[2];

		System.arraycopy(dataBuf, 4, lens, 0, 2);

		/** epc */
		byte EPCSLEN = dataBuf[6];

		/** EPC */
		byte[] EPCS = new byte[EPCSLEN];
		System.arraycopy(dataBuf, 6 + 1, EPCS, 0, EPCS.length);

		/** PC ＋ CRC */
		byte[] PC_CRC = new byte[2];
		System.arraycopy(EPCS, 0, PC_CRC, 0, 2);

		/** EPC */
		byte[] EPC = new byte[EPCS.length - 2 - 2];
		System.arraycopy(EPCS, 0 + 2, EPC, 0, EPC.length);

		/** 杀的字数 */
		byte[] kNum = new byte[2];
		System.arraycopy(EPCS, EPC.length + 2, kNum, 0, kNum.length);
		/** 执行结果 */
		byte status = dataBuf[6 + 1 + EPCS.length];

		byte RSSI = dataBuf[6 + 1 + EPCS.length + 2];// RSSI

		byte antennaNum = dataBuf[6 + 1 + EPCS.length + 2 + 1];// 天线号
		try {
			callback.success(PC_CRC, EPC, status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validated like analyzeTagSelect: framing failures send 0xFF, otherwise byte 4 is the status.
	 */
	public static void analyzeSetAccessEpcMatch(ISetAccessEpcMatchCallback callback, byte[] dataBuf) {
		if (dataBuf[0] != (byte) 0xA0) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.response((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			callback.response(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void analyzeGetAccessEpcMatch(IGetAccessEpcMatchCallback callback, byte[] dataBuf) {
	}

	/**
	 * No framing check is made; bytes 4 and 5 are forwarded as they stand, so the frame must be at
	 * least 6 bytes long.
	 */
	public static void analyzeFirmwareVersion(IFirmwareVersionCallback callback, byte[] dataBuf) {
		try {
			callback.response(dataBuf[4], dataBuf[5]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Framing failures go to failed(0xFF); a valid frame passes byte 4 to success.
	 */
	public static void analyzeSetOutputPower(ISetOutPutPowerCallback callback, byte[] dataBuf) {
		if (dataBuf[0] != (byte) 0xA0) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		if (CmdUtil.unsignedByte(dataBuf[1]) != dataBuf.length - 2) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		// 检验校验值
		if (!CmdUtil.checkChecksum(dataBuf)) {
			try {
				callback.failed((byte) 0xFF);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			callback.success(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Byte 4 is forwarded without any framing check; the two following parsers work the same way,
	 * and analyzeReset always reports byte 4 through failed.
	 */
	public static void analyzeGetOutputPower(IGetOutPutPowerCallback callback, byte[] dataBuf) {
		try {
			callback.response(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void analyzeSetTemporaryOutputPower(ISetTemporaryOutputPowerCallback callback, byte[] dataBuf) {
		try {
			callback.response(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void analyzeReset(IResetCallback callback, byte[] dataBuf) {
		try {
			callback.failed(dataBuf[4]);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the outcome from the length byte alone: 5 means bytes 4 and 5 go to success as high
	 * and low, any other value sends byte 4 to failed.
	 */
	public static void analyzeReaderTemperature(IReaderTemperatureCallback callback, byte[] dataBuf) {
		if (dataBuf[1] == 5) {
			byte high = dataBuf[4];
			byte low = dataBuf[5];
			try {
				callback.success(high, low);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			try {
				callback.failed(dataBuf[4]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Length byte 6 selects defaultFrequency with bytes 4, 5 and 6; length byte 9 selects
	 * customFrequency with bytes 5 and 6 plus a copy of bytes 7 to 9, leaving byte 4 unread; any
	 * other length produces no callback.
	 */
	public static void analyzeGetFrequencyRegion(IGetFrequencyRegionCallback callback, byte[] dataBuf) {
		if (dataBuf[1] == 0x06) {
			byte fre = dataBuf[4];
			byte baseFre = dataBuf[5];
			byte channelSpace = dataBuf[6];
			try {
				callback.defaultFrequency(fre, baseFre, channelSpace);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (dataBuf[1] == 0x09) {
			byte startF = dataBuf[5];
			byte endF = dataBuf[6];
			byte bytes[] = new byte[3];
			System.arraycopy(dataBuf, 7, bytes, 0, 3);
			try {
				callback.customFrequency(startF, endF, bytes);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void analyzeSetFrequencyRegion(ISetFrequencyRegionCallback callback, byte[] dataBuf) {
		byte status = dataBuf[4];
		try {
			callback.response(status);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same mapping as the scan variant: byte 0 equal to 0x01 gives true, byte 1 passes unchanged,
	 * and a null callback is only logged.
	 */
	public static void analyzeContinueInventory(IContinueInventoryR2000Callback continueScanCallback, byte[] val) {
		if (continueScanCallback != null) {
			try {
				continueScanCallback.response(val[0] == 0x01 ? true : false, val[1]);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			CLog.e("DatasAnalysisUHF", "IContinueInventoryR2000Callback is NULL!");
		}

	}

	/**
	 * Confirms the frame can hold the block length byte, a block of at least 4 bytes and three
	 * bytes after it, and that the TID length fits in the block after its 4 fixed bytes. Example:
	 * block length 20 needs a frame of at least 30 bytes, and a TID length of 17 is rejected
	 * because 20 - 4 - 17 < 0.
	 */
	private static boolean hasTagData(byte[] dataBuf) {
		if (dataBuf.length < 7) {
			return false;
		}
		int tagDataLen = dataBuf[6];
		if (tagDataLen < 4 || 7 + tagDataLen + 3 > dataBuf.length) {
			return false;
		}
		int tidLen = dataBuf[7 + tagDataLen];
		return tidLen >= 0 && tagDataLen - 4 - tidLen >= 0;
	}

	/**
	 * Needs a block of at least 4 bytes and four bytes after it, so block length 16 requires a
	 * frame of at least 27 bytes; a length byte above 0x7F reads negative and is rejected.
	 */
	private static boolean hasOperationData(byte[] dataBuf) {
		if (dataBuf.length < 7) {
			return false;
		}
		int epcsLen = dataBuf[6];
		return epcsLen >= 4 && 7 + epcsLen + 4 <= dataBuf.length;
	}

}
