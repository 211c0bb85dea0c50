/*
 * Downloads one video for offline use as a background task. It asks the content service for the
 * video's medium-quality file, saves the returned m3u8 playlist under the album/video save path,
 * then fetches each .ts segment the playlist lists. onPreExecute, doInBackground, parseJson,
 * firstDown and download run in that order, and download calls itself once per segment after it
 * has the playlist. Every state change goes through postMessage, which writes the shared
 * DownloadInfo to the database and sends it to the manager's UI handler. pause and stop cancel the
 * task, and the read loops poll isCancelled; firstDown then turns the outcome into PAUSE, NONE,
 * FINISH or ERROR.
 */
package com.syrerio.cntraveler.service.download;

import android.os.Message;

import com.syrerio.cntraveler.service.download.db.DownloadDBManager;
import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;
import com.syrerio.cntraveler.service.download.downloadInfo.JsonQueryVideoFile;
import com.syrerio.cntraveler.service.download.downloadInfo.JsonVideoRateInfo;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoTs;
import com.syrerio.cntraveler.service.download.listener.DownloadCallback;
import com.syrerio.cntraveler.service.download.task.PriorityAsyncTask;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result type is the same DownloadInfo object the task changes in place, so callers read the
 * outcome from its state rather than from a returned value.
 */
public class DownloadTask extends PriorityAsyncTask<String, DownloadInfo, DownloadInfo> {
    private static final String TAG = "DownloadTask";
    /**
     * Each network read fills up to 512 KB (524,288 bytes); parseJson and download each allocate a
     * new buffer of this size on every call.
     */
    private static final int BUFFER_SIZE = 512 * 1024;

    private DownloadInfo mDownloadInfo;             //下载信息实体类
    private DownloadUIHandler mDownloadUIHandler;
    private long mPreviousTime;

    private boolean isPause;                        //用来区分暂停还是停止
    private boolean mIsNetWorkConned = true;        //网络状况
    /**
     * True while the file being handled is the playlist. parseJson and download set it, and the
     * branch after a finished read checks it. Because it is a field, a nested segment call leaves
     * it false.
     */
    private boolean isM3u8;
    /**
     * Base URL taken from the query result; download appends each playlist line to it to form that
     * segment's URL.
     */
    private String mTsUrl;
    private boolean isRestartTask;
    private int fileNum;                            //用来记录文件下载数量，保证全部下载完成，当前视频才算下载完成
    /**
     * Start of the current two-second speed window. It is set on the first body read and kept
     * across files, so one window can span two segments.
     */
    private long mPreTime;


    /**
     * The info and handler are assigned before executeOnExecutor because onPreExecute reads both.
     * The task is queued as soon as it is constructed, so there is no separate start call.
     */
    public DownloadTask(DownloadInfo downloadInfo) {
        LogUtil.d(TAG, "DownloadTask downloadInfo = " + downloadInfo);
        mDownloadInfo = downloadInfo;

        mDownloadUIHandler = DownloadManager.getInstance().getHandler();

        //使用下载管理器提供的线程池执行任务
        executeOnExecutor(DownloadManager.getInstance().getThreadPool().getExecutor());
    }

    public void setmIsNetWorkConned(boolean isConned) {
        mIsNetWorkConned = isConned;
    }

    public void pause() {
        // WAITING is set in onPreExecute before background work starts, so the pause can be
        // reported at once. Otherwise only the flag is set, and firstDown reports PAUSE or NONE
        // after the read loop stops.
        if (mDownloadInfo.getState() == DownloadManager.WAITING) {
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.PAUSE);
            postMessage(null, null);
        } else {
            isPause = true;
        }

