/*
 * Inflates a title bar layout into itself and exposes setters for the title, the back area, a
 * delete area and a right-hand text action. Each method touches only views looked up once in
 * initView, so callers can show, hide or wire them in any order after construction. The right-hand
 * action takes a listener either on its container through setMore or on the text itself through
 * setMoreOnClickListener.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;

/**
 * 自定义title
 */
public class SecondTitleView extends LinearLayout {

    private LinearLayout ll_back, ll_save,ll_del;// 返回 保存
    private TextView tv_name, tv_save;// 标题 保存text
    private ImageView iv_del, iv_back;

    public SecondTitleView(Context context) {
        super(context);
        initView(context);
    }

    public SecondTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this with attachToRoot true adds the layout's views as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_secondtitle, this, true);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);

    }

    /**
     * 设置返回按钮监听
     *
     * @param onClickListener
     */
    public void setBackListener(OnClickListener onClickListener) {
        ll_back.setOnClickListener(onClickListener);
    }

    /**
     * Setting a delete listener also makes the delete area visible; disDelView reverses both.
     */
    public void setDelOnclickListener(OnClickListener onClickListener) {
        ll_del.setVisibility(View.VISIBLE);
        ll_del.setOnClickListener(onClickListener);
    }

    public void showDel(){
        ll_del.setVisibility(View.VISIBLE);
    }

    public void disDelView() {
        ll_del.setVisibility(View.GONE);
        // Clears the listener so the hidden delete area keeps no handler.
        ll_del.setOnClickListener(null);
    }

    public void setBackImage(int id) {
        iv_back.setVisibility(View.VISIBLE);
    }

    public void disBackImage() {
        iv_back.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tv_name.setText(title);
    }

    public TextView getMoreText(){
        return tv_save;
    }
    /**
     * 设置保存内容
     *
     * @param msg             保存内容
     * @param onClickListener 保存
     */
    public void setMore(String msg, OnClickListener onClickListener) {
        // The listener goes on the ll_save container, while showMore and disMore act on tv_save.
        tv_save.setText(msg);
        ll_save.setOnClickListener(onClickListener);
    }

    public void setMoreOnClickListener(OnClickListener onClickListener) {
        // Null is ignored, so this cannot remove an existing listener. It attaches to tv_save
        // itself, not to the container used by setMore.
        if (onClickListener != null) {
            tv_save.setOnClickListener(onClickListener);
        }

    }

    public void showMore() {
        tv_save.setVisibility(View.VISIBLE);
    }

    public void disMore() {
        // GONE hides only the text; ll_save stays and keeps any listener set by setMore.
        tv_save.setVisibility(View.GONE);
    }

    public void setMore(String msg) {
        tv_save.setText(msg);

    }


    public void setTitleAndBackListener(String title, OnClickListener onClickListener) {
        tv_name.setText(title);
        setBackListener(onClickListener);
    }

    public String getMoreMsg() {
        // Returns the text with surrounding spaces removed, e.g. " Save " gives "Save".
        return tv_save.getText().toString().trim();
    }
}
