package com.android.hyuntao.moshidai.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.android.hyuntao.moshidai.model.SimpleProductModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 浏览记录：ActGoodsDetail 用 SimpleProductDb 保存看过的商品，ActBrowseHistory 用另一个 SimpleProductDb 读出和删除 */
@RunWith(RobolectricTestRunner.class)
public class SimpleProductDbTest {

	@Test
	public void keepsEachProductOncePerUserAndReadsBackOnlyThatUsersHistory() throws Exception {
		Dao<SimpleProductModel, Integer> detail = new SimpleProductDb(RuntimeEnvironment.getApplication()).getHistoryDao();
		keep(detail, "u1", "p1", "摩时代智能手机 X1");
		keep(detail, "u1", "p2", "摩时代电饭煲 R2");
		keep(detail, "u2", "p1", "摩时代智能手机 X1");
		// 同一用户再看同一商品：主键(用户id+商品id)已有，不再保存第二条
		try {
			keep(detail, "u1", "p1", "摩时代智能手机 X1");
			fail("a product viewed again was kept twice");
		} catch (SQLException expected) {
		}

		Dao<SimpleProductModel, Integer> history = new SimpleProductDb(RuntimeEnvironment.getApplication()).getHistoryDao();
		List<SimpleProductModel> u1 = history.queryForEq("userId", "u1");
		assertEquals(Arrays.asList("p1", "p2"), productIds(u1));
		assertEquals("摩时代电饭煲 R2", u1.get(1).getProductName());
		assertEquals("9.90", u1.get(1).getSalePrice());
		assertEquals(Arrays.asList("p1"), productIds(history.queryForEq("userId", "u2")));
	}

	@Test
	public void deletesOnlyTheChosenProducts() throws Exception {
		Dao<SimpleProductModel, Integer> dao = new SimpleProductDb(RuntimeEnvironment.getApplication()).getHistoryDao();
		keep(dao, "u1", "p1", "摩时代智能手机 X1");
		keep(dao, "u1", "p2", "摩时代电饭煲 R2");
		keep(dao, "u2", "p1", "摩时代智能手机 X1");

		// ActBrowseHistory 的 DelTask：删除列表里勾选的记录
		List<SimpleProductModel> chosen = new ArrayList<SimpleProductModel>();
		chosen.add(dao.queryForEq("userId", "u1").get(0));
		dao.delete(chosen);

		assertEquals(Arrays.asList("p2"), productIds(dao.queryForEq("userId", "u1")));
		assertEquals(Arrays.asList("p1"), productIds(dao.queryForEq("userId", "u2")));
	}

	/** 按 ActGoodsDetail.saveSimpleProduct 的方式保存一条浏览记录 */
	private static void keep(Dao<SimpleProductModel, Integer> dao, String userId, String productId, String name)
			throws SQLException {
		SimpleProductModel bean = new SimpleProductModel();
		bean.setProductId(productId);
		bean.setProductName(name);
		bean.setSalePrice("9.90");
		bean.setUserId(userId);
		bean.setId(userId + productId);
		dao.create(bean);
	}

	private static List<String> productIds(List<SimpleProductModel> list) {
		List<String> ids = new ArrayList<String>();
		for (SimpleProductModel model : list) {
			ids.add(model.getProductId());
		}
		return ids;
	}
}
