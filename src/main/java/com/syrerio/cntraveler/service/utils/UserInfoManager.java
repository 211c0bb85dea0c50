/*
 * Keeps the logged-in user's id, type and password in static fields and mirrors them to the
 * SharedPreferences file "lekandata". The lazily created singleton loads the stored values on
 * construction when no positive id is in memory. saveUserInfo stores new values and persists them.
 * A single pending OnUserInfoListener is told once an id above 0 exists: immediately if one
 * already does, otherwise on the next save with a positive id.
 */
package com.syrerio.cntraveler.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 用户数据管理类。
 */


public class UserInfoManager {

    private static UserInfoManager mInstance;
    private static final int MSG_USER_MANAGER_AUTOREGISTER = 0;
    private static final int MSG_USER_MANAGER_REGION = 1;
    private static final String TAG = "UserInfoManager";

    private UserInfoManager.OnUserInfoListener mOnUserInfoListener = null;

    /**
     * <B>说明：</B><br>
     * 当前登录用户ID
     */
    public static long gUserId = -1;
    /**
     * <B>说明：</B><br>
     * 用户类型
     */
    public static int gUserType = -1;
    /**
     * <B>说明：</B><br>
     * 登录成功后的用户密码
     */
    public static String gUserPassword = "";

    /**
     * 精确到国家的语言如 zh_CN
     */
    public static String gUserLocale = "";

    /**
     * user related infomatiom
     *
     * @param context
     */
    UserInfoManager(Context context) {
        // Skips the read when a positive id is already in memory, so a value set earlier is not
        // overwritten by the stored one.
        if (gUserId <= 0) {
            getUserInfo(context);
        }
    }

    public static final UserInfoManager getInstance(Context context) {

        if (null == mInstance) {
            mInstance = new UserInfoManager(context);
        }

        return mInstance;
    }


    public interface OnUserInfoListener {

        public void onUserInfo();

    }

    public void setOnUserInfoListener(OnUserInfoListener l) {
        // Only one listener is held. A second call while no user is known replaces the first, and
        // passing null clears it.
        if (gUserId > 0) {
            if (null != l)
                l.onUserInfo();
        } else {
            mOnUserInfoListener = l;
        }

    }

    /**
     * <B>说明：</B><br>
     * 保存一个用户成功的一些参数
     *
     * @param context
     * @param uid              用户id
     * @param userType         用户类型
     * @param userRegisterType 用户的注册类型
     * @param userName         用户名称
     * @param uPassword        用户密码
     * @return void
     */
    public void saveUserInfo(Context context, long uid, int userType,
                             String userRegisterType, String userName, String uPassword) {
        gUserId = uid;
        gUserType = userType;
        gUserPassword = uPassword;

        saveUserInfo2Preferences(context);

        if (gUserId > 0 && null != mOnUserInfoListener) {
            // The listener is cleared before the call, so it runs at most once per registration.
            OnUserInfoListener l = mOnUserInfoListener;
            mOnUserInfoListener = null;
            l.onUserInfo();
        }
    }

    public void saveUserInfo(Context context) {
        // Persists whatever the static fields currently hold, through the application context.
        saveUserInfo2Preferences(context.getApplicationContext());
    }

    public void getUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("lekandata", 0);
        // When nothing is stored, the defaults are id -1, type 0 (not the field's initial -1) and
        // password null.
        gUserId = preferences.getLong("syreRioUserId", -1);
        gUserType = preferences.getInt("syrerioUserType", 0);
        gUserPassword = preferences.getString("syrerioPassword", null);
        Log.d(TAG, "getUserInfo: uid=" + gUserId + ", utype=" + gUserType);
    }

    private void saveUserInfo2Preferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("lekandata", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("syreRioUserId", gUserId);
        editor.putInt("syrerioUserType", gUserType);
        editor.putString("syrerioPassword", gUserPassword);
        // commit() writes to disk before returning, unlike apply().
        editor.commit();
    }
}
