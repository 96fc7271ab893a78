/*
 * Lists the device's images, newest first, in a grid whose cells are a third of the screen width
 * high; tapping a cell toggles its selection up to mMaxCount. LoadImages queries MediaStore in the
 * background and fills mImages on the main thread. ImageAdapter draws each cell from mImages and
 * mSelected, and decodes its thumbnail through loadImage and decode. The Done button returns the
 * current selection and Back returns the list passed in, both with RESULT_OK.
 */
package m.framework.imageseletor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * 从本机相册选择图片。
 * Intent: "max_select_count" 最多可选张数，"select_result" 已选图片的路径；
 * 返回 RESULT_OK，"select_result" 为所选图片的路径（返回键时为原来的选择）。
 */
public class ImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_RESULT = "select_result";

    private int mMaxCount;
    private int mItemSize;
    private ArrayList<String> mOriginal;
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private final ArrayList<String> mImages = new ArrayList<String>();
    private ImageAdapter mAdapter;
    private Button mDone;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_selector);
        Intent intent = getIntent();
        // Without the extra, up to 9 images may be chosen.
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mOriginal = intent.getStringArrayListExtra(EXTRA_RESULT);
        if (mOriginal == null) {
            mOriginal = new ArrayList<String>();
        }
        // The selection starts as a copy of the incoming paths, so they show as checked, while
        // mOriginal stays unchanged for Back.
        mSelected.addAll(mOriginal);
        // A 1080-pixel-wide screen gives 360-pixel cells, and the same value is the target size
        // for decoding.
        mItemSize = getResources().getDisplayMetrics().widthPixels / 3;

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDone = (Button) findViewById(R.id.bt_done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        mEmpty = (TextView) findViewById(R.id.tv_empty);
        GridView grid = (GridView) findViewById(R.id.gv_images);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        // Sets the button text before any image loads, for example 0/9 with nothing preselected.
        updateDone();
        // Loading starts after the adapter is attached; onPostExecute only fills mImages and
        // notifies the adapter.
        new LoadImages().execute();
    }

    @Override
    public void onBackPressed() {
        finishWith(mOriginal);
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        // Sends a copy, so the returned list is not the activity's own mSelected or mOriginal.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(result));
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImages.get(position);
        // Paths are compared with equals, so tapping a selected image removes it by value.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // Redraws every cell so its check box matches mSelected.
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    /** 本机相册里的图片，新的在前 */
    class LoadImages extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> paths = new ArrayList<String>();
            // Reads only the DATA column, the file path, sorted by DATE_ADDED descending.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Skips rows without a path and files that no longer exist on disk.
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            // Refills the existing list rather than replacing it, because the adapter and
            // onItemClick read the mImages field.
            mImages.clear();
            mImages.addAll(paths);
            mAdapter.notifyDataSetChanged();
            // The empty text appears only when the query found no usable image.
            mEmpty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageSelectorActivity.this).inflate(R.layout.item_image_selector,
                        parent, false);
                // The height is set once when a cell is inflated; recycled cells keep it.
                convertView.setLayoutParams(
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
            }
            String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_select);
            // The check state is set on every bind, because a recycled cell may still show another
            // image's state.
            check.setChecked(mSelected.contains(path));
            loadImage(image, path, mItemSize);
            return convertView;
        }
    }

    /** 在后台按所需大小解码本地图片，再显示到 image（image 期间换了图片则不显示） */
    static void loadImage(final ImageView image, final String path, final int size) {
        // Tagging the view with its path first lets onPostExecute drop a bitmap whose cell has
        // meanwhile been rebound to another path.
        image.setTag(path);
        // Clears the old picture so a recycled cell shows nothing until its own bitmap arrives.
        image.setImageBitmap(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decode(path, size);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (path.equals(image.getTag())) {
                    image.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both sides at the next step stay at least size. For 4000x3000
        // with size 360: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375, and at 16 the
        // height of 187 is too small, so the sample stays 8.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // For a file BitmapFactory cannot decode this returns null, and loadImage then shows
        // nothing.
        return BitmapFactory.decodeFile(path, options);
    }
}
