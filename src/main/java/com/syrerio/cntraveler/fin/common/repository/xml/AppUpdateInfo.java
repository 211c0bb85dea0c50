/*
 * Carries the update description read from the update XML (version, path, minver, info) plus state
 * that the updater sets after checking it. That state records whether an update is offered,
 * whether it is forced, and where the package was stored. The four XML-backed fields have no
 * setters in this class.
 */
package com.syrerio.cntraveler.fin.common.repository.xml;

public final class AppUpdateInfo {
    private String version;
    private String path;
    private String minver;
    private String info;

    // Update
    private String mAppDownloadPath = null;         // App download storage path
    /**
     * Both flags start false; Updater sets mNeedUpdate only when the XML version sorts after the
     * installed one, and mForceUpdate only when minver does too.
     */
    private boolean mNeedUpdate = false;
    private boolean mForceUpdate = false;

    public void setUpdateState(boolean needUpdate) {
        mNeedUpdate = needUpdate;
    }

    public boolean needUpdate() {
        return mNeedUpdate;
    }

    public void setForceUpdate(boolean flag) {
        mForceUpdate = flag;
    }

    public boolean isUpdateForced() {
        return mForceUpdate;
    }

    public void setAppDownloadPath(String path) {
        mAppDownloadPath = path;
    }

    public String getAppDownloadPath() {
        return mAppDownloadPath;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getMinVer() {
        return minver;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Only the four XML fields appear; the update flags and the download path are left out.
        String string = "UpdateInfo[";
        string += "version=" + version;
        string += ", minver=" + minver;
        string += ", path=" + path;
        string += ", info=" + info;
        string += "]";

        return string;
    }
}
