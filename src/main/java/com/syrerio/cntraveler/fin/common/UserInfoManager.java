/*
 * Keeps the signed-in user's state in static fields and sends the account requests that change it:
 * login, register, password change, logout, automatic registration, user info, uuid checks and
 * social binding. Each request method builds a URL from CNTInterfaceInfo and hands it to a
 * JsonParseRepository, along with an Authorization header taken from Globals.gToken and the name
 * of the handler to run on the parsed reply. Handlers for this class's own requests update the
 * static fields, copy the user id into Globals.gUserId and then notify one of three listener
 * interfaces. The other requests send their reply to a handler and object that the caller chooses.
 * State survives a restart only through getUserInfoFromPreference and the two save methods, which
 * share the lekandata preferences file, and the single instance is created lazily and torn down by
 * onDestroy.
 */
package com.syrerio.cntraveler.fin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.mine.views.FatherView;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonBase;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetAutoRegister;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetBindDatas;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetBindInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetUserInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetUserLogin;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetUserLogout;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetUserRegister;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasAutoRegister;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserLogin;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserLogout;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserRegister;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    /**
     * Created lazily by getInstance and set back to null by onDestroy, so a later getInstance
     * builds a fresh repository.
     */
    private static UserInfoManager mInstance;

    /**
     * -1 means no id. setOnUserAutoRegisterListener treats any value above zero as an already
     * registered user and skips the auto-register request.
     */
    public static long gUserId = -1;//当前登录用户ID
    /**
     * Only assigned from preferences, where a missing entry reads as 0 rather than this -1.
     */
    public static int gUserType = -1;
    public static boolean gIsUserLogin = false;//当前是否处于登录状态
    public static String gPhoneNum = null;//当前登录用户手机号码
    /**
     * Set after a successful login, register or password change but never persisted. gUserPassword
     * below is the copy that is saved and is used to log in again in onAutoRegister.
     */
    public static String gPassword = null;//当前登录用户密码
    public static String gUserPassword = "";//内存中保存的登录用户密码
    public static String gUserNickName = null;
    public static String gUserHeadImgUrl = null;
    /**
     * Returned by login and register and sent by checkUuid. Logout, a password change and a new TV
     * auto-register id reset it to an empty string rather than null.
     */
    public static String gUuid = null;
    public static boolean gIsWXBindLogin = false;//是否已经绑定了微信

    /**
     * ERROR_STATUS is the only code this class raises itself: for empty login input, a null reply
     * or missing logout data. Any other value passed to onError is the server's status, forwarded
     * unchanged.
     */
    public static final int ERROR_STATUS = -1;//联系服务器类的错误，ERROR
    public static final int PHONE_NOT_EXIST = 11003;//手机号码不存在
    public static final int PASSWORD_ERROR_STATUS = 11000;//输入的密码错误
    public static final int REQUEST_SMS_CODE_ERROR_STATUS = 11002;//获取验证码出错
    public static final int REGISTER_PASSWORD_ERROR = 11001;
    public static final int REGISTER_PHONE_EXIST = 11004;//注册号码已经注册
    public static final int VERIFY_TOKEN_ERROR = 11005;
    public static final int REGISTER_UNKNOWN_ERROR = 10008;//注册出错
    public static final int PASSWORD_FORMAT_ERROR = 606;
    public static final int PASSWORD_NO_SAME = 604;
    public static final int NOT_THIS_USER_ERROR = 13000;

    private Context mContext = null;
    private OnUserInfoListener mOnUserInfoListener = null;
    private OnUserAutoRegisterListener mOnUserAutoRegisterListener = null;
    private OnUserLoginStateChangedListener mOnUserLoginStateChangedListener = null;
    private JsonParseRepository mRepository = null;

    /**
     * Hold the credentials from login, register or changePassword until the matching reply
     * arrives. On success they are copied into the globals, and they are cleared in every branch.
     * The three requests share these fields, so starting one before the previous reply arrives
     * replaces the pending values.
     */
    private String mPhoneNumTemp = null;
    private String mPasswordTemp = null;

    /**
     * Package-private, so callers are expected to go through getInstance. The repository is
     * created and started here, once per instance.
     */
    UserInfoManager() {
        mRepository = new JsonParseRepository();
        mRepository.onCreate();
    }

    /**
     * Forwards the view to the repository, and does nothing once clear has dropped the repository.
     */
    public void setView(FatherView view) {
        if (null != mRepository) {
            mRepository.setView(view);
        }
    }

    /**
     * Creates the instance lazily without locking. The same object is returned until onDestroy
     * resets it.
     */
    public static final UserInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoManager();
        }
        return mInstance;
    }

    /**
     * Releases the repository and context and forgets the instance. Code still holding the old
     * reference finds mRepository null, so its requests are silently skipped.
     */
    public static void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (mInstance != null) {
            mInstance.clear();
            mInstance = null;
        }
    }
    
    /**
     * Keeps the class field and Globals.gUserId in step, as every handler below also does.
     */
    public void setUserId(long userId) {
        gUserId = userId;
        Globals.gUserId = userId;
    }

    public void setOnUserInfoListener(OnUserInfoListener listener) {
        mOnUserInfoListener = listener;
    }

    public void setOnUserLoginStateChangedListener(OnUserLoginStateChangedListener listener) {
        mOnUserLoginStateChangedListener = listener;
    }

    /**
     * Keeps the context for clear to release, then writes all persisted fields at once.
     */
    public void saveUserInfo2Preference(Context context) {
        mContext = context;
        saveUserInfo2Preferences(mContext);
    }

    /**
     * Completes at once when an id above zero is known. Otherwise it stores the listener and sends
     * the auto-register request, whose handler calls the listener. A null listener with no id
     * sends nothing.
     */
    public void setOnUserAutoRegisterListener(OnUserAutoRegisterListener listener) {
        LogUtil.d(TAG, "gUserId==" + gUserId);
        if (gUserId > 0) {
            if (listener != null) {
                listener.onRegister();
            }
        } else {
            if (listener != null) {
                mOnUserAutoRegisterListener = listener;
                autoRegister();
            }
        }
    }

    /**
     * The string "onGetUserInfo" names the handler the repository runs on this object with the
     * parsed reply, so the handler and the string must be renamed together. The same pattern is
     * used throughout.
     */
    public void getUserInfo() {
        String url = CNTInterfaceInfo.getUserInfoUrl();
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            Log.d(TAG, "getUserInfo: url=" + url);
            mRepository.loadDataWithoutCache(url, "onGetUserInfo", this, getHeader(),
                    JsonGetUserInfo.class);
        }
    }

    /**
     * A null reply, or a reply without datas, reports onError and changes no field. Otherwise the
     * profile fields are overwritten, and only bindStatus 1 counts as WeChat bound: 0 or 2, for
     * example, set gIsWXBindLogin to false.
     */
    public void onGetUserInfo(JsonGetUserInfo data) {
        Log.d(TAG, "JsonGetUserInfo = " + data);
        if (data != null) {
            JsonDatasUserInfo datas = data.getDatas();
            if (datas != null) {
                gUserHeadImgUrl = datas.getHeadImgUrl();
                gUserNickName = datas.getNickName();
                gIsWXBindLogin = datas.getBindStatus() == 1;
                gPhoneNum = datas.getPhoneNum();
                Log.d(TAG, "getUserInfo: gUserId=" + gUserId + ", gIsWXBindLogin=" + gIsWXBindLogin + ", gUserNickName=" + gUserNickName
                        + ", gUserHeadImgUrl=" + gUserHeadImgUrl);
                if (mOnUserInfoListener != null) {
                    mOnUserInfoListener.onUserInfo(datas);
                }
            } else {
                if (mOnUserInfoListener != null) {
                    mOnUserInfoListener.onError();
                }
            }
        } else {
            if (mOnUserInfoListener != null) {
                mOnUserInfoListener.onError();
            }
            Log.e(TAG, "onGetUserInfo: error!!!");
        }
    }

    /**
     * Empty input fails at once with ERROR_STATUS. Otherwise the credentials wait in the temp
     * fields for onLogin. If the repository is gone or the URL is empty, no request is sent and no
     * listener is called.
     */
    public void login(String phoneNum, String password) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
            return;
        }
        mPhoneNumTemp = phoneNum;
        mPasswordTemp = password;
        Log.d(TAG, "login: phoneNum=" + phoneNum);
        String url = CNTInterfaceInfo.getUserLoginUrl(phoneNum, password);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            Log.d(TAG, "login: request sent");
            mRepository.loadDataWithoutCache(url, "onLogin", this, getHeader(),
                    JsonGetUserLogin.class);
        }
    }

    /**
     * Status 1 means success: the listener gets onChanged, and the phone and password become the
     * current ones even when datas is null. Only non-null datas sets the id, uuid and login flag.
     * Any other status, for example 11000, is passed unchanged to onError.
     */
    public void onLogin(JsonGetUserLogin data) {
        if (data != null) {
            JsonDatasUserLogin datas = data.getDatas();
            int status = data.getStatus();
            if (status == 1) {
                if (datas != null) {
                    gUserId = datas.getUserId();
                    gUuid = datas.getUuid();
                    Globals.gUserId = gUserId;
                    gIsUserLogin = true;
                }
                gPhoneNum = mPhoneNumTemp;
                gPassword = mPasswordTemp;
                gUserPassword = mPasswordTemp;
                Log.e(TAG, "login: gUuid=" + gUuid);
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onChanged();
                }
            } else {
                Log.e(TAG, "login return error, status=" + status);
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onError(status);
                }
            }
        } else {
            Log.e(TAG, "onLogin: error!!!");
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
        }
        // Cleared whatever the outcome, so the pending credentials never outlive one reply.
        mPhoneNumTemp = null;
        mPasswordTemp = null;
    }

    public void logout() {
        String url = CNTInterfaceInfo.getUserLogoutUrl();
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, "onLogout", this, getHeader(),
                    JsonGetUserLogout.class);
        }
    }

    /**
     * On success the id comes from the server reply rather than being reset to -1, every other
     * user field is wiped, and nothing is written to preferences here. A null reply or missing
     * datas leaves the state as it was and reports ERROR_STATUS.
     */
    public void onLogout(JsonGetUserLogout data) {
        if (data != null) {
            JsonDatasUserLogout datas = data.getDatas();
            if (datas != null) {
                gUserId = datas.getUserId();
                Globals.gUserId = gUserId;
                gIsUserLogin = false;
                gIsWXBindLogin = false;
                gUserNickName = null;
                gUserHeadImgUrl = null;
                gPhoneNum = null;
                gPassword = null;
                gUserPassword = "";
                gUuid = "";
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onChanged();
                }
            } else {
                Log.e(TAG, "onLogout: no datas");
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
                }
            }
        } else {
            Log.e(TAG, "onLogout: error!!!");
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
        }
    }

    /**
     * Like requestSmsCode and isSmsCodeValidate below, this only sends the request. The JsonBase
     * reply goes to the handler named by requestName on requestObject, and empty input returns
     * without any callback.
     */
    public void isPhoneNumRegisted(String phoneNum, String requestName, Object requestObject)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        String url = CNTInterfaceInfo.getValidatePhoneNumUrl(phoneNum);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonBase.class);
        }
    }

    /**
     * Built fresh for each request, so a token changed by onAutoRegister or loaded from
     * preferences applies to the next call.
     */
    private HashMap<String, String> getHeader() {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Authorization", Globals.gToken);
        return header;
    }

    public void requestSmsCode(String phoneNum, String requestName, Object requestObject)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        String url = CNTInterfaceInfo.getSendSmsCodeUrl(phoneNum);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonBase.class);
        }
    }

    public void isSmsCodeValidate(String phoneNum, String code, String requestName,
                                  Object requestObject) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(code)) {
            return;
        }
        String url = CNTInterfaceInfo.getValidateSmsCodeUrl(phoneNum, code);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonBase.class);
        }
    }

    /**
     * All three values must be non-empty. The code travels in the URL alongside the phone and
     * password, and the reply is handled by onRegister.
     */
    public void register(String phoneNum, String code, String password)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            return;
        }
        mPhoneNumTemp = phoneNum;
        mPasswordTemp = password;
        String url = CNTInterfaceInfo.getUserRegisterUrl(phoneNum, password, code);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, "onRegister", this, getHeader(),
                    JsonGetUserRegister.class);
        }
    }

    /**
     * Follows the same success and error rules as onLogin: status 1 adopts the pending credentials
     * and, when datas is present, the new id and uuid.
     */
    public void onRegister(JsonGetUserRegister data) {
        if (data != null) {
            JsonDatasUserRegister datas = data.getDatas();
            int status = data.getStatus();
            if (status == 1) {
                if (datas != null) {
                    gUserId = datas.getUserId();
                    gUuid = datas.getUuid();
                    Globals.gUserId = gUserId;
                    gIsUserLogin = true;
                }
                gPhoneNum = mPhoneNumTemp;
                gPassword = mPasswordTemp;
                gUserPassword = mPasswordTemp;
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onChanged();
                }
            } else {
                Log.e(TAG, "register return error, status=" + status);
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onError(status);
                }
            }
        } else {
            Log.e(TAG, "onRegister: error!!!");
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
        }
        mPhoneNumTemp = null;
        mPasswordTemp = null;
    }

    /**
     * Uses the same JsonGetUserRegister reply type as register, and the reply goes to
     * onChangePassword.
     */
    public void changePassword(String phoneNum, String password)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
            return;
        }
        mPhoneNumTemp = phoneNum;
        mPasswordTemp = password;
        String url = CNTInterfaceInfo.getUserChangePasswordUrl(phoneNum, password);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, "onChangePassword", this, getHeader(),
                    JsonGetUserRegister.class);
        }
    }

    /**
     * Success leaves the user logged out locally: the login flag goes false and the uuid becomes
     * empty. The phone and new password are kept in gPhoneNum and gPassword, while gUserPassword
     * is not changed here.
     */
    public void onChangePassword(JsonGetUserRegister data) {
        if (data != null) {
            JsonDatasUserRegister datas = data.getDatas();
            int status = data.getStatus();
            if (status == 1) {
                if (datas != null) {
                    gUserId = datas.getUserId();
                    Globals.gUserId = datas.getUserId();
                }
                gPhoneNum = mPhoneNumTemp;
                gPassword = mPasswordTemp;
                gUuid = "";
                gIsUserLogin = false;
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onChanged();
                }
            } else {
                Log.e(TAG, "register return error, status=" + status);
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onError(status);
                }
            }
        } else {
            Log.e(TAG, "onRegister: error!!!");
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
        }
        mPhoneNumTemp = null;
        mPasswordTemp = null;
    }

    /**
     * Sends the uuid currently held in gUuid, which may be null before preferences are loaded or
     * empty after logout.
     */
    public void checkUuid(String requestName, Object requestObject) {
        String url = CNTInterfaceInfo.getVerifyUuidUrl(gUuid);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonBase.class);
        }
    }

    /**
     * Unlike checkUuid, this puts no uuid in the URL, and the reply goes to onVerifyUuid on this
     * object rather than to a caller's handler.
     */
    public void verifyUuid() {
        String verifyUuidUrl = CNTInterfaceInfo.getVerifyUuid();
        LogUtil.d(TAG, "verifyUuid url = " + verifyUuidUrl);
        LogUtil.d(TAG, "mRepository = " + mRepository);
        if (mRepository != null && !TextUtils.isEmpty(verifyUuidUrl)) {
            LogUtil.d(TAG, "mRepository is not null ");
            mRepository.loadDataWithoutCache(verifyUuidUrl, "onVerifyUuid", this, getHeader(),
                    JsonBase.class);
        }
    }

    /**
     * Private, and reached only through the handler name given in verifyUuid. Status 1 fires
     * onChanged without touching any field. Other statuses go to onError as received, and a null
     * reply goes as ERROR_STATUS.
     */
    private void onVerifyUuid(JsonBase data) {
        LogUtil.d(TAG, "onVerifyUuid data = " + data);
        if (data != null) {
            int status = data.getStatus();
            String msg = data.getMsg();
            LogUtil.d(TAG, "onVerifyUuid status = " + status);
            if (status == 1) {
                if (mOnUserLoginStateChangedListener != null) {
                    mOnUserLoginStateChangedListener.onChanged();
                }
            } else {
                if (mOnUserLoginStateChangedListener != null) {
                	mOnUserLoginStateChangedListener.onError(status);
                }
            }
        } else {
            if (mOnUserLoginStateChangedListener != null) {
                mOnUserLoginStateChangedListener.onError(ERROR_STATUS);
            }
        }
    }

    //获取绑定信息
    public void getBindInfo(String requestName, Object requestObject) {
        // The reply is parsed as JsonGetBindInfo, while the three bind methods below use
        // JsonGetBindDatas. All of them route the reply to the caller's handler.
        String url = CNTInterfaceInfo.getUserBindInfoUrl();
        LogUtil.d(TAG, "getBindInfo url = " + url);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonGetBindInfo.class);
        }
    }

    public void getBindQQInfo(String name,String uuid,String newPhone,String requestName, Object requestObject) {
        String url = CNTInterfaceInfo.getUserQQBindUrl(name,uuid,newPhone);
        LogUtil.d(TAG, "getBindQQInfo url = " + url);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonGetBindDatas.class);
        }
    }

    public void getBindWeiXinInfo(String name, String phone,String requestName, Object requestObject) {
        String url = CNTInterfaceInfo.getUserWerXinBindUrl(name,phone);
        LogUtil.d(TAG, "getBindWeiXinInfo url = " + url);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonGetBindDatas.class);
        }
    }
    public void getBindWeiBoInfo(String name,String uuid,String requestName, Object requestObject) {
        String url = CNTInterfaceInfo.getUserWeiBoBindUrl(name,uuid);
        LogUtil.d(TAG, "getBindWeiBoInfo url = " + url);
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            mRepository.loadDataWithoutCache(url, requestName, requestObject, getHeader(),
                    JsonGetBindDatas.class);
        }
    }

    
    /**
     * The keys and the lekandata file must match the save methods. Missing keys read as id -1,
     * type 0, login false, null for the password and other strings, and an empty token, so a first
     * run reads as no user and no token.
     */
    public void getUserInfoFromPreference(Context context) {
        mContext = context;
        SharedPreferences sharedPref = context.getSharedPreferences("lekandata", Context.MODE_PRIVATE);
        
        gUserId = sharedPref.getLong("syreRioUserId", -1);
        Globals.gUserId = gUserId;
        gUserType = sharedPref.getInt("syrerioUserType", 0);
        gIsUserLogin = sharedPref.getBoolean("syrerioUserStatus", false);
        gUserNickName = sharedPref.getString("NickName", null);
        gUserHeadImgUrl = sharedPref.getString("HeadImgUrl", null);
        gUserPassword = sharedPref.getString("syrerioPassword", null);
        gPhoneNum = sharedPref.getString("phoneNum", null);
        gIsWXBindLogin = sharedPref.getBoolean("WeiXinBindLoginStatus", false);
        gUuid = sharedPref.getString("uuid", null);
        Globals.gToken = sharedPref.getString("syrerioToken", "");
    }

    /**
     * Writes only the id and token, a subset of what saveUserInfo2Preferences writes. commit
     * writes synchronously, and its result is ignored.
     */
    public void saveUserId2Preferences(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lekandata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("syreRioUserId", gUserId);
        editor.putString("syrerioToken", Globals.gToken);
        editor.commit();
    }
    
    /**
     * Persists gUserPassword rather than gPassword, so only that copy survives a restart.
     */
    private void saveUserInfo2Preferences(Context context) {        
        SharedPreferences sharedPref = context.getSharedPreferences("lekandata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();        
        editor.putLong("syreRioUserId", gUserId);
        editor.putInt("syrerioUserType", gUserType);
        editor.putBoolean("syrerioUserStatus", gIsUserLogin);
        editor.putString("syrerioPassword", gUserPassword);
        editor.putString("NickName", gUserNickName);
        editor.putString("HeadImgUrl", gUserHeadImgUrl);
        editor.putString("phoneNum", gPhoneNum);
        editor.putBoolean("WeiXinBindLoginStatus", gIsWXBindLogin);
        editor.putString("uuid", gUuid);
        editor.putString("syrerioToken", Globals.gToken);        
        editor.commit();
    }

    /**
     * The reply goes to onAutoRegister, which always ends by calling the stored auto-register
     * listener.
     */
    public void autoRegister() {
        String url = CNTInterfaceInfo.getAutoRegisterUrl();
        if (mRepository != null && !TextUtils.isEmpty(url)) {
            Log.d(TAG, "autoRegister: url=" + url);
            mRepository.loadDataWithoutCache(url, "onAutoRegister", this, getHeader(),
                    JsonGetAutoRegister.class);
        }
    }

    private void onAutoRegister(JsonGetAutoRegister data) {
        if (data != null) {
            JsonDatasAutoRegister datas = data.getDatas();
            if (datas != null) {
                // On TV, an id matching the stored one changes nothing but the token. A different
                // id is adopted only when logged out. For example, with stored id 5 and reply id
                // 9, a logged-out user gets 9 and an empty uuid. A logged-in user keeps 5, takes
                // the new nickname and head image, and logs in again with the saved phone and
                // password.
                if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
                    long newUserId = datas.getUserId();
                    if (newUserId != gUserId) {
                        if (!gIsUserLogin) {
                            gUserId = newUserId;
                            gUuid = "";
                        }
                        Globals.gUserId = gUserId;
                        gUserHeadImgUrl = datas.getHeadImgUrl();
                        gUserNickName = datas.getNickName();
                        if (gIsUserLogin) {
                            if (!TextUtils.isEmpty(gPhoneNum)
                                    && !TextUtils.isEmpty(gUserPassword)) {
                                try {
                                    login(gPhoneNum, gUserPassword);
                                    // Requested right after the login request is sent, without
                                    // waiting for onLogin to handle its reply.
                                    getUserInfo();
                                } catch (Exception e) {
                                    // Catches the UnsupportedEncodingException that login
                                    // declares, so a failure here does not stop the listener call
                                    // below.
                                    Log.e(TAG, "error: login");
                                }
                            }
                        }
                    }
                } else {
                    // On other devices the server id is always adopted.
                    gUserId = datas.getUserId();
                    Globals.gUserId = gUserId;
                }                
                // Only a non-empty token replaces the current one.
                String token = datas.getToken();
                if (!TextUtils.isEmpty(token)) {
                    Globals.gToken = token;
                }
            }
        }
        // Runs even for a null reply or missing datas, so the listener learns that the step
        // finished, not that it succeeded.
        if (mOnUserAutoRegisterListener != null) {
            mOnUserAutoRegisterListener.onRegister();
        }
    }
    
    /**
     * Drops the context and stops the repository. Afterwards every request method skips its call
     * because mRepository is null.
     */
    private void clear() {
        if (mContext != null) {
            mContext = null;
        }
        if (mRepository != null) {
            mRepository.onDestroy();
            mRepository = null;
        }
    }
    

    /**
     * Answers getUserInfo. onError covers both a null reply and a reply without datas.
     */
    public interface OnUserInfoListener {
        public void onUserInfo(JsonDatasUserInfo data);

        public void onError();
    }

    public interface OnUserAutoRegisterListener {
        public void onRegister();
    }

    /**
     * Shared by login, register, changePassword, logout and verifyUuid. onError receives either
     * ERROR_STATUS or the server's status.
     */
    public interface OnUserLoginStateChangedListener {
        public void onChanged();

        public void onError(int status);
    }
}
