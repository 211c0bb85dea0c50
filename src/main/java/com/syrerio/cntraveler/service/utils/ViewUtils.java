/*
 * Debounces clicks: isFastClick returns true within 500 ms of the last accepted click and leaves
 * lastClickTime unchanged. With clicks at 0, 300 and 600 ms, the 300 ms click is fast, but the 600
 * ms click is accepted because it is measured from 0.
 */
package com.syrerio.cntraveler.service.utils;

/**
 * 视图工具
 */
public class ViewUtils {

    private static long lastClickTime;

    /**
     * 是否是快速点击
     *
     * @return
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        //不间断点击时间间隔为500毫秒
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
