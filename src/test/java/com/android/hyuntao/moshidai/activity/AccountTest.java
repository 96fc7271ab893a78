/*
 * Robolectric tests of the account screens against the test backend. Each test clicks views and
 * types into EditTexts, then waits with waitUntil or waitToast until every request is answered. It
 * then checks both the screen and the server's state: users, captchas and the tokens the server
 * issued. A login comes either from the login screen or from loggedIn, which writes a
 * server-issued token into ShareCookie. assertStarted and startNext take the next started intent,
 * so each check has to follow its click in order.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.frament.FrShopCard;
import com.android.hyuntao.moshidai.model.UserModel;
import com.android.hyuntao.moshidai.util.Constants;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, find and change the password, personal center and information, settings. */
public class AccountTest extends BackendTest {

	/**
	 * While logged out, the cart tab sends the user to login. After user 1 logs in, the cart tab
	 * shows its page with no new login, and personal-center entries that need a login open their
	 * screens.
	 */
	@Test
	public void loginFromTheCartTabKeepsUserAndTokenAndTheScreensThatAskedForItOpen() throws Exception {
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		home.findViewById(R.id.ll_shopcard).performClick();
		final ActLogin login = startNext(home, ActLogin.class);
		type(login, R.id.et_name, "13800000001");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// A successful login finishes the activity, so waiting for finishing also waits until the
		// answer is handled.
		waitUntil(finishing(login));

		assertTrue(ShareCookie.isLoginAuth());
		assertEquals("小明", ShareCookie.getUserInfo().getNickName());
		// The token kept in ShareCookie must be one that the server maps back to user 1.
		assertEquals("1", server.getState().userByToken(ShareCookie.getToken()).getString("userId"));
		home.findViewById(R.id.ll_shopcard).performClick();
		// Idling runs whatever the click posted before the page is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Null means that no screen, login included, was asked for this time.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(FrShopCard.class, shownPage(home).getClass());
		home.findViewById(R.id.ll_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shownPage(home).getView().findViewById(R.id.ll_collect).performClick();
		assertStarted(home, ActMyCollect.class);
		shownPage(home).getView().findViewById(R.id.ll_order).performClick();
		assertStarted(home, ActGoodsOrder.class);
	}

	/**
	 * Covers the local checks for empty fields, the server's refusal of a wrong password and a
	 * dropped connection.
	 */
	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndAFailedRequest() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.bt_login).performClick();
		// Empty fields are checked before any request is sent, so the toast is there right after
		// the click without a wait.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, "13800000001");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwd, "111111");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("用户名或密码错误");
		// 服务端出错：连接断开，没有回答（不放开端口，别的测试拿不到它）
		server.on("/UserLogin.htm", new BackendServer.Handler() {
			public Object handle(BackendServer.Request request) {
				throw new IllegalStateException("server down");
			}
		});
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("请求失败，请稍候再试");
		// A failed request must neither log the user in nor close the screen.
		assertFalse(ShareCookie.isLoginAuth());
		assertFalse(login.isFinishing());
	}

	/**
	 * Getting a captcha starts a 60-second countdown that disables the button, then enables it
	 * again. Registering with that captcha creates the user and logs them in.
	 */
	@Test
	public void registerSendsACaptchaCountsDownAndLogsTheNewUserIn() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		((AppTitleBar) login.findViewById(R.id.titlebar)).getMoreTextView().performClick();
		final ActRegister register = startNext(login, ActRegister.class);
		type(register, R.id.et_name, "13900000009");
		register.findViewById(R.id.tv_getverify).performClick();
		waitToast("验证码获取成功");
		TextView getVerify = (TextView) register.findViewById(R.id.tv_getverify);
		assertEquals("60\"重新获取", getVerify.getText().toString());
		assertFalse(getVerify.isEnabled());
		// Moves the main looper's clock 61 seconds at once, past the whole countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", getVerify.getText().toString());
		assertTrue(getVerify.isEnabled());

		type(register, R.id.et_pwd, "abc123");
		// captchaSentTo reads the code that the server stored for this phone.
		type(register, R.id.et_verify, captchaSentTo("13900000009"));
		register.findViewById(R.id.bt_regist).performClick();
		waitUntil(finishing(register));
		assertStarted(register, ActHome.class);
		JSONObject user = server.getState().find("users", "userName", "13900000009");
		assertEquals("abc123", user.getString("password"));
		assertTrue(ShareCookie.isLoginAuth());
		// The new user's kept token must map back to the row the server just created.
		assertEquals(user.getString("userId"), server.getState().userByToken(ShareCookie.getToken()).getString("userId"));
		assertEquals("13900000009", ShareCookie.getUserInfo().getUserName());
	}

	/**
	 * Covers the local checks for empty fields, a phone that is already registered, and a wrong
	 * captcha.
	 */
	@Test
	public void registerRefusesEmptyFieldsAKnownPhoneAndAWrongCaptcha() throws Exception {
		ActRegister register = Robolectric.buildActivity(ActRegister.class).setup().get();
		register.findViewById(R.id.tv_getverify).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_name, "13800000001");
		register.findViewById(R.id.tv_getverify).performClick();
		// This is user 1's phone, so the server refuses to send a captcha to it.
		waitToast("该手机号已注册");

		type(register, R.id.et_name, "13900000009");
		register.findViewById(R.id.tv_getverify).performClick();
		waitToast("验证码获取成功");
		register.findViewById(R.id.bt_regist).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_pwd, "abc123");
		register.findViewById(R.id.bt_regist).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Prefixing an x makes a code that cannot match the stored captcha.
		type(register, R.id.et_verify, "x" + captchaSentTo("13900000009"));
		register.findViewById(R.id.bt_regist).performClick();
		waitToast("验证码错误");
		// After a refused registration the server has no row for the phone.
		assertNull(server.getState().find("users", "userName", "13900000009"));
		assertFalse(ShareCookie.isLoginAuth());
	}

	/**
	 * Find-password goes through checks on the phone, the captcha and the new password. The stored
	 * password changes, and the new one then works on the login screen.
	 */
	@Test
	public void findPasswordFromLoginSetsTheNewPasswordThatThenLogsIn() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.tv_findpwd).performClick();
		final ActFindPwd find = startNext(login, ActFindPwd.class);
		find.findViewById(R.id.bt_comment).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_name, "13900000009");
		find.findViewById(R.id.bt_vify).performClick();
		// A phone that no user has is refused before any captcha is stored.
		waitToast("该手机号未注册");

		type(find, R.id.et_name, "13800000001");
		find.findViewById(R.id.bt_vify).performClick();
		waitToast("验证码获取成功");
		find.findViewById(R.id.bt_comment).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Here et_new takes the captcha and et_newreply the new password: once et_new is filled,
		// the toast moves from the captcha prompt to the new-password prompt.
		type(find, R.id.et_new, "000000");
		find.findViewById(R.id.bt_comment).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_newreply, "abcdef");
		find.findViewById(R.id.bt_comment).performClick();
		waitToast("验证码错误");
		type(find, R.id.et_new, captchaSentTo("13800000001"));
		find.findViewById(R.id.bt_comment).performClick();
		waitUntil(finishing(find));
		assertEquals("abcdef", server.getState().find("users", "userName", "13800000001").getString("password"));
		// After it finishes, the find screen opens login, and the new password must work there.
		logIn(startNext(find, ActLogin.class), "13800000001", "abcdef");
	}

	@Test
	public void changePasswordFromSettingsChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
		// Plants a login for user 1 without using the login screen.
		loggedIn("1");
		ActSetting setting = Robolectric.buildActivity(ActSetting.class).setup().get();
		setting.findViewById(R.id.tv_pwd).performClick();
		final ActChangePwd change = startNext(setting, ActChangePwd.class);
		change.findViewById(R.id.bt_comment).performClick();
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		// The new password and its confirmation match, so only the wrong old password can be
		// refused.
		type(change, R.id.et_old, "111111");
		type(change, R.id.et_new, "abcdef");
		type(change, R.id.et_newreply, "abcdef");
		change.findViewById(R.id.bt_comment).performClick();
		waitToast("旧密码错误");
		type(change, R.id.et_old, "123456");
		change.findViewById(R.id.bt_comment).performClick();
		waitUntil(finishing(change));
		assertEquals("abcdef", server.getState().find("users", "userId", "1").getString("password"));
		// 密码在请求体里，不在地址里：访问日志中看不到
		assertFalse(server.accessLog.toString().contains("Password="));
		// After changing the password the screen opens login, and the new password must work
		// there.
		logIn(startNext(change, ActLogin.class), "13800000001", "abcdef");
	}

	/**
	 * Logged out, the personal center shows login and register links. After user 2 logs in from
	 * it, the page shows the nickname from the server, the employee bar and the cart count. Every
	 * entry then opens its own screen.
	 */
	@Test
	public void personalCenterShowsTheLoginStateAndItsEntriesOpenTheirScreens() throws Exception {
		ActivityController<ActHome> controller = Robolectric.buildActivity(ActHome.class).setup();
		final ActHome home = controller.get();
		home.findViewById(R.id.ll_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String text = screenText(shownPage(home).getView());
		// Logged out, the two links sit next to each other, so their texts follow one another in
		// the collected text.
		assertTrue(text.contains("登录\n注册"));
		shownPage(home).getView().findViewById(R.id.ll_order).performClick();
		assertStarted(home, ActLogin.class);
		shownPage(home).getView().findViewById(R.id.tv_toregister).performClick();
		assertStarted(home, ActRegister.class);

		// 从我的页面自己的登录登录，回到我的：登录栏显示昵称，购物车件数取自服务端，员工显示员工栏
		server.getState().find("users", "userId", "2").put("nickName", "红红");
		// This is one cart row of user 2 with number 2. The count checked later is 1, which is the
		// row count and not the sum of numbers.
		JSONObject row = new JSONObject();
		row.put("cartId", "1");
		row.put("userId", "2");
		row.put("productId", "101");
		row.put("number", 2);
		server.getState().table("cart").add(row);
		shownPage(home).getView().findViewById(R.id.tv_tologin).performClick();
		// Pause and resume surround the login like a visit to another screen, so the page is
		// resumed after the login as it would be on a device.
		controller.pause();
		logIn(startNext(home, ActLogin.class), "13800000002", "654321");
		controller.resume();
		// Waits until the nickname that was set on the server above shows on the page.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return screenText(shownPage(home).getView()).contains("红红");
			}
		});
		text = screenText(shownPage(home).getView());
		assertFalse(text.contains("登录\n注册"));
		assertTrue(shownPage(home).getView().findViewById(R.id.tv_name).isShown());
		// User 2 gets the employee bar and its business-card entry, which user 1 does not show.
		assertTrue(text.contains("员工") && text.contains("我的名片"));
		assertEquals("红红", ShareCookie.getUserInfo().getNickName());
		assertEquals("1", Constants.getSHOPCARD_NUM("2"));
		// entries and screens are parallel arrays: clicking each entry must start the screen at
		// the same index.
		int[] entries = { R.id.iv_head, R.id.iv_setting, R.id.ll_order, R.id.ll_chongz, R.id.ll_souhou,
				R.id.ll_collect, R.id.ll_jilu, R.id.ll_youhui, R.id.ll_address, R.id.ll_service, R.id.ll_h1,
				R.id.ll_h2, R.id.ll_h3 };
		Class<?>[] screens = { ActPersonalInformation.class, ActSetting.class, ActGoodsOrder.class,
				ActRechargeOrder.class, ActAfterDetailCenter.class, ActMyCollect.class, ActBrowseHistory.class,
				ActPromotionCode.class, ActAddressList.class, ActServerCenter.class, ActMyCard.class,
				ActAddressBook.class, ActNotifyList.class };
		for (int i = 0; i < entries.length; i++) {
			shownPage(home).getView().findViewById(entries[i]).performClick();
			assertStarted(home, screens[i]);
		}
	}

	@Test
	public void personalInformationShowsTheLoggedInUser() throws Exception {
		loggedIn("1");
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
		home.findViewById(R.id.ll_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shownPage(home).getView().findViewById(R.id.iv_head).performClick();
		ActPersonalInformation info = startNext(home, ActPersonalInformation.class);
		String text = screenText(info.getWindow().getDecorView());
		// The screen text is the assertion message, so a failure shows what the screen actually
		// showed.
		assertTrue(text, text.contains("个人信息") && text.contains("昵称\n小明") && text.contains("手机号\n13800000001"));
	}

	/**
	 * Covers the cache size and clearing it, the update check with and without a newer server
	 * version, the about screen and logging out.
	 */
	@Test
	public void settingsClearTheCacheCheckTheVersionShowAboutUsAndLogOut() throws Exception {
		loggedIn("1");
		// 图片缓存里有 1M 的文件（Robolectric 在测试之间保留静态量：这里像新装的应用一样重新建 ImageLoader）
		Field loader = ImageLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null);
		File cached = new File(SDUtil.getBitmapCacheDirectory(), "picture");
		FileOutputStream out = new FileOutputStream(cached);
		// Exactly 1024 × 1024 bytes, which the settings screen shows as 1.00M.
		out.write(new byte[1024 * 1024]);
		out.close();
		final ActSetting setting = Robolectric.buildActivity(ActSetting.class).setup().get();
		// The cache size shows up after setup, so it is waited for and not read at once.
		waitUntil(shows(setting, R.id.tv_size, "1.00M"));
		setting.findViewById(R.id.tv_clearcrush).performClick();
		waitUntil(shows(setting, R.id.tv_size, "0.00M"));
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		// 检查更新：服务端最新版本就是本机版本；加了新版本后提示下载
		setting.findViewById(R.id.ll_update).performClick();
		waitToast("当前已是最新版本");
		JSONObject version = new JSONObject();
		// versionCode 2 is newer than the version that the previous check reported as current.
		version.put("versionCode", 2);
		version.put("versionName", "1.1");
		version.put("downloadUrl", "http://127.0.0.1:8088/moshidai/download/moshidai-1.1.apk");
		server.getState().table("appVersions").add(version);
		setting.findViewById(R.id.ll_update).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本: 1.1，是否立即更新？", shadowOf(dialog).getMessage().toString());
		// The positive button opens the download link with ACTION_VIEW.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:8088/moshidai/download/moshidai-1.1.apk", download.getDataString());

		setting.findViewById(R.id.ll_aboutus).performClick();
		ActAboutUs about = startNext(setting, ActAboutUs.class);
		assertTrue(screenText(about.getWindow().getDecorView()).contains("关于我们\n摩时代\n版本 1.0"));

		// Logging out opens home, finishes settings and clears the login flag, the user and the
		// token.
		setting.findViewById(R.id.bt_exit).performClick();
		assertStarted(setting, ActHome.class);
		assertTrue(setting.isFinishing());
		assertFalse(ShareCookie.isLoginAuth());
		assertNull(ShareCookie.getUserInfo());
		assertEquals("", ShareCookie.getToken());
	}

	/** Logs in as the app keeps a login: the user's info with a token the stand-in gave. */
	private void loggedIn(String userId) {
		JSONObject user = server.getState().find("users", "userId", userId);
		UserModel model = JSON.parseObject(user.toJSONString(), UserModel.class);
		// login on the server state returns a token that the server maps to this user, so the
		// app's requests with it are accepted.
		model.setToken(server.getState().login(user));
		ShareCookie.saveUserInfo(model);
		ShareCookie.setLoginAuth(true);
	}

	/** Logs in on the login screen and checks that the stand-in knows the kept token. */
	private void logIn(final ActLogin login, String phone, String password) throws Exception {
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.bt_login).performClick();
		waitUntil(finishing(login));
		assertTrue(ShareCookie.isLoginAuth());
		// The server must map the kept token back to the user with this phone.
		assertEquals(phone, server.getState().userByToken(ShareCookie.getToken()).getString("userName"));
	}

	/** The captcha the stand-in "sent" to the phone, read as a person reads the SMS. */
	private String captchaSentTo(String phone) {
		return server.getState().find("captchas", "userName", phone).getString("captcha");
	}

	/**
	 * Sets the text directly, with no key events or focus.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Takes the next started intent; if nothing was started, null is compared with the expected
	 * class name and the assertion fails.
	 */
	private static void assertStarted(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
	}

	/**
	 * A condition for waitUntil that holds once the activity has called finish.
	 */
	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * A condition for waitUntil that holds when the view shows exactly this text.
	 */
	private static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		};
	}

	/** The page ActHome switched to last, checked to be the one on the screen. */
	private static Fragment shownPage(ActHome home) throws Exception {
		// mContent is read by reflection, and the check below also fails when a page is held but
		// not on screen.
		Field content = ActHome.class.getDeclaredField("mContent");
		content.setAccessible(true);
		Fragment page = (Fragment) content.get(home);
		assertTrue(page.isVisible() && page.getView().isShown());
		return page;
	}
}
