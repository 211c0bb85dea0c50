/*
 * Fetches a list of AR content records from the content server and makes sure each record's image
 * is stored locally under DOWNLOAD_PATH. downloadImage sends the request through CNTHttpManager,
 * and the result listener parses the JSON with Gson. For each record it either reports an existing
 * file or starts a background download. Each missing image gets its own thread, which decodes the
 * bytes to a bitmap and then saves and reports on mHandler's thread. Callbacks carry the record's
 * list position and can arrive in any order; clear drops the listeners and the handler so later
 * results stop reaching them.
 */
package com.syrerio.cntraveler.service.httputils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.cntraveler.service.download.vrbean.JsonArContent;
import com.syrerio.cntraveler.service.download.vrbean.JsonArContentList;
import com.syrerio.cntraveler.service.utils.BitmapUtils;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class CNTDownloadARImage {

    private static final String TAG = "CNTDownloadARImage";
    /**
     * Fixed once at class load from the external storage directory; the trailing slash lets file
     * names be appended directly.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cnt/vr_img/";

    /**
     * Runs when the list request finishes. The cached path and the download path both end in
     * onComplete with the same position, which is the record's index in datas.
     */
    private CNTHttpManager.OnHttpResultListener mOnHttpResultListener = new CNTHttpManager.OnHttpResultListener() {
        @Override
        public void onResult(HttpResponse response) {
            String json = response.getJson();
            Log.d(TAG, "json = " + json);
            // A null, empty or malformed body, or a list without datas, ends here without any callback.
            if (json != null) {
                Gson gson = new Gson();
                JsonArContentList jsonArContentList;
                try {
                    // Gson maps the JSON's datas array onto JsonArContentList; a parse failure is
                    // handled like a missing list.
                    jsonArContentList = gson.fromJson(json, JsonArContentList.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    jsonArContentList = null;
                }
                List<JsonArContent> list = jsonArContentList != null ? jsonArContentList.getDatas() : null;
                if (list != null) {

                    for (int i = 0; i < list.size(); i++) {

                        JsonArContent jsonArContent = list.get(i);
                        String fileName = getFileName(jsonArContent);
                        final String filePath = DOWNLOAD_PATH + fileName;
                        final JsonArContent content = jsonArContent;
                        final int position = i;

                        // A file with the expected name means this exact record and image URL were
                        // already saved, so no download starts.
                        if (isExist(filePath)) {
                            if (mOnDownloadVRListener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener is read again at run time because clear may
                                        // have nulled it after the post.
                                        OnDownloadVRListener listener = mOnDownloadVRListener;
                                        if (listener != null) {
                                            listener.onComplete(content, position, filePath);
                                        }
                                    }
                                });
                            }
                        } else {
                            startDownload(jsonArContent, i);
                        }

                    }
                }
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, which must have
     * one; saving and every callback run on that thread.
     */
    private Handler mHandler = new Handler();

    private boolean isExist(String path) {
        return new File(path).exists();
    }

    private OnDownloadVRListener mOnDownloadVRListener;

    public void setOnDownloadVRListener(OnDownloadVRListener listener) {
        mOnDownloadVRListener = listener;
    }

    public interface OnDownloadVRListener {
        void onComplete(JsonArContent data, int position, String filePath);

        void onError();
    }

    /**
     * Names a record's image file with the MD5 of id, videoId, idx and image URL joined by
     * underscores, plus ".jpg". For example, id 7, videoId 12, idx 3 and url u hash the string
     * "7_12_3_u". A changed URL therefore gives a new file name; null content gives null.
     */
    public static String getFileName(JsonArContent content) {
        String fileName = null;
        if (content != null) {
            final String url = content.getImage();
            final long videoId = content.getVideoId();
            final int idx = content.getIdx();

            fileName = CntUtils.getMd5String(content.getId() + "_" + videoId + "_" + idx + "_" + url) + ".jpg";
        }
        return fileName;
    }

    /**
     * Downloads content's image on a new thread, reading the whole body into memory before
     * decoding it with BitmapUtils.decodeBitmap(bytes, 100, 100).
     */
    private void startDownload(final JsonArContent content, final int position) {

        if (content != null) {

            final String url = content.getImage();

            Log.d(TAG, "url = " + url);

            final String fileName = getFileName(content);

            new Thread() {

                @Override
                public void run() {

                    HttpURLConnection conn = null;
                    InputStream is = null;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        conn.connect();
                        is = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int count = 0;

                        // read returns -1 at the end of the stream; each pass copies only the
                        // count bytes actually read.
                        while ((count = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);

                        }

                        final Bitmap bitmap = BitmapUtils.decodeBitmap(bos.toByteArray(), 100, 100);
                        Log.d(TAG, "bitmap 1111= " + bitmap);
                        // mHandler is copied to a local because clear can null the field while
                        // this thread runs.
                        Handler handler = mHandler;
                        if (mOnDownloadVRListener != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    OnDownloadVRListener listener = mOnDownloadVRListener;
                                    try {
                                        // Saving runs on the handler thread. An IOException here
                                        // is printed and reported through onError.
                                        BitmapUtils.saveBitmap(DOWNLOAD_PATH, fileName, bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (listener != null) {
                                            listener.onError();
                                        }
                                        return;
                                    }
                                    if (listener != null) {
                                        listener.onComplete(content, position, DOWNLOAD_PATH + fileName);
                                    }
                                }
                            });
                        }

                    } catch (IOException e) {
                        // Network and stream failures land here and become onError on the handler
                        // thread, if a listener and a handler are still set.
                        e.printStackTrace();
                        Handler handler = mHandler;
                        if (mOnDownloadVRListener != null && handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    OnDownloadVRListener listener = mOnDownloadVRListener;
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            });

                        }

                    } finally {

                        // Closing the stream and disconnecting run on both the success path and
                        // the failure path.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }.start();

        }

    }

    /**
     * Built from the global content server base URL, with the cookie string appended as the query.
     */
    private String getContentUrl() {

        return Globals.gVogueContentUrl + "/content/getArContentList.action?" + Globals.gCookie;
    }

    /**
     * Starts the request for the AR content list; the results arrive through
     * mOnHttpResultListener.
     */
    public void downloadImage() throws IOException {

        String url = getContentUrl();
        Log.d(TAG, "url = " + url);
        CNTHttpManager manager = new CNTHttpManager(url, mOnHttpResultListener);
        manager.connect();

    }

    /**
     * Drops the listeners and the handler; after this, runnables that were already posted find no
     * listener and call nothing.
     */
    public void clear() {

        if (mOnHttpResultListener != null) {
            mOnHttpResultListener = null;
        }

        if (mOnDownloadVRListener != null) {
            mOnDownloadVRListener = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }
    }


}
