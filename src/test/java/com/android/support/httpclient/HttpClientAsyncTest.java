/*
 * Calls HttpClientAsync against the server that BackendTest provides. It records which callbacks
 * run, on which thread, and with what result. categories() sends one GET for product categories
 * with a fixed bindId, then blocks in the inherited waitUntil until either the success or the
 * failure callback has run.
 */
package com.android.support.httpclient;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.ProductCategoryEntity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** What no screen test sees: the start is reported, and the answer reaches the callback on the main thread. */
public class HttpClientAsyncTest extends BackendTest {

	/**
	 * Both onHttpSuccess and onHttpFailure set thread, so waiting ends on either outcome. Only
	 * success sets result, so a failure shows up as a failed instanceof check, not a hang.
	 */
	static class Recorder implements HttpCallBack {
		boolean started;
		Object result;
		Thread thread;

		public void onHttpStarted() {
			started = true;
		}

		public void onHttpSuccess(Object obj) {
			result = obj;
			thread = Thread.currentThread();
		}

		public void onHttpFailure(Exception e, String msg) {
			thread = Thread.currentThread();
		}
	}

	@Test
	public void getParsesTheEntityOnTheMainThread() throws Exception {
		Recorder recorder = categories();
		assertTrue(recorder.started);
		assertSame(Looper.getMainLooper().getThread(), recorder.thread);
		assertTrue(recorder.result instanceof ProductCategoryEntity);
	}

	/** Answers that are not 200 give their connection back; a client that follows redirects takes a 200 as it is. */
	@Test
	public void answersStillArriveAfterRefusedOnesAndWithRedirectsOn() throws Exception {
		// These ten requests are not waited for, and their recorders are dropped. The category
		// request that follows must still get its answer after them.
		for (int i = 0; i < 10; i++) {
			HttpClientAsync.getInstance().get(IpAddress.getUrl("/NoSuchPath.htm"), null, new Recorder(), null);
		}
		assertTrue(categories().result instanceof ProductCategoryEntity);
		// The same getInstance object serves the next categories() call, so that call runs with
		// redirects enabled.
		HttpClientAsync.getInstance().setEnableRedirects(true);
		assertTrue(categories().result instanceof ProductCategoryEntity);
	}

	private static Recorder categories() throws Exception {
		final Recorder recorder = new Recorder();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		HttpClientAsync.getInstance().get(IpAddress.getUrl("/company/ProductCategory.htm"), params, recorder,
				ProductCategoryEntity.class);
		// The poll condition is the recorded thread, since it is set by whichever callback
		// arrives.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.thread != null;
			}
		});
		return recorder;
	}
}
