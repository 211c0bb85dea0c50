/*
 * Wraps android.util.Log so that the single static logFlag can silence all four levels. The info
 * level also skips null messages.
 */
package com.syrerio.cntraveler.service.utils;

import android.util.Log;

public class LogUtil {

	private static boolean logFlag = true;
	/**
	 * 打印info日志
	 */
	public static void i(String tag, String msg) {
		if (logFlag&&msg!=null) {
			Log.i(tag, msg);
		}
			
	}
	/**
	 * 打印debug日志
	 */
	public static void d(String tag, String msg) {
		if(logFlag){
			Log.d(tag, msg);
		}
	}
	/**
	 * 打印error日志
	 */
	public static void e(String tag, String msg) {
		if(logFlag){
			Log.e(tag, msg);
		}
			
	}
	/**
	 * 打印verbose日志
	 */
	public static void v(String tag, String msg) {
		if(logFlag){
			Log.v(tag, msg);
		}
			
	}
}
