/*
 * Plays a series episode full screen in a Vitamio VideoView and keeps the server told how far the
 * viewer has got. The Intent extras name the video and episode; GetMovieDataTask fetches that
 * episode's file record, parses the XML reply into a MovieData and starts playback at a saved or
 * requested offset. A one-second Timer posts progress ticks to myHandler and, on every tenth
 * counted tick, reports watch status; the status the server sends back can pause playback behind a
 * pay popup. The episode list loads on MovieInThread worker threads and fills parallel arrays that
 * next, previous, completion and list taps consult, where playable 1 plays and 2 opens the pay
 * popup. The controller and title bars are PopupWindows that are resized to show or hide them.
 */
package com.syrerio.phone.docume.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.provider.Settings.Secure;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.Globals;
import com.syrerio.phone.docume.R;
import com.syrerio.phone.bean.ListTVListInfo;
import com.syrerio.phone.bean.MovieData;
import com.syrerio.phone.bean.PayPlanList;
import com.syrerio.phone.bean.PayPlanListInfo;
import com.syrerio.phone.bean.getTVListInfo;
import com.syrerio.phone.bean.queryPayPlanInfoAjax;
import com.syrerio.phone.docume.adapter.PlayListAdapter;
import com.syrerio.phone.docume.app.net.Load;
import com.syrerio.phone.docume.net.http.HttpManager;
import com.syrerio.phone.docume.net.http.MovieDataHandler;
import com.syrerio.phone.docume.net.http.NetResponse;
import com.syrerio.phone.docume.tools.AppManager;
import com.syrerio.phone.docume.utils.Utils;
import com.syrerio.phone.docume.view.DialogPay;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.MediaPlayer.OnSeekCompleteListener;
import io.vov.vitamio.widget.VideoView;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.SAXException;

/**
 * State is shared across UI callbacks, the Timer thread, AsyncTask and plain worker threads; most
 * fields below are read or written by more than one of them.
 */
