package com.dorlaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageUtils {
	/** 默认压缩后长边的最大像素 */
	public static final float DEFAULT_MAX_SIZE = 1280F;
	/** 缩略图长边的最大像素 */
	public static final float SCALED_MAX_SIZE = 480F;

	public static String getThumbnailImage(Context context, String path) {
		return getThumbnailImage(context, path, DEFAULT_MAX_SIZE);
	}

	/**
	 * 把图片压缩到长边不超过 maxSize，存为 jpg，返回新文件路径；
	 * 无需压缩或压缩失败时返回原路径
	 */
	public static String getThumbnailImage(Context context, String path, float maxSize) {
		if (StringUtils.isNullOrEmpty(path) || !new File(path).exists()) {
			return path;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0 || Math.max(opts.outWidth, opts.outHeight) <= maxSize) {
			return path;
		}
		Bitmap bitmap = getScaledBitmap(context, path, (int) maxSize);
		if (bitmap == null) {
			return path;
		}
		String dir = FilePathConstants.APP_IMAGE_CACHE_PATH;
		if (StringUtils.isNullOrEmpty(dir)) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		new File(dir).mkdirs();
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		File out = new File(dir, "thumb_" + (int) maxSize + "_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		} finally {
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** 读出图片并缩放到长边不超过 maxSize */
	public static Bitmap getScaledBitmap(Context context, String path, int maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		if (longSide <= 0) {
			return null;
		}
		int sample = 1;
		while (longSide / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** 小尺寸缩略图 */
	public static String getScacledImage(Context context, String path) {
		return getThumbnailImage(context, path, SCALED_MAX_SIZE);
	}
}
