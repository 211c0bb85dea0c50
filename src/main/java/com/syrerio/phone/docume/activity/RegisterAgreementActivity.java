/*
 * Shows the registration agreement screen and closes itself when the back image or back key is
 * used. It registers with AppManager on create and pops itself on destroy.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.phone.docume.tools.AppManager;

public class RegisterAgreementActivity extends Activity implements OnClickListener{
	public static final int FLAG_INTENT_REGISTERAGREEMENT=11;
	TextView title_name;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.register_agreement);
		AppManager.getAppManager().addActivity(this);

		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText("注册协议");
		back=(ImageView)findViewById(R.id.back);
		
		// An anonymous listener handles the back image, so the activity's own empty onClick is not
		// involved.
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only finishes, returning to whichever activity opened this one, such as
		// UserfinishActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
			return super.onKeyDown(keyCode, event);
	}
}
