/*
 * Collects the shipping details for a return and submits them: a courier chosen from a list the
 * server sends, a tracking number typed or scanned, a remark, and up to four photos. onCreate
 * loads the courier list into mExpressAdapter and preselects the first entry, keeping the chosen
 * ExpressBean in the company field's tag, which saving requires. The photo grid is backed by
 * photosList. Its trailing ADD_TAG placeholder is removed before the picker or the preview is
 * launched and restored in onActivityResult. On save, SaveToFile compresses the photos into the
 * upload temp directory and attaches them, subMit posts everything, and DelPhoto clears that
 * directory before returning RESULT_OK.
 */
package com.android.hyuntao.moshidai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.ExpressAdapter;
import com.android.hyuntao.moshidai.adapter.GridImageAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.ExpressEntity;
import com.android.hyuntao.moshidai.model.ExpressEntity.ExpressBean;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

import m.framework.imageseletor.ImagePreviewActivity;
import m.framework.imageseletor.ImageSelectorActivity;

/**
 * 
 * @function 填写物流信息
 * 
 */
@SuppressLint("NewApi")
public class ActLogisticsInfomation extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.id_company)
	EditText company;
	@ViewInject(R.id.id_number)
	EditText number;
	@ViewInject(R.id.id_marks)
	EditText mark;
	@ViewInject(R.id.id_photos)
	GridView gridview;
	
	@ViewInject(R.id.button_tag)
	ImageButton mTagButton;
	
	@ViewInject(R.id.button_scanner)
	ImageButton mTagScanner;
	
	private String mOrdersId;
	private ListPopupWindow mPopupWindow;

	GridImageAdapter adapter;
	/**
	 * Placeholder entry shown as the add-photo tile; onItemClick recognises it by the substring
	 * "default" in the last position.
	 */
	private final String ADD_TAG = "camera_default";
	ArrayList<String> photosList = new ArrayList<String>();
	/**
	 * Most photos the picker may return. The placeholder is re-added only while fewer than this
	 * many entries are held.
	 */
	private final int mDesireCount = 4;
	ExpressAdapter mExpressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		ViewUtils.inject(this);
		Intent it = getIntent();
		if (it != null && it.hasExtra("data")) {
			mOrdersId = it.getStringExtra("data");
		}
		mTagButton.setOnClickListener(this);
		mTagScanner.setOnClickListener(this);
		
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("填写物流信息");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActLogisticsInfomation.this.finish();
			}
		});

		mTitleBar.setMoreText("保存");
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dosubmitAction();
			}
		});
		photosList.add(ADD_TAG);
		adapter = new GridImageAdapter(ActLogisticsInfomation.this, photosList);
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(this);
		
		mExpressAdapter = new ExpressAdapter(this);
		getCompanyData();
	}
	
	/**
	 * Posts with no parameters. On an empty list or a failure nothing is set, so the company tag
	 * stays null and dosubmitAction keeps asking for a courier.
	 */
	private void getCompanyData(){
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.post(IpAddress.getUrl("/expressInfoList.htm"), null,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
					}

					@Override
					public void onHttpSuccess(Object result) {
						ExpressEntity entity = (ExpressEntity) result;
						if (entity != null) {
							ArrayList<ExpressBean> list = entity.getData();
							if (list != null && list.size() > 0) {
								mExpressAdapter.resetData(list);
								company.setTag(list.get(0));
								company.setText(list.get(0).getCompanyName());
							}
						}
					}

					@Override
					public void onHttpFailure(Exception e, String error) {
					}

				}, ExpressEntity.class);
	}
	
	/**
	 * onHttpStarted shows the waiting dialog. On success the dialog stays up while DelPhoto runs
	 * and is dismissed there, so the screen closes only after the temp directory is deleted. On
	 * failure the files written by SaveToFile stay in that directory.
	 */
	private void subMit(HttpParams param){
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.post(IpAddress.getUrl("/expressInfoSubmit.htm"), param,
				new HttpCallBack() {

					@Override
					public void onHttpStarted() {
						showWaitingDialog();
					}

					@Override
					public void onHttpSuccess(Object emity) {
						new DelPhoto().execute();
					}

					@Override
					public void onHttpFailure(Exception e, String error) {
						dismissWaitingDialog();
						ToastUtil.showError(ActLogisticsInfomation.this, error);
					}

				});
	}

	private void dosubmitAction() {
		String comp = company.getText().toString().trim();
		String num = number.getText().toString().trim();
		String marks = mark.getText().toString().trim();
		
		// Both the company text and a tagged ExpressBean are required, because the request sends
		// the bean's id, not the typed name.
		if(TextUtils.isEmpty(comp) || company.getTag() == null){
			ToastUtil.showMessage("请选择快递公司");
		}else if(TextUtils.isEmpty(num)){
			ToastUtil.showMessage("请填写物流单号");
		}else{
			ExpressBean bean = (ExpressBean)company.getTag();
		
			HttpParams param = new HttpParams();
			param.put("token", ShareCookie.getToken());
			param.put("returnId", mOrdersId);
			param.put("expressCompanyId", bean.getExpressId());
			param.put("logistics_number", num);
			param.put("info", marks);
			// When the adapter reports any entries, SaveToFile prepares the photos off the main
			// thread and then calls subMit. Otherwise the request is sent directly.
			if(adapter.getCount() > 0){
				new SaveToFile(param).execute();
			}else{
				showWaitingDialog();
				subMit(param);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the placeholder opens the multi-picker, and tapping any other tile opens the
		// preview at that position. In both cases the placeholder is removed first, so the
		// launched screen gets only real paths under "select_result". Both use request code 1023.
		if (photosList.get(position).contains("default") && (position == photosList.size() - 1)
				&& (photosList.size() - 1 != 9)) {
			if (photosList != null) {
				photosList.remove(ADD_TAG);
			}
			Intent intent = new Intent(ActLogisticsInfomation.this, ImageSelectorActivity.class);
			intent.putExtra("max_select_count", mDesireCount);
			intent.putExtra("select_result", photosList);
			startActivityForResult(intent, 1023);

		} else {
			if (photosList != null) {
				photosList.remove(ADD_TAG);
			}
			Intent intent = new Intent(ActLogisticsInfomation.this, ImagePreviewActivity.class);
			intent.putExtra("max_select_count", mDesireCount);
			intent.putExtra("current_position", position);
			intent.putExtra("select_result", photosList);
			startActivityForResult(intent, 1023);
		}
	}

	/**
	 * Builds the courier popup once, half the screen width wide, anchored to the tag button and
	 * modal. Picking an entry copies the bean into both the text and the tag of the company field.
	 * The popup is dismissed 100 ms later through a posted Runnable, not inside the click
	 * callback.
	 */
	private void createPopupFolderList(int width, int height) {
		mPopupWindow = new ListPopupWindow(this, null);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
		mPopupWindow.setAdapter(mExpressAdapter);
		mPopupWindow.setWidth(width / 2);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnchorView(mTagButton);
		mPopupWindow.setModal(true);
		
		mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (position < mExpressAdapter.getCount()) {
					ExpressEntity.ExpressBean bean = mExpressAdapter.getItem(position);
					company.setText(bean.getCompanyName());
					company.setTag(bean);
				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mPopupWindow.dismiss();
					}
				}, 100);
			}
		});
	}

	/**
	 * Creates the popup on first use, then shows or hides it on each tap.
	 */
	private void showExpressPopWindow() {
		if (mPopupWindow == null) {
			createPopupFolderList(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		}

		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1024: scanner result, 1023: image selection result
		if (requestCode == 1024) {
			// A cancelled scan and an empty string both show the scan-failure toast and leave the
			// number field unchanged. Afterwards the placeholder is added again if it is missing
			// and fewer than four entries are held.
			String scanned = null;
			if (resultCode == Activity.RESULT_OK) {
				scanned = data.getStringExtra("data");
			}
			if (TextUtils.isEmpty(scanned)) {
				ToastUtil.showMessage("扫描失败");
			} else {
				number.setText(scanned);
			}

			if (photosList.size() < mDesireCount) {
				if (!photosList.contains(ADD_TAG)) {
					photosList.add(ADD_TAG);
				}
			}
			adapter.resetData(photosList);
		} else if (requestCode == 1023) {
			// The returned list replaces photosList, and the placeholder is appended when fewer
			// than four paths come back. For example, three paths give [a, b, c, ADD_TAG], four
			// give no add tile, and a null list becomes just [ADD_TAG].
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> images = data.getStringArrayListExtra("select_result");
				photosList = images != null ? images : new ArrayList<String>();
				if (images == null || photosList.size() < mDesireCount) {
					photosList.add(ADD_TAG);
				}
				adapter.resetData(photosList);
			} else if (photosList.size() < mDesireCount && !photosList.contains(ADD_TAG)) {
				photosList.add(ADD_TAG);
				adapter.resetData(photosList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTagButton) {
			showExpressPopWindow();
		}else if(v == mTagScanner){
			// The scanner starts with request code 1024, and onActivityResult reads the scanned
			// text from its "data" extra.
			Intent it = new Intent(this, ActZXing.class);
			it.putExtra("data", true);
			startActivityForResult(it, 1024);
		}

	}

	/**
	 * Runs after a successful submit. It deletes the upload temp directory in the background, then
	 * on the main thread reports success, dismisses the dialog and closes with RESULT_OK.
	 */
	class DelPhoto extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String upFileDirectory = SDUtil.getUploadTempDirectory();
			SDUtil.deleteFile(new File(upFileDirectory));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ToastUtil.showMessage("提交成功");
			dismissWaitingDialog();
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	/**
	 * Adds the photo files to request parameters that dosubmitAction has already filled.
	 */
	class SaveToFile extends AsyncTask<Void, Void, HttpParams> {

		HttpParams params;
		
		public SaveToFile(HttpParams param){
			params = param;
		}

		@Override
		protected void onPreExecute() {
			showWaitingDialog();
			super.onPreExecute();
		}

		@Override
		protected HttpParams doInBackground(Void... voids) {

			ArrayList<String> datas = adapter.getDataList();
			// The placeholder is removed from the list the adapter returns, so it is never treated
			// as a photo path.
			datas.remove(GridImageAdapter.CAMERA_DEFAULT);
			if (datas != null) {
				String upFileDirectory = SDUtil.getUploadTempDirectory();

				for (int i = 0; i < datas.size(); i++) {
					String path = datas.get(i);
					// Only the last path segment is kept as the file name. For example, /a/x.jpg
					// and /b/y.jpg go out as file1 and file2, pointing at the temp directory
					// string followed by x.jpg and y.jpg.
					String[] temp = path.split("\\" + File.separator);
					String newPath = upFileDirectory + temp[temp.length - 1];
					SDUtil.comp(path, newPath, 300);
					
					String key = "file"+(i+1);
					
					// The attached file is the one at newPath, not the selected original; DelPhoto
					// later deletes the directory it sits in.
					params.put(key, new File(newPath));
				}
			}
			return params;
		}

		@Override
		protected void onPostExecute(HttpParams result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so subMit and its dialog handling start from
			// there.
			subMit(result);
		}

	}

}
