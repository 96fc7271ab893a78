/*
 * Robolectric tests of the cart, checkout, buy-now, invoice, coupon, payment and address screens
 * against the test backend. Each test plants user 1's login with login(), drives screens by clicks
 * and waits with waitText, waitGone or waitUntil. Those waits run the main looper until every
 * request is answered. Each activity is built on its own, so returnResult hands a finished
 * activity's result to its caller. Checks read both the screen text and the server's tables. The
 * seeded cart has two rows with three pieces: 2 × 2299.00 + 299.00 = 4897.00.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.view.WheelProvinceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, checkout, buy now, invoice, coupons, payment and addresses, against the backend stand-in. */
public class CartTest extends BackendTest {

	/**
	 * In the cart tab, rows are grouped under their shop and totals follow the selection. Edit
	 * mode changes counts and deletes rows, and both the server and the tab badge follow.
	 */
	@Test
	public void cartTabGroupsByShopTotalsTheSelectionChangesCountsAndDeletes() throws Exception {
		login();
		final ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		// The badge counts cart rows: user 1 has two.
		waitText(home.tv_shopcardNum, "2");
		home.findViewById(R.id.ll_shopcard).performClick();
		View page = home.findViewById(R.id.fm_content);
		waitText(page, "摩时代电饭煲 R2");
		String text = screenText(page);
		assertTrue(text, text.contains("摩时代旗舰店\n") && text.contains("白色 128G\n￥2299.00\nX 2"));
		// 2 × 2299.00 + 1 × 299.00 = 4897.00 over 3 pieces.
		assertTrue(text, text.contains("共3件商品\n小计：￥4897.00"));

		// 选一件、再全选：合计和件数由所选商品算出
		rowOf(page, "摩时代电饭煲 R2").findViewById(R.id.cb_check).performClick();
		// With only the cooker selected it is 1 piece at 299.00.
		waitText(page, "合计：￥299.00");
		assertEquals("结算（1）", text(page, R.id.tv_accounts));
		page.findViewById(R.id.ll_check).performClick();
		waitText(page, "合计：￥4897.00");
		assertEquals("结算（3）", text(page, R.id.tv_accounts));
		page.findViewById(R.id.tv_accounts).performClick();
		assertEquals(ActOrder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// 编辑：加一件电饭煲，再删掉它；底部标签上的件数跟着变
		page.findViewById(R.id.tv_status).performClick();
		waitText(page, "完成");
		rowOf(page, "摩时代电饭煲 R2").findViewById(R.id.iv_add).performClick();
		// One more cooker: 4897.00 + 299.00 = 5196.00, and the server row's number becomes 2.
		waitText(page, "小计：￥5196.00");
		assertEquals(2, cartRow("2").getIntValue("number"));
		rowOf(page, "摩时代电饭煲 R2").findViewById(R.id.iv_del).performClick();
		// Deleting asks for confirmation in a dialog; its tv_sure button confirms.
		confirmDialog();
		waitGone(page, "摩时代电饭煲 R2");
		assertNull(cartRow("2"));
		// The badge drops to the one row that is left.
		assertEquals("1", home.tv_shopcardNum.getText().toString());
	}

	/**
	 * Covers refusals of an empty selection, counts below 1 or above stock, and a cart load the
	 * server rejects.
	 */
	@Test
	public void cartRefusesEmptySelectionsCountsOutOfRangeAndShowsAFailedLoad() throws Exception {
		login();
		ActShopCard cart = Robolectric.buildActivity(ActShopCard.class).setup().get();
		View screen = decor(cart);
		waitText(screen, "摩时代电饭煲 R2");
		// 没选商品：结算不动，删除要先选
		cart.findViewById(R.id.tv_accounts).performClick();
		assertNull(shadowOf(cart).getNextStartedActivity());
		find(screen, "编辑").performClick();
		// In edit mode the same button deletes, so the empty selection now gets a toast.
		cart.findViewById(R.id.tv_accounts).performClick();
		waitToast("请选择商品哟");
		// 数量：最少 1 件，最多到规格的库存（白色 128G 有 3 台）
		rowOf(screen, "摩时代电饭煲 R2").findViewById(R.id.iv_des).performClick();
		// The cooker's row holds 1 piece, which is the minimum.
		assertEquals("数量不能减了哟~", ShadowToast.getTextOfLatestToast());
		rowOf(screen, "摩时代智能手机 X1").findViewById(R.id.iv_add).performClick();
		// The phone row goes from 2 to 3, and the total from 3 to 4 pieces.
		waitText(screen, "共4件商品");
		rowOf(screen, "摩时代智能手机 X1").findViewById(R.id.iv_add).performClick();
		waitToast("库存不足");
		// That sku has a stock of 3, so the refused fourth piece leaves the server row at 3.
		assertEquals(3, cartRow("1").getIntValue("number"));

		// 登录过期：服务器拒绝，购物车页显示加载失败
		ShareCookie.saveUserInfo(user("expired"));
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		home.findViewById(R.id.ll_shopcard).performClick();
		View page = home.findViewById(R.id.fm_content);
		waitText(page, "加载失败，重新试试哟~\n重新加载");
		assertFalse(screenText(page).contains("摩时代电饭煲 R2"));
	}

	/**
	 * A cart that loaded empty shows rows added later once it is resumed. Switching tabs reuses
	 * the cart page, and an answer that comes after home is destroyed is dropped.
	 */
	@Test
	public void cartShowsProductsAddedAfterAnEmptyLoadAndAnAnswerAfterLeavingIsDropped() throws Exception {
		login();
		JSONArray cart = server.getState().table("cart");
		// Copies the rows before clearing so they can be put back later.
		List<Object> rows = new ArrayList<Object>(cart);
		cart.clear();
		ActivityController<ActShopCard> page = Robolectric.buildActivity(ActShopCard.class).setup();
		waitText(decor(page.get()), "你的购物车的空的哟~");
		ActivityController<ActHome> home = Robolectric.buildActivity(ActHome.class).setup();
		home.get().findViewById(R.id.ll_shopcard).performClick();
		View tab = home.get().findViewById(R.id.fm_content);
		waitText(tab, "你的购物车是空的哟~");
		// 回到购物车时里面已有商品
		cart.addAll(rows);
		// Pausing and resuming makes the screen load again and pick up the restored rows.
		page.pause().resume();
		waitText(decor(page.get()), "摩时代电饭煲 R2");
		home.pause().resume();
		waitText(tab, "摩时代电饭煲 R2");
		// 切走再回到购物车：旧的购物车页不留下
		home.get().findViewById(R.id.ll_home).performClick();
		home.get().findViewById(R.id.ll_shopcard).performClick();
		waitText(tab, "摩时代电饭煲 R2");
		// fm_content holds the home page and a single cart page: coming back to the cart reused
		// it.
		assertEquals(2, ((ViewGroup) tab).getChildCount());
		// 购物车还在加载时退出首页，回答来时页面已不在
		synchronized (server.getState()) {
			home.pause().resume();
			home.get().finish();
			home.pause().stop().destroy();
		}
		// Passing means that the late answer was handled without an exception on the main looper.
		waitUntil(finished(home.get()));
	}

	/**
	 * Walks one checkout from the cart: address, freight, integral, a coupon, a change of address,
	 * then submission. It checks what the server then stores.
	 */
	@Test
	public void checkoutChoosesAddressGetsFreightDeductsIntegralAndCouponAndSubmits() throws Exception {
		login();
		ActOrder order = openCheckout();
		View screen = decor(order);
		// No address is kept yet, so opening checkout shows this toast at once.
		assertEquals("请选择地址哟~", ShadowToast.getTextOfLatestToast());
		chooseAddress(order, "科技园8号");
		waitText(screen, "小红");
		// Freight is 10.00, so 4897.00 + 10.00 = 4907.00 to pay.
		waitText(screen, "运费\n￥10.00");
		assertEquals("￥4897.00", text(screen, R.id.tv_toatl));
		assertEquals("￥4907.00", text(screen, R.id.tv_relallprice));

		// 500 积分抵 5 元
		waitText(screen, "积分抵现   500积分");
		order.findViewById(R.id.cb_score).performClick();
		// 4907.00 − 5.00 = 4902.00.
		assertEquals("￥4902.00", text(screen, R.id.tv_relallprice));

		// 满 500 减 50 的全场券
		order.findViewById(R.id.ll_promotion).performClick();
		ActUsePromotionCode use = startNext(order, ActUsePromotionCode.class);
		waitText(decor(use), "50元");
		couponRow(use, "50元").performClick();
		use.findViewById(R.id.bt_use).performClick();
		returnResult(use, order);
		assertEquals("-￥50.0", text(screen, R.id.tv_promotion));
		// 4902.00 − 50.00 = 4852.00.
		assertEquals("￥4852.00", text(screen, R.id.tv_relallprice));
		// 不用积分、换个地址（运费变了）：应付仍减去优惠券和积分
		order.findViewById(R.id.cb_score).performClick();
		// Without integral: 4907.00 − 50.00 = 4857.00.
		assertEquals("￥4857.00", text(screen, R.id.tv_relallprice));
		order.findViewById(R.id.cb_score).performClick();
		// Raising shop 1's transFee before choosing the other address makes freight 20.00: 4897 +
		// 20 − 50 − 5 = 4862.00.
		server.getState().find("shops", "shopId", "1").put("transFee", "20.00");
		chooseAddress(order, "文三路100号");
		waitText(screen, "￥4862.00");

		order.findViewById(R.id.tv_pay).performClick();
		// Submitting sends a request, so startWhenAsked waits until ActPayOrder is started.
		ActPayOrder pay = startWhenAsked(order, ActPayOrder.class);
		assertEquals("￥ 4862.00元", text(decor(pay), R.id.tv_price));
		// The newest accounts row is the order just submitted, with one shop order of status 10
		// holding both cart lines.
		JSONObject account = lastAccount();
		assertEquals("4862.00", account.getString("totalPrice"));
		JSONObject shopOrder = account.getJSONArray("productOrders").getJSONObject(0);
		assertEquals("10", shopOrder.getString("orderStatus"));
		assertEquals("小明", shopOrder.getJSONObject("address").getString("shipName"));
		assertEquals(2, shopOrder.getJSONArray("orderProducts").size());
		// Submitting uses up coupon 1 and all the integral, and it empties the cart.
		assertEquals(1, server.getState().find("coupons", "couponId", "1").getIntValue("used"));
		assertEquals(0, server.getState().find("users", "userId", "1").getIntValue("integral"));
		assertEquals(0, server.getState().table("cart").size());
	}

	/**
	 * Covers refusals of a missing address, integral worth more than the order, and a stock that
	 * runs short at submission.
	 */
	@Test
	public void checkoutRefusesWithoutAddressTooMuchIntegralAndShortStock() throws Exception {
		// So many points that they are worth more than the order.
		server.getState().find("users", "userId", "1").put("integral", 1000000);
		login();
		ActOrder order = openCheckout();
		View screen = decor(order);
		order.findViewById(R.id.tv_pay).performClick();
		// No address is chosen, so this is refused before any request.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// 积分抵的钱比订单还多时不能用
		waitText(screen, "积分抵现   1000000积分");
		CheckBox score = (CheckBox) order.findViewById(R.id.cb_score);
		score.performClick();
		assertEquals("不能使用积分抵现", ShadowToast.getTextOfLatestToast());
		assertFalse(score.isChecked());
		// 下单时库存已不够：服务器拒绝，什么都不变
		chooseAddress(order, "文三路100号");
		waitText(screen, "运费\n￥10.00");
		// Lowers that sku's stock to 1, below the 2 phones in the cart.
		sku("101", "12_22").put("count", "1");
		int accounts = server.getState().table("accounts").size();
		order.findViewById(R.id.tv_pay).performClick();
		waitToast("库存不足");
		// The refusal leaves no new accounts row and both cart rows in place.
		assertEquals(accounts, server.getState().table("accounts").size());
		assertEquals(2, server.getState().table("cart").size());
	}

	/**
	 * Buy-now orders one product at the price passed in and offers payment in a dialog. With no
	 * payment channel, paying leads to the order list.
	 */
	@Test
	public void buyNowOrdersOneProductAtTheGroupPriceAndOffersPayment() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOrderActivity.class);
		// The extras come back in the stored order: name as sareBuyId, logid as the product id and
		// data as totalPrice.
		intent.putExtra("name", "9001");
		intent.putExtra("logid", "102");
		intent.putExtra("data", "199.00");
		ActOrderActivity order = Robolectric.buildActivity(ActOrderActivity.class, intent).setup().get();
		View screen = decor(order);
		waitText(screen, "摩时代电饭煲 R2");
		assertTrue(screenText(screen).contains("摩时代旗舰店\n"));
		order.findViewById(R.id.tv_pay).performClick();
		assertEquals("请选择地址哟~", ShadowToast.getTextOfLatestToast());
		chooseAddress(order, "文三路100号");
		waitText(screen, "文三路100号");

