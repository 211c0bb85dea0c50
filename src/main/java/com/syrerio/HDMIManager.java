/*
 * Polls a bound HDMI control service once a second and caches its numeric state and status string.
 * startCheck sets the polling flag, binds the service and posts the first poll. Each poll reads
 * only after onServiceConnected has stored the interface, then reposts itself while the flag
 * holds. stopCheck clears the flag and unbinds, so the next pending poll ends the chain.
 */
package com.syrerio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.sonyericsson.hdmi.controlservice.IHDMIControlService;

public class HDMIManager {
	public static final int HDMI_NULL = -1;
	public static final int HDMI_OFF = 1;
	public static final int HDMI_ON = 6;
	/**
	 * A second start only logs, and a stop with no active bind does nothing.
	 */
	private boolean mIsServiceStarted;
    private IHDMIControlService mService;
    Toast t;
    public int state=-1 ;//HDMI_NULL
    public String hdmistate="wait" ;

    private boolean toCheck=false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mService = IHDMIControlService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };
    private Application app;
    
    public HDMIManager(Application app){
    	this.app=app;
    }
    /**
     * A Handler built with no Looper argument runs on the constructing thread. SyrerioApp builds
     * this manager in onCreate.
     */
    Handler hd = new Handler();
    // Polls the HDMI state once a second while checking is enabled
	Runnable checktask=new Runnable(){

		public void run() {
			if(toCheck){
			doCheck();	
			// Reposted only while toCheck holds. Once stopCheck clears it, the pending run returns
			// without reposting.
			hd.postDelayed(checktask, 1000);
			}
			
		}		
	};
    
    public void startCheck(){
    	toCheck=true;
    	startHdmiCtrlService();
    	// If the binding has not connected yet, this poll finds mService null and leaves state and
    	// hdmistate unchanged.
    	hd.post(checktask);
    }
    
    public void stopCheck(){
    	toCheck=false;
    	stopHdmiCtrlService();
    }
    
	private void doCheck() 
	{
		 // On RemoteException the earlier values stay. If getHdmiStatus fails, state has already
		 // been updated while hdmistate has not.
		 try {
			 if(mService!=null){
				 int newstate=mService.getCurrentState();
					this.state=newstate;
					String hdmi=mService.getHdmiStatus();
					
					hdmistate=hdmi;
			 }
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}	
	
    private void startHdmiCtrlService()
    {
        if (mIsServiceStarted == true)
          Log.e("HDMILogger", "HdmiCtrlService already started");
        else
          try
          {
        	
            Intent bindServiceIndent = new Intent("com.sonyericsson.hdmi.controlservice.IHDMIControlService");
            // Starts the service if it is not running.
            app.bindService(bindServiceIndent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
            // Set only when bindService does not throw SecurityException, so after a failed bind a
            // later stop is a no-op.
            mIsServiceStarted = true;
          }
          catch (SecurityException localSecurityException) {
            Log.e("HDMILogger", "bindService() failed." + localSecurityException);
          }
    }
    private void stopHdmiCtrlService()
    {
        if (this.mIsServiceStarted == true)
        {
        	app.unbindService(this.mServiceConnection);
            this.mIsServiceStarted = false;
        }
    }
	public int checkHDMI() {
	// -1 (null) and 1 (off) both give 1, and any other value gives 6. For example, a state of 3
	// returns 6.
	return state == HDMI_NULL ? 1 : state == HDMI_OFF ? 1 : HDMI_ON;
	}
   
}
