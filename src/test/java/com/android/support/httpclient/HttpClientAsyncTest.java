package com.android.support.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.hyuntao.moshidai.BackendTest;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.ProductCategoryEntity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class HttpClientAsyncTest extends BackendTest {

	static class Recorder implements HttpCallBack {
		boolean started;
		Object result;
		Exception error;
		String message;
		Thread thread;

		public void onHttpStarted() {
			started = true;
		}

		public void onHttpSuccess(Object obj) {
			result = obj;
			thread = Thread.currentThread();
		}

		public void onHttpFailure(Exception e, String msg) {
			error = e;
			message = msg;
			thread = Thread.currentThread();
		}

		void await() throws Exception {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return thread != null;
				}
			});
		}
	}

	private static HttpParams categoryParams() {
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		params.put("pageIndex", 1);
		params.put("pageSize", 10);
		return params;
	}

	@Test
	public void getParsesTheEntityOnTheMainThread() throws Exception {
		Recorder recorder = new Recorder();
		HttpClientAsync.getInstance().get(IpAddress.getUrl("/company/ProductCategory.htm"), categoryParams(), recorder,
				ProductCategoryEntity.class);
		recorder.await();
		assertTrue(recorder.started);
		assertSame(Looper.getMainLooper().getThread(), recorder.thread);
		ProductCategoryEntity entity = (ProductCategoryEntity) recorder.result;
		assertNotNull(entity);
		assertEquals(1, entity.getState());
		assertEquals(2, entity.getData().size());
		assertEquals("手机", entity.getData().get(0).getCategoryTitle());
		assertTrue(entity.getData().get(0).isHasChild());
	}

	@Test
	public void postSendsFormParameters() throws Exception {
		Recorder recorder = new Recorder();
		HttpParams params = categoryParams();
		params.put("pageSize", 1);
		HttpClientAsync.getInstance().post(IpAddress.getUrl("/company/ProductCategory.htm"), params, recorder,
				ProductCategoryEntity.class);
		recorder.await();
		assertEquals(1, ((ProductCategoryEntity) recorder.result).getData().size());
	}

	@Test
	public void refusedStateReachesFailureWithTheServersMessage() throws Exception {
		server.on("/company/ProductCategory.htm", new backend.BackendServer.Handler() {
			public Object handle(backend.BackendServer.Request request) {
				throw new backend.BackendServer.Fail("暂无数据");
			}
		});
		Recorder recorder = new Recorder();
		HttpClientAsync.getInstance().get(IpAddress.getUrl("/company/ProductCategory.htm"), categoryParams(), recorder,
				ProductCategoryEntity.class);
		recorder.await();
		assertEquals("暂无数据", recorder.message);
	}

	@Test
	public void refusedConnectionReachesFailure() throws Exception {
		server.stop();
		Recorder recorder = new Recorder();
		HttpClientAsync.getInstance().get(IpAddress.getUrl("/company/ProductCategory.htm"), categoryParams(), recorder,
				ProductCategoryEntity.class);
		recorder.await();
		assertNotNull(recorder.error);
		assertEquals(null, recorder.result);
	}
}
