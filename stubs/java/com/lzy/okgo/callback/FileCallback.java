/*
 * Stand-in for OkGo 2.x's FileCallback (OkGo is not served by any registry). Written for this
 * project's caller (CNTHttpDownloadManger): writes the body to a file and reports progress.
 */
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the body as destFileDir/destFileName. A null directory means
 * &lt;external storage&gt;/download; a null or empty name means the last segment of the URL path.
 * Missing folders are made; a partly written file is deleted when the download fails.
 */
public abstract class FileCallback extends AbsCallback<File> {

    /** Least time between two progress reports; the last one is always reported. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String mDestFileDir;
    private final String mDestFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String dirName = mDestFileDir;
        if (dirName == null || dirName.length() == 0) {
            dirName = Environment.getExternalStorageDirectory().getPath() + "/download";
        }
        String fileName = mDestFileName;
        if (fileName == null || fileName.length() == 0) {
            fileName = nameFromUrl(response);
        }
        File dir = new File(dirName);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create folder " + dir);
        }
        File file = new File(dir, fileName);

        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        long total = body.contentLength();
        long current = 0;
        long lastTime = nowMs();
        long lastSize = 0;
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                long now = nowMs();
                if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                    postProgress(current, total, speed(current - lastSize, now - lastTime));
                    lastTime = now;
                    lastSize = current;
                }
            }
            out.flush();
            long now = nowMs();
            // the last report always has current == total, also when the length was unknown
            postProgress(current, current, speed(current - lastSize, now - lastTime));
            done = true;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            body.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }

    /** Wall-clock milliseconds (real time also on a host with a paused Android clock). */
    private static long nowMs() {
        return System.nanoTime() / 1000000L;
    }

    private static long speed(long bytes, long ms) {
        return ms > 0 ? bytes * 1000 / ms : bytes;
    }

    private void postProgress(final long current, final long total, final long speed) {
        final float fraction = total > 0 ? (float) current / total : 0f;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, fraction, speed);
            }
        });
    }

    private static String nameFromUrl(Response response) {
        List<String> segments = response.request().url().pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i).length() > 0) {
                return segments.get(i);
            }
        }
        return "download";
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
