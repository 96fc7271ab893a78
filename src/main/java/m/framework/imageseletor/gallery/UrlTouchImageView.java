/*
 * Loads an image from a URL into a zoomable TouchImageView and hides it behind a progress bar
 * until the load ends. init builds the xUtils BitmapUtils loader and both child views. setUrl
 * starts the load with a CustomBitmapLoadCallBack, whose callbacks update the progress, then show
 * the image or a fallback bitmap and hide the bar. The same default_error drawable serves as the
 * loading image and the failure fallback.
 */
package m.framework.imageseletor.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import m.framework.imageseletor.R;

/**
 * Shows an image loaded from a URL in a TouchImageView, with a progress bar while loading
 */
public class UrlTouchImageView extends RelativeLayout {
    /**
     * Context given to the constructor; init uses it to create the loader and the child views.
     */
    protected Context mContext;

    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;

    public TouchImageView getImageView() {
        return mImageView;
    }

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    /**
     * Runs from both constructors. Bitmaps are capped at the screen width in both dimensions, so a
     * 1080-pixel-wide screen limits decoding to 1080 by 1080. The image view starts GONE and the
     * progress bar visible; the load callbacks swap them.
     */
    protected void init() {
        bitmapShower = new BitmapUtils(mContext);
        bitmapShower.configDefaultBitmapMaxSize(mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().widthPixels);
        bitmapShower.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.default_error));
        defaultbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_error);

        mImageView = new TouchImageView(mContext);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(layoutParams);
        // The rule goes onto the same LayoutParams object already set on the view, so it still
        // takes effect.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mImageView);
        mImageView.setVisibility(View.GONE);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
        LayoutParams pbLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 30-pixel side margins keep the full-width bar off the screen edges.
        pbLayout.setMargins(30, 0, 30, 0);
        mProgressBar.setLayoutParams(pbLayout);
        // Determinate, running from 0 to 100, so onLoading can report a percentage.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        addView(mProgressBar);
    }

    /**
     * First layer of the fade, from which the loaded bitmap fades in.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
    BitmapUtils bitmapShower;

    /**
     * Loading is asynchronous; results arrive through the callback, which works on mImageView and
     * mProgressBar directly.
     */
    public void setUrl(String url) {
        bitmapShower.display(
                mImageView,
                url,
                new CustomBitmapLoadCallBack());
    }

    /**
     * Cross-fades from transparent to the bitmap over 400 ms.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable =
                new TransitionDrawable(new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(400);
    }

    /**
     * Decoded once in init from default_error and shown when a load yields no bitmap or fails.
     */
    private Bitmap defaultbitmap;

    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        /**
         * With a total of 2000 and current at 500 the bar shows 25; an unknown or zero total shows
         * 0 rather than dividing by zero.
         */
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
            // progress in percent; the total may be unknown
            mProgressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        }

        /**
         * A null bitmap falls back to default_error shown centered and unscaled. A real bitmap
         * gets the MATRIX scale type, under which the view's image matrix decides placement.
         */
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            fadeInDisplay(container, bitmap);
            if (bitmap == null) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                mImageView.setImageBitmap(defaultbitmap);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(bitmap);
            }
            mImageView.setVisibility(VISIBLE);
            // Once the image is visible, GONE also removes the progress bar from layout.
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * Puts the fallback bitmap into the container without touching its scale type, then swaps
         * the views as on success.
         */
        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            container.setImageBitmap(defaultbitmap);
            mImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
