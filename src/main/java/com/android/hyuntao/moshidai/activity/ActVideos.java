/*
 * Lists promotional videos from the server in a pull-to-refresh list and opens a player screen for
 * the tapped one. onCreate sets up the title bar and list margins, then starts a refresh.
 * onPullRefresh calls getVideos, whose callback fills mAdapter and calls loadFinish. getItemView
 * binds each SellerVideoModel to a recycled row with a 16:9 thumbnail. The static url field
 * carries the last tapped address from the row click handler to onActivityResult, which passes it
 * to play on RESULT_OK.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.ListActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.model.SellerVideoEntity;
import com.android.hyuntao.moshidai.model.SellerVideoModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

public class ActVideos extends ListActivity<SellerVideoModel> {

	/**
	 * Last tapped video URL. It is static, so every instance shares it and it outlives the
	 * activity. It stays empty until a row is tapped.
	 */
	private static String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar.setTitle("宣传视频");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ActVideos.this.finish();
			}
		});
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mListView.getLayoutParams();
		// 10dp converted to pixels for the current density, used for both the left and the right
		// margin of the list.
		int width = DensityUtil.dip2px(ActVideos.this,10);
		param.setMargins(width, 0, width, 0);
		mListView.setLayoutParams(param);
		// Starts a refresh right away, so the list loads without the user pulling.
		mListView.startOnRefresh();
	}
	@Override
	public void onPullRefresh() {
		getVideos();
	}

	@Override
	public void onPullLoadMore() {

	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this).inflate(R.layout.item_video, null);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			holder.rl_play=(RelativeLayout) convertView.findViewById(R.id.rl_play);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);

			// Media width is the screen width minus 10dp, and height is width*9/16, which makes
			// the thumbnail 16:9. Example: a 1080px screen at density 3 gives 1080-30=1050 wide
			// and 1050*9/16=590 high, because integer division drops the .625.
			int width = BaseApplication.mWidth - DensityUtil.dip2px(ActVideos.this,10);
			ViewGroup.LayoutParams photoParam = holder.iv_photo.getLayoutParams();
			photoParam.width = width;
			photoParam.height = width*9/16;
			holder.iv_photo.setLayoutParams(photoParam);

			// The play overlay gets the same size, so it exactly covers the thumbnail.
			ViewGroup.LayoutParams rlParam = holder.rl_play.getLayoutParams();
			rlParam.width = width;
			rlParam.height = width*9/16;
			holder.rl_play.setLayoutParams(rlParam);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SellerVideoModel bean = mAdapter.getItem(position);
		if(bean!=null){
			ImageLoader.getInstance(this).loadNetImage(bean.getImgUrl(), holder.iv_photo);
			holder.tv_title.setText(bean.getTitle());
			// A new listener is set on each bind, so a recycled row opens the video of the item it
			// now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Written to the static field before the emptiness check, so onActivityResult
					// later sees this value even when it is empty.
					url = bean.getVideoUrl();
					if(StringUtil.isEmpty(url)){
						ToastUtil.showMessage("视频路径出错啦~");
					}else{
						Intent intent = new Intent(ActVideos.this, VideoViewPlayingActivity.class);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				}
			});
			
		}

		return convertView;
	}
	
	/**
	 * Plays a URL with whatever app handles its type. The extension taken from the URL is mapped
	 * to a MIME type and sent as ACTION_VIEW; for example, .../clip.mp4 gives mp4 and then
	 * video/mp4. An empty URL does nothing.
	 */
	private void play(String url){
		
		if(!StringUtil.isEmpty(url)){
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);    
	        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);    
	        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);    
	        mediaIntent.setDataAndType(Uri.parse(url), mimeType);   
	        startActivity(mediaIntent); 
		}
		
	}
	
	/**
	 * Posts the fixed bindId parameter to /getSellerVideoList.htm and parses the reply as
	 * SellerVideoEntity.
	 */
	private void getVideos(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		client.post(IpAddress.getUrl("/getSellerVideoList.htm"), params, new HttpCallBack(){

			@Override
			public void onHttpStarted() {
				
			}

			@Override
			public void onHttpSuccess(Object obj) {
				SellerVideoEntity entity = (SellerVideoEntity) obj;
				if(entity!=null){
					mAdapter.putData(entity.getData());
				}
				// Runs on both the success and the failure path, so the refresh indicator stops
				// either way.
				loadFinish();
			}

			@Override
			public void onHttpFailure(Exception e, String message) {
				ToastUtil.showError(message);
				loadFinish();
			}}, SellerVideoEntity.class);
	}

	class ViewHolder{
		private ImageView iv_photo;
		private TextView tv_title;
		private RelativeLayout rl_play;
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			play(url);
		}
	}
}
