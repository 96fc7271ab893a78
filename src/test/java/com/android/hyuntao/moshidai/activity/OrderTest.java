/*
 * Drives the order, recharge-order, comment, return and after-sales screens under Robolectric
 * against the server inherited from BackendTest, checking both what the screens show and the rows
 * the server state records. Each test first calls login(), which writes user 1 and a server-issued
 * token into ShareCookie, then builds a screen and polls with waitFor/waitGone/waitUntil until the
 * expected text appears or disappears. Robolectric does not run a started activity by itself, so
 * each started intent is taken with nextIntent or startNext, the target is built by hand, and its
 * result is handed back with receiveResult. Text lookup goes through textView, which matches only
 * shown TextViews whose whole text equals the argument; itemWith then climbs from that view to its
 * list row.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.SimpleProductOrderModel;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import m.framework.imageseletor.ImagePreviewActivity;
import m.framework.imageseletor.ImageSelectorActivity;
import m.framework.imageseletor.gallery.GalleryViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order and after-sales screens run against the backend stand-in. */
public class OrderTest extends BackendTest {

	@Test
	public void goodsOrdersAreListedByStatusAndCanBeCancelledReceivedAndPaid() throws Exception {
		login();
		// setup() carries the activity through create, start and resume; the wait on one order
		// number marks the first tab's list as loaded.
		final ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		waitFor(orders, "M202612050503");
		String text = screenText(orders.findViewById(R.id.fm_content));
		// The first tab holds orders still in progress; M202611150505 is the finished one that a
		// later test finds on tab 1.
		assertTrue(text.contains("M202612080501") && text.contains("M202611280504"));
		assertFalse(text.contains("M202611150505"));

		// 待收货：确认收货后变为待评价
		click(itemWith(orders, "M202612050503"), "确认收货");
		waitFor(orders, "确认收货成功");
		// order() reads the server state directly, so this checks the change the server stored,
		// not just the screen text.
		assertEquals("40", order("603").getString("orderStatus"));

		// 取消待付款的订单：列表里不再有，已取消页签里有
		itemWith(orders, "M202612090502").findViewById(R.id.tv_cancel).performClick();
		waitFor(orders, "取消订单成功");
		assertEquals("0", order("602").getString("orderStatus"));
		// The cancelled row must leave the first tab before switching, or the tab-2 check could
		// see stale content.
		waitGone(orders, "M202612090502");
		tab(orders, 2);
		// Waiting for an order that was already cancelled shows the tab has loaded before looking
		// for the newly cancelled one.
		waitFor(orders, "M202611100506");
		assertTrue(screenText(orders.findViewById(R.id.fm_content)).contains("M202612090502"));

		// 付款：库存够时去付款页
		tab(orders, 0);
		waitFor(orders, "M202612080501");
		itemWith(orders, "M202612080501").findViewById(R.id.tv_gopay).performClick();
		// Going to pay finishes the list screen, so the started intent is read only after
		// isFinishing turns true.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orders.isFinishing();
			}
		});
		Intent pay = nextIntent(orders, ActPayOrder.class);
		assertEquals("501", pay.getStringExtra("tohome"));
		// Both extras are strings; the amount arrives as formatted text with two decimals.
		assertEquals("1999.00", pay.getStringExtra("data"));
	}

	@Test
	public void eachOrderStatusAllowsItsOwnActions() throws Exception {
		login();
		// Adds to order 606 (M202611100506) a product entry holding only a sku value and a count,
		// so that order gets a second picture whose product has no product info.
		order("606").getJSONArray("orderProducts").add(JSON.parseObject("{\"skuValue\":\"白色\",\"number\":1}"));
		final ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		// Order 604 (M202611280504) is on the first tab, so its number showing means the list is
		// ready.
		waitFor(orders, "M202611280504");
		// 10 待付款：付款、取消；20~40 不能付款或取消；30 待收货：确认收货；40 待评价：评价、申请售后
		String unpaid = screenText(itemWith(orders, "M202612090502"));
		assertTrue(unpaid.contains("待付款") && unpaid.contains("取消订单") && unpaid.contains("去付款"));
		String sent = screenText(itemWith(orders, "M202612050503"));
		assertTrue(sent.contains("待收货") && sent.contains("确认收货"));
		assertFalse(sent.contains("去付款") || sent.contains("评价商品"));
		String received = screenText(itemWith(orders, "M202611280504"));
		assertTrue(received.contains("待评价") && received.contains("评价商品") && received.contains("申请售后"));
		assertFalse(received.contains("去付款") || received.contains("确认收货"));
		// 50 已完成：只能申请售后；0 已取消：什么都不能做
		tab(orders, 1);
		waitFor(orders, "M202611150505");
		String done = screenText(itemWith(orders, "M202611150505"));
		assertTrue(done.contains("已完成") && done.contains("申请售后") && !done.contains("取消订单"));
		tab(orders, 2);
		waitFor(orders, "M202611100506");
		String cancelled = screenText(itemWith(orders, "M202611100506"));
		assertTrue(cancelled.contains("已取消") && !cancelled.contains("申请售后") && !cancelled.contains("去付款"));
		// 已下架（没有商品信息）的商品的图片点了没有反应
		((ViewGroup) itemWith(orders, "M202611100506").findViewById(R.id.gl_pic)).getChildAt(1).performClick();
		assertNull(shadowOf(orders).getNextStartedActivity());

		// 库存不足的待付款订单不能去付款
		tab(orders, 0);
		waitFor(orders, "M202612090502");
		// M202612090502 is unpaid like M202612080501, which did reach the pay screen, but here
		// stock is short: a message shows, the list stays open and no activity starts.
		itemWith(orders, "M202612090502").findViewById(R.id.tv_gopay).performClick();
		waitFor(orders, "库存不足");
		assertFalse(orders.isFinishing());
		assertNull(shadowOf(orders).getNextStartedActivity());

		// 订单详情的按钮也按状态：待付款可付款，待评价去评价，已完成没有按钮；物流只在发货以后
		ActOrderDetail unpaidDetail = detail("601");
		assertEquals("付款", ((AppTitleBar) unpaidDetail.findViewById(R.id.st_title)).getMoreTextView().getText().toString());
		assertFalse(unpaidDetail.findViewById(R.id.rl_buttom).isShown() || unpaidDetail.findViewById(R.id.ll_clicklogistics).isShown());
		assertEquals("去评价", ((TextView) detail("604").findViewById(R.id.bt_ok)).getText().toString());
		ActOrderDetail done605 = detail("605");
		assertFalse(done605.findViewById(R.id.rl_buttom).isShown());
		assertTrue(done605.findViewById(R.id.ll_clicklogistics).isShown());
	}

	@Test
	public void orderDetailShowsLogisticsInvoiceAndPricesAndConfirmsReceipt() throws Exception {
		login();
		ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		waitFor(orders, "摩时代智能手机 X1 Pro");
		itemWith(orders, "摩时代智能手机 X1 Pro").performClick();
		// startNext is inherited; it yields the detail activity started by the row click.
		final ActOrderDetail detail = startNext(orders, ActOrderDetail.class);
		waitFor(detail, "D202612050603");
		String text = screenText(detail.getWindow().getDecorView());
		assertTrue(text.contains("待收货") && text.contains("M202612050503") && text.contains("小明  13800000001"));
		assertTrue(text.contains("顺丰速运   快递单号：SF1000000001"));
		// 物流：先只显示最新的一条，点开显示全部
		assertTrue(text.contains("【上海浦东】快件派送中，派送员：王师傅"));
		// Only the newest tracking line shows until ll_clicklogistics is clicked.
		assertFalse(text.contains("【上海】顺丰速运已收取快件"));
		detail.findViewById(R.id.ll_clicklogistics).performClick();
		waitFor(detail, "【上海】顺丰速运已收取快件");
		// 发票和价格：商品 2999 + 运费 10 - 优惠券 20
		text = screenText(detail.getWindow().getDecorView());
		assertTrue(text.contains("普通发票") && text.contains("商品明细") && text.contains("￥2999.00"));
		// 2999.00 + 10.00 freight − 20.00 coupon gives the 2989.00 checked here.
		assertTrue(text.contains("￥2989.00"));
		detail.findViewById(R.id.ll_clickorder).performClick();
		// After clicking ll_clickorder, ll_price holds the freight, the coupon and the total.
		text = screenText(detail.findViewById(R.id.ll_price));
		assertTrue(text.contains("￥10.00") && text.contains("￥20.00") && text.contains("￥2989.00"));

		// 确认收货，然后去评价
		final TextView ok = (TextView) detail.findViewById(R.id.bt_ok);
		assertEquals("确认收货", ok.getText().toString());
		ok.performClick();
		waitFor(detail, "确认收货成功");
		assertEquals("40", order("603").getString("orderStatus"));
		assertEquals("去评价", ok.getText().toString());
		ok.performClick();
		Intent comment = nextIntent(detail, ActCommentContent.class);
		// The comment screen receives the order as a serialized SimpleProductOrderModel under
		// "data".
		assertEquals("603", ((SimpleProductOrderModel) comment.getSerializableExtra("data")).getOrderId());
	}

	@Test
	public void rechargeOrdersAreListedByStatusAndCanBeCancelledOrPaid() throws Exception {
		login();
		final ActRechargeOrder orders = Robolectric.buildActivity(ActRechargeOrder.class).setup().get();
		waitFor(orders, "V202612070802");
		assertTrue(screenText(orders.getWindow().getDecorView()).contains("V202612090801"));

		itemWith(orders, "V202612090801").findViewById(R.id.tv_cancel).performClick();
		waitFor(orders, "取消订单成功");
		// Recharge orders live in the virtualOrders table keyed by accountId; cancelling sets
		// status "3" there.
		assertEquals("3", server.getState().find("virtualOrders", "accountId", "801").getString("status"));

		// 付款：付款对话框显示实付金额
		itemWith(orders, "V202612070802").findViewById(R.id.tv_gopay).performClick();
		// Paying a recharge order starts no activity; it opens a dialog showing the amount
		// actually due, 49.8.
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing() && screenText(pay.getWindow().getDecorView()).contains("49.8"));
		pay.dismiss();

		// 已结束、已取消页签
		tab(orders, 1);
		waitFor(orders, "V202611200803");
		tab(orders, 2);
		waitFor(orders, "V202611010804");
		View pager = orders.findViewById(R.id.pager);
		// Only the pager's last child is searched, so the cancelled number has to be inside that
		// page rather than anywhere in the window.
		assertTrue(screenText(((ViewGroup) pager).getChildAt(((ViewGroup) pager).getChildCount() - 1)).contains("V202612090801"));
	}

	@Test
	public void boughtGoodsAreCommentedAndTheCommentShowsInTheCommentList() throws Exception {
		login();
		ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		waitFor(orders, "M202611280504");
		click(itemWith(orders, "M202611280504"), "评价商品");
		// The comment screen is built from the captured intent; the same intent is handed back to
		// the list later as its result.
		Intent intent = nextIntent(orders, ActCommentContent.class);
		final ActCommentContent comment = Robolectric.buildActivity(ActCommentContent.class, intent).setup().get();
		ViewGroup goods = (ViewGroup) comment.findViewById(R.id.ll_content);
		// Order 604 carries two goods, one editor row each.
		assertEquals(2, goods.getChildCount());

		// 每件商品都要写评论
		comment.findViewById(R.id.tv_comment).performClick();
		// Submitting with no text in any row is refused with this toast.
		assertEquals("请填写完评论内容哟~", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) {
			View item = goods.getChildAt(i);
			// Each row is clicked open before its content field is filled; row 0 gets one text,
			// row 1 the other.
			item.findViewById(R.id.ll_openclose).performClick();
			((TextView) item.findViewById(R.id.et_content)).setText(i == 0 ? "米饭很香，做饭快" : "打得很细");
		}
		((RatingBar) goods.getChildAt(1).findViewById(R.id.ratingbar)).setRating(4);
		// Only the second row's rating is set, to 4; the server row checked below must carry that
		// rate.
		comment.findViewById(R.id.tv_comment).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comment.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// Commenting moves the order from status 40 to 50.
		assertEquals("50", order("604").getString("orderStatus"));
		JSONObject row = server.getState().find("comments", "commentContent", "打得很细");
		// The row with the second text belongs to product 104 and carries rate 4, so each text
		// went out with its own goods row's product and rating.
		assertEquals("104", row.getString("productId"));
		assertEquals(4, row.getIntValue("rate"));

		// 评价显示在商品的评价列表里；订单进了已结束
		Intent list = new Intent(orders, ActCommentList.class).putExtra("name", "102");
		ActCommentList comments = Robolectric.buildActivity(ActCommentList.class, list).setup().get();
		waitFor(comments, "米饭很香，做饭快");
		// Handing RESULT_OK back to the list makes it drop the commented order from the first tab.
		shadowOf(orders).receiveResult(intent, Activity.RESULT_OK, null);
		waitGone(orders, "M202611280504");
		// 已结束页签：两件商品的订单只显示图片条
		tab(orders, 1);
		waitFor(orders, "M202611280504");
		// On the finished tab an order with two goods hides ll_msg and shows only its picture
		// strip.
		assertFalse(itemWith(orders, "M202611280504").findViewById(R.id.ll_msg).isShown());
	}

	@Test
	public void returnIsAppliedForWithReasonGoodsAndPhoto() throws Exception {
		login();
		ActGoodsOrder orders = Robolectric.buildActivity(ActGoodsOrder.class).setup().get();
		waitFor(orders, "M202611280504");
		click(itemWith(orders, "M202611280504"), "申请售后");
		final ActApplyReturned apply = startNext(orders, ActApplyReturned.class);
		waitFor(apply, "摩时代破壁机 B5");
		ViewGroup goods = (ViewGroup) apply.findViewById(R.id.ml_goods);
		// One row per goods item of order 604.
		assertEquals(2, goods.getChildCount());

		// 问题描述、商品、原因都要有
		View submit = apply.findViewById(R.id.bt_apply);
		submit.performClick();
		// The checks run in order: description first, then goods, then reason; each toast names
		// the first missing one.
		assertEquals("请描述产品问题", ShadowToast.getTextOfLatestToast());
		((TextView) apply.findViewById(R.id.et_reason)).setText("内胆涂层脱落");
		submit.performClick();
		assertEquals("请选择要退换的商品", ShadowToast.getTextOfLatestToast());
		// 换货的原因不带到退货
		apply.findViewById(R.id.ll_reasson).performClick();
		// The reason dialog fills its list later, so the test waits until the exchange reason is
		// shown.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "颜色/规格不合适") != null;
			}
		});
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "颜色/规格不合适");
		click(apply.getWindow().getDecorView(), "退货");
		// Picking an exchange reason and then switching the type to return empties the shown
		// reason.
		assertEquals("", ((TextView) apply.findViewById(R.id.tv_reason)).getText().toString());
		((CheckBox) goods.getChildAt(0).findViewById(R.id.cb_chose)).setChecked(true);
		submit.performClick();
		assertEquals("请选择退换货原因", ShadowToast.getTextOfLatestToast());

		// 退货的原因，退款金额：电饭煲 2 x 299
		apply.findViewById(R.id.ll_reasson).performClick();
		// The dialog is kept; the wait re-reads the latest dialog until it lists a return reason,
		// proving the list now holds return reasons.
		Dialog reasons = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不想要了") != null;
			}
		});
		click(reasons.getWindow().getDecorView(), "商品有质量问题");
		// The first goods row, 2 units at 299.00, is the only one checked, so the refund reads
		// 598.00.
		waitFor(apply, "￥598.00");

		// 凭证照片
		((AdapterView<?>) apply.findViewById(R.id.mg_photo)).getChildAt(0).performClick();
		String photo = pickPhoto(apply);
		submit.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apply.isFinishing();
			}
		});
		// Index 2 is taken as the new row, which holds only while the table starts with exactly
		// two rows.
		JSONObject row = (JSONObject) server.getState().table("returns").get(2);
		// Type 1 is the return chosen above, status 0 the fresh state, and the count 2 matches the
		// checked row.
		assertEquals(1, row.getIntValue("type"));
		assertEquals(0, row.getIntValue("status"));
		assertEquals("598.00", row.getString("payPrice"));
		assertEquals(2, row.getJSONArray("returnGoodsDetails").getJSONObject(0).getIntValue("number"));
		// 凭证照片作为文件上传：服务器收下的就是应用压缩后的那张
		String url = row.getJSONArray("credentialImage").getJSONObject(0).getString("imageUrl");
		assertTrue(url.endsWith("/" + photo));
		File sent = new File(apply.getCacheDir(), "sent.jpg");
		SDUtil.comp(Album.path, sent.getPath(), 300);
		// The album file is compressed again with the same SDUtil.comp call and limit 300, and the
		// bytes must equal the stored upload; "/images/" is 8 characters, so +8 leaves the key
		// after it.
		assertArrayEquals(Files.readAllBytes(sent.toPath()), server.getState().pictures.get(url.substring(url.indexOf("/images/") + 8)));

		// 提交成功页：售后单号，去售后中心，售后详情从服务器给的地址显示这张照片
		ActLogisticsSubmitSuccess success = startNext(apply, ActLogisticsSubmitSuccess.class);
		assertTrue(screenText(success.getWindow().getDecorView()).contains("售后单号：" + row.getString("afterSalesId")));
		success.findViewById(R.id.id_button_center).performClick();
		ActAfterDetailCenter center = startNext(success, ActAfterDetailCenter.class);
		waitFor(center, row.getString("afterSalesId"));
		itemWith(center, row.getString("afterSalesId")).performClick();
		ActAfterDetail detail = startNext(center, ActAfterDetail.class);
		// The detail's goods strip loads its picture from the URL the server returned.
		final ImageView picture = (ImageView) detail.findViewById(R.id.hl_goods).findViewById(R.id.iv_pic);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Width 40 matches the 40×30 bitmap pickPhoto wrote, so the shown image is the
				// uploaded photo, not a placeholder.
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40;
			}
		});
	}

	@Test
	public void afterSalesCenterListsReturnsAndShowsTheirDetail() throws Exception {
		login();
		// 共 12 单：第一页 10 单，加载更多接着第二页
		for (int i = 0; i < 10; i++) {
			// Copies of row 1 get ids SH202611300710 to SH202611300719, making 12 rows with the
			// two seeded ones.
			JSONObject copy = (JSONObject) ((JSONObject) server.getState().table("returns").get(1)).clone();
			copy.put("afterSalesId", "SH2026113007" + (10 + i));
			server.getState().table("returns").add(copy);
		}
		final ActAfterDetailCenter center = Robolectric.buildActivity(ActAfterDetailCenter.class).setup().get();
		waitFor(center, "SH202611300702");
		final ListView list = (ListView) center.findViewById(R.id.id_pull_listview);
		// The list holds 10 items of the first page plus 2 more positions, the last being the
		// load-more footer read below.
		assertEquals(10 + 2, list.getCount());
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("点击加载更多", screenText(footer).trim());
		((ViewGroup) footer).getChildAt(0).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 12 + 2;
			}
		});
		// 新的在前：11-20 的售后单排在 11-30 的之后，第二页的最后
		list.setSelection(list.getCount() - 2);
		waitFor(center, "SH202611200701");
		// count − 2 is the last item before the footer, i.e. the oldest order ends the second
		// page.
		assertEquals(list.getCount() - 2, list.getPositionForView(itemWith(center, "SH202611200701")));
		String waiting = screenText(itemWith(center, "SH202611200701"));
		// A return waiting for goods offers the fill-in-logistics entry; a refused one below does
		// not.
		assertTrue(waiting.contains("待退回商品") && waiting.contains("填写物流信息") && waiting.contains("摩时代智能手机 X1"));
		list.setSelection(0);
		waitFor(center, "SH202611300702");
		String refused = screenText(itemWith(center, "SH202611300702"));
		assertTrue(refused.contains("已拒绝") && !refused.contains("填写物流信息"));

		itemWith(center, "SH202611300702").performClick();
		ActAfterDetail detail = startNext(center, ActAfterDetail.class);
		waitFor(detail, "商品已使用，不支持换货");
		String text = screenText(detail.getWindow().getDecorView());
		assertTrue(text.contains("换货") && text.contains("已拒绝") && text.contains("颜色不喜欢"));
		// Progress entries run newest first, so the audit result comes before the submit entry.
		assertTrue(text.indexOf("审核未通过：商品已使用，不支持换货") < text.indexOf("提交换货申请：颜色/规格不合适"));
		assertFalse(text.contains("寄回地址"));

		// 没有商品明细的售后单：总价 0
		((JSONObject) server.getState().table("returns").get(1)).remove("returnGoodsDetails");
		itemWith(center, "SH202611300702").performClick();
		final TextView price = (TextView) startNext(center, ActAfterDetail.class).findViewById(R.id.tv_price);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// With no goods details the price reads "￥0.0" with one decimal, unlike the
				// two-decimal prices elsewhere.
				return "￥0.0".equals(price.getText().toString());
			}
		});
	}

	@Test
	public void logisticsOfAReturnAreScannedAndSubmitted() throws Exception {
		login();
		// Return 701 is opened directly through the "name" extra, without going through the
		// center.
		ActAfterDetail detail = Robolectric.buildActivity(ActAfterDetail.class,
				new Intent().putExtra("name", "701")).setup().get();
		waitFor(detail, "上海市浦东新区张江路100号");
		String text = screenText(detail.getWindow().getDecorView());
		assertTrue(text.contains("退货") && text.contains("待退回商品") && text.contains("￥2299.00"));
		detail.findViewById(R.id.ll_write).performClick();
		Intent intent = nextIntent(detail, ActLogisticsInfomation.class);
		final ActLogisticsInfomation logistics = Robolectric.buildActivity(ActLogisticsInfomation.class, intent).setup().get();
		final TextView company = (TextView) logistics.findViewById(R.id.id_company);
		// The company field fills with the first express company once the list loads.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "顺丰速运".equals(company.getText().toString());
			}
		});

		// 快递公司从列表里选
		logistics.findViewById(R.id.button_tag).performClick();
		// The popup is a private field, read by reflection so an entry can be clicked without
		// showing it.
		ListPopupWindow popup = field(logistics, "mPopupWindow");
		popup.performItemClick(1);
		assertEquals("圆通速递", company.getText().toString());

		// 单号不能空；扫描失败时提示，扫描到的单号填进去
		View save = ((AppTitleBar) logistics.findViewById(R.id.st_title)).getMoreTextView();
		save.performClick();
		assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
		// Passing null sends the scanner no "scan_text" extra, which makes it report failure.
		scan(logistics, null);
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
		scan(logistics, "YT3000000001");
		assertEquals("YT3000000001", ((TextView) logistics.findViewById(R.id.id_number)).getText().toString());

		// 照片：选好后点开预览（可缩放的大图），返回；保存
		AdapterView<?> photos = (AdapterView<?>) logistics.findViewById(R.id.id_photos);
		// Cell 0 with no photo opens the selector; the same cell after a pick opens the preview.
		photos.performItemClick(null, 0, 0);
		String photo = pickPhoto(logistics);
		photos.performItemClick(null, 0, 0);
		Intent previewIntent = nextIntent(logistics, ImagePreviewActivity.class);
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
		final GalleryViewPager pager = (GalleryViewPager) preview.findViewById(m.framework.imageseletor.R.id.vp_images);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The preview is ready once the pager's current view holds a decoded bitmap.
				return pager.mCurrentView != null && pager.mCurrentView.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertTrue(screenText(preview.getWindow().getDecorView()).contains("1/1"));
		preview.findViewById(m.framework.imageseletor.R.id.tv_back).performClick();
		// The preview's result goes back to the logistics screen, which updates its photo grid
		// from it.
		shadowOf(logistics).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle(); // 保存时后台改照片列表：先让照片格子按预览的结果排好
		// The grid holds the chosen photo plus one more cell.
		assertEquals(2, photos.getCount());
		save.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return logistics.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.getState().find("returns", "returnId", "701");
		// Submitting logistics moves the return to status 3 and stores the chosen company and
		// scanned number.
		assertEquals(3, row.getIntValue("status"));
		assertEquals("圆通速递", row.getString("expressCompanyName"));
		assertEquals("YT3000000001", row.getString("shipCode"));
		String url = row.getJSONArray("logisticsImage").getJSONObject(0).getString("imageUrl");
		// The stored URL ends in the picked file's name, and the server keeps the picture under
		// the part after "/images/".
		assertTrue(url.endsWith("/" + photo) && server.getState().pictures.containsKey(url.substring(url.indexOf("/images/") + 8)));

		// 售后详情刷新
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(logistics).getResultIntent());
		waitFor(detail, "已退回商品");
		assertTrue(screenText(detail.getWindow().getDecorView()).contains("已寄回商品：圆通速递 YT3000000001"));

		// 再提交一次：服务器拒绝，显示它的提示，页面不关
		ActivityController<ActLogisticsInfomation> controller = Robolectric.buildActivity(ActLogisticsInfomation.class, intent).setup();
		ActLogisticsInfomation again = controller.get();
		waitFor(again, "顺丰速运");
		((TextView) again.findViewById(R.id.id_number)).setText("SF1000000002");
		((AppTitleBar) again.findViewById(R.id.st_title)).getMoreTextView().performClick();
		// The return has already left the waiting state, so the server refuses a second submit;
		// its message shows and the screen stays open.
		waitFor(again, "该售后单不需要寄回商品");
		assertFalse(again.isFinishing());

		// 转屏后没拿到快递公司列表：保存时要选快递公司
		server.getState().table("expressCompanies").clear();
		again = controller.recreate().get();
		waitFor(again, "顺丰速运");
		((AppTitleBar) again.findViewById(R.id.st_title)).getMoreTextView().performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestsShowTheServersMessage() throws Exception {
		// 未登录：订单列表显示服务器的提示
		ActivityController<ActGoodsOrder> controller = Robolectric.buildActivity(ActGoodsOrder.class).setup();
		final ActGoodsOrder orders = controller.get();
		waitFor(orders, "请先登录");
		assertTrue(orders.findViewById(R.id.lf_views).isShown());
		// Tabs 2 and then 1 are visited, each waiting for the same message inside fm_content.
		for (int i = 2; i >= 1; i--) {
			tab(orders, i);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return screenText(orders.findViewById(R.id.fm_content)).contains("请先登录");
				}
			});
		}
		// 登录后回到这里：每个页签都显示订单
		login();
		// After logging in, pause and resume must reload the lists, since every tab then shows
		// orders.
		controller.pause().resume();
		waitFor(orders, "M202611150505");
		tab(orders, 2);
		waitFor(orders, "M202611100506");
		tab(orders, 0);
		waitFor(orders, "M202612080501");
		// 没有的订单
		ActOrderDetail detail = Robolectric.buildActivity(ActOrderDetail.class,
				new Intent().putExtra("name", "999")).setup().get();
		// An unknown order id shows the server's not-found message.
		waitFor(detail, "订单不存在");
	}

	// ---------------------------------------------------------------- helpers

	/** Logs user 1 in the way ActLogin keeps a login. */
	private void login() {
		JSONObject user = server.getState().find("users", "userId", "1");
		// The user row is turned into a UserModel through its JSON text, then given a token the
		// server issues for it.
		UserModel model = JSON.parseObject(user.toJSONString(), UserModel.class);
		model.setToken(server.getState().login(user));
		ShareCookie.saveUserInfo(model);
		ShareCookie.setLoginAuth(true);
	}

	/** The sub-order with this id in the stand-in's state. */
	private JSONObject order(String orderId) {
		// Searches the productOrders of every account; if no sub-order matches, it throws an
		// AssertionError naming the id.
		for (Object account : server.getState().table("accounts")) {
			for (Object order : ((JSONObject) account).getJSONArray("productOrders")) {
				if (orderId.equals(((JSONObject) order).getString("orderId"))) {
					return (JSONObject) order;
				}
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	/** Switches the order tabs (GoodsOrderIndicator) to the given one. */
	private static void tab(Activity activity, int index) {
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.ti_top)).getChildAt(0)).getChildAt(index).performClick();
	}

	/** The order detail screen of a sub-order, once it is shown. */
	private static ActOrderDetail detail(String orderId) throws Exception {
		// Opens the detail by sub-order id in the "name" extra and waits until the order type text
		// is non-empty, taken as the sign the detail has loaded.
		final ActOrderDetail detail = Robolectric.buildActivity(ActOrderDetail.class,
				new Intent().putExtra("name", orderId)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.ordertype)).getText().length() > 0;
			}
		});
		return detail;
	}

	/** Picks a new photo from the album in the ImageSelectorActivity the activity started, and returns its name. */
	private static String pickPhoto(Activity from) throws Exception {
		// nanoTime keeps file names distinct, so a stored URL ending in the name identifies this
		// pick.
		File file = new File(from.getCacheDir(), "photo" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// 40×30 pixels; the width is what the after-sales detail check looks for.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Album.path = file.getAbsolutePath();
		// Album is registered under the authority "media", the MediaStore authority, so the
		// selector's image query reaches it and gets the file above.
		Robolectric.setupContentProvider(Album.class, "media");

		// The activity must have started the image selector before this call; otherwise the
		// assertion fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
		ImageSelectorActivity album = Robolectric
				.buildActivity(ImageSelectorActivity.class, intent).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) album.findViewById(m.framework.imageseletor.R.id.gv_images);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		});
		// Position 0 is the album's only picture.
		grid.performItemClick(null, 0, 0);
		album.findViewById(m.framework.imageseletor.R.id.bt_done).performClick();
		shadowOf(from).receiveResult(intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		return file.getName();
	}

	/** The phone's album: one picture. */
	public static class Album extends ContentProvider {
		/**
		 * Shared by every query; pickPhoto sets it before registering the provider.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query yields one row holding path, whatever the URI or selection; addRow needs
			// the projection to have exactly one column, since it rejects rows of a different
			// length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Type lookup, inserts, deletes and updates do nothing; the tests only read from this
		 * provider.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Scans an express number with the scanner stand-in (none: the scan fails) and hands the result back. */
	private static void scan(Activity from, String text) {
		from.findViewById(R.id.button_scanner).performClick();
		Intent intent = nextIntent(from, ActZXing.class);
		// The extra is set only for a successful scan; without it the scanner screen reports
		// failure.
		if (text != null) {
			intent.putExtra("scan_text", text);
		}
		ActZXing scanner = Robolectric.buildActivity(ActZXing.class, intent).setup().get();
		// The scanner screen's result code and intent go back to the caller, which fills the
		// number or shows the failure toast.
		shadowOf(from).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses; a missing
		// name throws NoSuchFieldException.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/** Waits until the screen of the activity no longer shows the text. */
	private static void waitGone(final Activity activity, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until no part of the window contains the text.
				return !screenText(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits until the screen of the activity (or the latest toast) shows the text. */
	private static void waitFor(final Activity activity, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The toast branch lets messages shown only as toasts count; any toast with that
				// text shown so far in the test matches.
				return screenText(activity.getWindow().getDecorView()).contains(text)
						|| ShadowToast.showedToast(text);
			}
		});
	}

	/** The intent of the activity the given one asked for last, checked to start the expected class. */
	private static Intent nextIntent(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken once, and an empty queue gives null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + expected.getSimpleName() + " but got " + intent);
		}
		return intent;
	}

	/** Clicks the shown view with this text inside the given view. */
	private static void click(View root, String text) {
		// Fails with an AssertionError naming the text instead of a null dereference.
		View view = textView(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	/** The list item (child of an AdapterView) of the activity that shows the text. */
	private static View itemWith(Activity activity, String text) {
		// The view with the text must sit inside an AdapterView row; the loop climbs parents until
		// the parent is the AdapterView and returns that row.
		View view = textView(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Depth-first search in child order that returns the first shown TextView whose full text
	 * equals the argument; partial matches do not count.
	 */
	private static TextView textView(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = textView(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
