/*
 * Checks both fields and the network on the UI thread, then hands them to LoginTask on a worker
 * thread. The task signs in and, only when the answer's status is 1, asks for the account's
 * membership. onPostExecute runs back on the UI thread. It re-enables the button and either shows
 * the failure in a toast or applies the result to Globals and the preferences. The progress dialog
 * in pd is shared by onClick, the task and onPause.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.Login;
import com.syrerio.phone.bean.UserPayment;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.SyrerioProgressDialog;
import com.syrerio.phone.docume.utils.Utils;

/**
 * Sign-in with user name and password. On success the user id and membership type are kept in
 * Globals and in the "lekandata" preferences (syreRioUserId, syrerioUserType), where start-up reads
 * them. Opened with extra player=1 (from a film that needs an account) it just closes afterwards;
 * otherwise it returns to the account centre.
 */
public class LoginActivity extends Activity implements OnClickListener {
	private EditText userName, passWord;
	private Button login;
	private SyrerioProgressDialog pd;
	private int player = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_login);
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title_name)).setText("登录");
		userName = (EditText) findViewById(R.id.login_username);
		passWord = (EditText) findViewById(R.id.login_password);
		login = (Button) findViewById(R.id.login_btn);
		login.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras player stays 0, so a successful sign-in goes on to the account
			// centre.
			player = bundle.getInt("player");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_btn:
			// Both fields are trimmed, so input made only of spaces counts as empty and is
			// refused.
			String name = userName.getText().toString().trim();
			String password = passWord.getText().toString().trim();
			if (name.length() == 0) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				userName.requestFocus();
			} else if (password.length() == 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				passWord.requestFocus();
			} else if (!Utils.checkNetworkConnection(this)) {
				Utils.netUnableDialog(this);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passWord.getWindowToken(), 0);
				Utils.addStatistics(getApplicationContext(), "Login", "android-phone-login&regisition-login");
				// The button stays disabled until onPostExecute, so repeated taps cannot start a
				// second sign-in while one is running.
				login.setEnabled(false);
				pd = new SyrerioProgressDialog(this);
				pd.show();
				new LoginTask().execute(name, password);
			}
			break;
		default:
			break;
		}
	}

	/** Signs in, then asks for the membership type of the account. */
	private final class LoginTask extends AsyncTask<String, Void, Login> {
		/**
		 * Stays 1 when the membership request returns null; the account centre shows anything
		 * other than 2 as an ordinary user.
		 */
		private int userType = 1;

		@Override
		protected Login doInBackground(String... params) {
			Login data = new Login();
			data.setUrl(Globals.SyreRioApiUrl);
			data.setUname(params[0]);
			data.setPassword(params[1]);
			data.setSite("6");
			data.setEntranceId("9992");
			data.setVersion(Globals.Version);
			data = (Login) new Load().LoadData(data);
			// The membership request needs the user id from the sign-in answer, so it is made only
			// after a status of 1.
			if (data != null && data.getStatus() == 1) {
				UserPayment payment = new UserPayment();
				payment.setUrl(Globals.SyreRioApiUrl);
				payment.setUserId(data.getUserId());
				payment.setSite("6");
				payment.setVersion(Globals.Version);
				payment = (UserPayment) new Load().LoadData(payment);
				if (payment != null) {
					userType = payment.getUserType();
					// These times are written to Globals from the worker thread, before
					// onPostExecute decides whether the sign-in is applied.
					Globals.syrerioStartTime = payment.getStartTime();
					Globals.lekanendTime = payment.getEndTime();
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(Login data) {
			if (pd != null) {
				pd.dismiss();
			}
			login.setEnabled(true);
			if (data == null) {
				Toast.makeText(LoginActivity.this, "网络请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// For any status other than 1, the server's info text is shown, or a default message
			// when info is null or empty.
			if (data.getStatus() != 1) {
				String info = data.getInfo();
				Toast.makeText(LoginActivity.this,
						info == null || info.length() == 0 ? "用户名或密码错误" : info,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Globals.SyreRioUserId = data.getUserId();
			Globals.syrerioUserType = userType;
			// The name is read again from the field and trimmed the same way as the value that was
			// sent.
			Globals.syrerioUserName = userName.getText().toString().trim();
			SharedPreferences.Editor editor = getSharedPreferences("lekandata", MODE_PRIVATE).edit();
			editor.putLong("syreRioUserId", Globals.SyreRioUserId);
			editor.putInt("syrerioUserType", Globals.syrerioUserType);
			// commit writes synchronously, so the id and type are stored before the screen closes.
			editor.commit();
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			if (player != 1) {
				startActivity(new Intent(LoginActivity.this, MeCenterActivity.class));
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog may be closed here while the task keeps running; onPostExecute still calls
		// dismiss on it and re-enables the button.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}
}
