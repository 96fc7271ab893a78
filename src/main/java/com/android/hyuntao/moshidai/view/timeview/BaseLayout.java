/*
 * Base for compound views built from a layout resource. Every constructor runs init, which
 * inflates onInitLayoutResId() into this frame, injects annotated fields through xUtils, and then
 * calls onInit. This happens inside the superclass constructor, so subclass field initialisers
 * have not yet run when onInitLayoutResId and onInit are called.
 */
package com.android.hyuntao.moshidai.view.timeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;

/**
 * 自定义控件的基类：加载 onInitLayoutResId() 的布局，注入 @ViewInject 的控件，然后调用 onInit()
 */
public abstract class BaseLayout extends FrameLayout {

    public BaseLayout(Context context) {
        super(context);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(onInitLayoutResId(), this);
        ViewUtils.inject(this, view);
        onInit();
    }

    /**
     * 控件的布局
     */
    protected abstract int onInitLayoutResId();

    /**
     * 布局加载、控件注入之后的初始化
     */
    protected abstract void onInit();
}
