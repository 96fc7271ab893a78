/*
 * Splash screen that shows a bundled start image while a background task waits two seconds and
 * then looks in the start-picture folder for a file whose path does not end in ".temp". If one is
 * found it is displayed and the home screen opens three seconds later; otherwise home opens at
 * once. In both cases the app's service is then started by action within its own package. JPush is
 * told of every resume and pause.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.BaseApplication;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.util.SDUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class ActStart extends BaseActivity {
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new ViewGroup.LayoutParams(BaseApplication.mWidth, BaseApplication.mHeight));
		setContentView(image);

		image.setImageResource(R.drawable.start);

		initFirstPic(image);

	}

	private void initFirstPic(ImageView image) {
		new CheckStartPicTask(image).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	class CheckStartPicTask extends AsyncTask<Void, Void, Boolean> {

		private ImageView imageView;
		private File file;

		public CheckStartPicTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean hasRecord = false;
			try {
				// Fixed two-second wait before checking, so the bundled image shows at least that
				// long in either case.
				Thread.sleep(2000);
				File startFolder = new File(SDUtil.getStartStorageDirectory());
				if (startFolder.exists() && startFolder.isDirectory()) {
					File[] files = startFolder.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							// The field keeps the last file examined; the loop breaks on the first
							// non-temp file, and if none is found hasRecord stays false, so
							// onPostExecute ignores whatever file holds.
							file = files[i];
							if (file != null && file.exists()) {
								// 跳过未下载完成的临时文件
								if (!file.getAbsolutePath().endsWith(".temp")) {
									hasRecord = true;
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hasRecord;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Any exception in the scan returns false and falls through to opening home
			// immediately.
			if (result && file != null) {
				BitmapUtils bitmapUtils = new BitmapUtils(ActStart.this);
				bitmapUtils.display(imageView, file.getAbsolutePath());
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showActivity(ActHome.class, true);
					}
				}, 3000);
			} else {
				showActivity(ActHome.class, true);
			}
			// 启动service
			Intent mIntent = new Intent();
			mIntent.setAction("com.android.hyuntao.moshidai.activity.StartAppService");
			mIntent.setPackage(getPackageName());
			startService(mIntent);
		}
	}
}
