/*
 * Plain holder with a single public indexPage string and no behaviour.
 */
package com.dorlaria.appshop;

public class AppConfig {
    public String indexPage;//索引页面
}