public class PlayerActivity extends SyrerioActivity implements
		OnItemClickListener {
	public static final int FLAG_INTENT_PLAYER = 10;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * second player's teardown does not clear a newer one.
	 */
	public static Activity instance;
	/**
	 * Pay popup. Whether it is showing gates play, next, previous, list taps, seek completion,
	 * buffering end, the back key and server status handling.
	 */
	public static PopupWindow payWindow;
	/**
	 * Static so other screens can reach the live player; onDestroy nulls it together with
	 * instance.
	 */
	public static VideoView vv = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	public static ImageView btn_play_pause;
	private ImageView btn_play_next;
	private ImageView btn_play_front;
	private ImageView btn_play_hd;
	private ImageView btn_play_voice;
    private ImageView hd_bg;
	private TextView player_high;
	private TextView player_low;
	private LinearLayout hd_window;
	private View extralView = null;
	private View controlView = null;
	private PopupWindow extralWindow = null;
	private ImageView choiceBtu;
	private PopupWindow controler = null;
	private ImageView progress_img;
	private AnimationDrawable ani_progress;
	/**
	 * what codes for myHandler: a progress tick from the timer and the delayed auto-hide of the
	 * controller bars.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	private SeekBar play_seekBar = null;
	private SeekBar voise_seekbar = null;
	/**
	 * Created once by startUpdatePlay and cancelled in onDestroy.
	 */
	private Timer timer;
	private boolean isOnline = true;
	/**
	 * Mirrors the play/pause button. The button, screen off, the pay popup, next, previous, list
	 * taps and onRestart all keep it in step with the player.
	 */
	private boolean isPaused = false;
	/**
	 * True while the mute button has forced the volume bar to zero; the level to restore is kept
	 * in volume.
	 */
	private boolean issilence = false;
	private String mv_id;
	private String flag;
	/**
	 * Defaults used when startPlayMovie finds no matching string extra.
	 */
	private String mv_type = "4";
	private String mv_idx = "0";
	private String mv_mutiaudio = "0";
	private String user_id = "";
	private String uuid = "";
	/**
	 * Milliseconds of actual playback and of stalled time, summed tick by tick in updatePlayData.
	 */
	private long time_played;
	private long time_buffered;
	private long time_check_last;
	private long time_check_now;
	/**
	 * Position from the previous tick; an unchanged position tells updatePlayData that playback is
	 * stalled.
	 */
	private int play_pos_last;
	private int play_pos_now;
	/**
	 * Timer period in milliseconds. It also turns the tick count into the seconds sent as
	 * totalTime, so 10 ticks give 10 * 1000 / 1000 = 10.
	 */
	private final int time_thread = 1000;
	private final int time_send_data = 10000;
	private long time_cost;
	/**
	 * Number of stalls that began without a seek in progress; read when playback statistics are
	 * assembled.
	 */
	private int time_lag;
	private MovieData mv_data;
	private NetResponse nr;
	private RelativeLayout loadingLinearLayout;
	private Thread thread_update;
	private ImageView progressBar;
	private AnimationDrawable hprogressBar;
	private String site;
	/**
	 * Start offset in seconds from the Intent. When non-zero, every start and restart seeks to
	 * startTime * 1000 ms instead of a saved position.
	 */
	int startTime;
	float version;
	private String entranceId;
	private String backact;
	private String mv_url_file;
	private String mv_url_domain;
	private String mv_url_folder;
	private String mv_url_file_high;
	private String qid;
	private ListView otherListView;
	private TextView btn;
	private TextView movie_name;
	private Button back;
    /**
     * Set at startup and then only when the volume bar lands on a non-zero level, so unmuting
     * brings back the last audible setting.
     */
    private static int volume=0;// 接收当前音量值
	public AudioManager audiomanage;// 音量管理器
	/**
	 * Auto-hide delay for the controller, in milliseconds.
	 */
	private static final int TIME = 10000;
	/**
	 * Pixel size of the display, read once in onCreate; the side list layout and popup widths use
	 * it.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Static bar heights derived from screenHeight in getScreenSize; hideController shrinks the
	 * bars to zero height and showController restores them to these values.
	 */
	private static int controlHeight = 0;
	private static int extralHeight=0;
	/**
	 * Starts true because the IdleHandler shows both bars once the first episode is prepared.
	 */
	private boolean isControllerShow = true;
	private GestureDetector mGestureDetector = null;

	/**
	 * Whether the episode side list is expanded. Hiding the controller hides the list but leaves
	 * this flag set, so showController can reopen it.
	 */
	private boolean isOPen = false;
	private int otherWidth;

	/**
	 * Cleared only by Finish. It then stops MovieInThread from fetching and stops startPlayMovie
	 * from starting a data load.
	 */
	private boolean loading = true;
	/**
	 * The arrays below run parallel to listmovie and share its indexes: playable[i] and
	 * movieIdx[i] describe listmovie.get(i).
	 */
	List<ListTVListInfo> listmovie;
	String[] movieNameList;
	String[] movieIdxName;
	int[] movieIdx;
	int[] playable;
	String[] movieInfo;
	/**
	 * Last navigation kind: 0 after prepare or a status pause, 3 next, 4 previous, 6 list pick.
	 * onRestart replays the matching action for user type 2.
	 */
	private int playType = 0;
	/**
	 * Set by scanning playable; keeps its previous value when no entry matches the current mv_idx.
	 */
	int canplay;
	long movieId;
	private int videoType;
	int Flag;
	int videoDuration = 0;
	int videoPosition = 0;
	/**
	 * One-based episode counter kept in step with mv_idx; completion compares it with the list
	 * size to detect the last episode.
	 */
	int k = 1;
	String backurl;
	private int maxVolume;// 接收媒体的最大音量
	private int currentVolume;// 接收当前音量值
	int progressBar_flag = 1;
	/**
	 * Start or resume position in milliseconds. The progress tick, processMovieData and onRestart
	 * write it.
	 */
	private static int play_post = 0;

	getTVListInfo tvListInfo = new getTVListInfo();
	/**
	 * -1 until the Intent sets them; the back paths reopen the detail screen only when tagId is
	 * not -1 and qid is present.
	 */
	private int q_flag = -1;
	private long tagId = -1;
	/**
	 * True while the high-quality file is playing; processMovieData resets it, so each newly
	 * loaded episode starts in low quality.
	 */
	private boolean hd = false;
	private TextView paypop_other;
	private View payView;
	private RelativeLayout paypop_body_rl;
	private ImageButton paypop_btn;
	private ImageButton paypop_close;
	/**
	 * When true, as after a server status pause, closing the pay popup ends the player instead of
	 * resuming.
	 */
	private boolean popclose = false;
	/**
	 * Set when the user leaves for the other payment options; onRestart then finishes the player
	 * unless the user type is 2.
	 */
	private boolean popmark = false;
	

	Load load = new Load();
	/**
	 * Handles the volume keys from onKeyDown: what 1 steps the music stream up by one and what 2
	 * steps it down by one.
	 */
	private Handler volumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 声音大
			if (msg.what == 1) {

				// 获取当前的音量
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Clamped to the range 0..maxVolume: with a maximum of 15, an up press at 15 stays
				// at 15, and a down press at 0 stays at 0.
				if (currentVolume >= maxVolume) {
					currentVolume = maxVolume;
				} else {
					++currentVolume;
				}
				// 修改音量
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_VIBRATE);

				// Moving the volume bar also runs its change listener, which applies this level
				// again and refreshes the speaker icon.
				voise_seekbar.setProgress(currentVolume);
			} else if (msg.what == 2) {

				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (currentVolume < 1) {
					currentVolume = 0;
				} else {
					--currentVolume;
				}
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, AudioManager.FLAG_VIBRATE);

				voise_seekbar.setProgress(currentVolume);
			}
		}
	};
	private int FLAG;
	private boolean startthread = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy. When the screen turns off it pauses
	 * playback and forces isPaused to true, so the next tap on play resumes.
	 */
	private BroadcastReceiver screenOffBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			/*屏幕关闭时暂停视频*/
			vv.pause();
			btn_play_pause.setImageResource(R.drawable.player_play);
			if(!isPaused){
				isPaused = !isPaused;
			}
		}
	};
	/**
	 * Runs on the main thread and receives the results posted by getPayPlanList: 101 shows a
	 * timeout toast, and 105 carries the plan list.
	 */
	private Handler getHandler = new Handler (){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 101:
				Toast.makeText(PlayerActivity.this, "网络请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 105:
				List<PayPlanListInfo> list = (List<PayPlanListInfo>) msg.obj;
				// Only the first plan is used; an empty or null list does nothing.
				if(list!=null && list.size()>0)
					doPay(list.get(0).getPlanId(),list.get(0).getSupport());
				break;
			}
		};
	};
	
	/**
	 * Sets isPaused even when the popup is already visible, so the play button cannot resume under
	 * it.
	 */
	private void showPopupwindow() {
		isPaused = true;
		if (!payWindow.isShowing()) {
			btn_play_pause.setImageResource(R.drawable.player_play);
			payWindow.showAtLocation(
					(View) findViewById(R.id.pay_window), Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * Asks for an order for the given plan and opens DialogPay with it; entrance and site are
	 * fixed values.
	 */
	private void doPay(int plan, final String support) {
		final HttpManager HM = new HttpManager();
		final queryPayPlanInfoAjax payInfo = new queryPayPlanInfoAjax();
		payInfo.setUrl(Globals.SyreRioApiUrl);
		// A global user id of -1 is sent as 0.
		if (Globals.SyreRioUserId == -1)
			payInfo.setUserId(0);
		else
			payInfo.setUserId(Globals.SyreRioUserId);
		payInfo.setPlanId(plan);
		payInfo.setEntranceId("9992");
		payInfo.setSite("6");
		payInfo.setVersion(Globals.Version);
		// The order is asked for on a worker thread; the dialog opens on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				NetResponse pio = HM.getJsonResponse(payInfo);
				// A null reply or a status other than 1 ends silently, with no dialog or toast.
				if (pio != null && pio.status == 1) {
					final queryPayPlanInfoAjax order = (queryPayPlanInfoAjax) pio.data;
					System.out.println(order.getOrderId());
					// The dialog is built on the UI thread because this code runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							new DialogPay(PlayerActivity.this, PlayerActivity.this, order.getOrderId(), order.getPlanDesc(),
									order.getMoney(), support, order.getCmccId());
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Fetches the pay plans off the main thread; every outcome reaches getHandler, either as 105
	 * with the list or as 101.
	 */
	private void getPayPlanList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayPlanList info_get = new PayPlanList();
				info_get.setUrl(Globals.SyreRioApiUrl);
				PayPlanList info_get1 = (PayPlanList) new Load().LoadData(info_get);
				Message msg = new Message();
				if (info_get1 != null) {
					if (info_get1.getStatus() == 1) {
						List<PayPlanListInfo> planList = info_get1.getList();
						msg.obj = planList;
						msg.what = 105;
						getHandler.sendMessage(msg);
					}
					else {
						getHandler.sendEmptyMessage(101);
					}	
				}
				else {
					getHandler.sendEmptyMessage(101);
				}
			}
		}).start();
	}
	private void JumpToLogin() {
		Intent intentNew = new Intent(getApplicationContext(),
				LoginActivity.class);
		Bundle b = new Bundle();
		b.putInt("player", 1);
		intentNew.putExtras(b);
		startActivity(intentNew);
	}
	/**
	 * Builds the order screen's extras from Globals.playerType: type 2 sends flag 2 and the video
	 * id cast to int, type 3 sends flag 1 and qid, and any other type sends only player = 1.
	 */
	private void JumpToPay() {
		Intent intent = new Intent(getApplicationContext(),OrderServiceActivity.class);
		Bundle b = new Bundle();
		if (Globals.playerType == 2) {
			b.putInt("flag", 2);
			b.putInt("videoId", (int)movieId);
		}
		else if (Globals.playerType == 3) {
			b.putInt("flag", 1);
			b.putString("qid", qid);
		}
		b.putInt("player", 1);
		intent.putExtras(b);
		startActivity(intent);
	}
	
	/**
	 * Setup order matters: window features come before setContentView, the views are found,
	 * listeners are attached, and only then does the async data load start playback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);

		AppManager.getAppManager().addActivity(this);
		instance = this;
		getScreenSize();
		Log.i("playlife", "onCreate");
		// The first timer tick comes after 500 ms, and its UI work goes through myHandler on the
		// main thread, so it runs only after onCreate has returned.
		startUpdatePlay();

		// 添加监听screen off 的注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffBroadcastReceiver, intentFilter);

		startHdmiCheck();

		progress_img = (ImageView) findViewById(R.id.progress_img);
		ani_progress = (AnimationDrawable) progress_img.getDrawable();
		ani_progress.setOneShot(false);
		// After one second the loading animation is stopped and started again so that it plays
		// from its first frame. This happens only while loading is still true.
		Handler h=new Handler();
		h.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(ani_progress!=null && loading){
					ani_progress.stop();
					ani_progress.start();
				}
			}
		}, 1000);
		loadingLinearLayout = (RelativeLayout) findViewById(R.id.loadingLinearLayout);
		Bundle bundle1 = getIntent().getExtras();
		// Throws if the movieId extra is missing or not numeric.
		movieId = Long.parseLong(bundle1.getString("movieId"));
		videoType = bundle1.getInt("type");
		FLAG = bundle1.getInt("FLAG");
		q_flag = bundle1.getInt("qflag");
		qid = bundle1.getString("qid");
		tagId = bundle1.getLong("tagId");
		// --------------控制栏-----------------
		// 初始化extralWindow
		extralView = getLayoutInflater().inflate(R.layout.player_title, null);
		extralWindow = new PopupWindow(extralView);
		extralWindow.setOutsideTouchable(true);
		movie_name = (TextView) extralView.findViewById(R.id.movie_name);
		// 初始化控制器view
		controlView = getLayoutInflater().inflate(R.layout.player_controler,
				null);
		controler = new PopupWindow(controlView);
		controler.setOutsideTouchable(true);
		choiceBtu = (ImageView) findViewById(R.id.sliding_btn);

		otherListView = (ListView) findViewById(R.id.other);
		btn = (TextView) findViewById(R.id.btn);
		// Toggles the episode side list and moves the toggle button to the list's left edge or
		// back to the screen edge.
		choiceBtu.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isOPen == false) {
					otherListView.setVisibility(View.VISIBLE);
					choiceBtu.setBackgroundResource(R.drawable.player_right_close);
					// Before the first layout the list width reads 0, so a width is chosen from
					// the screen height: 720 or 800 gives 280, 480 gives 210, 1080 gives 420. Any
					// other height keeps the previous otherWidth.
					if(otherListView.getWidth()==0){  //获取不到时的处理
						Log.i("screenHeight", screenHeight+"");
						if(screenHeight==720|| screenHeight==800 ){
							otherWidth = 280;
						}
						if(screenHeight==480){
							otherWidth = 210;
						}
						if(screenHeight==1080){ 	
							otherWidth = 420;
						}
					}else if(otherListView.getWidth()!=0){ 
						otherWidth = otherListView.getWidth();
					}
					LayoutParams lp = new LayoutParams(choiceBtu.getWidth(),
							choiceBtu.getHeight());
					// Margins are in pixels. For example, a 1280-wide screen with a 40 px button
					// and a 280 px list gives a left margin of 960.
					lp.setMargins(screenWidth - choiceBtu.getWidth()
							- otherWidth, screenHeight / 2
							- choiceBtu.getHeight() / 2, otherWidth, 0);// p单位是像素
					choiceBtu.setLayoutParams(lp);
					isOPen = true;
				} else {
					otherListView.setVisibility(View.GONE);
					choiceBtu
							.setBackgroundResource(R.drawable.player_right_open);
					LayoutParams lp = new LayoutParams(choiceBtu.getWidth(),
							choiceBtu.getHeight());
					// The same vertical centring as the open state, with the button pushed flush
					// to the right edge.
					lp.setMargins(screenWidth - choiceBtu.getWidth(),
							screenHeight / 2 - choiceBtu.getHeight() / 2, 0,
							screenHeight / 2 - choiceBtu.getHeight() / 2);
					choiceBtu.setLayoutParams(lp);
					isOPen = false;
				}
			}
		});

		play_seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);

		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		btn_play_pause = (ImageView) controlView
				.findViewById(R.id.btn_play_pause);
		btn_play_next = (ImageView) controlView
				.findViewById(R.id.btn_play_next);
		btn_play_front = (ImageView) controlView
				.findViewById(R.id.btn_play_front);
		btn_play_hd = (ImageView) controlView
				.findViewById(R.id.btn_play_hd);
		player_high = (TextView) controlView
				.findViewById(R.id.player_high);
		player_low = (TextView) controlView
				.findViewById(R.id.player_low);
		hd_window =(LinearLayout)controlView
				.findViewById(R.id.player_hd_window_ll);
		// The volume bar works in stream steps: its max is the music stream maximum and its
		// progress is the current stream level.
		voise_seekbar = (SeekBar) controlView.findViewById(R.id.voise_seekbar);
		btn_play_voice = (ImageView) controlView
				.findViewById(R.id.btn_play_voice);
		audiomanage = (AudioManager) PlayerActivity.this
				.getSystemService(Context.AUDIO_SERVICE);
		// 设置手机上的此应用的声音控制为媒体音乐流
		PlayerActivity.this
				.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 获取音乐最大音量
		maxVolume = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		System.out.println("maxVolume===" + maxVolume);
		// The bar range is set before the progress, so the starting level is not clipped to the
		// default maximum.
		voise_seekbar.setMax(maxVolume);
		// 获取当前音量
		currentVolume = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume = currentVolume;
		System.out.println("volume1=====" + volume);
		voise_seekbar.setProgress(currentVolume);
		// Icons follow thirds of the maximum using integer division. With a maximum of 15: 1–5
		// uses voice1, 6–10 voice2, 11–15 voice3, and 0 voice0.
		if (currentVolume > 0 && currentVolume <= maxVolume / 3) {

			btn_play_voice.setBackgroundResource(R.drawable.play_voice1);
		} else if (currentVolume > maxVolume / 3
				&& currentVolume <= maxVolume * 2 / 3) {
			btn_play_voice.setBackgroundResource(R.drawable.play_voice2);
		}

		else if (currentVolume > maxVolume * 2 / 3
				&& currentVolume <= maxVolume) {
			btn_play_voice.setBackgroundResource(R.drawable.play_voice3);
		} else {
			btn_play_voice.setBackgroundResource(R.drawable.play_voice0);

		}
		voise_seekbar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					// 当拖动停止后触发的事件
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					// 当拖动开始时触发的事件
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// 当seekbar的值改变时，执行事件
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Runs for user drags and for programmatic setProgress alike. It writes
						// the level to the stream, then reads back what the system accepted and
						// snaps the bar to it.
						audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
								progress, 0);
						currentVolume = audiomanage
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						voise_seekbar.setProgress(currentVolume);
						if (currentVolume > 0
								&& currentVolume <= maxVolume / 3) {
							btn_play_voice
									.setBackgroundResource(R.drawable.play_voice1);
							// volume is updated only in the non-zero branches, so muting does not
							// overwrite the level to restore.
							volume = currentVolume;
						} else if (currentVolume > maxVolume / 3
								&& currentVolume <= maxVolume * 2 / 3) {
							btn_play_voice
									.setBackgroundResource(R.drawable.play_voice2);
							volume = currentVolume;
						}

						else if (currentVolume > maxVolume * 2 / 3
								&& currentVolume <= maxVolume) {
							btn_play_voice
									.setBackgroundResource(R.drawable.play_voice3);
							volume = currentVolume;
						} else {
							btn_play_voice
									.setBackgroundResource(R.drawable.play_voice0);

						}
					}
				});

		btn_play_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Muting goes through the bar: setProgress(0) triggers the listener, which sets
				// the stream to 0.
				if (issilence == false) {
					btn_play_voice.setBackgroundResource(R.drawable.play_voice0);
					voise_seekbar.setProgress(0);
					issilence = true;
				   } else {

					// Restores the remembered level through the bar listener. If that level is 0,
					// the icon and bar stay muted, but issilence is still cleared.
					voise_seekbar.setProgress(volume);
					if (volume > 0 && volume <= maxVolume / 3) {
						btn_play_voice
								.setBackgroundResource(R.drawable.play_voice1);
					} else if (volume > maxVolume / 3
							&& volume <= maxVolume * 2 / 3) {
						btn_play_voice
								.setBackgroundResource(R.drawable.play_voice2);
					}

					else if (volume > maxVolume * 2 / 3
							&& volume <= maxVolume) {
						btn_play_voice
								.setBackgroundResource(R.drawable.play_voice3);
					} else {
						btn_play_voice
								.setBackgroundResource(R.drawable.play_voice0);
						voise_seekbar.setProgress(0);

					}
					issilence = false;
				}
			}
		});

		// -------------播放器---------------

		vv = (VideoView) findViewById(R.id.vv);

		progressBar = (ImageView) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// At the end of an episode it either finishes, on the last one, or looks up whether the
		// following list entry can be played.
		vv.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				Log.i("k", k + "");
				
				if (isOPen) {
					otherListView.setVisibility(View.VISIBLE);
				} else {
					otherListView.setVisibility(View.GONE);
				}

				// The last episode is detected by k reaching the list size, not by mv_idx.
				if (k == listmovie.size()) {
					Toast toast = Toast.makeText(getApplicationContext(),"播放完毕!",Toast.LENGTH_LONG);
					toast.show();
					Finish();
				} else if (k != listmovie.size()) {
					playType = 3;
				
					// The loop stops one short of the end so that i + 1 stays in range. With
					// mv_idx "3" and movieIdx [1,2,3,4], i = 2 matches and canplay = playable[3].
					for (int i = 0; i < listmovie.size() - 1; i++) {
							if (mv_idx.equals(movieIdx[i] + "")) {
								canplay = playable[i + 1];

							}
					}
					System.out.println("canplay=======================" + canplay);
					if (canplay == 1) {
						// Rewinds the finished video before PlayNextMovie bumps the indexes and
						// starts loading the next episode's data.
						vv.seekTo(0);
						PlayNextMovie();
						// Reloads the list so the arrays and the adapter's highlight follow the
						// new mv_idx.
						new Thread(new MovieInThread()).start();
					}

					else if (canplay == 2) {
						btn_play_pause.setImageResource(R.drawable.player_play);
						vv.pause();
						// 弹出付费窗口
						showPopupwindow();
					}

				}

			}
		});
		// Keeps the player paused after a seek whenever the pay popup is up.
		vv.setOnSeekCompleteListener(new OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (payWindow != null && payWindow.isShowing()) {
				btn_play_pause.setImageResource(R.drawable.player_play);
				vv.pause();
				}
			}
		}); 
		
		// Any playback error shows a dialog whose confirm button ends the player through Finish.
		vv.setOnErrorListener( new OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);   
				builder.setMessage("视频加载失败，请稍后再试");   
				builder.setTitle("加载失败");   
				builder.setPositiveButton("确认",   
				new DialogInterface.OnClickListener()   
				{   
				@Override
				public void onClick(DialogInterface dialog, int which)   
				 {   
					dialog.dismiss();
					Finish();
				 }   
				});   
				builder.create().show();
				// Returning true reports the error to the player as handled.
				return true;
			}
		});
		

		// Pauses on buffering start and shows a spinner; on buffering end it hides the spinner and
		// resumes, unless the pay popup is showing.
		vv.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				// Pausing here makes updatePlayData see a stopped player with an unchanged
				// position, so the stall time is added to time_buffered.
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:

					if (vv.isPlaying()) {
						vv.pause();

					}
					btn_play_pause.setImageResource(R.drawable.player_play);
					progressBar.setVisibility(View.VISIBLE);
					hprogressBar = (AnimationDrawable) progressBar
							.getDrawable();
					Handler h=new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if( hprogressBar!=null){  
								hprogressBar.start();
							}
							
						}
					}, j*play_seekBar.getMax()/100-extra);
					break;
				// Resumes playback whatever isPaused holds, but stays paused while the pay popup
				// is visible.
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					progressBar.setVisibility(View.GONE);
					if (payWindow != null && payWindow.isShowing()) {
						btn_play_pause.setImageResource(R.drawable.player_play);
						vv.pause();
					}else{
						btn_play_pause.setImageResource(R.drawable.player_pause);
						vv.start();
					}
					
					break;
				case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
					System.out.println("download rate ============:"
							+ extra);
					break;
				}
				return true;
			}
		});

		Bundle bundle = getIntent().getExtras();
		// Reads the same extras as above; the data load it may start finishes later, on the main
		// thread.
		startPlayMovie(bundle);

		// This listener can be attached after startPlayMovie because no video path is set until
		// GetMovieDataTask's onPostExecute, which runs after onCreate returns.
		vv.setOnPreparedListener(new OnPreparedListener() {

			
			public void onPrepared(MediaPlayer mp) {
				playType = 0;
				System.out.println("OnPreparedListener start!");

				// The seek bar max is the duration in milliseconds, so the timer can feed
				// getCurrentPosition straight into it.
				int dur = Integer
						.parseInt(Long.toString(vv.getDuration()));
				
				System.out.println("总大小：" + dur);
				play_seekBar.setMax(dur);
				// Worked example: 5,025,000 ms becomes 5025 s, which is 83 minutes and 45 seconds,
				// shown as 01:23:45. Durations under an hour show 00 hours.
				dur = dur / 1000;
				int hour = 0;
				int minute = dur / 60;
				if (minute >= 60) {
					hour = minute / 60;
					minute = minute % 60;
				}
				int second = dur % 60;
				durationTextView.setText(String.format("%02d:%02d:%02d",
						hour, minute, second));

				loadingLinearLayout.setVisibility(View.GONE);
				if(hd){
					btn_play_hd.setImageResource(R.drawable.s_btn_player_high);
				}else{
					btn_play_hd.setImageResource(R.drawable.s_btn_player_low);
				}
				if (hd_window!=null) {
					hd_window.setVisibility(View.GONE);
				}
				// Shows the title and controller popups once the main queue is idle, after the
				// anchor view is attached; each show is wrapped in try/catch.
				Looper.myQueue().addIdleHandler(new IdleHandler() {
					@Override
					public boolean queueIdle() {
						if (controler != null && vv.isShown() && !isFinishing()) {
							try {
								controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
								controler.update(0, 0, screenWidth, controlHeight);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						if (extralWindow != null && vv.isShown() && !isFinishing()) {
							try {
								extralWindow.showAtLocation(vv, Gravity.TOP, 0, 0);
								extralWindow.update(0, 0, screenWidth, extralHeight);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (isOPen == true) {
							otherListView.setVisibility(View.VISIBLE);
						}
						play_seekBar.setVisibility(View.VISIBLE);
						 progressBar_flag=1;
						 hd_window.setVisibility(View.GONE);
						// Returning false removes this IdleHandler after one run.
						return false;
					}
				});
			}
		});

		// A drag cancels the pending auto-hide, and releasing the bar schedules it again TIME ms
		// later.
		play_seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
						myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,
								TIME);
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						myHandler.removeMessages(HIDE_CONTROLER);
					}

					public void onProgressChanged(SeekBar seekbar, int progress,
							boolean fromUser) {
						// Timer updates call setProgress too; only user drags may seek.
						if (fromUser) {
							vv.seekTo(progress);
						}
					}
				});

		// A single tap toggles the bars and, when showing them, schedules the auto-hide. A double
		// tap re-shows them only when they are already marked shown and loading has finished.
		mGestureDetector = new GestureDetector(
				new SimpleOnGestureListener() {
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (isControllerShow == false) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

					public boolean onDoubleTap(MotionEvent e) {
						if (isControllerShow&&loadingLinearLayout.getVisibility() == View.GONE) {
							showController();
						}
						return true;
					}
				});
		new Thread(new MovieInThread()).start();
		// Receives what 1 from MovieInThread on the main thread and rebuilds the side list adapter
		// around the current mv_idx.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					PlayListAdapter mAdapter = new PlayListAdapter(
							PlayerActivity.this, listmovie,
							R.layout.playlist, mv_idx);
					otherListView.setAdapter(mAdapter);

					if (listmovie.size() > 0) {
						choiceBtu
								.setVisibility(View.VISIBLE);
					}
					// mv_idx is one-based and list rows are zero-based, so mv_idx "3" selects row
					// 2.
					otherListView.setSelection(Integer.parseInt(mv_idx)-1);// 默认选中

				}
			}
		};

		otherListView.setOnItemClickListener(this);
		back = (Button) extralView.findViewById(R.id.back);
		// Leaves the player. For player type 3 it reopens the detail screen first and closes the
		// old one; for type 3 without tagId or qid it does nothing.
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Utils.addStatistics(getApplicationContext(),"navigation","android-phone-player-video-return");
				// Unlike Finish, these paths call finish() directly and leave the stream volume as
				// it is.
				if (Globals.playerType == 3) {
					if (tagId != -1 && qid != null) {
						Intent intent = new Intent(getApplicationContext(),
								MovieDetailsActivity.class);
						Bundle b = new Bundle();
						b.putLong("tagId", tagId);
						b.putInt("flag", q_flag);
						b.putInt("player", 1);
						if (q_flag == 1)
							b.putString("qid", qid);
						intent.putExtras(b);
						startActivity(intent);
							if (MovieDetailsActivity.instance != null)
								MovieDetailsActivity.instance
										.finish();
							vv.stopPlayback();
							startthread = false;
							toUpdatePlay = false;
							// Clearing startthread and toUpdatePlay before finishing stops the
							// timer's status reports.
							finish();
					} 
				} else {
					vv.stopPlayback();
					startthread = false;
					toUpdatePlay = false;
					finish();
				}
			}
		});
		// Toggles play and pause and flips isPaused to match.
		btn_play_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPaused == true) {
					// Resuming is refused while the pay popup is up, and the early return leaves
					// isPaused unchanged.
					if (payWindow != null && payWindow.isShowing()) { 
						return;
					}
					System.out.println("---play--");
					btn_play_pause
							.setImageResource(R.drawable.player_pause);
					vv.start();
				} else {
					System.out.println("---pause-- ");
					btn_play_pause.setImageResource(R.drawable.player_play);

					vv.pause();

				}
				// Reached for both branches, so isPaused always mirrors the icon that was just
				// set.
				isPaused = !isPaused;
			}
		});

		// Advances to the next episode when it is playable, or opens the pay popup when its entry
		// is marked 2; does nothing while the pay popup is up.
		btn_play_next.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
					if (payWindow == null || !payWindow.isShowing()) {
					playType = 3;	
					// mv_idx equal to the list size means the current episode is the last one.
					if (Integer.parseInt(mv_idx) == listmovie.size()) {
						Toast.makeText(getApplicationContext(), "已经是最后一集!",
								Toast.LENGTH_LONG).show();
					} else if (Integer.parseInt(mv_idx) < listmovie.size()) {
						// Same lookup as on completion: find the current episode in movieIdx and
						// read the playable flag of the entry after it.
						for (int i = 0; i < listmovie.size() - 1; i++) {
							if (mv_idx.equals(movieIdx[i] + "")) {
								canplay = playable[i + 1];
							}
						}
						if (canplay == 1) {
							if (isPaused) {
								btn_play_pause
										.setImageResource(R.drawable.player_pause);
								isPaused = !isPaused;
							}
							vv.seekTo(0);
							PlayNextMovie();
							new Thread(new MovieInThread())
									.start();
						}

						if (canplay == 2) {
							btn_play_pause
									.setImageResource(R.drawable.player_play);
							vv.pause();
							// 弹出付费窗口
							showPopupwindow();
						}
					}
				}
			}
		});

		// Goes back one episode under the same rules as next; playType 4 lets onRestart repeat
		// this step.
		btn_play_front.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (payWindow == null || !payWindow.isShowing()) {
				playType = 4;
				// Episode 1 is treated as the first.
				if (Integer.parseInt(mv_idx) == 1) {
					Toast.makeText(getApplicationContext(), "已经是第一集!",
							Toast.LENGTH_LONG).show();
				} else if (Integer.parseInt(mv_idx) <= listmovie.size()) {
					// The loop starts at 1 so i - 1 stays in range. With mv_idx "3" and movieIdx
					// [1,2,3], i = 2 matches and canplay = playable[1].
					for (int i = 1; i <= listmovie.size() - 1; i++) {
						if (mv_idx.equals(movieIdx[i] + "")) {
							canplay = playable[i - 1];
						}
					}
					if (canplay == 1) {
						
						if (isPaused) {
							btn_play_pause
									.setImageResource(R.drawable.player_pause);
							isPaused = !isPaused;
						}
						vv.seekTo(0);
						PlayFrontMovie();
						new Thread(new MovieInThread())
								.start();
					}
					if (canplay == 2) {
						btn_play_pause
								.setImageResource(R.drawable.player_play);
						vv.pause();
						// 弹出付费窗口
						showPopupwindow();
					}
					}
				}
			}
		});
		
		// Only shows or hides the quality chooser; the switch itself happens in player_low and
		// player_high.
		btn_play_hd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (hd_window.getVisibility() == View.GONE) {
					hd_window.setVisibility(View.VISIBLE);
				}else {
					hd_window.setVisibility(View.GONE);
				}
			}
		});
		
		// Switches to the low-quality file at the same position; does nothing if low quality is
		// already playing.
		player_low.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hd) {
					System.out.println("vv.getCurrentPosition()============="+vv.getCurrentPosition());
					// The position must be read before stopPlayback, because that call drops the
					// current position.
					long pos = vv.getCurrentPosition();
					vv.stopPlayback();
					btn_play_hd.setBackgroundResource(R.drawable.s_btn_player_low);
					hd = false;
					// File URLs are built as video path + "video.ssm/" + file name; mv_url_file
					// holds the low-quality name.
					playMovie(mv_data.mv_video_path
							+ "video.ssm/" + mv_url_file, pos);
					if (hd_window != null) {
						hd_window.setVisibility(View.GONE);
					}
					
					
					
				}
				
				
			}
		});
		
		// Mirror of player_low: switches to mv_url_file_high at the current position, only when
		// not already in high quality.
		player_high.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!hd) {
					long pos = vv.getCurrentPosition();
					vv.stopPlayback();
					btn_play_hd.setBackgroundResource(R.drawable.s_btn_player_high);
					hd = true;
					playMovie(mv_data.mv_video_path
							+ "video.ssm/" + mv_url_file_high, pos);
					if (hd_window!=null) {
						hd_window.setVisibility(View.GONE);
					}
				}
			}
		});
		// The pay popup is created at the end of onCreate; before that, every payWindow check sees
		// the static left over from earlier or null.
		payView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_pay, null);
		payWindow = new PopupWindow(payView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paypop_btn = (ImageButton) payView.findViewById(R.id.paypop_btn);
		paypop_close = (ImageButton) payView.findViewById(R.id.paypop_close);
		paypop_other = (TextView) payView.findViewById(R.id.paypop_other);
		paypop_body_rl = (RelativeLayout) payView
				.findViewById(R.id.paypop_body_rl);
		// Closes the popup, then either ends the player (popclose) or resumes playback and clears
		// isPaused.
		paypop_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// popclose is true after a server status pause and false after a tap on a paid
				// episode.
				if (popclose == true) {
					payWindow.dismiss();
					Finish();
				} else {
					payWindow.dismiss();
					btn_play_pause.setImageResource(R.drawable.player_pause);
					vv.start();
					isPaused = false;
				}

			}
		});
		// Keeps playback paused and starts the plan lookup; its result reaches doPay through
		// getHandler.
		paypop_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_play_pause.setImageResource(R.drawable.player_play);
				vv.pause();
				// Runs off the main thread and answers through getHandler.
				getPayPlanList();
			}
		});
		// popmark makes onRestart finish the player for users whose type is not 2.
		paypop_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popmark = true;
				JumpToPay();
			}
		});

		// A background drawable is set so the popup can respond to outside touches and the back
		// key.
		payWindow.setBackgroundDrawable(new BitmapDrawable());

	}


	/**
	 * Plays a tapped list episode or opens the pay popup for it; taps are ignored while the pay
	 * popup is up.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (payWindow == null || !payWindow.isShowing()) {
		playType = 6;
		mv_id = "" + mv_id;
		// For a paid entry the index is parked in Globals.IDX and mv_idx keeps the current
		// episode. onRestart with playType 6 later picks the parked index up.
		if(listmovie.get(position).getPlayable() == 2){
			Globals.IDX= movieIdx[position];
		}else {
			mv_idx =movieIdx[position]+"";
			k = Integer.parseInt(mv_idx);
		}
		// Loads the tapped episode's data and reloads the list so the highlight follows it.
		if (playable[position] == 1) {
			if (isPaused) {
				btn_play_pause.setImageResource(R.drawable.player_pause);
				isPaused = !isPaused;
			}
			new GetMovieDataTask().execute();
			new Thread(new MovieInThread()).start();
		}

		// Paid entry: popclose stays false, so closing the popup resumes the current episode.
		if (playable[position] == 2) {
			btn_play_pause.setImageResource(R.drawable.player_play);
			popclose = false;
			vv.pause();
			// 弹出付费窗口
			showPopupwindow();
		}
	}
}

/**
 * Moves k and mv_idx forward together, then fetches the new episode's data. For example, mv_idx
 * "4" becomes "5".
 */
