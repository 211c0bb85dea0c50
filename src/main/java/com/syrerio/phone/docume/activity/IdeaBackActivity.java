/*
 * Collects a feedback message with a category, a QQ number and an optional email, validates them
 * on the UI thread and posts them through IdeaBackTask. The four category images behave as a radio
 * group: each click repaints all four and sets the shared type field that the save handler reads.
 * Saving shows a modal progress dialog and passes its reference to the task, which closes the
 * dialog when the reply arrives and, on success, returns to MeCenterActivity. Back navigation,
 * from the key or the back image, also goes to MeCenterActivity and finishes this screen.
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.getIdeaBack;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdeaBackActivity extends Activity implements View.OnClickListener {
	public static final int FLAG_INTENT_IDEABACK = 14;
	private ImageView back, bug_btn, improve_btn, newcomer_btn, other_btn, save;
	TextView title_name;
	/**
	 * Defaults to SUGGEST, the value the improve button sets, so feedback sent without touching a
	 * category is filed under it.
	 */
	String type = "SUGGEST";
	EditText qq, email, idea_content;
	/**
	 * Created by Dialog() and shared with IdeaBackTask, which closes it; onPause also dismisses
	 * it.
	 */
	AlertDialog dlg;
	private AnimationDrawable hprogressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.idea_back);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("意见反馈");
		idea_content = (EditText) findViewById(R.id.idea);
		
		// Multi-line input with horizontal scrolling turned off lets long feedback wrap inside the
		// box.
		idea_content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		idea_content.setSingleLine(false);
		idea_content.setHorizontallyScrolling(false); // 不约束于单行
		
		qq = (EditText) findViewById(R.id.qq);
		email = (EditText) findViewById(R.id.email);
		back = (ImageView) findViewById(R.id.back);
		bug_btn = (ImageView) findViewById(R.id.bug_btn);
		improve_btn = (ImageView) findViewById(R.id.improve_btn);
		newcomer_btn = (ImageView) findViewById(R.id.newcomer_btn);
		other_btn = (ImageView) findViewById(R.id.other_btn);
		save = (ImageView) findViewById(R.id.save_btn);

		back.setOnClickListener(this);
		bug_btn.setOnClickListener(this);
		improve_btn.setOnClickListener(this);
		newcomer_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intent = new Intent(this, MeCenterActivity.class);
			startActivity(intent);
			finish();
			break;

		// Checks run in a fixed order and only the first failure is shown: empty content, content
		// over 90 characters, empty QQ, QQ length outside 5 to 13, then email format. Values are
		// trimmed first, so whitespace-only content counts as empty.
		case R.id.save_btn:
			String qqString = qq.getText().toString().trim();
			String emailString = email.getText().toString().trim();

			String ideacontentString = idea_content.getText().toString().trim();
			if (ideacontentString == null || "".equals(ideacontentString)) {
				Toast.makeText(IdeaBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(ideacontentString.length() > 90){
				Toast.makeText(IdeaBackActivity.this, "内容最多90字符", Toast.LENGTH_SHORT).show();
			}
			else if (qqString == null || "".equals(qqString)) {
				Toast.makeText(IdeaBackActivity.this, "QQ号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (qqString != null
			        && ! "".equals(qqString)
			        && (qqString.length() > 13
			        || qqString.length() < 5)) {
				
				Toast.makeText(IdeaBackActivity.this, "QQ号码格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				Pattern pattern = Pattern
						.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				java.util.regex.Matcher matcher = pattern.matcher(emailString);
				// An empty email skips the pattern, so the address is optional while QQ is
				// required.
				if (emailString != null && !"".equals(emailString)
						&& !matcher.matches()) {
					Toast.makeText(IdeaBackActivity.this, "邮箱格式不正确",
							Toast.LENGTH_SHORT).show();
				} else {
                    if(Utils.checkNetworkConnection(getApplicationContext())){
                	// The dialog is created before execute so the task receives a non-null dlg
                	// that it can close.
                	Dialog();
					new IdeaBackTask().execute(this, type, qqString,
							emailString, ideacontentString, dlg);
                    }else{
                    	Utils.netUnableDialog(getApplicationContext());
                    }
				}
			}

			break;
		// Each category case repaints all four buttons so exactly one shows the chosen background,
		// then sets type to the code sent with the feedback.
		case R.id.bug_btn:
			bug_btn.setBackgroundResource(R.drawable.radiobutton_choice);
			improve_btn.setBackgroundResource(R.drawable.radiobutton_default);
			newcomer_btn.setBackgroundResource(R.drawable.radiobutton_default);
			other_btn.setBackgroundResource(R.drawable.radiobutton_default);
			type = "BUG";
			break;
		case R.id.improve_btn:
			bug_btn.setBackgroundResource(R.drawable.radiobutton_default);
			improve_btn.setBackgroundResource(R.drawable.radiobutton_choice);
			newcomer_btn.setBackgroundResource(R.drawable.radiobutton_default);
			other_btn.setBackgroundResource(R.drawable.radiobutton_default);
			type = "SUGGEST";
			break;
		case R.id.newcomer_btn:
			bug_btn.setBackgroundResource(R.drawable.radiobutton_default);
			improve_btn.setBackgroundResource(R.drawable.radiobutton_default);
			newcomer_btn.setBackgroundResource(R.drawable.radiobutton_choice);
			other_btn.setBackgroundResource(R.drawable.radiobutton_default);
			type = "CONSULT";
			break;
		case R.id.other_btn:
			bug_btn.setBackgroundResource(R.drawable.radiobutton_default);
			improve_btn.setBackgroundResource(R.drawable.radiobutton_default);
			newcomer_btn.setBackgroundResource(R.drawable.radiobutton_default);
			other_btn.setBackgroundResource(R.drawable.radiobutton_choice);
			type = "OTHER";
			break;

		default:
			break;
		}
	}

	/**
	 * Static task that receives its inputs through execute in the order activity, type, QQ, email,
	 * content, dialog; the first argument must be an IdeaBackActivity or the cast fails.
	 */
	static public final class IdeaBackTask extends
			AsyncTask<Object, String, getIdeaBack> {
		private Activity con;
		private String type;
		private String qq;
		private String email;
		private String idea_content;
		private getIdeaBack data;
		private Dialog dlg;
		private String tishi;
		/**
		 * Stays 0 when the response is null, which leads to the failure toast.
		 */
		int status;

		protected getIdeaBack doInBackground(Object... params) {
			con = (IdeaBackActivity) params[0];
			type = (String) params[1];
			qq = (String) params[2];
			email = (String) params[3];
			dlg = (Dialog) params[5];
			idea_content = (String) params[4];
			data = new getIdeaBack();
			data.setUserId(new StringBuilder().append(Globals.SyreRioUserId)
					.toString());
			data.setUrl(Globals.LeKanplatformUrl);
			data.setType(type);
			data.setQq(qq);
			data.setEmail(email);
			data.setIdea_content(idea_content);
			// Blocking network call on the worker thread; the reply replaces the request object.
			data = (getIdeaBack) new Load().LoadData(data);
			return data;
		}

		protected void onPostExecute(getIdeaBack data) {
			if (data != null) {
				status = data.getStatus();
			}
			// Only status 1 counts as success: it opens MeCenterActivity, shows a toast, then
			// finishes the form. Any other value keeps the form open with its input, so the user
			// can send again.
			if (status == 1) {
		          Intent intent = new Intent(con.getApplicationContext(),
	                               MeCenterActivity.class);
                  con.startActivity(intent);
				Toast.makeText(con, "发送成功!", Toast.LENGTH_SHORT).show();
				con.finish();
			} else {
				Toast.makeText(con, "发送失败!", Toast.LENGTH_SHORT).show();
			}

			// Closed after either outcome so the modal dialog does not stay over the form after a
			// failure.
			if (dlg != null) {
				dlg.cancel();
				dlg.dismiss();
			}
		 

		}
	}

	/**
	 * Calls show() before replacing the window's content, so the custom dialog layout supplies the
	 * whole look; the loader animation is restarted after one second, as in the list screen.
	 */
	private void Dialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog);
		ImageView progressBar = (ImageView) window
				.findViewById(R.id.progressBar);
		TextView title = (TextView) window.findViewById(R.id.title);
		title.setText("正在发送，请稍后...");
		hprogressBar = (AnimationDrawable) progressBar.getDrawable();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				if (hprogressBar != null) {
					hprogressBar.stop();
					hprogressBar.start();
				}
			}
		}, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed when the activity leaves the foreground so the dialog is not left attached to
		// it; the task may still cancel and dismiss it later.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

    @Override
    protected void onDestroy() {
    	AppManager.getAppManager().pop(this);
    	super.onDestroy();
    }
    /**
     * The back key is consumed and leads to MeCenterActivity, the same target as the back image.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			Intent intent = new Intent(this, MeCenterActivity.class);
  			startActivity(intent);
  			finish();
  			return true;
  		} else {
  			return super.onKeyDown(keyCode, event);
  		}
  	}

}
