/*
 * Collects a user name, password, repeated password and email, validates them and submits them to
 * complete the account. onClick runs the four check methods in order, stopping at the first
 * failure with an error dialog. register() then re-checks the fields, shows a progress dialog and
 * starts getRegisterResultTask. The task sends its result status to handler as a message code, and
 * handler shows a toast and, on success, finishes the activity. tishi holds the last error text,
 * and dlg holds the progress dialog shared by Dialog(), the task and onDestroy.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.UserFinish;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.SyrerioProgressDialog;
import com.syrerio.phone.docume.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserfinishActivity extends Activity implements OnClickListener{
	private ImageView back;
	private ImageView register;
	private TextView title_name;
	EditText userName ,passWord,repPassword,eMail;
	String username,password,rep_password,email;	
	/**
	 * Progress dialog created by Dialog(). The same instance is passed to the task, which
	 * dismisses it, and onDestroy cancels it if it is set.
	 */
	AlertDialog dlg;
	/**
	 * Animation taken from the dialog's progress image and restarted one second after the dialog
	 * is shown.
	 */
	private AnimationDrawable hprogressBar;
	String tishi;
	private SyrerioProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.userfinish);
		AppManager.getAppManager().addActivity(this);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("用户信息");
		
		back = (ImageView) findViewById(R.id.back);
		register = (ImageView) findViewById(R.id.register_btn);

		back.setOnClickListener(this);
		register.setOnClickListener(this);
		findViewById(R.id.register_agreement_text).setOnClickListener(this);

		userName = (EditText) findViewById(R.id.username);
		passWord = (EditText) findViewById(R.id.password);
		repPassword=(EditText)findViewById(R.id.rep_password);
		eMail=(EditText)findViewById(R.id.email);

	}

	private boolean checkEmail(){
		boolean temp = false;
		String n = eMail.getText().toString().trim();
		if(n==null||"".equals(n)){
			tishi="邮箱不能为空";
			ErrorDialog(tishi);
			eMail.requestFocus();
		}else if (!n.matches("^([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)*@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$")) {
			tishi="你的邮箱格式不正确!";
			ErrorDialog(tishi);
			eMail.requestFocus();
		}else{
			temp=true;
		}
		
		return temp;
	}
	private boolean checkRePassword(){
		boolean temp = false;
		String n = passWord.getText().toString().trim();
		String m=repPassword.getText().toString().trim();
		// Both values are trimmed, so trailing spaces do not cause a mismatch; an empty repeat
		// passes only with an empty password, which checkPassword rejects first.
		if(m==null||!n.equals(m)){			
				tishi="你的两次密码输入不一致!";
				ErrorDialog(tishi);
				repPassword.requestFocus();
				temp=false;
		}else{
			temp=true;
		}
		
		return temp;
	}
	/**
	 * Accepts 6 to 16 characters from letters, digits, '_' and '-'. For example, 'abc12' fails on
	 * length, 'abc 123' fails on the character set, and 'abc_123' passes.
	 */
	private boolean checkPassword(){
		boolean temp = false;
		String n = passWord.getText().toString().trim();
		if(n==null||"".equals(n)){
			tishi="密码不能为空";
			ErrorDialog(tishi);
			passWord.requestFocus();
		}else if (n.length()>0 && n.length() < 6) {
			tishi="您输入的密码长度不能小于6个字符";
			ErrorDialog(tishi);
			passWord.requestFocus();
		}else if (n.length()>16) {
			tishi="您输入的密码长度不能大于16个字符";
			ErrorDialog(tishi);
			passWord.requestFocus();
		}else if (n.length()>0 && !n.matches("^([a-zA-Z0-9_-])+$")) {
			tishi="你输入的密码包含不合法的字符 ";
			ErrorDialog(tishi);
			passWord.requestFocus();
		}else{
			temp=true;
		}
		
		return temp;
	}
	/**
	 * Same pattern as checkPassword but with a 6 to 20 length range, so a 21-character name is
	 * rejected even when every character is allowed.
	 */
	private boolean checkName(){
		boolean temp = false;
		String n = userName.getText().toString().trim();
		if(n==null||"".equals(n)){
			tishi="用户名不能为空";
			ErrorDialog(tishi);
			userName.requestFocus();
		}else if (n.length()>0 && n.length() < 6) {
			tishi="您输入的用户名长度不能小于6个字符! ";
			ErrorDialog(tishi);
			userName.requestFocus();
		}else if (n.length()>20) {
			tishi="您输入的用户名长度不能大于20个字符!";
			ErrorDialog(tishi);
			userName.requestFocus();
		}else if (n.length()>0 && !n.matches("^([a-zA-Z0-9_-])+$")) {
			tishi="你输入的用户名包含不合法的字符！       ";
			ErrorDialog(tishi);
			userName.requestFocus();
		}else{
			temp=true;
		}
		
		return temp;
	}
	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog if the activity is destroyed while a request is still
		// running, so its window is not left attached to a finished activity.
		if(dlg!=null){			
			dlg.cancel();
			dlg.dismiss();
			}
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.register_btn:
			Utils.addStatistics(getApplicationContext(),"Regisition","android-phone-login&regisition-regisition-login");
			// The checks are nested, so only the first failing one shows a dialog and takes focus.
			if(checkName()){
				if(checkPassword()){
					if(checkRePassword()){
						if(checkEmail()){
							// Without a connection the click does nothing further.
							if (Utils.checkNetworkConnection(getApplicationContext())) {
								   // Hides the keyboard for all four fields before the progress
								   // dialog appears.
								   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								    imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
								    imm.hideSoftInputFromWindow(passWord.getWindowToken(), 0);
								    imm.hideSoftInputFromWindow(repPassword.getWindowToken(), 0);
								    imm.hideSoftInputFromWindow(eMail.getWindowToken(), 0);
								register();
							}
						}
					}
				}
			}
				
			break;
		case R.id.register_agreement_text:
			intent = new Intent(getApplicationContext(), RegisterAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			Utils.addStatistics(getApplicationContext(),"navigation","android-phone-login&regisition-regisition-returnhome");
			Utils.backHome(this);			
			break;
		}

	}
	
	//后台提交用户信息，并把结果状态发给handler
    public static final class getRegisterResultTask extends AsyncTask<Object, String, UserFinish> { 
	 	private UserFinish data; 
	    private Context con;
		private String userName,password,rep_password,email;
		private int status;
		private Dialog dlg;
		Handler handler;
		int site;
		float version;
		String entranceId;
		@Override
		protected UserFinish doInBackground(Object... params) { 
			con = (Context) params[0]; 
			userName = (String) params[1]; 
			password = (String) params[2];
			rep_password = (String)params[3];
			email= (String)params[4];
			handler = (Handler) params[5];
			dlg = (Dialog) params[6];
			
			data = new UserFinish();
			
			data.setUserId(Globals.SyreRioUserId);
		    data.setUrl(Globals.SyreRioApiUrl);
		    // Fixed entrance id and site values are sent with every request, along with
		    // Globals.Version.
		    data.setEntranceId("9992");
		    data.setSite("6");
		    data.setVersion(Globals.Version);
		    data.setUname(userName);
		    data.setPassword(password);
		    data.setEmail(email);	
		    data=(UserFinish) new Load().LoadData(data);
			return data;
		}
		
	    @Override
		protected void onPostExecute(UserFinish data) { 
	    	// Runs on the UI thread. A null result is reported as code 101, which handler shows as
	    	// a timeout toast.
	    	if(data!=null){
	    		handler.sendEmptyMessage(data.getStatus());
	    	}else{
	    		handler.sendEmptyMessage(101);
	    	}
	    	dlg.dismiss();
	    	dlg.cancel();	    	
	    }
    }
	
	/**
	 * 对话框的设置
	 */
	private void Dialog(){
		dlg = new AlertDialog.Builder(this).create();
		
		dlg.show();
		Window window =dlg.getWindow();
		window.setContentView(R.layout.dialog);
		ImageView progressBar=(ImageView)window.findViewById(R.id.progressBar);
		((TextView)window.findViewById(R.id.title)).setText("正在申请，请稍后...");
		// AnimationDrawable.start() has no visible effect before its view is attached to a window,
		// so the start is posted 1000 ms later; calling stop() first resets a running animation.
		hprogressBar=(AnimationDrawable) progressBar.getDrawable();
		Handler h=new Handler();
		h.postDelayed(new Runnable(){
			public void run() {
				if(hprogressBar!=null){				
				hprogressBar.stop();
				hprogressBar.start();
				}
			}
			
		},1000);
	}
	/**
	 * 弹出错误提示框
	 * @param s
	 */
	private void ErrorDialog(String s){
		// Each call builds a new dialog that is not stored in dlg, so onDestroy does not dismiss
		// it; its only button cancels it.
		new AlertDialog.Builder(this)
		.setTitle(R.string.tishi)
		.setMessage(s)
		.setNegativeButton(R.string.yes,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.cancel();
			}
		})
		.show();		
	}
	private void register() {
		username = userName.getText().toString().trim();
		password=passWord.getText().toString().trim();
		rep_password=repPassword.getText().toString().trim();
		email=eMail.getText().toString().trim();
		// Globals.PASSWORD is written before the checks below, so it holds the last typed password
		// even when they fail.
		Globals.PASSWORD=password;

		// Repeats the rules of the check methods in one expression, except that the email only has
		// to be non-empty here; its format was already checked by checkEmail.
		if((username.length() < 6|| username.length() > 20)||(!username.matches("^([a-zA-Z0-9_-])+$")) || password.length() < 6 || password.length() > 16
				||(!password.matches("^([a-zA-Z0-9_-])+$")) ||(!password.equals(rep_password))||(email==null||"".equals(email))){
			tishi="请填写正确的用户信息";
			ErrorDialog(tishi);
		
		}else{
			
			try {
 				Dialog();
					//提交注册信息
					if (Utils.checkNetworkConnection(this)) {
					// Name and password are URL-encoded as UTF-8, while the repeated password and
					// email are passed as typed. The argument order must match the casts in
					// getRegisterResultTask.doInBackground.
					new getRegisterResultTask().execute(this,URLEncoder.encode(username,"UTF-8"),URLEncoder.encode(password,"UTF-8"),rep_password,email,handler,dlg);
					} else {
						Utils.netUnableDialog(UserfinishActivity.this);
					}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}

	}
	
	 /**
	 * handler返回信息判断
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:	
					if(pd!=null){
						pd.dismiss();
					}
					Toast.makeText(getApplicationContext(),"操作成功", Toast.LENGTH_LONG).show();
					// Success closes this screen and returns to the previous one, for example
					// PersonalDataActivity, which reloads its data on resume.
					finish();
					break;
				case 2:
					if(pd!=null){
					pd.dismiss();
					}
					Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_LONG).show();
					break;
				case 101:
					if(pd!=null){
					pd.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key only finishes, unlike the back image, which goes through
			// Utils.backHome.
			finish();
			return true;
		}else
			return super.onKeyDown(keyCode, event);
		
	}
}
