/*
 * Shows a full-screen pager over a list of image URLs with an n / total counter. The name extra
 * carries the URL list and the shopId extra carries the starting index; without name, the screen
 * closes. The adapter's item-change callback keeps position and the counter in step as the user
 * pages.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.bigpic.BasePagerAdapter;
import com.android.hyuntao.moshidai.view.bigpic.GalleryViewPager;
import com.android.hyuntao.moshidai.view.bigpic.UrlPagerAdapter;

import java.util.ArrayList;

public class GalleryUrlActivity extends BaseActivity{

	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Zero-based index of the shown image. The counter adds one, so index 2 of 5 images reads 3 /
	 * 5.
	 */
	private int position = 0;

	private TextView tv_msg;
	private GalleryViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gallery);

		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("大图浏览");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GalleryUrlActivity.this.finish();
			}
		});

		Intent intent = this.getIntent();
		if (intent.hasExtra("name")) {
			// Starts on the first image when the index extra is absent.
			position = intent.getIntExtra("shopId", 0);
			items = intent.getStringArrayListExtra("name");
			final UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
			pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
				@Override
				public void onItemChange(int currentPosition) {
					position = currentPosition;
					tv_msg.setText((currentPosition + 1) + " / " + items.size());
				}
			});

			tv_msg = (TextView) findViewById(R.id.tv_msg);
			tv_msg.setText((position+1) + " / " + items.size());
			mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
			mViewPager.setAdapter(pagerAdapter);
			// Opens on the requested image instead of the first one.
			mViewPager.setCurrentItem(position);
		} else {
			finish();
		}

	}
}
