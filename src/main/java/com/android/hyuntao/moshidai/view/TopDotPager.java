/*
 * Banner carousel: a ViewPager fills the frame, and a row of small round dots lies over its bottom
 * edge. updateViews copies the given banners into mData, which the inner adapter reads for its
 * page count and image addresses. It then rebuilds one dot per banner and jumps to page 0. Both
 * the page-change listener and updateViews call showDot, which repaints every dot so that only the
 * current page's dot is opaque white. Tapping a page reports its position to the
 * OnItemClickListener, if one is set.
 */
package com.android.hyuntao.moshidai.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.hyuntao.moshidai.model.BannerModel;
import com.android.hyuntao.moshidai.util.DensityUtil;
import com.android.hyuntao.moshidai.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：图片 + 底部圆点
 */
public class TopDotPager extends FrameLayout {

	private ViewPager mPager;
	private LinearLayout mDotLayout;
	/**
	 * The carousel's own copy of the banners, cleared and refilled in place so that the adapter,
	 * which reads it directly, sees the latest list.
	 */
	private List<BannerModel> mData = new ArrayList<BannerModel>();
	private OnItemClickListener mListener;

	public TopDotPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDotLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// Lifts the dot row 8dp above the bottom edge.
		dotParams.bottomMargin = DensityUtil.dip2px(context, 8);
		addView(mDotLayout, dotParams);
		mPager.setAdapter(new BannerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void updateViews(List<BannerModel> data) {
		// A null list empties the carousel, leaving no pages and no dots.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
		// every existing page instead of keeping stale images.
		mPager.getAdapter().notifyDataSetChanged();
		mDotLayout.removeAllViews();
		// Each dot is 6dp square with a 3dp margin on each side, so neighbouring dots sit 6dp
		// apart.
		int size = DensityUtil.dip2px(getContext(), 6);
		for (int i = 0; i < mData.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			mDotLayout.addView(dot, params);
		}
		// The explicit showDot below covers the case where the pager was already on page 0,
		// because then no page-selected callback follows.
		mPager.setCurrentItem(0);
		showDot(0);
	}

	// 当前页圆点高亮
	private void showDot(int position) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			// Each dot gets a fresh oval drawable: opaque white for the given position and
			// half-transparent white (alpha 0x80) for the rest. A position past the last dot
			// leaves every dot dim.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xffffffff : 0x80ffffff);
			mDotLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClickListener(int position);
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance(getContext()).loadNetImage(mData.get(position).getImageUrl(), imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Reports the position this page had when it was created.
						mListener.onItemClickListener(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
