/*
 * Shows the user's business card and a profile photo. The card text comes from an HTTP GET
 * carrying the login token. The activity is its own callback, so the parsed entity arrives in
 * onHttpSuccess and fills the text views. The photo's file path is kept in ShareCookie and shown
 * by initPhoto. Tapping the photo toggles a bottom sheet offering camera, gallery or cancel. Both
 * picture sources end by storing a new path in ShareCookie and calling initPhoto again.
 */
package com.android.hyuntao.moshidai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.BusinessCardEntity;
import com.android.hyuntao.moshidai.model.BusinessCardModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

public class ActMyCard extends BaseActivity implements HttpCallBack,View.OnClickListener{

	@ViewInject(R.id.tv_companyName)
	private TextView tv_companyName;
	@ViewInject(R.id.tv_work)
	private TextView tv_work;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_tel)
	private TextView tv_tel;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_net)
	private TextView tv_net;

	@ViewInject(R.id.titlebar)
	private AppTitleBar mTitleBar;
	@ViewInject(R.id.id_photo_bg)
	private ImageView mPhoto;
	
	@ViewInject(R.id.ll_buttom)
	private RelativeLayout ll_buttom;
	@ViewInject(R.id.id_card_bottom)
	LinearLayout mBottom;
	@ViewInject(R.id.id_camera)
	Button mCamera;
	@ViewInject(R.id.id_xiangce)
	Button mXiangce;
	@ViewInject(R.id.id_cancel)
	Button mCancel;
	/**
	 * Holds the camera output file path between launching the camera and its result. doSetPhoto()
	 * reads it back in onActivityResult.
	 */
	private String path;
	/**
	 * These request codes tell the gallery result apart from the camera result in
	 * onActivityResult.
	 */
	final int IMAGE_CODE = 1000;
	final int CAMERA_CODE = 1001;
	@ViewInject(R.id.id_get_photo)
	private View setphoto;
	/** 头像 **/
	private Bitmap mPhotoBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycard);
		ViewUtils.inject(this);
		
		
		
		setphoto.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mXiangce.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// The sheet has its own click listener, but its id has no case in onClick. Clicks on it
		// fall to the default branch and change nothing.
		mBottom.setOnClickListener(this);

		setTitleName("");
		mTitleBar.setBackImage(R.drawable.t_back);
		mTitleBar.setBarBackground(getResources().getColor(R.color.transparent));
		// Resizes the title bar's back button to 30.5 x 30 dp with a 20 dp left margin. The cast
		// requires its parent to use LinearLayout params.
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)mTitleBar.mTitleBack.getLayoutParams();
		param.width=DensityUtil.dip2px(this, 30.5f);
		param.height=DensityUtil.dip2px(this, 30);
		param.setMargins(DensityUtil.dip2px(this, 20), 0, 0, 0);
		mTitleBar.mTitleBack.setLayoutParams(param);
		initPhoto();
		getMyCardProfile();
		
	}
	/**
	 * Clears the current image, then displays the file at the stored path only if it exists. An
	 * OutOfMemoryError while loading is swallowed, which leaves the view empty.
	 */
	private void initPhoto() {
		releasePhotoBitmap();
		String path=ShareCookie.getPhotoPath();
		File file = new File(path);
		if (file != null && file.exists()) {
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			try {
				bitmapUtils.display(mPhoto, file.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				
			}
		}
	}
	/**
	 * Emptying the image view keeps the old photo from showing while a new one loads, or after the
	 * file is gone.
	 */
	private void releasePhotoBitmap(){
		if (mPhotoBitmap != null && !mPhotoBitmap.isRecycled()) {
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
		mPhoto.setImageBitmap(null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePhotoBitmap();
	}
	/**
	 * Passing BusinessCardEntity.class tells the client which type to parse the response into. The
	 * result comes back through onHttpSuccess, and onHttpStarted and onHttpFailure show and hide
	 * the waiting dialog around it.
	 */
	private void getMyCardProfile() {
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams param = new HttpParams();
		param.put("token", ShareCookie.getToken());
		client.get(IpAddress.getUrl("/company/MyBusinessCardModel.htm"), param,
				this, BusinessCardEntity.class);
	}

	@Override
	public void onHttpFailure(Exception error, String msg) {
		dismissWaitingDialog();
	}

	@Override
	public void onHttpStarted() {
		showWaitingDialog();
	}

	private void initView(BusinessCardModel m) {
		if(m!=null){
		tv_companyName.setText(m.getCompanyName());
		// Department and occupation share one line, separated by a tab.
		tv_work.setText(m.getDepartmentName() +"\t" +m.getOcupation());
		tv_name.setText("姓名："+StringUtil.getDefaultString(m.getTrueName()));
		tv_phone.setText("手机："+StringUtil.getDefaultString(m.getTelephone()));
		tv_tel.setText("电话："+StringUtil.getDefaultString(m.getMobile()));
		tv_address.setText("地址："+StringUtil.getDefaultString(m.getAddress()));
		tv_net.setText("网址："+StringUtil.getDefaultString(m.getCompanyWebSite()));
		}
	}

	/**
	 * The cast relies on the entity class passed in getMyCardProfile. getData may be null, and
	 * initView then leaves the views as they are.
	 */
	@Override
	public void onHttpSuccess(Object result) {
		dismissWaitingDialog();
		BusinessCardEntity mode = (BusinessCardEntity) result;
		initView(mode.getData());
	}
	/**
	 * The picked image comes back as a content URI in data.getData(), which doSetPhoto(Uri)
	 * resolves to a file path.
	 */
	private void getPhotoFromXiangce() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, IMAGE_CODE);
	}
	/**
	 * Camera capture needs mounted external storage. The output file is named from the current
	 * time in milliseconds, e.g. 1234567890123.jpg. It is created empty ahead of time and passed
	 * as EXTRA_OUTPUT, so the camera writes the full image there rather than returning it in the
	 * result intent.
	 */
	private void getPhonoFromCamera() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			//下面这句指定调用相机拍照后的照片存储的路径  
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			String file_dir  = getFilePath();
			File dir = new File(file_dir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			
			// getFilePath always ends with "/moshidai/", so the name can be appended directly.
			File file = new File(file_dir + fileName);  
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent,CAMERA_CODE);
		}else{
			ToastUtil.showMessage("没有SD卡不能拍照哦");
		}
	}
	/**
	 * Prefers the external storage root. It falls back to the app's internal files directory when
	 * storage is not mounted or the root is missing.
	 */
	private String getFilePath(){
		boolean isSDCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		boolean isRootDirExist = Environment.getExternalStorageDirectory().exists();
		String file_dir;
		if(isSDCardExist && isRootDirExist){
			file_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/moshidai/"; 
		}else{
			file_dir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + "/moshidai/";
		}
		return file_dir;
	}
	/**
	 * The camera branch uses the path that was saved before the camera was launched.
	 */
	private void doSetPhoto() {
		ShareCookie.setPhotoPath(path);
		initPhoto();
	}
	/**
	 * The local path starts as null and stays null when no row matches. That null is then stored
	 * as the photo path.
	 */
	@SuppressLint("NewApi")
	private void doSetPhoto(Uri uri) {
		String path = null; 
		// 只有媒体库的文档 id 是“类型:图片id”；其它文档按普通内容 uri 查
		if(Build.VERSION.SDK_INT>=19 && DocumentsContract.isDocumentUri(this, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())){
			// A media document id has the form "type:id". For example, "image:42" splits to "42",
			// which is then matched against the _ID column.
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };      
			String sel = MediaStore.Images.Media._ID + "=?";      
			Cursor cursor = getContentResolver().   
				 query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
				 column, sel, new String[] { id }, null);      
			int columnIndex = cursor.getColumnIndex(column[0]);      
			if (cursor.moveToFirst()) {      
			  path = cursor.getString(columnIndex);      
			}      
			cursor.close();  
		}else{
			String[] projection = { MediaStore.Images.Media.DATA };
			// Other URIs are queried directly for the DATA column. The column_index >= 0 check
			// skips providers that lack that column.
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null); 
			if (cursor != null) {
		        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
		        if (column_index >= 0 && cursor.moveToFirst()) {
		        	path = cursor.getString(column_index);
		        }
		        cursor.close();
			}
		}		
		ShareCookie.setPhotoPath(path);
		initPhoto();
	}
	/**
	 * Cancelled results are ignored. The camera branch does not read data because the image was
	 * already written to the chosen file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_CODE && data != null) {
				doSetPhoto(data.getData());
			}else if (requestCode == CAMERA_CODE) {
				doSetPhoto();
			}  
		}
	}
	@Override
	public void onClick(View v) {
		// The photo toggles the sheet's visibility. Camera, gallery and cancel each hide the sheet
		// before acting.
		switch (v.getId()) {
		case R.id.id_get_photo:
			if(mBottom.getVisibility()==View.VISIBLE){
				mBottom.setVisibility(View.GONE);
			}else{
				mBottom.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_camera:
			mBottom.setVisibility(View.GONE);
			getPhonoFromCamera();
			break;
		case R.id.id_xiangce:
			mBottom.setVisibility(View.GONE);
			getPhotoFromXiangce();
			break;
		case R.id.id_cancel:
			mBottom.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
