/*
 * A plain dialog that stays open when the user touches outside it, whichever of the two
 * constructors is used.
 */
package com.android.hyuntao.moshidai.view;

import android.app.Dialog;
import android.content.Context;

public class AppDetelDialog extends Dialog {

    public AppDetelDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public AppDetelDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }

}
