/*
 * Validates collections, list positions, numeric strings and server response maps, and reports
 * failed responses to the user. The checkRspIsSuccessAndHandleFail overloads all funnel into the
 * String/boolean variant: it treats errCode "S" as success and otherwise shows the server's
 * errMsg, or the caller's fallback text when there is none. When toasts are off, the fallback text
 * is logged instead.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.platformtools.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：检查工作
 */
public class CheckUtils
{
	/**
	 * This is the log tag for failures reported while toasts are turned off.
	 */
	public static final String TAG = "CheckUtils";
	// 判断集合对象是否可用
	public static boolean checkIfHashMapValid(HashMap map)
	{
		return checkIfMapValid(map);
	}

	public static boolean checkIfMapValid(Map map)
	{
		return map != null && map.size() > 0;
	}

	public static boolean checkIfListValid(List<?> list)
	{
		return list != null && list.size() > 0;
	}

	/**
	 * The list must be non-null, because list.size() is called directly; a valid position lies in
	 * the range 0 to size-1.
	 */
	public static boolean checkIfPositionValidForList(int position, List<?> list)
	{
		return position >= 0 && position < list.size();
	}

	// 判断条目是否成功
	public static boolean checkRspIsSuccessAndHandleFail(
			Context context, HashMap<String, Object> rsp, int failFlagStringId,
			boolean isShowFailToast)
	{
		// This resolves the string resource first, then delegates to the String overload.
		return checkRspIsSuccessAndHandleFail(context, rsp,
				context.getString(failFlagStringId), isShowFailToast);
	}

	// 判断rsp成功与否的情况下，如果成功则不进行任何操作，否则就根据isShowFailToast标志检查是否需要吐丝并且吐丝
	public static boolean checkRspIsSuccessAndHandleFail(
			Context context, HashMap<String, Object> rsp, int failFlagStringId)
	{
		return checkRspIsSuccessAndHandleFail(context, rsp, failFlagStringId,
				true);
	}

	// 判断rsp成功与否的情况下，如果成功则不进行任何操作，否则就根据isShowFailToast标志检查是否需要吐丝并且吐丝
	public static boolean checkRspIsSuccessAndHandleFail(
			Context context, HashMap<String, Object> rsp, String failFlag,
			boolean isShowFailToast)
	{
		boolean isSuccess = checkResponseIsSuccess(rsp);
		if (!isSuccess)
		{
			// This uses a short-circuit, so with toasts off handleFailMsg is never called and the
			// server's errMsg is never shown; only failFlag gets logged. For example, rsp
			// {errCode:"E", errMsg:"timeout"} with toasts on shows "timeout" and returns false.
			boolean isFailValid = isShowFailToast && handleFailMsg(context, rsp);
			if (!isFailValid)
			{
				// This branch runs when no errMsg was toasted: with toasts on, a null rsp or one
				// with a blank errMsg shows failFlag, and with toasts off failFlag is logged.
				if (isShowFailToast)
				{
					Toast.makeText(context, failFlag, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.i(TAG, "error -> " + failFlag);
				}
			}
			else
			{
				boolean isRspValid = checkIfHashMapValid(rsp);
				if (!isRspValid)
				{
					if (isShowFailToast)
					{
						Toast.makeText(context, failFlag + " - empty params",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Log.i(TAG, "error -> " + failFlag + " - empty params");
					}
				}
			}
			return false;
		}
		else
		{
			return true;
		}
	}

	// 判断rsp成功与否的情况下，如果成功则不进行任何操作，否则就根据isShowFailToast为true的时候吐丝
	public static boolean checkRspIsSuccessAndHandleFail(
			Context context, HashMap<String, Object> rsp, String failFlag)
	{
		return checkRspIsSuccessAndHandleFail(context, rsp, failFlag, true);
	}

	/**
	 * 方法描述：判断是否long
	 */
	public static boolean isLong(String str)
	{
		try
		{
			// A null value, a non-numeric value such as "12a", or a value outside the long range
			// throws NumberFormatException, which is caught and returns false.
			Long.parseLong(str);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// 检查rsp是否成功
	public static boolean checkResponseIsSuccess(HashMap<String, Object> rsp)
	{
		if (checkIfHashMapValid(rsp))
		{
			Object resultObj = rsp.get("errCode");
			if (resultObj != null)
			{
				// The check is case-sensitive and works on toString(), so "s" or a missing errCode
				// counts as failure.
				return "S".equals(resultObj.toString());
			}
		}
		return false;
	}

	// 补充工作，处理失败消息
	public static boolean handleFailMsg(Context context,
			HashMap<String, Object> rsp)
	{
		Object failMsgObj = rsp == null ? null : rsp.get("errMsg");
		// Returns true only after toasting a non-empty errMsg; checkRspIsSuccessAndHandleFail calls
		// it only when isShowFailToast is true. A null rsp or blank errMsg returns false with nothing shown.
		if (failMsgObj != null && !TextUtils.isEmpty(failMsgObj.toString()))
		{
			// 吐丝
			Toast.makeText(context, failMsgObj.toString(), Toast.LENGTH_SHORT)
					.show();
			return true;
		}
		else
		{
			return false;
		}
	}

}
