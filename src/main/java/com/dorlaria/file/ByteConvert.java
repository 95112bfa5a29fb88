package com.dorlaria.file;

/**
 * 数值与字节数组互转, 高位在前 (big-endian)
 */
public class ByteConvert {

	public static void longToBytes(long n, byte[] array, int offset) {
		for (int i = 0; i < 8; i++) {
			array[offset + i] = (byte) (n >> (56 - 8 * i));
		}
	}

	public static void intToBytes(int n, byte[] array, int offset) {
		for (int i = 0; i < 4; i++) {
			array[offset + i] = (byte) (n >> (24 - 8 * i));
		}
	}

	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}
}
