// Stand-in for xUtils (not served): displays a local picture file or an http(s) picture in a view, decoding and
// downloading off the main thread, with a memory cache and a disk cache of the downloads.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private final File diskCacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    /** the picture each view waits for; a later display() on the same view wins */
    private final Map<View, String> pending = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        this(context, new File(context.getCacheDir(), "xBitmapCache").getAbsolutePath());
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.diskCacheDir = new File(diskCachePath);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        defaultConfig.setBitmapMaxSize(dm.widthPixels, dm.heightPixels);
    }

    public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        defaultConfig.setBitmapMaxSize(maxWidth, maxHeight);
    }

    public void configDefaultLoadingImage(Drawable drawable) {
        defaultConfig.setLoadingDrawable(drawable);
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, new DefaultBitmapLoadCallBack<T>());
    }

    /**
     * Shows the picture at uri (a file path or an http(s) URL) in container. The callback is called on the main thread.
     */
    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultConfig;
        if (uri == null || uri.length() == 0) {
            pending.remove(container);
            // The drawable passed is always null in this stub, unlike xUtils, which passes the
            // config's load-failed drawable.
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        Bitmap cached = MEMORY_CACHE.get(uri);
        if (cached != null) {
            pending.remove(container);
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        pending.put(container, uri);
        if (config.getLoadingDrawable() != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(config.getLoadingDrawable());
            } else {
                container.setBackgroundDrawable(config.getLoadingDrawable());
            }
        }
        // Only onLoadCompleted, onLoadFailed and onLoading are called here; xUtils also calls
        // onPreLoad and onLoadStarted.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
                try {
                    String path = uri;
                    if (isHttp(uri)) {
                        File file = getDiskCacheFile(uri);
                        if (!file.exists()) {
                            download(uri, file, container, callBack, config);
                            from = BitmapLoadFrom.URI;
                        }
                        path = file.getAbsolutePath();
                    }
                    bitmap = decode(path, config);
                } catch (IOException e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    MEMORY_CACHE.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom resultFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An earlier load for the same view still runs to the end and only its
                        // result is dropped, unlike xUtils, which cancels the earlier task when
                        // the view gets a new picture.
                        if (!uri.equals(pending.get(container))) {
                            return;
                        }
                        pending.remove(container);
                        if (result == null) {
                            callBack.onLoadFailed(container, uri, null);
                        } else {
                            callBack.onLoadCompleted(container, uri, result, config, resultFrom);
                        }
                    }
                });
            }
        });
    }

    /** The downloaded file of an http picture, or null when it is not in the disk cache. */
    public File getBitmapFileFromDiskCache(String uri) {
        if (uri == null) {
            return null;
        }
        File file = getDiskCacheFile(uri);
        return file.exists() ? file : null;
    }

    /** Empties the memory cache and deletes the disk cache's files. */
    public void clearCache() {
        // The caches are cleared at once on the calling thread, unlike xUtils, which clears them
        // in a background task.
        MEMORY_CACHE.evictAll();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static boolean isHttp(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    private File getDiskCacheFile(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return new File(diskCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends View> void download(final String uri, File target, final T container,
                                           final DefaultBitmapLoadCallBack<T> callBack,
                                           final BitmapDisplayConfig config) throws IOException {
        diskCacheDir.mkdirs();
        File temp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            final long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long current = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                final long loaded = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(pending.get(container))) {
                            callBack.onLoading(container, uri, config, total, loaded);
                        }
                    }
                });
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot save " + target);
        }
    }

    private static Bitmap decode(String path, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int maxWidth = config.getBitmapMaxWidth();
        int maxHeight = config.getBitmapMaxHeight();
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