private void PlayNextMovie() {
	k = k + 1;
	mv_id = "" + mv_id;
	mv_idx = (Integer.parseInt(mv_idx) + 1) + "";
	new GetMovieDataTask().execute();
}

/**
 * Moves k and mv_idx back together before fetching. For example, mv_idx "4" becomes "3".
 */
private void PlayFrontMovie() {
	k = k - 1;
	mv_id = "" + mv_id;
	mv_idx = (Integer.parseInt(mv_idx) - 1) + "";
	new GetMovieDataTask().execute();
}

// 缓冲的百分比
private int j = 0;
/**
 * Counted timer ticks since the last status report; reset to 0 after every tenth.
 */
private long count = 0;

/**
 * Copies the playback parameters from the extras, keeping the field defaults for absent string
 * extras, and starts the first data load.
 */
private void startPlayMovie(Bundle bundle) {
	// 获取视频数据
	if (bundle != null) {
		mv_id = bundle.getString("movieId");
		// A movieIdx extra that is null or empty leaves mv_idx at "0".
		if (bundle.getString("movieType") != null)
			mv_type = bundle.getString("movieType");
		if (bundle.getString("movieIdx") != null
				&& !bundle.getString("movieIdx").equals(""))
			mv_idx = bundle.getString("movieIdx");
		if (bundle.getString("movieAudio") != null)
			mv_mutiaudio = bundle.getString("movieAudio");
		if (bundle.getString("userId") != null)
			user_id = bundle.getString("userId");
		if (bundle.getString("uuid") != null)
			uuid = bundle.getString("uuid");
		videoType = bundle.getInt("type");
		backurl = bundle.getString("backurl");
		backact = bundle.getString("backact");
		
		site=  bundle.getString("site");
		// version and startTime are parsed without checks, so a missing or non-numeric extra
		// throws here.
		version= Float.parseFloat(bundle.getString("version"));
		entranceId=bundle.getString("entranceId");
		startTime= Integer.parseInt(bundle.getString("startTime"));
		// k starts equal to the one-based episode number.
		k = Integer.parseInt(mv_idx);
		if (loading) {
			startGetMovieData();
		}
	 
	}
}

