/*
 * Provides a quantity stepper made of a minus icon, a plus icon and a text field showing the
 * count, which starts at 1. Each tap re-reads the count from the text and moves it by one within
 * the range 1 to max. It then reports the step, -1 or +1, with the stored id to the number-change
 * listener. A refused plus tap at the top also notifies the over-number listener.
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
import com.android.hyuntao.moshidai.listener.NumberChangeListener;
import com.android.hyuntao.moshidai.listener.OverNumListener;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.ta.utdid2.android.utils.StringUtils;

public class ShowGoodsNumView extends LinearLayout implements View.OnClickListener {
	private int max = 1000000;
	private int showNum = 1;
	private Context context;
	private ImageView iv_des, iv_add;
	public TextView et_num;
	private NumberChangeListener numChangeListener;
	private String id;
	private OverNumListener overNumListener;

	public ShowGoodsNumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		initView(context);
	}

	public ShowGoodsNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ShowGoodsNumView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.layout_custombt,
				this, true);
		iv_des = (ImageView) v.findViewById(R.id.iv_des);
		iv_add = (ImageView) v.findViewById(R.id.iv_add);
		et_num = (TextView) v.findViewById(R.id.et_num);
		et_num.setText(String.valueOf(showNum));
		iv_des.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	/**
	 * 最多买多少件
	 * 
	 * @param max
	 */
	public void setMaxNum(int max) {
		this.max = max;
	}

	@Override
	public void onClick(View v) {
		// The count is read from the text on every tap rather than kept in showNum, so values
		// written by setNum or through the public et_num are honoured. Non-numeric text makes
		// parseInt throw.
		showNum = Integer.parseInt(et_num.getText().toString());
		switch (v.getId()) {
		case R.id.iv_des:
			// The floor is 1: at 1 a minus tap only shows a toast and calls no listener.
			if (showNum > 1) {
				showNum--;
				et_num.setText(String.valueOf(showNum));
				if (numChangeListener != null) {
					numChangeListener.onNumChangeed(-1, id);
				}
			} else {
				ToastUtil.showMessage("数量不能减了哟~");
			}
			break;
		case R.id.iv_add:
			// Example with max 3: at 2 a tap gives 3, calls cancelMoreNUmListener and reports +1;
			// at 3 another tap shows the toast and fires noMoreNUmListener instead.
			if (showNum < max) {
				showNum++;
				et_num.setText(String.valueOf(showNum));
				if (overNumListener != null) {
					overNumListener.cancelMoreNUmListener();
				}
				if (numChangeListener != null) {
					numChangeListener.onNumChangeed(1, id);
				}
			} else {
				ToastUtil.showMessage("最多只能添加" + max + "件商品");
				if (overNumListener != null) {
					overNumListener.noMoreNUmListener();
				}
			}
			break;
		}
	}

	public int getNum() {
		String nm = et_num.getText().toString();
		// An empty field is reset to 1 and reported as 1, so it does not reach parseInt.
		if (StringUtils.isEmpty(nm)) {
			et_num.setText("1");
			return 1;
		}
		return Integer.parseInt(et_num.getText().toString());
	}
	/**
	 * Writes the text only; no listener is notified and max is not checked.
	 */
	public void setNum(int num){
		et_num.setText(String.valueOf(num));
	}

	/**
	 * 数量改变
	 * 
	 * @param numberChangeListener
	 */
	public void setNumberChangeListener(
			NumberChangeListener numberChangeListener, String id) {
		numChangeListener = numberChangeListener;
		this.id = id;
	}
	
	public void setOverNumListener(OverNumListener overNumListener){
		this.overNumListener = overNumListener;
	}
}
