/*
 * Shows the empty-cart placeholder by inflating its layout into this RelativeLayout. The layout
 * has a message line and a button. Callers set the button's click action, and optionally the
 * message text, through setShowMsg.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.ta.utdid2.android.utils.StringUtils;

public class EmptyShopCardView extends RelativeLayout {

    private TextView tv_showmsg;
    private Button bt_see;

    public EmptyShopCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    public EmptyShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyShopCardView(Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emptyview_shopcard,this,true);
        bt_see = (Button)findViewById(R.id.bt_see);
        tv_showmsg = (TextView)findViewById(R.id.tv_showmsg);
    }
    
    /**
     * A null or empty message keeps the layout's own text. The listener is assigned every time, so
     * passing null removes the button's click action.
     */
    public void setShowMsg(String msg,View.OnClickListener listener){
        if(!StringUtils.isEmpty(msg)){
            tv_showmsg.setText(msg);
        }
        bt_see.setOnClickListener(listener);
    }
    
    
}
