/*
 * Turns an image Uri into a local file path that can be read as a plain file, for example for
 * uploading.
 */
package com.garrivex.app.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.net.Uri;

/**
 * 取得 Uri 所指图片的文件路径
 */
public class MyBitmapUtils {

	/**
	 * file: 直接返回路径；content: 的内容复制到缓存目录，返回副本的路径（新系统上拿不到原文件路径）。
	 * 失败返回 null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A timestamped name in the cache directory means each call writes a new copy.
		File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			// Copies 8 KB at a time until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return copy.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
