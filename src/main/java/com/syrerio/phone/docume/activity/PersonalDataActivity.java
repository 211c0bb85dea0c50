/*
 * Displays the current user's profile. onCreate picks one of two header layouts from
 * Globals.syrerioUserType and wires the back, pay and finish buttons. Each onResume then starts
 * getUserInfoTask if a network connection is available. The task gets the context and the views it
 * fills as execute arguments, loads a UserInfo for Globals.SyreRioUserId in the background, and on
 * the UI thread writes the membership label, user id, name or completion row, and end time. Back
 * navigation, by button or key, goes to MeCenterActivity and closes this screen.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.UserInfo;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.SyrerioProgressDialog;
import com.syrerio.phone.docume.utils.Utils;

/**
 * Shows the signed-in user's profile. The header layout is chosen from Globals.syrerioUserType, and
 * the user data is reloaded on every resume.
 */
public class PersonalDataActivity extends Activity implements OnClickListener,OnTouchListener {
	public static final int FLAG_INTENT_PERSONALDATA=14;
	
	private TextView title_name;
	private ImageView back;
	private RelativeLayout info_top_yes,info_top_no;
	private TextView state,uid,uname,textView5;
	private ImageButton finish;
	RelativeLayout info_finish;
	private ImageView pay_now_btn;
	/**
	 * Static so the static getUserInfoTask can reach it; onPostExecute dismisses it only when it
	 * is non-null.
	 */
	private static SyrerioProgressDialog  pd;
	private int sex = 0;
	String Date = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.personal_data);
		AppManager.getAppManager().addActivity(this);
		
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("个人资料");
		
		info_top_yes=(RelativeLayout)findViewById(R.id.info_top_yes);
		info_top_no=(RelativeLayout)findViewById(R.id.info_top_no);
		state=(TextView)findViewById(R.id.state);
		uid=(TextView)findViewById(R.id.uid);
		uname=(TextView)findViewById(R.id.uname);
		textView5=(TextView)findViewById(R.id.textView5);
		finish = (ImageButton) findViewById(R.id.finish);
		info_finish=(RelativeLayout)findViewById(R.id.info_finish);
		pay_now_btn=(ImageView)findViewById(R.id.pay_now_btn);
		
		back=(ImageView)findViewById(R.id.back);
		

		// Type 1 shows info_top_no and type 2 shows info_top_yes; any other value leaves both at
		// their layout defaults.
		if(Globals.syrerioUserType==1){
			info_top_yes.setVisibility(View.GONE);
			info_top_no.setVisibility(View.VISIBLE);			
		}else if(Globals.syrerioUserType==2){
			info_top_yes.setVisibility(View.VISIBLE);
			info_top_no.setVisibility(View.GONE);	
		}

		back.setOnClickListener(this);
		pay_now_btn.setOnClickListener(this);
		finish.setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from UserfinishActivity reloads the profile; with
		// no connection only the network dialog is shown.
		if(Utils.checkNetworkConnection(PersonalDataActivity.this)){
			// The argument order must match the casts in getUserInfoTask.doInBackground: context,
			// state, uid, uname, info_finish, textView5.
			new getUserInfoTask().execute(PersonalDataActivity.this,state,uid,uname,info_finish,textView5);
		}else{
			Utils.netUnableDialog(PersonalDataActivity.this);
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back:
			intent=new Intent(this,MeCenterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.pay_now_btn:									
			Globals.playerType = 9;
			Utils.addStatistics(getApplicationContext(),"payment","android-phone-accountcenter-userinfo-personal-payment");
			intent=new Intent(getApplicationContext(),OrderServiceActivity.class);
			startActivity(intent);
			finish();
			
			break;
		// Unlike the other two buttons this does not call finish(), so the screen stays on the
		// stack and onResume refreshes it when the user returns.
		case R.id.finish:
				Globals.playerType = 9;
				intent = new Intent(getApplicationContext(),UserfinishActivity.class);
				startActivity(intent);		
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(PersonalDataActivity.this, MeCenterActivity.class);
			startActivity(intent);
			finish();
			return true;
		}else
			return super.onKeyDown(keyCode, event);
		
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity and gets everything it touches
	 * through execute arguments.
	 */
	public static final  class getUserInfoTask extends
	AsyncTask<Object, String, UserInfo> {

		private UserInfo data;
		private TextView state,uid,uname,textView5;
		private Context con;
		private RelativeLayout info_finish;

		private int status;
		int site;
		float version;
		String entranceId;
		@Override
		protected UserInfo doInBackground(Object... params) {
			con = (Context) params[0];
			state = (TextView) params[1];
			uid = (TextView) params[2];
			uname=(TextView)params[3];
			info_finish=(RelativeLayout)params[4];
			textView5=(TextView)params[5];
			
			data = new UserInfo();
			data.setUserId(Globals.SyreRioUserId);
			data.setUrl(Globals.SyreRioApiUrl);
			data = (UserInfo) new Load().LoadData(data);
			return data;

		}

		@Override
		protected void onPostExecute(UserInfo data) {
			if(pd!=null){
			pd.dismiss();
			}
			
			// With a null result, status keeps its default 0, so neither branch below runs and the
			// views keep their previous contents.
			if (data != null){
				status = data.getStatus();
			}
			if (status == 1) {
				// The end-time line is shown only for user type 2, matching the header chosen in
				// onCreate.
				if(Globals.syrerioUserType==2){
					textView5.setVisibility(View.VISIBLE);
					textView5.setText(data.getEndTime());
				}else{
					textView5.setVisibility(View.GONE);
				}
				// Pay states 1, 2 and 3 each get their own label; any other value falls back to a
				// generic one.
				switch (data.getPayProblemState()) {
				case 1:
					state.setText("付费会员");
					break;
				case 2:
					state.setText("过期会员");
					break;
				case 3:
					state.setText("免费会员");
					break;
				default:
					state.setText("其他会员");
					break;
				}
				uid.setText(Globals.SyreRioUserId+"");
				// isRegister 2 shows the info_finish row, whose finish button opens
				// UserfinishActivity, in place of the user name; any other value shows the name.
				if(data.getIsRegister()==2){
					info_finish.setVisibility(View.VISIBLE);
					uname.setVisibility(View.GONE);
				}else{
					uname.setVisibility(View.VISIBLE);
					uname.setText(data.getUserName());
					info_finish.setVisibility(View.GONE);
				}
				} else if (status == 2) {
					Toast.makeText(con, "获取用户信息失败!", Toast.LENGTH_LONG).show();
				}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int ids=v.getId();
			switch (ids) {
			case R.id.pay_now_btn:
				
				break;
			case R.id.finish:
				
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		// Returns false for every event, so touches are not consumed and click listeners on the
		// same view still fire.
		return false;
	}
}