        //这个是当前任务如果在等待队列中，并且没有开始，直接取消任务
        super.cancel(false);
    }

    /**
     * Idle states (PAUSE, ERROR, WAITING) become NONE at once. For a running task isPause is
     * cleared, so even after an earlier pause call, firstDown reports NONE once the loops see the
     * cancellation.
     */
    public void stop() {
        if (mDownloadInfo.getState() == DownloadManager.PAUSE
                || mDownloadInfo.getState() == DownloadManager.ERROR
                || mDownloadInfo.getState() == DownloadManager.WAITING) {
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.NONE);
            postMessage(null, null);
        } else {
            isPause = false;
        }
        super.cancel(false);
    }

    /**
     * Tells the callback a task was added, wipes the earlier file and counters for a restart when
     * asked, then reports WAITING. pause relies on this WAITING state to report a pause before
     * doInBackground runs.
     */
    @Override
    protected void onPreExecute() {
        OkLogger.e("onPreExecute:" + mDownloadInfo.getFileName());
        DownloadCallback downloadCallback = mDownloadUIHandler.getmDownloadCallback();
        if(downloadCallback != null) {
            downloadCallback.onAdd(mDownloadInfo);
        }
        if (isRestartTask) {
            //重新下载
            HttpUtils.deleteFile(mDownloadInfo.getTargetPath()); //删除之前的
            //重置所有值
            mDownloadInfo.setProgress(0);
            mDownloadInfo.setDownloadLength(0);
            mDownloadInfo.setTotalLength(0);
            isRestartTask = false;
        }

        mDownloadInfo.setNetworkSpeed(0);
        mDownloadInfo.setState(DownloadManager.WAITING);
        postMessage(null, null);
    }

    @Override
    protected DownloadInfo doInBackground(String... param) {
        // A task paused or stopped before it started has already posted its state, so it returns
        // without touching anything.
        if (isCancelled()) {
            return mDownloadInfo;
        }
        OkLogger.e("doInBackground:" + mDownloadInfo.getFileName());
        String fileName = mDownloadInfo.getFileName();
        mDownloadInfo.setNetworkSpeed(0);
        mDownloadInfo.setState(DownloadManager.DOWNLOADING);
        postMessage(null, null);

        try {
            // An IOException caught here comes from building or opening the connection before
            // parseJson's own try. A JSONException comes from any missing or mistyped field in the
            // reply, which parseJson does not catch.
            parseJson(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.ERROR);
            postMessage("网络异常", e);
            return mDownloadInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.ERROR);
            postMessage("数据解析异常", e);
            return mDownloadInfo;
        }

        return mDownloadInfo;
    }

    /**
     * Empty because every outcome, FINISH included, is posted from the background thread through
     * postMessage.
     */
    @Override
    protected void onPostExecute(DownloadInfo downloadInfo) {}

    /**
     * 请求数据 解析数据 准备下载
     * @throws IOException
     * @throws JSONException
     */
    private DownloadInfo parseJson(String fileName) throws IOException, JSONException {
        // In the query below, albumId goes in the videoId parameter and videoId in idx, and the
        // cookie string is appended to the query without a separator being added.
        int videoId = mDownloadInfo.getVideoId();
        long albumId = mDownloadInfo.getAlbumId();
        //需要根据视频id获取真实的下载地址和文件大小
        String strUrl = Globals.gVogueContentUrl + "/content/queryVideoFiles?"
                + "videoId=" + albumId + "&idx=" + videoId + "&userId=" + Globals.gUserId + Globals.gCookie;

        //日志中不输出cookie
        System.out.println("---------------url = " + Globals.gVogueContentUrl + "/content/queryVideoFiles?"
                + "videoId=" + albumId + "&idx=" + videoId);

        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Authorization", Globals.gToken);
        connection.setReadTimeout(5000);
        connection.setConnectTimeout(4000);

        byte[] temp = new byte[BUFFER_SIZE];
        InputStream is = null;
        try {
            // Any status other than 200 ends the task as ERROR without reading the body.
            int code = connection.getResponseCode();
            LogUtil.d(TAG, "parseJson code = " + code);
            if(code != 200) {   //请求失败
                mDownloadInfo.setNetworkSpeed(0);
                mDownloadInfo.setState(DownloadManager.ERROR);
                postMessage("网络异常", new Exception("请求出错"));
                return mDownloadInfo;
            }
            is = connection.getInputStream();

            //将内容放到ByteArrayOutputStream
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            LogUtil.d(TAG, "parseJson mIsNetWorkConned = " + mIsNetWorkConned);
            // The whole reply is buffered in memory, then decoded with the platform default
            // charset.
            while ((len = is.read(temp)) > 0) {
                bos.write(temp, 0, len);
            }
            is.close();
            bos.close();
            String resultStr = new String(bos.toByteArray());

            //解析数据
            JsonQueryVideoFile jsonQueryVideoFile = new JsonQueryVideoFile();
            JsonVideoRateInfo jsonVideoRateInfo = new JsonVideoRateInfo();
            JSONObject jsonObject = new JSONObject(resultStr);
            // The reply must be an object with datas holding videoPath, language, currentLanguage
            // and a middle object with fileName and fileSize; getJSONObject and the other getters
            // throw JSONException when one is missing. Only the middle rate is read.
            JSONObject dataObject = jsonObject.getJSONObject("datas");
            String videoPath = dataObject.getString("videoPath");
            JSONObject middleObject = dataObject.getJSONObject("middle");
            String middleFileName = middleObject.getString("fileName");
            long l = middleObject.getLong("fileSize");
            int currentLanguage = dataObject.getInt("currentLanguage");
            int language = dataObject.getInt("language");

            jsonVideoRateInfo.setFileName(middleFileName);
            jsonVideoRateInfo.setFileSize(l);
            jsonQueryVideoFile.setMiddle(jsonVideoRateInfo);
            jsonQueryVideoFile.setVideoPath(videoPath);
            jsonQueryVideoFile.setLanguage(language);
            jsonQueryVideoFile.setCurrentLanguage(currentLanguage);

            // Picks the starting mode from the stored file name: null, empty or .m3u8 starts with
            // the playlist, .ts starts from a segment, and any other ending keeps the previous
            // value. download sets the flag again from the name it is given.
            if (fileName != null && ! fileName.equals("")) {
                if (fileName.endsWith(".m3u8")) {
                    LogUtil.d(TAG, "------日志： 第一次下载" + mDownloadInfo.getVideoName());
                    isM3u8 = true;
                } else if (fileName.endsWith(".ts")) {
                    LogUtil.d(TAG, "日志： 从cn某个ts开始下载" + mDownloadInfo.getVideoName());
                    isM3u8 = false;
                }
            } else {
                //第一次下载
                LogUtil.d(TAG, "+++++日志： 第一次下载" + mDownloadInfo.getVideoName());
                isM3u8 = true;
            }

            //根据视频清晰度（这里用中等）获取下载地址和文件大小
            firstDown(jsonQueryVideoFile);
        } catch (IOException e) {
            // Read errors while fetching the reply end as ERROR; the stream and connection are
            // still closed in finally.
            LogUtil.d(TAG, "parseJson 解析文件，捕获异常。" + mDownloadInfo.getVideoName());
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.ERROR);
            postMessage("网络异常", new Exception("请求出错"));
            return mDownloadInfo;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            connection.disconnect();
        }

        return mDownloadInfo;
    }

    /**
     * Runs the whole download chain, then decides the final state. If the URL from
     * JsonQueryVideoFile is null, download returns at once and only the checks below decide the
     * state.
     */
    private DownloadInfo firstDown(JsonQueryVideoFile jsonQueryVideoFile) {
        LogUtil.d(TAG, "firstDownload ===================" + mDownloadInfo.getVideoName());
        //第一次下载的地址
        String urlStr = jsonQueryVideoFile.getMidleRateUrl();

        JsonVideoRateInfo jsonVideoRateInfo = jsonQueryVideoFile.getMiddle();
        String fileName = jsonVideoRateInfo.getFileName();
        mTsUrl = jsonQueryVideoFile.getTsPath();

        long fileSize = jsonVideoRateInfo.getFileSize();

        // A stored total is kept, so a resumed record keeps the size it had; only a record with no
        // total takes fileSize from the reply.
        if (mDownloadInfo.getTotalLength() == 0) {
            mDownloadInfo.setTotalLength(fileSize);
        }

        //开始下载文件
        try {
            download(urlStr, fileName);
        } catch (IOException e) {
            e.printStackTrace();
            mDownloadInfo.setNetworkSpeed(0);
            mDownloadInfo.setState(DownloadManager.ERROR);
            postMessage("文件读写异常", e);
            return mDownloadInfo;
        }
        LogUtil.d(TAG, "===================最终都会走到这里====================" + mDownloadInfo.getVideoName());

        // Cancellation comes from pause or stop, and isPause tells them apart. Otherwise FINISH
        // needs all four checks: no segment flagged as failed, the attempt count equal to the
        // playlist size, a state still DOWNLOADING (an m3u8 failure has already set ERROR) and
        // DownloadManager.isFinished agreeing. Example: with 40 segments, one short read sets the
        // error flag and fileNum stops at 39, so the state becomes ERROR.
        if (isCancelled()) {
            //暂停或停止
            LogUtil.d(TAG, "===================暂停====================" + mDownloadInfo.getVideoName());
            OkLogger.e("state: 暂停 " + mDownloadInfo.getState());
            mDownloadInfo.setNetworkSpeed(0);
            if (isPause) {
                //暂停
                mDownloadInfo.setState(DownloadManager.PAUSE);
            } else {
                //停止
                mDownloadInfo.setState(DownloadManager.NONE);
            }

            postMessage(null, null);
        } else {
            //出现异常后停止了下载，参数isError 为true
            if (!mDownloadInfo.isError() &&
                    (mDownloadInfo.getTsDownloadCount() == mDownloadInfo.getTsTotalCount())
                    && mDownloadInfo.getState() == DownloadManager.DOWNLOADING
                    && DownloadManager.isFinished(mDownloadInfo)) {

                mDownloadInfo.setNetworkSpeed(0);
                LogUtil.d(TAG, "===================下载完成====================" + mDownloadInfo.getVideoName());
                LogUtil.d(TAG, "mDownloadInfo = " + mDownloadInfo);
                mDownloadInfo.setState(DownloadManager.FINISH);
                postMessage(null, null);
            } else {
                //下载失败
                LogUtil.d(TAG, "===================下载失败====================" + mDownloadInfo.getVideoName());
                mDownloadInfo.setNetworkSpeed(0);
                mDownloadInfo.setState(DownloadManager.ERROR);
                postMessage("未知原因", null);
            }
        }

        return mDownloadInfo;
    }

    /**
     * Saves the current DownloadInfo to the database first, so the stored record follows every
     * state sent, even when no handler is set. errorMessage and e are null for ordinary progress
     * and state updates.
     */
    private void postMessage(String errorMessage, Exception e) {
        DownloadDBManager.INSTANCE.update(mDownloadInfo);

        DownloadUIHandler.MessageBean obj = new DownloadUIHandler.MessageBean();
        obj.downloadInfo = mDownloadInfo;
        obj.errorMsg = errorMessage;
        obj.e = e;
        if (mDownloadUIHandler != null) {
            Message message = mDownloadUIHandler.obtainMessage();
            message.obj = obj;
            mDownloadUIHandler.sendMessage(message);
        }
    }

    /**
     * Fetches one file into savePath and returns the shared info. For the playlist it then reads
     * the .ts names and calls itself once per name, so the whole video is fetched in one call
     * chain. A file already on disk is only counted. Read failures are recorded on the info;
     * errors in resolving the name, creating the temp file, opening the connection or reading the
     * playlist are thrown to firstDown.
     */
    private DownloadInfo download(String urlStr, String fileName) throws IOException {
        LogUtil.d(TAG, "download 111111111111" + mDownloadInfo.getVideoName());
        //根据videoId获取存储地址
        String savePath = DownloadManager.getSavePath(mDownloadInfo.getAlbumId(), mDownloadInfo.getVideoId(), mDownloadInfo.isVR());

        //准备m3u8文件的http地址
        if (fileName.endsWith(".m3u8")) {
            // The recorded play address is the local playlist path, formed by joining savePath and
            // the name directly.
            String httpUrl = savePath + fileName;
            mDownloadInfo.setHttpUrl(httpUrl);
            isM3u8 = true;
        } else if (fileName.endsWith(".ts")) {
            isM3u8 = false;
        }

        // A null URL returns before the file name is stored or anything on disk is touched.
        if (urlStr == null) {
            return mDownloadInfo;
        } else {
            mDownloadInfo.setFileName(fileName);
        }

        int currentLength = 0;
        FileOutputStream fos = null;
        InputStream is = null;
        File localFile = null;
        File file = new File(savePath);

        // The sweep below clears .tmp files left by an interrupted or failed earlier attempt.
        // Named files appear only when a temp file is renamed after its length check, so only .tmp
        // files can be partial.
        if (!file.exists()) {
            file.mkdirs();
        } else {
            //删除所有.tmp文件
            File[] fileArr = file.listFiles();
            for (int filePosition = 0; filePosition < fileArr.length; filePosition ++) {
                String filterName=fileArr[filePosition].getAbsolutePath();
                if (filterName.endsWith(".tmp")) {
                    fileArr[filePosition].delete();
                }
            }
        }
        LogUtil.d(TAG, "download 222222222222222222222" + mDownloadInfo.getVideoName());

        //文件已经下载
        localFile = new File(file, fileName);
        // Rejects a name that resolves outside savePath, such as a playlist line like ../x.ts. The
        // IOException reaches firstDown, which sets ERROR.
        if (!isInsideDir(file, localFile)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // An existing file is treated as complete. An existing playlist is read again to resume
        // its segments, and an existing segment only moves the counters, without a network
        // request.
        if (localFile.exists()) {
            LogUtil.d(TAG, "download file exists" + fileName);
            if (isM3u8) {
                LogUtil.d(TAG, "download file exists and m3u8 exist " + fileName);
                List<String> tsPathList = parsingFile(fileName, savePath);
                if (tsPathList != null && tsPathList.size() > 0) {
                    // The playlist size becomes the total that fileNum and the attempt count are
                    // compared with.
                    mDownloadInfo.setTsTotalCount(tsPathList.size());
                    for (int tsNum = 0; tsNum < tsPathList.size(); tsNum ++) {
                        LogUtil.d(TAG, "download ts 3333333333333333333333333" + mDownloadInfo.getVideoName());
                        if (!isCancelled()) {
                            download (mTsUrl + tsPathList.get(tsNum) , tsPathList.get(tsNum));
                        }
                    }
                }
            } else {
                // fileNum counts segments present on disk, whether found here or downloaded below.
                // When it reaches the playlist size, the error flag is cleared.
                fileNum ++;
                LogUtil.d(TAG, "fileNum ================= " + mDownloadInfo.getVideoName());
                mDownloadInfo.setTsDownloadCount(fileNum);
                if (fileNum == mDownloadInfo.getTsTotalCount()) {
                    mDownloadInfo.setError(false);
                    LogUtil.d(TAG, "ts文件存在，并且已全部下载成功。" + mDownloadInfo.getVideoName());
                }
            }

            return mDownloadInfo;
        }

        LogUtil.d(TAG, "download file not exists" + fileName);
        String fileTempPath = fileName;
        // createTempFile needs a prefix of at least three characters. With a null suffix it names
        // the file from the prefix, a random number and .tmp inside savePath. The target name is
        // used only after a full read.
        File tempFile = File.createTempFile(fileTempPath, null, file);

        HttpURLConnection conn = null;
        URL url = new URL(urlStr);

        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);

        byte[] temp = new byte[BUFFER_SIZE];
        int contentLength = 0;

        try {
            //请求成功
            int code = conn.getResponseCode();
            // A status other than 200 skips the read and leaves both lengths at 0, so the length
            // check below treats the file as failed.
            LogUtil.d(TAG, "download conn code ==================== " + code);
            //code==200(完整下载)
            if(code == 200){
                LogUtil.d(TAG, "download 4444444444444444444444" + mDownloadInfo.getVideoName());

                is = conn.getInputStream();
                fos = new FileOutputStream(tempFile);

                // getContentLength returns -1 when the length is unknown, which also fails the
                // check below, so only responses with a declared length can succeed.
                contentLength = conn.getContentLength();//文件大小
                LogUtil.d(TAG, "contentLength = " + contentLength);
                if (mPreTime ==0) {
                    mPreTime = System.currentTimeMillis();
                }
                int speed = 0;
                int previousCurrentLength = 0;

                int len = 0;
                while ((len = is.read(temp)) > 0) {
                    // Polled once per chunk. After pause or stop the partial file is removed and
                    // control returns up the recursion, where the remaining segments are skipped
                    // by their own isCancelled checks.
                    if (isCancelled()) {
                        LogUtil.d(TAG, "不再读写文件。。。。。。。。。。。。。" + mDownloadInfo.getVideoName());
                        // 删除下载一半的临时文件
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        return mDownloadInfo;
                    }

                    currentLength += len;       //已经下载的进度

                    fos.write(temp, 0, len);
                    fos.flush();

                    //时间
                    long currentTimeMillis = System.currentTimeMillis();
                    // mPreTime belongs to this task, so the two-second speed clock is kept per
                    // task and is read and reset under the DownloadManager.class lock.
                    synchronized(DownloadManager.class) {
                        //每两秒刷新一次速度
                        if ((currentTimeMillis - mPreTime) >= 2000) {
                            //字节数除以毫秒数，约等于KB/S
                            speed = (int) ((currentLength - previousCurrentLength) / (currentTimeMillis - mPreTime));
                            // Example: 1,000,000 bytes over a 2,000 ms window gives 500.
                            // previousCurrentLength restarts at 0 for each file while mPreTime
                            // carries over, so a window that spans two files counts only the
                            // current file's bytes.
                            previousCurrentLength = currentLength;
                            mPreTime = currentTimeMillis;

                            mDownloadInfo.setNetworkSpeed(speed);
                            postMessage(null, null);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A broken read posts a message but leaves the state, fileNum and the attempt count
            // unchanged, so the segment is not counted as attempted.
            LogUtil.d(TAG, "读写文件，捕获异常。" + mDownloadInfo.getVideoName() + fileName);
            // 删除下载一半的临时文件
            if (tempFile.exists()) {
                tempFile.delete();
            }
            postMessage("网络异常", null);
            return mDownloadInfo;

        } finally {
            try {
                //任务结束
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //下载完毕，更改下载后的数据表内容
        long previousLength = mDownloadInfo.getDownloadLength();
        //是不是ts文件
        if (!isM3u8) {
            // downloadLength adds the bytes of files fetched in this run to the stored value;
            // files found on disk add nothing.
            LogUtil.d(TAG, "文件读写完成，ts文件。" + mDownloadInfo.getVideoName() + fileName);
            VideoTs videoTs = new VideoTs();
            LogUtil.d(TAG, "currentLength = " + currentLength);
            // Success needs a non-zero declared length equal to the bytes read. Example: a
            // declared 188,000 bytes with 150,000 read sets the error flag and drops the temp
            // file. The local name stays absent, so a later run fetches that segment again.
            if ((currentLength != contentLength) || (contentLength == 0)) {
                //下载失败
                LogUtil.d(TAG, "文件读写完成，ts文件，下载失败" + mDownloadInfo.getVideoName() + fileName);
                mDownloadInfo.setError(true);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } else {
                LogUtil.d(TAG, "文件读写完成，ts文件，下载成功" + mDownloadInfo.getVideoName() + fileName);
                tempFile.renameTo(localFile);
                fileNum ++;
                if (fileNum == mDownloadInfo.getTsTotalCount()) {
                    mDownloadInfo.setError(false);
                }
                //更新下载数据库对应的文件大小
                mDownloadInfo.setDownloadLength(previousLength + currentLength);
            }

            // The segment count goes up on failure too, so it counts attempts. A failed segment is
            // flagged only through setError(true), which firstDown checks before it sets FINISH.
            int downloadNum = mDownloadInfo.getTsDownloadCount();
            int tsNum = downloadNum + 1;
            mDownloadInfo.setTsDownloadCount(tsNum);
            if (!isCancelled()) {
                int tsTotalNum = mDownloadInfo.getTsTotalCount();
                // Progress comes from the attempt count: segment 3 of 40 gives 3 / 40 * 100 = 7.5,
                // truncated to 7.
                int progress = (int) (((float) tsNum) / tsTotalNum * 100);
                mDownloadInfo.setProgress(progress);
                postMessage(null, null);
            }


        } else {
            LogUtil.d(TAG, "文件读写完成，m3u8文件。" + mDownloadInfo.getVideoName() + fileName);
            // A failed playlist ends the task as ERROR at once, and no segments are requested. Its
            // temp file stays until the .tmp sweep of a later call.
            if ((currentLength != contentLength) || (contentLength == 0)) {
                //下载失败
                LogUtil.d(TAG, "文件读写完成，m3u8文件，下载失败。" + mDownloadInfo.getVideoName() + fileName);
                mDownloadInfo.setNetworkSpeed(0);
                mDownloadInfo.setState(DownloadManager.ERROR);
                postMessage("文件读写m3u8异常", null);
                return mDownloadInfo;
            } else {
                LogUtil.d(TAG, "文件读写完成，m3u8文件，下载成功" + mDownloadInfo.getVideoName() + fileName);
                //更新下载数据库对应的文件大小
                tempFile.renameTo(localFile);
                mDownloadInfo.setDownloadLength(currentLength + previousLength);

                // Segments are fetched in playlist order, one at a time on this thread. Once the
                // task is cancelled, the loop still runs to the end but requests nothing.
                List<String> tsPathList = parsingFile(fileName, savePath);
                if (tsPathList != null && tsPathList.size() > 0) {
                    mDownloadInfo.setTsTotalCount(tsPathList.size());
                    for (int tsNum = 0; tsNum < tsPathList.size(); tsNum ++) {
                        if (!isCancelled()) {
                            //继续下载下一个ts
                            download (mTsUrl + tsPathList.get(tsNum) , tsPathList.get(tsNum));
                        }
                    }
                }
            }
        }

        //文件下载完成
        return mDownloadInfo;
    }

    /**
     * Compares canonical paths, so .. parts and symbolic links are resolved first. The trailing
     * separator stops a sibling with a longer name from passing: for base /data/v1, /data/v10/a.ts
     * does not start with /data/v1/.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    //读取m3u8文件中的ts文件名
    private synchronized List<String> parsingFile(String fileName, String savePath) throws IOException {
        // Reads the saved playlist and returns its segment names in order. The names serve both as
        // URL suffixes and as local file names.
        System.out.println("-----------------------------readBytes parsingFile ，path = " + savePath);
        List<String> tsList = new ArrayList<String>();

        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File m3u8File = new File(file, fileName);

        // Creating a missing directory does not create the playlist, so a missing file throws
        // FileNotFoundException here, which the caller receives as an IOException.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m3u8File), "UTF-8"));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line ending in .ts is kept exactly as written; tags, comments and blank
                // lines are dropped.
                if (line.endsWith(".ts")) {
                    tsList.add(line);
                }
            }
        } finally {
            reader.close();
        }

        return tsList;
    }
}