Handler handler;
/**
 * Created on the main thread, so the timer's PROGRESS_CHANGED and the delayed HIDE_CONTROLER are
 * handled on the UI thread.
 */
Handler myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PROGRESS_CHANGED:
			// Position and clock update only while the player is actually playing, so paused and
			// buffering ticks leave the display alone.
			if (vv != null && vv.isPlaying()) {
				int i = (int) vv.getCurrentPosition();
				System.out.println("getCurrentPosition ==========="+i);
				// The last shown position is kept as a possible resume point.
				play_post= i;
				play_seekBar.setProgress(i);
				int dur = i;
				dur = dur / 1000;
				int hour = 0;
				int minute = dur / 60;
				if (minute >= 60) {
					hour = minute / 60;
					minute = minute % 60;
				}
				int second = dur % 60;

				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
			}
			break;
		case HIDE_CONTROLER:
			hideController();
			break;
		}
		super.handleMessage(msg);
	}

};

private void startGetMovieData() {
	new GetMovieDataTask().execute();
}

/**
 * Re-enables status reporting and resumes the analytics session.
 */
@Override
protected void onResume() {
	startthread = true;
	toUpdatePlay = true;
	Log.i("playlife", "onResume");
	super.onResume();

	MobclickAgent.onResume(this);
}
/**
 * Saves the resume position in Globals.seek, stops reporting and pauses. The timer keeps ticking,
 * but myHandler skips updates while the player is not playing.
 */
