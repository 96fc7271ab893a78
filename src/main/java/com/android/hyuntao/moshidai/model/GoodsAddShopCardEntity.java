/*
 * BaseEntity subclass whose data is a GoodsAddShopCardModel, declared here as an inner class
 * holding a String id and an int count.
 */
package com.android.hyuntao.moshidai.model;

public class GoodsAddShopCardEntity extends BaseEntity{
		private GoodsAddShopCardModel data;
		
		public GoodsAddShopCardModel getData() {
			return data;
		}

		public void setData(GoodsAddShopCardModel data) {
			this.data = data;
		}


		/**
		 * Non-static inner class, so each instance needs an enclosing GoodsAddShopCardEntity;
		 * creating one outside this class requires the entity.new GoodsAddShopCardModel() form.
		 */
		public class GoodsAddShopCardModel{
				private String shoppingCartProductId;

				private int shoppingCartProductCount;
				public String getShoppingCartProductId() {
					return shoppingCartProductId;
				}

				public void setShoppingCartProductId(String shoppingCartProductId) {
					this.shoppingCartProductId = shoppingCartProductId;
				}

				public int getShoppingCartProductCount() {
					return shoppingCartProductCount;
				}

				public void setShoppingCartProductCount(int shoppingCartProductCount) {
					this.shoppingCartProductCount = shoppingCartProductCount;
				}
				
				
		}
}
