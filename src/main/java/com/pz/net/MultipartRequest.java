/*
 * Builds the whole multipart body in memory at send time: one part per text field in the params
 * map, then one file part, then the closing boundary. getBodyContentType must announce the same
 * boundary string the body uses, which is why it is a field fixed when the request is created. The
 * reply bytes are decoded with the charset from the response headers and handed to the listener.
 */
package com.pz.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/** POST of text fields plus one JPEG file as multipart/form-data; the reply body is a String. */
public class MultipartRequest extends Request<String> {

	/**
	 * Fixed at construction, so getBodyContentType and getBody always agree on it.
	 */
	private final String boundary = "----form" + System.currentTimeMillis();
	private final Response.Listener<String> mListener;
	private final String mFilePartName;
	private final File mFile;
	private final Map<String, String> mParams;

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String filePartName, File file,
			Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePartName = filePartName;
		mFile = file;
		mParams = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// One part per entry, in the map's iteration order; a null value is sent as an empty
			// string.
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				String value = e.getValue() == null ? "" : e.getValue();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
			// The file part always declares image/jpeg, whatever the file's real content.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName
					+ "\"; filename=\"" + mFile.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes("UTF-8"));
			// The whole file is copied into memory in chunks of up to 8192 bytes.
			FileInputStream in = new FileInputStream(mFile);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The closing delimiter ends with two dashes after the boundary.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// I/O errors are only logged, and the bytes written so far are still returned as the
			// body.
			VolleyLog.e("multipart body: %s", e);
		}
		return out.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response's Content-Type header, with Volley's default if
			// none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if the named one is unsupported.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