@Override
public void onPause() {
	Log.i("playlife", "onPause");
	Log.i("Globals.seek", videoPosition + "" + "-");
	Log.i("Globals.seek", videoDuration + "" + "--");
	// Integer seconds left: 600000 ms of duration at 590500 ms gives 9, so seek becomes 0; at
	// 588000 ms it gives 12, so 588000 is saved.
	if ((vv.getDuration() - vv.getCurrentPosition()) / 1000l <= 10) {
		Globals.seek = 0;// 剩余不足10秒时返回不再接着播
	} else {
		Globals.seek = (int) (vv.getCurrentPosition());// 其他返回时播放进度
	}
	// Both flags are cleared so the timer thread stops reporting while the activity is in the
	// background.
	startthread = false;
	toUpdatePlay = false;
	// 暂停播放器
	vv.pause();
	super.onPause();
}

/**
 * Decides how to resume when the user returns, using the pay popup state, playType, the user type
 * and the saved Globals.seek.
 */
@Override
protected void onRestart() {
	Log.i("Globals.seek", Globals.seek + "" + "---");
	Log.i("playlife", "onRestart");
	startthread = true;
	toUpdatePlay = true;
	btn_play_pause
			.setImageResource(R.drawable.player_pause);
	// Resumes in whatever quality was playing when the user left.
	String url=mv_url_file;
	if (hd) {
		url=mv_url_file_high;
	}
	progressBar_flag=2;
	if (isPaused) {
		isPaused = !isPaused;
	}
	
	// Pay popup up or no pending navigation: dismiss the popup and reload the current file from
	// Globals.seek.
	if ((payWindow!= null && payWindow.isShowing()) || playType == 0) {
		play_post=Globals.seek;
		if (payWindow != null && payWindow.isShowing()) {
			payWindow.dismiss();
		}
		// After the other payment options, a user whose type is not 2 is sent out of the player.
		if (Globals.syrerioUserType != 2 && popmark) {
			Finish();
		}else{
			// A non-zero startTime overrides the saved position on every restart.
			if (startTime==0) {
				playMovie(mv_data.mv_video_path
						+ "video.ssm/"+url, (play_post));
			}else{
				playMovie(mv_data.mv_video_path
						+ "video.ssm/"+url, startTime*1000);
			}
		}
	} else {
		// Pending navigation: show the loading screen and hide the list and seek bar until the
		// next prepare.
		loadingLinearLayout.setVisibility(View.VISIBLE);
		otherListView.setVisibility(View.GONE);
		play_seekBar.setVisibility(View.GONE);
		progressBar_flag=2;
		// User type 1 resumes the current file from the saved position, and a saved position of 0
		// ends the player. User type 2 replays the pending next, previous or list pick and then
		// reloads the list.
		if (Globals.syrerioUserType==1) {
			// 继续播放
			if (Globals.seek != 0) {
				play_post=Globals.seek;
				if (startTime==0) {
					playMovie(mv_data.mv_video_path
							+ "video.ssm/"+url, (play_post));
				}else{
					playMovie(mv_data.mv_video_path
							+ "video.ssm/"+url, startTime*1000);
				}
			} else {
				Finish();
			}
		
		} else if(Globals.syrerioUserType==2) {
			if (playType == 3) {
				PlayNextMovie();
			} else if (playType == 4) {
				PlayFrontMovie();
				Log.i("PlayFrontMovie", "PlayFrontMovie");
			} else if (playType == 6) {
				// Picks up the paid episode index parked in Globals.IDX by onItemClick.
				mv_idx=Globals.IDX+"";
				k = Integer.parseInt(mv_idx);
				vv.seekTo(0);
						new GetMovieDataTask().execute();
					}
			// Refreshes the list arrays for the new mv_idx; any other user type skips this branch
			// and stays on the loading screen.
			new Thread(new MovieInThread()).start();
		}
	}

	super.onRestart();
}

