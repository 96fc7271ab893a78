/*
 * Loads network images into ImageViews through one shared xUtils BitmapUtils, which is built from
 * the application context and the disk cache directory from SDUtil. Callers get the instance with
 * getInstance and then call loadNetImage or loadRoundImage. Both methods set a placeholder
 * resource before the asynchronous load starts and set it again if the load fails. The round
 * variant crops the loaded bitmap to a circle before showing it. clearCarch empties the same
 * BitmapUtils cache.
 */
package com.android.hyuntao.moshidai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.hyuntao.moshidai.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 加载网络图片,图片缓存在SDUtil.getBitmapCacheDirectory()
 */
public class ImageLoader {
	/**
	 * Created on first use. getInstance is synchronized, so concurrent first calls build only one
	 * instance.
	 */
	private static ImageLoader instance;
	private BitmapUtils bitmapUtils;

	private ImageLoader(Context context) {
		// The application context is used so that the long-lived instance keeps no reference to an
		// Activity.
		bitmapUtils = new BitmapUtils(context.getApplicationContext(), SDUtil.getBitmapCacheDirectory());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void loadNetImage(String url, ImageView imageView) {
		loadNetImage(url, imageView, R.drawable.default_error);
	}

	/**
	 * 加载图片,加载中和加载失败时显示默认图片
	 */
	public void loadNetImage(String url, ImageView imageView, final int defaultRes) {
		// The placeholder is set up front so the view does not keep showing its previous image
		// while the request is pending.
		imageView.setImageResource(defaultRes);
		bitmapUtils.display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				container.setImageResource(defaultRes);
			}
		});
	}

	/**
	 * 加载圆形图片
	 */
	public void loadRoundImage(String url, ImageView imageView, final int defaultRes) {
		imageView.setImageResource(defaultRes);
		bitmapUtils.display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Overriding onLoadCompleted replaces the default display. The view only ever
				// shows the circle-cropped bitmap.
				container.setImageBitmap(toRoundBitmap(bitmap));
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				container.setImageResource(defaultRes);
			}
		});
	}

	/** 清除图片缓存 */
	public void clearCarch() {
		bitmapUtils.clearCache();
	}

	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The output is a square of the shorter side, cut from the middle. Example: for a 200x100
		// bitmap, size is 100. The canvas shifts left by 50, so a circle centred at (100,50) with
		// radius 50 lands at (50,50) in the 100x100 output, filled by the shader with the bitmap's
		// own pixels.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
