/*
 * Static helpers for an Android app: package and version lookup, network state, device
 * identifiers, screen metrics, time and size formatting, text spans, file cleanup and input
 * checks. initCNTApp ties several of them together. It runs once per process, fills the shared
 * Globals fields and builds the query strings the rest of the app sends with requests.
 * getAppDeviceFlag must run before getScreenResolution because the scale factor reads
 * Globals.gDeviceType, which the former sets. getMacAddress reads the hardware address through
 * shell commands and keeps the last good value in shared preferences as a fallback.
 */
package com.syrerio.cntraveler.service.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CntUtils {

	private static final String TAG = "CntUtils";
	/**
	 * getNetworkType declares a local variable with this same name, which shadows this field
	 * inside that method.
	 */
	public static boolean netFlag = true;
	/**
	 * An API level of 25 with a codename starting with 'O' is reported as level O; every other
	 * device reports its real SDK level.
	 */
	public static final int SDK_INT = (Build.VERSION.SDK_INT == 25 && Build.VERSION.CODENAME.charAt(0) == 'O') ?
			Build.VERSION_CODES.O : Build.VERSION.SDK_INT;
	/**
	 * On success the passed applicationName is replaced by the package's label; it is kept only
	 * when the package lookup fails, and then the version is "?". The result has the form
	 * label/version (Linux;Android release) followed by a fixed player-library suffix.
	 */
	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			applicationName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") " + "ExoPlayerLib/2.6.0";
	}

	/**
	 * If the lookup throws, applicationInfo is null and the label is still requested from the
	 * package manager.
	 */
	public static String getApplicationName(Context context) {

		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {

			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	/**
	 * Returns -1 when the package info cannot be read; the error is logged rather than thrown.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtil.e(TAG, "getVersionCode error: " + e);
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e(TAG, "getVersionName error: " + e);
		}
		return versionName;
	}

	/**
	 * Reads an integer channel entry from the manifest meta-data. A missing meta-data bundle
	 * throws inside the try and yields -1; a missing key in an existing bundle yields the Bundle
	 * default of 0.
	 */
	public static int getEntranceId(Context context) {
		int entranceId = -1;
		try {
			entranceId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("UMENG_CHANNEL");
		} catch (Exception e) {
			LogUtil.e(TAG, "getEntranceId error: " + e);
		}
		return entranceId;
	}

	/**
	 * FIT_FOR_DEVICE_PHONE means neither tablet nor TV, and also covers a missing FIT_DEVICE
	 * entry. In that case the globals are left unchanged.
	 */
	public static int getAppDeviceFlag(Context context) {
		int deviceFlag = Globals.FIT_FOR_DEVICE_PHONE;
		try {
			String strDevice = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("FIT_DEVICE");
			// When FIT_DEVICE is absent, strDevice is null and this call throws, which the catch
			// turns into the phone default.
			if (strDevice.equalsIgnoreCase("tablet")) {
				deviceFlag = Globals.FIT_FOR_DEVICE_TABLET;
				Globals.gDeviceType = strDevice;
				Globals.gVogueCkPlatform = Globals.CK_PLATFORM_ANDROID_TABLET;
			} else if (strDevice.equalsIgnoreCase("tv")) {
				deviceFlag = Globals.FIT_FOR_DEVICE_TV;
				Globals.gDeviceType = strDevice;
				Globals.gVogueCkPlatform = Globals.CK_PLATFORM_ANDROID_TV;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getAppDeviceFlag error: " + e);
		}
		return deviceFlag;
	}

	@SuppressLint("NewApi")
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
	    //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机本身的按键)来确定是否有navigation bar
		ViewConfiguration viewConfig = ViewConfiguration.get(context);
		boolean hasMenuKey = viewConfig.hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		LogUtil.d(TAG, "checkDeviceHasNavigationBar: hasMenuKey=" + hasMenuKey + ", hasBackKey=" + hasBackKey);
		if(!hasMenuKey && !hasBackKey) {
			// 这个设备有一个导航栏
			hasNavigationBar = true;
	    }
		return hasNavigationBar;
	}

	/**
	 * Checks only that the active network is available, not that it is connected; no active
	 * network gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			isConnected = true;
		} else {
			isConnected = false;
		}
		return isConnected;
	}

	/**
	 * Formats the instant in the default time zone and keeps only its minute and second fields, so
	 * the hour is dropped. For example, 3,725,000 ms in a whole-hour offset zone gives minutes
	 * "02" and seconds "05", which returns "125".
	 */
	public static String getDateToSecond(int millionSecond) {
		LogUtil.i("8888****", "time-----" + millionSecond);
		Date now = new Date(millionSecond);
		SimpleDateFormat formatter = new SimpleDateFormat("ss");
		String millisecond = formatter.format(now);
		int second = Integer.valueOf(millisecond);
		LogUtil.i("8888****", "second-----" + millisecond);

		formatter = new SimpleDateFormat("mm");
		String minute = formatter.format(now);
		int mm = Integer.valueOf(minute);
		LogUtil.i("8888****", "minute-----" + mm);

		if (mm > 0) {
			second = second + mm * 60;
		}

		LogUtil.i("8888****", "second---222--" + second);
		return String.valueOf(second);
	}
	
	/*格式为 小时+分钟+秒 (例如：01:23:40)*/
	public static final String formatTimeString(int time) {
		return formatTimeString(time, false);
	}
	
	/*
	 * 格式化时间
	 * time:毫秒为单位的时间数
	 * forceMostHour:是否强制为强制为按[##:##:##]的形式显示
	 * */
	public static final String formatTimeString(int time, boolean forceMostHour) {
		String timeString = null;
		// Seconds are taken modulo 60, while minutes are not, so the minutes can exceed 59 in the
		// short form.
		int seconds = (time / 1000) % 60;
		int minutes = time / 60000;
		// Up to and including 60 minutes keeps the two-field form, so exactly one hour prints
		// "60:00". For example, 3,725,000 ms gives 62 minutes, which goes to the hour form: 1
		// hour, 2 minutes, 5 seconds, printed as "01:02:05".
		if (minutes <= 60 && !forceMostHour) {
			timeString = String.format("%02d:%02d", minutes, seconds);
		} else {
			int hours = minutes / 60;
			minutes = minutes % 60;
			timeString = String.format("%02d:%02d:%02d", hours, minutes,
					seconds);
		}
		return timeString;
	}

	/* 
	 * 将指定的时间形式的字符串转化成毫秒数
	 * */
	public static final int getMilliscondFromString(String sTime) {
		int time = 0;
		try {
			if (!TextUtils.isEmpty(sTime)) {
				String sFormat = "mm:ss";
				// Strings longer than five characters are read as HH:mm:ss, and others as mm:ss.
				if (sTime.length() > 5) {
					sFormat = "HH:mm:ss";
				}
				SimpleDateFormat fmt =  new SimpleDateFormat(sFormat);
				// Parsing in UTC makes the epoch millis of the parsed date equal to the duration
				// itself, so "01:30" yields 90,000. Empty input or a parse error returns 0.
				fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(fmt.parse(sTime));

				time = (int) calendar.getTimeInMillis();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getMilliscondFromString error: " + e);
		}
		return time;
	}

	/*0: 无网络, 1: wifi, 2: 移动网络, 3: wifi+移动网络*/
	public static int getNetworkType(Context context) {
		// Only connected entries are counted. Wi-Fi contributes 1 and mobile or mobile-DUN
		// contributes 2; seeing both gives 3, in either order.
		int netType = 0;//NO_NET
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) 
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 对连接管理器操作以获取当前网络状态
			NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
			if (networkInfo == null) {
				return netType; // no net
			}
			int netFlag = 0;
			for (NetworkInfo netInfo : networkInfo) {
				if (netInfo == null || !netInfo.isConnected()) { // 只记录连接的网络
					continue;
				}
				int type = netInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI) { // 1
					if (netFlag == 0) {
						netFlag = 1; // wifi
					} else if (netFlag == 2) {
						netFlag = 3; // net(2)+wifi(1)->3
					}
				} else if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN) { // 0&4
					if (netFlag == 0) {
						netFlag = 2; // mobile
					} else if (netFlag == 1) {
						netFlag = 3; // wifi(1)+net(2)->3
					}
				}
				// The running flag is copied after each connected entry. For example, a Wi-Fi
				// entry followed by a mobile entry moves netType from 1 to 3.
				netType = netFlag;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getNetworkType error: e=" + e);
		}
		return netType;
	}

	/**
	 * Looks only at the active network and accepts only TYPE_MOBILE, unlike getNetworkType, which
	 * also counts mobile DUN.
	 */
	public static boolean isMobileNetworkConnection(Context context) {
		boolean isMobileNetwork = false;
		
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//检查网络设置  
		NetworkInfo info = conn.getActiveNetworkInfo();
		LogUtil.d(TAG, "isMobileNetworkConnection: info=" + info);
		if (info != null 
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) { // info.getTypeName()有可能为匿名的情况下并不是MOBILE
			isMobileNetwork = true;
		}
		
		return isMobileNetwork;
	}

	public static boolean isWifiNetWorkConnection(Context context) {
		boolean isWifiNetwork = false;

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//检查网络设置  
		NetworkInfo info = conn.getActiveNetworkInfo();
		LogUtil.d(TAG, "isWifiNetWorkConnection: info=" + info);
		if (info != null 
				&& info.getType() == ConnectivityManager.TYPE_WIFI) { // info.getTypeName()有可能为匿名的情况下并不是WIFI
			isWifiNetwork = true;
		}

		return isWifiNetwork;
	}

	/*是否转换成https*/
	public static final String convertHost(boolean convert, String host) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(host);

		if (!TextUtils.isEmpty(host)) {
			if (host.startsWith("http:")) {
				if (convert) {
					buffer = new StringBuffer(buffer.toString().replace("http:", "https:"));
				}
			} else if (host.startsWith("https:")) {
				if (!convert) {
					buffer = new StringBuffer(buffer.toString().replace("https:", "http:"));
				}
			} else {
				if (convert) {
					buffer.insert(0, "https://");
				} else {
					buffer.insert(0, "http://");
				}
			}
		}

		return buffer.toString();
	}

	/**
	 * Resolves the name through InetAddress.getByName, which may block on DNS. Returns null for
	 * empty input or a failed lookup.
	 */
	public static final String getHostIpAdds(String host) {
		String address = null;
		try {
			if (!TextUtils.isEmpty(host)) {
				InetAddress ip = InetAddress.getByName(host);
				address = ip.getHostAddress();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getHostIpAdds error: " + e);
		}
		return address;
	}

	/**
	 * According to the connected net work to obtain the mac address
	 */
	public static String getMacAddress(Context context) {
		// Wi-Fi is the default. The loop keeps the type of the last entry that is both available
		// and connected.
		int netType = ConnectivityManager.TYPE_WIFI;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		// 对连接管理器操作以获取当前网络状态  
		NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo(); 

		for (NetworkInfo netInfo : networkInfo) {
			if (netInfo.isAvailable() && netInfo.isConnected()) {
				netType = netInfo.getType();
			} 
		}

		// On failure the reader is tried on the other of the Wi-Fi and Ethernet interfaces. If
		// both fail, the last value saved in preferences is used. A newly read value is saved for
		// later runs.
		String macAddress = getMacAddressByCmdLine(netType); // by the connected net work to obtain the mac address

		if (macAddress == null) { // if the real mac is null, try the second net
			if (netType == ConnectivityManager.TYPE_WIFI) {
				macAddress = getMacAddressByCmdLine(ConnectivityManager.TYPE_ETHERNET);
			} else if (netType == ConnectivityManager.TYPE_ETHERNET) {
				macAddress = getMacAddressByCmdLine(ConnectivityManager.TYPE_WIFI);
			}
		}

		if (macAddress == null) { // if also null, that try the shared preferance
			macAddress = getMacAddressFromPreferance(context);
		} else {
			// else save mac address to preferance
			saveMacAddressToPreferance(context, macAddress);
		}
		
		LogUtil.i("UtilsInfo",  "network type=" + netType + ", mac address:" + macAddress);		

		// Also sets the shared global, so a caller that assigns the return value to
		// Globals.gMacAddress writes the same value twice.
		Globals.gMacAddress = macAddress;

		return macAddress;
	}

	/**
	 * Keeps the last non-loopback IPv4 address found on wlan0 and on eth0, and ignores all other
	 * interfaces.
	 */
	public static String getLocalIpAddress() {        
		String ethIp = "";
		String wlanIp = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enIpAddr = networkInterface.getInetAddresses(); enIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
								wlanIp = inetAddress.getHostAddress().toString();
							} else if (networkInterface.getName().equalsIgnoreCase("eth0")) {
								ethIp = inetAddress.getHostAddress().toString();
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.e("UtilsInfo", ex.toString());
		}

		// 优先返回无线网IP
		String ip = "";
		if (ethIp != null && !ethIp.equalsIgnoreCase("")) {
			ip = ethIp;
		}
		// Checked after Ethernet, so a wlan0 address overrides an eth0 address when both exist. If
		// neither exists, the result is an empty string.
		if (wlanIp != null && !wlanIp.equalsIgnoreCase("")) {
			ip = wlanIp;
		}

		LogUtil.d("UtilsInfo", "eth ip: " + ethIp + ", wlan ip: " + wlanIp);

		return ip;
	}  

	private static String getMacAddressFromPreferance(Context context) {
		String macAddress = null;

		SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("VogueUtils",
				Context.MODE_PRIVATE);

		macAddress = sharedPrefs.getString("ck_did", null);


		return macAddress;
	}

	/**
	 * Empty values are never stored, so a stored value is always non-empty. commit writes
	 * synchronously.
	 */
	private static void saveMacAddressToPreferance(Context context, String macAddress) {
		if (!TextUtils.isEmpty(macAddress)) {
			SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("VogueUtils",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPrefs.edit();    //获取编辑器  
			editor.putString("ck_did", macAddress);  

			editor.commit();
		}
	}

	/**
	 * Runs cat on the sysfs address file of eth0 for the Ethernet type and of wlan0 for every
	 * other type. It returns the first output line trimmed, or null when there is no output or an
	 * IOException occurs. The process is destroyed in finally either way.
	 */
	private static String getMacAddressByCmdLine(int netType) {
		final String FILE_PATH = (netType == ConnectivityManager.TYPE_ETHERNET) 
				? "cat /sys/class/net/eth0/address " : "cat /sys/class/net/wlan0/address ";
		String mac = null;
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec(FILE_PATH);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
			LineNumberReader input = new LineNumberReader(ir);

			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					mac = line.trim();
					break;
				}
			}
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pp != null) {
				pp.destroy();
			}
		}
		return mac;
	}

	//根据token的key，获取对应的header
	public static HashMap<String, String> getTokenHeader(){
		// A new map is built on each call, holding a single Authorization entry with the current
		// global token, which may be null.
		HashMap<String, String> headerMap=new HashMap<String, String>();
		headerMap.put("Authorization", Globals.gToken);
		return headerMap;
	}

	/**
	 * Adds up the per-character advances from the view's own paint, so the view's font size and
	 * typeface apply. A null view or empty content gives 0.
	 */
	public static final float getTextWidth(TextView textView, String content) {
		float textWidth = 0;
		if (textView != null 
				&& !TextUtils.isEmpty(content)) {
			TextPaint paint = textView.getPaint();
			if (paint != null) {
				int length = content.length();
				float[] widths = new float[length];
				paint.getTextWidths(content, widths);

				for (int i = 0; i < length; i++) {
					textWidth += widths[i];
				}
			}
		}

		return textWidth;
	}

	/**
	 * Uses the real display size, including system bars, and stores it in the globals. In
	 * landscape, the width is divided by a fixed reference width chosen by Globals.gDeviceType; in
	 * portrait it is divided by 1242, so a 1080-pixel portrait width gives a scale of about 0.87.
	 */
	public static void getScreenResolution(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);          
		APICompatibility.getRealMetrics(wm.getDefaultDisplay(), metric);
		Globals.gScreenWidth = metric.widthPixels;
		Globals.gScreenHeight = metric.heightPixels;
		if (Globals.gScreenWidth >= Globals.gScreenHeight) {
			if (Globals.gDeviceType.equalsIgnoreCase("tablet")) {
				Globals.gScreenScale = (float) Globals.gScreenWidth / 2048.0f;
			} else if (Globals.gDeviceType.equalsIgnoreCase("tv")) {
				Globals.gScreenScale = (float) Globals.gScreenWidth / 1920.0f;
			} else {
				Globals.gScreenScale = (float) Globals.gScreenWidth / 2208.0f;
			}
		} else if (Globals.gScreenWidth < Globals.gScreenHeight) {
			Globals.gScreenScale = (float) Globals.gScreenWidth / 1242.0f;
		}
	}

	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels; 
	}

	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = 0;
		// Below API 13, the older getWidth and getHeight calls stand in for getSize. Both report
		// the app area, without the system decorations.
		if(Build.VERSION.SDK_INT < 13) {
			Point point = new Point(display.getWidth(), display.getHeight());
			screenHeight = point.y;
		} else {
			Point point = new Point();
			display.getSize(point);
			screenHeight = point.y;
		}
		return screenHeight;
	}

	public static void getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Globals.gScreebDensity = dm.density;
	}

	/**
	 * Runs only while Globals.gIsAppInitReady is false. The device flag is computed before the
	 * screen resolution because the scale depends on the device type it stores.
	 */
	public static void initCNTApp(Context context) {
		if (!Globals.gIsAppInitReady) { // 只在第一次切换到此方法时执行动作
			Globals.gVersionCode = CntUtils.getVersionCode(context);
			Globals.gVersionName = CntUtils.getVersionName(context);
			Globals.gEntranceId = CntUtils.getEntranceId(context);
			Globals.gDeviceFlag = CntUtils.getAppDeviceFlag(context);
			Globals.gMacAddress = CntUtils.getMacAddress(context);
			CntUtils.getScreenResolution(context);
			Globals.gIsAppInitReady = true;

			// The MD5 variant has no leading '&', uses the raw model name and leaves out the
			// version; gCookie below starts with '&', URL-encodes the model and appends the
			// version code.
			Globals.gCookieForMd5 = "ck_did=" + Globals.gMacAddress 
					+ "&ck_height=" + Globals.gScreenHeight
					+ "&ck_platform=" + Globals.gVogueCkPlatform 
					+ "&ck_sysVer=" + android.os.Build.VERSION.RELEASE
					+ "&ck_ua=" + android.os.Build.MODEL
					+ "&ck_width=" + Globals.gScreenWidth
					+ "&entranceID=" + Globals.gEntranceId
					+ "&env=2"
					+ "&site=12";
			Globals.gCookie = "&ck_did=" + Globals.gMacAddress 
					+ "&ck_height=" + Globals.gScreenHeight
					+ "&ck_platform=" + Globals.gVogueCkPlatform 
					+ "&ck_sysVer=" + android.os.Build.VERSION.RELEASE
					+ "&ck_ua=" + Uri.encode(android.os.Build.MODEL)
					+ "&ck_width=" + Globals.gScreenWidth
					+ "&entranceID=" + Globals.gEntranceId
					+ "&env=2"
					+ "&site=12"
					+ "&version=" + Globals.gVersionCode;
		}
	}


	public static void setAudioMute(Context context, boolean mute) {
		LogUtil.d(TAG, "setAudioMute: mute=" + mute + ", apiLevel=" + Build.VERSION.SDK_INT);

		AudioManager audioManager = (AudioManager) 
				context.getSystemService(Context.AUDIO_SERVICE);

		// From API level M, stream muting uses adjustStreamVolume with the mute or unmute
		// direction and no flags, so no volume UI is shown; older levels use setStreamMute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
					mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
							0);
		} else {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
		}
	}

	/**
	 * Case-insensitive String.indexOf variant.
	 *
	 * @param s the string to check
	 * @param subString the substring to find within <code>s</code>
	 * @return the index of the beginning of the first occurrence of <code>subSring</code>
	 *         within <code>s</code>, or -1 if <code>subString</code> is not contained within
	 *         <code>s</code>
	 */
	public static int indexOfStringIgnoreCase(String s, String subString) {
		// Both strings are lowercased with the default locale before searching; null or empty
		// input on either side gives -1.
		return TextUtils.isEmpty(s) || TextUtils.isEmpty(subString) 
				? -1 
						: s.toLowerCase().indexOf(subString.toLowerCase());
	}

	/**
	 * Hashes the bytes of the string in the platform default charset. Each byte is shifted into 0
	 * to 255 and printed as two lowercase hex digits, so the result is 32 characters long; any
	 * exception yields an empty string.
	 */
	public static final String getMd5String(String strValue) {
		String strSign = "";
		try {
			LogUtil.d(TAG, "getMd5String: strValue=" + strValue);
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.update(strValue.getBytes());

			byte[] b = md.digest();

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				int v = b[i];
				// Java bytes are signed, so adding 256 maps, for example, -1 to 255, which prints
				// as "ff".
				if( v < 0 ) {
					v += 256;
				}
				// Pads with a leading zero so that, for example, 10 prints as "0a" and not "a".
				if (v < 16) {
					buf.append("0");
				}

				buf.append(Integer.toHexString(v));
			}

			strSign = buf.toString();
			LogUtil.d(TAG, "getMd5String: sign=" + strSign);
		} catch(Exception e) {
			LogUtil.e(TAG, "getMd5String error: " + e);
		}

		return strSign;
	}

	/** 
	 * 递归求取目录大小 
	 */  
	public static long getFolderSize(File file){  
		// Sums file lengths depth first. If file is not a readable directory, listFiles returns
		// null and the resulting exception is caught, so that branch adds 0.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++)  {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 递归删除文件夹
	 */
	public static boolean deleteDir(File dir) {
		// Deletes children depth first and stops at the first failure, so a partly deleted tree
		// can remain. A directory whose listing fails returns false without deleting anything.
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			//递归删除目录中的子目录下
			if (children==null){
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else {
			return dir.delete();
		}
	}

	/**
	 * 转换文件大小
	 */
	public static String getFormatSize(double fileS) {
		// Uses binary steps of 1024 and rounds half up to two decimals, so 1536 gives "1.50KB".
		// Anything under 1024 bytes gives "0K".
		String fileSizeString = "";
		if (fileS<1024){
			fileSizeString = "0K";
		} else if (fileS <  1048576) { //1024*1024
			fileSizeString = new BigDecimal(Double.toString(fileS/1024)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() +"KB";
		} else if (fileS <  1073741824) { //1024*1024*1024
			fileSizeString = new BigDecimal(Double.toString(fileS/1048576)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() +"MB";
		} else if (fileS <  1099511627776L) { //1024*1024*1024*1024
			fileSizeString = new BigDecimal(Double.toString(fileS/1073741824)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() +"GB";
		} else {
			fileSizeString = new BigDecimal(fileS/1099511627776L).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() +"TB";
		}
		return fileSizeString;

	}

	/**
	 * Takes the first environment variable whose name contains STORAGE and whose value is a folder
	 * that can be read, written and entered. The map's iteration order decides which one wins. If
	 * none qualifies, the first such entry under /mnt is used, and null is returned when both
	 * searches fail.
	 */
	public static String getAccessableStorageFolderFile() {
		String fileFolder = null;
		Map<String, String> evn = System.getenv();
		for (Map.Entry<String, String> var : evn.entrySet()) {
			String key = var.getKey();
			String value = var.getValue();
			if (key.contains("STORAGE") && isFolderAccessable(value)) {
				fileFolder = value;
				break;
			}
		}
		if (TextUtils.isEmpty(fileFolder)) {
			fileFolder = getMountableFolder();
		}

		return fileFolder;
	}

	private static String getMountableFolder() {
		String folder = null;
		File mntFolder = new File("/mnt");
		if (mntFolder != null) 
		{
			File[] mounts = mntFolder.listFiles();
			if (mounts == null) {
				return folder;
			}
			for (File mount: mounts) 
			{
				if (mount != null && mount.canExecute() && mount.canRead() && mount.canWrite()) 
				{
					folder = mount.getAbsolutePath();
					break;
				}
			}
		}

		return folder;
	}

	/**
	 * Requires execute, read and write permission together; an empty name gives false.
	 */
	private static boolean isFolderAccessable(String folderName) {
		boolean ret = false;
		if (!TextUtils.isEmpty(folderName)) 
		{
			File mountFile = new File(folderName);
			if (mountFile != null 
					&& mountFile.canExecute() 
					&& mountFile.canRead() 
					&& mountFile.canWrite()) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
		// 3.0, 10.2 dp gives 30.6 + 0.5, cast to 31.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp（字体大小） 的单位 转成为 px
	 */
	public static int sp2px(Context context, float spValue) {
		// Uses scaledDensity, so the user's font-size setting affects the result, unlike the dp
		// conversions.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	} 

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		final float scale = context
				.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Activity context){
		try {
			WindowManager wm = context.getWindowManager();
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} catch (Exception e) {
			LogUtil.e(context.getClass().getName(), e.getMessage());
			return 0;
		}
	}

	/**
	 * 获取底部距离窗口的高度
	 */
	public static int getFooterHeight(Activity context,int footerHeight){
		// Subtracts the given height from the Activity-based screen height, so the caller passes
		// the footer in pixels.
		int height = getScreenHeight(context);
		return height-footerHeight;
	}


	/**
	 * 设置TextView部分字体颜色
	 * @param tv    要设置的TextView
	 * @param start 开始设置的位置(包括本身,例如：start=5,end=10,从第5位开始第10位之前的设置)
	 * @param end   结束的位置(> start)
	 * @param color 设置的颜色
	 */
	public static void setTextViewColor(TextView tv, int start, int end, int color){
		// Every range check fails silently. The end index is exclusive, so end may equal the text
		// length.
		if(tv==null) return;
		if(start<0) return;
		if(start>end) return;
		if(end>tv.getText().toString().length()) return;
		// Rebuilds the view's text from its plain string form, so spans already set on it are
		// dropped before the colour span is added.
		SpannableStringBuilder style=new SpannableStringBuilder(tv.getText().toString());
		//设置部分文字颜色
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(style);
	}

	/**
	 * 将string转成spannableString,设置字体大小
	 * @param str 要设置的String
	 * @param start 开始的位置(包括本身,例如：start=5,end=10,从第5位开始第10位之前的设置)
	 * @param end 结束的位置(> start)
	 * @param num  设置的大小
	 */
	public static SpannableString setTextSize(String str,int start, int end,int num) {
		if (str==null){
			str= "";
		}
		SpannableString ss = new SpannableString(str);

		if (start < 0) {
			return ss;
		}

		if (start > end) {
			return ss;
		}

		if (end > str.length()) {
			return ss;
		}

		// The true flag makes num a size in dp, so it scales with screen density.
		AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(num, true);
		ss.setSpan(absoluteSize,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 设置部分文字大小和颜色
	 */
	public static void setSizeAndColor(TextView textView,String str,int start,int end,int num,int color){
		// Applies the same dp-sized span and range checks as setTextSize, then layers a colour
		// span over the same range and sets the result on the view.
		if (textView==null)return;

		if (str==null)return;

		if (start < 0) {
			return;
		}

		if (start > end) {
			return;
		}

		if (end > str.length()) {
			return;
		}

		SpannableString ss = new SpannableString(str);
		AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(num, true);
		ss.setSpan(absoluteSize,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder style=new SpannableStringBuilder(ss);
		//设置部分文字颜色
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		style.setSpan(foregroundColorSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);

	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusHeight(Context context){

		// Reads the status_bar_height field of the framework's internal dimension class by
		// reflection. Returns -1 when the class or field can't be reached.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;

	}


	/**
	 * Hides the soft keyboard using the window token of the given view, so the view must be
	 * attached to a window.
	 */
	public static void input( Context context,View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	//获取状态栏的高度, 没有对应资源时返回0
	public static int getStatusBarHeight(Context context){
		int result = 0;
		// getIdentifier returns 0 when the resource does not exist, which this method reports as a
		// height of 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 将text中所有出现key的位置设置为红色
	 */

	public static SpannableStringBuilder putstr(String key,String text){
		// Marks every non-overlapping match in red. Each search resumes just past the previous
		// match, so key "ab" in "abab" colours 0 to 2 and 2 to 4. An empty key returns the text
		// unstyled.
		int index= text.indexOf(key);
		SpannableStringBuilder style=new SpannableStringBuilder(text);
		if (key.length() == 0) {
			return style;
		}
		while(index != -1){
			style.setSpan(new ForegroundColorSpan(Color.RED), index, index+key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//得到余下字符串继续查询下一个出现的位置
			int nextStart = index + key.length();
			// The index is found in the remaining substring and so is relative to it; adding
			// nextStart turns it back into an index in the full text.
			index = text.substring(nextStart, text.length()).indexOf(key);
			if (index != -1) {
				index = index + nextStart;
			}
		}
		return  style;

	}
	/** 获取导航栏的高度*/
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

		return resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * 获取底部虚拟按键区域的高度
	 */
	public static int getBottomStatusHeight(Context context) {
		int totalHeight = getDpi(context);
		int contentHeight = getScreenHeight(context);
		return totalHeight - contentHeight;
	}

	/**
	 * 获取屏幕手机的高度
	 */
	public static int getDpi(Context context) {
		// Calls Display.getRealMetrics by reflection and returns the full physical height in
		// pixels, including system bars. Returns 0 if the call fails.
		int dpi = 0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings({"rawtypes", "unchecked"})
		Class c;
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}


	//为了防止连续进入同一个页面而给出的连续点击无效的解决方案
	private static long lastClickTime=0;
	/**
	 * Returns true when the previous accepted click was under 500 ms ago. A rejected click does
	 * not move lastClickTime, so the window is measured from the last accepted click. A clock that
	 * goes backwards makes the difference non-positive, and the click is accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0< timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 末两位大于10时，做进位的处理(加1000)
	public static int getCountTime(int time) {
		// Only the last two digits are checked: 1215 has 15, above 10, and becomes 2215; 1205 and
		// 1210 come back unchanged.
		if ((time % 100) > 10) {
			return time + 1000;
		}
		return time;
	}

	/**
	 * 判断是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {

		if (TextUtils.isEmpty(mobiles)) return false;
		// Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine digits,
		// such as "13812345678".
		return mobiles.matches("[1][34578]\\d{9}");
	}

	/**
	 * 判断首字符是否为字母
	 */
	public static boolean isFirstLetter(String str) {

		if (str != null && str.length() > 0) {
			// Only a non-empty str is checked.
			char first = str.charAt(0);
			return Character.isLetter(first);
		}
		return false;
	}

	/**
	 * 判断字符是否为字母和数字的组合
	 */
	public static boolean isLetterDigit(String str) {
		// True only when the string contains at least one digit and at least one letter anywhere;
		// other characters are allowed, so "a1!" passes. Null or empty input gives false.
		boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				if (Character.isDigit(str.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
					isDigit = true;
				}
				if (Character.isLetter(str.charAt(i))) {
					isLetter = true;
				}
			}

		}

		if (isDigit == false || isLetter == false) {
			return false;
		} else {
			return true;
		}
	}



}
