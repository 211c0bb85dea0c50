/*
 * Shows the splash screen, records screen size and device details, then loads the service
 * addresses in the background before opening MainActivity. onCreate builds the static COOKIE
 * string, starts the loading animation and, when the network is up, calls getInterfaceUrl; its
 * worker thread posts to handler, which either reads the saved user id and type and opens
 * MainActivity or shows a timeout toast. A separate update path runs checkUpdateXml,
 * versionHandler, versionUpdateDialog, downloadUpdate, loadingHd, longMethodDone and
 * doUpdateDialog in that order, passing state through the ver_* and save* fields. Each decline or
 * failure on that path falls back to the same network check and getInterfaceUrl call.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.InterfaceUrl;
import com.syrerio.phone.bean.ListInterFace;
import com.syrerio.phone.bean.UserPayment;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.net.http.HttpManager;
import com.syrerio.phone.docume.net.http.NetResponse;
import com.syrerio.phone.docume.net.http.VersionDataHandler;
import com.syrerio.phone.docume.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.util.Date;

import org.xml.sax.SAXException;

public class WelcomeActivity extends Activity {
	/**
	 * Query-string fragment set once in onCreate; it starts with "&" so it can be appended after
	 * existing parameters.
	 */
	public static String COOKIE;
	private ProgressDialog pd;
	private Animation alphaAnimation = null;
	/**
	 * Created on the main thread, so worker threads post here to touch the UI: what 1 means the
	 * service addresses loaded, and 101 means the lookup returned nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SharedPreferences sp = getSharedPreferences(
						"lekandata", Context.MODE_PRIVATE);
				// With no saved values, the user id falls back to -1 and the type to 1.
				Globals.SyreRioUserId = sp.getLong("syreRioUserId",
						-1);
				Globals.syrerioUserType = sp.getInt("syrerioUserType",
						1);
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				Utils.statistics(11, 0, false);
				finish();
				break;
			case 101:
				if (pd != null) {
					pd.cancel();
					pd.dismiss();
				}
				Toast.makeText(WelcomeActivity.this, "网络请求超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	private Activity activity;
	private String ver_name;
	private String ver_path;
	private boolean ver_force = false;
	/**
	 * Lowest remote version that still avoids the forced message; versionHandler overwrites it
	 * after a version check.
	 */
	private float ver_min = 1;
	private String ver_info = "";
	private String saveFile;
	private String savePath;
	private AnimationDrawable hprogressBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the Vitamio libraries are not ready, the rest of setup is skipped, including the
		// layout and the network start.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题要在setContentView前
		MobclickAgent.onError(this);
		MobclickAgent.setDebugMode(true);
		setContentView(R.layout.splash);
		Utils.addStatistics(getApplicationContext(), "APP",
				"android-phone-home");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globals.WIDTH = dm.widthPixels;
		Globals.HEIGHT = dm.heightPixels;
		// With a 1080x1920 screen, for example, this ends with "&ck_width=1080&ck_height=1920";
		// ck_did is the Wi-Fi MAC from getMacAddress, or empty.
		COOKIE = "&ck_version=" + Globals.Version + "&ck_platform="
				+ Globals.Did + "&ck_sysVer=" + Build.VERSION.RELEASE
				+ "&ck_ua=" + Build.MODEL + "&ck_did=" + getMacAddress(this)
				+ "&ck_width=" + Globals.WIDTH + "&ck_height=" + Globals.HEIGHT;
		ImageView progressBar = (ImageView) findViewById(R.id.progressBar);
		// The cast requires the splash layout's progressBar image to be an AnimationDrawable.
		hprogressBar = (AnimationDrawable) progressBar.getDrawable();
		// 延迟一秒启动加载动画
		Handler h = new Handler();
		// Starts the animation 1000 ms later on the main looper; the null check covers a drawable
		// that was never set.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != hprogressBar) {
					hprogressBar.start();
				}
			}
		}, 1000);

		if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
			// 获取接口地址，联网获取dns
			getInterfaceUrl();
		} else {
			// 网络不可，提示
			Utils.netUnableDialog_main(WelcomeActivity.this);
		}
	}

	/**
	 * Returns the Wi-Fi MAC without colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; it
	 * returns an empty string when there is no connection info or no address.
	 */
	private static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		if (wifiinfo != null && wifiinfo.getMacAddress() != null) {
			return wifiinfo.getMacAddress().replace(":", "");
		}
		return "";
	}

	/**
	 * Fetches the member's payment details on a worker thread and, on a non-null result, copies
	 * the type and time range into Globals before posting message 2.
	 */
	private void getUserType() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserPayment load = new UserPayment();
				load.setUrl(Globals.SyreRioApiUrl);
				load.setUserId(Globals.SyreRioUserId);// 乐看会员Id
				load.setSite("6");
				load.setVersion(Globals.Version);
				// A null result from LoadData means the request failed, and Globals are then left
				// unchanged.
				UserPayment term = (UserPayment) new Load().LoadData(load);
				if (term != null) {
					Globals.syrerioUserType = term.getUserType();
					Globals.syrerioStartTime = term.getStartTime();
					Globals.lekanendTime = term.getEndTime();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Runs the address lookup off the main thread and reports the outcome to handler as message 1
	 * or 101, so any caller can start it from a dialog or a handler.
	 */
	private void getInterfaceUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InterfaceUrl interfaceUrl = new InterfaceUrl();
				interfaceUrl.setEnv("2");
				InterfaceUrl result = (InterfaceUrl) new Load()
						.LoadData(interfaceUrl);
				if (result != null) {
					ListInterFace term = result.getInterFaceList();
					Globals.SyreRioApiUrl = term.getApi();
					Globals.LeKanplatformUrl = term.getPlatform();
					// A trailing slash is appended so that later paths can be concatenated onto
					// the statistics base.
					Globals.URL_ANY = term.getStatistics() + "/";
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(101);
				}
			}
		}).start();
	}

	/* 加载版本信息 */
	private void checkUpdateXml() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpManager hm = new HttpManager();
				NetResponse nr = hm
						.getResponse("http://res.appvendor.example/android/version_mobile_common_documentary_9992.xml?read="
								+ new Date().getTime());
				if (nr.status == 1) {
					VersionDataHandler verhandler = new VersionDataHandler();
					String xmlstring = nr.data.toString();
					try {
						// The parsed values are copied into fields before message 1 is sent, so
						// versionHandler reads them on the main thread.
						Xml.parse(xmlstring, verhandler);
						String vname = verhandler.verdata.ver_num;
						String vpath = verhandler.verdata.ver_path;
						float vmin = verhandler.verdata.ver_min;
						String vinfo = verhandler.verdata.ver_info;
						ver_name = vname;
						ver_path = vpath;
						ver_min = vmin;
						ver_info = vinfo;
						// downloadUpdate and doUpdateDialog both build the APK path from this
						// name.
						saveFile = "VendorApp.apk";
						versionHandler.sendEmptyMessage(1);
					} catch (SAXException e) {
						e.printStackTrace();
						// A parse failure sends message 0, which continues normal startup.
						versionHandler.sendEmptyMessage(0);
					}
				} else
					versionHandler.sendEmptyMessage(0);
			}
		});
		th.start();
	}

	private void versionUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// ver_force only changes the message text; both buttons are offered either way.
		if (ver_force)
			builder.setMessage("有新版本：" + ver_name
					+ "\n由于您的版本与新版存在重大差异，不更新将无法继续为您提供服务\n" + ver_info);
		else
			builder.setMessage("有新版本：" + ver_name + "\n" + ver_info);
		builder.setTitle("是否升级?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadUpdate();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
					// 获取接口地址，联网获取dns
					getInterfaceUrl();
				} else {
					// 网络不可，提示
					Utils.netUnableDialog_main(WelcomeActivity.this);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Compares the installed versionName with the remote one. For example, installed "1.2", remote
	 * "1.5" and ver_min 1.3 give 1.2 < 1.5, so an update is offered, and 1.2 < 1.3, so it is
	 * marked forced.
	 */
	private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					PackageInfo pi = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					double ver = Double.valueOf(pi.versionName);
					if (ver < Double.valueOf(ver_name)) {
						if (ver < ver_min)
							ver_force = true;
						else
							ver_force = false;
						versionUpdateDialog();
					} else {
						if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
							// 获取接口地址，联网获取dns
							getInterfaceUrl();
						} else {
							// 网络不可，提示
							Utils.netUnableDialog_main(WelcomeActivity.this);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
						// 获取接口地址，联网获取dns
						getInterfaceUrl();
					} else {
						// 网络不可，提示
						Utils.netUnableDialog_main(WelcomeActivity.this);
					}
				}
			} else {
				if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
					// 获取接口地址，联网获取dns
					getInterfaceUrl();
				} else {
					// 网络不可，提示
					Utils.netUnableDialog_main(WelcomeActivity.this);
				}
			}
		}
	};
	/**
	 * Runs on the main thread after the download thread reports its status, then passes the
	 * message on to longMethodDone.
	 */
	private Handler loadingHd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null)
				pd.dismiss();
			longMethodDone(msg);
		}
	};
	/**
	 * Keeps the running download thread so that doLongMethod can stop it before starting another.
	 */
	private Thread thread_snd;

	/* 下载更新 */
	private void downloadUpdate() {
		// The download updates and dismisses this local dialog, not the pd field.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setTitle("下载中");
		pd.setMessage("已下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		Runnable downloadR = new Runnable() {
			@Override
			public void run() {
				// Saves to the Download folder on external storage when it is mounted, and
				// otherwise to the app's private files directory.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					savePath = Environment.getExternalStorageDirectory()
							.toString() + "/Download/";
				} else {
					savePath = getFilesDir().toString() + "/";
				}
				HttpManager hm = new HttpManager();
				NetResponse nr = hm.downloadFile(WelcomeActivity.this, ver_path
						+ "?read=" + new Date().getTime(), savePath + saveFile,
						pd);
				pd.dismiss();
				// Status 1 leads to the install prompt; anything else resumes startup.
				if (nr.status == 1) {
					loadingHd.sendEmptyMessage(1);
				} else {
					loadingHd.sendEmptyMessage(0);
				}
			}
		};
		doLongMethod(downloadR);
	}

	/**
	 * Stops any earlier worker, dismisses the pd field's dialog and runs r on a new thread.
	 */
	protected void doLongMethod(Runnable r) {
		if (thread_snd != null)
			thread_snd.stop();
		if (pd != null)
			pd.dismiss();
		thread_snd = new Thread(r);
		thread_snd.start();
	}

	private void longMethodDone(Message msg) {
		if (msg.what == 1) {
			doUpdateDialog();
		} else {
			if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
				// 获取接口地址，联网获取dns
				getInterfaceUrl();
			} else {
				// 网络不可，提示
				Utils.netUnableDialog_main(WelcomeActivity.this);
			}
		}
	}

	private void doUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("可以更新");
		builder.setTitle("是否现在升级?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This must match the path downloadUpdate wrote to, which is savePath plus
				// saveFile.
				String fileName = savePath + saveFile;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package-archive MIME type routes the file to the system installer.
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				// Closes the splash so that it does not stay behind the installer.
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (Utils.checkNetworkConnection(WelcomeActivity.this)) {
					// 获取接口地址，联网获取dns
					getInterfaceUrl();
				} else {
					// 网络不可，提示
					Utils.netUnableDialog_main(WelcomeActivity.this);
				}
			}
		});
		builder.create().show();
	}

	/* 向CookieManager添加Cookie信息 */
	private void setCookie() {
		// The sync manager instance must exist before getInstance().sync() at the end, which
		// pushes the cookies to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie("appvendor.example",
				"ck_platform=3");
		cookieManager
				.setCookie(
						"appvendor.example",
						"ck_width="
								+ getApplicationContext().getResources()
										.getDisplayMetrics().widthPixels);
		cookieManager
				.setCookie(
						"appvendor.example",
						"ck_height="
								+ getApplicationContext().getResources()
										.getDisplayMetrics().heightPixels);
		cookieManager.setCookie("appvendor.example",
				"ck_sysVer=" + Build.VERSION.RELEASE);
		cookieManager.setCookie("appvendor.example",
				"ck_ua=" + Build.MODEL);
		// Unlike COOKIE, which uses the MAC address, this sends the ANDROID_ID as ck_did.
		cookieManager.setCookie("appvendor.example",
				"ck_did="
						+ Settings.Secure.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID));
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}
}
