/*
 * Shows a payment dialog for one order and drives an Alipay payment through to a server report.
 * The constructor inflates the dialog with the order id and description, a cancel button and an
 * Alipay button; the CMCC button is hidden. Releasing the Alipay button calls onAliItemBuy, which
 * checks that the secure pay service is installed, builds and signs the order string and starts
 * MobileSecurePayer with aliHandler. aliHandler later checks the result's signature, reports a
 * status to the server, and on success upgrades the stored user type and resumes the player.
 * mProgress is shared by onAliItemBuy, aliHandler and closeProgress, so every new progress dialog
 * goes through closeProgress first.
 */
package com.syrerio.phone.docume.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.Login;
import com.syrerio.phone.bean.androidPayResultAjax;
import com.syrerio.phone.docume.activity.PlayerActivity;
import com.syrerio.phone.docume.activity.R;
import com.syrerio.phone.docume.net.http.HttpManager;
import com.syrerio.phone.docume.tool.alipay.AliPayPartnerConfig;
import com.syrerio.phone.docume.tool.alipay.BaseHelper;
import com.syrerio.phone.docume.tool.alipay.Constant;
import com.syrerio.phone.docume.tool.alipay.MobileSecurePayHelper;
import com.syrerio.phone.docume.tool.alipay.MobileSecurePayer;
import com.syrerio.phone.docume.tool.alipay.ResultChecker;
import com.syrerio.phone.docume.tool.cmcc.IAPListener;

