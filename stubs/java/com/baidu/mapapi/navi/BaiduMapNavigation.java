/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapNavigation (the SDK is not served by
 * Maven Central). Web navigation opens Baidu Map's public route-planning web page in the browser.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    private static boolean supportWebNavi = true;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        if (!supportWebNavi) {
            throw new BaiduMapAppNotSupportNaviException("web navigation is not enabled");
        }
        if (para == null || para.startPoint == null || para.endPoint == null) {
            throw new IllegalArgumentException("start and end points can not be null");
        }
        String url = "http://api.map.baidu.com/direction?origin=latlng:" + para.startPoint.latitude + ","
                + para.startPoint.longitude + "|name:" + Uri.encode(para.startName == null ? "" : para.startName)
                + "&destination=latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude + "|name:"
                + Uri.encode(para.endName == null ? "" : para.endName)
                + "&mode=driving&coord_type=bd09ll&output=html&src=" + Uri.encode(context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
