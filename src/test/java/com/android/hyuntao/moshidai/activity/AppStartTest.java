/*
 * A Robolectric test of the app's start: the start screen finishes into home, home's content fills
 * from the server and the bottom tabs switch pages. It prints the text of home's content to
 * standard output.
 */
package com.android.hyuntao.moshidai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.frament.FrHome;
import com.android.hyuntao.moshidai.frament.FrHyuntao;
import com.android.hyuntao.moshidai.frament.FrPersonalCenter;
import com.android.hyuntao.moshidai.frament.FrProduct;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start of the app: README's start command runs this test and prints what the screen shows. */
public class AppStartTest extends BackendTest {

	@Test
	public void startGoesToHomeFilledFromTheServerAndItsTabsSwitch() throws Exception {
		final ActStart start = Robolectric.buildActivity(ActStart.class).setup().get();
		// The test waits until the start screen finishes; by then it has asked for home.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return start.isFinishing();
			}
		});
		final ActHome home = startNext(start, ActHome.class);
		// Waits for a product name that only comes with the server's data.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(home.getWindow().getDecorView()).contains("摩时代电饭煲 R2");
			}
		});
		String text = screenText(home.findViewById(R.id.fm_content));
		System.out.println("== ActHome shows ==\n" + text);
		assertTrue(text.contains("摩时代智能手机 X1"));

		// 底部的每个标签显示自己的页面，再回到一个标签时还是原来那个；只有购物车要求未登录的用户先登录
		int[] tabs = { R.id.ll_sale, R.id.ll_hyt, R.id.ll_me, R.id.ll_home, R.id.ll_me, R.id.ll_home };
		// tabs and pages are parallel arrays. Going back to a tab must show the same page class
		// again.
		Class<?>[] pages = { FrProduct.class, FrHyuntao.class, FrPersonalCenter.class, FrHome.class,
				FrPersonalCenter.class, FrHome.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], shownPage(home).getClass());
			// None of these tabs starts another activity.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// Four different pages were visited and each stays in fm_content once it is added, so
		// going back to a tab adds no child.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.fm_content)).getChildCount());
		home.findViewById(R.id.ll_shopcard).performClick();
		startNext(home, ActLogin.class);
		// Logged out, the cart tab opens login and leaves the home page on screen.
		assertEquals(FrHome.class, shownPage(home).getClass());
	}

	/** The page ActHome switched to last, checked to be the one on the screen. */
	private static Fragment shownPage(ActHome home) throws Exception {
		Field content = ActHome.class.getDeclaredField("mContent");
		content.setAccessible(true);
		Fragment page = (Fragment) content.get(home);
		// Fails when the page the field holds is hidden or not laid out on screen.
		assertTrue(page.isVisible() && page.getView().isShown());
		return page;
	}
}
