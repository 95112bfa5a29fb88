/*
 * Static helpers that tolerate null: emptiness tests, parsing objects into numbers or booleans
 * with defaults, null masking, duration formatting, a single-letter test, UTF-8 URL encoding and
 * decoding, and lowercase hex encoding.
 */
package android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BaseUtils {
	/**
	 * null counts as empty, but whitespace does not: "  " is not empty.
	 */
	public static boolean isEmpty(String s) {
		return "".equals(maskNull(s));
	}
	
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
	
	/**
	 * Parses the trimmed toString, so "12 " gives 12; "1.5", "abc" or an int overflow such as
	 * "3000000000" gives defaultVal.
	 */
	public static final int toInt(Object obj, int defaultVal) {
		if (obj == null)
			return defaultVal;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (RuntimeException localRuntimeException){
			return defaultVal;
		}
	}
	
	public static final long toLong(Object obj, long defaultVal) {
		if (obj == null)
			return defaultVal;
		try {
			return Long.parseLong(obj.toString().trim());
		} catch (RuntimeException localRuntimeException) {
		}
		return defaultVal;
	}
	
	public static final double toDouble(Object obj, double defaultVal) {
		if (obj == null)
			return defaultVal;
		try {
			return Double.parseDouble(obj.toString().trim());
		} catch (RuntimeException localRuntimeException) {
		}
		return defaultVal;
	}
	
	public static final String toStr(Object obj, String defaultVal) {
		if (obj == null)
			return defaultVal;
		try {
			return obj.toString().trim();
		} catch (RuntimeException localRuntimeException) {
		}
		return defaultVal;
	}
	
	/**
	 * 将值转换为布尔型
	 */
		public static boolean getBoolean(String s) {
		if (s == null)
			return false;
		// Only "true" in any letter case gives true; "1" or "yes" give false.
		return Boolean.parseBoolean(s);
	}
		
	/**
	 * 将值转换为布尔型
	 */
	public static boolean getBoolean(String s, boolean b) {
		if (s == null)
			return b;
		return Boolean.parseBoolean(s);
	}
	
	/**
	 * 将值转换为布尔型
	 */
	public static boolean getBoolean(int s) {
		// Zero and negative values give false.
		return s > 0;
	}
	
	/**
	 * 检测s是否为空，如果是空，则返回空字符串，否则返回s
	 */
	public static String maskNull(String s) {
		return s == null ? "" : s;
	}
	
	/**
	 * 检测o是否为空，如果是空，则返回空字符串，否则返回o的字符串形式
	 */
	public static String escapeNull(Object o) {
		if (o == null) {
			return ""; 
		} else {
			return String.valueOf(o);
		}
	}
	
	/**
	 * 检测s是否为空，如果是空，则返回空字符串，否则返回s
	 */
	public static String escapeNull(String s) {
		return s == null ? "" : s;
	}
	
	/**
	  * 检测s是否为空，如果是空则返回sDefault,否则返回s
	  * @param String s 待判对象
	  * @param String sDefault 默认字符串
	  * @return String 字符串
	  */
		public static String escapeNull(String s, String sDefault){
		if(s == null) 
			return sDefault;
		else
		  return s;
	}
		
	/**
	 * 将ms毫秒数格式化成[hh:]mm:ss的格式
	 */
	public static String formatDuration(long ms) {
		// ms is narrowed to int before dividing, so results hold only for ms up to
		// Integer.MAX_VALUE. Example: 3725000 gives time 3725, h 1, m 2, s 5, so "01:02:05"; 65000
		// gives "01:05". Hours are not capped, so 100 hours prints "100:".
		int time = Long.valueOf(ms).intValue() / 1000;
		int h = time / 60 / 60;
		int m = time / 60 % 60;
		int s = time % 60;
		StringBuffer str = new StringBuffer();
		if (h > 0) {
			str.append(h < 10 ? ("0" + h) : h).append(":");
			m = m % 60;
		} 
		str.append(m < 10 ? ("0" + m) : m).append(":");
		str.append(s < 10 ? ("0" + s) : s);
		return str.toString();
	}
	
	/**
	 * 判断输入的字符串是否为英文字母
	 */
		public static boolean matchLetter(String s) {
			if (s == null || s.isEmpty()) {
				return false;
			}
			// matches tests the whole string, so only one letter passes: "a" is true, "ab" is
			// false.
			return s.matches("[a-zA-Z]");
		}
		
		public static String encodeURL(String s, String defaultVal) {
			try {
				// Spaces become "+" and non-ASCII characters become percent-escaped UTF-8 bytes.
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {

			}
			return defaultVal;
		}
		
		public static String dencodeURL(String s, String defaultVal) {
			try {
				// A malformed escape such as "%zz" throws IllegalArgumentException and yields
				// defaultVal; "+" decodes to a space.
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			} catch (IllegalArgumentException localIllegalArgumentException) {
			}
			return defaultVal;
		}
		
		private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		private static char[] encodeHex(byte[] data, char[] toDigits) {
			int l = data.length;
			char[] out = new char[l << 1];
			for (int i = 0, j = 0; i < l; i++) {
				// Each byte gives two characters, high nibble first; the masks drop sign
				// extension, so byte -1 gives "ff" and 0x0A gives "0a".
				out[(j++)] = toDigits[((data[i] & 0xF0) >>> 4)];
				out[(j++)] = toDigits[(data[i] & 0xF)];
			}
			return out;
		}
		
		public static String encodeHexString(byte[] data) {
			return new String(encodeHex(data, DIGITS_LOWER));
		}
}
