/*
 * A focusable popup sized to its content, showing the popupwindow_pay layout; the no-argument
 * constructor leaves it without content or size.
 */
package com.syrerio.phone.docume.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syrerio.phone.docume.activity.R;

public class PayPopupwindow extends PopupWindow{
	
	private View payView;
	
	public PayPopupwindow() {
	}
	@SuppressWarnings("deprecation")
	public PayPopupwindow(Activity context) {
		//先调用父类的构造方法
		super(context);
		LayoutInflater inflater = (LayoutInflater)
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		payView = inflater.inflate(R.layout.popupwindow_pay, null);
		setContentView(payView);
		setWidth( LayoutParams.WRAP_CONTENT );
		setHeight(LayoutParams.WRAP_CONTENT );
		setFocusable(true);
		// Returning false lets every touch on the content fall through to its child views and the
		// popup's own handling.
		payView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

}
