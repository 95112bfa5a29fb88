package com.dorlaria.appshop;

import com.dorlaria.widget.AbstractLovWidget;

/**web 视图LOV */
public class H5LovCfg {
    /*LOV 值*/
    public String[] texts;
    /** 用来回调的LOV窗体*/
    public AbstractLovWidget widget;
    /** lov 定义id */
    public int lovId;
}
