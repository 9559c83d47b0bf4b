/*
 * Builds a signed GET url from a parameter map. The map is copied into a TreeMap so keys come out
 * in ascending order. Each pair goes raw into the text that is hashed and URL-encoded into the
 * query, and the MD5 of the raw text is appended as a lowercase hex sign.
 */
package com.pz.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Builds a signed GET url: sorted, UTF-8 encoded params plus sign = md5 of the unencoded "k=v&k=v". */
public class SignUtil {

	public static String getUrl(HashMap<String, String> params, String baseUrl) {
		StringBuilder query = new StringBuilder();
		StringBuilder plain = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				// A null value counts as an empty string in both the hashed text and the query.
				String value = e.getValue() == null ? "" : e.getValue();
				if (plain.length() > 0) {
					plain.append('&');
					query.append('&');
				}
				plain.append(e.getKey()).append('=').append(value);
				// Only values are encoded; keys are appended as given. For {b:"x y", a:"1"}, the
				// hashed text is "a=1&b=x y" and the query is "a=1&b=x+y".
				query.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"));
			StringBuilder sign = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff keeps bytes from turning negative, and %02x gives exactly two digits
				// per byte, so the sign is always 32 characters.
				sign.append(String.format("%02x", b & 0xff));
			}
			// baseUrl is prepended as it stands, so it must already end in "?" or similar. An
			// empty map still appends "&sign=".
			return baseUrl + query + "&sign=" + sign;
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			// Every Java platform must provide UTF-8 and MD5, so this rethrow is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
