/*
 * Application subclass whose onCreate copies the installed versionName into Globals.Version and
 * creates the key-to-object map shared by setData and getData. Only while Globals.isSEMobileHDMI
 * is true does it build an HDMIManager and start its polling, which onTerminate stops.
 */
package com.syrerio;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;

public class SyrerioApp extends Application {

	public String ver_path;
	public String ver_name;
	public boolean ver_force=false;
	public float ver_min=1f;
	public String ver_info="";
	public String saveFile;
	public String savePath;
	
	public SyrerioApp() {
		super();
		 Log.i("----application----", "construct");
	}

	private HashMap<String,Object> res;
	public String hdmi;
	int ct=0;
	@Override
	public void onCreate() {
		super.onCreate();

		ct++;
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			Globals.Version=pi.versionName;
			 Log.i("----application----", "create="+ct+"--------ver---------"+Globals.Version);
		} catch (Exception e) {
		}
		 // res is null until this runs, so setData or getData called earlier would throw
		 // NullPointerException.
		 res=new HashMap<String, Object>();
		 if(Globals.isSEMobileHDMI)
		 {
			 mg_hdmi= new HDMIManager(this);
			 startHdmiCheck();
		 }
		
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		if(Globals.isSEMobileHDMI)
			stopHdmiCheck();
	}
	private HDMIManager mg_hdmi;
	private void startHdmiCheck() {
		mg_hdmi.startCheck();
	}
	private void stopHdmiCheck() {
		mg_hdmi.stopCheck();
	}
	
	public void setData(String key,Object obj){
		res.put(key, obj);
	}
	public Object getData(String key){
		return res.get(key);
	}
	public int getHdmiState(){
		// Returns 1 when the HDMI flag is off; otherwise it returns checkHDMI's 1 or 6.
		return Globals.isSEMobileHDMI?mg_hdmi.checkHDMI():1;
	}
		
}
