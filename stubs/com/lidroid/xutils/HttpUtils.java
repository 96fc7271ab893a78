// Stand-in for xUtils (not served): downloads a URL to a file with HttpURLConnection on a background thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads url to target; with autoResume an existing partial target is continued with a Range request.
     * autoRename (naming the file after the server's Content-Disposition) is not supported: target is kept.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, new File(target), autoResume, callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onSuccess gets an empty ResponseInfo here, so the downloaded File is
                            // not handed over, unlike xUtils, whose ResponseInfo carries it as its
                            // result; callers must use the target path they passed.
                            callBack.onSuccess(new ResponseInfo<File>());
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils download").start();
    }

    private void fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
            throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long start = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long length = connection.getContentLength();
            final long total = length < 0 ? -1 : (append ? start + length : length);
            long current = append ? start : 0;
            in = connection.getInputStream();
            out = new FileOutputStream(file, append);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                final long loaded = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, loaded, false);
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
    }
}
