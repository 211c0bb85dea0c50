/*
 * Helpers shared by the app's screens: Umeng event reporting that stamps each event with user id,
 * device id and a fixed channel, a background HTTP ping to the statistics server, stream copying
 * and reading, network checks with warnings, and navigation to the player or home screen. The
 * event methods differ only in the extra attributes they add before MobclickAgent.onEvent, which
 * takes the label as the event id. The ping keeps its own static flag, separate from MyTool's, so
 * timestamps from the two classes never mix.
 */
package com.syrerio.phone.docume.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.docume.activity.FindFunPointActivity;
import com.syrerio.phone.docume.activity.MainActivity;
import com.syrerio.phone.docume.activity.MovieDetailsActivity;
import com.syrerio.phone.docume.activity.MyFavorActivity;
import com.syrerio.phone.docume.activity.PlayerActivity;
import com.syrerio.phone.docume.activity.VideoListActivity;
import com.syrerio.phone.docume.activity.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * Timestamp of the last ping sent without a loading length; later length pings carry it.
	 */
	public static Long flag = 0L;
	/**
	 * Sends an event named by label with category, user id, device id and channel as attributes.
	 */
	public static void addStatistics(Context con,String category,String label){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		MobclickAgent.onEvent(con, label, map);
	}
	
	/**
	 * Same event plus the video id.
	 */
	public static void addStatistics1(Context con,String category,String label,long videoID){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("videoID", videoID+"");
		MobclickAgent.onEvent(con, label, map);
	}
	
	/**
	 * Passing -1 for idx or playable leaves that attribute out, e.g. idx 3 with playable -1 sends
	 * idx=3 and no playable key.
	 */
	public static void addStatistics1(Context con,String category,String label,long videoID ,int idx ,int playable){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("videoID", videoID+"");
		if(idx != -1)
		map.put("idx", idx+"");
		if(playable != -1)
		map.put("playable", playable+"");
		MobclickAgent.onEvent(con, label, map);
	}
	
	/**
	 * This and the next two variants each add one string attribute: interestid, planid or tagname.
	 */
	public static void addStatistics2(Context con,String category,String label ,String interestid){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("interestid", interestid);
		MobclickAgent.onEvent(con, label, map);
	}
	
	public static void addStatistics3(Context con,String category,String label ,String planid){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("planid", planid);
		MobclickAgent.onEvent(con, label, map);
	}
	
	public static void addStatistics4(Context con,String category,String label ,String tagname){
		Map<String, String> map = new HashMap<String, String>(); 
		map.put("category", category); 
		map.put("userID", Globals.SyreRioUserId+""); 
		map.put("deviceID", Globals.deviceID+""); 
		map.put("Channel", "9992") ;
		map.put("tagname", tagname);
		MobclickAgent.onEvent(con, label, map);
	}
	
	/**
	 * The URL is the statistics base, protocol number, current time and cookie; a plain call first
	 * sets flag to now, while a length call appends loadingLen and reuses the stored flag, e.g.
	 * plain at 5000 then a length call of 2048 sends loadingLen=2048&flag=5000.
	 */
	public static void statistics(final int treaty,final long loadingLen,final boolean isLoadingLen){
		// Runs on a new thread so the caller never blocks; errors are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str ;
				if(isLoadingLen){
					str = Globals.URL_ANY+treaty+"?time="+(System.currentTimeMillis()+"")+WelcomeActivity.COOKIE+"&loadingLen="+loadingLen+"&flag="+flag;
				}else{
					flag = System.currentTimeMillis();
					str = Globals.URL_ANY+treaty+"?time="+(System.currentTimeMillis()+"")+WelcomeActivity.COOKIE+"&flag="+flag;
				}
				Log.i("statistics",str);
				
				HttpURLConnection http = null;
				try {
					URL url = new URL(str);
					http = (HttpURLConnection) url.openConnection();
					http.setDoInput(true);
					http.setConnectTimeout(5000);
					http.connect();
					Log.i("statistics",http.getResponseCode()+"");
					// Reading the response code waits for the server's reply; the body is ignored.
					http.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Disconnecting in finally releases the connection whether or not the request
					// failed.
					if (http != null) {
						http.disconnect();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 去除空格和空字符
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		// \\s* also matches empty strings, which are replaced with nothing to no effect; every
		// whitespace run is removed, e.g. "a b\n c" becomes "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		return p.matcher(str).replaceAll("");
	}
	
	/**
	 * Input->Output
	 * @param is 输入流
	 * @param os 输出
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1 KB chunks until read returns -1; any exception ends the copy quietly with
		// whatever was already written, and neither stream is closed here.
		final int buffer_size = 1024;
		try{
			byte[] bytes = new byte[buffer_size];
			for (;;){
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch (Exception ex){
		}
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
	 * 检查WIFI网络是否开启
	 * @param context
	 * @return
	 */
	public static boolean checkWifiConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Reports only whether the Wi-Fi interface is available, regardless of mobile data.
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiConn = wifi.isAvailable();
		return isWifiConn;
	}
	
    /**
     * 检查网络连接状况	
     * @param context
     * @return 有网络返回ture,无网络返回false
     */
	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, reported as false; any available network type
		// counts.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		
		if (info != null && info.isAvailable()){
			return true;}
		else
			return false;
	}
	
	/**
	 * 提醒用户连接网络
	 * @param context
	 */
	public static void netUnableDialog_main(Context context){
    	// Confirming dismisses the dialog and then kills the app's own process.
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage("请检查网络设备");
    	builder.setTitle("网络不可用");
    	builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    			android.os.Process.killProcess(android.os.Process.myPid());
    		}
    	});		 
    	builder.create().show();
	}
	
	public static void netUnableDialog(Context context){
		// Only a short toast; unlike the dialog version the app keeps running.
		Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
	}
	
	public static byte[] getByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
        // Reads in 16 KB chunks until end of stream, so the whole content is held in memory; read
        // errors propagate to the caller and the stream is left open.
        byte[] buffer = new byte[1024*16];
        int bufferLength;
        while ((bufferLength = inputStream.read(buffer, 0, buffer.length)) != -1) { 
            byteArrayOutputStream.write(buffer, 0, bufferLength); 
        }
        byteArrayOutputStream.flush();

        byte[] data = byteArrayOutputStream.toByteArray();
        return data;
    } 
	
	/**
	 * Only key 1 is handled: it packs the movie and session values into a Bundle and opens
	 * PlayerActivity with backact "main"; any other key does nothing. version is concatenated with
	 * an empty string, so a null version arrives as the text "null".
	 */
	public static void leaveTo(int key, String movieid, String movietype,
			String movieidx, String movieaudio, String userid, String uuid,
			int currentType, String lasturl, Context context,
			String site, String version, String entranceId,
			String startTime) {

		switch (key) {

		// 播放
		case 1:
			Bundle bundle1 = new Bundle();
			bundle1.putString("backurl", lasturl);
			bundle1.putString("site", site);
			bundle1.putString("version", version + "");
			bundle1.putString("entranceId", entranceId);
			bundle1.putString("movieId", movieid);
			bundle1.putString("movieType", movietype);
			bundle1.putString("movieIdx", movieidx);
			bundle1.putString("movieAudio", movieaudio);
			bundle1.putString("userId", userid);
			bundle1.putString("uuid", uuid);
			bundle1.putInt("type", currentType);
			bundle1.putString("startTime", startTime);
			bundle1.putString("backact", "main");
			System.out.println("movieid==="+movieid);
			// The intent is built with the application context but started from the given context.
			Intent intent1 = new Intent(context.getApplicationContext(),
					PlayerActivity.class);
			intent1.putExtras(bundle1);
			context.startActivity(intent1);
			break;

		}

	}
	
	/**
	 * Opens MainActivity, then finishes the caller and each tracked screen whose static instance
	 * is non-null; con must be an Activity or the cast throws ClassCastException.
	 */
	public static void backHome(Context con){
		Intent intent = new Intent(con.getApplicationContext(), MainActivity.class);
		con.startActivity(intent);
		((Activity)con).finish();
		if(FindFunPointActivity.instance != null)
			FindFunPointActivity.instance.finish();
		if(MovieDetailsActivity.instance != null)
			MovieDetailsActivity.instance.finish();
		if(VideoListActivity.instance != null)
			VideoListActivity.instance.finish();
		if(PlayerActivity.instance != null)
			PlayerActivity.instance.finish();
		if(MyFavorActivity.instance != null)
			MyFavorActivity.instance.finish();
	}
}
