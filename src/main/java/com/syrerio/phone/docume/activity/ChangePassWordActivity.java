/*
 * Lets the signed-in user change their password. Tapping save reads three trimmed fields, checks
 * the connection, shows a progress dialog and passes the fields plus that dialog to
 * changePasswordTask. The task sends the request through Load off the UI thread, then shows a
 * toast for the returned status and closes the dialog. On success it returns to MeCenterActivity,
 * as the back button and back key also do.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.getChangePasswordResult;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

public class ChangePassWordActivity extends Activity {
	public final static int FLAG_INTENT_CHANGEPASSWORD = 13;
	EditText old_password;
	EditText new_password;
	EditText sure_password;
	TextView title_name;
	private ImageView back;
	private ImageView save;
	private AnimationDrawable hprogressBar;
	Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature requests must come before setContentView, so the no-title request has to
		// stay ahead of the layout inflation.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		AppManager.getAppManager().addActivity(this);
		title_name= (TextView)findViewById(R.id.title_name);
		title_name.setText("修改密码");
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		sure_password = (EditText) findViewById(R.id.sure_password);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent(ChangePassWordActivity.this,MeCenterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		save = (ImageView) findViewById(R.id.save_btn);
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String old_Password=old_password.getText().toString().trim();
				String new_Password=new_password.getText().toString().trim();
				String sure_Password=sure_password.getText().toString().trim();
				// Without a connection no task starts and no progress dialog appears; only the
				// offline dialog is shown.
				if (Utils.checkNetworkConnection(getApplicationContext())) {
					// Dialog() must run before execute so that dlg already holds the new dialog
					// when it is passed as the fifth task argument.
					Dialog();
					new changePasswordTask().execute(ChangePassWordActivity.this,
							old_Password,
							new_Password,
							sure_Password,
							dlg);
				} else {
					Utils.netUnableDialog(getApplicationContext());
				}
			}
		});
	}

	/**
	 * Shows the dialog before setting its content view, then restarts the progress image's frame
	 * animation after one second. stop() comes first because AnimationDrawable.start() has no
	 * effect while the animation is already running.
	 */
	private void Dialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);
		ImageView progressBar=(ImageView)window.findViewById(R.id.progressBar);
		TextView text=(TextView)window.findViewById(R.id.title);
		text.setText("正在发送，请稍后...");
		hprogressBar=(AnimationDrawable)progressBar.getDrawable();
 	     Handler h = new Handler();
 	     h.postDelayed(new Runnable() {
 	       public void run() {
 	    	  if(hprogressBar!=null){
 	           hprogressBar.stop();
 			   hprogressBar.start();
 	         }
 	       }        
 	     }, 1000);
	}

	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the activity window if the user leaves
		// while a request is running.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not run on top of the
		// explicit navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MeCenterActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it holds no implicit reference to the activity, which arrives as the first
	 * parameter instead. Parameters must be, in order, an Activity, the old, new and confirm
	 * password strings, and a Dialog, or the casts throw ClassCastException.
	 */
	public final static class changePasswordTask extends
			AsyncTask<Object, String, getChangePasswordResult> {
		private Activity con;
		private String old_password;
		private String new_password;
		private String sure_password;
		private getChangePasswordResult data;
		private int status;
		private String tishi;
		Dialog dlg;

		@Override
		protected getChangePasswordResult doInBackground(Object... params) {
			con = (Activity) params[0];
			old_password = (String) params[1];
			new_password = (String) params[2];
			sure_password = (String) params[3];
			dlg=(Dialog)params[4];
			data = new getChangePasswordResult();
			data.setUrl(Globals.SyreRioApiUrl);
			// Appending an empty string turns the numeric user id into the String the request
			// setter takes.
			data.setUserId(Globals.SyreRioUserId+"");
			data.setConfirmPw(sure_password);
			data.setPassword(new_password);
			data.setOriPassword(old_password);
			data.setVersion(Globals.Version);
			Load load = new Load();
			data = (getChangePasswordResult) load.LoadData(data);
			return data;
		}

		@Override
		protected void onPostExecute(getChangePasswordResult data) {
			// A null result leaves status at 0, which falls to the generic error message.
			if (data != null) {
				status = data.getStatus();
			}
			// Only status 1 navigates away. Codes 2 and 4 to 7 each get their own message, and any
			// other value, including 0 from a null result, gets the generic one.
			if (status == 1) {
				tishi = "修改成功!";
				Intent intent=new Intent(con.getApplicationContext(),MeCenterActivity.class);
				con.startActivity(intent);
				con.finish();
			} else if (status == 2) {
				tishi = "异常!";
			} else if (status == 4) {
				tishi = "密码错误!";
			} else if (status == 5) {
				tishi = "密码为空!";
			} else if (status == 6) {
				tishi = "密码长度错误!";
			} else if (status == 7) {
				tishi = "密码输入不一致!";
			} else {
				tishi = "异常!";
			}
			Toast.makeText(con, tishi, Toast.LENGTH_LONG).show();
			// The dialog passed in at execute time is closed whatever the status, after the toast
			// is shown.
			if(dlg!=null){
				dlg.cancel();
    			dlg.dismiss();
    		}
		}
	}
}
