/*
 * Shows the selected images in a swipeable pager, one zoomable UrlTouchImageView per page, under a
 * "current/total" title, and lets the user delete the image on screen. The list read from the
 * intent is edited in place, and onBackPressed returns it with RESULT_OK. This happens whether the
 * user presses Back, taps the back button, or deletes the last image.
 */
package m.framework.imageseletor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import m.framework.imageseletor.gallery.GalleryViewPager;
import m.framework.imageseletor.gallery.UrlTouchImageView;

/**
 * 预览已选的图片（可缩放的 UrlTouchImageView），可删除其中的图片。
 * Intent: "select_result" 已选图片的路径，"current_position" 先显示的那张；
 * 返回 RESULT_OK，"select_result" 为余下的图片路径。
 */
public class ImagePreviewActivity extends Activity {
    private static final String EXTRA_POSITION = "current_position";

    private ArrayList<String> mImages;
    private GalleryViewPager mPager;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_preview);
        Intent intent = getIntent();
        // A missing extra becomes an empty list, so getCount, the title and the delete button
        // never see null.
        mImages = intent.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
        if (mImages == null) {
            mImages = new ArrayList<String>();
        }
        mTitle = (TextView) findViewById(R.id.tv_title);
        mPager = (GalleryViewPager) findViewById(R.id.vp_images);
        mPager.setAdapter(new PreviewAdapter());
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The start position is applied before the first updateTitle, so the title shows that page
        // rather than page 1.
        mPager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0));
        updateTitle();

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mImages.isEmpty()) {
                    // Removes by index, the page currently shown, rather than by path, so
                    // duplicate paths delete only the one being viewed.
                    mImages.remove(mPager.getCurrentItem());
                    // getItemPosition returns POSITION_NONE, so this redraws every page; the pages
                    // after the removed one then show the shifted paths.
                    mPager.getAdapter().notifyDataSetChanged();
                    // When the last image is deleted, the screen closes with an empty result.
                    if (mImages.isEmpty()) {
                        onBackPressed();
                    } else {
                        updateTitle();
                    }
                }
            }
        });
    }

    private void updateTitle() {
        // Pager index 0 of 4 images reads "1/4"; an empty list leaves the title blank.
        mTitle.setText(mImages.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + "/" + mImages.size());
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, mImages);
        setResult(RESULT_OK, data);
        finish();
    }

    class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UrlTouchImageView image = new UrlTouchImageView(ImagePreviewActivity.this);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setUrl(mImages.get(position));
            return image;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Each time the pager settles on a page, that page's inner image view is stored in the
            // pager's mCurrentView. The cast holds because instantiateItem only creates
            // UrlTouchImageView pages.
            mPager.mCurrentView = ((UrlTouchImageView) object).getImageView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate all pages on
            // notifyDataSetChanged, which is needed after a delete because positions shift.
            return POSITION_NONE;
        }
    }
}
