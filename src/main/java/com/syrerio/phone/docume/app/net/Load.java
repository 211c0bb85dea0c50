package com.syrerio.phone.docume.app.net;

import android.app.Dialog;

import com.syrerio.phone.bean.GsonAjax;
import com.syrerio.phone.docume.net.http.HttpManager;
import com.syrerio.phone.docume.net.http.NetResponse;

public class Load {
	HttpManager HM = new HttpManager();
	private static final int TIMES = 5;
	NetResponse   NR;
	Dialog loadDialog;
	boolean isSuccessed=false;
	
	/**
	 * Returns NR.data from the first response with status 1, otherwise null.
	 */
	public Object LoadData(GsonAjax g){
		int times = 0;
		Object NR_OBJECT=null;
		
		    NR = HM.getJsonResponse(g);
			// retry the request until a response with status 1 arrives or TIMES retries are used
			while(!isSuccessed&&times<TIMES){
				
				if(NR.status==1){
					// Setting times to TIMES ends the loop once continue reaches the condition.
					times=TIMES;
					NR_OBJECT=NR.data;
					continue;
				} 
				if(times<TIMES){
					times=times+1;
					NR = HM.getJsonResponse(g);
				}
			}
			if(NR.status==1){
				NR_OBJECT=NR.data;
			}
		return NR_OBJECT;
	}
}
