/*
 * Measures a directory tree and formats its size in binary units, and empties a directory
 * recursively.
 */
package com.garrivex.app.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存目录的大小与清除
 */
public class FileUtils {

	/** 目录（含子目录）的总大小，如 "0B"、"12.34KB"、"1.50MB" */
	public static String showFileAvailable(File dir) {
		double size = sizeOf(dir);
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides by 1024 until the value is under 1024 or GB is reached, e.g. 1572864 bytes
		// becomes 1.50MB. Sizes under 1024 print as a whole byte count.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return i == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[i]);
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file, so this is the leaf case that counts the file's
		// own length.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/** 删除目录里的所有文件和子目录，目录本身保留（Glide 仍在使用它） */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Each child is emptied first because File.delete fails on a directory that is not
			// empty.
			deleteDir(child);
			child.delete();
		}
	}
}
