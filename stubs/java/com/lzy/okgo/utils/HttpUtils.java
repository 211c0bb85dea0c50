/*
 * Stand-in for OkGo 2.x's HttpUtils (OkGo is not served by any registry). Written for this
 * project's caller (service/download/DownloadTask): only deleteFile.
 */
package com.lzy.okgo.utils;

import java.io.File;

public class HttpUtils {

    /**
     * Deletes the file at path. Returns true when it is gone afterwards (also when it never
     * existed); false for a null/empty path or a failed delete.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }
}