/**
 * Touches go to the gesture detector first and fall back to the default handling only when it does
 * not consume them.
 */
@Override
public boolean onTouchEvent(MotionEvent event) {
	boolean result = mGestureDetector.onTouchEvent(event);
	// 这里mGestureDetector 映射到触摸事件方法,并返回该触摸事件的返回值
	if (!result) {
		result = super.onTouchEvent(event);
	}
	return result;
}

/**
 * Hides and then shows the bars again so the popups are laid out afresh, then restarts the
 * auto-hide timer. screenWidth is not recomputed here.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
	if (isControllerShow) {// 如果控制栏是显示的,需要调整控制栏显示的位置
		cancelDelayHide(); // 取消隐藏计时
		hideController(); // 先隐藏控制栏
		showController();
		hideControllerDelay();
	}
	super.onConfigurationChanged(newConfig);
}

private void cancelDelayHide() {
	myHandler.removeMessages(HIDE_CONTROLER); // 移除隐藏控制栏的消息
}

/**
 * Hides by shrinking both popups to zero height instead of dismissing them, so showController can
 * restore them with update alone.
 */
private void hideController() { // 隐藏控制栏
	if (controler != null && controler.isShowing()) {
		if (!isFinishing()) {
			try {
				// Errors from resizing the popups are caught and printed.
				controler.update(0, 0, screenWidth, 0);
				extralWindow.update(0, 0, screenWidth, 0);
				choiceBtu.setVisibility(View.GONE);
				otherListView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flag changes only when the controller popup was actually showing.
		isControllerShow = false;
	}
}

private void hideControllerDelay() {
	myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME); // 10秒后发送这个消息
}

/**
 * The controller is only resized and must already have been shown once, by the IdleHandler; the
 * title bar is shown again at the top each time.
 */
private void showController() { // 显示控制栏
	// Restores full width and the controller height computed in getScreenSize.
	controler.update(0, 0, screenWidth, controlHeight);
	extralWindow.showAtLocation(vv, Gravity.TOP, 0, 0);
	extralWindow.update(0, 0, screenWidth, extralHeight);
	choiceBtu.setVisibility(View.VISIBLE);

	if (isOPen == false) {
		otherListView.setVisibility(View.GONE);
		choiceBtu.setBackgroundResource(R.drawable.player_right_open);
	} else {
		otherListView.setVisibility(View.VISIBLE);
		choiceBtu.setBackgroundResource(R.drawable.player_right_close);
	}
	isControllerShow = true;

}

/**
 * 获得屏幕的宽度和高度
 */
private void getScreenSize() {
	// Reads the display size once, in pixels, in whatever orientation the activity has at
	// creation.
	Display display = getWindowManager().getDefaultDisplay();
	screenHeight = display.getHeight();
	screenWidth = display.getWidth();
	// For example, a 1280×720 display gives a 180 px controller and an 80 px title bar.
	controlHeight = screenHeight/4; //控制栏高度屏幕1/4
	extralHeight = screenHeight/9; //顶部按钮高度，屏幕1/9
	System.out.println("extralHeight======================"
			+ extralHeight);
}


private void jumpToLogin() {
	stopUpdateThread();
	if (!isalert) {
		isalert = true;
		Dialog dig = new AlertDialog.Builder(PlayerActivity.this)
				.setTitle("提示")
				.setMessage("有其他设备在用此账户播放")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								backurl = "http://account.videosite.example/android/android/";
								finish();
							}
						}
						).create();
		dig.show();
	}
}

private void jumpToExpired() {
	stopUpdateThread();
	if (!isalert) {
		isalert = true;
		Dialog dig = new AlertDialog.Builder(PlayerActivity.this)
				.setTitle("提示").setMessage("账户已到期")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}).create();
		dig.show();
	}
}

/**
 * Used for status 7: stops status reporting and sets isalert; it shows no dialog.
 */
private void jumpToDenytime() {
	stopUpdateThread();
	if (!isalert) {
		isalert = true;
	}
}

/**
 * Only clears the reporting flag; the Timer keeps running until onDestroy cancels it.
 */
private void stopUpdateThread() {
	toUpdatePlay = false;
}

/**
 * Set once an alert path has run, so it runs no more than once.
 */
private boolean isalert = false;

/**
 * Acts on the status that updateUserStatus posts from the timer thread; arg1 holds
 * Globals.USER_STATUS.
 */
private Handler jumpHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int m = msg.arg1;
		Log.i("m", m + "");
		try {
			// Statuses are ignored while the pay popup is already up.
			if (payWindow != null && payWindow.isShowing()) {
				// 付费窗口显示时不处理
			} else {
				if (m == 5) {
					// 状态5不处理
				} else if (m == 6||m == 3||m == 9) {
					playType = 0;
					vv.pause();
					popclose = true;
					showPopupwindow();
				} else if (m == 7) {
					vv.stopPlayback();
					jumpToDenytime();
				}
			}
		} catch (Exception e) {
		}
	}
};

