// Stand-in for xUtils (not served): how BitmapUtils displays a bitmap (largest decoded size, picture while loading).
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
    private int bitmapMaxWidth;
    private int bitmapMaxHeight;
    private Drawable loadingDrawable;

    public int getBitmapMaxWidth() {
        return bitmapMaxWidth;
    }

    public int getBitmapMaxHeight() {
        return bitmapMaxHeight;
    }

    public void setBitmapMaxSize(int maxWidth, int maxHeight) {
        this.bitmapMaxWidth = maxWidth;
        this.bitmapMaxHeight = maxHeight;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }
}
