package com.syrerio.phone.docume.net.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syrerio.phone.bean.GsonAjax;
import com.syrerio.phone.docume.activity.WelcomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GETs for the phone app. Every call runs on the calling thread, so callers use it
 * from worker threads. It never returns null: a failure is a NetResponse whose status is not 1.
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private static final int STATUS_OK = 1;
	private static final int STATUS_FAILED = 0;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	private static final Gson GSON = new Gson();

	/**
	 * Sends the bean (its URL with the device cookie string appended) and parses the JSON answer
	 * into a new instance of the bean's own class.
	 */
	public NetResponse getJsonResponse(GsonAjax ajax) {
		String url = ajax.getRequestUrl();
		if (WelcomeActivity.COOKIE != null) {
			url += (url.indexOf('?') < 0 ? "?" : "") + WelcomeActivity.COOKIE;
		}
		NetResponse nr = getResponse(url, null);
		if (nr.status != STATUS_OK) {
			return nr;
		}
		try {
			Object bean = GSON.fromJson((String) nr.data, ajax.getClass());
			if (bean == null) {
				return new NetResponse(STATUS_FAILED, null);
			}
			return new NetResponse(STATUS_OK, bean);
		} catch (RuntimeException e) {
			Log.w(TAG, "bad JSON from " + withoutQuery(url) + ": " + e);
			return new NetResponse(STATUS_FAILED, null);
		}
	}

	/** The body of url as text. */
	public NetResponse getResponse(String url) {
		return getResponse(url, null);
	}

	/**
	 * The body of url as text; a non-empty uuid goes along as the cookie "uuid" that names the
	 * playing session.
	 */
	public NetResponse getResponse(String url, String uuid) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (uuid != null && uuid.length() > 0) {
				conn.setRequestProperty("Cookie", "uuid=" + uuid);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, code + " from " + withoutQuery(url));
				return new NetResponse(STATUS_FAILED, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out, -1, null);
			in.close();
			return new NetResponse(STATUS_OK, new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "failed " + withoutQuery(url) + ": " + e);
			return new NetResponse(STATUS_FAILED, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves url to targetPath, showing the progress in pd (in KB) when given. A partial file is
	 * deleted on failure.
	 */
	public NetResponse downloadFile(Context context, String url, String targetPath, ProgressDialog pd) {
		HttpURLConnection conn = null;
		File target = new File(targetPath);
		try {
			conn = open(url);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, code + " from " + withoutQuery(url));
				return new NetResponse(STATUS_FAILED, null);
			}
			int length = conn.getContentLength();
			if (pd != null && length > 0) {
				pd.setMax(length / 1024);
			}
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out, length, pd);
			} finally {
				out.close();
				in.close();
			}
			return new NetResponse(STATUS_OK, target.getAbsolutePath());
		} catch (Exception e) {
			Log.w(TAG, "download failed " + withoutQuery(url) + ": " + e);
			target.delete();
			return new NetResponse(STATUS_FAILED, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** url as the log shows it: without its query, which may carry a user's password (sign-in). */
	private static String withoutQuery(String url) {
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	private static HttpURLConnection open(String url) throws Exception {
		// The device string in the cookie may hold spaces (the model name); they are not legal in
		// a request line.
		url = url.replace(" ", "%20");
		Log.i(TAG, "GET " + withoutQuery(url));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, int length, ProgressDialog pd)
			throws Exception {
		byte[] buf = new byte[8192];
		int done = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			done += n;
			if (pd != null && length > 0) {
				pd.setProgress(done / 1024);
			}
		}
	}
}
