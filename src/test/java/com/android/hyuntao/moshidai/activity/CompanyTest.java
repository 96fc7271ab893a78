/*
 * Robolectric tests that drive the app's company screens against a fake backend reached through
 * the inherited `server`, whose state tables each test may seed, clear or read back. A test
 * usually logs a user in first, builds or starts an activity, clicks views, waits for asynchronous
 * loads with `waitUntil`, and asserts on text gathered from the view tree. The helpers at the
 * bottom find views and list rows by their exact text, read what a WebView was given through its
 * shadow, and check that substrings appear in a given order. `login` must run before the screen is
 * built so that screen sees the stored user and token.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.SideBar;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** The company's screens (start picture, news, introduction, notices, service, address book, card, videos, stores). */
public class CompanyTest extends BackendTest {

	@Test
	public void startPictureIsDownloadedByTheServiceAndShownAtTheNextStart() throws Exception {
		// Marks external storage as mounted before the start-picture directory is resolved and the
		// stale picture is created in it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File folder = new File(SDUtil.getStartStorageDirectory());
		// A picture already present lets the test check that the service deletes older pictures
		// once the newest one is stored.
		assertTrue(new File(folder, "start_spring.png").createNewFile());
		Intent intent = new Intent("com.android.hyuntao.moshidai.activity.StartAppService");
		// `startCommand(0, 1)` passes no flags and start id 1; the download finishes
		// asynchronously, hence the wait below.
		Robolectric.buildService(StartAppService.class, intent).create().startCommand(0, 1);
		// 最新的一张（秋季）下载完成，临时文件已改名，旧的那张删掉了
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Comparing the whole listing needs exactly one file, so a leftover temporary file
				// or the old spring picture keeps this false.
				return Arrays.asList(folder.list()).equals(Arrays.asList("start_autumn.png"));
			}
		});

		final ActStart start = Robolectric.buildActivity(ActStart.class).setup().get();
		// The first child of the content frame is the root of the activity's layout, which this
		// test expects to be the picture itself.
		final ImageView image = (ImageView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		// Keeps the drawable shown before loading; the wait below ends once the activity has
		// replaced that object.
		final Object defaultPicture = image.getDrawable();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != defaultPicture;
			}
		});
		// 显示 3 秒后才进入首页
		assertFalse(start.isFinishing());
		// Advancing the main looper by three seconds runs posts delayed up to then; the check just
		// above proves none of them ran earlier.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(start.isFinishing());
		startNext(start, ActHome.class);
	}

	@Test
	public void newsOfEachTabAndTheirDetails() throws Exception {
		// Grid position 1 is the news entry, following the order listed on `fromHome`.
		final ActCompanyNews news = fromHome(1, ActCompanyNews.class);
		final ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		waitForText(news, "摩时代年中员工大会召开");
		// Reads only the pager's visible page, so text from the other tab's page is not mixed in.
		String page = screenText(currentPage(pager));
		// 推荐的资讯在轮播里（标题是第一张的），其余的按时间排在列表里
		assertInOrder(page, "摩时代新品发布会在杭州举行", "摩时代武林店开业", "摩时代年中员工大会召开");
		assertFalse(page.contains("摩时代双十一销量创新高"));
		// This title belongs to the second tab and is asserted there further down.
		assertFalse(page.contains("智能家电市场持续升温"));

		// `clickRow` climbs from the title's TextView to the list row, so the list's row click
		// handling runs.
		clickRow(currentPage(pager), "摩时代武林店开业");
		ActCompanyNewsDes des = startNext(news, ActCompanyNewsDes.class);
		assertInOrder(screenText(des.getWindow().getDecorView()), "摩时代武林店开业", "2026-10-01 09:00:00");
		assertTrue(webData(des, R.id.web_des).contains("武林店今日开业"));

		// The banner's first child group holds the slides; its first slide carries the recommended
		// item whose title is checked next.
		ViewGroup banner = (ViewGroup) ((ViewGroup) currentPage(pager).findViewById(R.id.tp_banner)).getChildAt(0);
		banner.getChildAt(0).performClick();
		// Each click starts a new detail activity, so the next started activity is taken from the
		// news screen again.
		des = startNext(news, ActCompanyNewsDes.class);
		assertTrue(screenText(des.getWindow().getDecorView()).contains("摩时代新品发布会在杭州举行"));

		// `clickText` climbs from the tab label to the nearest view with a click listener.
		clickText(news.findViewById(R.id.ro_msg), "行业资讯");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both checks are needed: the pager can switch item before the second tab's data
				// arrives, so the index alone could read an empty page.
				return pager.getCurrentItem() == 1 && screenText(currentPage(pager)).contains("手机换机周期延长");
			}
		});
		page = screenText(currentPage(pager));
		assertInOrder(page, "智能家电市场持续升温", "手机换机周期延长");
		assertFalse(page.contains("摩时代武林店开业"));
	}

	/**
	 * The tall screen qualifier keeps the whole first page and the load-more footer laid out,
	 * since off-screen rows are not children of the list and `viewWithText` would miss them.
	 */
	@Test
	@Config(qualifiers = "w360dp-h2400dp") // 第一页的资讯和“加载更多”都在屏幕上
	public void bannerStaysWhenMoreNewsAreLoaded() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten extra items with `isReCommend` 2 fill a first page: i=1 gives title B on day 11,
			// i=10 gives K on day 20, so D is expected at once and B, the oldest, only after
			// loading more.
			server.getState().table("news").add(JSON.parseObject("{\"newsId\":\"n" + i + "\",\"type\":\"1\",\"isReCommend\":2,"
					+ "\"newsTitle\":\"旧闻" + (char) ('A' + i) + "\",\"createTime\":\"2026-01-" + (10 + i) + " 09:00:00\"}"));
		}
		ActCompanyNews news = fromHome(1, ActCompanyNews.class);
		final ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		waitForText(news, "旧闻D");
		clickText(currentPage(pager), "点击加载更多");
		waitForText(news, "旧闻B");
		// 轮播还是第一页的推荐资讯
		assertTrue(screenText(currentPage(pager)).contains("摩时代新品发布会在杭州举行"));
	}

	@Test
	public void companyIntroduction() throws Exception {
		// The expected HTML comes from the fake backend's own data, so it is not repeated in the
		// test.
		String introduction = server.getState().data.getString("companyIntroduction");
		final ActWebWidthData home = fromHome(0, ActWebWidthData.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// `webData` stays null until `loadDataWithBaseURL` has been called, so this waits
				// for the asynchronous load.
				return webData(home, R.id.web_des) != null;
			}
		});
		assertTrue(screenText(home.findViewById(R.id.titlebar)).contains("企业介绍"));
		// The entry from home rewrites every `<img` to carry a 100% width; the description screen
		// below must get the HTML unchanged.
		assertEquals(introduction.replace("<img", "<img width=\"100%\""), webData(home, R.id.web_des));

		final ActCompanyDes des = Robolectric.buildActivity(ActCompanyDes.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return webData(des, R.id.web_des) != null;
			}
		});
		assertEquals(introduction, webData(des, R.id.web_des));
	}

	@Test
	public void noticesListAndDetail() throws Exception {
		// User 2 is the one the address-book tests accept as an employee; user 1 is refused there.
		login("2");
		ActNotifyList list = Robolectric.buildActivity(ActNotifyList.class).setup().get();
		waitForText(list, "年终总结提交通知");
		// Checks the list's sort order: the holiday notice above the year-end notice.
		assertInOrder(screenText(list.findViewById(R.id.id_pull_listview)), "元旦放假通知", "年终总结提交通知");

		clickRow(list.findViewById(R.id.id_pull_listview), "年终总结提交通知");
		ActNotifyDesc desc = startNext(list, ActNotifyDesc.class);
		assertInOrder(screenText(desc.getWindow().getDecorView()), "年终总结提交通知", "2026-12-01 10:00:00",
				"请各部门于12月20日前提交年终总结。");
	}

	@Test
	public void serviceCenterOpensAfterSalesAndFaqPages() throws Exception {
		ActServerCenter center = Robolectric.buildActivity(ActServerCenter.class).setup().get();
		// Each entry starts its own `ActCommonProblem`; the pages differ by title and web content,
		// which `faqPage` returns.
		center.findViewById(R.id.ll_souhou).performClick();
		String page = faqPage(startNext(center, ActCommonProblem.class), "售后服务");
		assertInOrder(page, "商品多久可以退换？", "签收后7天内可无理由退货", "保修怎么办理？");
		// A question from the other section must not leak into this page.
		assertFalse(page.contains("多久发货？"));

		center.findViewById(R.id.ll_wt).performClick();
		page = faqPage(startNext(center, ActCommonProblem.class), "常见问题");
		assertInOrder(page, "多久发货？", "可以开发票吗？");
		assertFalse(page.contains("保修怎么办理？"));
	}

	@Test
	public void sentConsultShowsInTheConsultList() throws Exception {
		login("1");
		ActServerCenter center = Robolectric.buildActivity(ActServerCenter.class).setup().get();
		center.findViewById(R.id.ll_zx).performClick();
		ActComplaintsProposals list = startNext(center, ActComplaintsProposals.class);
		waitForText(list, "Q:X1 支持双卡吗？");
		String text = screenText(list.findViewById(R.id.id_pull_listview));
		// Consult rows show the question after "Q:" followed by the reply or the no-reply text;
		// the complaint seen in the other list must be absent.
		assertInOrder(text, "Q:R2 电饭煲有几种颜色？", "暂无回复", "Q:X1 支持双卡吗？", "官方回复:支持双卡双待。");
		assertFalse(text.contains("快递太慢了"));

		final ActSendConsult send = writeFrom(list);
		assertTrue(screenText(send.getWindow().getDecorView()).contains("商品咨询"));
		((EditText) send.findViewById(R.id.et_content)).setText("X1 Pro 什么时候到货？");
		// Sending is asynchronous; the screen only finishes once the backend has answered.
		send.findViewById(R.id.bt_comment).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The consult just sent is the row the fake backend appended last.
		JSONObject sent = last(server.getState().table("consults"));
		assertEquals("X1 Pro 什么时候到货？", sent.getString("content"));
		assertEquals("1", sent.getString("userId"));
		// `infoType` 1 marks a consult, which keeps it out of the complaint list.
		assertEquals(1, sent.getIntValue("infoType"));

		// `writeFrom` only peeked at the request, so it is still queued here; returning RESULT_OK
		// for it makes the list reload.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitForText(list, "Q:X1 Pro 什么时候到货？");
		// The new consult is listed above the older ones.
		assertInOrder(screenText(list.findViewById(R.id.id_pull_listview)), "Q:X1 Pro 什么时候到货？", "Q:R2 电饭煲有几种颜色？");
	}

	@Test
	public void emptyOrTooLongComplaintIsNotSent() throws Exception {
		login("1");
		ActServerCenter center = Robolectric.buildActivity(ActServerCenter.class).setup().get();
		center.findViewById(R.id.ll_jy).performClick();
		ActComplaintsProposals list = startNext(center, ActComplaintsProposals.class);
		waitForText(list, "Q:快递太慢了");
		assertFalse(screenText(list.findViewById(R.id.id_pull_listview)).contains("X1 支持双卡吗？"));

		ActSendConsult send = writeFrom(list);
		assertTrue(screenText(send.getWindow().getDecorView()).contains("投诉建议"));
		EditText content = (EditText) send.findViewById(R.id.et_content);
		// Three inputs: empty, spaces only, and 201 copies of one character, since `new String(new
		// char[201])` gives 201 NUL characters that `replace` swaps; this is one over the limit
		// named by the third message.
		String[] texts = { "", "   ", new String(new char[201]).replace('\0', '慢') };
		// Empty input gets a general message while blank input gets the complaint-specific one, so
		// each case has its own expected toast.
		String[] messages = { "请输入反馈内容", "请输入投诉建议内容", "最多200个字符哟~" };
		for (int i = 0; i < texts.length; i++) {
			content.setText(texts[i]);
			send.findViewById(R.id.bt_comment).performClick();
			// Runs the posted work so the toast from this attempt is the latest one.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			// No rejected attempt may close the screen.
			assertFalse(send.isFinishing());
		}
	}

	@Test
	public void addressBookSortedByPinyinSearchedAndAContactOpened() throws Exception {
		login("2");
		ActAddressBook book = Robolectric.buildActivity(ActAddressBook.class).setup().get();
		final ListView list = (ListView) book.findViewById(R.id.pl_list);
		// Waits for the name sorted last, so the full list has loaded; each letter header appears
		// only above its first contact.
		waitForText(book, "张伟");
		// 按拼音首字母排序，每个字母只在第一个联系人上面显示一次
		assertEquals("C\n陈明\n13900000013\nL\n李娜\n13900000012\n刘洋\n13900000014\nS\n孙丽\n13900000015\n"
				+ "W\n王小红\n13800000002\n吴磊\n13900000016\nZ\n张伟\n13900000011\n", rowsText(list));

		// 按手机号或名字找
		search(book, "0000002", "W\n王小红\n13800000002\n");
		// A key matches part of the mobile number or the name; the letter header is shown again
		// above the single result.
		search(book, "刘", "L\n刘洋\n13900000014\n");

		clickRow(list, "刘洋");
		ActOtherInfo info = startNext(book, ActOtherInfo.class);
		assertInOrder(screenText(info.getWindow().getDecorView()), "刘洋", "技术部/测试工程师", "13900000014",
				"10014", "liuy@moshidai.example.com", "MS014");

		// Closing the search must bring back contacts the filter had hidden.
		book.findViewById(R.id.iv_close).performClick();
		waitForText(book, "王小红");
	}

	@Test
	public void contactWithoutANameIsListedUnderTheHash() throws Exception {
		login("2");
		// A contact with a blank name and only a mobile number, appended to the employees table.
		server.getState().table("employees").add(JSON.parseObject("{\"realName\":\"\",\"mobileNumber\":\"13900000099\"}"));
		ActAddressBook book = Robolectric.buildActivity(ActAddressBook.class).setup().get();
		waitForText(book, "13900000099");
		// Such a contact sorts after Z under the "#" header.
		assertTrue(rowsText((ListView) book.findViewById(R.id.pl_list)).endsWith("张伟\n13900000011\n#\n13900000099\n"));
	}

	@Test
	@Config(qualifiers = "w360dp-h400dp") // 矮屏幕：通讯录要滚动
	public void letterIndexScrollsToTheFirstContactOfTheLetter() throws Exception {
		login("2");
		ActAddressBook book = Robolectric.buildActivity(ActAddressBook.class).setup().get();
		final ListView list = (ListView) book.findViewById(R.id.pl_list);
		waitForText(book, "陈明");
		SideBar bar = (SideBar) book.findViewById(R.id.sidrbar);
		// 按在字母 L 上（26 个字母加 # 平分高度）
		float y = bar.getHeight() * (11 + 0.5f) / 27;
		// Pressing the letter shows it in the dialog view and scrolls the list.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0));
		assertEquals("L", ((TextView) book.findViewById(R.id.dialog)).getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// On this short screen the list scrolls, so the first visible row being the L
				// header proves the jump.
				return rowsText(list).startsWith("L\n李娜\n");
			}
		});
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		// Lifting the finger hides the letter dialog again.
		assertEquals(View.INVISIBLE, book.findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void myBusinessCard() throws Exception {
		login("2");
		ActMyCard card = Robolectric.buildActivity(ActMyCard.class).setup().get();
		waitForText(card, "摩时代科技有限公司");
		// The department and the position are separated by a tab character.
		assertInOrder(screenText(card.getWindow().getDecorView()), "摩时代科技有限公司", "姓名：王小红", "市场部\t市场经理",
				"手机：13800000002", "电话：0571-88880000", "地址：杭州市拱墅区湖墅南路88号",
				"网址：http://www.moshidai.example.com");
	}

	@Test
	public void pictureWithoutAFileOrFromDownloadsDoesNotCloseTheCard() throws Exception {
		login("2");
		ActMyCard card = Robolectric.buildActivity(ActMyCard.class).setup().get();
		// 下载内容是文档提供者，它的文档 id 没有冒号
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		shadowOf(card.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
		// 媒体库里查不到的图片；下载里的图片
		String[] picked = { "content://media/external/images/media/7", "content://com.android.providers.downloads.documents/document/12" };
		for (String uri : picked) {
			card.findViewById(R.id.id_get_photo).performClick();
			card.findViewById(R.id.id_xiangce).performClick();
			// Taking the request consumes it, so each pass answers the request its own clicks
			// started.
			Intent request = shadowOf(card).getNextStartedActivityForResult().intent;
			shadowOf(card).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
			// Neither pick may finish the card screen.
			assertFalse(card.isFinishing());
		}
	}

	@Test
	public void findTabGivesTheLoginOnlyToItsOwnPages() throws Exception {
		login("1");
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		// The find tab shows a WebView with a JavaScript bridge registered as "ncp".
		home.findViewById(R.id.ll_hyt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) home.findViewById(R.id.web_des);
		// Fires the page-load callbacks of the view's client before the bridge is read.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		Object bridge = shadowOf(web).getJavascriptInterface("ncp");
		// The bridge's method is called by reflection; `setAccessible` allows the call even if the
		// bridge class is not public.
		Method getToken = bridge.getClass().getMethod("getToken");
		getToken.setAccessible(true);
		web.loadUrl("http://static.storefront.example/find/index.html");
		shadowOf(Looper.getMainLooper()).idle();
		// On the storefront page the bridge hands out the stored login token.
		assertEquals(ShareCookie.getToken(), getToken.invoke(bridge));
		// 页面里的链接打开了别的网站
		web.loadUrl("http://elsewhere.example/page.html");
		shadowOf(Looper.getMainLooper()).idle();
		// After leaving for another host the same bridge returns an empty string.
		assertEquals("", getToken.invoke(bridge));
	}

	@Test
	public void videoOfTheListIsPlayed() throws Exception {
		ActVideos videos = fromHome(2, ActVideos.class);
		// Waits for the second title, so both rows have loaded.
		waitForText(videos, "R2 电饭煲使用教程");
		assertInOrder(screenText(videos.findViewById(R.id.id_pull_listview)), "摩时代品牌宣传片", "R2 电饭煲使用教程");

		clickRow(videos.findViewById(R.id.id_pull_listview), "R2 电饭煲使用教程");
		VideoViewPlayingActivity playing = startNext(videos, VideoViewPlayingActivity.class);
		ShadowVideoView video = shadowOf((VideoView) playing.findViewById(R.id.video_view));
		assertEquals("http://127.0.0.1:8088/moshidai/videos/r2.mp4", video.getVideoURIString());
		// START means playback was started, not only that the URI was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void storesOfTheCityByDistanceFromTheDeviceAndNavigation() throws Exception {
		// 设备在杭州南山路附近
		System.setProperty("baidu.location.latitude", "30.2500");
		// The device position is fixed through system properties; the finally block clears them so
		// later tests do not inherit it.
		System.setProperty("baidu.location.longitude", "120.1600");
		try {
			final ActStoresNavigation stores = fromHome(3, ActStoresNavigation.class);
			waitForText(stores, "摩时代滨江店");
			View list = stores.findViewById(R.id.id_pull_listview);
			String text = screenText(list);
			// Stores are sorted nearest first, under one km in metres and otherwise in km with two
			// decimals; stores of another city are left out.
			assertInOrder(text, "摩时代西湖店", "距您456m", "摩时代武林店", "距您2.47km", "摩时代滨江店", "距您6.78km");
			assertFalse(text.contains("上海"));

			View row = rowWithText(list, "摩时代武林店");
			row.findViewById(R.id.ll_to).performClick();
			// Navigation must start at the device position and end at this store's coordinates.
			assertNavigation(30.2720, 120.1630);

			// 地图：每家门店一个标记，点标记显示门店，再点“到这去”
			clickText(stores.findViewById(R.id.sn_top), "地图");
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					MapView map = (MapView) stores.findViewById(R.id.bmapView);
					// The map view is looked up anew each time, since it can exist only after
					// switching to the map tab; one marker per store of the city.
					return map != null && map.getMap().getOverlays().size() == 3;
				}
			});
			BaiduMap map = ((MapView) stores.findViewById(R.id.bmapView)).getMap();
			// Overlay index 2 is the third marker, the store farthest away.
			map.clickMarker((Marker) map.getOverlays().get(2));
			View bottom = stores.findViewById(R.id.ll_buttom);
			assertInOrder(screenText(bottom), "摩时代滨江店", "距您6.78km", "杭州市滨江区江南大道200号");
			bottom.findViewById(R.id.ll_to).performClick();
			assertNavigation(30.2080, 120.2110);
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
	}

	@Test
	public void refusedAndEmptyAnswersAreShown() throws Exception {
		// 不是企业员工的用户：通讯录被拒绝
		login("1");
		ActAddressBook book = Robolectric.buildActivity(ActAddressBook.class).setup().get();
		// User 1 is not an employee, so the address book shows a refusal toast and no rows.
		waitToast("您不是企业员工");
		assertEquals("", rowsText((ListView) book.findViewById(R.id.pl_list)));

		// 没有资讯分类
		server.getState().table("newsTypes").clear();
		ActCompanyNews news = Robolectric.buildActivity(ActCompanyNews.class).setup().get();
		waitForText(news, "暂无数据");
		// The tab bar is hidden when there are no categories.
		assertEquals(View.GONE, news.findViewById(R.id.ll_msg).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Logs the user in the way the app keeps a login. */
	private void login(String userId) {
		// Finds the user row by id; the backend's `login` issues the token stored with it.
		JSONObject user = server.getState().find("users", "userId", userId);
		UserModel model = JSON.parseObject(user.toJSONString(), UserModel.class);
		model.setToken(server.getState().login(user));
		ShareCookie.saveUserInfo(model);
		// Marks the stored login as valid, next to the saved user and token.
		ShareCookie.setLoginAuth(true);
	}

	/** Opens the home page and clicks the entry of its middle grid (企业介绍, 企业资讯, 宣传视频, 门店导航). */
	private static <T extends Activity> T fromHome(int position, Class<T> expected) throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.mg_msg);
		// Idling lays out the grid's children before `getChildAt` reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// The position is passed both as the position and as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return startNext(home, expected);
	}

	/** The page for the FAQ link: its title and what its web view shows. */
	private static String faqPage(final ActCommonProblem page, String title) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return webData(page, R.id.web_des) != null;
			}
		});
		assertTrue(screenText(page.findViewById(R.id.titlebar)).contains(title));
		return webData(page, R.id.web_des);
	}

	/** Clicks the write icon of the consult list and starts the screen it asks for. */
	private static ActSendConsult writeFrom(ActComplaintsProposals list) {
		((AppTitleBar) list.findViewById(R.id.titlebar)).getMoreTextView().performClick();
		// Peeking leaves the request queued, so a test can still answer it later.
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		// The screen is built from the requested intent, since Robolectric records started
		// activities but does not create them.
		return Robolectric.buildActivity(ActSendConsult.class, intent).setup().get();
	}

	/** Types a search into the address book and waits for the list to show just these rows. */
	private static void search(ActAddressBook book, String key, final String rows) throws Exception {
		((EditText) book.findViewById(R.id.et_search)).setText(key);
		final ListView list = (ListView) book.findViewById(R.id.pl_list);
		// Waits for an exact match of all row texts, so stale rows from before the search fail it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowsText(list).equals(rows);
			}
		});
	}

	private static void assertNavigation(double latitude, double longitude) {
		// Holds the parameters of the last navigation request.
		NaviPara para = BaiduMapNavigation.lastNaviPara;
		// The start must equal the device position set in the stores test, with a 1e-9 tolerance.
		assertEquals(30.2500, para.startPoint.latitude, 1e-9);
		assertEquals(120.1600, para.startPoint.longitude, 1e-9);
		assertEquals(latitude, para.endPoint.latitude, 1e-9);
		assertEquals(longitude, para.endPoint.longitude, 1e-9);
	}

	private static void waitForText(final Activity activity, final String text) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return screenText(activity.getWindow().getDecorView()).contains(text);
				}
			});
		} catch (AssertionError e) {
			// Rethrows with the screen's current text to show what was shown instead.
			throw new AssertionError("\"" + text + "\" not shown in:\n" + screenText(activity.getWindow().getDecorView()));
		}
	}

	/** What loadDataWithBaseURL last gave the web view, or null. */
	private static String webData(Activity activity, int id) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL();
		// Returns only the HTML, not the base URL or mime type.
		return data == null ? null : data.data;
	}

	/** The page of the pager's current item. */
	private static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The current page is the child laid out at current item × pager width, e.g. item 1 of
			// a 720 px pager sits at left 720; zero-width children are skipped.
			if (child.getWidth() > 0 && child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return child;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The texts of the rows (not headers or footers) a list view now shows. */
	private static String rowsText(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			// `getCount` includes header and footer views, so positions below the header count and
			// from count minus footers on are skipped.
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				sb.append(screenText(list.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Checks that each part appears after the end of the previous match, so parts may not overlap
	 * or appear out of order.
	 */
	private static void assertInOrder(String text, String... parts) {
		int from = 0;
		for (String part : parts) {
			int at = text.indexOf(part, from);
			if (at < 0) {
				throw new AssertionError("\"" + part + "\" not found in order in:\n" + text);
			}
			// Resumes after the match: for "ab" then "b" in "abb", the second search starts at 2
			// and finds the last b.
			from = at + part.length();
		}
	}

	/** The row (child of a list view) showing the text. */
	private static View rowWithText(View root, String text) {
		View view = viewWithText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
		}
		// Climbs until the view's parent is the list, so the row itself is returned.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void clickRow(View root, String text) {
		rowWithText(root, text).performClick();
	}

	private static void clickText(View root, String text) {
		View view = viewWithText(root, text);
		// Climbs to the nearest ancestor that has a click listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View viewWithText(View view, String text) {
		// Hidden and gone subtrees are skipped, so text that is not shown never matches.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text of a TextView must equal the key; a partial match is not accepted.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static JSONObject last(JSONArray table) {
		// The last row is at index size − 1, the row added most recently.
		return table.getJSONObject(table.size() - 1);
	}
}