import java.net.URLEncoder;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class DialogPay {
	private static final String APPID = "YOUR_APP_ID";//应用编号
	private static final String APPKEY = "YOUR_APP_KEY";//应用秘钥
	private static final String PAYCODE = "Paycode";
	public static final int ITEM0 = 1;
	public static Purchase purchase;
	static HttpManager HM = new HttpManager();
	private static String LEASE_PAYCODE = "YOUR_PAYCODE";//默认的paycode
	private static String mPaycode;
	static String TAG = "Syrerio";
	private IAPListener mListener;
	Context context;
	Activity activity;
	AlertDialog dialogLogin;	
	Login LA = new Login();
	TextView orderIdView;
	TextView orderInfoView;
	ImageButton payCancle;
	String orderId;
	String orderInfo;
	String support;
	String cmccId;
	String orderMoney;
	private boolean iscmcc = false;
	private ProgressDialog mProgress = null;
	
	public DialogPay(Activity activity, Context context,String orderId,String orderInfo,String orderMoney,String support,String cmccId) 
	{
		this.context = context;
		this.activity = activity;
		this.orderId = orderId;
		this.orderInfo = orderInfo;
		this.orderMoney = orderMoney;
		this.support = support;
		this.cmccId = cmccId;
		// LEASE_PAYCODE is static, so each new dialog replaces the class-wide fallback paycode
		// that readPaycode returns.
		LEASE_PAYCODE = cmccId;
			
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View payView = inflater.inflate(R.layout.dialog_payinfo, null);
		// The content view is set only after show(), because AlertDialog installs its own layout
		// when first shown and would replace a view set earlier.
		dialogLogin = new AlertDialog.Builder(context).create();
		dialogLogin.show();
		dialogLogin.setContentView(payView);
		
		orderIdView = (TextView)payView.findViewById(R.id.order_id);
		orderIdView.setText(orderId);
		
		orderInfoView = (TextView)payView.findViewById(R.id.order_style);
		orderInfoView.setText(orderInfo);
		
		ImageButton zhifubaoButton = (ImageButton)payView.findViewById(R.id.pay_zhifubao);
		ImageButton cmccButton = (ImageButton)payView.findViewById(R.id.pay_cmcc);
		cmccButton.setVisibility(View.GONE);
		zhifubaoButton.setOnTouchListener(new zhifubaoListener());
		
		payCancle = (ImageButton)payView.findViewById(R.id.pay_cancle);
		payCancle.setOnTouchListener(new PayCancleListener());
		iscmcc = false;
	}
	
	private void jumpToAliPay(){
		//检测安全支付服务是否安装 
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		mspHelper.detectMobile_sp();
		String odid = "20120418-10011239913-173046-3";
		onAliItemBuy(odid,"lekan服务器回调测试","lekan服务器回调测试","0.01");
	}
		/**
	 *进行aliPay支付
	 * @param odId 订单id
	 * @param odInfo商品描述
	 * @param odBody商品详情
	 * @param odMoney商品价格
	 */
	public void onAliItemBuy(String odId,String odInfo,String odBody,String odMoney) {
		
		//设置商品id
		AliPayPartnerConfig.ProductId = odId;
		
				//检测安全支付服务是否安装
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
				// Without the secure pay service the purchase stops here silently, and no progress
				// dialog or server report is made.
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (!isMobile_spExist)
					return; 

				//检测参数
				if (!Constant.checkInfo()) {
					BaseHelper.showDialog((Activity) context, "提示",
							"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。",
							R.drawable.ali_infoicon);
				} else {
					// start pay for this order.
					try {
						String orderInfo = Constant.getOrderInfo(odId,odInfo,odBody,odMoney);
						// sign the order info. 对订单做签名
						String signType = Constant.getSignType();
						String strsign = Constant.sign(signType, orderInfo);
						// 对签名进行编码
						strsign = URLEncoder.encode(strsign);
						// 组装好参数
						String info = orderInfo + "&sign=" + "\"" + strsign
						+ "\"" + "&" + Constant.getSignType();
						// start the pay. 调用pay 方法进行支付
						MobileSecurePayer msp = new MobileSecurePayer();
						// True means the request was started; the outcome arrives later on
						// aliHandler, which acts only on msg.what 1.
						boolean bRet = msp.pay(info, aliHandler, 1, (Activity) context);

						if (bRet) {
							// show the progress bar to indicate that we have started paying.
							closeProgress();
							mProgress = BaseHelper.showProgress(context,null, "正在支付", false,true);
						}
					} catch (Exception ex) {
						// A failure in building, signing or starting the payment only shows a
						// short toast; the order is not reported to the server.
						Toast.makeText(context,
								R.string.remote_call_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
	}
	/**
	 * 用alipay回调handler进行处理
	 */
	private Handler aliHandler = new Handler() {
		public void handleMessage(Message msg) {		
			try 
			{
			String strRet = (String) msg.obj;
			switch (msg.what) { 
			case 1: {
				closeProgress();

				BaseHelper.log(TAG, strRet);

				int pay_status;
				try {
					//提取memo，格式不符时抛出异常
					String memo = "memo=";
					// Example: for "memo=ab;result=x" the start is 0 + 5 = 5 and the end is 7,
					// giving "ab". If either marker is missing, indexOf returns -1 and substring
					// throws, so the catch below handles it.
					int imemoStart = strRet.indexOf("memo=");
					imemoStart += memo.length();
					int imemoEnd = strRet.indexOf(";result=");
					memo = strRet.substring(imemoStart, imemoEnd);

					//验签
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();
					// checkSign 1 gives status 2, and 0 leaves the handler without any report. Any
					// other value gives status 1 and opens a new progress dialog that lasts until
					// the server reply is read.
					if (retVal == 1) {
						pay_status = 2;
					} else {
						if (retVal == 0) {
							return;
						}
						pay_status = 1;
						mProgress = BaseHelper.showProgress(context,null, "正在申请,请稍候", false,true);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
					// A result in the wrong format is shown raw to the user and reported as status
					// 2.
					Toast.makeText(context, strRet, 1000).show();
					pay_status = 2;
				}
				androidPayResultAjax androidPay = new androidPayResultAjax();
		    	androidPay.setUrl(Globals.SyreRioApiUrl);
		    	androidPay.setOrderId(DialogPay.this.orderId);
		    	androidPay.setProductId(DialogPay.this.orderId);
		    	androidPay.setStatus(pay_status);
		    	androidPay.setPayType("2");
		    	androidPay.setSite("6");				    	
		    	androidPay.setEntranceId("test");
		    	androidPay.setVersion(Globals.Version);
			    	// The reply is read synchronously from HM inside the handler; only a non-null
			    	// data object is acted on.
			    	androidPayResultAjax anpARS  = (androidPayResultAjax) HM.getJsonResponse(androidPay).data;
			    	if(anpARS != null)
		    		{   			    		
			    		int resultStat = anpARS.getStatus();
			    		String info = anpARS.getInfo();
			    		Log.d("test","0000000000000000000000000000"+resultStat+info);
			    		closeProgress();//关闭进度条
					       if(resultStat == 1) //支付成功之后继续播放视频
					      {	
					    	// Status 1 from the server makes the user type 2, both in Globals and
					    	// in the "lekandata" preferences; commit() writes them before the
					    	// dialogs are closed.
					    	Globals.syrerioUserType = 2;
					    	Globals.SyreRioUserId = anpARS.getUserId();
					    	SharedPreferences.Editor editor = context.getSharedPreferences("lekandata", 0).edit();
					    	editor.putLong("syreRioUserId", anpARS.getUserId());
					    	editor.putInt("syrerioUserType", 2);
					     	editor.commit();
					     	dialogLogin.cancel();  
					     	if(PlayerActivity.payWindow!=null)
					     		PlayerActivity.payWindow.dismiss();
					     	// Playback resumes only when both of the player's static views exist,
					     	// so the pay window can close without a player attached.
					     	if(PlayerActivity.vv!=null&&PlayerActivity.btn_play_pause!=null)
					    	{
					     		PlayerActivity.btn_play_pause.setImageResource(R.drawable.player_pause);
					     		PlayerActivity.vv.start();
					    	}
					     	Toast.makeText(context,"支付成功", Toast.LENGTH_SHORT).show(); 						         	
					    } 
					   else if(resultStat == 2)
					   {
					       Toast.makeText(context,info, Toast.LENGTH_SHORT).show();
					   }					    	
		    		}
			} 
			break;  
			}
			// Messages other than 1 reach only this call; case 1 also reaches it after its break.
			super.handleMessage(msg);
			}catch (Exception e)
			{
				// Exceptions from the cast of msg.obj, the server call or the UI updates are
				// printed and swallowed, so the handler keeps running.
				e.printStackTrace();
			}
		};
	
		private void netUnableDialog(){
			
			Log.i("----loadUrl----", "no wifi");
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setMessage("请检查网络设置");
		    builder.setTitle("网络不可用");
		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            android.os.Process.killProcess(android.os.Process.myPid());
		        }
		     });
		    builder.create().show();
		    
		}

	};
	/**
	 * 关闭进度条
	 */
	void closeProgress() {
		try {
			// mProgress is set to null after dismissing, so repeated calls do nothing, and a
			// failing dismiss is only printed.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 返回键取消进度条
	 * 
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling is passed on as a back-key press to the stored activity with a null
			// KeyEvent, so that activity's onKeyDown must accept a null event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
    private void savePaycode( String paycode) 
    {
        SharedPreferences.Editor sharedata = context.getSharedPreferences( "data", 0).edit();
        sharedata.putString( PAYCODE, paycode);
        sharedata.commit();
    }
	
    private String readPaycode() 
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "data", 0);
        // When no paycode has been saved under "Paycode" in the "data" preferences, the cmccId of
        // the last constructed dialog is returned.
        String paycode = sharedPreferences.getString( PAYCODE, LEASE_PAYCODE);
        return paycode;
    }
    
	public static void order(Context context, OnPurchaseListener listener) 
	{
		try 
		{
			//调用SDK接口发起订购
			purchase.order(context, mPaycode, listener);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	class PayCancleListener implements View.OnTouchListener
	{

		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// The dialog is cancelled on ACTION_UP, and returning false leaves the touch
				// unconsumed so the button keeps its normal pressed feedback.
				dialogLogin.cancel();
			}
			return false;
		}
		
	}
	
	class zhifubaoListener implements View.OnTouchListener
	{

		public boolean onTouch(View v, MotionEvent event) 
		{	
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// The real order id, description and amount from the constructor are used here,
				// with the body text fixed.
				onAliItemBuy(orderId,orderInfo,"test",orderMoney);	
			}
			return false;
		}
		
	}
	
	class cmccListener implements View.OnTouchListener
	{

		public boolean onTouch(View v, MotionEvent event) 
		{	
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				//付费
				order(context,mListener);	
			}
			return false;
		}
		
	}
	
	
	
}
