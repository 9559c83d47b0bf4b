/*
 * Wraps the application's shared Volley queue for GET string requests and image loads, turning
 * Volley's callbacks into VolleyHandler calls. Image loads share one lazily built ImageLoader
 * whose memory cache is capped by bitmap byte size.
 */
package com.pz.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.pz.application.ZhiBoApplication;

/** GET requests and image loads on the application's shared queue. */
public class VolleyHttpRequest {

	/**
	 * Built on the first Image_Loader call and then reused for every later load.
	 */
	private static ImageLoader imageLoader;

	public static void String_request(String url, final VolleyHandler<String> handler) {
		// A StringRequest built from just a url and listeners is a GET.
		ZhiBoApplication.getQueue().add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handler.reqSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is reduced to its string form; String.valueOf also copes with null.
				handler.reqError(String.valueOf(error));
			}
		}));
	}

	/** An empty url leaves the listener's default image in place. */
	public static void Image_Loader(String url, ImageLoader.ImageListener listener) {
		if (imageLoader == null) {
			// The limit is 4,194,304 bytes because sizeOf counts bytes; for example, 100x100
			// ARGB_8888 bitmaps of 40,000 bytes each fit about 104 at a time.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			imageLoader = new ImageLoader(ZhiBoApplication.getQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String key) {
					return cache.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					cache.put(key, bitmap);
				}
			});
		}
		if (TextUtils.isEmpty(url)) {
			// Sends an immediate response with a null bitmap, so a listener from getImageListener
			// shows its default image.
			listener.onResponse(imageLoader.new ImageContainer(null, url, null, listener), true);
			return;
		}
		// A cached bitmap is delivered at once; otherwise the image is fetched on the queue.
		imageLoader.get(url, listener);
	}
}
