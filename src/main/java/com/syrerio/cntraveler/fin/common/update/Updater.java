/*
 * Runs the app's update flow through one shared instance: it fetches a device-specific update XML,
 * compares its version with the installed one, asks the user, downloads the package, checks its
 * signature and starts the installer. start hands the XML URL to XmlParseRepository, and
 * checkVersion then either shows the notification dialog or posts a no-update message. Confirming
 * that dialog starts DownloadRepository, which reports back through onProgress, onComplete or
 * onError. onComplete shows the ready dialog, and confirming it runs installUpdate. Most outcomes
 * reach the OnUpdateListener through mUpdaterHandler.
 */
package com.syrerio.cntraveler.fin.common.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.DownloadRepository;
import com.syrerio.cntraveler.fin.common.repository.XmlParseRepository;
import com.syrerio.cntraveler.fin.common.repository.xml.AppUpdateInfo;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Update application
 */
public class Updater implements DownloadCallbacks {

    private static final String TAG = "Updater";

    /**
     * onResult gets true when a forced update is declined or the installer has been started. It
     * gets false when there is no newer version, the user skips an optional update, or the
     * download or the signature check fails.
     */
    public static interface OnUpdateListener {
        /**
         * Updating finished and result.
         * @param updated: the update result.
         */
        void onResult(boolean updated);
    }

    /**
     * In start, Globals.gEntranceId and ".xml" are appended to the prefix chosen by device type.
     */
    private static final String TV_UPDATE_URL = "http://res.updates.example/android/cnt/tv/"
            + "version_tv_common_cnt_";
    private static final String TABLET_UPDATE_URL = "http://res.updates.example/android/cnt/tablet/"
            + "version_tablet_common_cnt_";
    private static final String PHONE_UPDATE_URL = "http://res.updates.example/android/cnt/phone/"
            + "version_phone_common_cnt_";

    // Messages from Updater Handler (Notify listeners)
    private static final int MSG_CHECK_UPDATE_ERROR = 0;
    private static final int MSG_NO_UPDATE_AVAILABLE = 1;
    private static final int MSG_USER_IGNOR_UPDATE = 2;
    private static final int MSG_XML_PARSE_OK = 3;
    private static final int MSG_UPDATE_FILE_READY = 4;

    /**
     * Single shared instance: getInstance creates it or swaps in a new context, and recycle tears
     * it down.
     */
    private static Updater mInstance = null;
    private Context mContext = null;
    private OnUpdateListener mOnUpdateListener = null;

    // Update info.
    private AppUpdateInfo mAppUpdateInfo = null;

    // Dialog
    private Dialog mNotifyDialog = null;        // Update notification dialog
    private Dialog mReadyDialog = null;        // Update ready-to-install dialog

    // Downloader to download app file.
    private UpdateDownloader mDownloader = null;

    // Get update information.
    private XmlParseRepository mXmlParseRepository = null;

    // Update file path.
    private String mFilePath = null;

