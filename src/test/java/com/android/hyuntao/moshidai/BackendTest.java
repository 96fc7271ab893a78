package com.android.hyuntao.moshidai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import unnamed.AsyncHttpClient;

import com.android.support.httpclient.HttpClientAsync;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in with fresh state for each test, on the address server_url names; a tall screen shows whole lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public abstract class BackendTest {
	/**
	 * A new server per test, so state changed by one test never reaches the next.
	 */
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// the port may still be held by another test run on this machine: wait for it
		long end = System.currentTimeMillis() + 300000;
		// Retries every 200 ms for up to 5 minutes (300000 ms). After that the BindException fails
		// the test.
		while (true) {
			try {
				server = new BackendServer().start(BackendServer.PORT);
				return;
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@After
	public void stopServer() {
		// Frees the port for the next test.
		server.stop();
	}

	/**
	 * Runs the main looper until the condition holds on a settled screen: no request of the app on its way and
	 * every answer handled (screens often ask twice). Its clock goes on a frame at a time, so layouts and delayed
	 * posts happen while the test waits, as on a device.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 15 s of wall-clock time. On a timeout the last toast usually tells why the screen got
		// stuck.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Checked before and after the frame: an answer handled during the frame can send a
			// new request, so both checks must find nothing pending.
			boolean settled = answered();
			// 16 ms is about one 60 Hz frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (settled && answered() && condition.call()) {
				return;
			}
			// Gives the HTTP threads real time to finish; idleFor only moves the looper's clock.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; the last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Every request the app has sent is done, its answer posted to the main looper. */
	private static boolean answered() throws Exception {
		// pendingRequests is private, so it is read by reflection. Its values are lists of weak
		// references to futures.
		Field field = AsyncHttpClient.class.getDeclaredField("pendingRequests");
		field.setAccessible(true);
		for (Object requests : ((Map<?, ?>) field.get(HttpClientAsync.getInstance())).values()) {
			for (Object request : (List<?>) requests) {
				Future<?> future = (Future<?>) ((WeakReference<?>) request).get();
				// A reference already collected (null) counts as done.
				if (future != null && !future.isDone()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Waits until a toast with the text has been shown since the last toast waited for: an answer that comes
	 * with other toasts in one turn of the looper is not missed, and the same text again is a new toast.
	 */
	protected static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
		// Clears the shown toasts, so the next waitToast only sees newer ones and a repeat of the
		// same text counts again.
		ShadowToast.reset();
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity also removes the intent, so each start can be taken only once.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + expected.getSimpleName() + " but got " + intent);
		}
		// setup() runs create, start and resume, and makes the activity visible.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The texts that the visible views of the screen show, in order. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collectText(view, sb);
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		// A hidden view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so the result has no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), sb);
			}
		}
	}
}
