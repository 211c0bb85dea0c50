/*
 * Runs the TV account screen, where a user logs in, registers, or resets a forgotten password
 * using a phone number, an SMS code and a password, with a scrollable service agreement page. All
 * panels live in one layout. The init methods scale each view by Globals.gScreenScale and attach
 * click listeners, and the show methods switch panel visibility so that one flow is on screen at a
 * time. Register and reset both run the same steps: check the phone number, request an SMS code,
 * check that code, then enter a password. Each server reply comes back through a callback invoked
 * by method name. Login, register and password change results arrive through the listener set in
 * onCreate, and a Handler drives the resend countdown and the delayed finish.
 */
package com.syrerio.cntraveler.fin.tv.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonBase;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonServiceAgreement;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasServiceAgreement;
import com.syrerio.cntraveler.fin.tv.account.widget.AgreementScrollView;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.LocaleUtils;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvAccountActivity extends CntTvBaseActivity{
    private static final String TAG = "TvAccountActivity";
    private static final boolean DEBUG_UI = false;
    
    /**
     * Every size below is a base pixel value multiplied by Globals.gScreenScale, and int fields
     * are truncated toward zero; a scale of 0.5 turns 41 into 20.5 and then 20. These are static
     * finals, so they are computed once when the class is initialised. The scale must already be
     * set by then, and later changes to it are not seen.
     */
    private static final int LOGIN_CONTAINER_WIDTH = (int) (Globals.gScreenScale * 972);
    private static final int LOGIN_TITLE_TOP_MARGIN = (int)(Globals.gScreenScale * 182);
    private static final float TITLE_TEXT_SIZE = Globals.gScreenScale * 48;
    private static final int LOGIN_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final float CONTENT_TEXT_SIZE = Globals.gScreenScale * 32;
    private static final int LOGIN_REGION_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 110);
    private static final int REGION_SELECTOR_WIDTH = (int)(Globals.gScreenScale * 28);
    private static final int REGION_SELECTOR_HEIGHT = (int)(Globals.gScreenScale * 17);
    private static final int LOGIN_IMAGE_RIGHT_MARGIN = (int) (Globals.gScreenScale * 32);
    private static final int LOGIN_REGION_IMAGE_TOP_MARGIN = (int) (Globals.gScreenScale * 15);
    private static final int LOGIN_TEXT_WIDTH = (int) (Globals.gScreenScale * 640);
    private static final int LOGIN_LABEL_RIGHT_MARGIN = (int) (Globals.gScreenScale * 88);
    private static final int DIVIDER_TOP_MARGIN = (int) (Globals.gScreenScale * 20);
    private static final int LOGIN_MOBILE_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 32);
    private static final int LOGIN_PASSWORD_LEFT_MARGIN = (int) (Globals.gScreenScale * 56);
    private static final int LOGIN_PASSWORD_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 40);
    private static final int LOGIN_PASSWORD_IMAGE_TOP_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final int PASSWORD_IMAGE_WIDTH = (int) (Globals.gScreenScale * 41);
    private static final int PASSWORD_IMAGE_HEIGHT = (int) (Globals.gScreenScale * 24);
    private static final int LOGIN_FORGOTTEN_IMAGE_TOP_MARGIN = (int) (Globals.gScreenScale * 18);
    private static final float BUTTON_TEXT_SIZE = Globals.gScreenScale * 36;
    private static final int LOGIN_BUTTON_WIDTH = (int) (Globals.gScreenScale * 461);
    private static final int LOGIN_BUTTON_HEIGHT = (int) (Globals.gScreenScale * 78);
    private static final int LOGIN_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 34);
    private static final int LOGIN_BUTTON_HORIZONTAL_MARGIN = (int) (Globals.gScreenScale * 48);
    
    /**
     * Register panel sizes. NEXT_BUTTON_WIDTH (984 at scale 1) is also used for the register rows
     * and dividers and for the whole forgotten-password container, so those line up with the
     * full-width buttons.
     */
    private static final int REGISTER_REGION_TEXT_WIDTH = (int) (Globals.gScreenScale * 656);
    private static final int REGISTER_REGION_TEXT_LEFT_MARGIN = (int) (Globals.gScreenScale * 83);
    private static final int REGISTER_CONTAINER_WIDTH = (int) (Globals.gScreenScale * 1000);
    private static final int REGISTER_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 458);
    private static final int REGISTER_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 192);
    private static final int REGISTER_HINTS_LEFT_MARGIN = (int) (Globals.gScreenScale * 14);
    private static final int REGISTER_HINTS_TOP_MARGIN = (int) (Globals.gScreenScale * 95);
    private static final int REGISTER_REGION_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 36);
    private static final int REGISTER_REGION_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final int REGISTER_IMAGE_RIGHT_MARGIN = (int) (Globals.gScreenScale * 34);
    private static final int REGISTER_REGION_IMAGE_TOP_MARGIN = (int) (Globals.gScreenScale * 6);
    private static final int REGISTER_REGION_DIVIDER_TOP_MARGIN = (int) (Globals.gScreenScale * 29);
    private static final int REGISTER_MOBILE_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 23);
    private static final int REGISTER_MOBILE_CONTAINER_HEIGHT = (int) (Globals.gScreenScale * 65);
    private static final int REGISTER_MOBILE_VERTICAL_DIVIDER_LEFT_MARGIN = (int) (Globals.gScreenScale * 50);
    private static final int REGISTER_MOBILE_VERTICAL_DIVIDER_HEIGHT = (int) (Globals.gScreenScale * 50);
    private static final int REGISTER_MOBILE_TEXT_WIDTH = (int) (Globals.gScreenScale * 720);
    private static final int REGISTER_MOBILE_LEFT_MARGIN = (int) (Globals.gScreenScale * 55);
    private static final int NEXT_BUTTON_WIDTH = (int) (Globals.gScreenScale * 984);
    private static final int NEXT_BUTTON_HEIGHT = (int) (Globals.gScreenScale * 81);
    private static final int REGISTER_NEXT_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 38);
    private static final int REGISTER_LOGIN_BUTTON_WIDTH = (int) (Globals.gScreenScale * 104);
    private static final int REGISTER_LOGIN_BUTTON_HEIGHT = (int) (Globals.gScreenScale * 52);
    private static final int REGISTER_LOGIN_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 30);
    private static final int REGISTER_LOGIN_HINT_TOP_MARGIN = (int) (Globals.gScreenScale * 42);
    private static final float TEXT_HINT_SIZE = Globals.gScreenScale * 30;
    private static final int REGISTER_LOGIN_HINT_RIGHT_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final int REGISTER_PASSWORD_TITLE_TOP_MARGIN = (int) (Globals.gScreenScale * 211);
    private static final int REGISTER_PASSWORD_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 134);
    private static final int REGISTER_PASSWORD_WIDTH = (int) (Globals.gScreenScale * 712);
    private static final int REGISTER_PASSWORD_LEFT_MARGIN = (int) (Globals.gScreenScale * 70);
    private static final int CHECK_BUTTON_WIDTH_HEIGHT = (int) (Globals.gScreenScale * 32);
    private static final int CHECK_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 28);
    private static final float REGISTER_CONFIRM_TEXT_SIZE = Globals.gScreenScale * 40;
    private static final int REGISTER_AGREEMENT_LEFT_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final float TEXT_CHECKBOX_SIZE = Globals.gScreenScale * 24;
    
    /**
     * Forgotten-password panel sizes, applied in initForgottenView.
     */
    private static final int FORGOTTEN_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 408);
    private static final int FORGOTTEN_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 195);
    private static final int FORGOTTEN_REGION_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 71);
    private static final int FORGOTTEN_REGION_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 23);
    private static final int FORGOTTEN_SELECTOR_RIGHT_MARGIN = (int) (Globals.gScreenScale * 38);
    private static final int FORGOTTEN_SELECTOR_TOP_MARGIN = (int) (Globals.gScreenScale * 16);
    private static final int FORGOTTEN_REGION_TEXT_WIDTH = (int) (Globals.gScreenScale * 638);
    private static final int FORGOTTEN_REGION_TEXT_LEFT_MARGIN = (int) (Globals.gScreenScale * 83);
    private static final int FORGOTTEN_REGION_DIVIDER_TOP_MARGIN = (int) (Globals.gScreenScale * 21);
    private static final int FORGOTTEN_MOBILE_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 45);
    private static final int FORGOTTEN_MOBILE_LEFT_MARGIN = (int) (Globals.gScreenScale * 131);
    private static final int FORGOTTEN_MOBILE_DIVIDER_TOP_MARGIN = (int) (Globals.gScreenScale * 30);
    private static final int FORGOTTEN_FIRSTSTEP_NEXT_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 33);
    private static final int FORGOTTEN_PASSWORD_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 138);
    private static final int FORGOTTEN_PASSWORD_LABEL_LEFT_MARGIN = (int) (Globals.gScreenScale * 12);
    private static final int FORGOTTEN_PASSWORD_IMAGE_RIGHT_MARGIN = (int) (Globals.gScreenScale * 19);
    private static final int FORGOTTEN_PASSWORD_INPUT_WIDTH = (int) (Globals.gScreenScale * 623);
    private static final int FORGOTTEN_NEW_PASSWORD_LEFT_MARGIN = (int) (Globals.gScreenScale * 101);
    private static final int FORGOTTEN_DIVIDER_TOP_MARGIN = (int) (Globals.gScreenScale * 28);
    private static final int FORGOTTEN_CONFIRM_PASSWORD_LABEL_TOP_MARGIN = (int) (Globals.gScreenScale * 45);
    private static final int FORGOTTEN_CONFIRM_PASSWORD_LEFT_MARGIN = (int) (Globals.gScreenScale * 136);
    private static final int FORGOTTEN_CONFIRM_BUTTON_TOP_MARGIN = (int) (Globals.gScreenScale * 32);
    
    /**
     * SMS code panel sizes; the next button reuses SMS_CHECK_CONTAINER_WIDTH so it spans the whole
     * panel.
     */
    private static final int SMS_CHECK_CONTAINER_WIDTH = (int)(Globals.gScreenScale * 988);
    private static final int SMS_CHECK_TITLE_TOP_MARGIN = (int)(Globals.gScreenScale * 198);
    private static final int SMS_CHECK_HINT_TOP_MARGIN = (int)(Globals.gScreenScale * 372);
    private static final int SMS_CHECK_CODE_CONTAINER_TOP_MARGIN = (int)(Globals.gScreenScale * 32);
    private static final int SMS_CHECK_CODE_CONTAINER_HEIGHT = (int)(Globals.gScreenScale * 51);
    private static final int SMS_CHECK_CODE_DIVIDER_TOP_MARGIN = (int)(Globals.gScreenScale * 15);
    private static final int SMS_CHECK_INPUT_LEFT_MARGIN = (int)(Globals.gScreenScale * 99);
    private static final int SMS_CHECK_INPUT_WIDTH = (int)(Globals.gScreenScale * 506);
    private static final int SMS_CHECK_RESEND_LEFT_MARGIN = (int)(Globals.gScreenScale * 52);
    private static final int SMS_CHECK_NEXT_BUTTON_TOP_MARGIN = (int)(Globals.gScreenScale * 40);
    
    /**
     * Agreement page sizes. The agreement text's right padding is AGREEMENT_SCROLLER_LEFT_MARGIN
     * minus AGREEMENT_SCROLLER_RIGHT_MARGIN, which is 93 − 42 = 51 px at scale 1.
     */
    private static final int AGREEMENT_CONTAINER_WIDTH = (int)(Globals.gScreenScale * 1514);
    private static final int AGREEMENT_CONTAINER_HEIGHT = (int)(Globals.gScreenScale * 1000);
    private static final int AGREEMENT_TITLE_TOP_MARGIN = (int)(Globals.gScreenScale * 30);
    private static final float AGREEMENT_TITLE_TEXT_SIZE = Globals.gScreenScale * 45;
    private static final int AGREEMENT_CONTAINER_BOTTOM_MARGIN = (int)(Globals.gScreenScale * 6);
    private static final int AGREEMENT_INDICATOR_CONTAINER_WIDTH = (int)(Globals.gScreenScale * 1501);
    private static final int AGREEMENT_INDICATOR_CONTAINER_HEIGHT = (int)(Globals.gScreenScale * 29);
    private static final int AGREEMENT_INDICATOR_WIDTH = (int)(Globals.gScreenScale * 25);
    private static final int AGREEMENT_INDICATOR_HEIGHT = (int)(Globals.gScreenScale * 14);
    private static final int AGREEMENT_SCROLLER_LEFT_MARGIN = (int)(Globals.gScreenScale * 93);
    private static final int AGREEMENT_SCROLLER_RIGHT_MARGIN = (int)(Globals.gScreenScale * 42);
    private static final int AGREEMENT_SCROLLER_BOTTOM_MARGIN = (int)(Globals.gScreenScale * 24);
    private static final int AGREEMENT_SCROLLBAR_WIDTH = (int)(Globals.gScreenScale * 13);
    private static final int AGREEMENT_SCROLLBAR_HEIGHT = (int)(Globals.gScreenScale * 60);
    private static final int AGREEMENT_CONTENT_TOP_MARGIN = (int)(Globals.gScreenScale * 55);
    private static final float AGREEMENT_CONTENT_TEXT_SIZE = Globals.gScreenScale * 28;
    private static final int AGREEMENT_CONTENT_BOTTOM_MARGIN = (int)(Globals.gScreenScale * 14);
    private static final float TEXT_HINT_LITTLE_SIZE = Globals.gScreenScale * 26;
    
    /**
     * Flow identifiers stored in mSmsCheckType and mOperationType; TYPE_NONE means no flow is
     * pending. TYPE_LOGIN is only ever assigned to mOperationType.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_REGISTER = 0;
    private static final int TYPE_FORGOTTEN = 1;
    private static final int TYPE_LOGIN = 2;
    
    /**
     * Local error codes passed to getErrorMsg next to the server status codes 11000 to 11004. They
     * lie outside that range, so each one maps to its own case in the switch.
     */
    private static final int ERROR_CODE_PHONE_NUMBER_ILLEGAL = 20001;
    private static final int ERROR_NEW_PASSWORD_ILLEGAL= 20002;
    private static final int ERROR_NEW_PASSWORD_CONFIRM_MISMATCH= 20003;
    
    /**
     * Handler message ids and their delays in milliseconds. The countdown ticks every 1000 ms, and
     * a successful operation closes the activity 3000 ms after its toast.
     */
    private static final int MSG_UPDATE_COUNTDOWN = 1;
    private static final int COUNT_DOWN_DELAY = 1000;
    private static final int MSG_FINISH_ACTIVITY = 2;
    private static final int FINISH_ACTIVITY_DELAY = 3000;
    
    /**
     * Panels of the screen: the login panel; register with its phone sub-step and password
     * sub-step; forgotten password with its phone sub-step and new-password sub-step; the SMS code
     * panel shared by both flows; and the agreement page with its scroll cursor. All of them are
     * looked up once in the init methods and released in destroyView.
     */
    private RelativeLayout mLoginContainer = null;
    private RelativeLayout mRegisterContainer = null;
    private RelativeLayout mForgottenPasswordContainer = null;
    private RelativeLayout mRegisterFirstStepContainer = null;
    private RelativeLayout mRegisterSecondStepContainer = null;
    private RelativeLayout mForgottenPasswordFirstStepContainer = null;
    private RelativeLayout mForgottenPasswordSecondStepContainer = null;
    private RelativeLayout mSmsCheckContainer = null;
    private RelativeLayout mAgreementContainer = null;
    private RelativeLayout mAgreementCursorContainer = null;
    private TextView mLoginRegionView = null;
    private TextView mRegisterRegionView = null;
    private TextView mForgottenRegionView = null;
    private TextView mSmsCheckTitle = null;
    private TextView mSmsCheckHintText = null;
    private TextView mAgreementContentText = null;
    private TextView mResendButton = null;
    private EditText mLoginMobilePhoneInput = null;
    private EditText mLoginPasswordInput = null;
    private EditText mRegisterMobilePhoneInput = null;
    private EditText mRegisterPasswordInput = null;
    private EditText mForgottenMobilePhoneInput = null;
    private EditText mForgottenNewPasswordInput = null;
    private EditText mForgottenConfirmPasswordInput = null;
    private EditText mSmsCheckInput = null;
    private ImageView mLoginPasswordImage = null;
    private ImageView mRegisterPasswordImage = null;
    private ImageView mRegisterCheckBoxImage = null;
    private ImageView mForgottenNewPasswordImage = null;
    private ImageView mForgottenConfirmPasswordImage = null;
    private ImageView mAgreementIndicatorImage = null;
    private ImageView mAgreementScrollBarThumbImage = null;
    /**
     * mWebView shows the agreement page from the URL the service returns. mAgreementScroller is
     * given the thumb and indicator images in initOtherView.
     */
    private WebView mWebView = null;
    private AgreementScrollView mAgreementScroller = null;

    /**
     * Which flow (TYPE_REGISTER or TYPE_FORGOTTEN) the SMS steps belong to. The phone-step next
     * buttons set it before the registration check, and the check callback, the SMS result
     * callback and onBack read it. It goes back to TYPE_NONE once an SMS code is accepted.
     */
    private int mSmsCheckType = TYPE_NONE;
    /**
     * The server operation last started: login, register or password change. The login-state
     * listener reads it to choose the success message and the statistics. Only onLogin, onRegister
     * and onForgottenConfirm assign it, and nothing resets it, so it keeps the last operation's
     * value.
     */
    private int mOperationType = TYPE_NONE;
    /**
     * Seconds shown on the resend button while it is disabled. It starts at 75, updateCountDown
     * lowers it, and it returns to 75 whenever the countdown stops.
     */
    private int mCountDown = 75;
    
    /**
     * True only while the login panel is shown; onBack uses it to let the activity close instead
     * of stepping back inside a flow.
     */
    private boolean mIsLoginVisible = false;
    /**
     * Login state and user id captured in onCreate. updateConfigureIfUserLoginStateChanged
     * compares them with UserInfoManager when the activity is destroyed.
     */
    private boolean mIsUserLoginBeforeOncreate = false;
    private long mUserIdBeforeOncreate = 0;
    
    /**
     * mPhoneNum is the number as typed and is used in the SMS hint. mPhoneNumWithCC has
     * LocaleUtils.ITU_CC_PRC prepended and is the form sent to the server. Both are set only after
     * the input passes isMobilePhoneAvailable.
     */
    private String mPhoneNum = null;
    private String mPhoneNumWithCC = null;
    /**
     * SMS code read in onSmsCheckNext and reused by onRegister. It is cleared when the server
     * rejects it, so onRegister's non-empty check stops registration with a rejected code.
     */
    private String mSmsCode = null;
    
    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * which is the UI thread. So updateCountDown and finish run there and may touch views.
     */
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // A message can still arrive after finish() was called; it is dropped rather than
            // touching a closing screen.
            if (isFinishing()) {
                return;
            }
            
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    updateCountDown();
                    break;
                case MSG_FINISH_ACTIVITY:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Clicks are handled by the listeners attached in the init methods, so the base class hooks
     * are left empty.
     */
    @Override
    protected void onClickEvent(View v) {
        
    }

    @Override
    protected void setListener() {
        
    }
    
    /**
     * Back is routed to onBack so that it steps back inside a flow instead of always closing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        onBack();
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any login, register or password change can start, so
        // their results reach operationSuccessful or the error toast of this activity.
        setUserLoginStateChangeListener();
        setContentView(R.layout.activity_account_tv);
        // Snapshot of the login state taken at creation. onDestroy compares against it to decide
        // whether preferences and playback records need updating.
        mIsUserLoginBeforeOncreate = UserInfoManager.gIsUserLogin;
        mUserIdBeforeOncreate = UserInfoManager.gUserId;
    };
    
    @Override
    protected void onResume() {
        super.onResume();
    };
    
    @Override
    protected void onPause() {
        super.onPause();
    };
    
    @Override
    protected void initView() {
        // showLoginView(true) runs after every panel has been looked up, so it can clear the login
        // inputs and hide the register and forgotten panels, leaving login as the first screen.
        initLoginView();
        initRegisterView();
        initForgottenView();
        initSmsCheckView();
        initOtherView();
        showLoginView(true);
    }
    
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and passes this activity as the Context for saving user info
        // and for restoring playback records.
        updateConfigureIfUserLoginStateChanged();
        super.onDestroy();
    };
    
    @Override
    protected void destroyView() {
        super.destroyView();
        
        // Pending countdown and finish messages are removed and the handler is dropped.
        // startResendCountDown and operationSuccessful check mHander for null, so they post
        // nothing afterwards.
        if (mHander != null) {
            mHander.removeMessages(MSG_UPDATE_COUNTDOWN);
            mHander.removeMessages(MSG_FINISH_ACTIVITY);
            mHander = null;
        }
        
        if (mLoginContainer != null) {
            mLoginContainer.removeAllViews();
            mLoginContainer = null;
        }
        
        if (mRegisterContainer != null) {
            mRegisterContainer.removeAllViews();
            mRegisterContainer = null;
        }
        
        if (mForgottenPasswordContainer != null) {
            mForgottenPasswordContainer.removeAllViews();
            mForgottenPasswordContainer = null;
        }
        
        if (mRegisterFirstStepContainer != null) {
            mRegisterFirstStepContainer.removeAllViews();
            mRegisterFirstStepContainer = null;
        }
        
        if (mRegisterSecondStepContainer != null) {
            mRegisterSecondStepContainer.removeAllViews();
            mRegisterSecondStepContainer = null;
        }
        
        if (mForgottenPasswordFirstStepContainer != null) {
            mForgottenPasswordFirstStepContainer.removeAllViews();
            mForgottenPasswordFirstStepContainer = null;
        }
        
        if (mForgottenPasswordSecondStepContainer != null) {
            mForgottenPasswordSecondStepContainer.removeAllViews();
            mForgottenPasswordSecondStepContainer = null;
        }
        
        if (mSmsCheckContainer != null) {
            mSmsCheckContainer.removeAllViews();
            mSmsCheckContainer = null;
        }
        
        if (mAgreementContainer != null) {
            mAgreementContainer.removeAllViews();
            mAgreementContainer = null;
        }
        
        if (mAgreementCursorContainer != null) {
            mAgreementCursorContainer.removeAllViews();
            mAgreementCursorContainer = null;
        }
        
        if (mLoginRegionView != null) {
            mLoginRegionView = null;
        }
        
        if (mRegisterRegionView != null) {
            mRegisterRegionView = null;
        }
        
        if (mForgottenRegionView != null) {
            mForgottenRegionView = null;
        }
        
        if (mSmsCheckTitle != null) {
            mSmsCheckTitle = null;
        }
        
        if (mSmsCheckHintText != null) {
            mSmsCheckHintText = null;
        }
        
        if (mAgreementContentText != null) {
            mAgreementContentText = null;
        }
        
        if (mResendButton != null) {
            mResendButton = null;
        }
        
        if (mLoginMobilePhoneInput != null) {
            mLoginMobilePhoneInput = null;
        }
        
        if (mLoginPasswordInput != null) {
            mLoginPasswordInput = null;
        }
        
        if (mRegisterMobilePhoneInput != null) {
            mRegisterMobilePhoneInput = null;
        }
        
        if (mRegisterPasswordInput != null) {
            mRegisterPasswordInput = null;
        }
        
        if (mForgottenMobilePhoneInput != null) {
            mForgottenMobilePhoneInput = null;
        }
        if (mForgottenNewPasswordInput != null) {
            mForgottenNewPasswordInput = null;
        }
        if (mForgottenConfirmPasswordInput != null) {
            mForgottenConfirmPasswordInput = null;
        }
        
        if (mSmsCheckInput != null) {
            mSmsCheckInput = null;
        }
        
        if (mLoginPasswordImage != null) {
            mLoginPasswordImage.setImageBitmap(null);
            mLoginPasswordImage = null;
        }
        
        if (mRegisterPasswordImage != null) {
            mRegisterPasswordImage.setImageBitmap(null);
            mRegisterPasswordImage = null;
        }
        
        if (mRegisterCheckBoxImage != null) {
            mRegisterCheckBoxImage.setBackgroundResource(0);
            mRegisterCheckBoxImage = null;
        }
        
        if (mForgottenNewPasswordImage != null) {
            mForgottenNewPasswordImage.setImageBitmap(null);
            mForgottenNewPasswordImage = null;
        }
        
        if (mForgottenConfirmPasswordImage != null) {
            mForgottenConfirmPasswordImage.setImageBitmap(null);
            mForgottenConfirmPasswordImage = null;
        }
        
        if (mAgreementIndicatorImage != null) {
            mAgreementIndicatorImage.setBackgroundResource(0);
            mAgreementIndicatorImage = null;
        }
        
        if (mAgreementScrollBarThumbImage != null) {
            mAgreementScrollBarThumbImage.setBackgroundResource(0);
            mAgreementScrollBarThumbImage = null;
        }
        
        // destroy() frees the WebView's internal resources before its reference is dropped.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        
        if (mAgreementScroller != null) {
            mAgreementScroller.ondestroy();
            mAgreementScroller = null;
        }
        
        // The phone number and SMS code do not outlive the screen.
        mPhoneNum = null;
        mPhoneNumWithCC = null;
        mSmsCode = null;
    };
    
    /**
     * Looks up the login panel, applies scaled sizes, and wires the password eye, the forgotten
     * link, the login button and the register button. Each view's LayoutParams are cast to its
     * parent's type (RelativeLayout here), changed, and set back. If a view's parent type changes
     * in the layout file, this cast throws a ClassCastException.
     */
    private void initLoginView() {
        mLoginContainer = (RelativeLayout) findViewById(R.id.account_login_container_id);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoginContainer.getLayoutParams();
        layoutParams.width = LOGIN_CONTAINER_WIDTH;
        mLoginContainer.setLayoutParams(layoutParams);
        
        TextView login_title = (TextView) findViewById(R.id.login_title_id);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) login_title.getLayoutParams();
        layoutParams2.topMargin = LOGIN_TITLE_TOP_MARGIN;
        login_title.setLayoutParams(layoutParams2);
        // COMPLEX_UNIT_PX makes the already scaled value a raw pixel size, so display density does
        // not scale it a second time.
        login_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        
        RelativeLayout login_region_container = (RelativeLayout) findViewById(R.id.login_region_container_id);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) login_region_container.getLayoutParams();
        layoutParams3.topMargin = LOGIN_REGION_LABEL_TOP_MARGIN;
        login_region_container.setLayoutParams(layoutParams3);
        
        TextView login_region_textView = (TextView) findViewById(R.id.login_region_label_id);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) login_region_textView.getLayoutParams();
        layoutParams4.leftMargin = LOGIN_LABEL_LEFT_MARGIN;
        login_region_textView.setLayoutParams(layoutParams4);
        login_region_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView login_region_Image = (ImageView) findViewById(R.id.login_region_selector_id);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) login_region_Image.getLayoutParams();
        layoutParams5.width = REGION_SELECTOR_WIDTH;
        layoutParams5.height = REGION_SELECTOR_HEIGHT;
        layoutParams5.rightMargin = LOGIN_IMAGE_RIGHT_MARGIN;
        layoutParams5.topMargin = LOGIN_REGION_IMAGE_TOP_MARGIN;
        login_region_Image.setLayoutParams(layoutParams5);
        
        mLoginRegionView = (TextView) findViewById(R.id.login_region_text_id);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mLoginRegionView.getLayoutParams();
        layoutParams6.width = LOGIN_TEXT_WIDTH;
        layoutParams6.leftMargin = LOGIN_LABEL_RIGHT_MARGIN;
        mLoginRegionView.setLayoutParams(layoutParams6);
        mLoginRegionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider2 = (ImageView) findViewById(R.id.login_region_divider_id);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) divider2.getLayoutParams();
        layoutParams7.topMargin = DIVIDER_TOP_MARGIN;
        divider2.setLayoutParams(layoutParams7);
        
        RelativeLayout login_mobile_container = (RelativeLayout) findViewById(R.id.login_mobile_container_id);
        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) login_mobile_container.getLayoutParams();
        layoutParams8.topMargin = LOGIN_MOBILE_LABEL_TOP_MARGIN;
        login_mobile_container.setLayoutParams(layoutParams8);
        
        TextView login_mobile_textView = (TextView) findViewById(R.id.login_mobile_label_id);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) login_mobile_textView.getLayoutParams();
        layoutParams9.leftMargin = LOGIN_LABEL_LEFT_MARGIN;
        login_mobile_textView.setLayoutParams(layoutParams9);
        login_mobile_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mLoginMobilePhoneInput = (EditText) findViewById(R.id.login_mobile_input_id);
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) mLoginMobilePhoneInput.getLayoutParams();
        layoutParams10.width = LOGIN_TEXT_WIDTH;
        layoutParams10.leftMargin = LOGIN_LABEL_RIGHT_MARGIN;
        mLoginMobilePhoneInput.setLayoutParams(layoutParams10);
        mLoginMobilePhoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider3 = (ImageView) findViewById(R.id.login_mobile_divider_id);
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) divider3.getLayoutParams();
        layoutParams11.topMargin = DIVIDER_TOP_MARGIN;
        divider3.setLayoutParams(layoutParams11);
        
        RelativeLayout login_password_container = (RelativeLayout) findViewById(R.id.login_password_container_id);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) login_password_container.getLayoutParams();
        layoutParams12.topMargin = LOGIN_PASSWORD_LABEL_TOP_MARGIN;
        login_password_container.setLayoutParams(layoutParams12);
        
        TextView login_password_textView = (TextView) findViewById(R.id.login_password_label_id);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) login_password_textView.getLayoutParams();
        layoutParams13.leftMargin = LOGIN_LABEL_LEFT_MARGIN;
        login_password_textView.setLayoutParams(layoutParams13);
        login_password_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mLoginPasswordInput = (EditText) findViewById(R.id.login_password_input_id);
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) mLoginPasswordInput.getLayoutParams();
        layoutParams14.width = LOGIN_TEXT_WIDTH;
        layoutParams14.leftMargin = LOGIN_PASSWORD_LEFT_MARGIN;
        mLoginPasswordInput.setLayoutParams(layoutParams14);
        mLoginPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mLoginPasswordImage = (ImageView) findViewById(R.id.login_password_hide_id);
        RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) mLoginPasswordImage.getLayoutParams();
        layoutParams15.width = PASSWORD_IMAGE_WIDTH;
        layoutParams15.height = PASSWORD_IMAGE_HEIGHT;
        layoutParams15.rightMargin = LOGIN_IMAGE_RIGHT_MARGIN;
        layoutParams15.topMargin = LOGIN_PASSWORD_IMAGE_TOP_MARGIN;
        mLoginPasswordImage.setLayoutParams(layoutParams15);
        // The login password starts masked, with the eye image at level 0.
        showLoginPassword(false);
        mLoginPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onLoginPasswordImage();
            }
        });
        
        ImageView divider4 = (ImageView) findViewById(R.id.login_password_divider_id);
        RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) divider4.getLayoutParams();
        layoutParams16.topMargin = DIVIDER_TOP_MARGIN;
        divider4.setLayoutParams(layoutParams16);
        
        TextView login_forgotten = (TextView) findViewById(R.id.login_forgotten_password_label_id);
        RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) login_forgotten.getLayoutParams();
        layoutParams17.topMargin = LOGIN_FORGOTTEN_IMAGE_TOP_MARGIN;
        login_forgotten.setLayoutParams(layoutParams17);
        login_forgotten.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_SIZE);
        login_forgotten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginForgottenPassword();
            }
        });
        
        TextView login_button = (TextView) findViewById(R.id.login_button_id);
        RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams) login_button.getLayoutParams();
        layoutParams18.width = LOGIN_BUTTON_WIDTH;
        layoutParams18.height = LOGIN_BUTTON_HEIGHT;
        layoutParams18.topMargin = LOGIN_BUTTON_TOP_MARGIN;
        login_button.setLayoutParams(layoutParams18);
        login_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, isNetworkAvailable shows the network error dialog itself, so the
                // click stops here.
                if (isNetworkAvailable()) {
                    onLogin();
                }
            }
        });
        
        TextView register = (TextView) findViewById(R.id.register_button_id);
        RelativeLayout.LayoutParams layoutParams19 = (RelativeLayout.LayoutParams) register.getLayoutParams();
        layoutParams19.width = LOGIN_BUTTON_WIDTH;
        layoutParams19.height = LOGIN_BUTTON_HEIGHT;
        layoutParams19.leftMargin = LOGIN_BUTTON_HORIZONTAL_MARGIN;
        register.setLayoutParams(layoutParams19);
        register.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginRegister();
            }
        });
    }
    
    /**
     * Same pattern for the register panel. The first-step sub-panel holds the phone input and the
     * next button. The second-step sub-panel holds the password, the confirm button and the
     * agreement checkbox.
     */
    private void initRegisterView() {
        mRegisterContainer = (RelativeLayout) findViewById(R.id.account_register_container_id);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRegisterContainer.getLayoutParams();
        layoutParams1.width = REGISTER_CONTAINER_WIDTH;
        mRegisterContainer.setLayoutParams(layoutParams1);
        
        mRegisterFirstStepContainer = (RelativeLayout) findViewById(R.id.register_firststep_container_id);
        TextView register_title = (TextView) findViewById(R.id.register_title_id);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) register_title.getLayoutParams();
        layoutParams.topMargin = REGISTER_LABEL_TOP_MARGIN;
        register_title.setLayoutParams(layoutParams);
        register_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        
        TextView registerHints = (TextView) findViewById(R.id.register_hints_id);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) registerHints.getLayoutParams();
        layoutParams2.leftMargin = REGISTER_HINTS_LEFT_MARGIN;
        layoutParams2.topMargin = REGISTER_HINTS_TOP_MARGIN;
        registerHints.setLayoutParams(layoutParams2);
        registerHints.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_SIZE);
        
        RelativeLayout register_region_container = (RelativeLayout) findViewById(R.id.register_region_container_id);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) register_region_container.getLayoutParams();
        layoutParams3.width = NEXT_BUTTON_WIDTH;
        layoutParams3.topMargin = REGISTER_REGION_LABEL_TOP_MARGIN;
        register_region_container.setLayoutParams(layoutParams3);
        
        TextView register_region_textView = (TextView) findViewById(R.id.register_region_label_id);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) register_region_textView.getLayoutParams();
        layoutParams4.leftMargin = REGISTER_REGION_LABEL_LEFT_MARGIN;
        register_region_textView.setLayoutParams(layoutParams4);
        register_region_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView register_region_Image = (ImageView) findViewById(R.id.register_region_selector_id);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) register_region_Image.getLayoutParams();
        layoutParams5.width = REGION_SELECTOR_WIDTH;
        layoutParams5.height = REGION_SELECTOR_HEIGHT;
        layoutParams5.rightMargin = REGISTER_IMAGE_RIGHT_MARGIN;
        layoutParams5.topMargin = LOGIN_REGION_IMAGE_TOP_MARGIN;
        register_region_Image.setLayoutParams(layoutParams5);
        
        mRegisterRegionView = (TextView) findViewById(R.id.register_region_text_id);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mRegisterRegionView.getLayoutParams();
        layoutParams6.width = REGISTER_REGION_TEXT_WIDTH;
        layoutParams6.leftMargin = REGISTER_REGION_TEXT_LEFT_MARGIN;
        mRegisterRegionView.setLayoutParams(layoutParams6);
        mRegisterRegionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider2 = (ImageView) findViewById(R.id.register_region_divider_id);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) divider2.getLayoutParams();
        layoutParams7.width = NEXT_BUTTON_WIDTH;
        layoutParams7.topMargin = REGISTER_REGION_DIVIDER_TOP_MARGIN;
        divider2.setLayoutParams(layoutParams7);
        
        RelativeLayout register_mobile_container = (RelativeLayout) findViewById(R.id.register_mobile_container_id);
        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) register_mobile_container.getLayoutParams();
        layoutParams8.width = NEXT_BUTTON_WIDTH;
        layoutParams8.topMargin = REGISTER_MOBILE_LABEL_TOP_MARGIN;
        layoutParams8.height = REGISTER_MOBILE_CONTAINER_HEIGHT;
        register_mobile_container.setLayoutParams(layoutParams8);
        
        TextView register_mobile_textView = (TextView) findViewById(R.id.register_mobile_label_id);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) register_mobile_textView.getLayoutParams();
        layoutParams9.leftMargin = REGISTER_REGION_LABEL_LEFT_MARGIN;
        register_mobile_textView.setLayoutParams(layoutParams9);
        register_mobile_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_SIZE);
        
        ImageView divider3 = (ImageView) findViewById(R.id.register_mobile_vertical_divider_id);
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) divider3.getLayoutParams();
        layoutParams10.leftMargin = REGISTER_MOBILE_VERTICAL_DIVIDER_LEFT_MARGIN;
        divider3.setLayoutParams(layoutParams10);
        
        mRegisterMobilePhoneInput = (EditText) findViewById(R.id.register_mobile_input_id);
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) mRegisterMobilePhoneInput.getLayoutParams();
        layoutParams11.width = REGISTER_MOBILE_TEXT_WIDTH;
        layoutParams11.leftMargin = REGISTER_MOBILE_LEFT_MARGIN;
        mRegisterMobilePhoneInput.setLayoutParams(layoutParams11);
        mRegisterMobilePhoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider4 = (ImageView) findViewById(R.id.register_mobile_divider_id);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) divider4.getLayoutParams();
        layoutParams12.width = NEXT_BUTTON_WIDTH;
        layoutParams12.topMargin = DIVIDER_TOP_MARGIN;
        divider4.setLayoutParams(layoutParams12);
        
        TextView next_button = (TextView) findViewById(R.id.register_mobile_next_button_id);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) next_button.getLayoutParams();
        layoutParams13.width = NEXT_BUTTON_WIDTH;
        layoutParams13.height = NEXT_BUTTON_HEIGHT;
        layoutParams13.topMargin = REGISTER_NEXT_BUTTON_TOP_MARGIN;
        next_button.setLayoutParams(layoutParams13);
        next_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // mSmsCheckType must be set before checkPhoneNumberRegisteredAlready runs.
                    // That method reads it to pick the register phone input, and the server reply
                    // is routed by it as well.
                    mSmsCheckType = TYPE_REGISTER;
                    CntStatistics.clickRegisterGotoSecondStep();
                    checkPhoneNumberRegisteredAlready();  
                }
            }
        });
        
        TextView registerLoginButton = (TextView) findViewById(R.id.register_login_button_id);
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) registerLoginButton.getLayoutParams();
        layoutParams14.width = REGISTER_LOGIN_BUTTON_WIDTH;
        layoutParams14.height = REGISTER_LOGIN_BUTTON_HEIGHT;
        layoutParams14.topMargin = REGISTER_LOGIN_BUTTON_TOP_MARGIN;
        registerLoginButton.setLayoutParams(layoutParams14);
        registerLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_SIZE);
        registerLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CntStatistics.openLoginFromRegister();
                // Returns to login, which hides this panel. The register inputs are cleared only
                // the next time showRegisterSteps(true) opens the flow.
                showLoginView(true);
            }
        });
        
        TextView register_login_hints = (TextView) findViewById(R.id.register_login_hint_id);
        RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) register_login_hints.getLayoutParams();
        layoutParams15.topMargin = REGISTER_LOGIN_HINT_TOP_MARGIN;
        layoutParams15.rightMargin = REGISTER_LOGIN_HINT_RIGHT_MARGIN;
        register_login_hints.setLayoutParams(layoutParams15);
        register_login_hints.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_LITTLE_SIZE);
        
        mRegisterSecondStepContainer = (RelativeLayout) findViewById(R.id.register_secondstep_container_id);
        TextView register_password_title = (TextView) findViewById(R.id.register_password_title_id);
        RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) register_password_title.getLayoutParams();
        layoutParams16.topMargin = REGISTER_PASSWORD_TITLE_TOP_MARGIN;
        register_password_title.setLayoutParams(layoutParams16);
        register_password_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        
        RelativeLayout register_password_container = (RelativeLayout) findViewById(R.id.register_password_container_id);
        RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) register_password_container.getLayoutParams();
        layoutParams17.width = NEXT_BUTTON_WIDTH;
        layoutParams17.topMargin = REGISTER_PASSWORD_LABEL_TOP_MARGIN;
        register_password_container.setLayoutParams(layoutParams17);
        
        TextView register_password_textView = (TextView) findViewById(R.id.register_password_label_id);
        RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams) register_password_textView.getLayoutParams();
        layoutParams18.leftMargin = LOGIN_LABEL_LEFT_MARGIN;
        register_password_textView.setLayoutParams(layoutParams18);
        register_password_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mRegisterPasswordInput = (EditText) findViewById(R.id.register_password_input_id);
        RelativeLayout.LayoutParams layoutParams19 = (RelativeLayout.LayoutParams) mRegisterPasswordInput.getLayoutParams();
        layoutParams19.width = REGISTER_PASSWORD_WIDTH;
        layoutParams19.leftMargin = REGISTER_PASSWORD_LEFT_MARGIN;
        mRegisterPasswordInput.setLayoutParams(layoutParams19);
        mRegisterPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mRegisterPasswordImage = (ImageView) findViewById(R.id.register_password_hide_id);
        RelativeLayout.LayoutParams layoutParams20 = (RelativeLayout.LayoutParams) mRegisterPasswordImage.getLayoutParams();
        layoutParams20.width = PASSWORD_IMAGE_WIDTH;
        layoutParams20.height = PASSWORD_IMAGE_HEIGHT;
        layoutParams20.rightMargin = LOGIN_IMAGE_RIGHT_MARGIN;
        layoutParams20.topMargin = LOGIN_PASSWORD_IMAGE_TOP_MARGIN;
        mRegisterPasswordImage.setLayoutParams(layoutParams20);
        mRegisterPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onRegisterPasswordImage();
            }
        });
        
        ImageView divider5 = (ImageView) findViewById(R.id.register_password_divider_id);
        RelativeLayout.LayoutParams layoutParams21 = (RelativeLayout.LayoutParams) divider5.getLayoutParams();
        layoutParams21.topMargin = DIVIDER_TOP_MARGIN;
        divider5.setLayoutParams(layoutParams21);
        
        TextView confirm_button = (TextView) findViewById(R.id.register_confirm_button_id);
        RelativeLayout.LayoutParams layoutParams22 = (RelativeLayout.LayoutParams) confirm_button.getLayoutParams();
        layoutParams22.width = NEXT_BUTTON_WIDTH;
        layoutParams22.topMargin = REGISTER_NEXT_BUTTON_TOP_MARGIN;
        confirm_button.setLayoutParams(layoutParams22);
        confirm_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, REGISTER_CONFIRM_TEXT_SIZE);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    onRegister();
                }
            }
        });
        
        LinearLayout agreement_container = (LinearLayout) findViewById(R.id.register_agreement_container_id);
        RelativeLayout.LayoutParams layoutParams23 = (RelativeLayout.LayoutParams) agreement_container.getLayoutParams();
        layoutParams23.topMargin = CHECK_BUTTON_TOP_MARGIN;
        agreement_container.setLayoutParams(layoutParams23);
        
        mRegisterCheckBoxImage = (ImageView) findViewById(R.id.register_check_id);
        LinearLayout.LayoutParams layoutParams24 = (LinearLayout.LayoutParams) mRegisterCheckBoxImage.getLayoutParams();
        layoutParams24.height = CHECK_BUTTON_WIDTH_HEIGHT;
        layoutParams24.width = CHECK_BUTTON_WIDTH_HEIGHT;
        mRegisterCheckBoxImage.setLayoutParams(layoutParams24);
        // The agreement box starts ticked; onRegister refuses to register while it is unticked.
        mRegisterCheckBoxImage.setSelected(true);
        mRegisterCheckBoxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onCheckBoxImage();
            }
        });
        
        TextView register_aggrement_label_left = (TextView) findViewById(R.id.register_aggrement_label_left_id);
        LinearLayout.LayoutParams layoutParams25 = (LinearLayout.LayoutParams) register_aggrement_label_left.getLayoutParams();
        layoutParams25.leftMargin = REGISTER_AGREEMENT_LEFT_MARGIN;
        register_aggrement_label_left.setLayoutParams(layoutParams25);
        register_aggrement_label_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_CHECKBOX_SIZE);
        
        TextView register_aggrement_label = (TextView) findViewById(R.id.register_aggrement_label_id);
        register_aggrement_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_CHECKBOX_SIZE);
        register_aggrement_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CntStatistics.clickRegisterAgreement();
                // Opens the agreement page. showAgreement hides the password sub-panel until the
                // page is closed again.
                showAgreement(true);
            }
        });
    }

    /**
     * Forgotten-password panel setup. The first-step sub-panel holds the phone input. The
     * sub-panel kept in mForgottenPasswordSecondStepContainer holds the new and confirm password
     * inputs.
     */
    private void initForgottenView() {
        mForgottenPasswordContainer = (RelativeLayout) findViewById(R.id.account_forgotten_password_container_id);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mForgottenPasswordContainer.getLayoutParams();
        layoutParams1.width = NEXT_BUTTON_WIDTH;
        mForgottenPasswordContainer.setLayoutParams(layoutParams1);
        
        TextView forgotten_title = (TextView) findViewById(R.id.forgotten_title_id);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forgotten_title.getLayoutParams();
        layoutParams.leftMargin = FORGOTTEN_LABEL_LEFT_MARGIN;
        layoutParams.topMargin = FORGOTTEN_LABEL_TOP_MARGIN;
        forgotten_title.setLayoutParams(layoutParams);
        forgotten_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        
        mForgottenPasswordFirstStepContainer = (RelativeLayout) findViewById(R.id.forgotten_first_step_container_id);
        RelativeLayout forgotten_region_container = (RelativeLayout) findViewById(R.id.forgotten_region_container_id);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) forgotten_region_container.getLayoutParams();
        layoutParams2.topMargin = FORGOTTEN_REGION_LABEL_TOP_MARGIN;
        forgotten_region_container.setLayoutParams(layoutParams2);
        
        TextView forgotten_region_textView = (TextView) findViewById(R.id.forgotten_region_label_id);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) forgotten_region_textView.getLayoutParams();
        layoutParams3.leftMargin = FORGOTTEN_REGION_LABEL_LEFT_MARGIN;
        forgotten_region_textView.setLayoutParams(layoutParams3);
        forgotten_region_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView forgotten_region_Image = (ImageView) findViewById(R.id.forgotten_region_selector_id);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) forgotten_region_Image.getLayoutParams();
        layoutParams4.width = REGION_SELECTOR_WIDTH;
        layoutParams4.height = REGION_SELECTOR_HEIGHT;
        layoutParams4.rightMargin = FORGOTTEN_SELECTOR_RIGHT_MARGIN;
        layoutParams4.topMargin = FORGOTTEN_SELECTOR_TOP_MARGIN;
        forgotten_region_Image.setLayoutParams(layoutParams4);
        
        mForgottenRegionView = (TextView) findViewById(R.id.forgotten_region_text_id);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) mForgottenRegionView.getLayoutParams();
        layoutParams5.width = FORGOTTEN_REGION_TEXT_WIDTH;
        layoutParams5.leftMargin = FORGOTTEN_REGION_TEXT_LEFT_MARGIN;
        mForgottenRegionView.setLayoutParams(layoutParams5);
        mForgottenRegionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider2 = (ImageView) findViewById(R.id.forgotten_region_divider_id);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) divider2.getLayoutParams();
        layoutParams6.width = NEXT_BUTTON_WIDTH;
        layoutParams6.topMargin = FORGOTTEN_REGION_DIVIDER_TOP_MARGIN;
        divider2.setLayoutParams(layoutParams6);
        
        RelativeLayout forgotten_mobile_container = (RelativeLayout) findViewById(R.id.forgotten_mobile_container_id);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) forgotten_mobile_container.getLayoutParams();
        layoutParams7.topMargin = FORGOTTEN_MOBILE_LABEL_TOP_MARGIN;
        forgotten_mobile_container.setLayoutParams(layoutParams7);
        
        TextView forgotten_mobile_textView = (TextView) findViewById(R.id.forgotten_mobile_label_id);
        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) forgotten_mobile_textView.getLayoutParams();
        layoutParams8.leftMargin = FORGOTTEN_REGION_LABEL_LEFT_MARGIN;
        forgotten_mobile_textView.setLayoutParams(layoutParams8);
        forgotten_mobile_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mForgottenMobilePhoneInput = (EditText) findViewById(R.id.forgotten_mobile_input_id);
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) mForgottenMobilePhoneInput.getLayoutParams();
        layoutParams9.width = FORGOTTEN_REGION_TEXT_WIDTH;
        layoutParams9.leftMargin = FORGOTTEN_MOBILE_LEFT_MARGIN;
        mForgottenMobilePhoneInput.setLayoutParams(layoutParams9);
        mForgottenMobilePhoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        ImageView divider3 = (ImageView) findViewById(R.id.forgotten_mobile_divider_id);
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) divider3.getLayoutParams();
        layoutParams10.width = NEXT_BUTTON_WIDTH;
        layoutParams10.topMargin = FORGOTTEN_MOBILE_DIVIDER_TOP_MARGIN;
        divider3.setLayoutParams(layoutParams10);
        
        TextView first_step_next_button = (TextView) findViewById(R.id.forgotten_firststep_next_button_id);
        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) first_step_next_button.getLayoutParams();
        layoutParams11.width = NEXT_BUTTON_WIDTH;
        layoutParams11.height = NEXT_BUTTON_HEIGHT;
        layoutParams11.topMargin = FORGOTTEN_FIRSTSTEP_NEXT_BUTTON_TOP_MARGIN;
        first_step_next_button.setLayoutParams(layoutParams11);
        first_step_next_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE);
        first_step_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // As with the register next button, the type is set first so that the shared
                    // check reads the forgotten phone input.
                    mSmsCheckType = TYPE_FORGOTTEN;
                    checkPhoneNumberRegisteredAlready();
                }
            }
        });
        
        mForgottenPasswordSecondStepContainer = (RelativeLayout) findViewById(R.id.forgottten_third_step_container_id);
        RelativeLayout forgotten_password_container = (RelativeLayout) findViewById(R.id.forgotten_password_container_id);
        RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) forgotten_password_container.getLayoutParams();
        layoutParams12.topMargin = FORGOTTEN_PASSWORD_LABEL_TOP_MARGIN;
        forgotten_password_container.setLayoutParams(layoutParams12);
        
        TextView forgotten_password_textView = (TextView) findViewById(R.id.forgotten_password_label_id);
        RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) forgotten_password_textView.getLayoutParams();
        layoutParams13.leftMargin = FORGOTTEN_PASSWORD_LABEL_LEFT_MARGIN;
        forgotten_password_textView.setLayoutParams(layoutParams13);
        forgotten_password_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mForgottenNewPasswordInput = (EditText) findViewById(R.id.forgotten_password_input_id);
        RelativeLayout.LayoutParams layoutParams14 = (RelativeLayout.LayoutParams) mForgottenNewPasswordInput.getLayoutParams();
        layoutParams14.width = FORGOTTEN_PASSWORD_INPUT_WIDTH;
        layoutParams14.leftMargin = FORGOTTEN_NEW_PASSWORD_LEFT_MARGIN;
        mForgottenNewPasswordInput.setLayoutParams(layoutParams14);
        mForgottenNewPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mForgottenNewPasswordImage = (ImageView) findViewById(R.id.forgotten_password_hide_id);
        RelativeLayout.LayoutParams layoutParams15 = (RelativeLayout.LayoutParams) mForgottenNewPasswordImage.getLayoutParams();
        layoutParams15.width = PASSWORD_IMAGE_WIDTH;
        layoutParams15.height = PASSWORD_IMAGE_HEIGHT;
        layoutParams15.rightMargin = FORGOTTEN_PASSWORD_IMAGE_RIGHT_MARGIN;
        layoutParams15.topMargin = LOGIN_PASSWORD_IMAGE_TOP_MARGIN;
        mForgottenNewPasswordImage.setLayoutParams(layoutParams15);
        mForgottenNewPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onForgottenNewPasswordImage();
            }
        });
        
        ImageView divider4 = (ImageView) findViewById(R.id.forgotten_new_password_divider_id);
        RelativeLayout.LayoutParams layoutParams16 = (RelativeLayout.LayoutParams) divider4.getLayoutParams();
        layoutParams16.topMargin = FORGOTTEN_DIVIDER_TOP_MARGIN;
        divider4.setLayoutParams(layoutParams16);
        
        RelativeLayout forgotten_confirm_password_container = (RelativeLayout) findViewById(R.id.forgotten_password_confirm_container_id);
        RelativeLayout.LayoutParams layoutParams17 = (RelativeLayout.LayoutParams) forgotten_confirm_password_container.getLayoutParams();
        layoutParams17.topMargin = FORGOTTEN_CONFIRM_PASSWORD_LABEL_TOP_MARGIN;
        forgotten_confirm_password_container.setLayoutParams(layoutParams17);
        
        TextView forgotten_confirm_password_textView = (TextView) findViewById(R.id.forgotten_password_confirm_label_id);
        RelativeLayout.LayoutParams layoutParams18 = (RelativeLayout.LayoutParams) forgotten_confirm_password_textView.getLayoutParams();
        layoutParams18.leftMargin = FORGOTTEN_PASSWORD_LABEL_LEFT_MARGIN;
        forgotten_confirm_password_textView.setLayoutParams(layoutParams18);
        forgotten_confirm_password_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mForgottenConfirmPasswordInput = (EditText) findViewById(R.id.forgotten_password_confirm_input_id);
        RelativeLayout.LayoutParams layoutParams19 = (RelativeLayout.LayoutParams) mForgottenConfirmPasswordInput.getLayoutParams();
        layoutParams19.width = FORGOTTEN_PASSWORD_INPUT_WIDTH;
        layoutParams19.leftMargin = FORGOTTEN_CONFIRM_PASSWORD_LEFT_MARGIN;
        mForgottenConfirmPasswordInput.setLayoutParams(layoutParams19);
        mForgottenConfirmPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mForgottenConfirmPasswordImage = (ImageView) findViewById(R.id.forgotten_password_confirm_hide_id);
        RelativeLayout.LayoutParams layoutParams20 = (RelativeLayout.LayoutParams) mForgottenConfirmPasswordImage.getLayoutParams();
        layoutParams20.width = PASSWORD_IMAGE_WIDTH;
        layoutParams20.height = PASSWORD_IMAGE_HEIGHT;
        layoutParams20.rightMargin = FORGOTTEN_PASSWORD_IMAGE_RIGHT_MARGIN;
        layoutParams20.topMargin = LOGIN_PASSWORD_IMAGE_TOP_MARGIN;
        mForgottenConfirmPasswordImage.setLayoutParams(layoutParams20);
        mForgottenConfirmPasswordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onForgottenConfirmPasswordImage();
            }
        });
        
        ImageView divider5 = (ImageView) findViewById(R.id.forgotten_password_confirm_divider_id);
        RelativeLayout.LayoutParams layoutParams21 = (RelativeLayout.LayoutParams) divider5.getLayoutParams();
        layoutParams21.topMargin = FORGOTTEN_DIVIDER_TOP_MARGIN;
        divider5.setLayoutParams(layoutParams21);
        
        TextView confirm_change_button = (TextView) findViewById(R.id.forgotten_password_confirm_button_id);
        RelativeLayout.LayoutParams layoutParams22 = (RelativeLayout.LayoutParams) confirm_change_button.getLayoutParams();
        layoutParams22.width = NEXT_BUTTON_WIDTH;
        layoutParams22.height = NEXT_BUTTON_HEIGHT;
        layoutParams22.topMargin = FORGOTTEN_CONFIRM_BUTTON_TOP_MARGIN;
        confirm_change_button.setLayoutParams(layoutParams22);
        confirm_change_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, REGISTER_CONFIRM_TEXT_SIZE);
        confirm_change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    onForgottenConfirm();
                }
            }
        });
    }
    
    /**
     * SMS code panel shared by the register and forgotten flows; mSmsCheckType decides where its
     * resend and next buttons lead.
     */
    private void initSmsCheckView() {
        mSmsCheckContainer = (RelativeLayout) findViewById(R.id.account_smscheck_container_id);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mSmsCheckContainer.getLayoutParams();
        layoutParams1.width = SMS_CHECK_CONTAINER_WIDTH;
        mSmsCheckContainer.setLayoutParams(layoutParams1);

        mSmsCheckTitle = (TextView) findViewById(R.id.smscheck_title_id);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSmsCheckTitle.getLayoutParams();
        layoutParams.topMargin = SMS_CHECK_TITLE_TOP_MARGIN;
        mSmsCheckTitle.setLayoutParams(layoutParams);
        mSmsCheckTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        
        mSmsCheckHintText = (TextView) findViewById(R.id.smscheck_code_hint_id);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mSmsCheckHintText.getLayoutParams();
        layoutParams2.topMargin = SMS_CHECK_HINT_TOP_MARGIN;
        mSmsCheckHintText.setLayoutParams(layoutParams2);
        mSmsCheckHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_HINT_SIZE);
        
        LinearLayout smscheck_code_container = (LinearLayout) findViewById(R.id.smscheck_code_container_id);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) smscheck_code_container.getLayoutParams();
        layoutParams3.topMargin = SMS_CHECK_CODE_CONTAINER_TOP_MARGIN;
        layoutParams3.height = SMS_CHECK_CODE_CONTAINER_HEIGHT;
        smscheck_code_container.setLayoutParams(layoutParams3);
        
        TextView smscheck_code_label = (TextView) findViewById(R.id.smscheck_code_label_id);
        smscheck_code_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mSmsCheckInput = (EditText) findViewById(R.id.smscheck_code_input_id);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mSmsCheckInput.getLayoutParams();
        layoutParams4.leftMargin = SMS_CHECK_INPUT_LEFT_MARGIN;
        layoutParams4.width = SMS_CHECK_INPUT_WIDTH;
        mSmsCheckInput.setLayoutParams(layoutParams4);
        mSmsCheckInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        
        mResendButton = (TextView) findViewById(R.id.smscheck_resend_button_id);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) mResendButton.getLayoutParams();
        layoutParams5.leftMargin = SMS_CHECK_RESEND_LEFT_MARGIN;
        mResendButton.setLayoutParams(layoutParams5);
        mResendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isNetworkAvailable()) {
                    // Statistics receive 1 for the forgotten flow and 0 for any other type.
                    CntStatistics.clickResendButton(mSmsCheckType == TYPE_FORGOTTEN ? 1 : 0);
                    onResendSmsCode();
                }
            }
        });
        
        ImageView divider = (ImageView) findViewById(R.id.smscheck_divider_id);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        layoutParams6.topMargin = SMS_CHECK_CODE_DIVIDER_TOP_MARGIN;
        divider.setLayoutParams(layoutParams6);
        
        TextView next_button = (TextView) findViewById(R.id.smscheck_next_button_id);
        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) next_button.getLayoutParams();
        layoutParams7.width = SMS_CHECK_CONTAINER_WIDTH;
        layoutParams7.height = NEXT_BUTTON_HEIGHT;
        layoutParams7.topMargin = SMS_CHECK_NEXT_BUTTON_TOP_MARGIN;
        next_button.setLayoutParams(layoutParams7);
        next_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, REGISTER_CONFIRM_TEXT_SIZE);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    CntStatistics.clickSmsCodeNextStep(mSmsCheckType == TYPE_FORGOTTEN ? 1 : 0);
                    onSmsCheckNext();
                }
            }
        });
    }
    
    /**
     * Sets up the agreement page: sizes its container, configures the WebView, and hands the thumb
     * and indicator images to the custom scroller.
     */
    private void initOtherView() {
        mAgreementContainer = (RelativeLayout) findViewById(R.id.account_agreement_container_id);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mAgreementContainer.getLayoutParams();
        layoutParams1.width = AGREEMENT_CONTAINER_WIDTH;
        layoutParams1.height = AGREEMENT_CONTAINER_HEIGHT;
        mAgreementContainer.setLayoutParams(layoutParams1);
        
        mWebView = (WebView) findViewById(R.id.agreement_webview_id);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript is enabled so that pages relying on scripts render inside the agreement view.
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Setting a WebViewClient makes the WebView load followed links itself instead of handing
        // them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
        });
        
        TextView agreement_title = (TextView) findViewById(R.id.agreement_title_id);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) agreement_title.getLayoutParams();
        layoutParams.topMargin = AGREEMENT_TITLE_TOP_MARGIN;
        agreement_title.setLayoutParams(layoutParams);
        agreement_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AGREEMENT_TITLE_TEXT_SIZE);
        
        RelativeLayout agreement_indicator_container = (RelativeLayout) findViewById(R.id.agreement_indicator_container_id);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) agreement_indicator_container.getLayoutParams();
        layoutParams2.width = AGREEMENT_INDICATOR_CONTAINER_WIDTH;
        layoutParams2.height = AGREEMENT_INDICATOR_CONTAINER_HEIGHT;
        layoutParams2.bottomMargin = AGREEMENT_CONTAINER_BOTTOM_MARGIN;
        agreement_indicator_container.setLayoutParams(layoutParams2);
 
        mAgreementIndicatorImage = (ImageView) findViewById(R.id.agreement_indicator_id);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mAgreementIndicatorImage.getLayoutParams();
        layoutParams3.width = AGREEMENT_INDICATOR_WIDTH;
        layoutParams3.height = AGREEMENT_INDICATOR_HEIGHT;
        mAgreementIndicatorImage.setLayoutParams(layoutParams3);
        
        mAgreementScroller = (AgreementScrollView) findViewById(R.id.agreement_scrollbar_id);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) mAgreementScroller.getLayoutParams();
        layoutParams4.leftMargin = AGREEMENT_SCROLLER_LEFT_MARGIN;
        layoutParams4.rightMargin = AGREEMENT_SCROLLER_RIGHT_MARGIN;
        layoutParams4.bottomMargin = AGREEMENT_SCROLLER_BOTTOM_MARGIN;
        mAgreementScroller.setLayoutParams(layoutParams4);
        
        mAgreementContentText = (TextView) findViewById(R.id.agreement_content_id);
        // Left padding is 0 because the scroller already has a left margin. Right padding is the
        // left margin minus the right margin: at scale 1.5 that is 139 − 63 = 76 px.
        mAgreementContentText.setPadding(0, AGREEMENT_CONTENT_TOP_MARGIN, 
                AGREEMENT_SCROLLER_LEFT_MARGIN - AGREEMENT_SCROLLER_RIGHT_MARGIN, AGREEMENT_CONTENT_BOTTOM_MARGIN);
        mAgreementContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AGREEMENT_CONTENT_TEXT_SIZE);
        
        // The cursor track is as wide as the scrollbar and shares the scroller's right margin, so
        // it sits at the right edge of the scrolling text.
        mAgreementCursorContainer = (RelativeLayout) findViewById(R.id.agreement_cursor_container_id);
        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) mAgreementCursorContainer.getLayoutParams();
        layoutParams5.width = AGREEMENT_SCROLLBAR_WIDTH;
        layoutParams5.rightMargin = AGREEMENT_SCROLLER_RIGHT_MARGIN;
        mAgreementCursorContainer.setLayoutParams(layoutParams5);
 
        mAgreementScrollBarThumbImage = (ImageView) findViewById(R.id.agreement_scrollbar_thumb_id);
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mAgreementScrollBarThumbImage.getLayoutParams();
        layoutParams6.height = AGREEMENT_SCROLLBAR_HEIGHT;
        mAgreementScrollBarThumbImage.setLayoutParams(layoutParams6);
        mAgreementScroller.setThumb(mAgreementScrollBarThumbImage);
        mAgreementScroller.setindicator(mAgreementIndicatorImage);
    }
    
    /**
     * Registers the callbacks through which UserInfoManager reports login, register and
     * changePassword results. onError shows the mapped message and records failure statistics;
     * onChanged goes to operationSuccessful. Both read mOperationType, so callers assign it just
     * before calling UserInfoManager.
     */
    private void setUserLoginStateChangeListener() {
        UserInfoManager.getInstance().setOnUserLoginStateChangedListener(new UserInfoManager.OnUserLoginStateChangedListener() {
            @Override
            public void onError(int errorCode) {
                Toast.makeText(TvAccountActivity.this, getErrorMsg(errorCode), Toast.LENGTH_LONG).show();
                sentErrorStatistics(errorCode);
            }

            @Override
            public void onChanged() {
                operationSuccessful();
            }
        });
    }

    /**
     * Picks the success message and statistics from mOperationType, shows a toast, and schedules
     * MSG_FINISH_ACTIVITY 3000 ms later. If mOperationType is still TYPE_NONE, strResId stays 0,
     * nothing is shown, and the activity stays open.
     */
    private void operationSuccessful() {
        int strResId = 0;
        if (mOperationType == TYPE_LOGIN) {
            strResId = R.string.string_login_success;
            CntStatistics.loginResult(1);
        } else if (mOperationType == TYPE_REGISTER) {
            CntStatistics.clickRegisterConfirm(1, 0);
            strResId = R.string.string_register_success;
        } else if (mOperationType == TYPE_FORGOTTEN) {
            CntStatistics.clickForgetPwdConfirm(1, 0);
            strResId = R.string.string_password_change_success;
        }

        if (strResId > 0) {
            String str = getResources().getString(strResId);
            if (!TextUtils.isEmpty(str)) {
                Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                // The finish is scheduled only when the message text is non-empty and the handler
                // still exists, that is, before destroyView.
                if (mHander != null) {
                    mHander.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, FINISH_ACTIVITY_DELAY);
                }
            }
        }
    }

    /**
     * Does nothing unless the login state differs from the onCreate snapshot. On a new login, the
     * user info is saved and playback records are synced with the server, passing true when the
     * user id differs from the snapshot. After a logout, the user info is saved and local records
     * are restored from the database.
     */
    private void updateConfigureIfUserLoginStateChanged() {
        if (UserInfoManager.gIsUserLogin != mIsUserLoginBeforeOncreate) {
            UserInfoManager.getInstance().saveUserInfo2Preference(this);
            if (UserInfoManager.gIsUserLogin) {
                PlaybackRecordManager.getInstance().syncRecordsWithServer(
                        mUserIdBeforeOncreate != UserInfoManager.gUserId);
            } else {
                PlaybackRecordManager.getInstance().restoreRecordsFromDb(this);
            }
        }
    }

    /**
     * The three panel switches call each other only with show=false, and the false branch calls
     * nothing further, so a switch never recurses past one level. Showing login also clears both
     * login inputs and masks the password.
     */
    private void showLoginView(boolean show) {
        if (show) {
            resetLoginViews();
            if (mLoginContainer != null) {
                mLoginContainer.setVisibility(View.VISIBLE);
            }
            showRegisterSteps(false);
            showForgottenPasswordSteps(false);
        } else {
            if (mLoginContainer != null) {
                mLoginContainer.setVisibility(View.GONE);
            }
        }
        mIsLoginVisible = show;
    }


    /**
     * Showing register resets it to the phone step and hides the SMS panel, which also stops the
     * countdown, before hiding the other two panels.
     */
    private void showRegisterSteps(boolean show) {
        if (show) {
            resetRegisterViews();
            if (mRegisterContainer != null) {
                mRegisterContainer.setVisibility(View.VISIBLE);
            }
            showLoginView(false);
            showForgottenPasswordSteps(false);
        } else {
            if (mRegisterContainer != null) {
                mRegisterContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves register to the SMS step. The title is shown, the hint shows the phone as typed, and
     * the SMS panel opens with a fresh countdown while the phone sub-panel is hidden. The register
     * container stays visible behind the SMS panel, which is why onBack tests the SMS panel first.
     */
    private void showRegisterSecondStep() {
        setSmsCheckTitle(true, R.string.string_register_label);
        setSmsCheckHint(mPhoneNum);
        showSmsCheckView(true);
        if (mRegisterFirstStepContainer != null) {
            mRegisterFirstStepContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves register to the password step. Hiding the SMS panel stops the countdown and resets it
     * to 75.
     */
    private void showRegisterThirdStep() {
        showRegisterThirdStep(true);
        showSmsCheckView(false);
    }
    
    /**
     * Toggles only the password sub-panel; showAgreement also uses it to hide that sub-panel under
     * the agreement page and bring it back.
     */
    private void showRegisterThirdStep(boolean show) {
        if (mRegisterSecondStepContainer != null) {
            if (show) {
                mRegisterSecondStepContainer.setVisibility(View.VISIBLE);
            } else {
                mRegisterSecondStepContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing forgotten resets it to the phone step, with the SMS panel hidden and the phone input
     * cleared, before hiding login and register.
     */
    private void showForgottenPasswordSteps(boolean show) {
        if (show) {
            resetForgottenViews();
            if (mForgottenPasswordContainer != null) {
                mForgottenPasswordContainer.setVisibility(View.VISIBLE);
            }
            showLoginView(false);
            showRegisterSteps(false);
        } else {
            if (mForgottenPasswordContainer != null) {
                mForgottenPasswordContainer.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Like showRegisterSecondStep, except that setSmsCheckTitle is given false, so the SMS title
     * is hidden in this flow.
     */
    private void showForgottenSecondStep() {
        setSmsCheckTitle(false, R.string.string_forgotten_password_label);
        setSmsCheckHint(mPhoneNum);
        showSmsCheckView(true);
        if (mForgottenPasswordFirstStepContainer != null) {
            mForgottenPasswordFirstStepContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the new-password step with both password fields cleared, then hides the SMS panel,
     * which stops the countdown.
     */
    private void showForgottenThirdStep() {
        if (mForgottenPasswordSecondStepContainer != null) {
            mForgottenPasswordSecondStepContainer.setVisibility(View.VISIBLE);
        }
        
        if (mForgottenNewPasswordInput != null) {
            mForgottenNewPasswordInput.setText("");
        }
        if (mForgottenConfirmPasswordInput != null) {
            mForgottenConfirmPasswordInput.setText("");
        }
        
        showSmsCheckView(false);
    }

    /**
     * Showing clears any earlier code, focuses the input and starts the countdown from mCountDown.
     * Hiding stops the countdown and resets it to 75.
     */
    private void showSmsCheckView(boolean show) {
        if (mSmsCheckContainer != null) {
            if (show) {
                mSmsCheckContainer.setVisibility(View.VISIBLE);
                if (mSmsCheckInput != null) {
                    mSmsCheckInput.setText("");
                    mSmsCheckInput.requestFocus();
                }
                startResendCountDown(true);
            } else {
                mSmsCheckContainer.setVisibility(View.GONE);
                startResendCountDown(false);
            }
        }
    }
    
    /**
     * Each call first removes any pending tick, so two ticks never run side by side. Starting
     * writes the current count into the resend text and schedules one tick. Stopping restores 75
     * and the plain resend label. The button is disabled and unfocusable while counting, and
     * usable again once stopped.
     */
    private void startResendCountDown(boolean isStart) {
        if (mHander != null) {
            mHander.removeMessages(MSG_UPDATE_COUNTDOWN);
            if (isStart) {
                if (mResendButton != null) {
                    mResendButton.setText(getResources().getString(R.string.string_sms_code_countdown, mCountDown));
                }
                mHander.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, COUNT_DOWN_DELAY);
            } else {
                mCountDown = 75;
                mResendButton.setText(R.string.string_resend_sms_label);
            }
            mResendButton.setEnabled(!isStart);
            mResendButton.setFocusable(!isStart);
        }
    }
    
    /**
     * Worked trace: the panel opens showing 75. Each tick lowers the count by one and re-arms, so
     * the text reads 75, 74, … down to 1. The tick that finds 1 stops the countdown, so the button
     * stays disabled for about 75 seconds.
     */
    private void updateCountDown() {
        if (mResendButton != null) {
            if (mCountDown > 1) {
                mCountDown -= 1;
                startResendCountDown(true);
            } else {
                startResendCountDown(false);
            }
        }
    }
    
    /**
     * Opening the agreement requests its URL right away and hides the password sub-panel. Closing
     * it shows that sub-panel again. onAgreementResult closes the page when no URL comes back.
     */
    private void showAgreement(boolean show) {
        if (mAgreementContainer != null) {
            if (show) {
                mAgreementContainer.setVisibility(View.VISIBLE);
                getAgreement();
                showRegisterThirdStep(false);
            } else {
                mAgreementContainer.setVisibility(View.GONE);
                showRegisterThirdStep(true);
            }
        }
    }

    /**
     * The text is set either way; the title is visible only when the first argument is true, which
     * the register flow passes and the forgotten flow does not.
     */
    private void setSmsCheckTitle(boolean isLogin, int strId) {
        if (mSmsCheckTitle != null) {
            mSmsCheckTitle.setText(strId);
            if (isLogin) {
                mSmsCheckTitle.setVisibility(View.VISIBLE);
            } else {
                mSmsCheckTitle.setVisibility(View.GONE);
            }
        }
    }
    
    private void setSmsCheckHint(String phone) {
        // The hint is shown only for a non-empty phone number, formatted into
        // string_sms_check_hint_label.
        if (mSmsCheckHintText != null && !TextUtils.isEmpty(phone)) {
            String hint = getResources().getString(R.string.string_sms_check_hint_label, phone);
            mSmsCheckHintText.setText(hint);
            mSmsCheckHintText.setVisibility(View.VISIBLE);
        } else {
            mSmsCheckHintText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Clears both login inputs and re-masks the password, so nothing typed earlier shows when
     * login is reopened.
     */
    private void resetLoginViews() {
        if (mLoginMobilePhoneInput != null) {
            mLoginMobilePhoneInput.setText("");
        }
        
        if (mLoginPasswordInput != null) {
            mLoginPasswordInput.setText("");
        }
        
        showLoginPassword(false);
    }

    /**
     * Puts register back to its first step: phone sub-panel shown, password sub-panel hidden, SMS
     * panel hidden with the countdown reset, phone cleared, and password masked.
     */
    private void resetRegisterViews() {
        if (mRegisterFirstStepContainer != null) {
            mRegisterFirstStepContainer.setVisibility(View.VISIBLE);
        }

        if (mRegisterSecondStepContainer != null) {
            mRegisterSecondStepContainer.setVisibility(View.GONE);
        }
        
        showSmsCheckView(false);
        
        if (mRegisterMobilePhoneInput != null) {
            mRegisterMobilePhoneInput.setText("");
        }
        
        showRegisterPassword(false);
    }
    
    /**
     * Puts forgotten back to its first step with the phone input cleared. The password inputs are
     * cleared later, in showForgottenThirdStep.
     */
    private void resetForgottenViews() {
        if (mForgottenPasswordFirstStepContainer != null) {
            mForgottenPasswordFirstStepContainer.setVisibility(View.VISIBLE);
        }
        
        if (mForgottenPasswordSecondStepContainer != null) {
            mForgottenPasswordSecondStepContainer.setVisibility(View.GONE);
        }
        
        showSmsCheckView(false);

        if (mForgottenMobilePhoneInput != null) {
            mForgottenMobilePhoneInput.setText("");
        }
    }

    private boolean isAgreementVisible() {
        return mAgreementContainer != null && mAgreementContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Steps back in a fixed order: the agreement page first, then login (which closes the
     * activity), then the SMS panel, then the register and forgotten sub-steps. The SMS panel must
     * be tested before the register and forgotten containers, because those stay visible behind
     * it. The number given to the quit statistics is the step being left: 1 for phone, 2 for SMS,
     * 3 for password.
     */
    private void onBack() {
        if (isAgreementVisible()) {
            showAgreement(false);
        } else if (mIsLoginVisible) {
            // Back closes the activity only from the login panel, through the base implementation.
            super.onBackPressed();
            CntStatistics.quitLoginPage();
        } else if (mSmsCheckContainer != null && mSmsCheckContainer.getVisibility() == View.VISIBLE) {
            // Back from the SMS step restarts the flow at its phone step, which also resets the
            // countdown.
            if (mSmsCheckType == TYPE_REGISTER) {
                CntStatistics.quitRegisterPage(2);
                showRegisterSteps(true);
            } else if (mSmsCheckType == TYPE_FORGOTTEN) {
                CntStatistics.quitForgetPasswordPage(2);
                showForgottenPasswordSteps(true);
            }
         } else if (mRegisterContainer != null && mRegisterContainer.getVisibility() == View.VISIBLE) {
            // Back from the password step restarts register at its phone step rather than
            // returning to the SMS step. Back from the phone step returns to login.
            if (mRegisterSecondStepContainer != null && mRegisterSecondStepContainer.getVisibility() == View.VISIBLE) {
                CntStatistics.quitRegisterPage(3);
                showRegisterSteps(true);
            } else if (mRegisterFirstStepContainer != null && mRegisterFirstStepContainer.getVisibility() == View.VISIBLE) {
                CntStatistics.quitRegisterPage(1);
                showLoginView(true);
            }

        } else if (mForgottenPasswordContainer != null && mForgottenPasswordContainer.getVisibility() == View.VISIBLE) {
            // Mirrors the register handling: the new-password step returns to the forgotten phone
            // step, and the phone step returns to login.
            if (mForgottenPasswordSecondStepContainer != null && mForgottenPasswordSecondStepContainer.getVisibility() == View.VISIBLE) {
                CntStatistics.quitForgetPasswordPage(3);
                showForgottenPasswordSteps(true);
            } else if (mForgottenPasswordFirstStepContainer != null && mForgottenPasswordFirstStepContainer.getVisibility() == View.VISIBLE) {
                CntStatistics.quitForgetPasswordPage(1);
                showLoginView(true);
            }

        }
    }
    
    /**
     * A masked field is revealed, and any other input type is masked again. The statistics record
     * whether the field was masked before the click.
     */
    private void onLoginPasswordImage() {
        if (mLoginPasswordInput != null) {
            boolean isPasswordType = isPasswordType(mLoginPasswordInput);
            CntStatistics.clickLoginPasswordShowHide(isPasswordType);
            if (isPasswordType) {
                showLoginPassword(true);
            } else {
                showLoginPassword(false);
            }
        }
    }

    private void onRegisterPasswordImage() {
        if (mRegisterPasswordInput != null) {
            boolean isPasswordType = isPasswordType(mRegisterPasswordInput);
            CntStatistics.clickRegisterPwdShowHide(isPasswordType);
            if (isPasswordType) {
                showRegisterPassword(true);
            } else {
                showRegisterPassword(false);
            }
        }
    }
    
    private void onForgottenNewPasswordImage() {
        if (mForgottenNewPasswordInput != null) {
            if (isPasswordType(mForgottenNewPasswordInput)) {
                showForgottenNewPassword(true);
            } else {
                showForgottenNewPassword(false);
            }
        }
    }
    
    private void onForgottenConfirmPasswordImage() {
        if (mForgottenConfirmPasswordInput != null) {
            if (isPasswordType(mForgottenConfirmPasswordInput)) {
                showForgottenConfirmPassword(true);
            } else {
                showForgottenConfirmPassword(false);
            }
        }
    }
    
    /**
     * Flips the checkbox's selected state; isAgreementselected reads that same state in
     * onRegister.
     */
    private void onCheckBoxImage() {
        if (mRegisterCheckBoxImage != null) {
            if (mRegisterCheckBoxImage.isSelected()) {
                mRegisterCheckBoxImage.setSelected(false);
            } else {
                mRegisterCheckBoxImage.setSelected(true);
            }
        }
    }

    /**
     * After both checks pass, sends the phone with LocaleUtils.ITU_CC_PRC prepended, together with
     * the password, to UserInfoManager.login. Each failed check shows its own toast. The outcome
     * arrives through the listener set in onCreate.
     */
    private void onLogin() {
        String phoneNumber = null;
        String password = null;
        
        if (mLoginMobilePhoneInput != null) {
            phoneNumber = mLoginMobilePhoneInput.getText().toString();
        }

        if (mLoginPasswordInput != null) {
            password = mLoginPasswordInput.getText().toString();
        }
        
        // && short-circuits, so an invalid phone shows only the phone toast and the password is
        // not checked.
        if (isMobilePhoneAvailable(phoneNumber) && isPasswordAvailable(password)) {
            try {
                mOperationType = TYPE_LOGIN;
                UserInfoManager.getInstance().login(
                        LocaleUtils.ITU_CC_PRC + phoneNumber, password);
            } catch (Exception e) {
                Log.e(TAG, "onLogin, error: " + e);
            }
        }
    }

    /**
     * Registration requires, in order: the agreement ticked, the phone number and SMS code kept
     * from earlier steps, and a valid password. When a check fails, the statistics record 606 for
     * an invalid password and 0 for the other failures.
     */
    private void onRegister() {
        String password = null;
        if (mRegisterPasswordInput != null) {
            password = mRegisterPasswordInput.getText().toString();
        }

        boolean isAgreementselected = isAgreementselected();
        if (isAgreementselected) {
            if (!TextUtils.isEmpty(mPhoneNumWithCC) && !TextUtils.isEmpty(mSmsCode)) {
                if (isPasswordAvailable(password)) {
                    try {
                        mOperationType = TYPE_REGISTER;
                        UserInfoManager.getInstance().register(mPhoneNumWithCC, mSmsCode, password);
                    } catch (Exception e) {
                        Log.e(TAG, "onRegister, error: " + e);
                    }
                } else {
                    CntStatistics.clickRegisterConfirm(0, 606);
                }
            } else {
                CntStatistics.clickRegisterConfirm(0, 0);
            }
        } else {
            Toast.makeText(this, getResources().getText(R.string.string_error_agreement_not_selected), 
                    Toast.LENGTH_LONG).show();
            CntStatistics.clickRegisterConfirm(0, 0);
        }
    }
    
    /**
     * Opens register from login, recording the button click and page 1 of the register flow.
     */
    private void onLoginRegister() {
        CntStatistics.clickRegistButtonOnLoginPage();
        CntStatistics.openRegisterPage(1);
        showRegisterSteps(true);
    }
    
    /**
     * Opens the forgotten flow from login, recording the button click and page 1 of that flow.
     */
    private void onLoginForgottenPassword() {
        CntStatistics.clickForgetButtonOnLoginPage();
        CntStatistics.openForgetPage(1);
        showForgottenPasswordSteps(true);
    }

    /**
     * Reads the typed code into mSmsCode. If the phone or the code is empty, no request is sent
     * and no toast appears.
     */
    private void onSmsCheckNext() {
        if (mSmsCheckInput != null) {
            mSmsCode = mSmsCheckInput.getText().toString();
        }
        
        if (!TextUtils.isEmpty(mPhoneNumWithCC) && !TextUtils.isEmpty(mSmsCode)) {
            try {
                // The string names the method that receives the JsonBase reply; it must match
                // onSmsCheckResult exactly, or the reply is not delivered.
                UserInfoManager.getInstance().isSmsCodeValidate(mPhoneNumWithCC, 
                        mSmsCode, "onSmsCheckResult", this);
            } catch (Exception e) {
                Log.e(TAG, "onSmsCheckNext, error: " + e);
            }
        }
    }
    
    // Called by name once the sms code check returns.
    @SuppressWarnings("unused")
    private void onSmsCheckResult(JsonBase result) {
        // A null reply leaves -1, so it takes the error path and gets getErrorMsg's unknown
        // message. Only status 1 advances.
        int statusCode = -1;
        if (result != null) {
            statusCode = result.getStatus();
        }
        
        if (statusCode == 1) {
            if (mSmsCheckType == TYPE_REGISTER) {
                CntStatistics.openRegisterPage(3);
                showRegisterThirdStep();
            } else if (mSmsCheckType == TYPE_FORGOTTEN) {
                CntStatistics.openForgetPage(3);
                showForgottenThirdStep();
            }
            // Cleared after success, so a later reply cannot be routed to a flow that has already
            // moved on.
            mSmsCheckType = TYPE_NONE;
        } else {
            // A rejected code is dropped, so onRegister's check cannot pass with it.
            mSmsCode = null;
            Toast.makeText(this, getErrorMsg(statusCode), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Resend first stops the countdown, which re-enables the button and resets it to 75, then asks
     * for a new code. The countdown restarts only when onResendSmsCodeRequest gets status 1.
     */
    private void onResendSmsCode() {
        if (mSmsCheckInput != null) {
            mSmsCheckInput.requestFocus();
        }
        startResendCountDown(false);
        
        if (!TextUtils.isEmpty(mPhoneNumWithCC)) {
            try {
                UserInfoManager.getInstance().requestSmsCode(mPhoneNumWithCC, "onResendSmsCodeRequest", this);
            } catch (Exception e) {
                Log.e(TAG, "onResendSmsCode, error: " + e);
            }
        }
    }
    
    // Called by name once the resent sms code request returns.
    @SuppressWarnings("unused")
    private void onResendSmsCodeRequest(JsonBase result) {
        int statusCode = -1;
        if (result != null) {
            statusCode = result.getStatus();
        }
        
        if (statusCode == 1) {
            startResendCountDown(true);
        } else {
            Toast.makeText(this, getErrorMsg(statusCode), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Uses the number stored by checkPhoneNumberRegisteredAlready. If it is missing, both stored
     * forms are cleared and no request is sent.
     */
    private void onRegisterSendSmsCode() {
        try {
            if (!TextUtils.isEmpty(mPhoneNumWithCC)) {
                UserInfoManager.getInstance().requestSmsCode(mPhoneNumWithCC, "onRegisterSmsCodeRequest", this);
            } else {
                mPhoneNum = null;
                mPhoneNumWithCC = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onRegisterSendSmsCode, error: " + e);
        }
    }

    // Called by name once the register sms code request returns.
    @SuppressWarnings("unused")
    private void onRegisterSmsCodeRequest(JsonBase result) {
        // Status 1 moves register to the SMS step. Any other status, including -1 from a null
        // reply, shows its mapped message and leaves the phone step on screen.
        int statusCode = -1;
        if (result != null) {
            statusCode = result.getStatus();
        }
        if (statusCode == 1) {
            CntStatistics.openRegisterPage(2);
            showRegisterSecondStep();
        } else {
            Toast.makeText(this, getErrorMsg(statusCode), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Reads and validates the forgotten phone input again instead of reusing the stored number,
     * then stores both forms and requests a code. If validation fails, both forms are cleared and
     * the statistics record 0.
     */
    private void onForgottenSendSmsCode() {
        String phone = null;
        if (mForgottenMobilePhoneInput != null) {
            phone = mForgottenMobilePhoneInput.getText().toString();
        }
        
        if (isMobilePhoneAvailable(phone)) {
            mPhoneNum = phone;
            mPhoneNumWithCC = LocaleUtils.ITU_CC_PRC + phone;
            try {
                UserInfoManager.getInstance().requestSmsCode(mPhoneNumWithCC, "onForgotenSmsCodeRequest", this);
            } catch (Exception e) {
                Log.e(TAG, "onForgottenSendSmsCode, error: " + e);
            }
        } else {
            mPhoneNum = null;
            mPhoneNumWithCC = null;
            CntStatistics.clickforgetPwdGotoSecondStep(0);
        }
    }
    
    // Called by name once the forgotten password sms code request returns.
    @SuppressWarnings("unused")
    private void onForgotenSmsCodeRequest(JsonBase result) {
        // Status 1 records success and moves to the SMS step; anything else records 0 and shows
        // the mapped message.
        int statusCode = -1;
        if (result != null) {
            statusCode = result.getStatus();
        }
        if (statusCode == 1) {
            CntStatistics.clickforgetPwdGotoSecondStep(1);
            CntStatistics.openForgetPage(2);
            showForgottenSecondStep();
        } else {
            CntStatistics.clickforgetPwdGotoSecondStep(0);
            Toast.makeText(this, getErrorMsg(statusCode), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Both fields must pass the password rule and match exactly. equals never sees null, because
     * isPasswordAvailable returns false for null or empty input and && stops there. An invalid or
     * mismatched confirmation records 604, and an invalid new password records 606.
     */
    private void onForgottenConfirm() {
        String newPassword = null;
        String confirmPassword = null;
        
        if (mForgottenNewPasswordInput != null) {
            newPassword = mForgottenNewPasswordInput.getText().toString();
        }
        
        if (mForgottenConfirmPasswordInput != null) {
            confirmPassword = mForgottenConfirmPasswordInput.getText().toString();
        }
        
        if (isPasswordAvailable(newPassword)) {
            if (isPasswordAvailable(confirmPassword) && confirmPassword.equals(newPassword)) {
                try {
                    // Set before the call so that the login-state listener reports this as a
                    // password change.
                    mOperationType = TYPE_FORGOTTEN;
                    UserInfoManager.getInstance().changePassword(mPhoneNumWithCC, newPassword);
                } catch (Exception e) {
                    Log.e(TAG, "onForgottenConfirm, error: " + e);
                }
            } else {
                Toast.makeText(this, getErrorMsg(ERROR_NEW_PASSWORD_CONFIRM_MISMATCH), Toast.LENGTH_LONG).show();
                CntStatistics.clickForgetPwdConfirm(0, 604);
            }
        } else {
            Toast.makeText(this, getErrorMsg(ERROR_NEW_PASSWORD_ILLEGAL), Toast.LENGTH_LONG).show();
            CntStatistics.clickForgetPwdConfirm(0, 606);
        }
    }

    /**
     * Masked uses TYPE_TEXT_VARIATION_PASSWORD with image level 0. Shown uses
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD with level 1. isPasswordType tells these two apart, and
     * the eye toggles rely on that.
     */
    private void showLoginPassword(boolean show) {
        if (mLoginPasswordInput != null && mLoginPasswordImage != null) {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            int imageLevel = 0;
            if (show) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                imageLevel = 1;
            }
            Log.d(TAG, "showLoginPassword: shown=" + show);
            mLoginPasswordInput.setInputType(inputType);
            mLoginPasswordImage.setImageLevel(imageLevel);
        }
    }

    /**
     * Same scheme as showLoginPassword, applied to the register password field and its eye image.
     */
    private void showRegisterPassword(boolean show) {
        if (mRegisterPasswordInput != null && mRegisterPasswordImage != null) {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            int imageLevel = 0;
            if (show) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                imageLevel = 1;
            }
            Log.d(TAG, "showRegisterPassword: shown=" + show);
            mRegisterPasswordInput.setInputType(inputType);
            mRegisterPasswordImage.setImageLevel(imageLevel);
        }
    }
    
    /**
     * Same scheme as showLoginPassword, applied to the new-password field of the forgotten flow.
     */
    private void showForgottenNewPassword(boolean show) {
        if (mForgottenNewPasswordInput != null && mForgottenNewPasswordImage != null) {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            int imageLevel = 0;
            if (show) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                imageLevel = 1;
            }
            Log.d(TAG, "showForgottenNewPassword: shown=" + show);
            mForgottenNewPasswordInput.setInputType(inputType);
            mForgottenNewPasswordImage.setImageLevel(imageLevel);
        }
    }
    
    /**
     * Same scheme as showLoginPassword, applied to the confirm-password field of the forgotten
     * flow.
     */
    private void showForgottenConfirmPassword(boolean show) {
        if (mForgottenConfirmPasswordInput != null && mForgottenConfirmPasswordImage != null) {
            int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            int imageLevel = 0;
            if (show) {
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                imageLevel = 1;
            }
            Log.d(TAG, "showForgottenNewPassword: shown=" + show);
            mForgottenConfirmPasswordInput.setInputType(inputType);
            mForgottenConfirmPasswordImage.setImageLevel(imageLevel);
        }
    }
    
    private boolean isAgreementselected() {
        return mRegisterCheckBoxImage != null && mRegisterCheckBoxImage.isSelected();
    }

    /**
     * True only when the class bits are TYPE_CLASS_TEXT and the variation bits are
     * TYPE_TEXT_VARIATION_PASSWORD. A masked field is 0x81: 0x81 & 0xf = 0x1 and 0x81 & 0xff0 =
     * 0x80, so the result is true. A shown field is 0x91: its variation bits are 0x90, so the
     * result is false.
     */
    private boolean isPasswordType(EditText editText) {
        int inputType = editText.getInputType();
        int classMask = InputType.TYPE_CLASS_TEXT;
        int variationMask = InputType.TYPE_TEXT_VARIATION_PASSWORD;
        Log.d(TAG, "isPasswordType: inputType=" + Integer.toBinaryString(inputType)
                + ", classMask=" + Integer.toBinaryString(InputType.TYPE_MASK_CLASS)
                + ", variationMask=" + Integer.toBinaryString(InputType.TYPE_MASK_VARIATION));
        return (inputType & InputType.TYPE_MASK_CLASS) == classMask &&
                (inputType & InputType.TYPE_MASK_VARIATION) == variationMask;
    }

    /**
     * Only the length is checked. A string of exactly 11 characters passes; 10 or 12 fail; empty
     * or null fails before length() is called. The method shows the phone toast itself on failure,
     * so callers do not toast again.
     */
    private boolean isMobilePhoneAvailable(String phone) {
        boolean valid = !TextUtils.isEmpty(phone) && phone.length() == 11;

        if (!valid) {
            Toast.makeText(this, getErrorMsg(ERROR_CODE_PHONE_NUMBER_ILLEGAL), Toast.LENGTH_LONG).show();
        }

        return valid;
    }
    
    /**
     * Requests the agreement description without cache. The repository (an inherited field)
     * delivers a JsonServiceAgreement to the method named onAgreementResult. If the URL or the
     * repository is missing, nothing is requested and the page stays open but empty.
     */
    private void getAgreement() {
        String url = CNTInterfaceInfo.getServiceAgreement();

        if (!TextUtils.isEmpty(url)) {
            if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
                mJsonParseRepository.loadDataWithoutCache(url, "onAgreementResult", 
                        this, JsonServiceAgreement.class);
            }
        }
    }
    
    // Called by name once the service agreement request returns.
    @SuppressWarnings("unused")
    private void onAgreementResult(JsonServiceAgreement result) {
        // The URL is taken from result.getDatas().getUrl(). A null at any level leaves it null,
        // and then the agreement page is closed again.
        JsonDatasServiceAgreement datas = null;
        String url = null;
        if (result != null) {
            datas = result.getDatas();
            if (datas != null) {
                url = datas.getUrl();
            }
        }

        if (!TextUtils.isEmpty(url) && mWebView != null) {
            CntStatistics.openAgreementPage();
            mWebView.loadUrl(url);
        } else {
            showAgreement(false);
        }
    }
    
    /**
     * Reads the phone input of the flow named by mSmsCheckType. With TYPE_NONE, phone stays null
     * and the phone toast shows. Both forms of the number are stored before the server is asked
     * whether it is registered.
     */
    private void checkPhoneNumberRegisteredAlready() {
        String phone = null;
        if (mSmsCheckType == TYPE_REGISTER) {
            if (mRegisterMobilePhoneInput != null) {
                phone = mRegisterMobilePhoneInput.getText().toString();
            }
        } else if (mSmsCheckType == TYPE_FORGOTTEN) {
            if (mForgottenMobilePhoneInput != null) {
                phone = mForgottenMobilePhoneInput.getText().toString();
            }
        }
        
        if (isMobilePhoneAvailable(phone)) {
            mPhoneNum = phone;
            mPhoneNumWithCC = LocaleUtils.ITU_CC_PRC + phone;
            try{
                UserInfoManager.getInstance().isPhoneNumRegisted(mPhoneNumWithCC,
                        "onCheckPhoneNumberRegisteredAlready",
                        TvAccountActivity.this);
            } catch (Exception e) {
                Log.e(TAG, "checkPhoneNumberRegisteredAlready e:"  + e);
            }
        }
    }
    
    // Called by name once the phone number registration check returns.
    @SuppressWarnings("unused")
    private void onCheckPhoneNumberRegisteredAlready(JsonBase result) {
        // Starts at 0 rather than -1, so a null reply still ends in getErrorMsg's unknown message.
        // Register continues only on status 11003, and forgotten only on 11004. Any other status
        // shows its mapped message, and the forgotten flow also records statistics 0.
        int statusCode = 0;
        if (result != null) {
            statusCode = result.getStatus();
        }
        boolean cmdHandled = false;
        
        if (mSmsCheckType == TYPE_REGISTER) {
            if (statusCode == 11003) {
                onRegisterSendSmsCode();
                cmdHandled = true;
            }
        } else if (mSmsCheckType == TYPE_FORGOTTEN) {
            if (statusCode == 11004) {
                onForgottenSendSmsCode();
                cmdHandled = true;
            } else {
                CntStatistics.clickforgetPwdGotoSecondStep(0);
            }
        }
        
        if (!cmdHandled) {
            Toast.makeText(this, getErrorMsg(statusCode), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * String.matches needs the whole string to match: one ASCII letter, then 5 to 19 ASCII letters
     * or digits, so 6 to 20 characters in total. "a12345" passes, "1abcde" fails on its first
     * character, and "abcde" is too short. A failure shows the message mapped to 11001.
     */
    private boolean isPasswordAvailable(String password) {
        boolean valid = false;
        if (!TextUtils.isEmpty(password)){
            String regex = "[a-zA-Z]{1}[a-zA-Z0-9]{5,19}";
            valid = password.matches(regex);
        }
        
        if (!valid) {
            Toast.makeText(this, getErrorMsg(11001), Toast.LENGTH_LONG).show();
        }
        return valid;
    }
    
    @SuppressWarnings("unused")
    private boolean isStartWithLetter(String str){
        boolean isFirstLetter = false;
        if (!TextUtils.isEmpty(str)) {
            isFirstLetter = Character.isLetter(str.charAt(0));
        }
        Log.d(TAG, "isStartWithLetter: str=" + str + ", isFirstLetter=" + isFirstLetter);
        return isFirstLetter;
    }

    @SuppressWarnings("unused")
    private boolean containLetterAndDigitOnly(String str){
        boolean res = false;
        if (!TextUtils.isEmpty(str)) {
            String regex = "[a-zA-Z0-9]";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            res = matcher.matches();
        }
        Log.d(TAG, "containLetterAndDigitOnly: str=" + str + ", res=" + res);
        return res;
    }
    
    /**
     * The login, next, confirm and resend buttons call this before contacting the server. When
     * offline it shows the network error dialog and returns false.
     */
    private boolean isNetworkAvailable() {
        boolean res = false;
        if (CntUtils.isNetworkConnected(this)) {
            res = true;
        } else {
            showNetworkErrorDialog();
        }
        return res;
    }
    
    /**
     * Maps the server status codes 11000 to 11004 and the local 2000x codes to string resources.
     * Anything else, including -1 and 0 from null replies, gets string_error_unknow.
     * ERROR_NEW_PASSWORD_ILLEGAL joins two strings into one message.
     */
    private String getErrorMsg(int errorCode) {
        String errorMsg = null;
        switch(errorCode) {
            case 11000:
                errorMsg = getResources().getString(R.string.string_error_password_error);
                break;
            case 11001:
                errorMsg = getResources().getString(R.string.string_error_password_illegal);
                break;
            case 11002:
                errorMsg = getResources().getString(R.string.string_error_smscode_error);
                break;
            case 11003:
                errorMsg = getResources().getString(R.string.string_error_phone_number_not_exist);
                break;
            case 11004:
                errorMsg = getResources().getString(R.string.string_error_phone_number_already_exist);
                break;
            case ERROR_CODE_PHONE_NUMBER_ILLEGAL:
                errorMsg = getResources().getString(R.string.string_error_phone_number_illegal);
                break;
            case ERROR_NEW_PASSWORD_ILLEGAL:
                errorMsg = getResources().getString(R.string.string_error_new_password_error) 
                + getResources().getString(R.string.string_error_password_illegal);
                break;
            case ERROR_NEW_PASSWORD_CONFIRM_MISMATCH:
                errorMsg = getResources().getString(R.string.string_error_password_not_match);
                break;
            default:
                errorMsg = getResources().getString(R.string.string_error_unknow);
                break;
        }
        return errorMsg;
    }
    
    /**
     * A login failure records only 0. Register and password-change failures also record the error
     * code. With TYPE_NONE, nothing is recorded.
     */
    private void sentErrorStatistics(int errorCode) {
        if (mOperationType == TYPE_LOGIN) {
            CntStatistics.loginResult(0);
        } else if (mOperationType == TYPE_REGISTER) {
            CntStatistics.clickRegisterConfirm(0, errorCode);
        } else if (mOperationType == TYPE_FORGOTTEN) {
            CntStatistics.clickForgetPwdConfirm(0, errorCode);
        }
    }
}
