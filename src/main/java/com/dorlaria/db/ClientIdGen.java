/*
 * Builds client-side message ids of the form userId_idPrefix_millis_seq_rand, where idPrefix comes
 * from shared preferences under "idPrefix". saveIdPrefix writes that value, and a per-process
 * counter keeps ids distinct within one process.
 */
package com.dorlaria.db;

import com.dorlaria.beans.gen.MpClientKey;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Random;

/**
 * 客户端ID生成器, 仅支持单客户端进程.
 */
public class ClientIdGen {

	public static String KEY_NAME_MPCHATHIS = "MpChatHis";
	public static long MAX_CLIENT_SEQNO;
	private static HashMap<String, MpClientKey> keys = new HashMap<String, MpClientKey>();

	private static long seqNo = 1;

	/**
	 * 分配格式为userId_idPrefix_time_seq_randNum
	 */
	public synchronized static String genIdByUserAndPrefix(long userId) {
		long idPrefix = SharedPreferencesUtils.getLong("idPrefix", 0);
		// MAX_CLIENT_SEQNO starts at the current time on first use, then rises by one for each id
		// generated.
		if (MAX_CLIENT_SEQNO == 0) {
			MAX_CLIENT_SEQNO = System.currentTimeMillis() ;
		}
		String clientId = userId + "_" + idPrefix + "_" + System.currentTimeMillis() + "_" + seqNo + "_" + getRandomNum();
		seqNo++;
		MAX_CLIENT_SEQNO++;
		return clientId;
	}


	public static void saveIdPrefix(long idPrefix){
		SharedPreferencesUtils.setLong("idPrefix", idPrefix);
	}

	public static void saveIdPrefix(Object idPrefix){
		// An Integer is unboxed and widened to long; any other argument must be a Long, or the
		// cast throws ClassCastException.
		SharedPreferencesUtils.setLong("idPrefix", idPrefix instanceof Integer ? (int)idPrefix : (long)idPrefix);
	}

	public static String getRandomNum(){
		int rand = 0;
		
		Random random = new Random();
		// nextInt(9999) yields 0..9998, so the suffix is always between 1 and 9999.
		rand = random.nextInt(9999)+1 ;
		
		return String.valueOf(rand);
	}

}
