/*
 * Chooses a moshidai root folder on external storage when it is mounted, otherwise under the app's
 * files directory, and creates named subfolders on demand. It also deletes and sizes files
 * recursively. It shrinks images by decoding with a power-of-two sample size and lowering JPEG
 * quality before writing the result to a new path.
 */
package com.android.hyuntao.moshidai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.hyuntao.moshidai.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储目录及文件操作
 */
public class SDUtil {

	/** SD卡是否可用 */
	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用根目录:有SD卡时在SD卡上,否则在应用目录下 */
	private static String getRootDirectory() {
		// The mount state is checked on every call, so the root can change between calls. Each
		// returned path ends with a slash.
		if (isSdCardExist()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/moshidai/";
		}
		return BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + "/moshidai/";
	}

	private static String getDirectory(String name) {
		// Callers can append a file name directly, because the returned directory path ends with a
		// slash.
		String path = getRootDirectory() + name + "/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/** 启动图片目录 */
	public static String getStartStorageDirectory() {
		return getDirectory("start");
	}

	/** 上传图片的临时目录 */
	public static String getUploadTempDirectory() {
		return getDirectory("upload");
	}

	/** 图片缓存目录 */
	public static String getBitmapCacheDirectory() {
		return getDirectory("bitmapcache");
	}

	public static boolean renameFile(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}

	/**
	 * 删除目录下除keep以外的所有文件
	 */
	public static void clearFile(File dir, File keep) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Entries are matched by absolute path. Subdirectories other than keep are removed
				// with all their contents.
				if (!files[i].getAbsolutePath().equals(keep.getAbsolutePath())) {
					deleteFile(files[i]);
				}
			}
		}
	}

	/** 删除文件或目录(连同其中的文件) */
	public static void deleteFile(File file) {
		// Children are deleted first, because File.delete fails on a directory that is not empty.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
		file.delete();
	}

	/**
	 * 目录中文件的大小,单位M
	 */
	public static double getBitmapCacheSize(File dir) {
		// Converts bytes to megabytes, so 3145728 bytes gives 3.0.
		return getFileSize(dir) / 1024.0 / 1024.0;
	}

	private static long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}

	/**
	 * 压缩图片:按屏幕宽高缩小,再降低质量直到不大于maxSize(KB),保存到newPath
	 */
	public static void comp(String path, String newPath, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only reads the image size into outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The screen size is raised to at least 480 by 800.
		int maxWidth = Math.max(BaseApplication.mWidth, 480);
		int maxHeight = Math.max(BaseApplication.mHeight, 800);
		int sample = 1;
		// Doubles the sample until both sides fit. A 4000x3000 image with limits of 1080x1920
		// tries 1 and 2, then stops at 4, because 1000 and 750 fit.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// An undecodable file returns without writing newPath.
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 per pass, down to no less than 10, so the result can still exceed
		// maxSize.
		while (out.size() / 1024 > maxSize && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newPath);
			out.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
