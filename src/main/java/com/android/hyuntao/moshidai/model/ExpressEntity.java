/*
 * Response wrapper carrying a list of ExpressBean entries. Each bean pairs an id with a company
 * name. The list is null until setData runs.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class ExpressEntity extends BaseEntity{
		private ArrayList<ExpressBean> data;
		
		public ArrayList<ExpressBean> getData() {
			return data;
		}

		public void setData(ArrayList<ExpressBean> data) {
			this.data = data;
		}


		/**
		 * 快递公司
		 */
		public static class ExpressBean{
				/**
				 * A string id that pairs with companyName. Neither field is checked, so both may
				 * be null.
				 */
				private String expressId;

				private String companyName;

				public String getExpressId() {
					return expressId;
				}

				public void setExpressId(String expressId) {
					this.expressId = expressId;
				}

				public String getCompanyName() {
					return companyName;
				}

				public void setCompanyName(String companyName) {
					this.companyName = companyName;
				}
		}
}
