package com.dorlaria.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * 存储路径工具
 */
public class FileUtils {

	/**
	 * 外部存储根目录
	 */
	public static String getSdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 删除文件或目录（含其下所有文件）
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 创建目录（含上级目录）
	 */
	public static void createSDDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 新拍照片的文件路径（图片目录下，按时间命名）
	 */
	public static String getNewPhotoFileName() {
		return FilePathConstants.APP_IMAGE_ROOT_PATH
				+ new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/**
	 * 异步保存网络图片到图片目录
	 */
	public static void savePicAsync(Context context, String url) {
		savePicAsync(context, url, FilePathConstants.APP_IMAGE_ROOT_PATH, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 异步下载网络图片保存到指定目录，完成后通知媒体库
	 */
	public static void savePicAsync(final Context context, String url, String dir, String fileName) {
		createSDDir(dir);
		OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir, fileName) {
			@Override
			public void onError(Call call, Exception e, int id) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(File response, int id) {
				MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{response.getAbsolutePath()}, null, null);
			}
		});
	}

	/**
	 * 保存图片为jpg文件，返回文件路径，失败返回null
	 */
	public static String saveBitmapToFile(String dir, Bitmap bitmap, String fileName) {
		createSDDir(dir);
		File file = new File(dir, fileName != null ? fileName : System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
