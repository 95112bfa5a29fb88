package com.dorlaria.contact.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表条目侧滑后显示的菜单，SwipeMenuCreator 往里面添加菜单项
 */
public class SwipeMenu {
    private final List<View> menuItems = new ArrayList<>();

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }
}