/**
 * Gates the timer's counting and reporting; onResume and onRestart set it, while onPause, Finish,
 * stopUpdateThread and the exit paths clear it.
 */
private boolean toUpdatePlay = true;

/**
 * The network call runs in doInBackground and the parse and play step runs on the main thread in
 * onPostExecute; the nr field carries the reply between them.
 */
private class GetMovieDataTask extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {
		getMovieData();
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		processMovieData();
	}
}

/**
 * Runs on the timer thread every tenth counted tick. It reports position, duration and volume, and
 * posts the status from the reply to jumpHandler.
 */
private void updateUserStatus() {
    double cp;
    try {
        // Throws and falls to the catch if the position or duration does not fit in an int, or if
        // the player is unavailable.
        videoDuration = Integer.parseInt(Long.toString(vv.getDuration()));
        videoPosition = Integer.parseInt(Long.toString(vv.getCurrentPosition()));
        cp = vv.getCurrentPosition() / (double) 1000;
    } catch (Exception e) {
        videoDuration = 0;
        cp = 0;
    }
    // Nothing is sent until processMovieData has built mv_data.
    if (mv_data != null) {
		String request_update ="http://" + Globals.SyreRioApiUrl
        			+ "/insertUserWatchedVideo.action?videoId="+mv_data.videoId+"&idx=" + mv_idx
        			+ "&timeLen="+videoDuration+"&stopTime="+cp+"&totalTime="+(count*time_thread/1000)+"&vol="+currentVolume+"&userId=" + Globals.SyreRioUserId
                    + "&site=6&version=" + Globals.Version
        			+"&s=2&did="+Globals.Did
        			+ WelcomeActivity.COOKIE;
        	   
        HttpManager hm = new HttpManager();
        NetResponse nr = hm.getResponse(request_update, uuid);
        if (nr != null && nr.status==1) {
        	String sta = nr.data.toString();
        	// The status is found by plain text search in the reply rather than by XML parsing.
        	int staidx = sta.indexOf("status=\"");
        	if(staidx!=-1){
        	// Only one character after status=" is taken, so status="6" yields 6 and a two-digit
        	// status would yield only its first digit.
        	String stas = sta.substring(staidx+8, staidx+9);
        	Log.i("status", stas);
        	try{
        		Globals.USER_STATUS = Integer.parseInt(stas);
        		Log.i("Globals.USER_STATUS", Globals.USER_STATUS + "");   
        		}catch(Exception e){
        		}

        	// Posted even when parsing failed, in which case the previous USER_STATUS is sent
        	// again.
        	Message m  = new Message();
        	m.arg1 = Globals.USER_STATUS;
			System.out.println("m.arg1 ="+Globals.USER_STATUS);
        	jumpHandler.sendMessage(m);
        	}
        }
    }
}

private void sendPlayData(){
	long pl = time_played;
	long bl = time_buffered;
	if (mv_data != null){
		flag = user_id + "_" + mv_data.videoId+ "_" + mv_idx+"_" + new Date().getTime();
		String request_playdata = Globals.URL_ANY +"1?uid="+Globals.SyreRioUserId+"&vid="+mv_data.videoId+"&vidx="+mv_idx
				+"&did="+Globals.Did+"&pl="+pl+"&bl="+bl+"&sc="+time_lag+"&flag="+flag+"&site="+"6"+WelcomeActivity.COOKIE;
		
	}
}

/**
 * Called on the timer thread about once a second. It classifies the time since the last tick as
 * playing or stalled and adds it to the matching counter.
 */
private void updatePlayData() {
	try{
	play_pos_now = Integer.parseInt(Long.toString(vv.getCurrentPosition()));//播放位置
	time_check_now = new Date().getTime();
	// time_cost sums every interval, whether the player was playing or not.
	time_cost += time_check_now - time_check_last;
	// Playing with a moving position counts as watched time and ends any stall.
	if (vv.isPlaying() && play_pos_now != play_pos_last) {
		time_played += time_check_now - time_check_last;
		isbuffering = false;
	} else if (!vv.isPlaying() && play_pos_now == play_pos_last) {
		if(!isbuffering){
		  // A stall that begins during a seek is not counted in time_lag, and the seek marker on
		  // the video view is cleared here.
		  if (!vv.isseeking) {//刚开始缓冲
			time_lag++;
			isbuffering = true;
		  } else
		  { //用户拖动
			vv.isseeking=false;
			isbuffering = true;
		  }
		}
		
		// For example, two stalled one-second ticks add about 2000 ms to time_buffered and 1 to
		// time_lag.
		time_buffered += time_check_now - time_check_last;
	}
	
	time_check_last = new Date().getTime();
	play_pos_last = play_pos_now;
	   }catch(Exception e ){
		   
	   }

}

private boolean isbuffering = false;

/**
 * Loads the full episode list for mv_id on a worker thread and fills the parallel arrays that
 * navigation reads.
 */
class MovieInThread implements Runnable {
	public void run() {
		// Does nothing once Finish has cleared loading.
		if (loading) {
			tvListInfo.setUrl(Globals.LeKanplatformUrl);
			tvListInfo.setUserId(Globals.SyreRioUserId);
			tvListInfo.setVideoId(Integer.parseInt(mv_id));
			tvListInfo.setStart("0");
			// An end of -1 asks for every episode.
			tvListInfo.setEnd("-1");// 获取全部Video
			getTVListInfo loaded = (getTVListInfo) load.LoadData(tvListInfo);
			if (loaded != null) {
				tvListInfo = loaded;
				listmovie = tvListInfo.getList();
				// The adapter message is posted before the arrays are filled. The adapter uses
				// only listmovie, while next, previous and completion read the arrays.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

				// A null reply leaves the previous list and arrays in place.
				int size = listmovie.size();
				String movieImage[] = new String[size];
				movieNameList = new String[size];
				movieIdxName = new String[size];
				movieIdx = new int[size];
				playable = new int[size];
				movieInfo = new String[size];
				long movieCount[] = new long[size];
				int j = 0;

				for (ListTVListInfo p : listmovie) {
					playable[j] = p.getPlayable();
					movieImage[j] = p.getImg();
					movieNameList[j] = p.getName();
					movieIdx[j] = p.getVidx();
					movieIdxName[j] = p.getIdxName();
					movieInfo[j] = p.getInfo();
					Log.i("playable", playable[j] +"");
					j++;

				}
			}

		}
	}
}

/**
 * Timer task, run every time_thread ms. The progress tick is posted unconditionally; counting and
 * reporting happen only while toUpdatePlay is set.
 */
class updatePlay extends TimerTask {

	public void run() {
		System.out.println("toUpdatePlay============="
				+ String.valueOf(toUpdatePlay));
		// Always posted; myHandler itself skips the update when the player is not playing.
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		if (toUpdatePlay) {
			count++;
			updatePlayData();
			
			// Ten counted one-second ticks put reports about 10 seconds apart; ticks while
			// reporting is off do not add to count.
			if(count%10==0){//10秒
				updateUserStatus();
				sendPlayData();
				count=0;
			}
		}
	}

}


/** 获取视频数据 */
private void getMovieData() {
	// Runs inside GetMovieDataTask.doInBackground. nr is reset first, so a failed request leaves
	// it null and processMovieData then does nothing.
	if (thread_update != null)
		toUpdatePlay = false;
	HttpManager hm = new HttpManager();
	nr= null;
	String request_movie_data="http://" + Globals.SyreRioApiUrl
			+ "/queryVideoFiles.action?site="+ site + "&version=" + version
			+ "&entranceID=" + entranceId+ "&userId=" + Globals.SyreRioUserId
			+ "&videoId=" + mv_id + "&videoType=" + videoType +"&idx="+mv_idx+"&did="+Globals.Did+"&s=2"
			+ "&kick=true"+WelcomeActivity.COOKIE;

	nr = hm.getResponse(request_movie_data,uuid);
		

}

/** 设置cookie */
private void setCookie() {
	CookieSyncManager.createInstance(this);
	CookieManager cookieManager = CookieManager.getInstance();
	try {
		PackageInfo pi = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		cookieManager.setCookie("videosite.example", "ck_version=" + pi.versionName);
	}  catch (Exception e) { }
	cookieManager.setCookie("videosite.example", "ck_ad_inport=9992");
	String android_id = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
	cookieManager.setCookie("videosite.example", "ck_did=" + android_id);
	cookieManager.setCookie("videosite.example", "ck_ua=" + Build.MODEL);
	cookieManager.setCookie("videosite.example", "ck_sysVer=" + Build.VERSION.RELEASE);
	cookieManager.setCookie("videosite.example", "ck_uid=" + Globals.SyreRioUserId);
	cookieManager.setCookie("videosite.example", "ck_vid=" + mv_id);
	cookieManager.setCookie("videosite.example", "ck_pidx=" + mv_idx);
	cookieManager.setAcceptCookie(true);
	CookieSyncManager.getInstance().sync();
}

