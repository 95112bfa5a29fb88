/*
 * Groups the header and cookie key-value entries of an app's web environment.
 */
package com.dorlaria.appshop;

import java.util.List;

public class AppWebEnvCfg {
    public List<AppWebEvnItem> headers;
    public List<AppWebEvnItem> cookies;
}
