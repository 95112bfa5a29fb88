package com.velderel.library.spinkit;

import com.velderel.library.spinkit.sprite.Sprite;

/**
 * 按样式创建加载动画
 */
public class SpriteFactory {

    public static Sprite create(Style style) {
        switch (style) {
            case CIRCLE:
            default:
                return new Sprite();
        }
    }
}
