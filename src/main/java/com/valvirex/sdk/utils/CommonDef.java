/*
 * Picks connection settings: WebSocket uses plain ws on port 80 in private-cloud mode and wss on
 * 443 otherwise, while the REST API always uses https on 443.
 */
package com.valvirex.sdk.utils;

import android.utils.PrivateCloudUtils;

public final class CommonDef {

    private CommonDef() {}
    
    
    public static String getWSSchema(){
        return PrivateCloudUtils.isPrivateCloudMode() ? "ws" : "wss";
    }
    public static int getWSPort(){
        return PrivateCloudUtils.isPrivateCloudMode() ? 80 : 443;
    }
    
    
    
    public static int getRestApiHttpPort(){
        return 443; 
    }
    
    public static String getRestApiHttpSchema(){
        return "https"; 
    }
    

}
