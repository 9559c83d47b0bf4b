/*
 * Reads a URL fully into memory and decodes the bytes as a Bitmap, and reports the current UI
 * language. GetLocalOrNetBitmap opens the stream, copy moves it through a 500,000-byte buffer into
 * a byte array, and BitmapFactory decodes the result.
 */
package com.pz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pz.application.ZhiBoApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

public class Util {
	public static Bitmap GetLocalOrNetBitmap(String url) {
		Bitmap bitmap = null;
		BufferedOutputStream out = null;
		// Any IOException, or bytes that BitmapFactory cannot decode, leave the result null.
		try (InputStream in = new BufferedInputStream(new URL(url).openStream(), 500 * 1000)) {
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 500 * 1000);
			copy(in, out);
			// Without this flush, up to 500,000 buffered bytes could be missing from toByteArray.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[500 * 1000];
		int read;
		// read returns -1 only at end of stream, so the loop copies everything.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	/**
	 * Returns the language code such as "zh" and logs it on every call.
	 */
	public static String getLanguage() {
		Locale locale = ZhiBoApplication.getAppContext().getResources()
				.getConfiguration().locale;
		String language = locale.getLanguage();
		Log.e("yjy", "locale---"+language);
        return language;
	}
}
