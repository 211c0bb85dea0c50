/*
 * Serves as a base activity offering helpers to subclasses. They can run work on a background
 * thread with an optional progress dialog, switch to another activity while finishing this one,
 * and poll for HDMI state once a second. onStatus tracks the lifecycle, 1 after onStart and 6
 * after onDestroy, so loadingHd can drop messages that arrive after teardown. The back key asks
 * for confirmation and, on yes, finishes and kills the whole process.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syrerio.Globals;

import java.util.HashMap;

public class SyrerioActivity extends Activity {
	/**
	 * Set to 1 in onStart and 6 in onDestroy; loadingHd checks for 6.
	 */
	protected int onStatus;
	private ProgressDialog pd;
	/**
	 * Holds at most one worker; starting new work interrupts the previous thread, which only stops
	 * if its runnable responds to interruption.
	 */
	private Thread thread_snd;
	private boolean toCheckHdmi = false;
	protected boolean stopcreate = false;
	protected HashMap<Integer, Class<?>> switchMap = new HashMap<Integer, Class<?>>();

	protected void saveStatus(Object obj) {
		Log.w("=====================save====================", getClass()
				.getName());
	}

	protected Object recoverStatus() {
		Log.w("=====================get====================", getClass()
				.getName());
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Confirming kills the app's process rather than just closing the dialog.
	 */
	private void netUnableDialog() {
		Log.i("----loadUrl----", "no wifi");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请检查网络设置");
		builder.setTitle("网络不可用");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onStatus = 1;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		stopHdmiCheck();

		// Used heap is total minus free memory; for example, 48,000,000 bytes total with
		// 12,000,000 free logs 36,000,000.
		int heap_size = (int) (Runtime.getRuntime().totalMemory() - Runtime
				.getRuntime().freeMemory());
		Log.e("----heap----", heap_size + "+++++++"
				+ Runtime.getRuntime().freeMemory());

		// Marked before pd is dismissed, so any loading message handled after this point is
		// ignored.
		onStatus = 6;
		if (pd != null) {
			pd.dismiss();
		}
		pd = null;

		super.onDestroy();

		// 强制通知系统进行垃圾回收，但不能保证此时系统就一定会进行垃圾回收
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Toast toast = Toast.makeText(this, "内存过低", 2000);
		toast.show();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	Handler hdmiHd = new Handler();
	/**
	 * Re-posts itself every 1000 ms while toCheckHdmi stays true; clearing the flag ends the loop
	 * at the next run, not immediately.
	 */
	Runnable hdmitask = new Runnable() {
		public void run() {
			if (toCheckHdmi) {
				onHdmiCheck();
				hdmiHd.postDelayed(hdmitask, 1000);
			}
		}
	};

	protected void startHdmiCheck() {
		// Does nothing unless the global HDMI flag is set.
		if (!Globals.isSEMobileHDMI) {
			return;
		}

		toCheckHdmi = true;
		hdmiHd.post(hdmitask);
	}

	protected void stopHdmiCheck() {
		toCheckHdmi = false;
	}

	private void onHdmiCheck() {

	}

	protected void onHdmiChange(int state) {
	}

	/**
	 * Created on the activity's thread; a message sent here closes the progress dialog and passes
	 * the message to longMethodDone, unless the activity has already been destroyed.
	 */
	protected Handler loadingHd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (onStatus == 6) {
				return;
			}
			if (pd != null) {
				pd.dismiss();
			}
			longMethodDone(msg);
		};
	};

	protected void longMethodDone(Message msg) {
	}

	/**
	 * Interrupts any previous worker and dismisses its dialog before showing a new one, so only
	 * one progress dialog is up; it stays until a message reaches loadingHd.
	 */
	protected void doLongMethodWithLoading(Runnable runnable, String title,
			String message) {
		Log.v("-----thread-----", Thread.currentThread().getName());
		if (thread_snd != null) {
			thread_snd.interrupt();
		}

		if (pd != null) {
			pd.dismiss();
		}

		pd = ProgressDialog.show(this, title, message);
		thread_snd = new Thread(runnable);
		thread_snd.start();
	}

	/**
	 * Works like doLongMethodWithLoading without a dialog; any dialog still open from earlier work
	 * is dismissed.
	 */
	protected void doLongMethod(Runnable runnable) {
		if (thread_snd != null) {
			thread_snd.interrupt();
		}

		if (pd != null) {
			pd.dismiss();
		}

		thread_snd = new Thread(runnable);
		thread_snd.start();
	}

	/**
	 * Looks the class up by its fully qualified name; if the lookup or the start fails, the
	 * exception is dropped and this activity stays open.
	 */
	protected void switchActivity(String act, Bundle bundle) {
		try {
			Intent intent = new Intent(this, Class.forName(act));

			if (bundle != null) {
				intent.putExtras(bundle);
			}

			startActivity(intent);
			finish();
		} catch (Exception e) {

		}

	}

	protected void switchActivity(Class<?> clz, Bundle bundle) {
		Intent intent = new Intent(this, clz);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		startActivity(intent);
		finish();
	}

	/**
	 * Back is consumed and opens a confirmation dialog; No only cancels it, while Yes finishes and
	 * kills the process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// SyrerioActivity中监控back键的处理

			// 设置对话框标题、消息，添加选择按钮并注册监听，然后显示对话框
			new AlertDialog.Builder(this).setTitle("提 示")
					.setMessage("确定要退出吗？")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					}).setPositiveButton("是", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							finish();

							android.os.Process
									.killProcess(android.os.Process.myPid());

						}

					}).show();

			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
