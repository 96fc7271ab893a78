/*
 * Response wrapper that extends BaseEntity and carries a list of AccountModel items in its data
 * field.
 */
package com.android.hyuntao.moshidai.model;

import java.util.ArrayList;

public class AccountEntity extends BaseEntity{
		private ArrayList<AccountModel> data;
		
		public ArrayList<AccountModel> getData() {
			return data;
		}


		public void setData(ArrayList<AccountModel> data) {
			this.data = data;
		}
}
