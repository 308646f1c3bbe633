/*
 * Downloads a response body to a given file path with GET and returns that path to the listener on
 * success. Headers follow the same scheme as the other requests: optional token and userId, plus
 * fixed client fields. parseNetworkResponse creates the target file, and any missing parent
 * directories, then copies the in-memory body into it in 4096-byte chunks. Any exception along the
 * way becomes a ParseError.
 */
package com.pritatra.university.common.volleyext;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.user.AccountUser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileDownloadRequest extends Request<String> {
	private final Listener<String> mListener;
	private final String mSavePath;
	/**
	 * Only when true and a user is signed in are token and userId sent.
	 */
	private boolean mNeedAuth;

	public FileDownloadRequest(String url, boolean needAuth, String fileSavePath, Listener<String> listener,
			ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);

		mListener = listener;
		mSavePath = fileSavePath;
		mNeedAuth = needAuth;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> tHeader = new HashMap<String, String>();

		if (mNeedAuth) {
			AccountUser fUser = BaseApplication.getInstance().getAccountUser();
			if (fUser != null) {
				tHeader.put("token", fUser.getToken());
				tHeader.put("userId", fUser.getUserId());
			}
		}
		tHeader.put("Content-Type", "application/json");
		tHeader.put("version_code", "" + BaseApplication.getInstance().getVersion());
		tHeader.put("device", "2");
		return tHeader;
	}

	/**
	 * Any failure on close is swallowed, so cleanup in the finally block cannot replace the
	 * outcome.
	 */
	public void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Throwable ignored) {
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response res;
		try {
			File targetFile = new File(mSavePath);
			// If the parent directory cannot be made, the file is not created and opening the
			// stream below throws, which ends as a ParseError.
			if (!targetFile.exists()) {
                File dir = targetFile.getParentFile();
                if (dir.exists() || dir.mkdirs()) {
                    targetFile.createNewFile();
                }
			}

			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			try {
				// Opening this stream truncates any existing file, so earlier contents are
				// replaced.
				FileOutputStream fileOutputStream = new FileOutputStream(mSavePath);

				// The whole body is already in memory in response.data; the buffers only split the
				// copy into chunks.
				bis = new BufferedInputStream(new ByteArrayInputStream(response.data));
				bos = new BufferedOutputStream(fileOutputStream);

				int c;
				byte[] tmp = new byte[4096];
				while ((c = bis.read(tmp)) != -1) {
					bos.write(tmp, 0, c);
				}

				bos.flush();
				// The success value is the save path, not the file contents.
				res = Response.success(mSavePath, HttpHeaderParser.parseCacheHeaders(response));
			} finally {
				// Closing bos also closes the FileOutputStream it wraps.
				closeQuietly(bos);
				closeQuietly(bis);
			}
		} catch (Exception e) {
			// Every failure, I/O included, is reported as a ParseError built from the response.
			res = Response.error(new ParseError(response));
		}
		return res;
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener is allowed; the path is then simply dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