/** 解析数据并播放 */
private void processMovieData() {
	// Only a reply with status 1 is parsed; anything else leaves the previous episode's data and
	// the player unchanged.
	if (nr != null && nr.status==1) {
		// Every new episode starts in low quality.
		hd = false;
		MovieDataHandler mvhandler = new MovieDataHandler();
		try {
			String xml = nr.data.toString();
			Log.i("----getmoviedata----",xml);
			// Parse errors are caught below and printed; playback then does not start.
			Xml.parse(xml, mvhandler);
			if (mvhandler.mvdata != null) {
				mv_data = new MovieData();

				mv_data.videoId = mvhandler.mvdata.videoId;
				mv_data.mv_name = mvhandler.mvdata.mv_name;
				mv_data.mv_url = mvhandler.mvdata.mv_url;
				mv_data.mv_spent = mvhandler.mvdata.mv_spent;
				mv_data.mv_start = mvhandler.mvdata.mv_start;
				mv_data.mv_end = mvhandler.mvdata.mv_end;
				mv_data.mv_audio = mvhandler.mvdata.mv_audio;
				mv_data.mv_low_cn = mvhandler.mvdata.mv_low_cn;
				mv_data.mv_high_cn = mvhandler.mvdata.mv_high_cn;
				mv_data.mv_low_en = mvhandler.mvdata.mv_low_en;
				mv_data.mv_high_en = mvhandler.mvdata.mv_high_en;
				mv_data.m3u8_cn_low = mvhandler.mvdata.m3u8_cn_low;
				mv_data.m3u8_cn_high = mvhandler.mvdata.m3u8_cn_high;
				mv_data.m3u8_en_low = mvhandler.mvdata.m3u8_en_low;
				mv_data.m3u8_en_high = mvhandler.mvdata.m3u8_en_high;
				mv_data.mv_next_id = mvhandler.mvdata.mv_next_id;
				mv_data.mv_next_idx = mvhandler.mvdata.mv_next_idx;
				mv_data.androidVideoPath = mvhandler.mvdata.androidVideoPath;

				// The title bar shows the parsed name before the audio choice below.
				movie_name.setText(mv_data.mv_name);

				// 判断语言类型
				if (FLAG == 2&& mv_data.mv_audio == 3) {
					mv_data.mv_video_path = mv_data.mv_url + "en/";
					mv_data.mv_high = mv_data.m3u8_en_high;
					mv_data.mv_low = mv_data.m3u8_en_low;
				} else if (FLAG == 1&& mv_data.mv_audio == 3) {
					mv_data.mv_video_path = mv_data.mv_url + "cn/";
					mv_data.mv_high = mv_data.m3u8_cn_high;
					mv_data.mv_low = mv_data.m3u8_cn_low;
				} else if (mv_data.mv_audio == 1||mv_data.mv_audio == 3) {
					mv_data.mv_video_path = mv_data.mv_url + "cn/";
					mv_data.mv_high = mv_data.m3u8_cn_high;
					mv_data.mv_low = mv_data.m3u8_cn_low;
				} else if (mv_data.mv_audio == 2) {
					mv_data.mv_video_path = mv_data.mv_url + "en/";
					mv_data.mv_high = mv_data.m3u8_en_high;
					mv_data.mv_low = mv_data.m3u8_en_low;
				}
				mv_url_file = mv_data.mv_low;
				mv_url_file_high = mv_data.mv_high;
				mv_data.mv_spent = mvhandler.mvdata.mv_spent;
				mv_data.mv_start = mvhandler.mvdata.mv_start;
				mv_data.mv_end = mvhandler.mvdata.mv_end;

				String url = mv_data.mv_url;
				int idxdomain = url.indexOf("/", 7);
				mv_url_domain = url.substring(0, idxdomain) + ":8080";
				mv_url_folder = mv_data.mv_url;

				// No playback starts here when USER_STATUS is 3 or 4.
				if (Globals.USER_STATUS != 4 && Globals.USER_STATUS != 3) {
					play_post = Integer.parseInt(new StringBuilder(String
							.valueOf(mv_data.mv_spent)).toString());
					// mv_spent is read as seconds, so 95 becomes a start at 95000 ms.
					play_post = play_post * 1000;
					
					if(startTime==0){
						playMovie(mv_data.mv_video_path
								+ "video.ssm/"+mv_url_file, (play_post));
					}else{
						playMovie(mv_data.mv_video_path
								+ "video.ssm/"+mv_url_file, startTime*1000);
					}
				}
			}

		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	int status = Globals.USER_STATUS;
}

/**
 * Sets the source and, for a non-zero offset, seeks; returns at once if vv has been cleared by
 * onDestroy.
 */
private void playMovie(String url, final long seek) {
	Log.i("seek", seek+"");
	Log.i("player", "mv: " + url);

	if (vv == null)
		return;
	vv.setVideoPath(url);
	if (seek != 0)
		try {
			vv.seekTo(seek); // 重新开始播放的起始位置
		} catch (Exception e) {
		}

}

/**
 * The timer is created only once. The first run comes after 500 ms and then one every time_thread
 * ms.
 */
private void startUpdatePlay() {
	if (timer == null) {
		timer = new Timer();
		timer.schedule(new updatePlay(), 500, time_thread);
	}
	time_check_last = new Date().getTime();
}

/*
 * 退出
 */
private void Finish(){
	// Saves the current level before muting the stream; onDestroy writes the saved level back.
	currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
	audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
			AudioManager.FLAG_VIBRATE);
	toUpdatePlay = false;
	// Clearing loading stops any later list fetch and data load.
	loading = false;
	vv.stopPlayback();
	finish();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean ret = false;
	// Volume keys are sent to volumeHandler; the method returns false for them and for back.
	if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		volumeHandler.sendEmptyMessage(1);
	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		volumeHandler.sendEmptyMessage(2);
	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
		Utils.addStatistics(getApplicationContext(),"navigation","android-phone-player-video-return");
		// Back first closes a pay popup that allows resuming and continues playback. Otherwise it
		// leaves the player as the back button does, but through Finish.
		if (payWindow != null && payWindow.isShowing() && popclose == false) {
			payWindow.dismiss();
			btn_play_pause.setImageResource(R.drawable.player_pause);
			vv.start();
		} else {
			if (Globals.playerType == 3) {
				if (tagId != -1 && qid != null) {
					Intent intent = new Intent(getApplicationContext(),
							MovieDetailsActivity.class);
					Bundle b = new Bundle();
					b.putLong("tagId", tagId);
					b.putInt("flag", q_flag);
					b.putInt("player", 1);
					if (q_flag == 1)
						b.putString("qid", qid);
					intent.putExtras(b);
					startActivity(intent);
						if (MovieDetailsActivity.instance != null)
							MovieDetailsActivity.instance
									.finish();
						Finish();
				} 
			}else {
				Finish();
			}
		}
	} else {
		ret = super.onKeyDown(keyCode, event);
	}
	return ret;
}

@Override
protected void onDestroy() {
	Log.i("playlife", "onDestroy");

	// Undoes onCreate's registration and dismisses any popups still showing before their fields
	// are cleared.
	if (screenOffBroadcastReceiver != null) {
		unregisterReceiver(screenOffBroadcastReceiver);
	}
	
	if (extralWindow != null && extralWindow.isShowing()) {
		extralWindow.dismiss();
	}
	if (controler != null && controler.isShowing()) {
		controler.dismiss();
	}
	if (payWindow != null && payWindow.isShowing()) {
		payWindow.dismiss();
	}
	// payWindow is static, so it is nulled here; the next player builds its own in onCreate.
	payWindow = null;
	payView = null;
	extralWindow = null;
	extralView = null;
	controler = null;
	controlView = null;
	
	stopUpdateThread();
	if (timer != null) {
		// Stops the periodic task; no more progress ticks or status reports are scheduled.
		timer.cancel();
	}
	System.gc();
	// Clears the shared resume position so the next player does not inherit it.
	Globals.seek = 0;
	startthread = false;
	toUpdatePlay = false;
	// Restores the level saved in Finish; if the player closed through finish() instead, this is
	// the level the listeners last read.
	audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
			AudioManager.FLAG_VIBRATE);
	AppManager.getAppManager().pop(this);
	// The statics are cleared only if no newer player has replaced this one.
	if (instance == this) {
		instance = null;
		vv = null;
		btn_play_pause = null;
	}

	super.onDestroy();
}

}
