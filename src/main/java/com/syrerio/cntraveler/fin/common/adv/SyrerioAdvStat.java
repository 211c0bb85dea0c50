/*
 * Reports ad statistics by handing fully built URLs to StatisticsHttpRequestRepository. Each
 * report builds on Globals.gLakanAdvStatUrl, with a path number for the kind of event: 1 for
 * request, 2 for display, 3 for completion and 4 for event. Then come its own parameters and the
 * shared user and device parameters from getStatCookie. Completion reports also add a sign
 * parameter, an MD5 over the sorted query plus MD5_CODE. getAdFlag builds a flag string that
 * callers can pass back into these reports.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.repository.StatisticsHttpRequestRepository;
import com.syrerio.cntraveler.service.utils.Globals;

import java.security.MessageDigest;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public final class SyrerioAdvStat {
    private static final String TAG = "SyrerioAdvStat";

    /**
     * Added as the final key= pair of the text being hashed; it is never added to the URL that is
     * sent.
     */
    private static final String MD5_CODE = "YOUR_SIGN_KEY";

    /**
     * 广告请求上报统计
     */
    public static final void AdvRequestStat(int templateId, int adId,
            String flag, long videoId, int idx) {
        final StringBuilder builder = new StringBuilder(
                Globals.gLakanAdvStatUrl);
        builder.append("/1?tid=").append(templateId).append("&adid=")
                .append(adId).append("&adflag=").append(flag)
                .append("&videoid=").append(videoId).append("&idx=")
                .append(idx).append(getStatCookie());
        String url = builder.toString();
        advStat(url);
    }

    /**
     * 广告显示统计
     */
    public static final void AdvDisplayStat(int templateId, int adId,
            long videoId, int idx, long placeId, String flag) {
        final StringBuilder builder = new StringBuilder(
                Globals.gLakanAdvStatUrl);
        builder.append("/2?tid=").append(templateId).append("&adid=")
                .append(adId).append("&vid=").append(videoId).append("&idx=")
                .append(idx).append("&region=").append(Globals.gUserLocale)
                .append("&flag=").append(flag).append(getStatCookie());
        String url = builder.toString();
        advStat(url);
    }

    /**
     * 广告事件上报统计
     */
    public static final void AdvEventStat(int templateId, int adId,
            long placeId, String posStr, String adFlag) {
        final StringBuilder builder = new StringBuilder(
                Globals.gLakanAdvStatUrl);
        builder.append("/4?tid=").append(templateId).append("&adid=")
                .append(adId).append("&plc=").append(placeId).append("&url=")
                .append(posStr).append("&adflag=").append(adFlag)
                .append(getStatCookie());
        String url = builder.toString();
        advStat(url);
    }

    public static final void reportAdvComplete(String flag, long placeId) {
        final StringBuilder builder = new StringBuilder(
                Globals.gLakanAdvStatUrl);
        builder.append("/3?pl=").append(placeId).append("&flag=").append(flag)
                .append(getStatCookie());

        String url = builder.toString();

        // The signature covers only the parameters already in the URL, so any parameter appended
        // after this line would not be signed.
        url = url + "&sign=" + getMd5Code(url);

        advStat(url);
    }

    public static final void reportAdvComplete(int tid, int adId, long vid,
            int idx) {
        // An ad id of 0 sends nothing at all.
        if (adId != 0) {
            final StringBuilder builder = new StringBuilder(
                    Globals.gLakanAdvStatUrl);
            builder.append("/3?tid=").append(tid).append("&adId=").append(adId)
                    .append("&vid=").append(vid).append("&idx=").append(idx)
                    .append("&isVip=").append(UserInfoManager.gUserType)
                    .append(getStatCookie());

            String url = builder.toString();

            url = url + "&sign=" + getMd5Code(url);

            advStat(url);
        }
    }

    /**
     * Builds userId_millis_tid_random, where random is 1000 to 9999 because nextInt(9000) gives 0
     * to 8999. The Random is seeded with the current time, so two calls in the same millisecond
     * get the same random part. The millis part comes from a second clock read.
     */
    public static final String getAdFlag(int tid) {
        final long time = System.currentTimeMillis();
        final int randomValue = new Random(time).nextInt(9000) + 1000;
        final StringBuilder flagBuilder = new StringBuilder();
        flagBuilder.append(UserInfoManager.gUserId).append("_")
                .append(System.currentTimeMillis()).append("_").append(tid)
                .append("_").append(randomValue);

        return flagBuilder.toString();
    }

    /**
     * Sorts the query parameter names in natural string order through TreeSet and joins them as
     * name=value& using decoded values. It then appends key=MD5_CODE and renders the MD5 digest as
     * lowercase hex. A query b=2&a=1 is hashed as a=1&b=2&key= followed by MD5_CODE. It returns an
     * empty string if anything throws.
     */
    private static final String getMd5Code(String url) {
        String result = "";

        try {
            String strParams = "";
            Uri uri = Uri.parse(url);
            Set<String> collection = uri.getQueryParameterNames();
            if (collection != null) {
                TreeSet<String> treeSet = new TreeSet<String>(collection);
                if (treeSet != null) {
                    for (String key : treeSet) {
                        strParams = strParams + key
                                + "="
                                + uri.getQueryParameter(key) + "&";
                    }
                }

                Log.d(TAG, "getMd5Code strParams=" + strParams);
                strParams = strParams + "key=" + MD5_CODE;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(strParams.getBytes());
                byte[] hashValue = digest.digest();// 16字节

                StringBuffer md5StrBuff = new StringBuffer();

                for (int i = 0; i < hashValue.length; i++) {
                    // Java bytes are signed, so -1 is lifted to 255 and prints as ff. Values below
                    // 16 get a leading 0, so 5 prints as 05 and every byte takes two digits.
                    int ii = hashValue[i];

                    if (ii < 0) {
                        ii += 256;
                    }

                    if (ii < 16) {
                        md5StrBuff.append("0");
                    }

                    md5StrBuff.append(Integer.toHexString(ii));
                }

                result = md5StrBuff.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取统计参数
     */
    private static final String getStatCookie() {
        // A user who is not logged in reports -1, and the id is cast to int.
        final int userId = UserInfoManager.gIsUserLogin ? (int) UserInfoManager.gUserId
                : -1;

        // uid appears twice. The signature counts it once, because names come from a set and
        // getQueryParameter returns the first value. Only the device model is URL-encoded; the
        // other values are appended as they are.
        String result = (new StringBuilder()).append("&uid=")
                .append(userId).append("&time=")
                .append(System.currentTimeMillis())
                .append("&appv=").append(Globals.gVersionName)
                .append("&w=").append(Globals.gScreenWidth).append("&h=")
                .append(Globals.gScreenHeight).append("&enid=")
                .append(Globals.gEntranceId).append("&plat=")
                .append(Globals.gVogueCkPlatform).append("&site=12&sysv=")
                .append(Build.VERSION.RELEASE).append("&ua=")
                .append(Uri.encode(Build.MODEL)).append("&did=")
                .append(Globals.gMacAddress).append("&uid=").append(userId)
                .toString();

        return result;
    }

    /**
     * 发送统计URL
     *
     * @param url
     */
    private static void advStat(String url) {
        StatisticsHttpRequestRepository.onRequest(url);
    }

}