		order.findViewById(R.id.tv_pay).performClick();
		waitToast("订单创建成功!");
		// Buy-now shows payment in a dialog and does not start ActPayOrder.
		Dialog payDialog = ShadowDialog.getLatestDialog();
		assertTrue(payDialog.isShowing());
		assertEquals("￥ 199.00元", text(payDialog.getWindow().getDecorView(), R.id.tv_price));
		JSONObject account = lastAccount();
		assertEquals("199.00", account.getString("totalPrice"));
		assertEquals("9001", account.getString("sareBuyId"));
		JSONObject item = account.getJSONArray("productOrders").getJSONObject(0).getJSONArray("orderProducts").getJSONObject(0);
		assertEquals("102", item.getJSONObject("simpleProduct").getString("productId"));
		// 没有支付渠道：支付宝答未付款，回到订单列表
		payDialog.findViewById(R.id.ll_zfb).performClick();
		waitToast("支付失败, 原因: FAIL_ERR_FROM_CHANNEL, 本机没有可用的支付渠道，未付款");
		// After the failed payment the screen opens the order list.
		startNext(order, ActGoodsOrder.class);
	}

	/**
	 * Buy-now still creates the order when the product detail could not load.
	 */
	@Test
	public void buyNowWithoutTheProductDetailOffersPaymentInMyOrders() throws Exception {
		login();
		saveDefaultAddress();
		JSONObject product = server.getState().find("products", "productId", "102");
		// Product 102 is taken out so the screen's load of it fails; it is added back before
		// paying so the server can create the order.
		server.getState().table("products").remove(product);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOrderActivity.class);
		intent.putExtra("name", "9001");
		intent.putExtra("logid", "102");
		intent.putExtra("data", "199.00");
		ActOrderActivity order = Robolectric.buildActivity(ActOrderActivity.class, intent).setup().get();
		// The kept default address shows without being chosen.
		waitText(decor(order), "文三路100号");
		server.getState().table("products").add(product);
		order.findViewById(R.id.tv_pay).performClick();
		waitToast("订单创建成功!");
		startNext(order, ActGoodsOrder.class);
	}

	/**
	 * An invoice is checked field by field, then saved with the order. Moving one product to shop
	 * 2 splits the order into two shop orders, and both names show in my orders.
	 */
	@Test
	public void invoiceIsCheckedAndGoesWithTheOrderOfEachShop() throws Exception {
		server.getState().find("products", "productId", "102").put("shopId", "2");
		login();
		saveDefaultAddress();
		ActOrder order = openCheckout();
		waitText(decor(order), "摩时代家电专卖店");
		order.findViewById(R.id.ll_bill).performClick();
		ActInvoice invoice = startNext(order, ActInvoice.class);
		invoice.findViewById(R.id.bt_sure).performClick();
		// The default invoice still needs a title.
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		// 增值税发票：每一项都要填
		invoice.findViewById(R.id.ll_zz).performClick();
		// fields and values are parallel arrays. The bank name is left empty, so the next click
		// asks for it.
		int[] fields = { R.id.c_head, R.id.c_name, R.id.c_address, R.id.c_tel, R.id.c_snum, R.id.c_banknum };
		String[] values = { "摩时代科技", "摩时代科技有限公司", "杭州市文三路100号", "0571-88888888", "91330100MA2TEST", "6222000011112222" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) invoice.findViewById(fields[i])).setText(values[i]);
		}
		invoice.findViewById(R.id.bt_sure).performClick();
		assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());
		((EditText) invoice.findViewById(R.id.c_bankname)).setText("工商银行杭州分行");
		invoice.findViewById(R.id.bt_sure).performClick();
		returnResult(invoice, order);
		// The label shows the invoice type and title.
		assertEquals("增值税发票  摩时代科技 ", text(decor(order), R.id.tv_bill));

		order.findViewById(R.id.tv_pay).performClick();
		startWhenAsked(order, ActPayOrder.class);
		JSONObject saved = lastAccount().getJSONArray("productOrders").getJSONObject(0).getJSONObject("invoice");
		// The VAT invoice chosen with ll_zz is stored as type 2 with its company and bank details.
		assertEquals("2", saved.getString("invoiceType"));
		assertEquals("摩时代科技有限公司", saved.getString("companyName"));
		assertEquals("工商银行杭州分行", saved.getString("bankName"));

		// 两个店铺的子订单：我的订单里两家的商品名都在
		ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		// accountNum finds the order's row in the list.
		String number = lastAccount().getString("accountNum");
		waitText(decor(orders), number);
		String item = screenText(rowOf(decor(orders), number));
		assertTrue(item, item.contains("摩时代智能手机 X1\n") && item.contains("摩时代电饭煲 R2\n"));
	}

	/**
	 * The unused list shows each coupon's amount, threshold, shop and expiry; tv_use switches to
	 * the used list.
	 */
	@Test
	public void myCouponsListsUnusedAndUsedOnes() throws Exception {
		login();
		ActPromotionCode coupons = Robolectric.buildActivity(ActPromotionCode.class).setup().get();
		View screen = decor(coupons);
		// MSD2027 shows only on the unused list, so it marks that list as loaded.
		waitText(screen, "MSD2027");
		String text = screenText(screen);
		assertTrue(text, text.contains("50元\n订单满500元可使用\n全场通用\n过期时间：2027-12-31"));
		assertTrue(text, text.contains("100元\n订单满5000元可使用\n摩时代旗舰店") && !text.contains("30元"));
		coupons.findViewById(R.id.tv_use).performClick();
		// The 30 coupon is only on the used list, and switching replaces the unused rows.
		waitText(screen, "30元\n订单满300元可使用\n摩时代家电专卖店");
		assertFalse(screenText(screen).contains("MSD2027"));
	}

	/**
	 * The chooser enforces the thresholds, the shop and the code-only rules. A valid code gives
	 * its discount and uses that coupon.
	 */
	@Test
	public void couponAtCheckoutChecksItsRulesAndACodeTakesOff() throws Exception {
		// An empty couponOrderAmount leaves coupon 1 with no threshold.
		server.getState().find("coupons", "couponId", "1").put("couponOrderAmount", "");
		login();
		saveDefaultAddress();
		ActOrder order = openCheckout();
		waitText(decor(order), "运费\n￥10.00");
		order.findViewById(R.id.ll_promotion).performClick();
		ActUsePromotionCode use = startNext(order, ActUsePromotionCode.class);
		waitText(decor(use), "MSD2027");
		use.findViewById(R.id.bt_use).performClick();
		assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
		// 店铺券门槛 5000 元，这单的店里只有 4897 元；别的店的券用不了；兑换券要输入码
		couponRow(use, "100元").performClick();
		// The shop's goods come to 4897.00, below its 5000.00 threshold.
		assertEquals("该优惠券需要满 5000.00 元才能使用", ShadowToast.getTextOfLatestToast());
		couponRow(use, "10元").performClick();
		assertEquals("该优惠券只能在(摩时代家电专卖店)店铺使用", ShadowToast.getTextOfLatestToast());
		couponRow(use, "20元").performClick();
		assertEquals("请在输入框中输入该优惠码", ShadowToast.getTextOfLatestToast());
		// 没有门槛的全场券可以选
		couponRow(use, "50元").performClick();
		// iv_checked marks the selected card.
		assertEquals(View.VISIBLE, couponRow(use, "50元").findViewById(R.id.iv_checked).getVisibility());
		EditText code = (EditText) use.findViewById(R.id.et_msg);
		code.setText("MSD2000");
		use.findViewById(R.id.bt_use).performClick();
		// The server refuses an unknown code.
		waitToast("优惠码错误");
		code.setText("MSD2027");
		use.findViewById(R.id.bt_use).performClick();
		// A valid code closes the chooser.
		waitUntil(finished(use));
		returnResult(use, order);
		// The code's 20 off is what applies, not the 50 tapped: 4907.00 − 20.00 = 4887.00, and
		// coupon 3 is the one used.
		assertEquals("-￥20.0", text(decor(order), R.id.tv_promotion));
		assertEquals("￥4887.00", text(decor(order), R.id.tv_relallprice));
		order.findViewById(R.id.tv_pay).performClick();
		startWhenAsked(order, ActPayOrder.class);
		assertEquals("4887.00", lastAccount().getString("totalPrice"));
		assertEquals(1, server.getState().find("coupons", "couponId", "3").getIntValue("used"));
	}

	/**
	 * Paying gives the unpaid answer and leaves the pay screen open, until setNextResultForTest
	 * sets the next answer to success.
	 */
	@Test
	public void paymentAnswersUnpaidUnlessTheTestSetsItPaid() throws Exception {
		login();
		saveDefaultAddress();
		ActOrder order = openCheckout();
		waitText(decor(order), "运费\n￥10.00");
		order.findViewById(R.id.tv_pay).performClick();
		ActPayOrder pay = startWhenAsked(order, ActPayOrder.class);
		// Checkout closes itself once the pay screen is started.
		assertTrue(order.isFinishing());
		assertEquals("￥ 4907.00元", text(decor(pay), R.id.tv_price));
		pay.findViewById(R.id.ll_zfb).performClick();
		waitToast("支付失败, 原因: FAIL_ERR_FROM_CHANNEL, 本机没有可用的支付渠道，未付款");
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());

		// Only the next payment answer is set to success; later ones give the unpaid answer again.
		BCPay.setNextResultForTest(new BCPayResult(BCPayResult.RESULT_SUCCESS, "", ""));
		pay.findViewById(R.id.ll_yl).performClick();
		waitToast("用户支付成功");
		startNext(pay, ActGoodsOrder.class);
		// A successful payment opens the order list and closes the pay screen.
		assertTrue(pay.isFinishing());
	}

	/**
	 * The list shows the seeded addresses with the default marked. Deleting one removes it on the
	 * server, and a new one takes its area from the location.
	 */
	@Test
	public void addressListDeletesAndAddsAnAddressFoundByLocation() throws Exception {
		login();
		ActAddressList list = Robolectric.buildActivity(ActAddressList.class).setup().get();
		View screen = decor(list);
		waitText(screen, "科技园8号");
		String text = screenText(screen);
		assertTrue(text, text.contains("小明\n13800000001\n默认\n浙江省 杭州市 西湖区\n文三路100号"));
		assertTrue(text, text.contains("小红\n13800000002\n广东省 深圳市 南山区\n科技园8号"));

		rowOf(screen, "科技园8号").findViewById(R.id.tv_del).performClick();
		confirmDialog();
		waitGone(screen, "科技园8号");
		// The server row of the deleted address is gone.
		assertNull(server.getState().find("addresses", "addressId", "2"));

		// 添加：所在地区由定位填上
		find(screen, "添加").performClick();
		ActAddress add = startNext(list, ActAddress.class);
		((EditText) add.findViewById(R.id.et_username)).setText("小刚");
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
		((EditText) add.findViewById(R.id.et_address)).setText("天河路1号");
		// The location comes from these system properties, and they are cleared in finally so
		// other tests get the default location.
		System.setProperty("baidu.location.province", "广东省");
		System.setProperty("baidu.location.city", "广州市");
		System.setProperty("baidu.location.district", "天河区");
		try {
			add.findViewById(R.id.tv_local).performClick();
			waitText(decor(add), "广东省 广州市 天河区");
		} finally {
			System.clearProperty("baidu.location.province");
			System.clearProperty("baidu.location.city");
			System.clearProperty("baidu.location.district");
		}
		find(decor(add), "保存").performClick();
		waitUntil(finished(add));
		returnResult(add, list);
		waitText(screen, "小刚\n13800000003\n广东省 广州市 天河区\n天河路1号");
		JSONObject added = server.getState().find("addresses", "shipName", "小刚");
		// sectionId is the area id the server found for the located district.
		assertEquals("440106", added.getString("sectionId"));
	}

	/**
	 * The ToAddress extra puts the list in choose mode, where tapping a row returns that address
	 * as the result.
	 */
	@Test
	public void addressListInChooseModeReturnsTheTappedAddress() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAddressList.class).putExtra("ToAddress", "1");
		ActAddressList list = Robolectric.buildActivity(ActAddressList.class, intent).setup().get();
		waitText(decor(list), "科技园8号");
		rowOf(decor(list), "科技园8号").performClick();
		assertTrue(list.isFinishing());
		// The result carries the tapped address under data.
		assertEquals("2", ((AddressModel) shadowOf(list).getResultIntent().getSerializableExtra("data")).getAddressId());
	}

	/**
	 * The local checks refuse an empty name and a bad phone; then the server refuses a district it
	 * does not know.
	 */
	@Test
	public void addingAnAddressChecksItsFields() throws Exception {
		login();
		ActAddress add = Robolectric.buildActivity(ActAddress.class).setup().get();
		find(decor(add), "保存").performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_username)).setText("小刚");
		((EditText) add.findViewById(R.id.et_phone)).setText("1380000");
		((EditText) add.findViewById(R.id.et_address)).setText("某路1号");
		// 定位在数据库里没有的区（默认的拱墅区）：地区 id 找不到，服务器拒绝
		add.findViewById(R.id.tv_local).performClick();
		waitText(decor(add), "浙江省 杭州市 拱墅区");
		find(decor(add), "保存").performClick();
		// A 7-digit phone is refused locally before any request.
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
		find(decor(add), "保存").performClick();
		// Now the server refuses the district, since it has no area id for it.
		waitToast("请选择所在地区");
		assertFalse(add.isFinishing());
		// Only the two seeded addresses remain.
		assertEquals(2, server.getState().table("addresses").size());
	}

	/**
	 * The edit screen shows the stored area, keeps it when location fails, and takes a new one
	 * from the wheels. Setting default saves the edit, and a non-default address can be deleted
	 * there.
	 */
	@Test
	public void editAddressPicksTheAreaOnTheWheelsSetsDefaultAndDeletes() throws Exception {
		login();
		ActAddressList list = Robolectric.buildActivity(ActAddressList.class).setup().get();
		View screen = decor(list);
		waitText(screen, "科技园8号");
		rowOf(screen, "科技园8号").findViewById(R.id.iv_edittext).performClick();
		ActEditAddress edit = startNext(list, ActEditAddress.class);
		assertEquals("广东省 深圳市 南山区", text(decor(edit), R.id.et_area));
		// 定位失败（没有省份）：地区不变
		System.setProperty("baidu.location.province", "");
		try {
			edit.findViewById(R.id.tv_local).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("baidu.location.province");
		}
		assertEquals("广东省 深圳市 南山区", text(decor(edit), R.id.et_area));
		// 省市区转轮：浙江省 杭州市 西湖区（ormlite.db 里的第三个省）；取消后再打开
		edit.findViewById(R.id.et_area).performClick();
		// Cancel must leave the area as it was and let the wheels open again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		edit.findViewById(R.id.et_area).performClick();
		AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
		((WheelProvinceView) wheels.findViewById(R.id.province)).setCurrentItem(2);
		wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The wheels write the parts with no space between them and may add space around them,
		// which trim removes.
		assertEquals("浙江省杭州市西湖区", text(decor(edit), R.id.et_area).trim());
		((EditText) edit.findViewById(R.id.et_address)).setText("西溪路5号");
		// Setting default also saves the new area and street and closes the screen.
		edit.findViewById(R.id.bt_setdefault).performClick();
		waitUntil(finished(edit));
		returnResult(edit, list);
		waitText(screen, "小红\n13800000002\n默认\n浙江省 杭州市 西湖区\n西溪路5号");
		// Address 1 is no longer the default.
		assertEquals(0, server.getState().find("addresses", "addressId", "1").getIntValue("isDefault"));

		// 不是默认的地址可以在编辑页删除
		rowOf(screen, "文三路100号").findViewById(R.id.iv_edittext).performClick();
		ActEditAddress other = startNext(list, ActEditAddress.class);
		other.findViewById(R.id.tv_del).performClick();
		waitUntil(finished(other));
		assertNull(server.getState().find("addresses", "addressId", "1"));
	}

	// ---- helpers ----

	/** Logs the seeded user in the way the app keeps a login. */
	private void login() {
		// The server issues a token for user 1; ShareCookie keeps only the id and that token.
		ShareCookie.saveUserInfo(user(server.getState().login(server.getState().find("users", "userId", "1"))));
		ShareCookie.setLoginAuth(true);
	}

	/**
	 * A user with id 1 and the given token; a token the server never issued gets rejected.
	 */
	private static UserModel user(String token) {
		UserModel model = new UserModel();
		model.setUserId("1");
		model.setToken(token);
		return model;
	}

	/** The default address, kept as the address lists keep it. */
	private void saveDefaultAddress() {
		// The seed row is turned into an AddressModel and kept for user 1, so screens that read
		// the kept address find it.
		String row = server.getState().find("addresses", "addressId", "1").toJSONString();
		ShareCookie.saveAddress("1", JSON.parseObject(row, AddressModel.class));
	}

	/** The cart page with everything selected, and its 结算. */
	private static ActOrder openCheckout() throws Exception {
		// Selects all three pieces and waits for 结算（3） before clicking, so the order gets the full
		// cart.
		ActShopCard cart = Robolectric.buildActivity(ActShopCard.class).setup().get();
		waitText(decor(cart), "摩时代电饭煲 R2");
		cart.findViewById(R.id.ll_check).performClick();
		waitText(decor(cart), "结算（3）");
		cart.findViewById(R.id.tv_accounts).performClick();
		ActOrder order = startNext(cart, ActOrder.class);
		waitText(decor(order), "摩时代电饭煲 R2");
		return order;
	}

	/** Picks an address on the chooser that the order screen opens. */
	private static void chooseAddress(Activity order, String street) throws Exception {
		// The chooser is built from the intent the order screen started, and the tapped row's
		// result goes back to the order.
		order.findViewById(R.id.ll_address).performClick();
		ActAddressListChose chose = startNext(order, ActAddressListChose.class);
		waitText(decor(chose), street);
		rowOf(decor(chose), street).performClick();
		returnResult(chose, order);
	}

	/** Hands the result of a finished activity to the one that started it. */
	private static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Gives the caller the request intent, result code and data, as onActivityResult would get
		// them.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Waits for a start that only follows a server answer. peek leaves the intent in place, so
	 * startNext still finds it.
	 */
	private static <T extends Activity> T startWhenAsked(final Activity from, Class<T> expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return startNext(from, expected);
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private JSONObject lastAccount() {
		JSONArray accounts = server.getState().table("accounts");
		// The order created last is the final row of accounts.
		return accounts.getJSONObject(accounts.size() - 1);
	}

	private JSONObject sku(String productId, String skuId) {
		// Looks for the id in the product's productSkuRelations; fails the test when nothing
		// matches.
		for (Object sku : server.getState().find("products", "productId", productId).getJSONArray("productSkuRelations")) {
			if (skuId.equals(((JSONObject) sku).getString("id"))) {
				return (JSONObject) sku;
			}
		}
		throw new AssertionError("no sku " + skuId);
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private JSONObject cartRow(String cartId) {
		return server.getState().find("cart", "cartId", cartId);
	}

	private static void waitText(final View root, final String text) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return screenText(root).contains(text);
				}
			});
		} catch (AssertionError e) {
			// On timeout the failure shows the screen text and the last toast, so a missing text
			// is easier to track down.
			throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root) + "\ntoast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void waitGone(final View root, final String text) throws Exception {
		// A condition for waitUntil that holds once no visible view shows the text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(root).contains(text);
			}
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The visible TextView that shows this text. */
	private static TextView find(View view, String text) {
		// A depth-first search that returns the first match and skips hidden subtrees; null when
		// nothing matches.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row that shows this text. */
	private static View rowOf(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
		}
		// Climbs from the text to the ancestor whose parent is an AdapterView, which is the whole
		// list row.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The coupon card that shows this text on the coupon chooser. */
	private static View couponRow(ActUsePromotionCode use, String text) {
		View list = use.findViewById(R.id.id_pull_listview);
		View view = find(list, text);
		// Climbs to the direct child of the pull list, which is the whole coupon card.
		while (view.getParent() != list) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Clicks the confirm button of the dialog shown last. */
	private static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails when the latest dialog is not showing, so a click that opened no dialog is caught
		// here.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_sure).performClick();
	}
}
