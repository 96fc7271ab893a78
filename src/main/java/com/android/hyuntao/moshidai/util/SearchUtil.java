package com.android.hyuntao.moshidai.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hyuntao.moshidai.listener.SearchListener;
import com.android.hyuntao.moshidai.model.OrderProductModel;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static helpers. textSearch makes an EditText hide the soft keyboard and call the listener on the
 * keyboard's search action or an Enter key press. getShopCardNum counts products across cart
 * entries. get2Value rounds a double to two decimals.
 */
public class SearchUtil {

	/**
	 * 输入框按下软键盘的搜索(或回车)时隐藏键盘并搜索
	 */
	public static void textSearch(final Context context, final EditText editText, final SearchListener listener) {
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Single-line mode makes Enter produce an editor action instead of inserting a newline.
		editText.setSingleLine(true);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is null for soft-keyboard IME actions. Checking ACTION_DOWN makes a
				// hardware Enter press fire once rather than once for down and again for up.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					listener.search();
					// Returning true consumes the action, so the default handling does not run.
					return true;
				}
				return false;
			}
		});
	}

	/** 购物车里商品的条数 */
	public static int getShopCardNum(ArrayList<ShoppingCartModel> list) {
		// Counts products, not cart entries. A null list, a null entry or a null product list each
		// adds 0.
		int num = 0;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ShoppingCartModel bean = list.get(i);
				if (bean != null) {
					ArrayList<OrderProductModel> products = bean.getOrderProduct();
					if (products != null) {
						num += products.size();
					}
				}
			}
		}
		return num;
	}

	/** 保留两位小数 */
	public static double get2Value(double value) {
		// BigDecimal.valueOf goes through the double's decimal string, so 2.675 rounds half-up to
		// 2.68 instead of being affected by binary error.
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
