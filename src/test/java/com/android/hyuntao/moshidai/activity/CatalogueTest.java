/*
 * Drives the catalogue screens end to end under Robolectric against the server held by the
 * BackendTest base: home, categories, product lists, search, goods detail, comments, browse
 * history and collections. Tests that need a user write the user and a server-issued token
 * straight into ShareCookie. Each test builds an activity, waits for text to appear in its view
 * tree, and clicks views it finds by their exact shown text. It then checks the next started
 * intent or the rows of the server tables (cart, collections, products, comments). Several tests
 * clone product 104 or collection 1 into the server tables mid-test to force a second page.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.ShopingCardEntity;
import com.android.hyuntao.moshidai.model.ShoppingCartModel;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.view.AppDetelDialog;
import com.android.hyuntao.moshidai.view.AppTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalogue screens run against the backend stand-in. */
public class CatalogueTest extends BackendTest {

	@Test
	public void homeShowsBannersIntroductionAndProductsAndAddsToTheCartBadge() throws Exception {
		// Logs in as user 2 before reading the cart, so had is that user's count of product 102
		// with an empty SKU id; number gives 0 when no such line exists yet.
		login("2");
		int had = number(line("2", "102", ""));
		// setup() runs the lifecycle up to resume, but the home data arrives asynchronously, so
		// waitFor blocks until the product name is on screen.
		final ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		waitFor(home, "摩时代电饭煲 R2");
		View page = home.findViewById(R.id.fm_content);
		// Price and buyer count must appear as neighbouring texts in screenText's output for this
		// product row.
		assertTrue(screenText(page).contains("￥1999.00\n120人已购买"));

		// 企业介绍
		AdapterView<?> menu = (AdapterView<?>) page.findViewById(R.id.mg_msg);
		// Position 0 of the menu grid is the entry that opens the introduction page.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// nextIntent consumes the start it returns, so later nextIntent calls on home see only
		// newer starts.
		Intent intro = nextIntent(home, ActWebWidthData.class);
		assertTrue(intro.getStringExtra("_action").endsWith("/company/CompanyIntroduction.htm"));

		// 轮播图：三张，第一张是商品，第二张是网页
		ViewGroup banners = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tp_home)).getChildAt(0);
		assertEquals(3, ((android.support.v4.view.ViewPager) banners).getAdapter().getCount());
		// bannerAt picks a page by its left offset, so this is the page laid out at x = 0.
		bannerAt(banners, 0).performClick();
		// A product banner passes the product id under the extra "name".
		assertEquals("101", nextIntent(home, ActGoodsDetail.class).getStringExtra("name"));
		bannerAt(banners, 1).performClick();
		// Unlike nextIntent, startNext gives a running activity, so its WebView's last loaded URL
		// can be read.
		ActWebWidthUrl web = startNext(home, ActWebWidthUrl.class);
		assertEquals("http://127.0.0.1:8088/moshidai/images/page.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.web_des)).getLastLoadedUrl());

		// 加入购物车两次：同一商品只一行，数量累加，角标是行数
		for (int i = 0; i < 2; i++) {
			// itemWith climbs from the name to its list row, so the cart icon clicked belongs to
			// that row; resetting toasts inside clickAndWaitToast stops the first success toast
			// from satisfying the second wait.
			clickAndWaitToast(itemWith(page, "摩时代电饭煲 R2").findViewById(R.id.iv_shopcard), "添加成功");
		}
		// Both adds land on the one line of product 102 with empty SKU: its number grows by 2 and
		// no second line appears.
		assertEquals(had + 2, number(line("2", "102", "")));
		// The badge counts the user's cart lines, not the summed quantities.
		assertEquals(String.valueOf(cartOf("2").size()), home.tv_shopcardNum.getText().toString());
		assertTrue(home.tv_shopcardNum.isShown());
	}

	@Test
	public void addingToTheCartLoggedOutAsksForLogin() throws Exception {
		// No login here; this counts the cart rows of every user.
		int lines = server.getState().table("cart").size();
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		waitFor(home, "摩时代电饭煲 R2");
		// Logged out, the row's cart icon starts the login screen instead of adding.
		itemWith(home.findViewById(R.id.fm_content), "摩时代电饭煲 R2").findViewById(R.id.iv_shopcard).performClick();
		nextIntent(home, ActLogin.class);

		// Add-to-cart and collect on the detail page each start login; each nextIntent consumes
		// one of those starts.
		ActGoodsDetail detail = openDetail("102");
		detail.findViewById(R.id.tv_addshopcard).performClick();
		nextIntent(detail, ActLogin.class);
		detail.findViewById(R.id.iv_collect).performClick();
		nextIntent(detail, ActLogin.class);
		// An unchanged row count shows none of the three clicks reached the cart.
		assertEquals(lines, server.getState().table("cart").size());
	}

	@Test
	public void categoriesOpenTheirProductsChoosingSecondCategoriesWithPaging() throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		// ll_sale switches home to the category tab, whose list loads asynchronously.
		home.findViewById(R.id.ll_sale).performClick();
		waitFor(home, "家电");
		itemWith(home.findViewById(R.id.fm_content), "家电").performClick();
		final ActProductList list = startNext(home, ActProductList.class);
		waitFor(list, "摩时代破壁机 B5");
		// The list holds only products of the chosen category, so the phone is absent.
		assertTrue(screenText(list.getWindow().getDecorView()).contains("摩时代电饭煲 R2"));
		assertTrue(!screenText(list.getWindow().getDecorView()).contains("摩时代智能手机"));

		// 料理机下有 11 件商品：第一页 10 件，点“加载更多”取第二页
		for (int i = 1; i <= 10; i++) {
			// The clones are added after the first load, so they only show once a second category
			// is chosen; ids run "91" to "910" because "9" + 10 is "910".
			JSONObject product = (JSONObject) server.getState().find("products", "productId", "104").clone();
			product.put("productId", "9" + i);
			product.put("productName", "料理机 " + i);
			server.getState().table("products").add(product);
		}
		// The title bar's more text opens a dialog of second categories.
		titleBar(list).getMoreTextView().performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		waitFor(dialog, "料理机");
		// The dialog lists the all-categories entry first, then the two second categories in this
		// order.
		assertTrue(screenText(dialog).contains("全部分类\n电饭煲\n料理机"));
		itemWith(dialog, "料理机").performClick();
		// That category now has 11 products, product 104 plus ten clones; a page holds 10, so
		// clone 10 waits for the second page.
		waitFor(list, "料理机 9");
		assertTrue(screenText(titleBar(list)).contains("料理机"));
		String firstPage = screenText(list.getWindow().getDecorView());
		assertTrue(firstPage.contains("摩时代破壁机 B5") && firstPage.contains("料理机 9"));
		// Waiting for "料理机 9" and checking "料理机 10" is absent sidesteps the substring clash
		// between "料理机 1" and "料理机 10".
		assertTrue(!firstPage.contains("摩时代电饭煲 R2") && !firstPage.contains("料理机 10"));
		// textView matches the exact footer text and only a shown view.
		textView(list.getWindow().getDecorView(), "点击加载更多").performClick();
		waitFor(list, "料理机 10");
	}

	@Test
	public void allProductsOfTheShopSortByTheirTabs() throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		waitFor(home, "摩时代电饭煲 R2");
		// The home link opens the list of all products of the shop.
		textView(home.findViewById(R.id.fm_content), "查看全部商品").performClick();
		ActAllProduct all = startNext(home, ActAllProduct.class);
		waitFor(all, "摩时代破壁机 B5");
		// "X1\n" includes the line break so it cannot match the start of "X1 Pro"; the first tab
		// sorts by sales.
		assertOrder(all, "X1\n", "R2", "B5", "X1 Pro"); // 销量
		clickTab(all, "价格");
		// Each tab tap reloads asynchronously, so waitOrder polls; a second tap on the price tab
		// flips the direction.
		waitOrder(all, "X1 Pro", "X1\n", "B5", "R2"); // 价格从高到低
		clickTab(all, "价格");
		waitOrder(all, "R2", "B5", "X1\n", "X1 Pro"); // 价格从低到高
		clickTab(all, "新品");
		waitOrder(all, "X1 Pro", "B5", "R2", "X1\n");
	}

	@Test
	public void groupBuyBannerOpensTheGroupBuyPageWhichOrdersThroughActOrderActivity() throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		waitFor(home, "摩时代电饭煲 R2");
		ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tp_home)).getChildAt(0);
		((android.support.v4.view.ViewPager) banners).setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		bannerAt(banners, 2).performClick();
		// Logged out, the group-buy banner asks for login first.
		nextIntent(home, ActLogin.class); // 开团要先登录

		login();
		// The pager is still on page 2, so the same banner is clicked again after logging in.
		bannerAt(banners, 2).performClick();
		ActGroupBy group = startNext(home, ActGroupBy.class);
		assertTrue(screenText(group.getWindow().getDecorView()).contains("快乐抢购"));
		android.webkit.WebView web = (android.webkit.WebView) group.findViewById(R.id.web_des);
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the prefix is checked: group id, the token from ShareCookie and channel type, while
		// the sign value is left open.
		assertTrue(url, url.startsWith("http://127.0.0.1:8088/moshidai/images/groupbuy.html?groupBuyId=1&userId="
				+ ShareCookie.getToken() + "&channelType=10011&sign="));
		// 页面的 js 提交拼单
		((ActGroupBy.DemoJavaScriptInterface) shadowOf(web).getJavascriptInterface("ncp")).submitGoodsId("7", "101", "1999.00", 1);
		Intent order = nextIntent(group, ActOrderActivity.class);
		assertEquals("7", order.getStringExtra("name"));
		assertEquals("101", order.getStringExtra("logid"));
		assertEquals("1999.00", order.getStringExtra("data"));
	}

	@Test
	public void discoverPageChoosesASkuAndAddsToTheCart() throws Exception {
		login("2");
		// Same idea as above, for user 2's line of product 101 with SKU 11_22.
		int had = number(line("2", "101", "11_22"));
		final ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		// ll_hyt switches to the discover tab; idling lets its WebView attach before it is looked
		// up.
		home.findViewById(R.id.ll_hyt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.webkit.WebView web = (android.webkit.WebView) home.findViewById(R.id.web_des);
		// 发现页的 js 选择商品规格
		Object js = shadowOf(web).getJavascriptInterface("ncp");
		// The bridge is typed only as Object here, so reflection finds the public method;
		// setAccessible lets invoke succeed even if the declaring class is not public.
		java.lang.reflect.Method select = js.getClass().getMethod("selectGoodsSpecifications", String.class);
		select.setAccessible(true);
		select.invoke(js, "101");
		// The SKU pop window opens only after the product data arrives, so this waits for it to be
		// the latest shown dialog.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof com.android.hyuntao.moshidai.view.GoodsDetailPopWindow
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Opened from the discover page, the pop window hides the buy button and only adds to the
		// cart.
		assertEquals(View.GONE, pop.findViewById(R.id.tv_buy).getVisibility());
		chooseSku(pop, "黑色", "128G", "库存:5");
		clickAndWaitToast(pop.findViewById(R.id.tv_addshopcard), "添加成功");
		assertEquals(String.valueOf(cartOf("2").size()), home.tv_shopcardNum.getText().toString());
		assertEquals(had + 1, number(line("2", "101", "11_22")));
		// The stored SKU text joins the two chosen values with a space.
		assertEquals("黑色 128G", line("2", "101", "11_22").getString("skuValue"));
	}

	@Test
	public void searchKeepsHistoryShowsSortedResultsAndClearsHistory() throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		home.findViewById(R.id.iv_search).performClick();
		ActSearch search = startNext(home, ActSearch.class);
		EditText word = (EditText) search.findViewById(R.id.et_search);
		// Resetting first means the toast checked next comes from this empty search alone.
		ShadowToast.reset();
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		// An empty query starts nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		word.setText("手机");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ActSearchDetail result = startNext(search, ActSearchDetail.class);
		// The search screen finishes itself once it starts the results screen.
		assertTrue(search.isFinishing());
		waitFor(result, "摩时代智能手机 X1 Pro");
		assertOrder(result, "X1\n", "X1 Pro");
		// Results hold only matching products, so the rice cooker row is absent.
		assertTrue(!screenText(result.getWindow().getDecorView()).contains("R2"));
		clickTab(result, "价格");
		waitOrder(result, "X1 Pro", "X1\n");

		// 没有结果
		EditText again = (EditText) result.findViewById(R.id.et_search);
		again.setText("冰箱");
		// tv_cancel on the results screen runs a search with the new text; no match gives the
		// no-data toast.
		clickAndWaitToast(result.findViewById(R.id.tv_cancel), "没有数据");

		// 历史记录，清除
		ActSearch next = Robolectric.buildActivity(ActSearch.class).setup().get();
		waitFor(next, "手机");
		next.findViewById(R.id.tv_clear).performClick();
		confirmDelete();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(next.getWindow().getDecorView()).contains("手机");
			}
		});
		// A zero count in SearHistoryDb shows the stored history is gone, not just the list view.
		assertEquals(0, new com.android.hyuntao.moshidai.db.SearHistoryDb(next).getHistoryDao().countOf());
	}

	@Test
	public void goodsDetailShowsPicturesSharesAndCollectsTheProductAndTheShop() throws Exception {
		login();
		ActGoodsDetail detail = openDetail("101");
		String text = screenText(detail.getWindow().getDecorView());
		// Detail shows price, buyer count, shop name, shipping label and the SKU prompt together.
		assertTrue(text, text.contains("￥1999.00") && text.contains("120人购买") && text.contains("摩时代旗舰店")
				&& text.contains("卖家包邮") && text.contains("选择颜色 尺码 分类"));

		// 大图
		ViewGroup pictures = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.tp_pic)).getChildAt(0);
		pictures.getChildAt(0).performClick();
		GalleryUrlActivity gallery = startNext(detail, GalleryUrlActivity.class);
		// The gallery opens on the first of two pictures.
		assertTrue(screenText(gallery.getWindow().getDecorView()).contains("1 / 2"));

		// 分享到微信好友
		detail.findViewById(R.id.iv_share).performClick();
		// The share dialog's friends button must report success through a toast carrying the
		// platform name.
		clickAndWaitToast(ShadowDialog.getLatestDialog().findViewById(R.id.iv_wxfriends), "Wechat : 分享成功");
		// The test reads Platform.lastShareParams to see what was shared: product name with price,
		// and a share page URL.
		assertTrue(Platform.lastShareParams.getText().contains("摩时代智能手机 X1￥1999.00"));
		assertTrue(Platform.lastShareParams.getUrl().startsWith("http://127.0.0.1:8088/moshidai/images/share101.html?shareSource="));

		// 先收藏店铺再收藏商品；店铺不能收藏两次
		clickAndWaitToast(detail.findViewById(R.id.ll_collectshop), "成功");
		// collected only looks at user 1's rows, which is why this test logs in with login();
		// collection type "2" is a shop, "1" a product.
		assertTrue(collected("2", "shopId", "1"));
		clickAndWaitToast(detail.findViewById(R.id.iv_collect), "成功");
		assertTrue(collected("1", "productId", "101"));
		// A second shop collect is refused with the already-collected message.
		clickAndWaitToast(detail.findViewById(R.id.ll_collectshop), "已收藏过该店铺");
	}

	@Test
	public void goodsDetailChoosesSkuAndCountAddsToCartAndBuysNow() throws Exception {
		login("2");
		// had counts user 2's line of product 101 with SKU 11_21.
		int had = number(line("2", "101", "11_21"));
		ActGoodsDetail detail = openDetail("101");
		detail.findViewById(R.id.ll_chosetype).performClick();
		View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// White 64G has no stock, so no stock text is awaited; the toast below is the answer
		// instead.
		chooseSku(pop, "白色", "64G", null);
		waitToast("没有库存了");
		chooseSku(pop, "黑色", "64G", "库存:10");
		// The count starts at one and iv_add raises it to two, which is why the cart line grows by
		// 2.
		pop.findViewById(R.id.iv_add).performClick();
		clickAndWaitToast(pop.findViewById(R.id.tv_addshopcard), "添加成功");
		assertEquals(had + 2, number(line("2", "101", "11_21")));
		int lines = cartOf("2").size();
		// The detail badge shows the number of the user's cart lines.
		assertEquals(String.valueOf(lines), ((TextView) detail.findViewById(R.id.tv_shopcardnum)).getText().toString());

		// 立即购买：另起一行，带着这一行去下单
		detail.findViewById(R.id.tv_buy).performClick();
		final ActGoodsDetail d = detail;
		// The order screen starts only after the server answers, so this polls with peek, which
		// leaves the start for nextIntent.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(d).peekNextStartedActivity() != null;
			}
		});
		Intent order = nextIntent(detail, ActOrder.class);
		assertEquals(lines + 1, cartOf("2").size());
		// The order extra "name" holds a ShopingCardEntity; its first entry is the one shop.
		ShoppingCartModel shop = ((ShopingCardEntity) order.getSerializableExtra("name")).getData().get(0);
		assertEquals("1", shop.getShopId());
		// The new line is expected at index lines, the end of the user's rows in table order.
		assertEquals(cartOf("2").get(lines).getString("cartId"), shop.getOrderProduct().get(0).getOrderProductId());
		assertEquals(2, shop.getOrderProduct().get(0).getNumber());
	}

	@Test
	public void goodsDetailShowsNoStockForAnUnsoldSkuAndBuysAtTheSkuPrice() throws Exception {
		login("2");
		// Removing relation 2 leaves white 64G with no SKU at all, unlike the zero-stock case
		// above.
		server.getState().find("products", "productId", "101").getJSONArray("productSkuRelations").remove(2); // 不卖白色 64G
		final ActGoodsDetail detail = openDetail("101");
		detail.findViewById(R.id.ll_chosetype).performClick();
		final View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		chooseSku(pop, "黑色", "64G", "库存:10");
		// Choosing white while 64G is still chosen hits the removed combination, so the stock text
		// empties.
		choose(pop, "白色");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pop.findViewById(R.id.tv_kc)).getText().length() == 0;
			}
		});

		// 立即购买黑色 128G（2299.00）两件
		chooseSku(pop, "黑色", "128G", "库存:5");
		pop.findViewById(R.id.iv_add).performClick();
		pop.findViewById(R.id.tv_buy).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		ShoppingCartModel shop = ((ShopingCardEntity) nextIntent(detail, ActOrder.class).getSerializableExtra("name")).getData().get(0);
		assertEquals("4598.0", shop.getTotalPrice());
	}

	@Test
	public void goodsDetailOfAnUnknownProductShowsTheRefusalAndCloses() throws Exception {
		// No product has id 999.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("name", "999");
		final ActGoodsDetail detail = Robolectric.buildActivity(ActGoodsDetail.class, intent).setup().get();
		// The detail screen finishes itself on the server's refusal; the toast is checked once it
		// has.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsListNewestFirstAndProductsWithoutCommentsSayNone() throws Exception {
		ActGoodsDetail detail = openDetail("101");
		String text = screenText(detail.getWindow().getDecorView());
		// Shows the comment count with the average score, the masked user name and the newest
		// comment.
		assertTrue(text, text.contains("评价(2)\n4.5") && text.contains("1****1") && text.contains("电池还可以，发货快"));
		detail.findViewById(R.id.ll_comment).performClick();
		ActCommentList comments = startNext(detail, ActCommentList.class);
		waitFor(comments, "手机很流畅，拍照清楚");
		// Newest first: each comment is followed by its SKU, the later one on top.
		assertOrder(comments, "电池还可以，发货快", "白色 128G", "手机很流畅，拍照清楚", "黑色 64G");
		assertTrue(screenText(comments.getWindow().getDecorView()).contains("1****1"));

		ActGoodsDetail other = openDetail("102");
		assertTrue(screenText(other.getWindow().getDecorView()).contains("暂无评价"));
		other.findViewById(R.id.ll_comment).performClick();
		// Product 102 has no comments, so its list shows the no-data text.
		waitFor(startNext(other, ActCommentList.class), "暂无数据");
	}

	@Test
	public void aFailedLoadMoreKeepsTheLoadedCommentsShown() throws Exception {
		// Ten comments fill exactly one page, so the list offers "load more".
		for (int i = 0; i < 10; i++) {
			JSONObject comment = JSON.parseObject("{productId:'102',userId:'1',createTime:'2026-10-0" + i + "'}");
			comment.put("commentContent", "评价" + i);
			server.getState().table("comments").add(comment);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCommentList.class).putExtra("name", "102");
		ActCommentList comments = Robolectric.buildActivity(ActCommentList.class, intent).setup().get();
		waitFor(comments, "评价0");
		// Stopping the server after the first page makes the next load fail.
		server.stop(); // 网络断了
		textView(comments.getWindow().getDecorView(), "点击加载更多").performClick();
		// After the failure the footer returns to "load more" and the first page stays shown.
		waitFor(comments, "点击加载更多");
		assertTrue(screenText(comments.getWindow().getDecorView()).contains("评价0"));
	}

	@Test
	public void browseHistoryListsSeenProductsAndDeletesTheChosenOnes() throws Exception {
		login("2");
		// Seen as user 2, so product 103 must not show in user 1's history.
		openDetail("103"); // 别的用户看过的不在我的记录里
		login();
		openDetail("101");
		openDetail("102");
		openDetail("101"); // 再看一次只留一条
		final ActBrowseHistory history = Robolectric.buildActivity(ActBrowseHistory.class).setup().get();
		waitFor(history, "摩时代电饭煲 R2");
		String text = screenText(history.getWindow().getDecorView());
		// indexOf equal to lastIndexOf means exactly one row of product 101; the "\n" keeps "X1
		// Pro" from matching.
		assertTrue(text, text.indexOf("摩时代智能手机 X1\n") >= 0 && text.indexOf("摩时代智能手机 X1\n") == text.lastIndexOf("摩时代智能手机 X1\n"));
		assertFalse(text.contains("摩时代智能手机 X1 Pro"));

		titleBar(history).getMoreTextView().performClick(); // 编辑
		// Deleting with nothing chosen only toasts.
		clickAndWaitToast(history.findViewById(R.id.tv_del), "请先选择需要删除的商品哟~");
		// Idling lets edit mode rebuild the rows before one is looked up and chosen.
		shadowOf(Looper.getMainLooper()).idle();
		itemWith(history.findViewById(R.id.id_pull_listview), "摩时代电饭煲 R2").performClick();
		history.findViewById(R.id.tv_del).performClick();
		confirmDelete();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(history.getWindow().getDecorView()).contains("摩时代电饭煲 R2");
			}
		});
		assertTrue(screenText(history.getWindow().getDecorView()).contains("摩时代智能手机 X1"));
	}

	@Test
	public void myCollectionsListAndDeleteProducts() throws Exception {
		login();
		final ActMyCollect collect = Robolectric.buildActivity(ActMyCollect.class).setup().get();
		waitFor(collect, "摩时代电饭煲 R2");
		// User 1's collections list X1 Pro before R2.
		assertOrder(collect, "摩时代智能手机 X1 Pro", "摩时代电饭煲 R2");

		titleBar(collect).getMoreTextView().performClick(); // 编辑
		clickAndWaitToast(collect.findViewById(R.id.tv_del), "请先选择删除的商品哟~");
		shadowOf(Looper.getMainLooper()).idle();
		itemWith(collect.findViewById(R.id.id_pull_listview), "摩时代电饭煲 R2").performClick();
		collect.findViewById(R.id.tv_del).performClick();
		confirmDelete();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(collect.getWindow().getDecorView()).contains("摩时代电饭煲 R2");
			}
		});
		// Only the chosen product 102 leaves the table; 103 stays.
		assertTrue(!collected("1", "productId", "102"));
		assertTrue(collected("1", "productId", "103"));

	}

	@Test
	public void myCollectionsKeepTheChoiceOverPagesAndDeleteFromTheFirstPage() throws Exception {
		login();
		// User 1 starts with two collections, so ten clones of collection 1, each pointing at a
		// clone of product 104, make 12.
		for (int i = 1; i <= 10; i++) { // 12 件收藏：第一页 10 件，第二页 2 件
			JSONObject product = (JSONObject) server.getState().find("products", "productId", "104").clone();
			product.put("productId", "9" + i);
			product.put("productName", "收藏 " + i);
			server.getState().table("products").add(product);
			JSONObject collection = (JSONObject) server.getState().find("collections", "collectionId", "1").clone();
			collection.put("collectionId", "9" + i);
			collection.put("productId", "9" + i);
			server.getState().table("collections").add(collection);
		}
		final ActMyCollect collect = Robolectric.buildActivity(ActMyCollect.class).setup().get();
		waitFor(collect, "收藏 8");
		titleBar(collect).getMoreTextView().performClick(); // 编辑
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) collect.findViewById(R.id.id_pull_listview);
		itemWith(list, "摩时代电饭煲 R2").performClick();
		// Scrolling by one list height brings the footer into view, and textView only matches
		// shown views.
		list.scrollListBy(list.getHeight()); // 滑到底部
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return textView(list, "点击加载更多") != null;
			}
		});
		textView(list, "点击加载更多").performClick();
		waitFor(collect, "收藏 10");

		// R2 was chosen before the second page loaded; deleting it checks that the choice survived
		// the load.
		collect.findViewById(R.id.tv_del).performClick();
		confirmDelete();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(collect.getWindow().getDecorView()).contains("摩时代电饭煲 R2");
			}
		});
		assertTrue(!collected("1", "productId", "102"));
		// Clone 910 sits on the second page and stays collected.
		assertTrue(collected("1", "productId", "910"));
	}

	// ---------------------------------------------------------------- helpers

	private ActGoodsDetail openDetail(String productId) throws Exception {
		// Waits for the product's own sales count from the server row, so the detail data is on
		// screen when this returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGoodsDetail.class).putExtra("name", productId);
		ActGoodsDetail detail = Robolectric.buildActivity(ActGoodsDetail.class, intent).setup().get();
		waitFor(detail, server.getState().find("products", "productId", productId).getString("goodsSalenum") + "人购买");
		return detail;
	}

	/** Chooses the two values of the SKU pop window; waits for the stock it then shows. */
	private static void chooseSku(View pop, String first, String second, String stock) throws Exception {
		// The values load asynchronously; after the first choice the second list is waited for
		// again because the pop window may redraw it.
		waitFor(pop, second);
		choose(pop, first);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(pop, second);
		choose(pop, second);
		if (stock != null) {
			waitFor(pop, stock);
		}
	}

	private static void choose(View root, String text) {
		View item = itemWith(root, text);
		// A grid's children are only its visible rows, so the adapter position is the first
		// visible position plus the child's index.
		AdapterView<?> grid = (AdapterView<?>) item.getParent();
		grid.performItemClick(item, grid.getFirstVisiblePosition() + grid.indexOfChild(item), 0);
	}

	private boolean collected(String type, String field, String value) {
		// Matches only rows of user 1 of the given collection type whose field equals the value.
		for (Object row : server.getState().table("collections")) {
			JSONObject collection = (JSONObject) row;
			if ("1".equals(collection.getString("userId")) && type.equals(collection.getString("collectionType"))
					&& value.equals(collection.getString(field))) {
				return true;
			}
		}
		return false;
	}

	private static AppTitleBar titleBar(Activity activity) {
		View bar = activity.findViewById(R.id.titlebar);
		// The title bar has id titlebar on some screens and st_title on others.
		return (AppTitleBar) (bar != null ? bar : activity.findViewById(R.id.st_title));
	}

	/** The page of a banner pager at this position (pages are laid out side by side). */
	private static View bannerAt(ViewGroup pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, so page n starts at n times the pager width; with a width of
			// 720, page 2 starts at 1440.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/** Clicks the tab of an indicator that shows the label. */
	private static void clickTab(Activity activity, String label) {
		View view = textView(activity.getWindow().getDecorView(), label);
		// Climbs from the label to the nearest ancestor with a click listener, which is the tab
		// itself.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static void clickAndWaitToast(View view, final String toast) throws Exception {
		// Clearing old toasts makes sure the awaited text comes from this click.
		ShadowToast.reset();
		view.performClick();
		waitToast(toast);
	}

	/** The texts appear on the screen in this order. */
	private static void assertOrder(Activity activity, String... texts) {
		assertTrue(inOrder(activity, texts));
	}

	private static void waitOrder(final Activity activity, final String... texts) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return inOrder(activity, texts);
			}
		});
	}

	/**
	 * Each text is searched after the end index of the previous match, so the texts must appear in
	 * this order; any missing one gives false.
	 */
	private static boolean inOrder(Activity activity, String... texts) {
		String screen = screenText(activity.getWindow().getDecorView());
		int at = -1;
		for (String text : texts) {
			int next = screen.indexOf(text, at + 1);
			if (next < 0) {
				return false;
			}
			at = next;
		}
		return true;
	}

	/** Logs user 1 in the way ActLogin keeps a login. */
	private void login() {
		// User 1 owns the collections and history checked above.
		login("1");
	}

	private void login(String userId) {
		JSONObject user = server.getState().find("users", "userId", userId);
		// The user row becomes a UserModel; the token comes from the server's login so requests
		// are accepted.
		UserModel model = JSON.parseObject(user.toJSONString(), UserModel.class);
		model.setToken(server.getState().login(user));
		ShareCookie.saveUserInfo(model);
		ShareCookie.setLoginAuth(true);
	}

	/**
	 * Returns the user's cart rows in table order.
	 */
	private List<JSONObject> cartOf(String userId) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (Object row : server.getState().table("cart")) {
			if (userId.equals(((JSONObject) row).getString("userId"))) {
				lines.add((JSONObject) row);
			}
		}
		return lines;
	}

	/** The user's cart line of this product and SKU, or null. */
	private JSONObject line(String userId, String productId, String skuId) {
		for (JSONObject line : cartOf(userId)) {
			if (productId.equals(line.getString("productId")) && skuId.equals(line.getString("productSkuId"))) {
				return line;
			}
		}
		return null;
	}

	/**
	 * A missing line counts as 0, so tests work whether the line exists beforehand or not.
	 */
	private static int number(JSONObject line) {
		return line == null ? 0 : line.getIntValue("number");
	}

	/** Confirms the delete dialog once it shows. */
	private static void confirmDelete() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only a showing AppDetelDialog counts, so an earlier dialog cannot be confirmed
				// by mistake.
				return ShadowDialog.getLatestDialog() instanceof AppDetelDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	/** Waits until the screen of the activity shows the text. */
	private static void waitFor(Activity activity, String text) throws Exception {
		waitFor(activity.getWindow().getDecorView(), text);
	}

	private static void waitFor(final View view, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(view).contains(text);
			}
		});
	}

	/** The intent of the activity the given one asked for last, checked to start the expected class. */
	private static Intent nextIntent(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the start from the queue; a null or wrong class fails the
		// test with what was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + expected.getSimpleName() + " but got " + intent);
		}
		return intent;
	}

	/** The list item (child of an AdapterView) that shows the text. */
	private static View itemWith(View root, String text) {
		View view = textView(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		// Climbs until the parent is an AdapterView, giving the row that performItemClick expects.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static TextView textView(View view, String text) {
		// Matching is exact on the text and skips views not shown; the depth-first search returns
		// the first hit in child order.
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
