package com.syrerio.cntraveler.fin.app;

import com.lzy.okgo.OkGo;
import com.syrerio.SyrerioApp;
import com.syrerio.cntraveler.service.utils.CntUtils;

/**
 * The application of the TV app. It extends the older app's SyrerioApp, so both share one
 * Application, and sets up device globals and the HTTP client before the first screen starts.
 */
public class CNTravelerApp extends SyrerioApp {

	private static CNTravelerApp sInstance = null;

	public static CNTravelerApp getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		CntUtils.initCNTApp(this);
		OkGo.init(this);
	}
}
