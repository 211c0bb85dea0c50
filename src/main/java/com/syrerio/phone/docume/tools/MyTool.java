/*
 * Static helpers: a background HTTP ping to the statistics server, bitmap decoding with less
 * memory, whitespace stripping, APK archive inspection and a Wi-Fi check. The ping calls share the
 * static flag, so a call without a loading length must come first for later length reports to
 * carry its timestamp.
 */
package com.syrerio.phone.docume.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.syrerio.Globals;
import com.syrerio.phone.docume.activity.WelcomeActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MyTool {
	/**
	 * Timestamp of the latest ping sent without a loading length; zero until the first such call.
	 */
	public static Long flag = 0L;

	/**
	 * 数据统计
	 * @param treaty 协议
	 * @param loadingLen 下载长度
	 * @param isLoadingLen 是否是下载长度数据
	 */
	public static void statistics(final int treaty,final long loadingLen,final boolean isLoadingLen){
		// The request runs on its own thread so the caller never waits; failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str ;
				// Length reports reuse the stored flag, e.g. a plain call at 1000 followed by a
				// length report sends flag=1000.
				if(isLoadingLen){
					str = Globals.URL_ANY+treaty+"?time="+(System.currentTimeMillis()+"")+WelcomeActivity.COOKIE+"&loadingLen="+loadingLen+"&flag="+flag;
				}else{
					flag = System.currentTimeMillis();
					str = Globals.URL_ANY+treaty+"?time="+(System.currentTimeMillis()+"")+WelcomeActivity.COOKIE+"&flag="+flag;
				}
				Log.i("statistics",str);
				
				try {
					URL url = new URL(str);
					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(5000);
					http.connect();
					Log.i("statistics",http.getResponseCode()+"");
					http.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static Bitmap ConversionPictureMode(String pngPicture){
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// Decodes every second pixel each way, so an 800x600 file yields a 400x300 bitmap.
		options.inSampleSize = 2;  
		return BitmapFactory.decodeFile(pngPicture, options);
	}
	
	public static Bitmap ConversionPictureMode2(Context con,int id){
		BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_4444 stores two bytes per pixel instead of four.
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		return BitmapFactory.decodeResource(con.getResources(), id,opt);
	}
	
	/**
	 * 添加页面统计
	 */
	public static void addStatistics(Context con,String category,String action,String label){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("label", label);
	}
	
	public static String replaceBlank(String str) {
		// \\s* also matches empty strings, which are replaced with nothing to no effect; every
		// whitespace run is removed, e.g. "a b\n c" becomes "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		return p.matcher(str).replaceAll("");
	}
	
	/**
	 * 获取File(Apk)程序信息
	 * @param context
	 * @param archiveFilePath
	 * @return
	 */
	 public static PackageInfo getApkInfo(Context context , String archiveFilePath) {
    	PackageManager pm = context.getPackageManager();
    	// The framework returns null when the archive cannot be parsed.
    	PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);
    	return info;
	 }
	
    /**
     * 检查WIFI网络是否可用
     * @param context
     * @return WIFI可用返回true,否则返回false
     */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only Wi-Fi availability is checked, so mobile data never counts.
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = wifi.isAvailable();
		return isWifiConn;

	}
	
}
