/*
 * Lets the user order a paid service. onCreate records which video the screen was opened for and
 * asks the API for up to four payment plans on a worker thread. Worker results reach getHandler as
 * message codes, which fill the four plan images and ids or show a toast, and dismiss the shared
 * progress dialog pd. Tapping a plan logs a statistic and runs doPay, which requests an order and
 * opens DialogPay. The check button runs checkPay and then getUserInfo, saving the user id and
 * type to preferences. Leaving, by button or by key, picks the next screen from
 * Globals.playerType.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.bean.PayCheck;
import com.syrerio.phone.bean.PayPlanList;
import com.syrerio.phone.bean.PayPlanListInfo;
import com.syrerio.phone.bean.UserPayment;
import com.syrerio.phone.bean.queryPayPlanInfoAjax;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.net.http.HttpManager;
import com.syrerio.phone.docume.net.http.NetResponse;
import com.syrerio.phone.docume.service.image.SmartImageView;
import com.syrerio.phone.docume.service.image.WebImage;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.SyrerioProgressDialog;
import com.syrerio.phone.docume.utils.Utils;
import com.syrerio.phone.docume.view.DialogPay;

import java.util.List;

// 支付方式-订购
public class OrderServiceActivity extends Activity implements OnClickListener {
	TextView title_name;
	public static final int FLAG_INTENT_ORDER = 12;
	private ImageView back;
	HttpManager HM = new HttpManager();
	private SyrerioProgressDialog pd;
	private ImageButton paycheck;
	private SmartImageView image1, image2, image3, image4;
	/**
	 * Filled by message 105 in list order; until the plans load, and for slots past the list's
	 * size, a tap sends plan id 0 and a null support value.
	 */
	private int pid1, pid2, pid3, pid4; // 支付方式id
	private String support1, support2, support3, support4;
	private int flag = 0;
	private int player = 0;
	String qid = "";
	int videoId = 0;
	private UserPayment getinfo;
	/**
	 * Kept from the intent and passed back to MovieDetailsActivity when leaving.
	 */
	private String tab;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_service);
		AppManager.getAppManager().addActivity(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("订购服务");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		image1 = (SmartImageView) findViewById(R.id.paytype_1);
		image1.setOnClickListener(this);
		image2 = (SmartImageView) findViewById(R.id.paytype_2);
		image2.setOnClickListener(this);
		image3 = (SmartImageView) findViewById(R.id.paytype_3);
		image3.setOnClickListener(this);
		image4 = (SmartImageView) findViewById(R.id.paytype_4);
		image4.setOnClickListener(this);
		paycheck = (ImageButton) findViewById(R.id.paycheck);
		paycheck.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A flag of 1 means the video is named by a qid string; any other value reads an int
			// videoId. Both go into Globals so the back navigation can rebuild the details
			// screen's extras.
			Globals.flag = bundle.getInt("flag");
			if (Globals.flag == 1) {
				Globals.qid = bundle.getString("qid");
			} else {
				Globals.vid = bundle.getInt("videoId");
			}
			player = bundle.getInt("player");
			tab = bundle.getString("tab");
		}
		getPayPlanList();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Utils.addStatistics(getApplicationContext(), "navigation",
					"android-phone-payment-return");
			// The destination depends on Globals.playerType. For example, 5 is set by
			// MyFavorActivity.onResume, so back starts a new favourites screen and finishes the
			// old one through its static instance. This block is repeated in onKeyDown, and both
			// copies must stay in step.
			if (Globals.playerType == 9) {
				Intent intent = new Intent(getApplicationContext(),
						PersonalDataActivity.class);
				startActivity(intent);
				finish();
			} else if (Globals.playerType == 4) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
				finish();
			} else if (Globals.playerType == 5) {
				Intent intent = new Intent(getApplicationContext(),
						MyFavorActivity.class);
				startActivity(intent);
				if (MyFavorActivity.instance != null) {
					MyFavorActivity.instance.finish();
				}
				finish();
			} else if (Globals.playerType == 2 || Globals.playerType == 3) {
				// Only users of type 2 with player other than 1 are sent back to a rebuilt details
				// screen, with the open details and player screens closed; all others just finish.
				// A flag other than 1 or 2 puts neither id in the extras.
				if (Globals.syrerioUserType == 2) {
					if (player == 1) {
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								MovieDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tab", tab);
						bundle.putInt("flag", Globals.flag);
						if (Globals.flag == 1) {
							bundle.putString("qid", Globals.qid);
						} else if (Globals.flag == 2) {

							bundle.putInt("videoId", Globals.vid);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						if (MovieDetailsActivity.instance != null) {
							MovieDetailsActivity.instance.finish();
						}
						if (PlayerActivity.instance != null) {
							PlayerActivity.instance.finish();
						}
						finish();
					}
				} else {
					finish();
				}

			} else if (Globals.playerType == 0) {
				// With player 1 the screen only finishes; otherwise MeCenterActivity is started
				// first.
				if (player == 1) {
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							MeCenterActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.paycheck:
			checkPay();
			break;
		// Each plan button logs its plan id, then orders with the id and support value stored for
		// that slot.
		case R.id.paytype_1:
			Utils.addStatistics3(getApplicationContext(), "payment",
					"android-phone-payment-planid", pid1 + "");
			doPay(pid1, support1);
			break;
		case R.id.paytype_2:
			Utils.addStatistics3(getApplicationContext(), "payment",
					"android-phone-payment-planid", pid2 + "");
			doPay(pid2, support2);
			break;
		case R.id.paytype_3:
			Utils.addStatistics3(getApplicationContext(), "payment",
					"android-phone-payment-planid", pid3 + "");
			doPay(pid3, support3);
			break;
		case R.id.paytype_4:
			Utils.addStatistics3(getApplicationContext(), "payment",
					"android-phone-payment-planid", pid4 + "");
			doPay(pid4, support4);
			break;
		default:
			break;
		}
	}

	// 支付校验
	private void checkPay() {
		// The dialog is shown here and dismissed by whichever handler message the worker sends.
		pd = new SyrerioProgressDialog(this);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				PayCheck check = new PayCheck();
				check.setUrl(Globals.SyreRioApiUrl);
				check = (PayCheck) new Load().LoadData(check);
				if (check != null) {
					// Status 1 saves the returned user id globally before sending 201, so the
					// handler can persist it and getUserInfo can use it; statuses 2 and 3 each map
					// to their own toast.
					if (check.getStatus() == 1) {
						Globals.SyreRioUserId = check.getUserId();
						getHandler.sendEmptyMessage(201);
					} else if (check.getStatus() == 2) {
						getHandler.sendEmptyMessage(202);
					} else if (check.getStatus() == 3) {
						getHandler.sendEmptyMessage(203);
					}
				} else {
					// A null response is reported as a timeout (101).
					getHandler.sendEmptyMessage(101);
				}
			}
		}).start();
	}

	private void getUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				UserPayment info_get = new UserPayment();
				info_get.setUserId(Globals.SyreRioUserId);
				info_get.setUrl(Globals.SyreRioApiUrl);
				info_get = (UserPayment) new Load().LoadData(info_get);
				if (info_get != null) {
					// The user type is written both to Globals and to the lekandata preferences,
					// and it decides the back navigation for playerType 2 and 3.
					Globals.syrerioUserType = info_get.getUserType();
					SharedPreferences sharedPreferences3 = getSharedPreferences(
							"lekandata", 0);
					Editor sharedata3 = sharedPreferences3.edit();
					sharedata3.putInt("syrerioUserType", Globals.syrerioUserType);
					sharedata3.commit();
					getHandler.sendEmptyMessage(1);
				} else {
					getHandler.sendEmptyMessage(101);
				}
			}
		}).start();
	}

	// 获取支付方式
	private void getPayPlanList() {
		pd = new SyrerioProgressDialog(this);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				PayPlanList info_get = new PayPlanList();
				info_get.setUrl(Globals.SyreRioApiUrl);
				info_get = (PayPlanList) new Load().LoadData(info_get);
				Message msg = new Message();
				if (info_get != null) {
					if (info_get.getStatus() == 1) {
						// Each plan's image URL is wrapped in a WebImage here on the worker
						// thread, so the handler only assigns ready objects.
						List<PayPlanListInfo> planList = info_get.getList();
						for (PayPlanListInfo pl : planList) {
							pl.setImage(new WebImage(pl.getPlanImg())); // 图片
						}
						// The list travels in msg.obj, and the handler casts it back without a
						// check.
						msg.obj = planList;
						msg.what = 105;
						getHandler.sendMessage(msg);
					} else {
						getHandler.sendEmptyMessage(101);
					}
				} else {
					getHandler.sendEmptyMessage(101);
				}
			}
		}).start();

	}

	// 获取订单信息并弹出支付对话框
	private void doPay(final int plan, final String support) {
		final queryPayPlanInfoAjax payInfo = new queryPayPlanInfoAjax();
		payInfo.setUrl(Globals.SyreRioApiUrl);
		// A negative user id is sent as 0.
		if (Globals.SyreRioUserId < 0) {
			payInfo.setUserId(0L);
		} else {
			payInfo.setUserId(Globals.SyreRioUserId);
		}
		payInfo.setPlanId(plan);
		payInfo.setEntranceId("9992");
		payInfo.setSite("6");
		payInfo.setVersion(Globals.Version);
		// The order is asked for on a worker thread, as the plans are; the dialog opens on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				NetResponse pio = HM.getJsonResponse(payInfo);
				// Only status 1 opens the dialog; a null response or any other status ends with no
				// dialog and no toast.
				if (pio != null && pio.status == 1) {
					final queryPayPlanInfoAjax order = (queryPayPlanInfoAjax) pio.data;
					System.out.println(order.getOrderId());

					runOnUiThread(new Runnable() {
						public void run() {
							new DialogPay(OrderServiceActivity.this, OrderServiceActivity.this,
									order.getOrderId(), order.getPlanDesc(),
									order.getMoney(), support, order.getCmccId());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Handler() binds to the thread that creates it, which is the UI thread because this field is
	 * set up with the activity, so each case may touch views and show toasts.
	 */
	private Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 105:
				List<PayPlanListInfo> list = (List<PayPlanListInfo>) msg.obj;
				if (list != null && list.size() > 0) {
					int size = list.size();
					PayPlanListInfo planList;
					for (int i = 0; i < size; i++) {
						planList = list.get(i);
						// Index i picks the slot. For example, a three-plan list fills image1 to
						// image3 and leaves pid4 at 0, while a fifth plan falls to default and is
						// dropped.
						switch (i) {
						case 0:
							image1.setImage(planList.getImage());
							pid1 = planList.getPlanId();
							support1 = planList.getSupport();
							break;
						case 1:
							image2.setImage(planList.getImage());
							pid2 = planList.getPlanId();
							support2 = planList.getSupport();
							break;
						case 2:
							image3.setImage(planList.getImage());
							pid3 = planList.getPlanId();
							support3 = planList.getSupport();
							break;
						case 3:
							image4.setImage(planList.getImage());
							pid4 = planList.getPlanId();
							support4 = planList.getSupport();
							break;
						default:
							break;
						}
					}
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case 201:
				if (pd != null) {
					pd.dismiss();
				}
				SharedPreferences sharedPreferences2 = getSharedPreferences(
						"lekandata", 0);
				Editor sharedata2 = sharedPreferences2.edit();
				// The user id is committed to preferences before getUserInfo starts; getUserInfo
				// reads the id from Globals.
				sharedata2.putLong("syreRioUserId", Globals.SyreRioUserId);
				sharedata2.commit();
				getUserInfo();
				break;
			case 202:
				if (pd != null) {
					pd.dismiss();
				}
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(OrderServiceActivity.this, "服务器异常，请稍后再试", 0)
						.show();
				break;
			case 203:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(OrderServiceActivity.this, "没有用户信息", 0).show();
				break;
			case 1:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(OrderServiceActivity.this, "验证成功", 0).show();
				break;
			case 101:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(OrderServiceActivity.this, "网络请求超时，请稍后再试", 0)
						.show();
				break;
			}
		}

	};

	/**
	 * Cancelling a dialog that has this listener acts as a back key press on the given activity,
	 * with a null KeyEvent; OrderServiceActivity's back branch never reads the event.
	 */
	public static class AlixOnCancelListener implements OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	protected void onDestroy() {
		// Removes this screen from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().pop(this);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as the back button in onClick; returning true stops the default back
		// handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.addStatistics(getApplicationContext(), "navigation",
					"android-phone-payment-return");
			if (Globals.playerType == 9) {
				Intent intent = new Intent(getApplicationContext(),
						PersonalDataActivity.class);
				startActivity(intent);
				finish();
			} else if (Globals.playerType == 4) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
				finish();
			} else if (Globals.playerType == 5) {
				Intent intent = new Intent(getApplicationContext(),
						MyFavorActivity.class);
				startActivity(intent);
				if (MyFavorActivity.instance != null) {
					MyFavorActivity.instance.finish();
				}
				finish();
			} else if (Globals.playerType == 2 || Globals.playerType == 3) {
				if (Globals.syrerioUserType == 2) {
					if (player == 1) {
						finish();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								MovieDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tab", tab);
						bundle.putInt("flag", Globals.flag);
						if (Globals.flag == 1) {
							bundle.putString("qid", Globals.qid);
						} else if (Globals.flag == 2) {

							bundle.putInt("videoId", Globals.vid);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						if (MovieDetailsActivity.instance != null) {
							MovieDetailsActivity.instance.finish();
						}
						if (PlayerActivity.instance != null) {
							PlayerActivity.instance.finish();
						}
						finish();
					}
				} else {
					finish();
				}

			} else if (Globals.playerType == 0) {
				if (player == 1) {
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							MeCenterActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
