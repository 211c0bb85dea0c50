/*
 * Progress dialog showing a looping frame animation from its layout, restarted half a second after
 * each show so it runs once the window is up. release() drops the image and animation; the delayed
 * restart checks for null to tolerate that.
 */
package com.syrerio.phone.docume.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.phone.docume.activity.R;

public class SyrerioProgressDialog extends AlertDialog {
	private ImageView img_progress;
	private TextView t_progress;
	private AnimationDrawable ani_progress;
	public int progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress);

		
		img_progress = (ImageView) findViewById(R.id.progress_img);
		
		// The layout's image drawable must be an AnimationDrawable, or this cast throws.
		ani_progress = (AnimationDrawable)img_progress.getDrawable();
		ani_progress.setOneShot(false);
	}
	
	public SyrerioProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
	}

	public SyrerioProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public SyrerioProgressDialog(Context context) {
		super(context);
	}
	
	/**
	 * Stores the value and shows it as "45%" only while the text view is set; otherwise the call
	 * does nothing.
	 */
	public void setProgress(int v){
		if(t_progress != null){
			progress = v;
			t_progress.setText(v+"%");
		}
	}
	
	@Override
	public void show(){
		super.show();
		ani_progress.setOneShot(false);
		// The Handler binds to the calling thread's looper, so show must run on a looper thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(ani_progress != null){
					ani_progress.stop();
					ani_progress.start();
				}
			}
		}, 500);
	}
	/**
	 * 释放资源
	 */
	public void release(){
		if(img_progress != null){
			img_progress.setImageBitmap(null);
		}
		ani_progress = null;
		img_progress = null;
	}
}
