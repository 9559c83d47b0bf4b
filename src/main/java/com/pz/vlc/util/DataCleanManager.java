/*
 * Measures and empties the app's cache folders. The internal cache is always included, and the
 * external cache only while external storage is mounted. Sizes are summed recursively over all
 * files and then formatted, and clearing deletes each folder's contents but keeps the folders
 * themselves.
 */
package com.pz.vlc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Size and clearing of the app's internal and external cache folders. */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static long getFolderSize(File file) {
		// A null or missing path adds 0, and so does a folder whose listing returns null.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a non-empty folder;
				// failed deletes are ignored.
				deleteContents(f);
				f.delete();
			}
		}
	}

	private static String getFormatSize(long size) {
		double kb = size / 1024.0;
		// Anything under 1024 bytes shows as "0KB". For example, 1,572,864 bytes is 1536 KB, which
		// shows as "1.5MB".
		if (kb < 1) {
			return "0KB";
		}
		if (kb < 1024) {
			// String.format uses the default locale, so the decimal separator can be a comma.
			return String.format("%.1fKB", kb);
		}
		if (kb < 1024 * 1024) {
			return String.format("%.1fMB", kb / 1024);
		}
		return String.format("%.1fGB", kb / 1024 / 1024);
	}
}
