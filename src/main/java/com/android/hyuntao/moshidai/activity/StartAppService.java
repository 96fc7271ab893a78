/*
 * Unbound service that refreshes cached startup data each time it is started. When an SD card
 * exists, load asks for the app picture URL, and downLoad saves that image into the start storage
 * directory and then removes the other files there. When a token is stored, loadAddress fetches
 * the user's addresses, and SaveDefaultAddressTask stores the default ones off the main thread.
 * Both requests ignore failures.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.AddressEntity;
import com.android.hyuntao.moshidai.model.AddressModel;
import com.android.hyuntao.moshidai.model.AppPicEntity;
import com.android.hyuntao.moshidai.model.AppPicModel;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

public class StartAppService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(SDUtil.isSdCardExist()){
			load();
		}
	    loadAddress();
		return super.onStartCommand(intent, flags, startId);
	}
	private void load(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		client.post(IpAddress.getUrl("/company/CompanyAppPic.htm"), params, new HttpCallBack(){

			@Override
			public void onHttpStarted() {
				
			}

			@Override
			public void onHttpSuccess(Object obj) {
				AppPicEntity entity = (AppPicEntity) obj;
				if(entity!=null){
					AppPicModel bean = entity.getData();
					if(bean!=null){
						String url = bean.getImageUrl();
						if(!StringUtil.isEmpty(url)){
							downLoad(url);
						}
					}
				}
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				
			}}, AppPicEntity.class);
	}
	
	private void downLoad(String url){
		if(!StringUtil.isEmpty(url)){
			// The file name is the text after the last slash; for example, .../pic/start_01.jpg
			// gives start_01.jpg. A URL with no slash uses the whole string, since lastIndexOf
			// returns -1.
			String name = url.substring(url.lastIndexOf("/")+1);
			final String path = SDUtil.getStartStorageDirectory() + name;
			final File f = new File(path);
			// An image already saved under this name is not downloaded again.
			if (!f.exists()) {
				// Downloading to a .temp file means a partial download never appears under the
				// final name; the file is renamed only in onSuccess.
				final String tempPath = SDUtil.getStartStorageDirectory() + name + ".temp";
				HttpUtils http = new HttpUtils();
				http.download(url, tempPath, true, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException exception, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> info) {
						// The rename happens before clearing, so the new file already exists as
						// the one clearFile is told to keep.
						SDUtil.renameFile(tempPath, path);
						//删除其他图片
						File superfile = new File(SDUtil.getStartStorageDirectory());
						SDUtil.clearFile(superfile,f);
					}
				});
			}
		}
	}
	
	private void loadAddress(){
		// Addresses are fetched only for a logged-in user, judged by a non-empty token, which is
		// also the only request parameter.
		if(!StringUtil.isEmpty(ShareCookie.getToken())){
			HttpClientAsync client = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("token", ShareCookie.getToken());
			client.get(IpAddress.getUrl("/MyAddresses.htm"), params, new HttpCallBack(){

				@Override
				public void onHttpStarted() {
					
				}

				@Override
				public void onHttpSuccess(Object obj) {
					AddressEntity entity = (AddressEntity) obj;
					if(entity!=null){
						ArrayList<AddressModel> data = entity.getData();
						// Saving runs on an AsyncTask background thread, and a null list is
						// handled inside the task.
						new SaveDefaultAddressTask(data).execute();
					}
				}

				@Override
				public void onHttpFailure(Exception e, String message) {
					
				}}, AddressEntity.class);
		}
		
	}
	
	class SaveDefaultAddressTask extends AsyncTask<Void, Void, Void>{

		private ArrayList<AddressModel> data;
		
		public SaveDefaultAddressTask(ArrayList<AddressModel> data){
			this.data = data;
		}
		@Override
		protected Void doInBackground(Void... params) {
			/**找出默认地址保存起来**/
			if(data!=null){
				for (int i = 0; i < data.size(); i++) {
					AddressModel bean = data.get(i);
					if(bean!=null){
						// An isDefault of 1 marks the default address. Each match is saved under
						// the current user id, in list order.
						if(bean.getIsDefault()==1){
							ShareCookie.saveAddress(ShareCookie.getUserId(), bean);
						}
					}
				}
			}
			return null;
		}
	}

}
