/*
 * Fills each page with a full-size zoomable TouchImageView that loads the address at that
 * position. On each primary-page call, it also stores the shown view in the GalleryViewPager's
 * mCurrentView field. That requires the container to be a GalleryViewPager and each page object to
 * be a TouchImageView.
 */
package com.android.hyuntao.moshidai.view.bigpic;

import android.content.Context;
import android.view.ViewGroup;

import com.android.hyuntao.moshidai.util.ImageLoader;

import java.util.List;

/**
 * Shows each image address of the list in a zoomable TouchImageView of a GalleryViewPager.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        TouchImageView imageView = new TouchImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance(mContext).loadNetImage(mResources.get(position), imageView);
        collection.addView(imageView, 0);
        return imageView;
    }
}
