/*
 * Reads a file in fixed blocks of 1<<17 = 131072 bytes, either as bare bytes or with a 16-byte
 * header that identifies the block. It also reads whole files and file lengths. Each instance
 * holds one RandomAccessFile, which close releases.
 */
package com.dorlaria.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BlockReader {

	RandomAccessFile oSavedFile;

	public static final int BLOCK_SIZE = (1 << 17);
	/**
	 * The index must be below getBlockCount: the last block comes back shorter, and at end of file
	 * read returns -1, so the array allocation throws.
	 */
	public static byte[] readBlock(RandomAccessFile oSavedFile, int index)
			throws IOException {
		byte[] oBlock = new byte[BLOCK_SIZE];
		oSavedFile.seek((long) index * BLOCK_SIZE);
		int nReadBytes = oSavedFile.read(oBlock);
		byte[] ret = new byte[nReadBytes];
		System.arraycopy(oBlock, 0, ret, 0, nReadBytes);
		return ret;
	}

	/**
	 * Mode rw creates the file if it does not exist.
	 */
	public BlockReader(String sourceName) throws IOException {
		this.oSavedFile = new RandomAccessFile(sourceName, "rw");
	}

	/**
	 * Header layout through ByteConvert: blockId at bytes 0-7, index at 8-11, payload length at
	 * 12-15, then the payload. E.g. block 2 of a 300000-byte file gives 37856 payload bytes in a
	 * 37872-byte array.
	 */
	public byte[] readBlock(int index, long blockId) throws IOException {
		byte[] oBlock = new byte[BLOCK_SIZE];
		oSavedFile.seek((long) index * BLOCK_SIZE);
		int nReadBytes = oSavedFile.read(oBlock);
		byte[] oBack = new byte[nReadBytes + 16];
		ByteConvert.longToBytes(blockId, oBack, 0);
		ByteConvert.intToBytes(index, oBack, 8);
		ByteConvert.intToBytes(nReadBytes, oBack, 12);
		System.arraycopy(oBlock, 0, oBack, 16, nReadBytes);
		return oBack;
	}

	private static int crc16(byte being_crc[]) {
		int wCRCIn = 0xFFFF;
		int wCPUCRCIn = 0;

		for (int i = 0; i < being_crc.length; i++) {
			wCPUCRCIn = wCRCIn >>> 8;
			wCPUCRCIn = wCPUCRCIn | (wCRCIn << 8);
			wCPUCRCIn = wCPUCRCIn & 0x0000FFFF;

			wCPUCRCIn = wCPUCRCIn ^ (0x000000FF & ((int) being_crc[i]));
			wCRCIn = wCPUCRCIn ^ ((wCPUCRCIn & 0x000000FF) >> 4);
			wCRCIn = (wCRCIn ^ (wCRCIn << 12)) & 0x0000FFFF;
			wCRCIn = (wCRCIn ^ ((wCRCIn & 0x000000FF) << 5)) & 0x0000FFFF;
		}
		wCRCIn = wCRCIn & 0x0000FFFF;
		return wCRCIn;
	}

	/**
	 * Takes a byte offset, not a block index. length is -1 at end of file and stays 0 if the read
	 * throws, while b is always BLOCK_SIZE long.
	 */
	public Block getContent(long ofs) {
		Block oBack = new Block();
		oBack.b = new byte[BLOCK_SIZE];
		try {
			oSavedFile.seek(ofs);
			oBack.length = oSavedFile.read(oBack.b);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return oBack;
	}

	public long getFileLength() {
		Long lFileLength = 0L;
		try {
			lFileLength = oSavedFile.length();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return lFileLength;
	}

	public static int getBlockCount(File file) {
		long length = file.length();
		// Rounds up: 300000 bytes is 2 full blocks plus a partial one, so 3.
		int nCount = (int) (length / BLOCK_SIZE);
		if (length % BLOCK_SIZE != 0) {
			nCount++;
		}
		return nCount;

	}

	public void close() throws IOException {
		if (oSavedFile != null) {
			oSavedFile.close();
		}

	}

	public class Block {
		public byte[] b;
		public int length;
	}

	public static byte[] readFile2Bytes(String fileName) {

		FileInputStream is = null;
		byte[] data = null;
		try {
			File file = new File(fileName);
			data = new byte[(int) file.length()];
			is = new FileInputStream(file);
			int nOffset = 0;

			// read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends; any shortfall or error yields null.
			while (nOffset < data.length) {
				int nLength = is.read(data, nOffset, data.length - nOffset);
				if (nLength < 0) {
					break;
				}
				nOffset = nOffset + nLength;
			}
			if (nOffset != data.length) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

		return data;
	}
}
