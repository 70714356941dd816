package net.http;

import android.net.Uri;

/**
 * A content URI contract: content://authority/code/path. The code is part of the URI, so each
 * code and path pair gives its own URI.
 */
public class ProviderContract {

	private final int code;
	private final String authority;
	private final String path;

	protected ProviderContract(int code, String authority, String path) {
		this.code = code;
		this.authority = authority;
		this.path = path;
	}

	/**
	 * appendPath encodes each segment, so a path containing a slash becomes one escaped segment
	 * rather than two.
	 */
	public Uri getUri() {
		return new Uri.Builder()
				.scheme("content")
				.authority(authority)
				.appendPath(String.valueOf(code))
				.appendPath(path)
				.build();
	}

	public int getCode() {
		return code;
	}
}
