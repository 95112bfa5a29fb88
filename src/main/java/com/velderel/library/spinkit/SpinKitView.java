package com.velderel.library.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.velderel.library.spinkit.sprite.Sprite;

/**
 * 显示加载动画的进度条，默认使用 CIRCLE 样式
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        Sprite sprite = SpriteFactory.create(Style.CIRCLE);
        sprite.setColor(Sprite.DEFAULT_COLOR);
        setIndeterminateDrawable(sprite);
    }
}
