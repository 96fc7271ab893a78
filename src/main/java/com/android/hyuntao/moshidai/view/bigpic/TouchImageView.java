package com.android.hyuntao.moshidai.view.bigpic;

import android.content.Context;

/**
 * The zoomable image of the big picture viewer (zooming and edge tracking come from
 * the gallery's TouchImageView).
 */
public class TouchImageView extends m.framework.imageseletor.gallery.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }
}