    // Updater Handler
    private Handler mUpdaterHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that built this Updater, so
        // listener calls posted here run on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Both codes report false to the listener.
                case MSG_CHECK_UPDATE_ERROR:
                case MSG_NO_UPDATE_AVAILABLE:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onResult(false);
                    }
                    break;
                // arg1 is 1 when a forced update was declined or the installer was launched, which
                // gives onResult(true); 0 gives false.
                case MSG_USER_IGNOR_UPDATE:
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onResult(msg.arg1 == 1);
                    }
                    break;
                case MSG_XML_PARSE_OK:
                    // obj must be an AppUpdateInfo or the cast throws; it then goes through the
                    // same check as a direct call.
                    checkVersion((AppUpdateInfo) msg.obj);
                    break;
                case MSG_UPDATE_FILE_READY:
                    // The text form of obj is used as the downloaded package path.
                    showUpdateReadyDialog(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private Updater(Context context) {
        Log.d(TAG, "Updater: context=" + context);

        mContext = context;
    }

    /**
     * A later call replaces only the stored context; the listener, info and download state from
     * earlier calls stay in place.
     */
    public static Updater getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Updater(context);
        } else {
            mInstance.updateContext(context);
        }

        return mInstance;
    }

    /**
     * Releases the XML repository and the dialogs, then clears the instance so the next
     * getInstance builds a fresh one.
     */
    public static void recycle() {
        if (mInstance != null) {
            mInstance.destroyed();
            mInstance = null;
        }
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void updateContext(Context context) {
        mContext = context;
    }

    /**
     * Does nothing without a context. Example: on a tablet with entrance id 7, the URL is the
     * tablet prefix followed by "7.xml". A device flag matching none of the three types leaves url
     * null, so nothing loads and the listener is never called.
     */
    public void start() {
        if (mContext == null) {
            return;
        }

        String url = null;
        if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
            url = TV_UPDATE_URL + Globals.gEntranceId + ".xml";
        } else if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TABLET) {
            url = TABLET_UPDATE_URL + Globals.gEntranceId + ".xml";
        } else if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_PHONE) {
            url = PHONE_UPDATE_URL + Globals.gEntranceId + ".xml";
        }

        if (!TextUtils.isEmpty(url)) {
            Log.d(TAG, "start: url=" + url);

            // Parse update XML file.
            mXmlParseRepository = new XmlParseRepository();
            mXmlParseRepository.onCreate();
            // The string names the public checkVersion(AppUpdateInfo) method below and the class
            // matches its parameter, so keep all three in step.
            mXmlParseRepository.loadData(url, "checkVersion", this, AppUpdateInfo.class);
        }
    }

    private void destroyed() {
        // With the context cleared, a later start on a held reference returns at once until
        // updateContext supplies a new one.
        mContext = null;

        if (mXmlParseRepository != null) {
            mXmlParseRepository.onDestroy();
        }

        if (mNotifyDialog != null) {
            mNotifyDialog.dismiss();
            mNotifyDialog = null;
        }

        if (mReadyDialog != null) {
            mReadyDialog.dismiss();
            mReadyDialog = null;
        }
    }

    /**
     * With null info, or no newer version, the listener gets false through the handler. Versions
     * compare as decimal numbers, as versionName is one (e.g. 1.05), and as text ignoring case when
     * one does not parse: the XML version must sort after the installed one to offer an update, and
     * minver must also sort after it to force one.
     */
    public void checkVersion(AppUpdateInfo info) {
        boolean bValid = false;

        if (info != null) {
            // The info is kept so that the dialog callbacks and installUpdate can later read its
            // path, force flag and download path.
            mAppUpdateInfo = info;

            // 获取当前版本号
            String curVersionNow = CntUtils.getVersionName(mContext);

            // Xml文件里面的版本号和当前版本号进行比较，来判断是否升级。
            if (compareVersions(mAppUpdateInfo.getVersion(), curVersionNow) > 0) {
                bValid = true;
                mAppUpdateInfo.setUpdateState(true);

                // Example: installed 1.05, XML version 1.10 and minver 1.06 are offered and
                // forced; with minver 1.00 the update is offered but optional.
                if (compareVersions(info.getMinVer(), curVersionNow) > 0) {
                    mAppUpdateInfo.setForceUpdate(true);
                }
            }
        }

        if (bValid) {
            // 通知对话框（App的基本信息）
            showUpdateNotificationDialog(mAppUpdateInfo.getInfo());
        } else {
            if (mUpdaterHandler != null) {
                mUpdaterHandler.sendEmptyMessage(MSG_NO_UPDATE_AVAILABLE);
            }
        }
    }

    /**
     * Falls back to case-insensitive text order when either side fails to parse as a double. For
     * example, 2.0 against 1.5 compares numerically and is positive, while 2.0b against 1.5
     * compares as text and is positive because '2' sorts after '1'.
     */
    private static int compareVersions(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    @Override
    public void onProgress(long current, long total, float speed, long speedTime) {
        Log.d(TAG, "onProgress: total=" + total + ", current=" + current);
        if (mDownloader != null) {
            mDownloader.onProgress(current, total, speed, speedTime);
        }
    }

    @Override
    public void onComplete() {
        // Completed download
        Log.d(TAG, "onComplete");
        if (mDownloader != null) {
            mDownloader.onComplete();
        }

        // Update is ready to install.
        showUpdateReadyDialog(mFilePath);
    }

    @Override
    public void onError() {
        // Error in downloading
        Log.d(TAG, "onError: error");
        if (mDownloader != null) {
            mDownloader.onError();
        }

        if (mOnUpdateListener != null) {
            mOnUpdateListener.onResult(false);
        }
    }

    /**
     * Stores the path on the info, because installUpdate reads it from there. The confirm dialog
     * is shown only on TV; on other device types nothing follows and the listener is not called.
     */
    private void showUpdateReadyDialog(String path) {
        if (mAppUpdateInfo != null) {
            mAppUpdateInfo.setAppDownloadPath(path);
        }

        if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
            TvDialogUtils.showTvChoiceDialog(mContext, mContext.getResources()
                    .getString(R.string.update_confirm_dialog_title),
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onPositiveListener() {
                            onUpdateConfirmDialogDismiss(true);
                        }

                        @Override
                        public void onNegativeListener() {
                            onUpdateConfirmDialogDismiss(false);
                        }
                    });
        }
    }

    /**
     * Shows the update information dialog for user confirmation.
     *
     * @param message: what's new in the update.
     */
    private void showUpdateNotificationDialog(String message) {
        Log.d(TAG, "showUpdateNotificationDialog: strMessage" + message);

        TextView textView = new TextView(mContext);
        textView.setVerticalScrollBarEnabled(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(message);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        // Only a TV device flag leads to a choice dialog; for other device types the flow stops
        // here without a listener call.
        if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
            TvDialogUtils.showTvChoiceDialog(mContext, mContext.getResources()
                    .getString(R.string.update_notification_dialog_message),
                    new DialogUtils.OnDialogListener() {
                        @Override
                        public void onPositiveListener() {
                            onUpdateDialogDismiss(true);
                        }

                        @Override
                        public void onNegativeListener() {
                            onUpdateDialogDismiss(false);
                        }
                    });
        }
    }

    /**
     * Confirming picks a local path, creates the progress dialog and starts the download with this
     * object as its callbacks. Declining posts arg1 1 for a forced update, so the listener gets
     * true, and 0 otherwise.
     */
    private void onUpdateDialogDismiss(boolean confirmed) {
        if (confirmed) {
            // Download update file.
            if (mAppUpdateInfo != null) {
                // getLocalPath deletes any earlier file at that path first; it returns null when
                // the storage folder or app name is empty, and that value is passed on to the
                // download.
                mFilePath = getLocalPath();

                mDownloader = new UpdateDownloader(mContext);

                DownloadRepository downloadRepository = new DownloadRepository();
                downloadRepository.onCreate();
                downloadRepository.loadData(mAppUpdateInfo.getPath(), mFilePath, this);
            }
        } else {
            if (mAppUpdateInfo != null && mAppUpdateInfo.isUpdateForced()) {
                // Exit App.
                if (mUpdaterHandler != null) {
                    Message msg = mUpdaterHandler.obtainMessage(MSG_USER_IGNOR_UPDATE, 1, 0);
                    mUpdaterHandler.sendMessage(msg);
                }
            } else {
                // Cancel update.
                if (mUpdaterHandler != null) {
                    Message msg = mUpdaterHandler.obtainMessage(MSG_USER_IGNOR_UPDATE, 0, 0);
                    mUpdaterHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Handles a decline the same way as onUpdateDialogDismiss, here for the ready-to-install
     * dialog.
     */
    private void onUpdateConfirmDialogDismiss(boolean confirmed) {
        if (confirmed) {
            installUpdate();
        } else {
            if (mAppUpdateInfo != null && mAppUpdateInfo.isUpdateForced()) {
                // Exit App.
                if (mUpdaterHandler != null) {
                    Message msg = mUpdaterHandler.obtainMessage(MSG_USER_IGNOR_UPDATE, 1, 0);
                    mUpdaterHandler.sendMessage(msg);
                }
            } else {
                // Cancel update.
                if (mUpdaterHandler != null) {
                    Message msg = mUpdaterHandler.obtainMessage(MSG_USER_IGNOR_UPDATE, 0, 0);
                    mUpdaterHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Install new update.
     */
    private void installUpdate() {
        // Installs only if the package passes isSignedLikeThisApp; otherwise it goes through
        // onError, which reports false.
        if (mAppUpdateInfo != null) {
            String fileName = mAppUpdateInfo.getAppDownloadPath();
            if (!isSignedLikeThisApp(fileName)) {
                Log.d(TAG, "installUpdate: package signature mismatch, filename is " + fileName);
                onError();
                return;
            }

            File file = new File(fileName);
            // Makes the file readable by everyone, because the system installer runs as a
            // different app and must open it.
            file.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work when mContext is not an Activity; ACTION_VIEW with
            // the package-archive type opens the system installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            String uri = "" + Uri.fromFile(file); // uri 安装应用的配置
            Log.d(TAG, "installUpdate, filename is " + fileName);

            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            mContext.startActivity(intent);

            // Finish app.
            if (mUpdaterHandler != null) {
                // After the installer is launched, arg1 1 makes the listener receive true.
                Message msg = mUpdaterHandler.obtainMessage(MSG_USER_IGNOR_UPDATE, 1, 0);
                mUpdaterHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Accepts the archive only if it parses, has this app's package name and carries exactly the
     * same set of signatures as the installed app; a missing piece or an unknown package gives
     * false. Comparing them as sets ignores order and duplicates.
     */
    private boolean isSignedLikeThisApp(String archivePath) {
        if (mContext == null || TextUtils.isEmpty(archivePath)) {
            return false;
        }

        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            if (!mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds <storage folder>/cnt/update/<app name>.apk, creating the folder when needed and
     * deleting an existing file there so the download starts from nothing. Example: folder /sdcard
     * and app name App give /sdcard/cnt/update/App.apk. Returns null when either part is empty.
     */
    private String getLocalPath() {
        String strPath = null;
        String strFolder = CntUtils.getAccessableStorageFolderFile();
        String strApplicationName = CntUtils.getApplicationName(mContext);

        if (!TextUtils.isEmpty(strFolder) && !TextUtils.isEmpty(strApplicationName)) {
            strFolder += "/cnt/update/";

            Log.d(TAG, "getLocalPath: strFolder=" + strFolder);

            File tempFile = new File(strFolder);
            if (!tempFile.exists())
                tempFile.mkdirs();

            tempFile = new File(strFolder, strApplicationName + ".apk");

            strPath = tempFile.getAbsolutePath();

            if (tempFile.exists())
                tempFile.delete();

            Log.d(TAG, "getLocalPath: strPath=" + strPath);
        }

        return strPath;
    }
}
