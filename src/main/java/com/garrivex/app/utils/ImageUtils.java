/*
 * Builds the intents for taking a photo, picking from the gallery and cropping, each started for a
 * result with the caller's request code. It also decodes a bitmap from a Uri. The caller keeps the
 * File returned by the camera helper, because the capture result points to it only by that name.
 * It can then pass that file's Uri to crop and read the bitmap back afterwards.
 */
package com.garrivex.app.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 拍照、相册选图、裁剪的 Intent，以及从 Uri 读取图片
 */
public class ImageUtils {

	/** 打开相机拍照，照片存到应用的外部图片目录，返回该文件 */
	public static File getImageFromCamer(Activity activity, int requestCode) {
		// A timestamped name gives each shot a new file in the app's external Pictures folder.
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	/** 打开相册选一张图片，结果的 data.getData() 为图片 Uri */
	public static void getImageFromPhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪为 1:1 的 300x300 图片。调用方之后仍读原来的 uri，所以 file: 的图片（自己拍的照片）
	 * 裁剪结果写回该文件；相册里的图片不覆盖
	 */
	public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop app read a content: Uri passed to it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// No bitmap comes back in the result intent, so the cropped image must be read from a Uri.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if ("file".equals(uri.getScheme())) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/** 通过 ContentResolver 解码图片，失败返回 null */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null when the data is not a decodable image, so a null result
			// also covers that case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
