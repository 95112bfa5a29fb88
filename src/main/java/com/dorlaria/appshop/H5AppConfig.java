/*
 * Holds the configuration of a web app screen as public fields with defaults. Most colors are ARGB
 * strings. menuTextSize is converted from 16 dp to pixels when the object is constructed, through
 * BaseApp's application context, so BaseApp.getInstance() must already return an instance at that
 * point.
 */
package com.dorlaria.appshop;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.DimensionUtils;

import java.util.List;

public class H5AppConfig {
    /**
     * With the inline defaults, a new config shows the toolbar, the menu and the refresh,
     * copy-link, share and open-with items, while menus, tabs, params and evn start null.
     */
    public boolean centerTitle = true;
    //主题样式
    public int theme = R.style.H5WebViewTheme;
    // 状态栏颜色
    public String statusBarColor = "#FF52ADFC";
    // tabBar颜色
    public String tabBarColor = "#FFE9E9E9";
    // 标题栏颜色
    public String toolbarColor = "#FF52ADFC";
    public String onClosePage;
    public String title;
    public String indexPage;
    public boolean showToolbar = true;
    public boolean showMenu = true;
    // 进度条颜色
    public String progressBarColor = "#FF52ADFC";
    // 标题字体颜色
    public String titleColor = "#FFFFFFFF";
    // 彈窗菜单文字大小
    public int menuTextSize = DimensionUtils.dip2Pixel(BaseApp.getInstance().getApplicationContext(), 16);
    // 彈窗菜单文字字体
    public String menuTextFont = "Roboto-Regular.ttf";
    // 彈窗菜单文字颜色
    public String menuTextColor = "#FF000000";
    // 菜单栏配置
    public List<H5Action> menus;
    // 底部tab栏
    public List<H5AppTabConfig> tabs;
    // 是否显示刷新按钮
    public boolean showRefreshMenu = true;
    // 是否显示拷贝链接按钮
    public boolean showCopyLink = true;
    // 是否显示分享按钮
    public boolean showShareMenu = true;
    // 是否显示用什么打开
    public boolean showOpenWith = true;
    // 关闭应用动画
    public String animationCloseEnter = "modal_activity_close_enter";
    public String animationCloseExit = "modal_activity_close_exit";
    // 填充网页链接
    public List<H5AppParameter> params;
    // 环境配置
    public String webEvnCfg;
    // 环境配置信息
    public AppWebEnvCfg evn;
    // 注入脚本
    public String injectScript;
    // tabBar默认选择项
    public int tabPosition;
    // 网页是否支持缩放
    public boolean webViewSupportZoom = false;
    // tab栏渲染颜色
    public String tabTextColor = "FFA8A8A8";
    public String tabSelectedColor = "FF18B4ED";
    public String overflowIcon = "";

}
